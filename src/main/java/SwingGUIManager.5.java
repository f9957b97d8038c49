import java.awt.Component;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;

public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

  MainWindow MainWin;

  // *******************************************************************************************
  // Bars, Menues and Scrools

  public void addScrollBar(byte[] data_vector, byte type) {
    int pos, optLen, ctlValue;
    pvxScroll newScroll;

    // Layout: bytes 0-1 control id, 2-3 column, 4-5 line, 6-7 width, 8-9 height, 10-11 option
    // length, then the options.
    int ctlvalue = JavXUtil.byteToInt(data_vector[0], data_vector[1]);    // 2 bytes for control element name
    ctlValue = ctlvalue;
    pos = 10;
    optLen = JavXUtil.byteToInt(data_vector[pos], data_vector[pos + 1]);    // 2 bytes for length
    JavXUtil.getOpt(data_vector, false, pos);
    pos = pos+2 + optLen;
    newScroll = new pvxScroll(ctlValue, type, MainWin);

    Hashtable highActiveCtrls = this.highActiveCtrls;

    // A control id already present is not added again; synCan(65) is sent instead.
    if(!highActiveCtrls.containsKey("Ctl"+Integer.toString(ctlvalue))){

      JavXTextPlane tempCanvas = (JavXTextPlane) MainWin.highWindow.getCanvas();
      JLayeredPane thisContainer = (JLayeredPane) this.getCurrentComponentContainer();
      tempCanvas.ctrlAdded = true;

      if (thisContainer.isVisible() && speedVisible) {
        thisContainer.setVisible(false);
      }

      // Geometry values are divided by 100 and scaled by the cell size. A decoded 250 with w = 8
      // gives 2.5 columns, i.e. 20 pixels, before the minColumIx offset.
      int column = (int) (JavXUtil.byteToFloat(data_vector[2], data_vector[3]) / 100 * tempCanvas.w);
      column = column + tempCanvas.minColumIx * tempCanvas.w;
      int line = (int) (JavXUtil.byteToFloat(data_vector[4], data_vector[5]) / 100 * tempCanvas.fntHLine);
      line = line + tempCanvas.minLineIx * tempCanvas.fntHLine;
      int areaWidth = (int) (JavXUtil.byteToFloat(data_vector[6], data_vector[7]) / 100 * tempCanvas.w);
      int areaHeight = 0;

      // Dialog windows with a menu shift the control down by 25 pixels.
      if(MainWin.highWindow.isDialWMnu()){
        line = line + 25;
      }

      switch (type) {

        case 45:
          areaHeight = (int) (JavXUtil.byteToFloat(data_vector[8], data_vector[9]) / 100 * tempCanvas.fntHLine);

          highActiveCtrls.put("Ctl"+Integer.toString(ctlvalue), newScroll);

          // All-zero geometry means a window scrollbar: full canvas width, one text line high,
          // placed below the canvas, and the window grows by that height.
          if(column+line+areaWidth+areaHeight==0){
            column = 0;
            line = MainWin.highCanvas.getSize().height;
            areaWidth = MainWin.highCanvas.getSize().width;
            areaHeight = MainWin.highCanvas.fntHLine;
            MainWin.highWindow.addToHeight(areaHeight);
            newScroll.windowScroll = true;
            MainWin.highWindow.setScrllHeight(true);
          }
          newScroll.setBounds(column, line, areaWidth, areaHeight);
          thisContainer.add(newScroll, JLayeredPane.MODAL_LAYER);
          break;

        case 124:
          areaHeight = (int) (JavXUtil.byteToFloat(data_vector[8], data_vector[9]) / 100 * tempCanvas.fntHLine);

          highActiveCtrls.put("Ctl"+Integer.toString(ctlvalue), newScroll);

          // All-zero geometry means a window scrollbar: two columns wide at the right edge, full
          // canvas height, and the window grows by that width.
          if(column+line+areaWidth+areaHeight==0){
            column = MainWin.highCanvas.getSize().width-4;
            line = 1;
            areaWidth = MainWin.highCanvas.w * 2;
            areaHeight = MainWin.highCanvas.getSize().height;
            MainWin.highWindow.addToWidth(areaWidth);
            newScroll.windowScroll = true;
            MainWin.highWindow.setScrllWidth(true);
          }
          newScroll.setBounds(column, line, areaWidth, areaHeight);
          thisContainer.add(newScroll, JLayeredPane.MODAL_LAYER);
          // Index 9-1 is byte 8, the height; less than two text lines marks the control as a
          // spinner.
          if((float)(JavXUtil.byteToFloat(data_vector[9-1], data_vector[9])) / 100 < 2) newScroll.spiner = true;
          break;
      }

      // Generate scroll properties list
      newScroll.setPropertyListHelper(new DefaultPropertyListHelper(newScroll));

      // give the focus back to the current focus owner, or to the canvas
      if(JavXUtil.WINDOW_ON_TOP == null){
        Component oldFrame = tempCanvas.getTopFrame().getFocusOwner();
        if(oldFrame == null){
          tempCanvas.requestFocus();
        }else{
          oldFrame.requestFocusInWindow();
        }
      }
    }
    else{
      pvxHost.synCan(65);
    }
  }

