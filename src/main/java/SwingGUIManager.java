import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import javax.swing.SwingUtilities;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.UIManager;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.InputStream;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Implementing ClipboardOwner lets this manager be passed as the owner when it writes to the
 * system clipboard, so AWT calls lostOwnership once another program replaces the contents.
 */
public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

  /**
   * Main window shared by nearly every method; its highWindow, highCanvas, toolBar and desktop are
   * read on each call. It stays null until setMainWindow or initSession assigns it, so window,
   * control and menu calls made before then throw NullPointerException.
   */
  MainWindow MainWin;

   public SwingGUIManager(PvxHost host) {
       // The superclass keeps the host connection used below as pvxHost and the comnProps table
       // that setComponentPropertyValue and getComponentPropertyValue switch on.
       super(host);

       // Registers MenuCtl as a common property, handled by case MENUCTL in setComponentPropertyValue.
       commonProps=commonProps+",MenuCtl,";

       // Keys must be upper case, because both property methods upper-case the requested name
       // before looking it up. The Integer value is unboxed again by the switch statements.
       comnProps.put("MENUCTL",new Integer(MENUCTL));
   }

   /**
    * Last popup built by addPopupMenu. destroyPopupMenu clears it, and finalizeUpPopup reads it,
    * so finalizeUpPopup must only run while a popup exists.
    */
   PvxPopup popup = null;

   public void lostOwnership(Clipboard clip, Transferable trans) {
      // Only logs; the clipboard text is not kept, so nothing needs to be released here.
      System.out.println("Lost Clipboard ownership");
   }

   public void clipBoardWrite(byte[] data){

     // canAccessClipBoard asks the security manager for the clipboard permission. When it is
     // refused, notSupported is called and the clipboard is left untouched.
     if (canAccessClipBoard() ) {
       // The first two bytes give the text length as combined by JavXUtil.byteToInt, and the text
       // follows from index 2. For example the bytes 0,5 followed by "hello" give the string
       // "hello".
       int l = JavXUtil.byteToInt(data[0],data[1]) ;
       // Line feeds become carriage return plus line feed before the text is placed on the
       // clipboard, so "a\nb" is stored as "a\r\nb".
       String d = JavXUtil.getString(data,2,l).replaceAll("\n","\r\n");
       StringSelection selection = new StringSelection(d);
       // Passing this as owner is what makes AWT call lostOwnership later.
       Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
     } else {
       notSupported();
     }
   }

   /**
    * Returns null when access is refused, when the clipboard is empty or holds no text flavour, or
    * when reading the text throws; otherwise the text is converted by JavXUtil.getBytes.
    */
   public byte[] clipBoardRead(){

     byte[] i = null;

     if (canAccessClipBoard() ) {
       Transferable clipboardContents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
       if ((clipboardContents != null) && (clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor))) {

         try {
           String content = (String)clipboardContents.getTransferData(DataFlavor.stringFlavor);
           // Applies the same LF to CR LF conversion as clipBoardWrite, so both directions hand
           // the host CR LF line ends.
           content = content.replaceAll("\n","\r\n");
           i = JavXUtil.getBytes(content);
         }
         catch (Exception e){
           // The exception is only printed and the method then returns null, so callers must check
           // for null.
           e.printStackTrace();
           i = null;
         }
       }
     } else {
       notSupported();
     }
     return i;
   }

   // Windows manager....................................................................

   public  void gotoWindow(int winNumb){
       // The window methods from here on only delegate to MainWin, which keeps the list of windows
       // and which one is current.
       MainWin.gotoWindow(winNumb);
   }

   public void selectWindow(PvxWindow newWin, boolean restoreOriginal){
     // Casts to SwingWindow, so passing any other PvxWindow implementation throws
     // ClassCastException.
     MainWin.selectWindow((SwingWindow)newWin, restoreOriginal);
   }

   public void addWindow(int x,
                         int y,
                         int w,
                         int h,
                         String windowName,
                         int number,
                         int[] attrs,
                         int[] flags,
                         boolean dialogue,
                         boolean textWindow){

       // All the sizing and attribute arguments are forwarded unchanged; MainWin decides whether a
       // dialog or a text window is made.
       MainWin.addWindow(x,y,w,h,windowName,number,attrs,flags,dialogue,textWindow);
   }

   public void cloneHighWin(){
       MainWin.cloneHighWin();
   }


   public void destroyNxtWind(final int wndNum){
     // The window number is forwarded unchanged; endSession passes 0xff here to close every window
     // below the main one.
     MainWin.destroyNxtWind(wndNum);
   }


   public void moveWindow(int x, int y){
      MainWin.moveWindow(x,y);
   }

   public PvxWindow getHighWindow(){
      // highWindow is the window that new controls, coordinates and menus refer to; most methods
      // below read it through MainWin.
      return MainWin.highWindow;
   }

   public void setHighWindow(PvxWindow newWin){
      // Assigns the field directly without any selection or repaint, unlike selectWindow; a
      // non-SwingWindow argument throws ClassCastException.
      MainWin.highWindow = (SwingWindow) newWin;
   }


   // Widgets Management..................................

   public void setMainWindow(MainWindow mainWin){
     // Must be called, or initSession must run, before any method that reads MainWin.
     this.MainWin  = mainWin;
   }

   public Window getMainWindow(){
      return MainWin;
   }
   public Container getCurrentComponentContainer(){
     // Returns the component container of the current high window; the creation methods cast it to
     // JLayeredPane and add controls on its MODAL_LAYER.
     return getHighWindow().getPvxCompContainer();
   }

   /**
    * Sets one named property. Button groups are resolved first, so "ID" only stores the group's
    * current id and every other name is applied to the member chosen by getPvxButtonFromGroup.
    * Names found in comnProps are handled by the switch and the component is then invalidated,
    * validated and repainted; any other name is passed to the component's own setPropVal. Most
    * cases first swap a pvxScrollPane for the view it wraps, so the property reaches the inner
    * control.
    */
   public void setComponentPropertyValue(String prop, String val, Object thisObj, boolean broadCast){

       Component jc;

       // The name is upper-cased with JavXUtil.local so that lookups in comnProps and the checks
       // below do not depend on the case the host used.
       String prop2=prop.toUpperCase(JavXUtil.local);

       // Some properties are common between all components
       // They are first treated at this level so we have a clean property
       // structure in the underlying stuff

       if (thisObj instanceof pvxButtonGroup){
	 pvxButtonGroup group=(pvxButtonGroup)thisObj;
	 // The group id is stored and the method returns at once, without the revalidation done for
	 // the other common properties.
	 if (prop2.equals("ID")) {
	   group.setCurId(JavXUtil.stringToInt(val));
	   return;
	 }
	 // The member whose subId equals the group's current id; see getPvxButtonFromGroup for how the
	 // id -32000 is treated.
	 jc = getPvxButtonFromGroup(group);
       } else {
	 jc = (Component)thisObj;
       }

       // Only names registered in comnProps take the switch; everything else goes to the else
       // branch at the end of the method.
       if (comnProps.containsKey(prop2)){
// The boxed Integer stored in comnProps is unboxed here and compared against the int constants of
// the cases.
switch((Integer) comnProps.get(prop2))
 {
case backcolor:
 case backcolour:
   // background colour
   {
     // Colour names are upper-cased so that "default" and "Default" both select the DEFAULT branch
     // below.
     String bc = val.toUpperCase(JavXUtil.local);


     // The colour is applied to the view, not to the scroll pane around it, so the visible content
     // changes colour.
     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     // A grid also gets the colour through setXColour, with true selecting background, and then
     // still reaches the plain setBackground call below.
     if (jc instanceof PvxGrid) {
       if (bc.equals("DEFAULT") )
	 ((PvxGrid)jc).setXColour(textCtrlColor,true);
       else
	 ((PvxGrid)jc).setXColour(JavXUtil.getPvxColor(bc,true),true);

     }

     if (bc.equals("DEFAULT") ) {
       // DEFAULT restores the colours captured by setLookAndFeel: buttons use
       // extendedScreenColours[15], taken from a fresh JButton, and all other controls use
       // textCtrlColor, taken from a fresh JTextField.
       if (jc instanceof AbstractButton)
	 jc.setBackground(JavXUtil.extendedScreenColours[15]);
       else
	 jc.setBackground(textCtrlColor);
     }
     else
       jc.setBackground(JavXUtil.getPvxColor(bc,true));

   }
   break;

   case col:
     // x position in character columns
     {
       Rectangle posp = jc.getBounds();
       // Columns are multiplied by highCanvas.w and truncated, and only x changes. For example
       // "2.5" with w = 8 gives x = 20.
       posp.x = (int) (Float.parseFloat(val) * MainWin.highCanvas.w);
       jc.setBounds(posp);
     }
     break;


   case cols:
     // width in character columns
     {
       Rectangle posp = jc.getBounds();
       // Width in columns uses the same factor, so "10" with w = 8 gives a width of 80 pixels; the
       // position is kept.
       posp.width = (int) (Float.parseFloat(val) * MainWin.highCanvas.w);
       jc.setBounds(posp);
     }
     break;

case enabled:
  // enabled state
  {
    if (jc instanceof pvxScrollPane)
      jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

    // Only a value that parses to exactly 1 enables the control; "0" or "2" disable it, and a
    // non-numeric value throws NumberFormatException.
    if (Float.parseFloat(val) == 1)
      jc.setEnabled(true);
    else
      jc.setEnabled(false);

  }
  break;


 case left:
   // x position in pixels
   {
     Rectangle posp = jc.getBounds();
     // Pixel values are parsed as floats and truncated, so "12.7" puts the control at x = 12.
     posp.x = (int) Float.parseFloat(val);
     jc.setBounds(posp);
   }
   break;

 case width:
   // width in pixels
   {
     Rectangle posp = jc.getBounds();
     posp.width = (int) Float.parseFloat(val);
     jc.setBounds(posp);
   }
   break;

 case line:
   // y position in character lines
   {
     Rectangle posp = jc.getBounds();
     int menBarUp = 0;
     if (MainWin.highWindow.isDialWMnu()) menBarUp = JavXUtil.MENUBAR_H;
     posp.y = (int) (Float.parseFloat(val) * MainWin.highCanvas.fntHLine) + menBarUp;
     jc.setBounds(posp);
   }
   break;

 case height:
   // height in pixels
   {
     // For a drop box the height sets the number of visible rows instead: the cast applies to the
     // parsed value and the division is integer division, so "90" with fntHLine = 16 gives 5 rows.
     // The count is set to 1 first and then to the computed value.
     if (jc instanceof pvxDropBox){
       ((pvxDropBox)jc).setMaximumRowCount(1);
       ((pvxDropBox)jc).setMaximumRowCount((int) Float.parseFloat(val)/MainWin.highCanvas.fntHLine);
     } else {
	 Rectangle posp = jc.getBounds();
	 posp.height = (int) Float.parseFloat(val);
	 jc.setBounds(posp);
     }
     }
   break;

 case textcolor:
 case textcolour:
   // foreground colour
   {
     // Foreground colour follows the same unwrapping as the background; grids get it through
     // setXColour with false, and DEFAULT maps to SystemColor.textText.
     String bc = val.toUpperCase(JavXUtil.local);

     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     if (jc instanceof PvxGrid)
       ((PvxGrid)jc).setXColour(JavXUtil.getPvxColor(bc,false),false);

     if (bc.equals("DEFAULT") )
       jc.setForeground( SystemColor.textText);
     else {
       jc.setForeground(JavXUtil.getPvxColor(bc,false));
     }
   }
   break;

 case top:
   // y position in pixels
   {
     Rectangle posp = jc.getBounds();
     // Pixel y position, parsed and truncated like left; the menu bar offset used for line is not
     // added here.
     posp.y = (int) Float.parseFloat(val);
     jc.setBounds(posp);
   }
   break;

 case value:
   // text / value
   {

     // Scroll panes are unwrapped so that text areas and lists inside them receive the value.
     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     // Buttons take no value here: code 88 is reported through synCan and nothing changes.
     if (jc instanceof pvxButton) {
       pvxHost.synCan(88);
     } else{
       // The checks run in order, so a text component always takes the text as is, combo boxes and
       // lists select the matching item, and any other control falls through to its own
       // setPropVal.
       if (jc instanceof JTextComponent)
	 ((JTextComponent) jc).setText(val);
       else if (jc instanceof JComboBox)
	 ((JComboBox) jc).setSelectedItem(val);
       else if (jc instanceof JList)
	 ((JList) jc).setSelectedValue(val,true);
       else if (jc instanceof pvxVarListBox)
	 ((pvxVarListBox) jc).txtFld.setText(val);
       else if (jc instanceof pvxRadio) {
	 // select the radio button of the group whose sub id matches the value
	 Enumeration btns = ((pvxButtonGroup)thisObj).getElements();
	 // Only radio members reach this branch, and they are only reached through a group, so thisObj
	 // is the pvxButtonGroup here. The first member whose subId equals the numeric value is
	 // selected; when none matches, the selection is left as it was.
	 while (btns.hasMoreElements()){
	   pvxRadio btnRadio = (pvxRadio) btns.nextElement();
	   if (btnRadio.subId == JavXUtil.stringToInt(val)) {
	     btnRadio.setSelected(true);
	     break;
	   }
	 }
       } else {
	 ((PvxComponent)jc).setPropVal(prop2,val, broadCast);
       }
     }
     }
   break;

 case visible:
   // visibility
   {
     // Same rule as enabled: exactly 1 shows the control, any other number hides it.
     if (Float.parseFloat(val) == 1)
       jc.setVisible(true);
     else
       jc.setVisible(false);
   }
   break;


 case key:
   // mnemonic
   {
     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     // The first character of the value becomes the mnemonic of a button, so an empty value makes
     // charAt(0) throw; other controls ignore the property.
     if (jc instanceof AbstractButton) {
       ((AbstractButton)jc).setMnemonic(val.charAt(0));
     }
   }
   break;

 case auto:
   // auto mode of text components
   {

     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     // Any non-zero integer switches auto mode on. Controls that are not text components report
     // code 88 through synCan instead.
     if (jc instanceof PvxTextComponent ){
       boolean auto = false;
       if (Integer.parseInt(val) != 0) auto = true;
       ((PvxTextComponent)jc).setAuto(auto);
     } else{

       pvxHost.synCan(88);

     }
   }
   break;



 case lines:
   // height in character lines, or row count of drop boxes
   {

     // For a drop box the value is the row count itself. JTextField controls keep their height.
     // Other controls get lines × fntHLine plus the top and bottom insets of a scroll pane border:
     // "4" with fntHLine = 16 and a border of 1 + 1 gives 66 pixels.
     if (jc instanceof pvxDropBox){
       ((pvxDropBox)jc).setMaximumRowCount(1);
       ((pvxDropBox)jc).setMaximumRowCount((int) Float.parseFloat(val));
     } else {
       if (!(jc instanceof JTextField)){
	 Rectangle posp = jc.getBounds();
         posp.height = (int) (Float.parseFloat(val) * MainWin.highCanvas.fntHLine) ;

         int borderW = 0;
         if (jc instanceof pvxScrollPane) {
	   Border perimeter = ((pvxScrollPane)jc).getBorder();
	   if (perimeter != null) {
	     Insets edges = perimeter.getBorderInsets(jc);
	     borderW = edges.top + edges.bottom;
	   }
	 }
	 posp.height += borderW;
	 jc.setBounds(posp);
       }
     }
   }
   break;



 case EOM:
   // end of message
   {

     if (jc instanceof PvxComponent)
       ((PvxComponent) jc).setEOM(Byte.parseByte(val));
   }
   break;

 case TIP:
   // tool tip
   {

     // The tip is set on the scroll pane and also on its view, so it appears wherever the mouse
     // rests over the control.
     if (jc instanceof JComponent){
       ((JComponent)jc).setToolTipText(val);
       if (jc instanceof JScrollPane){
	 Component subComponent = ((JScrollPane) jc).getViewport().getView();
	 if (subComponent instanceof JComponent)
	   ((JComponent)subComponent).setToolTipText(val);
       }
     }
   }
   break;

 case SIGNALONEXIT:
   // signal on lost focus
   {
     // A grid inside a scroll pane gets the raw property through its own setPropVal. The break
     // leaves the switch, so the revalidation after it still runs.
     if ((jc instanceof pvxScrollPane)&&(((pvxScrollPane)jc).getViewport().getView()instanceof PvxGrid)) {
       ((PvxGrid)((pvxScrollPane)jc).getViewport().getView()).setPropVal(prop2,val,broadCast);
       break;
     }
     // "0" turns signalling on lost focus off, and any other string turns it on.
     if (jc instanceof PvxTextComponent){
       if (val.equals("0"))
	 ((PvxTextComponent)jc).setSignalOnLostFocus(false);
       else
	 ((PvxTextComponent)jc).setSignalOnLostFocus(true);
     }
   }
   break;

 case MENUCTL:
   // right mouse menu control
   {
     // Only SwingButtonComponent and SwingBasicTextComponet controls carry a right mouse listener.
     // An existing listener just takes the new mnu_ctl value; otherwise one is added with that
     // value.
     RightMouseListener rml = null;
     if (jc instanceof SwingButtonComponent) {
       rml = ((SwingButtonComponent)jc).getRightMouseListener();
     } else  if (jc instanceof SwingBasicTextComponet) {
       rml = ((SwingBasicTextComponet)jc).getRightMouseListener();
     }

     // Parsed before the type checks, so a non-numeric value throws even for controls that ignore
     // the property.
     int mCtl = Integer.parseInt(val);
     if (rml != null){
       rml.mnu_ctl = mCtl;
     } else if (jc instanceof SwingButtonComponent) {
       ((SwingButtonComponent)jc).addRightMouseListener(mCtl);
     } else if (jc instanceof SwingBasicTextComponet) {
       ((SwingBasicTextComponet)jc).addRightMouseListener(mCtl);
     }
   }
   break;

case SIGNALONLY:
  // signal only
  if (jc instanceof PvxButtonComponent) {
    // Any value other than "0" makes the button signal only.
    boolean sigonly = false;
    if (!val.equals("0") ) sigonly = true;
    ((PvxButtonComponent)jc).setSignalOnly(sigonly);
  }
 break;


   // Compound properties map to simple ones at this level

   case _PROPVALUES:
     {

       // Splits the value with the helper's separator and pairs each piece with the next name in
       // the helper's comma list, calling this method again for each pair. Pairing stops when
       // either list runs out. StringTokenizer skips empty pieces, so with names "Left,Top,Text"
       // and separator "|" the value "10||OK" sets Left to 10 and Top to "OK".
       PropertyListHelper plh = null;
       if (jc instanceof PvxButtonComponent){
	 plh = ((PvxButtonComponent) jc).getPropertyListHelper();
       } else if (jc instanceof PvxTextComponent){
	 plh = ((PvxTextComponent) jc).getPropertyListHelper();
       } else if (jc instanceof pvxScroll){
	 plh = ((pvxScroll) jc).getPropertyListHelper();
       }

       if (plh != null) {
	 String propLst = plh.getPropList();
	 String Separator = plh.getPropSep();
	 StringTokenizer propLt = new StringTokenizer(propLst,",");
	 StringTokenizer varLt = new StringTokenizer(val,Separator);

	 while (propLt.hasMoreElements() && varLt.hasMoreElements()){
	   String t1 = (propLt.nextToken()).toString();
	   String v1 = (varLt.nextToken()).toString();
	   boolean t1Bc = true;
	   // A name ending in "$" is applied without broadcast and with the "$" removed, so "Text$"
	   // sets Text with broadCast false.
	   if (t1.endsWith("$")) {
	     t1Bc = false;
	     t1 = t1.substring(0,t1.length()-1);
	   }
	   // jc is passed on instead of thisObj, so for a group each property goes straight to the
	   // member already chosen, not through the group again.
	   setComponentPropertyValue(t1,v1,jc,t1Bc);
	 }
       }
     }
   break;


 case _PROPLIST:
   // property list names
   {
     // Stores the comma separated names that _PROPVALUES pairs with values; controls without a
     // helper ignore it.
     PropertyListHelper plh = null;
     if (jc instanceof PvxButtonComponent){
       plh = ((PvxButtonComponent) jc).getPropertyListHelper();
     } else if (jc instanceof PvxTextComponent){
       plh = ((PvxTextComponent) jc).getPropertyListHelper();
     } else if (jc instanceof pvxScroll){
       plh = ((pvxScroll) jc).getPropertyListHelper();
     }

     if (plh != null) plh.setPropList(val);

   }
   break;

 case _PROPSEP:
   // property list separator
   {

     // Stores the separator that _PROPVALUES uses to split its value; controls without a helper
     // ignore it.
     PropertyListHelper plh = null;
     if (jc instanceof PvxButtonComponent){
       plh = ((PvxButtonComponent) jc).getPropertyListHelper();
     } else if (jc instanceof PvxTextComponent){
       plh = ((PvxTextComponent) jc).getPropertyListHelper();
     } else if (jc instanceof pvxScroll){
       plh = ((pvxScroll) jc).getPropertyListHelper();
     }

     if(plh != null) plh.setPropSep(val);

   }
   break;

 case ONFOCUSCTL:
   // focus value
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   // The focus value must be an integer; it is stored on the control for later focus handling.
   if (jc instanceof PvxComponent)
     ((PvxComponent) jc).setFocusVal(Integer.parseInt(val));
   break;
 case MSG:
   // message
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   // The message is what focusUpdate shows in the status bar while the control has focus.
   if (jc instanceof PvxComponent)
     ((PvxComponent) jc).setMessage(val);
   break;
 case currentItem:{
   // active row
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

   if (jc instanceof PvxComponent){

     // The host counts rows from 1 and Swing from 0, so "3" selects index 2. The major code
     // decides the control type: 68 drop box, 76 list box, 71 or 126 table, 101 tree; any other
     // code is ignored.
     int sI = Integer.parseInt(val) - 1;  // remove offset
     switch (((PvxComponent)jc).getMajor()){
       case 68: ((pvxDropBox) jc).setSelectedIndex(sI); break;
       case 76: ((pvxListBox) jc).setSelectedIndex(sI); break;
       case 71:
   case 126:((pvxTable) jc).setRowSelectionInterval(sI, sI); break;
       case 101: ((pvxTree) jc).setSelectionRow(sI); break;
     }
   }
   }
   break;
 case bigJump:
   // scroll block increment
   if (jc instanceof pvxScroll)
     ((pvxScroll)jc).setBlockIncrement(Integer.parseInt(val));
   break;
 case focus:{
   // request focus
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   // Only "1" requests focus; any other value leaves focus where it is.
   if (val.equals("1"))jc.requestFocus();
   }
   break;
 case font:{
   // text style / font
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   // The value is packed into the length-prefixed layout used by control messages, so
   // JavXUtil.getFntOpt can parse it with the current canvas font size as the base size.
   try{
     { int wSt =0;
     int len = val.length();
     // Two bytes hold the length, high byte first, and the characters follow. For example "Arial"
     // gives 0, 5, 'A', 'r', 'i', 'a', 'l'.
     byte[] barr = new byte[len+2];
     barr[0] = (byte) ((len >> 8)& 0xFF);
     barr[1] = (byte) (len & 0xFF);

     // ISO-8859-1 encodes each char as exactly one byte, so the encoded array always holds len
     // bytes and fills the buffer exactly.
     System.arraycopy(val.getBytes("ISO-8859-1"),0, barr, 2, len);
     // Font.decode turns the option string into a Font; grids apply it through setNewCellFont and
     // other controls through setFont.
     Font pv = Font.decode(JavXUtil.getFntOpt(barr,null,wSt,MainWin.highCanvas.font.getSize()));
     if (jc instanceof PvxGrid)
       ((PvxGrid)jc).setNewCellFont(pv);
     else
       jc.setFont(pv);
     }
   }
   catch (UnsupportedEncodingException utf) {
   }
   }
   break;

case TEXT:{
    // text with '&' marking the mnemonic

	String txt = val;

    if ( (jc instanceof AbstractButton )) {
      AbstractButton mBtt = (AbstractButton) jc;

      // The first '&' marks the mnemonic and is removed from the label: "&Save" shows "Save" with
      // mnemonic 'S', and "Sa&ve" shows "Save" with mnemonic 'v'. A trailing '&' is left in the
      // text and sets no mnemonic.
      int AMper = val.indexOf('&');
      // '~' means no mnemonic, so a '~' written right after '&' is kept in the label but never set
      // as a mnemonic.
      char mn = '~';
      if ((AMper != -1) && ((val.length()) > AMper+1)){
	mn = val.charAt(AMper+1);
	String part0="";
	if (AMper > 0) part0 = val.substring(0,AMper);
	txt = part0+val.substring(AMper+1);
      }

      mBtt.setText(txt);
      if (mn != '~')  mBtt.setMnemonic(mn);

    } else {
      // Controls that are not buttons get the value unchanged, '&' included; text components set
      // it directly and all others pass it to setPropVal.
      if (jc instanceof pvxScrollPane)
	jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

      if (jc instanceof JTextComponent)
	((JTextComponent) jc).setText(txt);
      else
	((PvxComponent)jc).setPropVal(prop2,val, broadCast);
    }
  }
    break;

 }

	 // Runs after every common property, so changed bounds, colours or text are laid out and
	 // painted at once; for a group only the chosen member is refreshed.
	 jc.invalidate();
	 jc.validate();
	 jc.repaint();

       } else {   // if Component Specific

	 // Properties that are not common skip the revalidation above. A scroll pane forwards the
	 // upper-case name to its view; a DefaultPvxComponent that is not inside a scroll pane gets
	 // the name in its original case.
	 if (jc instanceof pvxScrollPane)
	   jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
	 else if (jc instanceof DefaultPvxComponent)
	   prop2=prop;
	 ((PvxComponent) jc).setPropVal(prop2,val,broadCast);
       }
     }



	// Program globals

	// Find the group member whose subId matches the group's current id and return it
	private JComponent getPvxButtonFromGroup(pvxButtonGroup group) {
		// With current id -32000 the first member is returned, and an empty group then throws
		// NoSuchElementException. Otherwise the first pvxRadio or pvxToggle whose subId equals the
		// id is returned; other member types are skipped, and null comes back when nothing
		// matches.
		JComponent pvxbtnfromgroup = null;
		int group_curid = group.getCurId();
		Enumeration grpItm = group.getElements();
		if (group_curid == -32000) {
			pvxbtnfromgroup = (JComponent) grpItm.nextElement();
		} else {
			while (grpItm.hasMoreElements()) {
				Object thisButton = grpItm.nextElement();
				if (thisButton instanceof pvxRadio) {
					if (((pvxRadio)thisButton).subId == group_curid) {
						pvxbtnfromgroup = (JComponent) thisButton;
						break;
					}
				} else if (thisButton instanceof pvxToggle) {
					if (((pvxToggle)thisButton).subId == group_curid) {
						pvxbtnfromgroup = (JComponent) thisButton;
						break;
					}
				}
			} // end while
		}
		return pvxbtnfromgroup;
	} // End of getPvxButtonFromGroup()

	// Returns the value of the named property of a component or button group;
	// "*" returns the sorted, comma separated list of property names.
	public String getComponentPropertyValue(String myParam, Object myObject, boolean broadCast) {
		// Reads one property and returns it as a string; "*" builds the property list described
		// above the method instead of a value.
		String rtn = "";
		String nonUppparam = myParam;
		Component myComponent;
		if ((myObject instanceof pvxButtonGroup)) {
			// The name is compared before upper-casing, so only the exact string "ID" returns the
			// group's current id here.
			if (myParam.equals("ID")) {
				return Integer.toString(((pvxButtonGroup) myObject).getCurId());
			}
			myComponent =  getPvxButtonFromGroup((pvxButtonGroup) myObject);
			// A group lists its own "ID" ahead of the member's names.
			if (myParam.equals("*")) {
				rtn += "ID," ;
			}
		} else {
			myComponent = (Component) myObject;
		}
		if (myParam.equals("*")) {
			if (myComponent instanceof pvxScroll) {
				// Scroll bars replace rtn with this fixed list, while other controls append to it.
				rtn = "Auto,Col,Cols,CtlName,Enabled,Height,hWnd,Key,Left,Line,Lines,Parent,Top,Value,Visible,Width," ;
			} else if (myComponent instanceof pvxButton || myComponent instanceof DefaultPvxComponent) {
				// Buttons and DefaultPvxComponent controls add no common names and list only what
				// their own getProps returns.
				;
			} else {
				rtn += commonProps;
			}
			if (myComponent instanceof pvxScrollPane) {
				myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
			}
			// A scroll pane is unwrapped first, so the names come from the inner control.
			rtn += ((PvxComponent)myComponent).getProps();
			// The "SignalOnly" name is appended and every "Auto," is replaced by a comma; the
			// empty entries this leaves are dropped by the tokenizer below.
			if (myComponent instanceof PvxButtonComponent) {
				// Add "SignalOnly" and cherry pick out the "Auto," entry
				rtn = (rtn + ",SignalOnly,").replaceAll("Auto,", ",");
			}

			// Now have a set of comma separated but unsorted prop names, now sort them
                        StringTokenizer st = new StringTokenizer(rtn, ",");
			// Collections.sort uses String's natural order, which compares character codes, so
			// upper-case names sort before lower-case ones and duplicates are kept. "Top,Left,ID,"
			// becomes "ID,Left,Top,".
			ArrayList<String> sortedProps = new ArrayList<String>(st.countTokens());
			while (st.hasMoreElements()) {
			    String s = (String)st.nextElement();
			    sortedProps.add(s);
			}
                        Collections.sort(sortedProps);
			// now put back as comma separated
			Iterator li = sortedProps.iterator();
			// Each name is followed by a comma, so a non-empty list always ends in ",".
			StringBuffer sortedNames = new StringBuffer();
			while (li.hasNext()) {
				String t = (String)li.next();
				sortedNames.append(t);
				sortedNames.append(",");
			}
			rtn = sortedNames.toString();
			
		} else {
			// nonUppparam keeps the original spelling for method calls on DefaultPvxComponent at
			// the end of the method.
			myParam = myParam.toUpperCase(JavXUtil.local);
			if (comnProps.containsKey(myParam)) {
				switch (((Integer) comnProps.get(myParam)).intValue()) {
					case backcolor:  // backcolour
					case backcolour:
						{
							if (myComponent instanceof pvxScrollPane) {
								myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
							}
							if (myComponent instanceof PvxGrid) {
								// A grid returns its own background colour string without the
								// DEFAULT check.
								return JavXUtil.getStrColor(((PvxGrid) myComponent).getXColour(true));
							}
							Color validRtn;
							if (myComponent instanceof AbstractButton) {
								validRtn = JavXUtil.extendedScreenColours[15];
							} else {
								validRtn = textCtrlColor;
							} 
							// The result is "DEFAULT" only when the background equals the colour
							// that setLookAndFeel captured for this kind of control; otherwise it
							// is the colour string from JavXUtil.getStrColor.
							if (validRtn.equals(myComponent.getBackground()))  
								rtn = "DEFAULT";
							else 
								rtn= JavXUtil.getStrColor(myComponent.getBackground());
						}
						break;
					case col:
						{
							// x is divided by highCanvas.w and formatted with at most one decimal
							// in the default locale: x = 20 with w = 8 gives "2.5", and x = 16
							// gives "2".
							float float1 = ((float) myComponent.getX()) / MainWin.highCanvas.w;
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					case cols:
						{
							// Same conversion for the width: 80 pixels with w = 8 gives "10".
							float float1 = ((float) myComponent.getWidth()) / MainWin.highCanvas.w;
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					case ctlname:  // control type
						// All single, multi-line and password lines report "MULTI_LINE"; tables,
						// trees and list boxes report "LIST_BOX"; a DefaultPvxComponent reports
						// the class name of the Java component it wraps. Any other type returns
						// "".
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						if (myComponent instanceof pvxMultiLine
								|| myComponent instanceof pvxSingleLine
								|| myComponent instanceof pvxPassLine) {
							rtn = "MULTI_LINE";
						} else if (myComponent instanceof pvxButton) {
							rtn = "BUTTON";
						} else if (myComponent instanceof pvxCheck) {
							rtn = "CHECK_BOX";
						} else if (myComponent instanceof pvxDropBox) {
							rtn = "DROP_BOX";
						} else if (myComponent instanceof pvxRadio || myComponent instanceof pvxToggle) {
							rtn = "RADIO_BUTTON";
						} else if (myComponent instanceof pvxTriBtn) {
							rtn = "TRISTATE_BOX";
						} else if (myComponent instanceof PvxGrid) {
							rtn = "GRID";
						} else if (myComponent instanceof pvxTable
								|| myComponent instanceof pvxTree
								|| myComponent instanceof pvxListBox) {
							rtn = "LIST_BOX";
						} else if (myComponent instanceof DefaultPvxComponent) {
							rtn = ((DefaultPvxComponent) myComponent).getJavaComponent().getClass().getName();
						}
						break;
					case enabled:  // enabled
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						// Reads the view's enabled state, as "1" or "0".
						rtn += (myComponent.isEnabled()) ? "1" : "0";
						break;
					case height: 
						// For a drop box the height is rebuilt from the row count: 5 rows with
						// fntHLine = 16 give "80".
						if (myComponent instanceof pvxDropBox) {
							rtn += (((pvxDropBox)myComponent).getMaximumRowCount() * MainWin.highCanvas.fntHLine);
						}  else {
							rtn += myComponent.getHeight();
						}
						break;
					case hWnd: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						// The string form of the view object is returned.
						rtn += myComponent;
						break;
					case key: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						if (myComponent instanceof AbstractButton) {
							// getMnemonic returns a key code, which is cast to a char; a button
							// without a mnemonic gives the char with code 0.
							rtn += (char) ((AbstractButton) myComponent).getMnemonic();
						}
						break;
					case left: 
						rtn += myComponent.getX();
						break;
					case line: 
						{
							// y is divided by fntHLine and formatted like col: y = 48 with
							// fntHLine = 16 gives "3".
							float float1 = ((float) myComponent.getY()) / MainWin.highCanvas.fntHLine;
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					// A drop box reports its row count. A JTextField divides its height by its own
					// font's height. Other controls divide by fntHLine after removing a scroll
					// pane border's top and bottom insets: 66 pixels with insets 1 + 1 and
					// fntHLine = 16 give "4".
					case lines: 
						{
							float float1;
							if (myComponent instanceof pvxDropBox) {
								float1 = (float) ((pvxDropBox) myComponent).getMaximumRowCount();
							} else if (myComponent instanceof JTextField) {
								JTextField myJTextField = (JTextField) myComponent;
								FontMetrics myFontMetrics = myJTextField.getFontMetrics(
								myJTextField.getFont());
								float1 = (float) myComponent.getHeight() / (float) myFontMetrics.getHeight();

							} else {
								float float2 = (float) myComponent.getHeight();
								// If we're a scrolled component make sure to subtract the border.
								if (myComponent instanceof pvxScrollPane) {
									Border border = ((pvxScrollPane) myComponent).getBorder() ;
									if (border != null) {
										Insets insets = border.getBorderInsets(myComponent);
										float2 -= (float) (insets.top + insets.bottom);
									}
								}
								float1 = float2 / MainWin.highCanvas.fntHLine;
							}
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					case parent:
						// The string form of the current canvas's top frame is returned.
						rtn += MainWin.highCanvas.getTopFrame();
						break;
					case textcolor:
					case textcolour: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						// A grid returns its own foreground colour string.
						if (myComponent instanceof PvxGrid) {
							return JavXUtil.getStrColor(((PvxGrid) myComponent).getXColour(false));
						}
						Color validRtn;
						if (myComponent instanceof AbstractButton) {
							validRtn = JavXUtil.extendedScreenColours[15];
						} else {
							validRtn = textCtrlColor;
						} 
						if (validRtn.equals(myComponent.getBackground()))  {
							String guardb = "DEFAULT";
						} else {
							String guarde = JavXUtil.getStrColor(myComponent.getBackground());
						}
						// The result is taken from the foreground colour string.
						rtn = JavXUtil.getStrColor(myComponent.getForeground());
						break;
					case top: 
						// Pixel y position, without any menu bar offset.
						rtn += myComponent.getY();
						break;
					case value: 			// Value (& Text)
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						// As in the setter, buttons report code 88 and return "".
						if ((myComponent instanceof pvxButton)) {
							pvxHost.synCan(88);
						} else if ((myComponent instanceof JTextComponent)) {
							rtn += ((JTextComponent) myComponent).getText();
						} else if ((myComponent instanceof JComboBox)) {
							// String concatenation turns a missing selection into the text "null".
							rtn += ((JComboBox) myComponent).getSelectedItem();	// With object toString meth
						} else if ((myComponent instanceof JList)) {
							rtn += ((JList) myComponent).getSelectedValue();	// With object toString meth
						} else if ((myComponent instanceof pvxVarListBox)) {
							rtn += ((pvxVarListBox)myComponent).txtFld.getText();
						} else if ((myComponent instanceof pvxRadio)) {
							// Returns the subId of the selected member of the group, or "0" when
							// no member is selected.
							rtn = "0";
							pvxButtonGroup myButtonGroup = (pvxButtonGroup) myObject;
							// Should only be one in the button group selected
							Enumeration grpItm = myButtonGroup.getElements();
							while (grpItm.hasMoreElements()) {
								pvxRadio thisButton = (pvxRadio) grpItm.nextElement();
								if (thisButton.isSelected()) {
									rtn = Integer.toString(thisButton.subId);
									break;
								}
							}
						} else {
							rtn += ((PvxComponent)myComponent).getPropVal(myParam, broadCast);
						}
						break;
					case visible:
						// isVisible reports the component's own flag as "1" or "0", not whether
						// its parents are showing.
						if (myComponent.isVisible()) {
							rtn += "1";
						}  else {
							rtn += "0"; ;
						}
						break;
					case width: 
						rtn += myComponent.getWidth();
						break;
					case auto: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						// Text components return their auto flag; any other control reports code
						// 88 and returns "".
						if (myComponent instanceof PvxTextComponent) {
							if(((PvxTextComponent)myComponent).getAuto()) {
								rtn += "1";
							} else {
								rtn += "0";
							}
						} else {
							pvxHost.synCan(88);
						}
						break;
					case bigJump:  // LargeChange
						if (myComponent instanceof pvxScroll) {
							// Only scroll bars have a block increment; other controls return "".
							rtn += ((pvxScroll)myComponent).getBlockIncrement();
						}
						break;
					case currentItem: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						if (myComponent instanceof PvxComponent) {
							int xlatIndex = 0;
							// The 0-based selection is turned back to 1-based, so no selection
							// (-1) gives "0". For trees the value from getPvxMaxSelectionRow is
							// returned unchanged.
							switch (((PvxComponent)myComponent).getMajor()) {
								case 68:
									xlatIndex = ((pvxDropBox)myComponent).getSelectedIndex();
									rtn += xlatIndex + 1;
									break;
								case 71:
								case 126:
									xlatIndex = ((pvxTable)myComponent).getSelectedRow();
									rtn += xlatIndex + 1;
									break;
								case 76:
									xlatIndex = ((pvxListBox)myComponent).getSelectedIndex();
									rtn += xlatIndex + 1;
									break;
								case 101:
									xlatIndex = ((pvxTree)myComponent).getPvxMaxSelectionRow();
									rtn += xlatIndex; 
									break;
								default:
									break;
							}
						}
						break;
					case focus: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						// hasFocus is read after unwrapping, so a scrolled control reports whether
						// its view owns the focus.
						if (myComponent.hasFocus()) {
							rtn += "1";
						} else {
							rtn += "0";
						}
						break;
					case font:  // Font
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						{
						Font thisFont = myComponent.getFont();
						// Font name without extensions
						String short_name = thisFont.getFontName();
						// The font name is cut at its first '.', when that dot is not at position
						// 0.
						if (short_name.indexOf('.') > 0)
							short_name = short_name.substring(0, short_name.indexOf('.'));
						float unscaledFontSize = MainWin.highCanvas.font.getSize();
						// Back to -X notation
						rtn += short_name + "," + (int)(-unscaledFontSize/thisFont.getSize() * 100f); // Select font string
						// The size is written as a negative percentage of the canvas font size:
						// canvas 12 with font 12 gives -100, and font 24 gives -50. A bold italic
						// Arial then reads Arial,-50,"BI"; plain fonts add no style part.
						if (!thisFont.isPlain()) {   // Add style char(s) to font string
							String style = ",\"";
							if (thisFont.isBold())
								style += "B";
							if (thisFont.isItalic())
								style += "I";
							rtn += style + "\"";
							}
							break;
						}
					case MSG:
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						if (myComponent instanceof PvxComponent) {
							// Returns the message stored by the MSG setter, which may be null.
							rtn = ((PvxComponent)myComponent).getMessage();
						}
						break;
					case ONFOCUSCTL:  // FocusVal
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						if (myComponent instanceof PvxComponent) {
							// The focus value is returned as a decimal string.
							rtn =  "" + ((PvxComponent)myComponent).getFocusVal();
						}
						break;
					case TEXT: // Text with the mnemonic marked by '&'
						if (myComponent instanceof AbstractButton) {
							int mnemonic = ((AbstractButton)myComponent).getMnemonic();
							rtn += ((PvxComponent)myComponent).getPropVal(myParam, broadCast);
							// Puts '&' back before the first occurrence of the mnemonic, trying
							// the label as is and then upper-cased. Text "Save" with mnemonic code
							// 86 ('V') fails on "Save", finds index 2 in "SAVE", and returns
							// "Sa&ve".
							int indexOf = rtn.indexOf(mnemonic);
							if (indexOf == -1)
								indexOf = rtn.toUpperCase(JavXUtil.local).indexOf( mnemonic);
							if (indexOf != -1) {
								String leftSide = "";
								if (indexOf > 0)
									leftSide = rtn.substring(0, indexOf);
								rtn = leftSide + "&" + rtn.substring(indexOf);
							}
						} else {
							if (myComponent instanceof pvxScrollPane) {
								myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
							}
							// Controls that are not buttons return their own TEXT value, after
							// unwrapping a scroll pane.
							rtn = ((PvxComponent)myComponent).getPropVal(myParam, broadCast);
						}
						break;
					case EOM:  // EOM
						if (myComponent instanceof PvxComponent) {
							// The EOM byte is returned as a one-character string.
							rtn += (char)((PvxComponent)myComponent).getEOM();
						}
						break;
					case TIP:  // ToolTipText
						// A scroll pane gives the tooltip of its view.
						if ((myComponent instanceof JScrollPane)) {
							// The view's tip is returned, and a missing tip gives "".
							myComponent = ((JScrollPane) myComponent).getViewport().getView();
						}
						if ((myComponent instanceof JComponent)) {
							if (((JComponent) myComponent).getToolTipText() != null) {
								rtn += ((JComponent) myComponent).getToolTipText();
							}
						}
						break;
					case SIGNALONEXIT:
						if ((myComponent instanceof pvxScrollPane)
							&& ((pvxScrollPane) myComponent).getViewport().getView()
									instanceof PvxGrid) {
							// A grid inside a scroll pane answers through its own getPropVal; text
							// components answer "1" or "0".
							rtn =  ((PvxGrid)((pvxScrollPane) myComponent).getViewport().getView()).getPropVal(myParam, broadCast);
						} else if (myComponent instanceof PvxTextComponent) {
							if (((PvxTextComponent)myComponent).getSignalOnLostFocus()) {
								rtn = "1";
							} else {
								rtn = "0";
							}
						}
						break;
					case MENUCTL: // Right mouse menu control
						 RightMouseListener rightMouseListener = null;
						if (myComponent instanceof SwingButtonComponent) {
							rightMouseListener  = ((SwingButtonComponent)myComponent).getRightMouseListener();
						} else if (myComponent instanceof SwingBasicTextComponet) {
							rightMouseListener  = ((SwingBasicTextComponet)myComponent).getRightMouseListener();
						}
						if (rightMouseListener != null) {
							// Returns the listener's mnu_ctl, or "0" when the control has no right
							// mouse listener.
							rtn += rightMouseListener.mnu_ctl;
						} else {
							rtn += "0";
						}
						break;
					case SIGNALONLY: 
						if (myComponent instanceof PvxButtonComponent) {
							if (((PvxButtonComponent)myComponent).getSignalOnly()) {
								rtn = "1";
							} else {
								rtn = "0";
							}
						}
						break;
					case _PROPVALUES:
						// The compound properties are answered by helper methods of the
						// superclass.
						rtn = get_PROPVALUES(myComponent);
						break;
					case _PROPLIST:
						rtn = get_PROPLIST(myComponent);
						break;
					case _PROPSEP:
						rtn = get_PROPSEP(myComponent);
						break;
				}
			} else {
				if (myComponent instanceof pvxScrollPane) {
					myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
				}
				// Method calls keep the original case
				if (myComponent instanceof DefaultPvxComponent && JavXUtil.isMethodCall(myParam)) {
					// Method-call names keep the spelling the host sent, since the upper-cased
					// copy would no longer match.
					myParam = nonUppparam;
				}
				rtn = ((PvxComponent)myComponent).getPropVal(myParam, broadCast);
			}
		}
		return rtn;
	} // End of getComponentPropertyValue()

	/**
	 * Applies the named look and feel; existing components in MainWin are only restyled when
	 * updateComponents is true.
	 */
	public void updateLookAndFeel(String lookAndFeel, boolean updateComponents) {
		// setLookAndFeel changes UIManager's look and feel, which affects components created
		// afterwards.
		setLookAndFeel(lookAndFeel);
		if (updateComponents) {
			// updateComponentTreeUI walks MainWin and every descendant, restyling existing
			// controls too.
			SwingUtilities.updateComponentTreeUI(MainWin);
		}
	}

/**
 * SwingGUIManager is a instance of PvxGUIManager for Java Swing UI.
 */



  // impostazione del look and feel
  public void setLookAndFeel(String stile) {
    // Maps the short names "metal", "windows", "motif", "os default" and "mac", ignoring case, to
    // look-and-feel class names and sets macPlaf; any other string is used as a class name, and ""
    // selects the system look and feel. "os default" leaves macPlaf unchanged, and a name starting
    // with "custom " gets the same class as "mac".
    JButton defButton;

    if (stile.equalsIgnoreCase("metal")) {
      stile = "javax.swing.plaf.metal.MetalLookAndFeel";
      macPlaf = false;
    } else if (stile.equalsIgnoreCase("windows")) {
      stile = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      macPlaf = false;
    } else if (stile.equalsIgnoreCase("motif")) {
      stile = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
      macPlaf = false;
    } else if (stile.equalsIgnoreCase("os default")) {
      stile = UIManager.getSystemLookAndFeelClassName();
    } else if (stile.equalsIgnoreCase("mac")) {
      stile = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    } else if (stile.startsWith("custom ")) {
      stile = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    }

    // Any failure, such as a class that is not on the class path, is swallowed; the previous look
    // and feel and the stored default colours then stay in place.
    try {
      if (stile.equals("")) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } else {
        UIManager.setLookAndFeel(stile);
      }
      // A fresh JButton and JTextField give the new look and feel's default backgrounds, which the
      // DEFAULT colour handling in both property methods compares against.
      defButton = new JButton();
      JavXUtil.extendedScreenColours[15] = defButton.getBackground();
      textCtrlColor = new JTextField().getBackground();
      // The desktop takes the button background so the area behind windows matches the new look
      // and feel.
      if (MainWin != null) {
        MainWin.desktop.setBackground(JavXUtil.extendedScreenColours[15]);
      }
    } catch (Exception lafError) {
      ; // look and feel errors are ignored
    }
  }


  /**
   * This is the default handler for a CREATE operation
   *
   * @param inBuf control definition record
   * @param windFlagORglobCtrls control type; lower case types are global controls
   */
  public void addCtrl(byte[] inBuf, byte windFlagORglobCtrls) {
    // Creates a button, check box, radio, toggle or tristate control from a CREATE record. Bytes
    // 0-1 hold the id, byte 2 an attribute, bytes 3-10 x, y, width and height in hundredths of a
    // cell, and bytes 11-12 the length of the label text that follows. After the text come the
    // strings and option fields parsed below.
    JavXTextPlane sW = MainWin.highCanvas; // source Window
    char chkAutoChkCtrl = '~';
    int bufLen = inBuf.length;
    int ctlID = JavXUtil.byteToInt(inBuf[0], inBuf[1]);
    // Width and height are given in hundredths: a width field of 1000 with highCanvas.w = 8 gives
    // 10 × 8 = 80 pixels, and the height is scaled by fntHLine in the same way.
    int ctlW = (int) (((float) (JavXUtil.byteToFloat(inBuf[7], inBuf[8]) / 100f)) *
                  (float) sW.w);
    int ctlH = (int) (((float) (JavXUtil.byteToFloat(inBuf[9], inBuf[10]) / 100f)) *
                  (float) sW.fntHLine);
    int len = JavXUtil.byteToInt(inBuf[11], inBuf[12]);
    StringBuffer tIconSP = new StringBuffer(); // testo del controllo
    StringBuffer iconS = new StringBuffer();
    StringBuffer iconP = new StringBuffer();
    StringBuffer iconD = new StringBuffer();
    boolean imageOnLeft = false;
    int iconSpec = 0;
    // Offset of the label length field; the label text starts two bytes later, at index 13.
    int lmAbIx = 11;
    int lmMbIx;

    if (len == 0) // no icon
    {
      // With no label, the fields that follow start right after the two-byte length.
      lmMbIx = 2;
    } else {
      // parse dell'icona: {&k icon|pushed|disabled} testo con &k
      if ((char) inBuf[0 + lmAbIx + 2] == '{') {
        // A leading brace sets this first; opt bits 0x10 and optImgOnLeft may override it later, but
        // only when the image is not a four-state strip.
        imageOnLeft = true;
      }
      // Parses labels such as "{save.gif|savep.gif}&Save": the part before the first '|' goes to
      // iconS, the part after it to iconP, and the part after a second '|' to iconD. Outside the
      // braces '&' marks the mnemonic, and "&&" gives a literal '&'. For this example iconS is
      // "save.gif", iconP is "savep.gif", the mnemonic is 'S' and tIconSP is "Save".
      for (int n = 0; n < len; n++) {
        if ((char) inBuf[n + lmAbIx + 2] == '{') {
          iconSpec = 1;
          n++;
          // "{&K...}" puts the mnemonic at the start of the brace group.
          if ((char) inBuf[n + lmAbIx + 2] == '&') {
            n++;
            chkAutoChkCtrl = (char) inBuf[n + lmAbIx + 2];
            n++;
          }
          while (n != len && inBuf[n + lmAbIx + 2] != (byte) '}') {
            if ((char) inBuf[n + lmAbIx + 2] == '|') {
              n++;
              while (n != len && (char) inBuf[n + lmAbIx + 2] != '}') {
                if ((char) inBuf[n + lmAbIx + 2] == '|') {
                  n++;
                  for (; n != len && (char) inBuf[n + lmAbIx + 2] != '}'; n++) {
                    iconD.append((char) inBuf[n + lmAbIx + 2]);
                  }
                  continue;
                }
                iconP.append((char) inBuf[n + lmAbIx + 2]);
                n++;
              }
              continue;
            }
            iconS.append((char) inBuf[n + lmAbIx + 2]);
            n++;
          }
          // Steps past the closing brace so that the label text after it is read from the next
          // character.
          if (n != len) {
            n++;
          }
        }
        if ((char) inBuf[n + lmAbIx + 2] == '&') {
          n++;
          if ((char) inBuf[n + lmAbIx + 2] != '&') {
            chkAutoChkCtrl = (char) inBuf[n + lmAbIx + 2];
          }
        }
        if (n < len) {
          tIconSP.append((char) inBuf[n + lmAbIx + 2]);
        }
      } //for (n...
      // Two bytes of length plus the text, so iBPos lands on the first field after the label.
      lmMbIx = len + 2;
    } //len !=0

    int iBPos = lmAbIx + lmMbIx;

    // Each string is stored as a two-byte length followed by its characters, so the position moves
    // on by the string length plus 2.
    String pNID = JavXUtil.getStrExprs(inBuf, iBPos);
    iBPos += pNID.length() + 2;

    // The option field carries its own length, which is skipped after JavXUtil.getOpt has parsed
    // the bits from it.
    int optLen = JavXUtil.byteToInt(inBuf[iBPos], inBuf[iBPos + 1]);
    int opt = JavXUtil.getOpt(inBuf, true, iBPos);
    iBPos += optLen + 2;

    String pNName = JavXUtil.getStrExprs(inBuf, iBPos);
    iBPos += pNName.length() + 2;

    // Slots 0, 1 and 2 hold the normal, pushed and disabled images; slot 3 is filled only by the
    // four-state strip below.
    ImageIcon[] pvx_parse_cicons = new ImageIcon[4];
    pvx_parse_cicons[0] = null;
    pvx_parse_cicons[1] = null;
    pvx_parse_cicons[2] = null;
    pvx_parse_cicons[3] = null;

    // analisi della renderizzazione
    if ((opt & JavXUtil.optBitBtn) != 0) {
      // un'unica immagine con i quattro stati affiancati
      Image fullImg = pvxHost.uniGetImage(iconS.toString().trim(), false);
      // A missing image reports code 12 through synCan and no control is created.
      if (fullImg == null) {
        pvxHost.synCan(12);
        return;
      }
      // optBitBtn means one image holding four states side by side: a 160-pixel-wide image gives
      // quarterW = 40, and state n is cut from x = 40n to 40n + 40, scaled to the control size.
      int quarterW = fullImg.getWidth(MainWin.highCanvas) / 4;
      // Each of the four parts is drawn into a new image of the control's size.
      int fullH = fullImg.getHeight(MainWin.highCanvas);
      int partW = ctlW;
      int partH = ctlH;
      int xS = 0;
      int ySt = 0;
      int yEn = 0;
      Graphics2D lG2D = null;
      for (int n = 0; n < 4; n++) {
        int srcX1 = n * quarterW;
        int srcX2 = n * quarterW + quarterW;
        Image partImg = sW.createImage(partW, partH);
        lG2D = (Graphics2D) partImg.getGraphics();
        lG2D.drawImage(fullImg, 0, 0, partW, partH, srcX1, 0, srcX2, fullH, null);
        pvx_parse_cicons[n] = new ImageIcon(partImg);
      } //for
      if (lG2D != null) {
        lG2D.dispose();
      }
    } else {
      if (!iconS.toString().equals("")) {
        Image srcIcon;
        // With option bit 0x20000 the normal image is drawn scaled into a ctlW × ctlH image;
        // otherwise it is used at its own size.
        if ((opt & 0x20000) != 0) {
          // immagine scalata alle dimensioni del controllo
          Image wbIcon = pvxHost.uniGetImage(iconS.toString().trim(), false);
          if (wbIcon == null) {
            pvxHost.synCan(12);
            return;
          }
          srcIcon = sW.createImage(ctlW, ctlH);
          Graphics2D localg = (Graphics2D) srcIcon.getGraphics();
          localg.drawImage(wbIcon,
                           0, 0, // in uscita le coord x1,y1 destinazione
                           ctlW,
                           ctlH,
                           0, 0, // sorgente x1,y1
                           wbIcon.getWidth(sW),
                           wbIcon.getHeight(sW),
                           null);
          if (localg != null) {
            localg.dispose();
          }
        } else {
          srcIcon = pvxHost.uniGetImage(iconS.toString().trim(), false);
        }
        // Reached when the image without option bit 0x20000 cannot be loaded; it reports code 12
        // like the other image failures.
        if (srcIcon == null) {
          pvxHost.synCan(12);
          return;
        }
        pvx_parse_cicons[0] = new ImageIcon(srcIcon);
      }
      if (!iconP.toString().equals("")) {
        Image pImg = pvxHost.uniGetImage(iconP.toString().trim(), false);
        if (pImg == null) {
          pvxHost.synCan(12);
          return;
        }
        pvx_parse_cicons[1] = new ImageIcon(pImg);
      }
      if (!iconD.toString().equals("")) {
        Image dImg = pvxHost.uniGetImage(iconD.toString().trim(), false);
        if (dImg == null) {
          pvxHost.synCan(12);
          return;
        }
        pvx_parse_cicons[2] = new ImageIcon(dImg);
      }

      if ((opt & 0x10) != 0) {
        imageOnLeft = false;
      } else if ((opt & JavXUtil.optImgOnLeft) != 0) {
        imageOnLeft = true;
      }
    } //else advanced rendering

    // Extra string passed to the check box and tristate constructors.
    String pNExtra = JavXUtil.getStrExprs(inBuf, iBPos);
    iBPos += pNExtra.length() + 2;

    // Pxvfont
    len = JavXUtil.byteToInt(inBuf[iBPos], inBuf[iBPos + 1]);

    // The font field also has its own length; an empty result falls back to the window's default
    // font below.
    String fntOptions = JavXUtil.getFntOpt(inBuf, null, iBPos, Font.decode(MainWin.highCanvas.winDefPvxFont.fntSpecs).getSize());

    iBPos += (len + 2);

    Font ctlFont;
    if (fntOptions != null && !fntOptions.equals("")) {
      ctlFont = Font.decode(fntOptions);
    } else {
      ctlFont = Font.decode(sW.winDefPvxFont.fntSpecs);
    }

    // Two-byte value after the font field, passed to every constructor below and used as the id of
    // a drop-list arrow button.
    int ctlCol = JavXUtil.byteToInt(inBuf[iBPos], inBuf[iBPos + 1]);

    Hashtable lst = highActiveCtrls;

    // The lower-case codes 98, 114, 99 and 116 ('b', 'r', 'c', 't') are stored in globalCtrls
    // instead of the current window's table.
    if ((windFlagORglobCtrls == 98) // button globale
        ||
        (windFlagORglobCtrls == 114) // radio
        ||
        (windFlagORglobCtrls == 99)
        || (windFlagORglobCtrls == 116)) {
      lst = globalCtrls;
    }

    if (pNName.length() > 50) {
      // Swing renders text starting with "<html>" as HTML, so the long string is wrapped inside a
      // table 250 pixels wide.
      pNName = "<html><table width=\"250\"><tr><td>" + pNName + "</td></tr></table></html>";
    }

    // controllo id gia' presente
    if (lst.containsKey("Ctl" + Integer.toString(ctlID))
        && ((windFlagORglobCtrls != 114) && (windFlagORglobCtrls != 82))
        ) {
      // Radio and toggle codes (114 and 82) skip this check, because their members are checked per
      // group further down.
      pvxHost.synCan(65);
      return;
    }

    // X,Y sono sottoposte a conversione
    int ctlX = (int) (((float) (JavXUtil.byteToFloat(inBuf[3], inBuf[4]) / 100f)) *
                  ((float) sW.w)) + (sW.minColumIx * sW.w);
    // Positions are offset by the canvas's first shown column and line: an x field of 250 with w =
    // 8 and minColumIx = 1 gives 20 + 8 = 28.
    int ctlY = (int) (((float) (JavXUtil.byteToFloat(inBuf[5], inBuf[6]) / 100f)) *
                  (float) sW.fntHLine) +
        (sW.minLineIx * sW.fntHLine);

    // Dialogs with a menu bar shift controls down by 25 pixels; negative y values, which send a
    // control to the toolbar, are left as they are.
    if (MainWin.highWindow.isDialWMnu() && ctlY > -1) { // considero anche i menu
      ctlY += 25;
    }

    // The current window's container, cast to JLayeredPane so that controls can be added on
    // MODAL_LAYER.
    JLayeredPane cPane = (JLayeredPane) this.getCurrentComponentContainer();

    // Marks the canvas as having received controls; addPopupMenu, for one, checks this flag before
    // calling speedVisible.
    sW.ctrlAdded = true;
    // While speedVisible is set, the container is hidden as controls are added to it.
    if (cPane.isVisible() && speedVisible) {
      cPane.setVisible(false);
    }

    AbstractButton resCon = null;
    String ctlKey = "";
    pvxButton resAdvButtOb = null;

    switch (windFlagORglobCtrls) {
      case 66:
      case 98: {
        pvxButton crBtn = new pvxButton(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
            ctlFont, pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin, imageOnLeft, ctlCol);
        resCon = crBtn;
        ctlKey = "Ctl" + ctlID;
        if (!iconS.toString().equals("")) {
          crBtn.setIconName(iconS.toString().trim());
        }
        // A negative height selects a default: one line plus param_fm percent, with y raised by
        // half of the extra. fntHLine = 16 and param_fm = 20 give a height of 16 + 3 = 19 and y
        // moved up by 1.
        if (ctlH < 0) {
          ctlH = sW.fntHLine + (int) (sW.fntHLine * (JavXUtil.param_fm / 100.0F));
          ctlY -= (int) (sW.fntHLine * (JavXUtil.param_fm / 2.0F) / 100.0F);
        }
        // optDropList adds a down-arrow child button whose id is ctlCol.
        if ((opt & JavXUtil.optDropList) != 0) {
          // pulsante secondario con la freccia verso il basso
          Image dwnArwImg = pvxHost.uniGetImage("!Down", false);
          // The arrow button gets the "!Down" image as its normal icon and no pushed or disabled
          // images.
          pvx_parse_cicons[0] = new ImageIcon(dwnArwImg);
          pvx_parse_cicons[1] = null;
          pvx_parse_cicons[2] = null;
          resAdvButtOb = new pvxButton(ctlCol, "", pvx_parse_cicons, opt, pNName, ctlFont, pNID,
              chkAutoChkCtrl, windFlagORglobCtrls, MainWin, imageOnLeft, ctlCol);
        }
        break;
      }
      case 67:
      case 99: {
        // A check box that has a pushed image but no normal image gets the "!mnd_no_icon" image as
        // its normal one, when that image can be loaded.
        if ((pvx_parse_cicons[0] == null) && (pvx_parse_cicons[1] != null)) {
          Image mioImg = pvxHost.uniGetImage("!mnd_no_icon", false); // ho io una mia risorsa
          if (mioImg != null) {
            pvx_parse_cicons[0] = new ImageIcon(mioImg);
          }
        }

        pvxCheck crCH = new pvxCheck(ctlID,
                              tIconSP.toString(), //text
                              pvx_parse_cicons, //icons
                              opt,
                              pNName,
                              pNExtra,
                              ctlFont, //fnt
                              inBuf[2], //ctlAtt
                              pNID,
                              chkAutoChkCtrl,
                              windFlagORglobCtrls,
                              MainWin,
                              JavXUtil.byteToInt(inBuf[7], inBuf[8]) / 100,
                              sW.curAttrbBGCol,
                              ctlCol,
                              imageOnLeft);
        resCon = crCH;
        ctlKey = "Ctl" + ctlID;
        if (!iconS.toString().equals("")) {
          crCH.setIconName(iconS.toString().trim());
        }
        break;
      }
      case 82:
      case 114: {
        // A brace group in the label (iconSpec set) makes a toggle button; otherwise a radio
        // button is made.
        if (iconSpec != 0) {
          pvxToggle crTS = new pvxToggle(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
              ctlFont, inBuf[2], pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin, ctlCol);
          resCon = crTS;
          if (!iconS.toString().equals("")) {
            crTS.setIconName(iconS.toString().trim());
          }
          // A group is stored under "Ctl<value>" and each member under "Ctl<value>:<subId>". An
          // entry under the group key that is not a group, or a member key that is already used,
          // reports code 65.
          if (lst.containsKey("Ctl" + Integer.toString(crTS.ctlValue))) {
            try {
              pvxButtonGroup pbg = (pvxButtonGroup) lst.get("Ctl" +
                  Integer.toString(crTS.ctlValue));
              if (!lst.containsKey("Ctl" + Integer.toString(crTS.ctlValue) +
                                   ":" + Integer.toString(crTS.subId))) {
                pbg.add(crTS);
                ctlKey = "Ctl" + Integer.toString(crTS.ctlValue) +
                    ":" + Integer.toString(crTS.subId);
                // break leaves the switch, so the member is stored under ctlKey by the common
                // registration after it.
                break;
              }
              pvxHost.synCan(65);
              return;
            } catch (ClassCastException notAGroup) {
              pvxHost.synCan(65);
              return;
            }
          }
          // The first member of a value creates its group, which is stored under the group key
          // right away.
          pvxButtonGroup pbg = new pvxButtonGroup();
          pbg.add(crTS);
          lst.put("Ctl" + Integer.toString(crTS.ctlValue), pbg);
          ctlKey = "Ctl" + Integer.toString(crTS.ctlValue) + ":" +
              Integer.toString(crTS.subId);
          break;
        }
        pvxRadio crRdb = new pvxRadio(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
            ctlFont, inBuf[2], pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin,
            sW.curAttrbBGCol, ctlCol, imageOnLeft);
        resCon = crRdb;
        if (!iconS.toString().equals("")) {
          crRdb.setIconName(iconS.toString().trim());
        }
        if (lst.containsKey("Ctl" + Integer.toString(crRdb.ctlValue))) {
          try {
            pvxButtonGroup pbg = (pvxButtonGroup) lst.get("Ctl" +
                Integer.toString(crRdb.ctlValue));
            if (!lst.containsKey("Ctl" + Integer.toString(crRdb.ctlValue) +
                                 ":" + Integer.toString(crRdb.subId))) {
              pbg.add(crRdb);
              ctlKey = "Ctl" + Integer.toString(crRdb.ctlValue) +
                  ":" + Integer.toString(crRdb.subId);
              break;
            }
            pvxHost.synCan(65);
            return;
          } catch (ClassCastException notAGroup) {
            pvxHost.synCan(65);
            return;
          }
        }
        pvxButtonGroup pbg = new pvxButtonGroup();
        pbg.add(crRdb);
        lst.put("Ctl" + Integer.toString(crRdb.ctlValue), pbg);
        ctlKey = "Ctl" + Integer.toString(crRdb.ctlValue) + ":" +
            Integer.toString(crRdb.subId);
        break;
      }
      case 84:
      case 116: {
        pvxTriBtn crTri = new pvxTriBtn(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
            ctlFont, pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin, ctlCol, pNExtra);
        resCon = crTri;
        ctlKey = "Ctl" + ctlID;
        if (!iconS.toString().equals("")) {
          crTri.setIconName(iconS.toString().trim());
        }
        break;
      }
      default:
        break;
    } //per tipo

    // Every created control gets a property list helper, which the compound _PROP properties use.
    PvxButtonComponent btnComp = (PvxButtonComponent) resCon;
    btnComp.setPropertyListHelper(new DefaultPropertyListHelper(btnComp));
    // Buttons are stored under "Ctl<id>", and radio and toggle members under their member key.
    lst.put(ctlKey, resCon);

    // A non-negative y places the control on the window's MODAL_LAYER with the canvas mouse
    // handler; a negative y puts it in the toolbar at y = 0 with one line of height.
    if (ctlY >= 0) {
      resCon.setBounds(ctlX, ctlY, ctlW, ctlH);

      cPane.add(resCon, JLayeredPane.MODAL_LAYER);

      resCon.addMouseListener(sW.mwh);
      // imposto se e' di default
      if ((opt & JavXUtil.optDefPush) != 0 && resCon instanceof pvxButton) {
        // With optDefPush the button becomes the root pane's default button, which Swing activates
        // on Enter.
        cPane.getRootPane().setDefaultButton((pvxButton) resCon);
      }
    } else {
      // coordinata negativa: va nella toolbar
      MainWin.toolBar.add(resCon);
      resCon.setBounds(ctlX, 0, ctlW, sW.fntHLine);
    }
    // The arrow button sits inside the main button with a null layout, two w wide at its right
    // edge: ctlW = 80 with w = 8 places it at x = 64 with width 16.
    if (resAdvButtOb != null) {
      resCon.setLayout(null);
      int lenDwnsz = 2 * sW.w;
      resAdvButtOb.setBounds(ctlW - lenDwnsz, 0, lenDwnsz, resCon.getHeight());

      resCon.add(resAdvButtOb);
    }
    // Turning focus traversal keys off makes Tab and Shift+Tab arrive as key events at the control
    // instead of moving the focus.
    setFocusTraversalKeysEnabled(resCon);

    // Unless a window is on top, focus goes back to the component that owned it, or to the canvas,
    // so creating a control does not take the focus.
    if (JavXUtil.WINDOW_ON_TOP == null) {
      Component c = sW.getFocusWindow().getFocusOwner();
      if (c == null) {
        sW.requestFocus();
      } else {
        c.requestFocusInWindow();
      }
    }
  }

/**
* The GUI manager handles GUI related messages, such as adding controls.
*
*/


    /**
    *
    * Creates the text control described by a javaX control message of the
    * given control type and adds it to the current component container.
    *
    * */
    public void addTextCtrl(byte msg[], byte ctrlType) {

        // Record layout: bytes 0-1 id, bytes 2-9 x, y, width and height in hundredths of a cell,
        // byte 10 the hot key, bytes 11-12 an attribute. A grid takes a one-byte column width from
        // byte 11 and its strings from 12; other controls read strings from 13 and a one-byte
        // column width after them. A two-byte list length follows in both cases.
        pvxScrollPane scrollPane = null;
        int size=msg.length;
        int ctlValue = JavXUtil.byteToInt(msg[0], msg[1]);

        // Alt plus the given character, built as described at getHotKey.
        KeyStroke hotKey=getHotKey((char)msg[10]);

        int ctlAttr = JavXUtil.byteToInt(msg[11], msg[12]);

        int colWidth=0;
        JavXTextPlane canvas = (JavXTextPlane) MainWin.highWindow.getCanvas();
        String title="";
        String content="";
        String tip="";
        String format="";
        String underLineSpecs="";
        String fontSpecs="";
        int options=0;

        PvxComponent component=null;
        int ctrlPos=0;
        Font font=null;


        // 71: grid
        if (ctrlType==71) {
            // byteToInt with a zero high byte turns byte 11 into a column width from 0 to 255, as
            // JavXUtil combines the two bytes.
            colWidth=JavXUtil.byteToInt((byte)0,msg[11]);
            ctrlPos=12;
            title=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=title.length()+2;
            int fSize=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
            fontSpecs=JavXUtil.getFntOpt(msg,null,ctrlPos,
                                                  Font.decode(MainWin.highCanvas.winDefPvxFont.fntSpecs).getSize());
            ctrlPos+=fSize+2;
            fSize=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
            options=JavXUtil.getOpt(msg,false,ctrlPos);
            ctrlPos+=fSize+2;
            format=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=format.length()+2;
            tip=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=tip.length()+2;
        }
        else {
            ctrlPos=13;
            title=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=title.length()+2;
            int fSize=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
            fontSpecs=JavXUtil.getFntOpt(msg,null,ctrlPos,
                                                  Font.decode(MainWin.highCanvas.winDefPvxFont.fntSpecs).getSize());
            ctrlPos+=fSize+2;
            fSize=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
            options=JavXUtil.getOpt(msg,false,ctrlPos);
            ctrlPos+=fSize+2;
            format=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=format.length()+2;
            content=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=content.length()+2;
            tip=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=tip.length()+2;
            underLineSpecs=JavXUtil.getStrExprs(msg,ctrlPos);
            ctrlPos+=underLineSpecs.length()+2;
            colWidth=JavXUtil.byteToInt((byte)0,msg[ctrlPos]);
            ctrlPos++;
        }

        // An empty font field falls back to the canvas window's default font.
        if (fontSpecs==null||fontSpecs.equals(""))
            font=Font.decode(canvas.winDefPvxFont.fntSpecs);
        else
            font=Font.decode(fontSpecs);

        // Plain font in the canvas's fs family at the control's size; its metrics set the height
        // of drop boxes and single lines.
        Font nf = new Font(canvas.fs,Font.PLAIN,font.getSize());


        // The list length is read before the duplicate check and passed on to the constructors.
        int ctlListLth=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
        Hashtable highActiveCtrls = this.highActiveCtrls;
        // A duplicate id reports code 65 before anything is created or hidden.
        if (highActiveCtrls.containsKey("Ctl"+Integer.toString(ctlValue))) {
             pvxHost.synCan(65);
             return;
        }
        JLayeredPane jPlane =
            (JLayeredPane) getCurrentComponentContainer();
        canvas.ctrlAdded=true;
        if ( jPlane.isVisible()&&speedVisible)
            jPlane.setVisible(false);

        // Positions and sizes are converted as in addCtrl, from hundredths of a cell plus the
        // canvas's first shown column and line.
        int _x=(int) (JavXUtil.byteToFloat(msg[2],msg[3])/100*canvas.w)+canvas.minColumIx*canvas.w;
        int _y=(int) (JavXUtil.byteToFloat(msg[4],msg[5])/100*canvas.fntHLine)+canvas.minLineIx*canvas.fntHLine;
        int _width= (int) (JavXUtil.byteToFloat(msg[6],msg[7])/100*canvas.w);
        int _height=(int) (JavXUtil.byteToFloat(msg[8],msg[9])/100*canvas.fntHLine);

        // The 25-pixel menu offset is applied here whatever the sign of _y.
        if (MainWin.highWindow.isDialWMnu())_y+=25;
        String newFormat=format.trim();
        int flth=newFormat.length();


        switch(ctrlType) {
            // drop boxes
            case 68:

            case 100:
                int adjHg=0;

                // The height field divided by 100 with integer division gives the drop box's row
                // setting.
                adjHg=JavXUtil.byteToInt(msg[8],msg[9])/100;
                component=new pvxDropBox(ctlValue,adjHg,title,font,
                                        options,tip,underLineSpecs,hotKey,
                                        ctrlType,MainWin,ctlListLth);

                highActiveCtrls.put("Ctl"+Integer.toString(((pvxDropBox)component).ctlValue),
                                    component);
                int boxH=0;
                if (font!=null)
                    boxH=canvas.getFontMetrics(nf).getHeight();
                else
                    boxH=canvas.fntHLine;
                // The box is one font line plus param_fm percent high, raised by half the extra
                // and then moved down by one: boxH 16 with param_fm = 20 gives 19, and _y = 48
                // gives h1 = 48.
                boxH=boxH+(int)(boxH*(float)(JavXUtil.param_fm/100f));
                int h1=_y-(int)((float)(boxH*(float)(JavXUtil.param_fm/2f)/100f));
                h1++;

                // A result above the top edge sends the drop box to the toolbar at y = 0 with one
                // line of height.
                if (h1<0){
                    MainWin.toolBar.add((pvxDropBox)component);
                    ((pvxDropBox)component).setBounds(_x,0,_width,canvas.fntHLine);
                    ((pvxDropBox)component).setVisible(true);
                    }
                else {
                    ((pvxDropBox)component).setBounds(_x,h1,_width,boxH);
                    jPlane.add((pvxDropBox)component,JLayeredPane.MODAL_LAYER);
                }

                setFocusTraversalKeysEnabled((pvxDropBox)component);

                break;

            // grid
            case 71:
                int  numColums;
                // The format string shown is always put in front of the host's format as the first
                // column, and numColums counts the commas of the prepared result.
                String gprint="[ ]l4";
                if (flth>0) {
                    gprint=PvxGrid.prepFormat(gprint.concat(","+newFormat));
                    numColums=JavXUtil.getOccur(gprint,',');
                }
                else
                    numColums=1;
                // The row count is the height divided by fntHLine with integer division.
                component=new PvxGrid(ctlValue,_height/canvas.fntHLine,title,font,
                                      options,tip,
                                      hotKey,(byte)71,
                                      gprint, numColums, colWidth,MainWin,ctlListLth);

                addTextCtrl(ctlValue,component,_x,_y,_width,_height,
                            highActiveCtrls,
                            jPlane, canvas);

                break;
            // list box, table or tree
            case 76:

                // Option optTreeView makes a tree; otherwise an empty format gives a list box and
                // any other a table.
                if ((options&JavXUtil.optTreeView)==0){
                        // An empty format makes a plain list box; otherwise a table is built whose
                        // column count is worked out from the format.
                        if (newFormat.equals(""))
                            component = new pvxListBox(ctlValue,
                                                    _height, title, font,
                                                    options, tip, underLineSpecs,
                                                    hotKey, ctrlType,MainWin,ctlListLth);
                        else {
                             // Columns are counted from spaces: each run of two spaces takes one
                             // away, "{}" takes one away, and one is added. A bracketed label
                             // containing a space takes one more away, so "[Last name]10 B5" has
                             // two spaces and gives 2 columns.
                             int it,iev,occ=JavXUtil.getOccur(newFormat,' ');
                             it=0;
                             while (newFormat.indexOf("  ",it)>-1){
                                occ--;
                                it=newFormat.indexOf("  ",it)+1;
                                it=Math.min(it,flth);
                                if (it==flth)
                                    break;
                             }
                             if (newFormat.indexOf("{}")!=-1)occ--;
                             occ++;
                             for (it=0;it<flth;it++)
                                   switch(newFormat.charAt(it)){
                                    case '[':
                                      iev=newFormat.indexOf(']',it);
                                      // spaces inside a bracketed label do not separate columns
                                      if (newFormat.substring(it+1,iev).indexOf(' ')!=-1)occ--;
                                       it=iev;
                                       break;
                                   }
                            // each byte column gets an extra P0 column
                            if(newFormat.indexOf('B')!=-1||
                               newFormat.indexOf('b')!=-1)
                            {
                                // Each 'b' or 'B' character anywhere in the format appends a " P0"
                                // column and adds one to the column count.
                                int numBytes=Math.max(JavXUtil.getOccur(newFormat,'b'),0);
                                numBytes+=Math.max(JavXUtil.getOccur(newFormat,'B'),0);
                                if (numBytes!=0)
                                    for (int k=0;k<numBytes;k++)
                                            newFormat+=" P0";
                                occ+=numBytes;
                            }
                             // Tables are made with major code 126, which the read, write and load
                             // methods handle together with 'G'.
                             component = new pvxTable(ctlValue,_height, title,
                                                   font, options, tip,
                                                   hotKey, (byte)126,
                                                   newFormat, occ, colWidth,MainWin,ctlListLth);
                        }
                } else {
                    //tree

                    component=new pvxTree(ctlValue,title,font,options,tip,hotKey,(byte)101,newFormat,
                                          colWidth,MainWin,
                                          new DefaultMutableTreeNode(new PvxNode(1,"top Pvx Node",true)),ctlListLth);

                }
                // Lists, tables and trees are wrapped in a scroll pane and placed by the private
                // overload.
                addTextCtrl(ctlValue,component,_x,_y,_width,_height,
                                highActiveCtrls,
                                jPlane, canvas);

                break;

            // text controls
            case 77:

                // The height in lines decides between single lines and multi-line controls.
                float fh= JavXUtil.byteToFloat(msg[8],msg[9])/100;


                // Text controls under 1.9 lines high are single lines, and optPssWrd makes that
                // line a password line.
                if (fh<1.9 ){
                        // Password lines get major code 80 ('P').
                        if ((options&JavXUtil.optPssWrd)!=0){

                            component=new
                                pvxPassLine(ctlValue,title,font,
                                            options, tip, ctlAttr, content,
                                            hotKey, (byte)80,MainWin,ctlListLth);
                            ((pvxPassLine)component).addMouseListener(
                                canvas.mwh);
                            highActiveCtrls.put(
                                "Ctl" +
                                Integer.toString(((pvxPassLine)component).ctlValue),
                                component);
                            if (_y>=0){
                                int h=0;
                                if (nf!=null)
                                    h=canvas.getFontMetrics(nf).getHeight();
                                else
                                    h=canvas.fntHLine;

                                // One font line plus param_fm percent, with y raised by half of
                                // the extra, as for drop boxes.
                                int lineH=h+(int)(h*(float)(JavXUtil.param_fm/100f));
                                ((pvxPassLine)component).setBounds(_x,
                                                        _y-
                                    (int)((float)(h*(float)(JavXUtil.param_fm/2f)/100f)),
                                                       _width, lineH);
                                jPlane.add((pvxPassLine)component,
                                           JLayeredPane.MODAL_LAYER);
                            } else {
                                MainWin.toolBar.add((pvxPassLine)component);
                                ((pvxPassLine)component).setBounds(_x, 0, _width, canvas.fntHLine);
                                ((pvxPassLine)component).setVisible(true);
                            }

                            setFocusTraversalKeysEnabled((pvxPassLine)component);
                            break;
                        }
                        else {
                               // Single lines get major code 83 ('S') and also take the format
                               // string.
                               component=new
                               pvxSingleLine(ctlValue,title,font,
                                             options, tip, ctlAttr, content,newFormat,
                                             hotKey, (byte)83,MainWin,ctlListLth);
                        ((pvxSingleLine)component).addMouseListener(
                            canvas.mwh);
                        highActiveCtrls.put(
                            "Ctl" +
                            Integer.toString(((pvxSingleLine)component).ctlValue),
                            component);
                        if (_y>=0){
                            int h=0;
                            if (nf!=null)
                                h=canvas.getFontMetrics(nf).getHeight();
                            else
                                h=canvas.fntHLine;

                            int lineH=h+(int)(h*(float)(JavXUtil.param_fm/100f));
                            ((pvxSingleLine)component).setBounds(_x,
                                                    _y-
                                (int)((float)(h*(float)(JavXUtil.param_fm/2f)/100f)),
                                                   _width, lineH);
                            jPlane.add((pvxSingleLine)component,
                                       JLayeredPane.MODAL_LAYER);
                        } else {
                            MainWin.toolBar.add((pvxSingleLine)component);
                            ((pvxSingleLine)component).setBounds(_x, 0, _width, canvas.fntHLine);
                            ((pvxSingleLine)component).setVisible(true);
                        }

                        setFocusTraversalKeysEnabled((pvxSingleLine)component);
                        break;
                    }

                }
                    // a web address as content shows the page in a browser line; a page that can't
                    // be loaded reports code 12
                else if(!content.equals(""))
                if ( (content.regionMatches(0,"http://",0,7)) ||
                      ((content.regionMatches(0,"https://",0,8))))
                     try {
                          URL url = new URL(content);
                          component = new pvxHtmlLine(ctlValue,
                                                      title, options, tip,
                                                      url,hotKey,
                                                      (byte)72,MainWin);


                          ((pvxHtmlLine)component).addMouseListener(canvas.mwh);
                          // The HTML line is stored as its scroll pane, so later lookups unwrap
                          // the pane to reach it.
                          scrollPane=new pvxScrollPane((pvxHtmlLine)component,(byte)72,ctlValue);
                          scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                          scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                          highActiveCtrls.put(
                              "Ctl" +
                              Integer.toString(((pvxHtmlLine)component).ctlValue),
                              scrollPane);
                          if (_y>=0){
                              // The pane is param_fm percent of a line taller than requested and
                              // raised by half of that, like the multi-line pane below.
                              int h=_height+(int)(canvas.fntHLine*(float)(JavXUtil.param_fm/100f));
                              scrollPane.setBounds(_x,
                                  _y-(int)(canvas.fntHLine*(float)(JavXUtil.param_fm/2f)/100f),
                                                     _width,h);

                              jPlane.add(scrollPane,JLayeredPane.MODAL_LAYER);
                          } else {
                             MainWin.toolBar.add(scrollPane);
                             scrollPane.setBounds(_x, 0, _width, canvas.fntHLine);
                             scrollPane.setVisible(true);
                          }
                          // Option bit 2 starts the pane hidden.
                          if ((((pvxHtmlLine)component).options&2)!=0)
                              scrollPane.setVisible(false);
                          else
                              scrollPane.setVisible(true);

                          setFocusTraversalKeysEnabled((pvxHtmlLine)component);
                          break;
                      }
                      catch (MalformedURLException e) {
                        // An invalid address or a failed load reports code 12 and no control is
                        // created.
                        pvxHost.synCan(12);
                        return;
                      }
                      catch (IOException e) {
                        pvxHost.synCan(12);
                        return;
                      }


                  // Controls two or more lines high become multi-line text areas, unless an
                  // address was loaded above.
                  component=new
                          pvxMultiLine(ctlValue,(int)_height,(int)_width, title,font,
                                                          options, tip, ctlAttr, content,
                                                          hotKey, ctrlType,MainWin,
                                                          colWidth,ctlListLth);

                  ((pvxMultiLine)component).addMouseListener(canvas.mwh);
                  scrollPane=new pvxScrollPane((pvxMultiLine)component,(byte)77,ctlValue);

                // optNoBorder drops the border and the vertical bar; otherwise optHorScrl forces
                // both bars and anything else forces the vertical bar.
                if ((((pvxMultiLine)component).options&JavXUtil.optNoBorder)!=0) {
                    // optNoBorder removes the border and the vertical bar, optHorScrl forces both
                    // bars, and otherwise the vertical bar is always shown.
                    scrollPane.setBorder(null);
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                }
                else if ((((pvxMultiLine)component).options&JavXUtil.optHorScrl)!=0){
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                }
                else
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                  highActiveCtrls.put(
                      "Ctl" +
                      Integer.toString(((pvxMultiLine)component).ctlValue),
                      scrollPane);
                  if (_y>=0){
                    int h=_height+(int)(canvas.fntHLine*(float)(JavXUtil.param_fm/100f));
                      scrollPane.setBounds(_x,
                          _y-(int)(canvas.fntHLine*(float)(JavXUtil.param_fm/2f)/100f),
                                             _width,h);
                      jPlane.add(scrollPane,JLayeredPane.MODAL_LAYER);
                  } else {
                      MainWin.toolBar.add(scrollPane);
                      scrollPane.setBounds(_x, 0, _width, canvas.fntHLine);
                  }
                  // Option bit 2 hides the pane here too.
                  if ((((pvxMultiLine)component).options&2)!=0)
                      scrollPane.setVisible(false);
                  else
                      scrollPane.setVisible(true);

                  setFocusTraversalKeysEnabled((pvxMultiLine)component);
                  break;

            // variable list box
            case 108:
                     // Variable list boxes are placed directly by the private overload, without a
                     // scroll pane.
                     component = new pvxVarListBox(ctlValue,
                                                   _height, title, font,
                                                   options, tip, underLineSpecs,
                                                   hotKey, ctrlType,MainWin);
                    addTextCtrl(ctlValue,component,_x,_y,_width,_height,
                        highActiveCtrls,
                        jPlane, canvas);
                    break;

            default:
                    break;

        }


        ((PvxTextComponent)component).setPropertyListHelper(new DefaultPropertyListHelper(((PvxTextComponent)component)));

        // Focus goes back to its previous owner or to the canvas, as at the end of addCtrl.
        if(JavXUtil.WINDOW_ON_TOP==null)
            {
                Component focusedCmp=canvas.getFocusWindow().getFocusOwner();
                if (focusedCmp==null)canvas.requestFocus();
                else focusedCmp.requestFocusInWindow();
            }




    }

    
    /**
     * Wraps a list, table, tree or grid in a pvxScrollPane, sizes it, stores the pane under
     * "Ctl<id>" and adds it to the window or the toolbar. Variable list boxes (major 108) are
     * stored and placed as they are, and the method returns early for them.
     */
    private void addTextCtrl(
                             int Ctl,
                             PvxComponent component,
                             int _x,
                             int _y,
                             int _width,
                             int _height,
                             Hashtable highActiveCtrls,
                             JLayeredPane jPlane, JavXTextPlane canvas)
    throws NullPointerException {


        JComponent jcomp = (JComponent) component;
        String compFixedLayoutName="Ctl" + Integer.toString(Ctl);
        int rowHeight= -1;
        int options=0;
        switch (component.getMajor()) {
            case 101: {
                options=((pvxTree)component).options;
                break;
            }

            case 76 :
            {
                options=((pvxListBox)component).options;
                // Unless optShrinkLst is set, the list font height becomes the row height used to
                // trim the control to whole rows.
                if ((options&JavXUtil.optShrinkLst)==0){
                    // Unless optShrinkLst is set, the list's font height becomes the row height
                    // used to trim the pane to whole rows.
                    rowHeight= ((pvxListBox)component).getFontMetrics(((pvxListBox)component).getFont()).getHeight();
                }
                break;

            }
            case 108: {
                    highActiveCtrls.put(
                        "Ctl" +
                        Integer.toString(((pvxVarListBox)component).ctlValue),
                        component);
                    if (_y >= 0) {
                        ((pvxVarListBox)component).setBounds(_x, _y, _width, _height);
                        jPlane.add((pvxVarListBox)component, JLayeredPane.MODAL_LAYER);
                    } else {
                        MainWin.toolBar.add((pvxVarListBox)component);
                        ((pvxVarListBox)component).setBounds(_x, 0, _width, canvas.fntHLine);
                        ((pvxVarListBox)component).setVisible(true);
                    }
                    return;
            }
            case 49:
            case 71:
            case 126:
            {
                    // Grids keep options at 0 here, so none of the option bits below apply to
                    // them.
                    if (component.getMajor()==71)
                        break;
                    options=((pvxTable)component).options;
                    break;
            }
            default:
                    break;

        }

        // The scroll pane carries the control's major code and id, which later lookups read
        // through getMajor.
        pvxScrollPane scrollPane = new pvxScrollPane(jcomp,component.getMajor(),Ctl);
        /*
         * The horizontal bar is hidden unless the control is a grid or a
         * tree or its options ask for one.
         */

          scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);


                // The horizontal bar is shown as needed for grids (71), trees (101), and controls
                // with optScroll or optReportView; it is never shown otherwise.
                if ((component.getMajor()==71)||
                       (component.getMajor()==101)||
                       ((options&JavXUtil.optScroll)!=0)||((options&JavXUtil.optReportView)!=0))
                  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                else
                  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            if (component.getMajor()==71)scrollPane.setBorder(PvxGrid.gridBorder);


        Border border=scrollPane.getBorder();
        Insets bi;

        // The border's insets are added to the size. With a row height the height is then cut to
        // whole rows: 102 with rows of 16 loses 102 % 16 = 6 and becomes 96, while an exact 96
        // loses a full row and becomes 80.
        if (border!=null){
            bi=scrollPane.getBorder().getBorderInsets(scrollPane);
            _height+=bi.bottom+bi.top;
            _width += bi.left+bi.right;
            if (rowHeight>0){
                int nh=_height%rowHeight;
                if (nh==0) nh=rowHeight;
                _height-=nh;
            }
            jcomp.setBounds(_x, _y,_width,_height);
        }
        else {
            bi = new Insets(0,0,0,0);
            jcomp.setBounds(_x, _y,_width,_height);
        }


      scrollPane.setOpaque(true);
      highActiveCtrls.put(compFixedLayoutName,scrollPane);

        if (_y >= 0) {
            // The pane is moved up and left by the border insets, so the view inside it starts at
            // the requested position.
            scrollPane.setBounds(_x-bi.left, _y-bi.top, _width, _height);
            jPlane.add(scrollPane, JLayeredPane.MODAL_LAYER);
        } else {
            MainWin.toolBar.add(scrollPane);
            scrollPane.setBounds(_x, 0, _width, canvas.fntHLine);
        }

        // optHide starts the control hidden.
        if ((options & JavXUtil.optHide) != 0) {
            scrollPane.setVisible(false);
        } else {
            scrollPane.setVisible(true);
        }

       ((JComponent)jcomp).addMouseListener(canvas.mwh);
        // Every control that reaches this point must implement SwingBasicTextComponet. Its right
        // mouse listener is added to the pane as well, so right clicks on the pane's own edges or
        // bars reach it.
        RightMouseListener lst=((SwingBasicTextComponet)jcomp).getRightMouseListener();
        if (lst!=null)
            scrollPane.addMouseListener(lst);

        setFocusTraversalKeysEnabled((JComponent)jcomp);


    }

    public void putComponentOnContainer(Container container, Component component) {
        // Controls always go on MODAL_LAYER of the given container.
        container.add(component, JLayeredPane.MODAL_LAYER);
    }



  // *******************************************************************************************
  // Bars, Menues and Scrools

  public void addScrollBar(byte[] data_vector, byte type) {
    // Reads the id from bytes 0-1 and skips the option field at byte 10. Type 45 ('-') lays out a
    // horizontal bar and type 124 ('|') a vertical one. A duplicate id reports code 65 and nothing
    // is added.
    int pos, optLen, ctlValue;
    pvxScroll newScroll;

    ctlValue = JavXUtil.byteToInt(data_vector[0], data_vector[1]);    // 2 bytes for control element name
    pos = 10;
    optLen = JavXUtil.byteToInt(data_vector[pos], data_vector[pos + 1]);    // 2 bytes for length
    JavXUtil.getOpt(data_vector, false, pos);
    pos = pos+2 + optLen;
    newScroll = new pvxScroll(ctlValue, type, MainWin);

    Hashtable highActiveCtrls = this.highActiveCtrls;

    if(!highActiveCtrls.containsKey("Ctl"+Integer.toString(ctlValue))){

      JavXTextPlane tempCanvas = (JavXTextPlane) MainWin.highWindow.getCanvas();
      JLayeredPane thisContainer = (JLayeredPane) this.getCurrentComponentContainer();
      tempCanvas.ctrlAdded = true;

      if (thisContainer.isVisible() && speedVisible) {
        thisContainer.setVisible(false);
      }

      // Positions and sizes use the same hundredths-of-a-cell conversion as the other controls.
      int column = (int) (JavXUtil.byteToFloat(data_vector[2], data_vector[3]) / 100 * tempCanvas.w);
      column = column + tempCanvas.minColumIx * tempCanvas.w;
      int line = (int) (JavXUtil.byteToFloat(data_vector[4], data_vector[5]) / 100 * tempCanvas.fntHLine);
      line = line + tempCanvas.minLineIx * tempCanvas.fntHLine;
      int areaWidth = (int) (JavXUtil.byteToFloat(data_vector[6], data_vector[7]) / 100 * tempCanvas.w);
      int areaHeight = 0;

      if(MainWin.highWindow.isDialWMnu()){
        line = line + 25;
      }

      switch (type) {

        case 45:
          areaHeight = (int) (JavXUtil.byteToFloat(data_vector[8], data_vector[9]) / 100 * tempCanvas.fntHLine);

          highActiveCtrls.put("Ctl"+Integer.toString(ctlValue), newScroll);

          // When all four computed values are 0, the bar becomes the window's own bottom bar: full
          // canvas width, one line high, placed at the bottom edge, and the window grows by that
          // line.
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

          highActiveCtrls.put("Ctl"+Integer.toString(ctlValue), newScroll);

          if(column+line+areaWidth+areaHeight==0){
            // An all-zero vertical bar becomes the window's right-hand bar, two w wide, and the
            // window widens by that width; removeCtrl shrinks the window again when such a bar is
            // removed.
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
          // A height (bytes 8-9) under two text lines marks the control as a
          // spinner.
          if(JavXUtil.byteToFloat(data_vector[8], data_vector[9]) / 100 < 2) newScroll.spinner = true;
          break;
      }

      // Generate scroll properties list
      newScroll.setPropertyListHelper(new DefaultPropertyListHelper(newScroll));

      // give the focus back to the current focus owner, or to the canvas
      if(JavXUtil.WINDOW_ON_TOP == null){
        // Focus goes back to its previous owner or to the canvas, as for the other controls.
        Component oldFrame = tempCanvas.getFocusWindow().getFocusOwner();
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

    // Asks an OK/Cancel question in a modal dialog. JOptionPane.YES_OPTION and OK_OPTION share the
    // value 0, so only OK returns true; Cancel and closing the dialog return false.
    JOptionPane msgBox = new JOptionPane(message,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);

    JDialog dialog = msgBox.createDialog(null, title);
    // Dialogs made by createDialog are modal, so show blocks until the user answers.
    dialog.show();
    Object value = msgBox.getValue();

    if( value == null || !(value instanceof Integer) || ((Integer)value).intValue() != JOptionPane.YES_OPTION)
      return false;
    else
      return true;
  }

  public String getLookAndFeelName() {
    return UIManager.getLookAndFeel().getName();
  }

  public static void setFocusTraversalKeysEnabled(JComponent component){
    // Tab and Shift+Tab are then delivered to the component as ordinary key events.
    component.setFocusTraversalKeysEnabled(false);
  }

  public static KeyStroke getHotKey(char hotKey){
    // The char is widened to int and used as a key code, so 'S' gives Alt+S and digits map to
    // their number keys.
    return KeyStroke.getKeyStroke(hotKey, InputEvent.ALT_MASK);
  }

  public String addOptionMsgBox(String options, String text, String title){

    // A plain message with the default option when no token sets them. Later
    // tokens override earlier ones.
    int contentType = JOptionPane.PLAIN_MESSAGE;
    // Tokens are separated by commas and trimmed. Content tokens set the icon, option tokens set
    // the buttons, and "TIM...=n" sets a timeout of n seconds.
    int optionType = JOptionPane.DEFAULT_OPTION;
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
          // The text after '=' is read as seconds: "TIMEOUT=5" gives 5000 milliseconds.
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
    int strLen = strText.length();
    // The character shown is turned into a newline and each tab into four spaces. strLen is taken
    // before this replacement and passed to PvxOptionPane.
    strText = strText.replaceAll("\u008a","\n").replaceAll("\t","    ");
    PvxOptionPane optPane = new PvxOptionPane(strText, contentType, optionType, strLen);
    JFrame topFrame = (JFrame)MainWin.highCanvas.getTopFrame();
    getHighCanvas().speedVisible();
    Timer timer = null;
    try{
      optionPanVis = true;
      // In an applet without a top frame, the applet frame is disabled while the dialog is open,
      // then re-enabled and given focus in the finally block even if showing fails.
      if ( topFrame == null && JavXUtil.isApplet)
      {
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
        // A positive timeout starts a timer that hides the dialog, which makes show return.
        timer = timeOutMsgBx(timeout, dialog, timer);
        dialog.show();
      }
    }finally{
      // optionPanVis is set only while a dialog is open, and the timer is stopped whatever
      // happens.
      optionPanVis = false;
      if(timer != null) timer.stop();
    }
    Object value = optPane.getValue();
    String optionStr = "CANCEL";
    // With no value, the answer is chosen from the whole options string, so "YESNO" alone gives
    // "NO" but "YESNO,stop" matches nothing and stays "CANCEL".
    if (value == null) {
      if (options.equalsIgnoreCase("YESNO")) optionStr = "NO";
      else if (options.equalsIgnoreCase("YES")) optionStr = "YES";
      else if (options.equalsIgnoreCase("CANCEl")) optionStr = "CANCEL";
      else if (options.equalsIgnoreCase("YESNOCANCEL")) optionStr = "CANCEL";
      else if (options.equalsIgnoreCase("ABORT")) optionStr = "ABORT";
      else if (options.equalsIgnoreCase("RETRYCANCEL")) optionStr = "CANCEL";
      else if (options.equalsIgnoreCase("OK")) optionStr = "OK";
    } else if (value instanceof java.lang.Integer) {
      // The button is mapped back to a host answer: with options "ABORT" the first button gives
      // "ABORT" and the second "RETRY"; with "RETRYCANCEL" they give "RETRY" and "CANCEL". A value
      // that is neither null nor an Integer leaves "CANCEL".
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
          else if (optionType == JOptionPane.OK_CANCEL_OPTION || optionType == JOptionPane.DEFAULT_OPTION) {
            optionStr = "OK";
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
    // A Swing Timer repeats by default, so it hides the dialog after every interval until the
    // caller's finally block stops it. A timeout of 0 or less returns the timer passed in, which
    // is null here.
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
    // With null data the menu is cleared and a bar holding one blank menu is installed. Otherwise
    // bytes 0-1 give the bar id and the rest is menu text such as "[File,Edit],File:[Open,,Exit]",
    // where an empty entry becomes a separator. An id already used reports code 65.
    int pos,ctlValue=500000;

    Hashtable mItemHash = new Hashtable();
    Hashtable mMenuHash = new Hashtable();
    JMenuBar mMb = null;
    JFrame topFrame = (JFrame)MainWin.highCanvas.getTopFrame();

    Hashtable menuBars = getMenuBars();

    // A dialog frame that has no menu bar of its own puts the bar on the main window, resetting
    // that window's bars first, and keeps its bar table in the dialog.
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
        // Item groups ("name:[...]") are taken before the top group, because ":[" is searched
        // first. For the example the "File" items are parsed and cut out, leaving "[File,Edit]",
        // which the next pass reads as the top menus.
        while (menuRest.length() > 1) {
          pos = menuRest.indexOf(":[");
          if (pos > 0) {
            getMenuHash(menuRest, pos + 1, false, mItemHash, true);
            // getMenuHash stores the text it has not yet parsed under "dataStr" in the same table,
            // and the loop continues with it.
            menuRest = (String) mItemHash.get("dataStr");
          }
          else {
            pos = menuRest.indexOf('[');
            getMenuHash(menuRest, pos, true, mMenuHash, true);
            menuRest = (String) mMenuHash.get("dataStr");
          }

        }

        // The "dataStr" entries are removed so that only menu and item vectors reach
        // createMenuComponent.
        if (mItemHash.containsKey("dataStr"))
          mItemHash.remove("dataStr");
        if (mMenuHash.containsKey("dataStr"))
          mMenuHash.remove("dataStr");
        //List items on the menu bar or popup menu
        mMb = (JMenuBar) createMenuComponent(mMenuHash, mItemHash, ctlValue, true);

        // Storing the bar under its id is what makes a second message with the same id report code
        // 65.
        menuBars.put("Ctl"+Integer.toString(ctlValue), mMb);
      }
      else{
        pvxHost.synCan(65);
        return;
      }
    }

    // Without a top frame the built bar is not installed anywhere.
    if (topFrame == null ) {
       if(JavXUtil.isApplet){
       }
    }
    else {
      topFrame.invalidate();
      // The frame is invalidated before and validated after the bar is set, so its content is laid
      // out again around the new bar.
      mMb.setBorderPainted(false);
      topFrame.setJMenuBar(mMb);
      topFrame.validate();
      // Dialog frames record which bar id they now show.
      if(topFrame instanceof JavXDialogFrame){
        ((JavXDialogFrame)topFrame).mnuBarCtl = ctlValue;
      }
    }
  }

  public void rstMnu(JFrame frame, Hashtable menuBars) {
    // Empties the given bar table and topMenu. When a frame is given, it empties each menu on its
    // bar, then the bar itself, and removes the bar from the frame; such a frame must already have
    // a JMenuBar.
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
  }

  /**
   * Builds either a menu bar or a popup from the "Menu" vector. Entries with empty text become
   * separators on popups and are skipped on bars. A menu whose item list comes out empty is
   * replaced by a plain item with the same text, mnemonic and icon, so it can be chosen directly.
   */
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
          // Menus still carrying DEF_MENU_CTL take the control value of the bar or popup being built.
          if(javxMenu.ctlValue==pvxMenu.DEF_MENU_CTL)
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

    // Item vectors are looked up under the menu ID upper-cased first, then lower-cased.
    if(itemHashAll.containsKey(subMenuStr.toUpperCase(JavXUtil.local)))
      subItems = (Vector)itemHashAll.get(subMenuStr.toUpperCase(JavXUtil.local));
    else if(itemHashAll.containsKey(subMenuStr.toLowerCase(JavXUtil.local)))
      subItems = (Vector)itemHashAll.get(subMenuStr.toLowerCase(JavXUtil.local));

    if(subItems != null){
      Enumeration itemEnum = subItems.elements();

      pvxMenuItem item;
      while(itemEnum.hasMoreElements()){
        try{
          item = (pvxMenuItem)itemEnum.nextElement();
          // Each item records the control value and the ID of the menu it belongs to.
          item.setCtl(ctlValue, subMenuStr);

          String compMnuName = item.menItID;
          pvxMenu nestedMenu;
          // An item whose own ID has an item vector becomes a nested menu with the item's text and
          // mnemonic, filled by recursion.
          if(itemHashAll.containsKey(compMnuName.toUpperCase(JavXUtil.local)) || itemHashAll.containsKey(compMnuName.toLowerCase(JavXUtil.local))){
            nestedMenu = new pvxMenu(item.getText(), MainWin, true);
            nestedMenu.setMnemonic(item.getMnemonic());
            nestedMenu.menItID = compMnuName;
            setItemsOnMenu(nestedMenu, itemHashAll, ctlValue);
            subMenu.add(nestedMenu);
          }
          else{
            // Separators are stored as the string "sep", so the cast above throws
            // ClassCastException for them and the catch adds a separator.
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
   * Parses one bracket group starting at pos, which points at '['. Top menus are stored under
   * "Menu"; an item group is stored under its name, the text between the previous "]," and ":[".
   * Each put replaces any earlier vector for that name, and the text left over is stored under
   * "dataStr".
   */
  private void getMenuHash(String menuRest, int pos, boolean isMenu, Hashtable gHash, boolean ret) {

    int i2;

    Vector itemVec = new Vector();
    Vector menuVec = new Vector();

    String menuItem = "";
    String mnuStr = "";
    pvxMenu newMenu;
    pvxMenuItem newMenuItem;
    String imItK="-1";
    String icoStr="";
    // lastIndexOf finds the end of the group before this one; -1 means this group begins the text,
    // and the name then runs from index 0.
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

    // pos2 is the closing bracket and pos3 the first comma; a comma before the bracket means the
    // group has several entries.
    int pos2 = menuRest.indexOf(']', pos);
    int pos3 = menuRest.indexOf(',', pos);
    if (pos3 != -1 && pos2 != -1) {
      int posEnd = Math.min(pos3, pos2);
      if (pos3 < pos2) { //nochmal durch ','  abgetrennt
        menuItem = menuRest.substring(pos + 1, posEnd);

        // Each pass stores the entry read so far, then reads the text between this comma and the
        // next comma or bracket, whichever comes first.
        while (pos3 < pos2 && pos3 != -1) {
          if (isMenu) {
            newMenu = new pvxMenu(menuItem, MainWin, ret);
            menuVec.add(newMenu);
            gHash.put(mnuStr, menuVec);
          }
          else {
            // An empty entry, as in "Open,,Exit", is stored as the string "sep" and later becomes
            // a separator.
            if (menuItem.equals("")) itemVec.add("sep");
            else {
              newMenuItem = new pvxMenuItem(menuItem, MainWin, ret);
              itemVec.add(newMenuItem);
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
            posEnd = Math.max(pos3, pos2);
            menuItem = menuRest.substring(i2 + 1, posEnd);
          }

        }

        if (isMenu) {
          newMenu = new pvxMenu(menuItem, MainWin, ret);
          menuVec.add(newMenu);
          gHash.put(mnuStr, menuVec);
        }
        else {
          if (menuItem.equals("")) itemVec.add("sep");
          else {
            newMenuItem = new pvxMenuItem(menuItem, MainWin, ret);
            itemVec.add(newMenuItem);

          }

          gHash.put(mnuStr, itemVec);

        }
        // The parsed group is cut out of the text by menuDataStr.
        menuRest = menuDataStr(menuRest, pos1, posEnd);

      }
      else { //einmal label abtrennung

        // A group with a single entry takes the text between the brackets.
        menuItem = menuRest.substring(pos + 1, pos2);

        if (isMenu) {
          newMenu = new pvxMenu(menuItem, MainWin, ret);
          menuVec.add(newMenu);
          gHash.put(mnuStr, menuVec);
        }
        else {
          if (menuItem.equals("")) itemVec.add("sep");
          else {
            newMenuItem = new pvxMenuItem(menuItem, MainWin, ret);
            itemVec.add(newMenuItem);
          }

          gHash.put(mnuStr, itemVec);

        }
        // At this point posEnd is still the bracket or comma found at the first check.
        menuRest = menuDataStr(menuRest, pos1, posEnd);
      }
    }
    else if(pos2 != -1){ //nur eintrag
      // Without a comma the group holds one entry, taken up to the closing bracket.
      menuItem = menuRest.substring(pos + 1, pos2);

      if (isMenu) { //vectoren in hash objekt füllen
        newMenu = new pvxMenu(menuItem, MainWin, ret);
        menuVec.add(newMenu);
        gHash.put(mnuStr, menuVec);
      }
      else {
        if (menuItem.equals("")) itemVec.add("sep");
        else {
          newMenuItem = new pvxMenuItem(menuItem, MainWin, ret);
          itemVec.add(newMenuItem);
        }

        gHash.put(mnuStr, itemVec);
      }

      menuRest = menuDataStr(menuRest, pos1, pos2);
    }

    // The caller reads this entry back as the text still to parse.
    gHash.put("dataStr", menuRest);

  }

  public String menuDataStr(String menuRest, int pos1, int pos3) {
    // When the group began the text, everything through pos3 is dropped, with one leading comma:
    // "[File,Edit],X:[A]" cut at 10 becomes "X:[A]". Otherwise the text from pos1 + 1 through pos3
    // is cut out and the part up to pos1 kept.
    if (pos1 == -1) {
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

    // Depth-first search: a menu's own value is checked first, then its items in order, and the
    // first match is returned.
    if (mnu.ctlValue == ctl) return mnu;

    JMenuItem mItem = null;
    for (int f = 0; f < mnu.getItemCount(); f++) {

      mItem = mnu.getItem(f);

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

    // Keys shorter than two characters never match.
    if (keyStr.length() < 2) return tempItem;

    String tempItemKey="";

    // The last two characters of the key, upper-cased, are used for the 'M' rule below.
    char c = keyStr.toUpperCase().charAt(keyStr.length() - 1);
    char c2 = keyStr.toUpperCase().charAt(keyStr.length() - 2);

    mnuItemsCount = mnu.getItemCount();

    for (int i = 0; i < mnuItemsCount; i++) {
      tempO = mnu.getItem(i);
      if (tempO instanceof pvxMenuItem) {
        pvxMenuItem mnuItem = (pvxMenuItem) mnu.getItem(i);
        tempItemKey = mnuItem.menItID;

        // An item matches by ID or by text, ignoring case.
        if ( (tempItemKey.equalsIgnoreCase(keyStr)) ||
            (mnuItem.getText().equalsIgnoreCase(keyStr))) {
          return mnuItem;
        }
        else if (c == 'M' && tempItemKey.length() >= 2) {
          // When the key ends in 'M', an item whose ID has the key's next-to-last character at its
          // own next-to-last place also matches, so "AM" matches "xAB".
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
          // Nested menus are searched by recursion, and a found item is accepted by the same ID
          // and 'M' rules.
          tempItem = getIDdMnu(keyStr, (JMenu) mnu.getItem(i));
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


        /** The main window */

	/**
	 * Gets a menu item with the specified ID
	 * @param menID A string containing the ID of the menu to get
	 * @return Returns a menu with the specified ID
	 */
	public JMenuItem getMenuItem(String menID) {
		// "#n" finds an item by control value, parsing the text after the first character. Any
		// other string finds a menu or item by ID, searching nested menus through getIDdMnu.
		// Returns null when there is no top frame or nothing matches.
		int menCtl;
		
		JFrame MainFrame = (JFrame)MainWin.highCanvas.getTopFrame();

		if(MainFrame != null) {
			if(menID.indexOf("#") != -1) {
				menCtl = JavXUtil.stringToInt(menID.substring(1));
				JMenuBar mb = MainFrame.getJMenuBar();
				Component mnuComp;
				pvxMenuItem mnuIt;
				for(int i=0;i<mb.getMenuCount();i++) {
					mnuComp = mb.getComponentAtIndex(i);
					if(mnuComp instanceof pvxMenu) {
						JMenuItem ctlMnu = getMenuWithCtl((pvxMenu)mnuComp, menCtl);
						if(ctlMnu != null) {
							return ctlMnu;
						}
					} else if(mnuComp instanceof pvxMenuItem) {
						mnuIt = (pvxMenuItem)mnuComp;
						if(mnuIt.ctlValue == menCtl) {
							return mnuIt;
						}
					}
				}
			} else {
				JMenuBar mb = MainFrame.getJMenuBar();
				for(int i=0;i<mb.getMenuCount();i++){
					if(mb.getComponentAtIndex(i) instanceof pvxMenu) {
						pvxMenu tmpMenu = (pvxMenu)mb.getMenu(i);
						
						if(tmpMenu.menItID.equalsIgnoreCase(menID)) {
							return tmpMenu;
						} else {
							JComponent returnMnu = getIDdMnu(menID, tmpMenu);
	
							if(returnMnu instanceof JMenuItem) {
								return (JMenuItem)returnMnu;
							}
						}
					} else if(mb.getComponentAtIndex(i) instanceof pvxMenuItem) {
						pvxMenuItem tmpMenuIt = (pvxMenuItem)mb.getComponentAtIndex(i);
						
						if(tmpMenuIt.menItID.equalsIgnoreCase(menID)) {
							return tmpMenuIt;
						}
					}
				}
				
			}
		} else if(applet != null) {
		}
		return null;
	}

        /**
	 * Enables or disables the menu passed
	 * @param menID The ID of the menu to be enabled or disabled
	 * @param enable flag indicating whether to enable or not
	 */
	public void menuEnable(String menID, boolean enable) {
		// For "#" IDs the string may be a comma list such as "#3,#5"; a single ID gets a trailing
		// comma so the same loop handles it. Every ID given must name an existing item.
		if(menID.indexOf("#") != -1) {
			if(menID.indexOf(',') ==  -1) {
				menID += ",";
			}
			StringTokenizer menIDs = new StringTokenizer(menID, ",");
			String curID;
			while( menIDs.hasMoreElements() ){
				curID = menIDs.nextToken().trim();
				getMenuItem(curID).setEnabled(enable);
			}
		} else {
			getMenuItem(menID).setEnabled(enable);
		}
	}

        /**
	 * Turns the menu item checkers on or off
	 * @param menID The ID of the menu item to turn on or off
	 * @param checked A flag indicating if the menu item is to be checked
	 */
	public void setMenuBarOn(String menID, boolean checked) {
		// Same ID handling as menuEnable, but the check mark is set instead of the enabled state.
		if(menID.indexOf("#") != -1) {
			if(menID.indexOf(',') ==  -1) {
				menID += ",";
			}
			StringTokenizer menIDs = new StringTokenizer(menID, ",");
			String curID;
			while( menIDs.hasMoreElements() ){
				curID = menIDs.nextToken().trim();
				getMenuItem(curID).setSelected(checked);
			}
		} else {
			getMenuItem(menID).setSelected(checked);
		}
	}

	/**
	 * Launches a menu based on the data received from the host and shows
         * it on the high canvas
	 * @param data The serialized popup menu data
	 */
	public void addPopupMenu(final byte[] data) {
		// Byte 0 selects the numbering kind, bytes 1-4 give x and y in hundredths of a cell, and
		// the rest is menu text in the same format as addMenuBar. x and y both 0 show the popup at
		// the position stored with the canvas's popup invoker.
		String dataStr;
		int XTo, YTo;
		int menCurCtl = pvxMenu.DEF_MENU_CTL;
		// Kind of menu; 'N' numbers the menu items
		char NumCtrl = (char)data[0];
		// idHash receives the item groups and menuHash the top entries, as in addMenuBar.
		Hashtable idHash = new Hashtable();
		Hashtable menuHash = new Hashtable();
		popup = null;
		JavXTextPlane tp;
		tp = MainWin.highCanvas;
		// The canvas is made visible before the popup is shown, when controls have been added to
		// it.
		if(tp.ctrlAdded) {
			tp.speedVisible();
		}
		
		XTo = (int) ((JavXUtil.byteToFloat(data[1], data[2]) / 100.0f)
		  * tp.w);
		YTo = (int) ((JavXUtil.byteToFloat(data[3], data[4]) / 100.0f)
		  * tp.fntHLine);
                dataStr = JavXUtil.arrayToString(data, 5);
		// parse the menu data into the two hashtables
		while(dataStr.length() > 1) {
			int namCtlInd = dataStr.indexOf(":[");
			if(namCtlInd > 0) {
				getMenuHash(dataStr, namCtlInd+1, false, idHash,
				  false);
				dataStr = (String)idHash.get("dataStr");
			} else {
				getMenuHash(dataStr, dataStr.indexOf('['), true,
				  menuHash, false);
				dataStr = (String)menuHash.get("dataStr");
			}
		}
		if(idHash.containsKey("dataStr")) {
			idHash.remove("dataStr");
		}
		if(menuHash.containsKey("dataStr")) {
			menuHash.remove("dataStr");
		}
                popup = (PvxPopup)createMenuComponent(menuHash, idHash,
		  menCurCtl, false);
		if(NumCtrl == 'N') {
			// Numbering starts at 0, so the first item that still holds DEF_MENU_CTL becomes 1.
			assignCtlsToPopup(0, popup.getSubElements());
			popup.setNumCtl(NumCtrl);
		}
		
                //Show the popup
		if( (XTo == 0) && (YTo == 0) ) {
			popup.show(tp.getPopupInvoker(), tp.popX, tp.popY);
		} else {
                        popup.show(tp, XTo, YTo);
		}
		// The menu keys work through the focus the popup UI gives the invoker's root pane, so
		// the popup takes no focus of its own.
		if(popup != null) {
                        popup.setVisible(true);
		}
		// popupVis stays set until finalizeUpPopup, and the host is told not to expect the usual
		// acknowledgement.
		popupVis = true;
		pvxHost.doNotSynAck(true);
		// The stored invoker and its position are cleared so that the next popup does not reuse
		// them.
		tp.setPopupInvoker(null, 0 , 0);

	}

	/**
	 * This method is used by the popup menu, it goes through the menu
	 *  (actually MenuElement[]) and assigns control values to all items
	 * @param idVal The empty menu item starting value
	 * @param menuArr The MenuElement[] of the popup menu.  Since the method
	 *  is recursive it may be any MenuElement[]
	 * @return The highest menu item value used
	 */
        public int assignCtlsToPopup(int idVal, MenuElement[] menuArr) {
            // Numbers one level at a time: every element of this level that still holds
            // DEF_MENU_CTL gets the next value, then the children of all elements are joined and
            // numbered by recursion. For a menu A with items a1 and a2 followed by an item B, A
            // gets 1, B gets 2, a1 gets 3 and a2 gets 4.
            if (menuArr.length > 0) {
                JPopupMenu pm;
                int totLength = 0;
                ArrayList listArr = new ArrayList();
                for (int i = 0; i < menuArr.length; i++) {
                    if (menuArr[i] instanceof JPopupMenu) {
                        pm = (JPopupMenu) menuArr[i];
                        pm.getComponent();
                        if (pm.getSubElements().length > 0) {
                            totLength += pm.getSubElements().length;
                            listArr.add(pm.getSubElements());
                        }
                    } else if (menuArr[i] instanceof pvxMenu) {
                        pvxMenu m = (pvxMenu) menuArr[i];
                        if (m.ctlValue == pvxMenu.DEF_MENU_CTL) {
                            m.ctlValue = ++idVal;
                        }
                        if (m.getSubElements().length > 0) {
                            totLength += m.getSubElements().length;
                            listArr.add(m.getSubElements());
                        }
                    } else if (menuArr[i] instanceof pvxMenuItem) {
                        pvxMenuItem mi = (pvxMenuItem) menuArr[i];
                        if (mi.ctlValue == pvxMenu.DEF_MENU_CTL) {
                            mi.ctlValue = ++idVal;
                        }
                    }
                }
                int listSize = listArr.size();
                if (listSize > 0) {
                    // The children arrays are copied into one array in order, so the next level is
                    // numbered in the order the menus appear.
                    MenuElement combLi[] = new MenuElement[totLength];
                    int begInd = 0;
                    for (int li = 0; li < listSize; li++) {
                        MenuElement[] mag = (MenuElement[]) listArr.get(li);
                        System.arraycopy(mag, 0, combLi, begInd, mag.length);
                        begInd += mag.length;
                    }
                    idVal = assignCtlsToPopup(idVal, combLi);
                }
            }
            return idVal;
        }

        /**
	 * Destroys the popup menu
	 */
	public void destroyPopupMenu() {
		if(popup != null) {
			// Items are removed before the popup is hidden and the field is cleared, so a later
			// finalizeUpPopup needs a new popup.
			popup.removeAll();
			popup.setVisible(false);
			popup = null;
		}
	}

	/**
	 * Marks the popup menu as answered
	 * @return Returns the popup menu's NumCtl value
	 */
	public char finalizeUpPopup() {
		popupVis = false;
		// The popup must still exist; it is marked as answered and its numbering kind is returned.
		popup.setResponded(true);
		return popup.getNumCtl();
	}

	/**
	 * Goes to menubar number 0 by selecting it
	 */
	public void gotoMenuBar() {
		if(MainWin != null) {
			JFrame MainFrame = (JFrame)MainWin.highCanvas.getTopFrame();

			if(MainFrame != null) {
				// The top frame must have a menu bar with at least one menu.
				MainFrame.getJMenuBar()
				  .getMenu(0).setSelected(true);
			} else if (applet != null) {
			} 
		}
	}

        /**
	 * Removes the menubar from the top frame and puts an empty one in
	 *  its place
	 */
	public void removeMenuBar() {
		JFrame MainFrame = (JFrame)MainWin.highCanvas.getTopFrame();
		if(MainFrame != null) {
			MainFrame.invalidate();
			JMenuBar tmpMenu = MainFrame.getJMenuBar();
			tmpMenu.removeAll();
			MainFrame.remove(tmpMenu);
			// An empty bar replaces the old one, so the frame always keeps a JMenuBar for later
			// menu calls.
			MainFrame.setJMenuBar(new JMenuBar());
			MainFrame.validate();
		}
		
	}

	/**
	 * Clears a menu bar. Sets the menu bar off and invisible
	 */
	public void clearMenuBar() {
		JFrame tmpTopfrm;
		tmpTopfrm = (JFrame)MainWin.highCanvas.getTopFrame();

		if(tmpTopfrm != null) {
			JMenuBar tmpMB = tmpTopfrm.getJMenuBar();
			// A top frame without a bar falls back to the main window's bar; when neither has one
			// nothing happens.
			if(tmpMB == null) {
				tmpTopfrm = MainWin;
				tmpMB = MainWin.getJMenuBar();
				if(tmpMB==null) {
					return;
				}
			}
			tmpMB.removeAll();
			tmpMB.setVisible(false);
			// The JMenuBar stays attached but empty and hidden; setMenuBar(null) clears only the
			// AWT menu bar slot of the frame.
			tmpTopfrm.setMenuBar(null);
		}
	}

        /**
	 * Sets pvxRadio button to not checked state
	 * @param radCtl The radio button name to be unclicked
	 */
	public void radioButtonOff(String radCtl) {
		// The name has the form "Ctl<value>:<subId>", and the group is found under the part before
		// ':'. A ButtonGroup ignores requests to deselect its selected member, so the button is
		// removed, deselected and added back.
		if(highActiveCtrls.containsKey(radCtl) && (highActiveCtrls.get(radCtl)
		  instanceof JToggleButton)) {
			JToggleButton tRad = (JToggleButton)highActiveCtrls.get(radCtl);
			pvxButtonGroup tBGrp = (pvxButtonGroup)highActiveCtrls.get(radCtl
			  .substring(0, radCtl.indexOf(":")));
			tBGrp.remove(tRad);
			tRad.setSelected(false);
			tBGrp.add(tRad);
		} else {
			pvxHost.synCan(65);
		}
	}

	/**
	 * Enables an existing control
	 * @param ctrlN The control name
	 * @param enable A flag indicating whether it is to be enabled or not
	 * @param list The Hashtable that contains the control
	 */
	public void enableCtrl(String ctrlN, boolean enable, Hashtable list)
	  throws NullPointerException {
		// Each branch also makes text components editable or read-only to match the enabled state.
		if (list.containsKey(ctrlN)) {
			MainWin.highCanvas.speedVisible();
			PvxComponent cmp = ((PvxComponent)list.get(ctrlN));
			JScrollPane scrl;
			switch(cmp.getMajor()) {
			case 'L':
			case 'M':
			case 'G':
				if(cmp.getMajor() == 'l') {
					scrl = ((pvxVarListBox)list.get(ctrlN)).areaScrl1;
				} else {
					scrl = (JScrollPane)list.get(ctrlN);
				}
				// The view inside the scroll pane is enabled, not the pane itself.
				Component sobj = scrl.getViewport().getView();
				sobj.setEnabled(enable);
				if(sobj instanceof JTextComponent) {
					JTextComponent txtFld = (JTextComponent)sobj;
					txtFld.setEditable(enable);
				}
				break;
			case 'l':
				// Variable list boxes change only their text field.
				pvxSingleLine txtFld = ((pvxVarListBox)list.get(ctrlN))
				  .txtFld;
				txtFld.setEnabled(enable);
				txtFld.setEditable(enable);
				break;
			default:
				Object o = list.get(ctrlN);
				// A group enables or disables every member.
				if(o instanceof ButtonGroup) {
					ButtonGroup bg = (ButtonGroup)o;
					Enumeration bgi = bg.getElements();
					JToggleButton tsb = null;
					while(bgi.hasMoreElements()) {
						tsb = (JToggleButton)bgi.
						  nextElement();
						tsb.setEnabled(enable);
					}
				} else {
					Component sb = null;
					if(o instanceof JScrollPane) {
						JScrollPane scrlPane = (JScrollPane)o;
						sb = scrlPane.getViewport().getView();
					} else {
						sb = (JComponent)o;
					}
					sb.setEnabled(enable);
					if(sb instanceof JTextComponent) {
						JTextComponent pc = (JTextComponent)sb;
						pc.setEditable(enable);
					}
				}
				break;
			}
		}
	}

	/**
	 * Hides a control stored in the hashtable
	 * @param ctrlName the name used to access the control from the Hashtable
	 * @param list The Hashtable that contains the ctrlName
	 */
	public void hideCtrl(String ctrlName, Hashtable list)
	  throws NullPointerException{
		Object tmpBtn;
		tmpBtn = list.get(ctrlName);
		// A group hides every member; a name that is not in the table is ignored.
		if(tmpBtn instanceof ButtonGroup) {
			Enumeration bgi = ((ButtonGroup)tmpBtn).getElements();
			JToggleButton tsb = null;
			while(bgi.hasMoreElements()) {
				tsb = (JToggleButton)bgi.nextElement();
				tsb.setVisible(false);
			}

		} else if(list.containsKey(ctrlName)) {
			((JComponent)list.get(ctrlName)).setVisible(false);
		}
	}

        /**
	 * Shows a control stored in the Hashtable
	 * @param ctrlName The name used to access the desired control
	 * @param list The Hashtable to search.  Can be high or low
	 */
	public void showCtrl(String ctrlName, Hashtable list)
	  throws NullPointerException{
		Object tmpBtn;
		tmpBtn = list.get(ctrlName);
		// A group shows every member; a name that is not in the table is ignored.
		if(tmpBtn instanceof ButtonGroup) {
			Enumeration bgi = ((ButtonGroup)tmpBtn).getElements();
			JToggleButton tsb = null;
			while(bgi.hasMoreElements()) {
				tsb = (JToggleButton)bgi.nextElement();
				tsb.setVisible(true);
			}

		} else if(list.containsKey(ctrlName)) {
			((JComponent)list.get(ctrlName)).setVisible(true);
		}
	}

	/**
	 * Gets the checkbox state of a named tristate control (a checkbox,
	 *  radio button group, tri-state button or a button's activated-by value)
	 * @param triCtl The control name
	 * @param list The list of controls it could reside in
	 * @return Returns the state byte[] or null if the control is not found
	 */
	public byte[] getTriState(String triCtl, Hashtable list) {
		byte[] triState = null;
		if(list.containsKey(triCtl)) {
			int maj;
			PvxComponent acmp = null;
			// A group has no major code of its own, so it takes the radio branch.
			if(list.get(triCtl) instanceof ButtonGroup) {
				maj = 'R';
			} else {
				acmp = (PvxComponent)list.get(triCtl);
				maj = acmp.getMajor();
			}
			switch(maj) {
			case 'B':
			case 'b':
				pvxButton but = (pvxButton) acmp;
				// Buttons return their activated-by string, encoded with the platform's default
				// charset.
				triState = but.getActivatedBy().getBytes();
				break;
			case 'T':
			case 't':
				pvxTriBtn tbtn = (pvxTriBtn)acmp;
				triState = tbtn.getTriState();
				break;
			case 'C':
			case 'c':
				pvxCheck check = (pvxCheck)acmp;
				triState = check.getChkState().getBytes();
				break;
			case 'R':
			case 'r':
				ButtonGroup list2;
				list2 = (ButtonGroup)list.get(triCtl);
				Enumeration bgi = list2.getElements();
				JToggleButton tsb = null;
				// Returns the state of the selected member; when no member is selected the result
				// stays null.
				while(bgi.hasMoreElements()) {
					tsb = (JToggleButton)bgi.nextElement();
					if(tsb.isSelected()) {
						if(tsb instanceof pvxRadio) {
							pvxRadio tmp = (pvxRadio)tsb;
							triState = tmp.getChkState();
						} else {
							pvxToggle tmp = (pvxToggle)tsb;
							triState = tmp.getChkState();
						}
					}
				}

				break;
			default:
				break;
			}
		} else {
			// Code 65 reports a name that is not in the table.
			pvxHost.synCan(65);
		}
		return triState;
	}
	
	/**
	 * Gets the text of a row in a list-like control
	 * @param ctrlN The control name
	 * @param row The 1-based row number
	 * @return The row text, or null if it could not be found
	 */
	public byte[] findInCtrl(String ctrlN, int row) throws NullPointerException {
		byte[] retStr = null;
		if(highActiveCtrls.containsKey(ctrlN)) {
			PvxComponent cp = (PvxComponent)highActiveCtrls.get(ctrlN);
			switch(cp.getMajor()) {
			case 'D':
				pvxDropBox dBox = (pvxDropBox)highActiveCtrls.get(ctrlN);
				// Rows are 1-based: row 3 reads index 2, and a row past the last item reports code
				// 11.
				row--;
				if(dBox.getItemCount() > row) {
					retStr = JavXUtil.getBytes(dBox.getItemAt(row).toString());
				} else {
					pvxHost.synCan(11);
				}
				break;
			case 'G':
			case '~':
				// Tables are stored as scroll panes, and findTxt receives the row as given.
				JScrollPane sPane = (JScrollPane)highActiveCtrls.get(ctrlN);
				pvxTable table = (pvxTable)sPane.getViewport().getView();
				retStr = table.findTxt(row);
				break;
			case 'L':
			case 'l':
				if(cp.getMajor() == 'l') {
					// Variable list boxes keep their list inside areaScrl1 instead of being stored
					// as a scroll pane.
					sPane = ((pvxVarListBox)
					  highActiveCtrls.get(ctrlN)).areaScrl1;
				} else {
					sPane = (JScrollPane)
					  highActiveCtrls.get(ctrlN);
				}
				// The list model must be a DefaultListModel.
				pvxListBox list = (pvxListBox)sPane.
				  getViewport().getView();
				DefaultListModel dlModel = 
				  (DefaultListModel)list.getModel();
				row--;
				if(dlModel.getSize() > row) {
					retStr = JavXUtil.getBytes(dlModel.getElementAt(row).
					  toString());

				} else {
					pvxHost.synCan(11);
				}
				break;
			case 'e':
				sPane =(JScrollPane) highActiveCtrls.get(ctrlN);
				pvxTree strTree = (pvxTree)sPane.
				  getViewport().getView();
				retStr = strTree.findTxt(row);
				break;
			}
		} else {
			pvxHost.synCan(65);
		}
		return retStr;

	}

	/**
	 * Reads a text control from the high list
	 * @param ctrlName The text control to be read
	 * @return A byte[] with the control text or selection, or null
	 */
	public byte[] readTxtCtrl(String ctrlName) throws NullPointerException {
		byte[] txtBytes = null;
		if(highActiveCtrls.containsKey(ctrlName)) {
			// resolveScrollPane unwraps a stored scroll pane so the switch sees the inner
			// control's major code.
			PvxComponent cmp = resolveScrollPane(ctrlName,highActiveCtrls);
			switch(cmp.getMajor()) {
			case 'D':
				pvxDropBox dBox = (pvxDropBox)cmp;
				if(dBox.getSelectedItem() != null) {
					// A drop box without a selection reports code 11 and returns null.
					txtBytes = dBox.getPvxSelectedItem();;
				} else {
					pvxHost.synCan(11);
				}
				break;
			case 'H':
				pvxHtmlLine hLine = (pvxHtmlLine)cmp;
				txtBytes = hLine.getPvxText();
				break;
			case 'G':
			case '~':
				pvxTable log = (pvxTable)cmp;
				txtBytes = log.getSelectTxt();
				break;
			case 'M':
				pvxMultiLine mLine = (pvxMultiLine)cmp;
				txtBytes = mLine.getPvxText();
				break;
			case 'P':
				pvxPassLine pLine = (pvxPassLine)cmp;
				txtBytes = pLine.getPvxText();
				break;
			case 'L':
				pvxListBox uList = (pvxListBox)cmp;
				txtBytes = uList.getMultiSelValBytes();
				break;
			case 'e':
				pvxTree tree = (pvxTree)cmp;
				// Passes -1 to the tree's getSelectTxt.
				txtBytes = tree.getSelectTxt(-1);
				break;
			case 'l':
				txtBytes = ((pvxVarListBox)highActiveCtrls.get(ctrlName)).
				  txtFld.getPvxText();
				break;
			case 'S':
				pvxSingleLine sLine = (pvxSingleLine)cmp;
				txtBytes = sLine.getPvxText();
				break;
			}
		} else {
			// "ctl0", in any case, returns the top frame's title when no control has that name:
			// three header bytes 0, 255, 255 and then the low byte of each character, so "Main"
			// gives 7 bytes.
			if(ctrlName.equalsIgnoreCase("ctl0")){
				JFrame mf = (JFrame)(MainWin.highCanvas.getTopFrame());
				if(mf != null) {
					String str = mf.getTitle();
					int strLen = str.length();
					txtBytes = new byte[strLen + 3];
					txtBytes[0] = (byte)0;
					txtBytes[1] = (byte)255;
					txtBytes[2] = (byte)255;
					for(int i=0; i<strLen; i++) {
						txtBytes[i+3] = (byte)str.charAt(i);
					}
				}
			}else {
				pvxHost.synCan(65);
			}
		} 
		return txtBytes;
	}

        /**
	 * Reads the raw bytes from a control
	 * @param ctrlName The name of the control to be read from
	 * @param list The HashTable that contains the control
	 * @return A byte[] with the raw bytes of whatever is selected
	 */
	public byte[] readTxtCtrlBytes(String ctrlName, Hashtable list)
	  throws NullPointerException {
		// Returns three zero bytes when the name is unknown or the control type has no raw row.
		byte[] txtBytes = new byte[3];
		if(list.containsKey(ctrlName)) {
			PvxComponent cmp = resolveScrollPane(ctrlName, list);
			switch(cmp.getMajor()) {
			case 'G':
			case '~':
				pvxTable log = (pvxTable)cmp;
				txtBytes = log.getSelectedPvxRow();
				break;
			case 'D':
				pvxDropBox dBox = (pvxDropBox)cmp;
				txtBytes = dBox.getSelectedPvxRow();
				break;
			case 'L':
			case 'l':
				// A variable list box reads from the list inside areaScrl1.
				if(cmp instanceof pvxVarListBox) {
					cmp = (PvxComponent)((pvxVarListBox)list.get(ctrlName)).
					  areaScrl1.getViewport().getView();
				}	
				pvxListBox uList = (pvxListBox)cmp;
				txtBytes = uList.getSelectPvxRow();
				break;
			case 'e':
				pvxTree tree = (pvxTree)cmp;
				txtBytes = tree.getSelectedPvxRow();
				break;
			}
		} else {
			pvxHost.synCan(65);
		}
		return txtBytes;
	}

	private static final PvxComponent resolveScrollPane(String ctrlName, Hashtable list) {
		// Scroll panes are stored as PvxComponent objects, and their views must be PvxComponent
		// objects too.
		PvxComponent cmp = (PvxComponent)list.get(ctrlName);
		if(cmp instanceof JScrollPane) {
			cmp = (PvxComponent)((JScrollPane)cmp).getViewport().getView();
		}
		return cmp;
	}

	/**
	 * Loads a list-like control with text
	 * @param ldBytes A byte[] with the selected row and the new text of the control
	 * @param ctrlName The name of the control to alter
	 */
	public void loadTxtCtrl(final byte[] ldBytes, String ctrlName)
	  throws NullPointerException, ArrayIndexOutOfBoundsException {
		String strLoad;
		// Bytes 2-3 give the row to select. Grids read one more value from bytes 4-5 and their
		// text from byte 6; all other controls read their text from byte 4.
		int selRow = JavXUtil.byteToInt(ldBytes[2], ldBytes[3]);
		if(highActiveCtrls.containsKey(ctrlName)) {
			PvxComponent cmp = (PvxComponent)highActiveCtrls.get(ctrlName);
			if(cmp instanceof pvxScrollPane) {
				cmp = (PvxComponent)((JScrollPane)cmp).getViewport().getView();
			}
			if(cmp instanceof pvxVarListBox) {
				cmp = ((pvxVarListBox)cmp).getListBox();
			}
			// A list control that is not already loading has load called first with the current
			// canvas.
			if(cmp instanceof SwingListTextComponent && !((SwingListTextComponent)cmp).isLoading()) {
				((SwingListTextComponent)cmp).load((JavXTextPlane)getHighCanvas());
			}
			byte aChar = cmp.getMajor();
			switch(aChar) {
			case 'G':
				strLoad = JavXUtil.arrayToString(ldBytes, 6);
				((PvxGrid)cmp).loadXTxt(strLoad, selRow, JavXUtil.byteToInt(ldBytes[4], ldBytes[5]));
				break;
			default:
				strLoad = JavXUtil.arrayToString(ldBytes, 4);
				break;
			}
			switch(aChar) {
			case 'G':
				// already loaded above
				break;
			case 'D':
				pvxDropBox dBox = (pvxDropBox)highActiveCtrls.get(ctrlName);
				dBox.loadTxt(strLoad, selRow);
				break;
			case 'l':
			case 'L':
				((pvxListBox)cmp).loadTxt(strLoad, selRow);
				break;
			case 'e':
				pvxTree tree = (pvxTree)cmp;
				// Trees get the row minus one.
				tree.loadTxt(strLoad, selRow-1);
				break;
			case '~':
				// A row of -1 is passed to tables as -3.
				if(selRow == -1) {
					selRow = -3;
				}
				((pvxTable)cmp).loadTxt(strLoad, selRow);
				break;
			default:
				break;
			}
		} else {
			pvxHost.synCan(65);
		}
	}

	/**
	 * Writes a value to a control or selects an entry in it
	 * @param writeBytes A byte[] with the row to select (bytes 2 and 3,
	 *  -1 to select by value) followed by the text
	 * @param iTxtLoc The name of the control to be written
	 */
	public void writeTxtCtrl(byte[] writeBytes, String iTxtLoc)
	  throws NullPointerException {
		// When byte 2 is 255 the control selects the entry equal to the text; otherwise bytes 2-3
		// give a 1-based row. Text controls ignore the row and take the text from byte 4.
		pvxTable pvXTable;
		String strLoad;
		if(highActiveCtrls.containsKey(iTxtLoc)) {
			PvxComponent cmp = (PvxComponent)highActiveCtrls.get(iTxtLoc);
			byte aChar = cmp.getMajor();
			strLoad = JavXUtil.arrayToString(writeBytes, 4);
			switch(aChar) {
			case 'G':
			case '~':
				pvXTable = (pvxTable)
				  ((JScrollPane)highActiveCtrls.get(iTxtLoc)).
				  getViewport().getView();
				if(writeBytes[2] == (byte)255) {
					pvXTable.setSelectedVal(strLoad);
				} else {
					int selRow = JavXUtil.byteToInt(writeBytes[2],
					  writeBytes[3]);
					selRow--;
					int tabRowCnt = pvXTable.getRowCount();
					// An empty table is left unchanged, a row past the end reports code 11, and a
					// single-selection table replaces its selection while other tables add the row
					// to it.
					if(tabRowCnt == 0) {
						break;
					}
					if(selRow < tabRowCnt) {
						if(pvXTable.getSelectionModel()
						  .getSelectionMode() == DefaultListSelectionModel.SINGLE_SELECTION) {
							pvXTable.
							  setRowSelectionInterval(selRow, selRow);
						} else {
							pvXTable.
							  addRowSelectionInterval(selRow, selRow);
						}
					} else {
						pvxHost.synCan(11);
					}
				}
				break;
			case 'L':
				JScrollPane scrPane = (JScrollPane)highActiveCtrls.get(iTxtLoc);
				pvxListBox tmpListBox = (pvxListBox)scrPane.getViewport()
				  .getView();
				if(writeBytes[2] == (byte)255) {
					tmpListBox.setSelectedPvxValue(strLoad);
				} else {
					if(tmpListBox.getModel().getSize() == 0) {
						break;
					}
					int tmIntVal = JavXUtil.byteToInt(writeBytes[2],
					  writeBytes[3]);
					tmIntVal--;
					// Row 0 clears the list selection.
					if(tmIntVal == -1) {
						tmpListBox.clearSelection();
					} else {
						if(tmpListBox.getSelectionMode() ==
						  DefaultListSelectionModel.SINGLE_SELECTION) {
							tmpListBox.setSelectedIndex(tmIntVal);
						} else {
							tmpListBox.addSelectionInterval(tmIntVal,
							  tmIntVal);
						}
					}
				}
				break;
			case 'e':
				pvxTree tmpTree = (pvxTree)((JScrollPane)highActiveCtrls.get(iTxtLoc))
				  .getViewport().getView();
				if(writeBytes[2] == (byte)255) {
					tmpTree.setSelectedVal(strLoad);
				} else {
					int tIntVal = JavXUtil.byteToInt(writeBytes[2],
					  writeBytes[3]);
					// Trees are passed the row minus one.
					tmpTree.setSelectionRow(--tIntVal);
				}
				tmpTree.repaint();
				break;
			case 'M':
				           // the scroller has to be stripped away
				pvxMultiLine taPane = (pvxMultiLine)((JScrollPane)highActiveCtrls.get(iTxtLoc))
				  .getViewport().getView();
				taPane.setText(strLoad);
				break;
			case 'S':
				pvxSingleLine tfPane = (pvxSingleLine)highActiveCtrls.get(iTxtLoc);
				tfPane.setPvxText(strLoad);
				break;
			case 'l':
				((pvxVarListBox)highActiveCtrls.get(iTxtLoc)).txtFld.setPvxText(strLoad);
				break;
			case 'D':
				pvxDropBox ddPane = (pvxDropBox)highActiveCtrls.get(iTxtLoc);
			
				if(writeBytes[2] == (byte)255) {
					ddPane.setPvxSelectedItem(strLoad);
				} else {
					int tmIntVal = JavXUtil.byteToInt(writeBytes[2], 
					  writeBytes[3]);
					// An empty drop box is left unchanged.
					if(ddPane.getModel().getSize() == 0) {
						break;
					}
					tmIntVal--; // index position adjustment
					ddPane.setPvxSelectedIndex(tmIntVal);
				}
				break;
                         case 'P':
				JTextComponent pfPane = (JTextComponent)highActiveCtrls.get(iTxtLoc);
				pfPane.setText(strLoad);
				break;
			case 'H':
				pvxHtmlLine tDPane = (pvxHtmlLine)((JScrollPane)highActiveCtrls
				.get(iTxtLoc)).getViewport().getView();
				
				// The HTML line is cleared before the new text is set.
				tDPane.setText("");
				tDPane.setText(strLoad);
				break;
			}
		} else {
			pvxHost.synCan(65);
		}
	}


    /**** Set a control's locked state ****/
    public void lockCtrl (String ctlName, Hashtable table, boolean lockState)
            throws NullPointerException {
        // lockState is passed straight to setEditable, so true leaves the control editable.
        // Controls that are not text components throw ClassCastException, which is caught, so they
        // are left unchanged.
        if (table.containsKey(ctlName)) {
            PvxComponent tmpCtl = (PvxComponent) table.get(ctlName);
            switch (tmpCtl.getMajor()) {
                case 'M':                  // multi-line edit.
                    ((pvxMultiLine) ((JScrollPane) table.get(ctlName))
                            .getViewport().getView()).
                            setEditable(lockState);
                    break;
                case 'l':                  // list box.
                    ((pvxVarListBox) table.get(ctlName)).txtFld.
                            setEditable(lockState);
                    break;
                default:
                    try {
                        ((JTextComponent) table.get(ctlName)).
                                setEditable(lockState);
                    } catch (ClassCastException e) {
                    }
            }
        } else {
            pvxHost.synCan(65);
        }
    } /**** lockCtrl ****/

    /**** Set flag of control ****/
    public void setFocusFlag (String ctlName, int flagVal) {
        // A scroll pane passes the flag to its view when the view is a PvxComponent.
        PvxComponent tmpCtl =
                (PvxComponent) highActiveCtrls.get(ctlName);
        if (tmpCtl instanceof JScrollPane) {
            Component view = ((JScrollPane) tmpCtl).getViewport().getView();
            if (view instanceof PvxComponent)
                tmpCtl = (PvxComponent) view;
        }
        tmpCtl.setFocusVal(flagVal);
    }

    /**** Grid row/column update ****/
    public void gridAdd (String ctlName, Hashtable table, int selCode, int keyCode)
            throws NullPointerException {
        // Grids are stored as scroll panes, so the grid is taken from the viewport; a missing name
        // is printed and reported as code 65.
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.AddRwCl(selCode, keyCode);
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    } /**** gridAdd ****/

    /**** Grid row/column removal ****/
    public void gridDel (String ctlName, Hashtable table,
                         int selCode, int keyCode)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            //Table
            if ((selCode == 0) && (keyCode == 0)) {
                removeCtrl(ctlName, MainWin.highWindow);
            } else { //Column or Row or Cell.
                grid.delRwCl(selCode, keyCode);
            }
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    } /**** gridDel ****/

    /**** Clear up specified grid cells ****/
    public void gridClear (String ctlName, Hashtable table, int x1, int y1, int x2,
                           int y2) throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            // The two corner pairs are passed to the grid unchanged.
            grid.clearRwCl(x1, y1, x2, y2);
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    } /**** gridClear ****/

    /**** Remove specified control ****/
    public void removeCtrl (String ctrlName, PvxWindow window) {
        // The superclass runs first. A null window means a global control, removed from
        // globalCtrls and from the main window's layered pane.
        super.removeCtrl(ctrlName, window);

        Hashtable activeCtls;
        Container tmpContainer;
        if (window != null) {
            activeCtls = window.getActiveCtrls();
            tmpContainer = window.getPvxCompContainer();
        } else {
            activeCtls = globalCtrls;
            tmpContainer = MainWin.getRootPane().getLayeredPane();
        }

        if (activeCtls.containsKey(ctrlName)) {
            PvxComponent tmpPvxCtl = (PvxComponent) activeCtls.get(ctrlName);
            Component tmpComponent = null;
            switch (tmpPvxCtl.getMajor()) {
                // Tables and grids are stored as scroll panes: the pane is hidden and removed, its
                // table cleared with setToNull, and the view detached from the viewport.
                case '1':
                case 'G':                  // grid.
                case '~':
                    if (tmpPvxCtl instanceof pvxScrollPane) {
                        pvxScrollPane scrlPane = (pvxScrollPane) tmpPvxCtl;
                        scrlPane.setVisible(false);
                        activeCtls.remove(ctrlName);
                        tmpContainer.remove(scrlPane);
                        pvxTable table = (pvxTable) scrlPane.getViewport().getView();
                        table.setToNull();
                        scrlPane.getViewport().setView(null);
                        tmpComponent = table;
                    }
                    break;
                case 'R':                  // radio button.
                case 'r':                  // toggle button.
                    // A radio or toggle must be named as "Ctl<value>:<subId>"; a bare group name
                    // reports code 26.
                    if (ctrlName.indexOf(":") == -1) {
                        pvxHost.synCan(26);
                        return;
                    }
                    String name = "Ctl";
                    JToggleButton tmpBtn = (JToggleButton) activeCtls.get(ctrlName);
                    tmpBtn.setVisible(false);
                    name += (tmpPvxCtl instanceof pvxRadio) ?
                            Integer.toString((((pvxRadio) tmpBtn).ctlValue)) :
                            Integer.toString((((pvxToggle) tmpBtn).ctlValue));

                    ButtonGroup tmpBG = (ButtonGroup) activeCtls.get(name);
                    tmpBG.remove(tmpBtn);
                    activeCtls.remove(ctrlName);
                    // The group entry is removed with its last member.
                    if (tmpBG.getElements().hasMoreElements() == false)
                        activeCtls.remove(name);

                    if (tmpBtn == getHighCtrl())
                        setHighCtrl(null);
                    tmpContainer.remove(tmpBtn);
                    tmpComponent = tmpBtn;
                    break;
                case '-':
                case '|':
                    //Shrink the window when its own scroll bar is removed.
                    if (((pvxScroll) tmpPvxCtl).windowScroll) {
                        // A window-level horizontal bar gives back one line of height; a vertical
                        // one gives back w + 7 pixels of width. The branch then falls through to
                        // the default removal.
                        if (tmpPvxCtl.getMajor() == '-') {
                            MainWin.highWindow.addToHeight(-1 * MainWin.highCanvas.fntHLine);
                            MainWin.highWindow.setScrllHeight(false);
                        } else {
                            MainWin.highWindow.addToWidth(-1 * (MainWin.highCanvas.w + 7));
                            MainWin.highWindow.setScrllWidth(false);
                        }
                    }
                    // fall through
                default:
                    tmpComponent = (Component) activeCtls.get(ctrlName);
                    tmpComponent.setVisible(false);
                    activeCtls.remove(ctrlName);
                    tmpContainer.remove(tmpComponent);
            }
            // The high control is cleared when it was the removed component.
            if (getHighCtrl() == tmpComponent)
                setHighCtrl(null);
        } else {
            pvxHost.synCan(65);
        }
    }

    /**** gridRead ****/
    public byte[] gridRead (byte[] ctlIdBytes, Hashtable table) {
        // Bytes 0-1 give the grid id and byte 2 the mode: 'N' reads the next record and ' ' the
        // current one; any other mode reports code 98.
        String ctlName = new StringBuffer("Ctl").
                append(Integer.toString(JavXUtil.byteToInt(ctlIdBytes[0],
                        ctlIdBytes[1]))).toString();
        byte[] rsltBytes = null;
        if (table.containsKey(ctlName)) {
            byte mode = ctlIdBytes[2];
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            switch (mode) {
                case 'N':        // NextCurRec.
                    rsltBytes = grid.XReadNext();
                    break;
                case ' ':        // ReadThisCurRec.
                    rsltBytes = grid.XRead();
                    break;
                default:
                    pvxHost.synCan(98);
            }
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
        return rsltBytes;
    } /**** gridRead ****/

    /**** Grid row/column lock/unlock ****/
    public void gridLock (String ctlName, Hashtable table, int selCode,
                          int keyCode, boolean lockState) throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.lockCells(selCode, keyCode, lockState);
        } else {
            System.out.println("Not a grid");
            pvxHost.synCan(65);
        }
    }  /**** gridLock ****/

    /**** Handle data request ****/
    public void gridWrite (byte[] ctrlNameBytes, Hashtable table) {
        // Bytes 2-3 give the row, bytes 4-5 the column, and the text to write starts at byte 6.
        String ctlName = new StringBuffer("Ctl").
                append(Integer.toString(JavXUtil.byteToInt(ctrlNameBytes[0],
                        ctrlNameBytes[1]))).toString();
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            int rwval = JavXUtil.byteToInt(ctrlNameBytes[2], ctrlNameBytes[3]),
                    col = JavXUtil.byteToInt(ctrlNameBytes[4], ctrlNameBytes[5]);
            String data = JavXUtil.arrayToString(ctrlNameBytes, 6);
            grid.XWrite(rwval, col, data);
        } else {
            pvxHost.synCan(65);
        }
    } /**** gridWrite ****/

    /**** Grid row/column locate ****/
    public byte[] gridSelect (byte[] ctlIdBytes, Hashtable table) {
        String ctlName = new StringBuffer("Ctl").
                append(Integer.toString(JavXUtil.byteToInt(ctlIdBytes[0],
                        ctlIdBytes[1]))).toString();
        byte[] rsltBytes = null;
        if (table.containsKey(ctlName)) {
            byte mode = ctlIdBytes[2];
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            // 'N' reads the next selected record, ' ' moves to the cell given by four two-byte
            // values in bytes 3-10, 'r' resets the selection and 'R' reads the current record; any
            // other mode reports code 98.
            switch (mode) {
                case 'N':        // NextCurRec.
                    rsltBytes = grid.SelectReadNext();
                    break;
                case ' ':        // GotoHighlightCurRec.
                    grid.gotoCell(JavXUtil.byteToInt(ctlIdBytes[3], ctlIdBytes[4]),
                            JavXUtil.byteToInt(ctlIdBytes[5], ctlIdBytes[6]), false,
                            JavXUtil.byteToInt(ctlIdBytes[7], ctlIdBytes[8]),
                            JavXUtil.byteToInt(ctlIdBytes[9], ctlIdBytes[10]));
                    break;
                case 'r':        // Reset selection.
                    grid.XSelectReset();
                    break;
                case 'R':        // ReadThisRecord.
                    rsltBytes = grid.SelectRead();
                    break;
                default:
                    pvxHost.synCan(98);
            }
        } else {
            pvxHost.synCan(65);
        }
        return rsltBytes;
    } /**** gridSelect ****/

    /**** Find records and move to first match ****/
    public byte[] gridFind (String ctlName, Hashtable table, int selCode, int keyCode)
            throws NullPointerException {
        byte[] rsltBytes = null;
        // Selection and key codes of 0 report code 60 and return null.
        if ((selCode == 0) && (keyCode == 0)) {
            pvxHost.synCan(60);
        } else if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            rsltBytes = grid.XFind(selCode, keyCode);
        } else {
            pvxHost.synCan(65);
        }

        return rsltBytes;
    } /**** gridFind ****/

    /**** Goto control ****/
    public void gridGoto (String ctlName, Hashtable table, int selCode, int keyCode)
            throws NullPointerException {
        // Codes of 0 move the focus to the grid control itself through gotoCtrl.
        if ((selCode == 0) && (keyCode == 0)) {
            gotoCtrl(ctlName, table);
        } else if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            grid.gotoCell(selCode, keyCode, true);
        } else {
            pvxHost.synCan(65);
        }
    } /**** gridGoto ****/

    /**** Get current auto state ****/
    public void gridAuto (String ctlName, Hashtable table)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxGrid grid = (PvxGrid) ((JScrollPane) table.get(ctlName))
                    .getViewport().getView();
            // Turns auto mode on whatever its previous state.
            grid.setAuto(true);
        } else {
            pvxHost.synCan(65);
        }
    } /**** gridAuto ****/

    /**** Get top frame of component ****/
    public JFrame getTopFrame (Component topLevel) {
        JFrame tmpFrame = null;
        if (topLevel != null) {
            Container parent = topLevel.getParent();

            // Walks up the parent chain and stops at the first JFrame or JApplet; an applet or a
            // component without a frame gives null.
            while (!(parent instanceof JFrame) &&
                    !(parent instanceof JApplet) &&
                    parent != null) {
                parent = parent.getParent();
            }
            if (parent instanceof JFrame) {
                tmpFrame = (JFrame) parent;
            } else {
                tmpFrame = null;
            }
        }
        return tmpFrame;
    } /*****getTopFrame*****/

    /**** Goto control ****/
    public void gotoCtrl (String ctlName, Hashtable table)
            throws NullPointerException {
        if (table.containsKey(ctlName)) {
            PvxComponent tmpCtl = (PvxComponent) table.get(ctlName);
            Object tmpCtlObj = null;
            if (tmpCtl instanceof JComponent) {
                // A control that already has the focus is left as it is, and a disabled or hidden
                // one reports code 13.
                if (((JComponent) tmpCtl).hasFocus()) {
                    return;
                }
                JComponent tmpComp = (JComponent) tmpCtl;
                if (!tmpComp.isEnabled() || !tmpComp.isVisible()) {
                    pvxHost.synCan(13);
                    return;
                }
                tmpComp.setRequestFocusEnabled(true);
            }
            switch (tmpCtl.getMajor()) {
                case 'D':                  // dropbox.
                    ((pvxDropBox) table.get(ctlName)).requestFocus();
                    break;
                case 'G':                  // grid.
                    ((PvxGrid) ((JScrollPane) table.get(ctlName)).
                            getViewport().getView()).gotoCell(false);
                    break;
                case 'l':                  // list box.
                    ((pvxVarListBox) table.get(ctlName)).txtFld.requestFocus();
                    break;
                case 'R':                  // radio button.
                case 'r':                  // toggle button.
                    boolean hasFocus,
                            enbVis = false;
                    // A bare group name moves the focus to the group. When the first member is a
                    // radio with a focus value under 32000 and no member has the focus, four bytes
                    // are sent to the host first: 0, 128 and the value's two bytes, so 300 gives
                    // 0, 128, 1, 44. The first member then gets the focus.
                    if (ctlName.indexOf(':') == -1) {
                        pvxButtonGroup pvxBG = (pvxButtonGroup) table.get(ctlName);
                        Enumeration e = pvxBG.getElements();
                        int curCtlVal = 0;
                        JToggleButton link = (JToggleButton) e.nextElement();
                        if (link instanceof pvxRadio) {
                            curCtlVal = ((pvxRadio) link).focusValue;
                        }
                        if (curCtlVal < 32000) {
                            e = pvxBG.getElements();
                            hasFocus = false;
                            while (e.hasMoreElements()) {
                                link = (JToggleButton) e.nextElement();
                                hasFocus = link.hasFocus();
                                if (link.isEnabled() && link.isVisible()) {
                                    enbVis = true;
                                }
                                if (hasFocus) {
                                    break;
                                }
                            }    // while

                            // A group without any enabled and visible member reports code 13.
                            if (!enbVis) {
                                pvxHost.synCan(13);
                                return;
                            }
                            if (!hasFocus) {
                                pvxHost.write(0);
                                pvxHost.write((byte) 128);
                                pvxHost.write((byte) ((curCtlVal >> 8) & 0xff));
                                pvxHost.write((byte) curCtlVal);
                                pvxHost.writeflush();
                            }
                        }
                        ((JToggleButton) pvxBG.getElements().nextElement()).
                                requestFocus();
                        break;
                    }
                    // fall through
                default:
                    try {
                        tmpCtlObj = table.get(ctlName);
                        if (tmpCtlObj instanceof JScrollPane) {
                            ((JScrollPane) tmpCtlObj).getViewport().getView().
                                    requestFocus();
                        } else {
                            ((JComponent) tmpCtlObj).requestFocus();
                            // Single and password lines that are not in edit mode select all their
                            // text when they get the focus.
                            if ((tmpCtlObj instanceof pvxSingleLine) &&
                                    !((pvxSingleLine) tmpCtlObj).editMode) {
                                ((pvxSingleLine) tmpCtlObj).selectAll();
                            } //selectAll for PvxSingleLine
                            else if ((tmpCtlObj instanceof pvxPassLine) &&
                                    !((pvxPassLine) tmpCtlObj).editMode) {
                                ((pvxPassLine) tmpCtlObj).selectAll();
                            } //selectAll for pvxPassLine
                        } //Else- not JScrollPane... could be button
                    } catch (ClassCastException e) {
                        // A stored object that is not a component reports code 65.
                        pvxHost.synCan(65);
                    } //try
            } //switch

        } else {
            pvxHost.synCan(65);
        }
    } /**** gotoCtrl ****/

    public void focusUpdate (FocusEvent fe, PvxComponent pCom) {
        JavXTextPlane tmpCurCan = MainWin.highCanvas;
        String tmpNxtMess = pCom.getMessage();
        if (tmpNxtMess == null) {
            tmpNxtMess = "";
        }
        StatusBar statusB = tmpCurCan.statusBar;
        // On gaining focus, a control with a message shows it in the status bar and the previous
        // message is saved.
        if (pCom.hasFocus()) {
            if (tmpCurCan.statusBar != null) {
                if (!tmpNxtMess.equals("")) {
                    prevMess = statusB.getMessage();
                    statusB.setMessage(tmpNxtMess);
                }
            }
        }
        else {
            // Temporary focus loss, such as to a menu, keeps the message; permanent loss restores
            // the saved one.
            if (!fe.isTemporary()) {
                if ((statusB != null) && (!tmpNxtMess.equals(""))) {
                    statusB.setMessage(prevMess);
                }
                // A signal-only button stops requesting focus on mouse clicks after it loses the
                // focus.
                if ((pCom instanceof PvxButtonComponent) &&
                        (((PvxButtonComponent) pCom).getSignalOnly()) &&
                        (pCom instanceof JComponent)) {
                    ((JComponent) pCom).setRequestFocusEnabled(false);
                }
            } //If not temp
        }
        super.focusUpdate(fe, pCom);
    }

    /**** InvokeAndWait within AWT thread ****/
    public void invokeInEventQue (Runnable runnable) throws Exception {
        // Off the event dispatch thread, invokeAndWait blocks until the runnable has run; on that
        // thread the superclass decides how to run it.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeAndWait(runnable);
        } else {
            super.invokeInEventQue(runnable);
        }
    }

    public byte[] readMenuBar () {
        String tmpChsnMnuItm = MainWin.chosenMnuItm;
        byte[] rtnBytes = null;
        // The chosen item is returned upper-cased in the platform's default charset and then
        // cleared, so each choice is read once; no choice returns null.
        if (!tmpChsnMnuItm.equals("")) {
            rtnBytes = new byte[tmpChsnMnuItm.length()];
            rtnBytes = tmpChsnMnuItm.toUpperCase().getBytes();
            MainWin.chosenMnuItm = "";
        }
        return rtnBytes;
    }

    /** Get Container for current window */
    public Container getCurrentWindowContainer () {
        // Returns the main window's current desktop, which holds the windows rather than their
        // controls.
        return MainWin.highDesktop;
    }

    public PvxCanvas getHighCanvas () {
        return MainWin.highCanvas;
    }

    public boolean isSigned () {
        // True only when a security manager is installed and JavXUtil.checkTopLevelWindow passes;
        // without a security manager this returns false.
        boolean signed = false;
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            if (JavXUtil.checkTopLevelWindow(security)) {
                signed = true;
            }
        }
        return signed;
    }

    public boolean canAccessClipBoard () {
        // Without a security manager the clipboard is always allowed; a refused permission prints
        // a warning and returns false.
        boolean allowed = true;
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            try {
                security.checkPermission(new java.awt.AWTPermission("accessClipboard"));
            } catch (SecurityException ex) {
                String warning = new StringBuffer(
                        "SecurityException: Can't access the")
                        .append(" Clipboard").toString();
                System.out.println(warning);
                allowed = false;
            }
        }
        return allowed;
    }


    public void initSession (PvxWindow initialWindow) {
        // The platform flags follow the system look and feel's class name, not the look and feel
        // that is in use.
        if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
            windowPlaf = true;
        } else if (UIManager.getSystemLookAndFeelClassName().equals("com.apple.mrj.swing.MacLookAndFeel")) {
            macPlaf = true;
        }

        // The "loadexternalfonts" parameter is a comma list of names; each is looked up as a
        // class-path resource first and then as an address, loaded as TrueType and registered. A
        // font that fails is logged and the rest still load.
        if (JavXUtil.params.containsKey("loadexternalfonts")) {
            Font tmpF;
            String fontsToLoad = (String) JavXUtil.params.get("loadexternalfonts");
            StringTokenizer st = new StringTokenizer(fontsToLoad, ",");
            while (st.hasMoreTokens()) {
                String tmpS = st.nextToken();
                try {
                    URL tmpURL = getClass().getResource(tmpS);
                    if (tmpURL == null) {
                        tmpURL = new URL(tmpS);
                    }
                    InputStream instream = tmpURL.openStream();
                    tmpF = java.awt.Font.createFont(Font.TRUETYPE_FONT, instream);
                    tmpF = tmpF.deriveFont(Font.PLAIN, 22.0F);
                    java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(tmpF);
                    instream.close();
                    System.out.println("Loaded Font: " + tmpS);
                } catch (Exception ex) {
                    System.out.println("Error loading Font: " + tmpS);
                    System.out.println("Error Message: " + ex.getMessage());
                }
            }
        }
        // MainWin is created last, after the fonts are registered; pvxHost must be a
        // ConnectionControl.
        MainWin = new MainWindow(((SwingWindow) initialWindow), (ConnectionControl) pvxHost);
    }

    public void endSession (PvxWindow initialWindow) {
        // Closing order: hide the main window, close the window chain, then remove, detach and
        // dispose "Window1" before disposing the main window. ActiveWindows must still hold
        // "Window1".
        MainWin.setVisible(false);
        // close current PvxWindow and all other descendants.
        MainWin.destroyNxtWind(0xff);

        JavXInternalFrame tmpFrame =
                (JavXInternalFrame) ActiveWindows.get("Window1");
        ActiveWindows.remove("Window1");
        tmpFrame.getCanvas().removeAllListeners();
        tmpFrame.setVisible(false);
        tmpFrame.dispose();
        if (initialWindow != null) {
            initialWindow.getDeskTopContainer().remove(tmpFrame);
        }
        MainWin.dispose();
    }

    /**
     * Counts whole character cells in the visible area. An internal frame subtracts its left,
     * right and top insets. A top frame also subtracts a menu bar, a status bar and, for untrusted
     * windows, the applet warning bar. For example 800 - 8 = 792 pixels with a char width of 8
     * gives 99 columns.
     */
    public Point getViewableColumnsRow (PvxWindow pvxWindow) {
        int numCols = 0, numRows = 0;
        PvxCanvas tmpCan = getHighCanvas();
        Frame topFrame = tmpCan.getTopFrame();
        Insets insets;
        if (topFrame != null) {
            insets = topFrame.getInsets();
        } else {
            insets = new Insets(0, 0, 0, 0);
        }
        if (pvxWindow instanceof JavXInternalFrame) {
            int sCBO = 6;
            int sCBT = 18;

            JavXInternalFrame jInt = (JavXInternalFrame) pvxWindow;
            Insets jIntInsets = jInt.getInsets();

            int totX = jInt.getWidth() - (jIntInsets.left + jIntInsets.right);
            int totY = jInt.getHeight() - (jIntInsets.top);

            numCols = totX / tmpCan.getCharWidth();
            numRows = totY / tmpCan.getCharHeight();
        } else {
            if (topFrame != null) {
                int totX = topFrame.getWidth() - (insets.left + insets.right);
                int totY = topFrame.getHeight() - (insets.top);
                if (topFrame instanceof JavXDialogFrame) {
                    JavXDialogFrame tmpF = (JavXDialogFrame) topFrame;
                    if (tmpF.isDialWMnu()) {
                        totY -= tmpF.getJMenuBar().getHeight();
                    }
                    if (tmpF.statBar) {
                        totY -= tmpF.statusBar.getHeight();
                    }
                } else if (topFrame instanceof MainWindow) {
                    // menu bar is expressed in JavXUtil.MENUBAR_H
                    MainWindow mainF = (MainWindow) topFrame;
                    if (mainF.getMenuBar() != null) {
                        totY -= JavXUtil.MENUBAR_H;
                    }
                    if (mainF.statusBar != null) {
                        totY -= mainF.statusBar.getHeight();
                    }
                }
                //Subtract the applet warning bar of untrusted windows.
                SecurityManager sm = System.getSecurityManager();
                if (sm != null) {
                    if (!JavXUtil.checkTopLevelWindow(sm)) {
                        totY -= MainWindow.appletWarningBar;
                    }
                }

                numCols = totX / tmpCan.getCharWidth();
                numRows = totY / tmpCan.getCharHeight();
            }
        }
        return new Point(numCols, numRows);
    } // getViewableColumnsRow

    public Obj getObj (PvxComponent tmpObj, int flag) {
        PvxComponent c = null;
        // A group answers through its first member, and an open drop box popup sets bit 1 of the
        // flag before the superclass builds the object.
        if (tmpObj instanceof ButtonGroup) {
            ButtonGroup pbg = (ButtonGroup) tmpObj;
            Enumeration buttons = pbg.getElements();
            c = (PvxComponent) buttons.nextElement();
        } else {
            c = tmpObj;
            if (c instanceof pvxDropBox) {
                if (((pvxDropBox) c).isPopupVisible()) {
                    flag = flag | 1;
                }
            }
        }
        return super.getObj(c, flag);
    }

    public void displayLoginBox (UserLogin client, String error, String uid, String pwd) {
        // The login box object is created here; nothing keeps a reference to it.
        new loginBox(null, error, false, client, uid, pwd);
    }

    public int readScrollBar (PvxComponent pScroll, int newNum, int left, int right) {
        // Both scroll bar calls require a pvxScroll and pass the values through unchanged.
        return ((pvxScroll) pScroll).getPvxValue(newNum, left, right);
    }

    public void writeScrollBar (PvxComponent scrollCtrl, int newPos, int app_id) {
        ((pvxScroll) scrollCtrl).setPvxValue(newPos, app_id);
    }

    public void getURLResource (String replyData) throws Exception {
        // The text is an address optionally followed by "~" and a target; without '~' the target
        // is "_blank". A target starting with "[resource]" in any case marks a download, and its
        // first ten characters are removed.
        String urlStr = replyData;
        String lUrlStr = replyData.toLowerCase(JavXUtil.local);
        int winDlimIndex = replyData.indexOf('~');
        URL tmpURL;
        boolean resource = false;
        String target = "_blank";
        //_blank is default target.

        if (winDlimIndex != -1) {
            target = urlStr.substring(winDlimIndex + 1);
            urlStr = replyData.substring(0, winDlimIndex);
            if (lUrlStr.substring(winDlimIndex + 1).
                    startsWith("[resource]")) {
                target = target.substring(10);
                resource = true;
                System.out.println("target = " + target);
            }
        }
        // The address is parsed before any branch, so an invalid one throws MalformedURLException
        // to the caller.
        tmpURL = new URL(urlStr);
        if (JavXUtil.isApplet) {
            if (!resource) {
                ((Applet) ((ConnectionControl) pvxHost).applet).
                        getAppletContext().showDocument(tmpURL, target);
            } else {
                //Save the downloaded resource to the local file system, in the working directory.
                File dir = new File("").getCanonicalFile();
                // The name is resolved against the working directory, and a result outside it
                // throws IOException before anything is downloaded.
                File file = dir.toPath().resolve(target).toFile().getCanonicalFile();
                if (!file.toPath().startsWith(dir.toPath())) {
                    throw new IOException("Not in the working directory: " + target);
                }
                ((Component) getHighCanvas()).setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                DownloadResource mr = new DownloadResource(tmpURL);
                mr.download();
                mr.save(file);

                ((Component) getHighCanvas()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            } //else
        } //if
        else {
            // Outside an applet the address is passed to BrowserControl and the target is not
            // used.
            BrowserControl.displayURL(urlStr);
        }
    }

    public static final void pvxBitMapPosition (AbstractButton button, boolean textLeft) {
        // true puts the text left of the icon with the content aligned right; false does the
        // opposite.
        if (textLeft) { //Text left of bitmap
            button.setHorizontalTextPosition(SwingConstants.LEFT);
            button.setHorizontalAlignment(SwingConstants.RIGHT);
        } else { //Text right of bitmap
            button.setHorizontalTextPosition(SwingConstants.RIGHT);
            button.setHorizontalAlignment(SwingConstants.LEFT);
        }
    } //pvxBitMapPosition

    //Widen the icon/text gap to lay out the label within the button
    public static final void pvxTextIconLayout (AbstractButton button) {
        // Widens the gap between icon and text. Buttons without an icon are only handled when
        // their text is LEADING, and only check boxes and radio buttons then use the look and
        // feel's default icon.
        boolean noIcon = false;
        int acumGap;

        Icon theicon;
        if ((theicon = button.getIcon()) == null) {
            if (button.getHorizontalTextPosition() != SwingConstants.LEADING) {
                return;
            }
            if (button instanceof JCheckBox) {
                theicon = UIManager.getIcon("CheckBox.icon");
            } else if (button instanceof JRadioButton) {
                theicon = UIManager.getIcon("RadioButton.icon");
            }
            noIcon = true;
        }
        if (theicon == null) {
            return;
        }
        String label;
        if ((label = button.getText()).equals("")) {
            return;
        }

        Font font;
        if ((font = button.getFont()) == null) {
            return;
        }

        Insets margin;
        if ((margin = button.getMargin()) == null) {
            return;
        }

        FontMetrics fm = button.getFontMetrics(font);
        int w = button.getWidth();
        int lw = fm.stringWidth(label); //label pixels
        int iw = theicon.getIconWidth(); //icon pixels
        Insets iM = button.getInsets();
        int iSum = iM.left + iM.right, //sum of padding
                mSum = margin.left + margin.right;//sum of margins
        if (noIcon) {
            // Default check/radio icon: fill the remaining width.
            acumGap = w - (lw + iw) - (iSum + mSum);
        } else {
            // The text is centered on the button.
            acumGap = (w / 2) + (lw / 2) - (lw + iw);
        }
        // Without an own icon the gap fills the remaining width: w = 120, text 40, icon 13, insets
        // 2 + 2 and margins 2 + 2 give 120 - 53 - 8 = 59. With an icon the formula uses only half
        // the width and half the text width: w = 120, text 40 and icon 16 give 60 + 20 - 56 = 24.
        // Gaps of 0 or less leave the button unchanged.
        if (acumGap > 0) {
            button.setIconTextGap(acumGap);
        }
    } // pvxTextIconLayout  // class SwingGUIManager


    public java.awt.Image getSysImage(String key) {
        // Get a system icon and return as Image
        java.awt.Image image = null;
        String iconName = "";
        int keyLoc = key.indexOf('=');
        if (keyLoc > 0) {
            // indicates a filename was given (name=filename)
            String fileName = key.substring(keyLoc + 1);
            // "key=file" loads the file and installs it as the matching option-pane icon in
            // UIManager; the key compares case-sensitively, and an unknown key stores the icon
            // under an empty name.
            key = key.substring(0, keyLoc);
                // get image from file
            ImageIcon icon = new ImageIcon(pvxHost.uniGetImage(fileName, false));
                // set system icon to image
            if (key.equals("stop"))
                iconName = "OptionPane.errorIcon";
            else if (key.equals("question"))
                iconName = "OptionPane.questionIcon";
            else if (key.equals("exclamation"))
                iconName = "OptionPane.warningIcon";
            else if (key.equals("info"))
                iconName = "OptionPane.informationIcon";
            UIManager.put(iconName, icon);
            image = icon.getImage();
        }
        else {
             if (key.equals("stop"))
                iconName = "Error.gif";
            else if (key.equals("question"))
                iconName = "Question.gif";
            else if (key.equals("exclamation"))
                iconName = "Warn.gif";
            else if (key.equals("info"))
                iconName = "Inform.gif";

            // An unrecognised key leaves iconName empty, and a look and feel with no such icon next
            // to its class gives no resource, so null is returned.
            URL iconURL = UIManager.getLookAndFeel().getClass().getResource("icons/" + iconName);
            // Without '=' the icon is looked up as "icons/<name>" next to the look-and-feel class.
            if (iconName.length() > 0 && iconURL != null)
                image = new ImageIcon(iconURL).getImage();
        }
        return image;
    }
}