//***************************************************************************************************************************
// OptionBox
//***************************************************************************************************************************

  public boolean messageBox(String title, String message){

    JOptionPane msgBox = new JOptionPane(message,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);

    JDialog dialog = msgBox.createDialog(null, title);
    dialog.show();
    Object value = msgBox.getValue();

    // OK_OPTION and YES_OPTION are both 0 in JOptionPane, so only OK returns true. Closing the
    // dialog gives null or CLOSED_OPTION and returns false.
    if( value == null || !(value instanceof Integer) || ((Integer)value).intValue() != JOptionPane.YES_OPTION)
      return false;
    else
      return true;
  }

  public String getLookAndFeelName() {
    return UIManager.getLookAndFeel().getName();
  }

  public static void setFocusTraversalKeysEnabled(JComponent component){
    component.setFocusTraversalKeysEnabled(false);
  }

  public static KeyStroke getHotKey(char hotKey){
    // 8 -> InputEvent.ALT_MASK
    return KeyStroke.getKeyStroke(hotKey, 8);
  }

  public String addOptionMsgBox(String options, String text, String title){

    // -1 is PLAIN_MESSAGE and DEFAULT_OPTION in JOptionPane, used when no token sets them. Later
    // tokens override earlier ones.
    int contentType = -1;
    int optionType = -1;
    int timeout=-1;
    if (!options.equals("")) {
      StringTokenizer optionMsgBox = new StringTokenizer(options, ",");
      int tokens = optionMsgBox.countTokens();
      for (int i = 0; i < tokens; i++) {
        String msgBoxStr = optionMsgBox.nextToken().toString().trim();
        //+++++++++++++++++++++++++++++++++++++++++++++++
        //++ Content First
        if (msgBoxStr.equalsIgnoreCase("stop")) {
          contentType = JOptionPane.ERROR_MESSAGE;
        }
        else if(msgBoxStr.toUpperCase(JavXUtil.local).startsWith("TIM")){
          // Any token starting with TIM sets the timeout in seconds after '='; "TIMEOUT=5" gives
          // 5000 ms.
          timeout = JavXUtil.stringToInt(msgBoxStr.substring(msgBoxStr.indexOf('=')+1).trim())*1000;
        }
        else if (msgBoxStr.equalsIgnoreCase("info")) {
          contentType = JOptionPane.INFORMATION_MESSAGE;
        }
        else if (msgBoxStr.equalsIgnoreCase("question") || msgBoxStr.equals("?")) {
          contentType = JOptionPane.QUESTION_MESSAGE;
        }
        else if (msgBoxStr.equalsIgnoreCase("exclamation") || msgBoxStr.equals("!")) {
          contentType = JOptionPane.WARNING_MESSAGE;
        }
        //+++++++++++++++++++++++++++++++++++++++++++++++
        //++ Optins second
        else if (msgBoxStr.equalsIgnoreCase("YESNO")) {
          optionType = JOptionPane.YES_NO_OPTION;
        }
        else if (msgBoxStr.equalsIgnoreCase("YES")) {
          optionType = JOptionPane.YES_NO_OPTION;
        }
        else if (msgBoxStr.equalsIgnoreCase("CANCEL")) {
          optionType = JOptionPane.OK_CANCEL_OPTION;
        }
        else if (msgBoxStr.equalsIgnoreCase("YESNOCANCEL")) {
          optionType = JOptionPane.YES_NO_CANCEL_OPTION;
        }
        else if (msgBoxStr.equalsIgnoreCase("ABORT")) {
          optionType = JOptionPane.YES_NO_CANCEL_OPTION;
        }
        else if (msgBoxStr.equalsIgnoreCase("RETRYCANCEL")) {
          optionType = JOptionPane.YES_NO_OPTION;
        }
      }
    }
    String strText = text;
    // The length is taken before the replacements below change it.
    int strLen = strText.length();
    strText = strText.replaceAll("\u008a","\n").replaceAll("\t","    ");
    PvxOptionPane optPane = new PvxOptionPane(strText, contentType, optionType, strLen);
    JFrame topFrame = (JFrame)MainWin.highCanvas.getTopFrame();
    getHighCanvas().speedVisible();
    Timer timer = null;
    try{
      optionPanVis = true;
      if ( topFrame == null && JavXUtil.isApplet)
      {
        // The applet frame is disabled while the modal dialog shows and re-enabled in finally,
        // even if showing throws.
        MainWin.getAppletFrame().setEnabled(false);
        try {
          JDialog dialog = optPane.createDialog(JOptionPane.getFrameForComponent(MainWin), title);
          dialog.setModal(true);
          timer = timeOutMsgBx(timeout, dialog, timer);
          dialog.show();
        } finally {
          MainWin.getAppletFrame().setEnabled(true);
          MainWin.getAppletFrame().requestFocus();
          MainWin.highCanvas.requestFocus();
        }

      }
      else
      {
        JDialog dialog = optPane.createDialog(topFrame, title);
        timer = timeOutMsgBx(timeout, dialog, timer);
        dialog.show();
      }
    }finally{
      // Swing timers repeat, so the timer is stopped here once show() returns.
      optionPanVis = false;
      if(timer != null) timer.stop();
    }
    // A value that is neither null nor an Integer leaves "CANCEL".
    Object value = optPane.getValue();
    String optionStr = "CANCEL";
    if (value == null) {
      // Compares the whole options string, so this mapping only applies when exactly one token was
      // given.
      if (options.equalsIgnoreCase("YESNO")) optionStr = "NO";
      else if (options.equalsIgnoreCase("YES")) optionStr = "YES";
      else if (options.equalsIgnoreCase("CANCEl")) optionStr = "CANCEL";
      else if (options.equalsIgnoreCase("YESNOCANCEL")) optionStr = "CANCEL";
      else if (options.equalsIgnoreCase("ABORT")) optionStr = "ABORT";
      else if (options.equalsIgnoreCase("RETRYCANCEL")) optionStr = "CANCEL";
      else if (options.equalsIgnoreCase("OK")) optionStr = "OK";
    } else if (value instanceof java.lang.Integer) {
      switch ( ((Integer)value).intValue()) {
        case JOptionPane.CANCEL_OPTION:
          optionStr = "CANCEL";
          break;
        case JOptionPane.YES_OPTION:
          if (options.equalsIgnoreCase("ABORT")) {
            optionStr = "ABORT";
          }
          else if (options.equalsIgnoreCase("RETRYCANCEL")) {
            optionStr = "RETRY";
          }
          else {
            optionStr = "YES";
          }
          break;
        case JOptionPane.NO_OPTION:
          if (options.equalsIgnoreCase("ABORT")) {
            optionStr = "RETRY";
          }
          else if (options.equalsIgnoreCase("RETRYCANCEL")) {
            optionStr = "CANCEL";
          }
          else {
            optionStr = "NO";
          }
          break;
        case JOptionPane.CLOSED_OPTION:
          optionStr = "OK";
          break;
      }
    }
    return optionStr;
  }

  private Timer timeOutMsgBx(int timeout, final JDialog dialog, Timer timer) {
    // No timer for zero or negative timeouts. Hiding the modal dialog ends its show() call.
    if(timeout>0){
      timer = new Timer(timeout, new ActionListener(){
        public void actionPerformed(ActionEvent ae){
          dialog.setVisible(false);
        }
      });
      timer.start();
    }
    return timer;
  }

//***************************************************************************************************************************
// Menu
//***************************************************************************************************************************

  public void addMenuBar(byte[] data_vector) {
    int pos,ctlValue=500000;

    Hashtable mItemHash = new Hashtable();
    Hashtable mMenuHash = new Hashtable();
    JMenuBar mMb = null;
    JFrame topFrame = (JFrame)MainWin.highCanvas.getTopFrame();

    Hashtable menuBars = getMenuBars();

    // A dialog frame without its own bar puts the menu on MainWin after resetting it, but records
    // it in the dialog's table.
    if(MainWin.highWindow instanceof JavXDialogFrame){
      if(!(((JavXDialogFrame)MainWin.highWindow).mnuBar)){
        topFrame = MainWin;
        rstMnu(topFrame, menuBars);
      }
      menuBars = ((JavXDialogFrame)MainWin.highWindow).menuBars;
    }
    // clear menu, no menu
    if (data_vector == null) {
      rstMnu(topFrame, menuBars);
      pvxMenu nullMenu = new pvxMenu(" ", MainWin, true);
      Vector submenus = new Vector();
      submenus.add(nullMenu);
      mMenuHash.put("Menu", submenus);

      mMb = (JMenuBar) createMenuComponent(mMenuHash, mItemHash, ctlValue, true);

    }
    // new menu
    else {
      String menuRest = JavXUtil.arrayToString(data_vector, 2);

      ctlValue = JavXUtil.byteToInt(data_vector[0], data_vector[1]);

      if(!menuBars.containsKey("Ctl"+Integer.toString(ctlValue))){
        // Item lists (name:[...]) are consumed before the top-level list, because ":[" is searched
        // anywhere in the rest. Each '[' needs a matching ']' for the rest to shrink.
        while (menuRest.length() > 1) {
          pos = menuRest.indexOf(":[");
          if (pos > 0) {
            getMenuHash(menuRest, pos + 1, false, mItemHash, true);
            menuRest = (String) mItemHash.get("dataStr");
          }
          else {
            pos = menuRest.indexOf('[');
            getMenuHash(menuRest, pos, true, mMenuHash, true);
            menuRest = (String) mMenuHash.get("dataStr");
          }

        }

        if (mItemHash.containsKey("dataStr"))
          mItemHash.remove("dataStr");
        if (mMenuHash.containsKey("dataStr"))
          mMenuHash.remove("dataStr");
        //List items on the menu bar or popup menu
        mMb = (JMenuBar) createMenuComponent(mMenuHash, mItemHash, ctlValue, true);

        menuBars.put("Ctl"+Integer.toString(ctlValue), mMb);
      }
      else{
        pvxHost.synCan(65);
      }
    }

    if (topFrame == null ) {
       if(JavXUtil.isApplet){
       }
    }
    else {
      topFrame.invalidate();
      mMb.setBorderPainted(false);
      topFrame.setJMenuBar(mMb);
      topFrame.validate();
      if(topFrame instanceof JavXDialogFrame){
        ((JavXDialogFrame)topFrame).mnuBarCtl = ctlValue;
      }
    }
  }

  /**
   * A non-null frame must already have a menu bar. Children of each top-level menu are removed
   * before the bar itself.
   */
  public void rstMnu(JFrame frame, Hashtable menuBars) {
    menuBars.clear();
    topMenu.clear();
    if (frame != null) {
      JMenuBar frameMenuBar = frame.getJMenuBar();

      for (int i = 0; i < frameMenuBar.getMenuCount(); i++) {
        Component menuComp = frameMenuBar.getComponent(i);
        if (menuComp instanceof pvxMenuItem) {
          javax.swing.JMenuItem menu = (javax.swing.JMenuItem) menuComp;
          menu.removeAll();
        }
        else if (menuComp instanceof pvxMenu) {
          javax.swing.JMenu menu = (javax.swing.JMenu) menuComp;
          menu.removeAll();
        }
      }
      frameMenuBar.removeAll();
      frame.remove(frameMenuBar);
    }
    Hashtable htValue = new Hashtable();
  }

  private JComponent createMenuComponent(Hashtable subMenuHashAll, Hashtable mItemHash, int ctlValue, boolean asMenuBar) {

    JComponent JComp = null;

    if(asMenuBar){
      JComp = new JMenuBar();
    }
    else{
      JComp = new PvxPopup(MainWin);
    }

    Enumeration menues;
    pvxMenu javxMenu;

    if (subMenuHashAll.containsKey("Menu")) {
      Vector menuVec = (Vector) subMenuHashAll.get("Menu");

      for (menues = menuVec.elements(); menues.hasMoreElements(); ) {
        javxMenu = (pvxMenu) menues.nextElement();

        // separator
        if (javxMenu.getText().equals("")) {
          if(JComp instanceof PvxPopup)
            ((PvxPopup)JComp).addSeparator();
        }
        else{
          // Menus still carrying 1000001 take the control value of the bar or popup being built.
          if(javxMenu.ctlValue==1000001)
            javxMenu.ctlValue = ctlValue;
          setItemsOnMenu(javxMenu, mItemHash, ctlValue);
          // kill menu without menuitems
          if(javxMenu.getItemCount()==0){
            pvxMenuItem newMenut = new pvxMenuItem(javxMenu.getText(), MainWin, asMenuBar);
            // ctl value für Menu gleich mnemonikzeichen
            newMenut.setCtl(javxMenu.ctlValue, ""+(char)javxMenu.getMnemonic());
            newMenut.setMnemonic((char)javxMenu.getMnemonic());
            newMenut.setIcon(javxMenu.getIcon());
            JComp.add(newMenut);
          }
          else
            JComp.add(javxMenu);
        }
      }
    }

    return JComp;
  }

  /**
   * Search in Hashtable itemHashAll for the pvxMenuItem objects which belong to subMenu
   * pvxMenuItem objects are added into the items of subMenu
   * Items that have entries of their own become nested menus, filled by recursion
   *
   * @param subMenu pvxMenu the active pvxMenu
   * @param itemHashAll Hashtable object which contains the item vectors by menu id
   * @param ctlValue control value given to the items
   */
  private void setItemsOnMenu(pvxMenu subMenu, Hashtable itemHashAll, int ctlValue) {
    Vector subItems=null;
    String subMenuStr = subMenu.menItID;

    // Only the all-upper or all-lower form of the id is looked up, so mixed-case keys are never
    // found.
    if(itemHashAll.containsKey(subMenuStr.toUpperCase(JavXUtil.local)))
      subItems = (Vector)itemHashAll.get(subMenuStr.toUpperCase(JavXUtil.local));
    else if(itemHashAll.containsKey(subMenuStr.toLowerCase(JavXUtil.local)))
      subItems = (Vector)itemHashAll.get(subMenuStr.toLowerCase(JavXUtil.local));

    if(subItems != null){
      Enumeration itemEnum = subItems.elements();

      pvxMenuItem item;
      while(itemEnum.hasMoreElements()){
        try{
          // Separators are stored as the string "sep", so the cast fails and the catch below turns
          // them into separators.
          item = (pvxMenuItem)itemEnum.nextElement();
          item.setCtl(ctlValue, subMenuStr);

          String compMnuName = item.menItID;
          pvxMenu nestedMenu;
          if(itemHashAll.containsKey(compMnuName.toUpperCase(JavXUtil.local)) || itemHashAll.containsKey(compMnuName.toLowerCase(JavXUtil.local))){
            nestedMenu = new pvxMenu(item.getText(), MainWin, true);
            nestedMenu.setMnemonic(item.getMnemonic());
            nestedMenu.menItID = compMnuName;
            // Recurses for items whose id is itself a key; ids must not refer back to an enclosing
            // menu.
            setItemsOnMenu(nestedMenu, itemHashAll, ctlValue);
            subMenu.add(nestedMenu);
          }
          else{
            subMenu.add(item);
          }
        }catch(ClassCastException e){
          // Searched object is a separator!!!
          subMenu.addSeparator();
        }
      }
    }
  }

  /**
   * Parses one bracketed list starting at pos (the '[') and stores the unparsed rest under
   * "dataStr". Example: "[File,Edit],FILE:[Open,,Close]" with pos 17 gives key "FILE" (text
   * between "]," and ':') holding Open, "sep", Close. The rest becomes "[File,Edit]"; the next
   * call with pos 0 fills "Menu" with File and Edit, leaving "".
   */
  private void getMenuHash(String menuRest, int pos, boolean isMenu, Hashtable gHash, boolean ret) {

    int i2;

    Vector itemVec = new Vector();
    Vector menuVec = new Vector();

    String menuItem = "";
    String mnuStr = "";
    pvxMenu newMenuItem;
    pvxMenuItem newMenu;
    String imItK="-1";
    String icoStr="";
    int pos1 = menuRest.lastIndexOf(']', pos);

    if (isMenu)
      mnuStr = "Menu";
    else {
      if (pos1 == -1)
        mnuStr = menuRest.substring(0, pos - 1);
      else
        mnuStr = menuRest.substring(pos1 + 2, pos - 1);
    }

    // => drop the key between '#' and ',' from the menu name: ico#key,menutoken
    int sharpPosI = mnuStr.indexOf("#");
    if(sharpPosI!=-1){
      // icoStr
      icoStr = mnuStr.substring(0,sharpPosI).trim();
      // imItK
      int sharpPosI2 = mnuStr.indexOf(',',sharpPosI);
      imItK = mnuStr.substring(sharpPosI+1,sharpPosI2).trim();
      // mnuStr
      mnuStr = icoStr + mnuStr.substring(sharpPosI2+1).trim();
    }

    int pos2 = menuRest.indexOf(']', pos);
    int pos3 = menuRest.indexOf(',', pos);
    if (pos3 != -1 && pos2 != -1) {
      int posEnd = Math.min(pos3, pos2);
      if (pos3 < pos2) { //nochmal durch ','  abgetrennt
        menuItem = menuRest.substring(pos + 1, posEnd);

        while (pos3 < pos2 && pos3 != -1) {
          if (isMenu) {
            newMenuItem = new pvxMenu(menuItem, MainWin, ret);
            menuVec.add(newMenuItem);
            gHash.put(mnuStr, menuVec);
          }
          else {
            if (menuItem.equals("")) itemVec.add("sep");
            else {
              newMenu = new pvxMenuItem(menuItem, MainWin, ret);
              itemVec.add(newMenu);
            }

            gHash.put(mnuStr, itemVec);
          }
          pos2 = menuRest.indexOf(']', pos3 + 1);
          i2 = pos3; //aktuelle stelle merken
          pos3 = menuRest.indexOf(',', pos3 + 1);

          if (pos3 != -1 && pos2 != -1) {
            posEnd = Math.min(pos3, pos2);
            menuItem = menuRest.substring(i2 + 1, posEnd);
          }
          else { //das ende ist erreicht
            // No comma is left before the closing bracket, so the last entry runs to ']'.
            posEnd = Math.max(pos3, pos2);
            menuItem = menuRest.substring(i2 + 1, posEnd);
          }

        }

        if (isMenu) {
          newMenuItem = new pvxMenu(menuItem, MainWin, ret);
          menuVec.add(newMenuItem);
          gHash.put(mnuStr, menuVec);
        }
        else {
          if (menuItem.equals("")) itemVec.add("sep");
          else {
            newMenu = new pvxMenuItem(menuItem, MainWin, ret);
            itemVec.add(newMenu);

          }

          gHash.put(mnuStr, itemVec);

        }
        menuRest = menuDataStr(menuRest, pos1, posEnd);

      }
      else { //einmal label abtrennung

        menuItem = menuRest.substring(pos + 1, pos2);

        if (isMenu) {
          newMenuItem = new pvxMenu(menuItem, MainWin, ret);
          menuVec.add(newMenuItem);
          gHash.put(mnuStr, menuVec);
        }
        else {
          if (menuItem.equals("")) itemVec.add("sep");
          else {
            newMenu = new pvxMenuItem(menuItem, MainWin, ret);
            itemVec.add(newMenu);
          }

          gHash.put(mnuStr, itemVec);

        }
        menuRest = menuDataStr(menuRest, pos1, posEnd);
      }
    }
    else if(pos2 != -1){ //nur eintrag
      menuItem = menuRest.substring(pos + 1, pos2);

      if (isMenu) { //vectoren in hash objekt füllen
        newMenuItem = new pvxMenu(menuItem, MainWin, ret);
        menuVec.add(newMenuItem);
        gHash.put(mnuStr, menuVec);
      }
      else {
        if (menuItem.equals("")) itemVec.add("sep");
        else {
          newMenu = new pvxMenuItem(menuItem, MainWin, ret);
          itemVec.add(newMenu);
        }

        gHash.put(mnuStr, itemVec);
      }

      menuRest = menuDataStr(menuRest, pos1, pos2);
    }

    gHash.put("dataStr", menuRest);

  }

  /**
   * With pos1 == -1 everything up to pos3 is dropped, plus one leading comma. Otherwise the text
   * between pos1+1 and pos3 is spliced out. Example: pos1 10, pos3 29 on the string above keeps
   * only "[File,Edit]".
   */
  public String menuDataStr(String menuRest, int pos1, int pos3) {
    if (pos1 == -1) {
      int menuRestLen = menuRest.length();
      if (pos3 + 1 > menuRest.length() - 1) {
        menuRest = "";
      }
      else {
        menuRest = menuRest.substring(pos3 + 1);
        if (menuRest.charAt(0) == ',') menuRest = menuRest.substring(1);
      }
    }
    else {
      menuRest = menuRest.substring(0, pos1 + 1) +
          menuRest.substring(pos3 + 1);
    }

    return menuRest;
  }

  public JMenuItem getMenuWithCtl(pvxMenu mnu, int ctl) {

    // Depth first: the menu itself, then each entry in order, descending into nested menus before
    // later items.
    if (mnu.ctlValue == ctl) return mnu;

    JMenuItem mItem = null;
    for (int f = 0; f < mnu.getItemCount(); f++) {

      mItem = ((JMenuItem) mnu.getItem(f));

      if (mItem instanceof pvxMenu) {
        JMenuItem found = getMenuWithCtl((pvxMenu) mItem, ctl);
        if (found != null) return found;
      }

      else if (mItem instanceof pvxMenuItem) {
        if (((pvxMenuItem)mItem).ctlValue == ctl) {
          return mItem;
        }
      }

    }

    return null;
  }



  private JComponent getIDdMnu(String keyStr, JMenu mnu) {
    JComponent tempItem = null;
    Object tempO;
    int mnuItemsCount;

    // Keys shorter than two characters never match, since c2 needs two characters.
    if (keyStr.length() < 2) return tempItem;

    String tempItemKey="";

    // A key ending in 'M' also matches any item whose id has the same second-to-last character as
    // the key; the first such item in menu order wins.
    char c = keyStr.toUpperCase().charAt(keyStr.length() - 1);
    char c2 = keyStr.toUpperCase().charAt(keyStr.length() - 2);

    mnuItemsCount = mnu.getItemCount();

    for (int i = 0; i < mnuItemsCount; i++) {
      tempO = mnu.getItem(i);
      if (tempO instanceof pvxMenuItem) {
        pvxMenuItem mnuItem = (pvxMenuItem) mnu.getItem(i);
        tempItemKey = mnuItem.menItID;

        if ( (tempItemKey.equalsIgnoreCase(keyStr)) ||
            (mnuItem.getText().equalsIgnoreCase(keyStr))) {
          return mnuItem;
        }
        else if (c == 'M' && tempItemKey.length() >= 2) {
          if (tempItemKey.toUpperCase().
              charAt(tempItemKey.length() - 2) ==
              c2) {
            return mnuItem;
          }
        }

      }
      else if (tempO instanceof pvxMenu) {
        pvxMenu mnuItem = (pvxMenu) mnu.getItem(i);

        tempItemKey = mnuItem.menItID;
        if (tempItemKey.equalsIgnoreCase(keyStr)) {
          return mnuItem;
        }
        else {
          tempItem = (JComponent)getIDdMnu(keyStr, (JMenu) mnu.getItem(i));
          // Only a pvxMenuItem found in a nested menu is returned; a nested pvxMenu found deeper
          // is not.
          if(tempItem instanceof pvxMenuItem){
            pvxMenuItem foundItem = (pvxMenuItem)tempItem;
            tempItemKey = foundItem.menItID;
            if (foundItem != null && tempItemKey.equalsIgnoreCase(keyStr)) {
              return foundItem;
            }
            else if (c == 'M' && tempItemKey.length() >= 2) {
              if (tempItemKey.toUpperCase().
                  charAt(tempItemKey.length() - 2) ==
                  c2) {
                return foundItem;
              }
            }
          }
        }
      }
    }

    tempItem = null;
    return tempItem;
  }
}
