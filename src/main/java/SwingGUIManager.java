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

public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

  /**
   * Must be set through setMainWindow before any window or widget call, since they all go through
   * it.
   */
  MainWindow MainWin;

   public SwingGUIManager(PvxHost host) {
       super(host);

       // Registers MenuCtl as a common property, handled by case 30 in setComponentPropertyValue.
       commonProps=commonProps+",MenuCtl,";

       comnProps.put("MENUCTL",new Integer(30));
   }

   PvxPopup popup = null;

   public void lostOwnership(Clipboard clip, Transferable trans) {
      System.out.println("Lost Clipboard ownership");
   }

   public void clipBoardWrite(byte[] data){

     if (canAccessClipBoard() ) {
       // The data starts with a two-byte length, and the text follows from offset 2. Newlines
       // become CRLF.
       int l = JavXUtil.byteToInt(data[0],data[1]) ;
       String d = JavXUtil.getString(data,2,l).replaceAll("\n","\r\n");
       StringSelection selection = new StringSelection(d);
       Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
     } else {
       notSupported();
     }
   }

   public byte[] clipBoardRead(){

     byte[] i = null;

     if (canAccessClipBoard() ) {
       Transferable clipboardContents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
       if ((clipboardContents != null) && (clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor))) {

         try {
           String content = (String)clipboardContents.getTransferData(DataFlavor.stringFlavor);
           // Newlines become CRLF in the bytes returned.
           content = content.replaceAll("\n","\r\n");
           i = JavXUtil.getBytes(content);
         }
         catch (Exception e){
           e.printStackTrace();
           // Returns null on failure, when the clipboard holds no string, or when access is not
           // allowed.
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
       MainWin.gotoWindow(winNumb);
   }

   public void selectWindow(PvxWindow newWin, boolean restoreOriginal){
     MainWin.selectWindow((SwingWindow)newWin, restoreOriginal);
   }

   public void addWindow(int x,
                         int y,
                         int w,
                         int h,
                         String windowName,
                         int dispMode,
                         int[] orgChar,
                         int[] scaChar,
                         boolean wMenu,
                         boolean Auto){

       MainWin.addWindow(x,y,w,h,windowName,dispMode,orgChar,scaChar,wMenu,Auto);
   }

   public void cloneHighWin(){
       MainWin.cloneHighWin();
   }


   public void destroyNxtWind(final int wndNum){
     MainWin.destroyNxtWind(wndNum);
   }


   public void moveWindow(int x, int y){
      MainWin.moveWindow(x,y);
   }

   public PvxWindow getHighWindow(){
      return MainWin.highWindow;
   }

   public void setHighWindow(PvxWindow newWin){
      // The window must be a SwingWindow, or the cast throws ClassCastException.
      MainWin.highWindow = (SwingWindow) newWin;
   }


   // Widgets Management..................................

   public void setMainWindow(MainWindow mainWin){
     this.MainWin  = mainWin;
   }

   public Window getMainWindow(){
      return MainWin;
   }
   public Container getCurrentComponentContainer(){
     // Requires a high window to be set.
     return getHighWindow().getPvxCompContainer();
   }

   public void setComponentPropertyValue(String prop, String val, Object thisObj, boolean broadCast){

       Component jc;

       String prop2=prop.toUpperCase(JavXUtil.local);

       // Some properties are common between all components
       // They are first treated at this level so we have a clean property
       // structure in the underlying stuff

       if (thisObj instanceof pvxButtonGroup){
	 pvxButtonGroup localtvxButtonGroup=(pvxButtonGroup)thisObj;
	 if (prop2.equals("ID")) {
	   localtvxButtonGroup.setCurId(JavXUtil.stringToInt(val));
	   return;
	 }
	 jc = getPvxButtonFromGroup(localtvxButtonGroup);
       } else {
	 jc = (Component)thisObj;
       }

       if (comnProps.containsKey(prop2)){
// Common properties are applied here and the component is revalidated after the switch. A code
// with no case below is ignored, but the component is still revalidated.
switch((Integer) comnProps.get(prop2))
 {
case 0:
 case 1:
   // background colour
   {
     String bc = val.toUpperCase(JavXUtil.local);


     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     if (jc instanceof PvxGrid) {
       if (bc.equals("DEFAULT") )
	 ((PvxGrid)jc).setXColour(textCtrlColor,true);
       else
	 ((PvxGrid)jc).setXColour(JavXUtil.getPvxColor(bc,true),true);

     }

     if (bc.equals("DEFAULT") ) {
       // "DEFAULT" gives buttons extendedScreenColours[15] and every other component
       // textCtrlColor.
       if (jc instanceof AbstractButton)
	 jc.setBackground(JavXUtil.extendedScreenColours[15]);
       else
	 jc.setBackground(textCtrlColor);
     }
     else
       jc.setBackground(JavXUtil.getPvxColor(bc,true));

   }
   break;

   case 2:
     // x position in character columns
     {
       Rectangle posp = jc.getBounds();
       // Columns times character width, e.g. 10.5 * 8 = 84 px, truncated.
       posp.x = (int) (Float.parseFloat(val) * MainWin.highCanvas.w);
       jc.setBounds(posp);
     }
     break;


   case 3:
     // width in character columns
     {
       Rectangle posp = jc.getBounds();
       posp.width = (int) (Float.parseFloat(val) * MainWin.highCanvas.w);
       jc.setBounds(posp);
     }
     break;

case 5:
  // enabled state
  {
    if (jc instanceof pvxScrollPane)
      jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

    // Any value that parses to 1, including "1.0", enables the component; anything else disables
    // it. Non-numeric text throws NumberFormatException.
    if (Float.parseFloat(val) == 1)
      jc.setEnabled(true);
    else
      jc.setEnabled(false);

  }
  break;


 case 9:
   // x position in pixels
   {
     Rectangle posp = jc.getBounds();
     posp.x = (int) Float.parseFloat(val);
     jc.setBounds(posp);
   }
   break;

 case 18:
   // width in pixels
   {
     Rectangle posp = jc.getBounds();
     posp.width = (int) Float.parseFloat(val);
     jc.setBounds(posp);
   }
   break;

 case 10:
   // y position in character lines
   {
     Rectangle posp = jc.getBounds();
     int menBarUp = 0;
     if (MainWin.highWindow.isDialWMnu()) menBarUp = JavXUtil.MENUBAR_H;
     // Lines times line height, shifted down by the menu bar height when the dialog has its own
     // menu, e.g. 2 * 16 + menu bar.
     posp.y = (int) (Float.parseFloat(val) * MainWin.highCanvas.fntHLine) + menBarUp;
     jc.setBounds(posp);
   }
   break;

 case 6:
   // height in pixels
   {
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

 case 13:
 case 14:
   // foreground colour
   {
     String bc = val.toUpperCase(JavXUtil.local);

     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     // Grids get the colour even for "DEFAULT", which is passed straight to getPvxColor.
     if (jc instanceof PvxGrid)
       ((PvxGrid)jc).setXColour(JavXUtil.getPvxColor(bc,false),false);

     if (bc.equals("DEFAULT") )
       jc.setForeground( SystemColor.textText);
     else {
       jc.setForeground(JavXUtil.getPvxColor(bc,false));
     }
   }
   break;

 case 15:
   // y position in pixels
   {
     Rectangle posp = jc.getBounds();
     posp.y = (int) Float.parseFloat(val);
     jc.setBounds(posp);
   }
   break;

 case 16:
   // text / value
   {

     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     if (jc instanceof pvxButton) {
       pvxHost.synCan(88);
     } else{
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

 case 17:
   // visibility
   {
     if (Float.parseFloat(val) == 1)
       jc.setVisible(true);
     else
       jc.setVisible(false);
   }
   break;


 case 8:
   // mnemonic
   {
     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     if (jc instanceof AbstractButton) {
       ((AbstractButton)jc).setMnemonic(val.charAt(0));
     }
   }
   break;

 case 19:
   // auto mode of text components
   {

     if (jc instanceof pvxScrollPane)
       jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

     if (jc instanceof PvxTextComponent ){
       boolean auto = false;
       // Any nonzero integer turns auto mode on.
       if (Integer.parseInt(val) != 0) auto = true;
       ((PvxTextComponent)jc).setAuto(auto);
     } else{

       pvxHost.synCan(88);

     }
   }
   break;



 case 11:
   // height in character lines, or row count of drop boxes
   {

     if (jc instanceof pvxDropBox){
       ((pvxDropBox)jc).setMaximumRowCount(1);
       ((pvxDropBox)jc).setMaximumRowCount((int) Float.parseFloat(val));
     } else {
       if (!(jc instanceof JTextField)){
	 Rectangle posp = jc.getBounds();
         // Lines times line height, e.g. 4 * 16 = 64 px, plus the scroll pane border's top and
         // bottom insets. Text fields keep their height.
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



 case 27:
   // end of message
   {

     if (jc instanceof PvxComponent)
       ((PvxComponent) jc).setEOM((byte) Byte.parseByte(val));
   }
   break;

 case 28:
   // tool tip
   {

     if (jc instanceof JComponent){
       ((JComponent)jc).setToolTipText(val);
       // A scroll pane's view gets the same tool tip, so it shows over the visible content.
       if (jc instanceof JScrollPane){
	 Component subComponent = ((JScrollPane) jc).getViewport().getView();
	 if (subComponent instanceof JComponent)
	   ((JComponent)subComponent).setToolTipText(val);
       }
     }
   }
   break;

 case 29:
   // signal on lost focus
   {
     // A grid inside a scroll pane handles this itself. The break leaves the switch but still
     // revalidates.
     if ((jc instanceof pvxScrollPane)&&(((pvxScrollPane)jc).getViewport().getView()instanceof PvxGrid)) {
       ((PvxGrid)((pvxScrollPane)jc).getViewport().getView()).setPropVal(prop2,val,broadCast);
       break;
     }
     if (jc instanceof PvxTextComponent){
       // Only "0" turns the signal off. Any other value turns it on.
       if (val.equals("0"))
	 ((PvxTextComponent)jc).setSignalOnLostFocus(false);
       else
	 ((PvxTextComponent)jc).setSignalOnLostFocus(true);
     }
   }
   break;

 case 30:
   // right mouse menu control
   {
     RightMouseListener rml = null;
     if (jc instanceof SwingButtonComponent) {
       rml = ((SwingButtonComponent)jc).getRightMouseListener();
     } else  if (jc instanceof SwingBasicTextComponet) {
       rml = ((SwingBasicTextComponet)jc).getRightMouseListener();
     }

     int mCtl = Integer.parseInt(val);
     if (rml != null){
       // An existing listener is reused by updating its menu control, so a second listener is
       // never added. Other component types are ignored.
       rml.mnu_ctl = mCtl;
     } else if (jc instanceof SwingButtonComponent) {
       ((SwingButtonComponent)jc).addRightMouseListener(mCtl);
     } else if (jc instanceof SwingBasicTextComponet) {
       ((SwingBasicTextComponet)jc).addRightMouseListener(mCtl);
     }
   }
   break;

case 31:
  // signal only
  if (jc instanceof PvxButtonComponent) {
    boolean sigonly = false;
    // Any value but "0" makes the button signal-only.
    if (!val.equals("0") ) sigonly = true;
    ((PvxButtonComponent)jc).setSignalOnly(sigonly);
  }
 break;


   // Compound properties map to simple ones at this level

   case 32:
     {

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
	 // Property names are comma separated, values use the helper's own separator, and they pair up
	 // by position. Pairing stops at the shorter list. StringTokenizer skips empty tokens, so an
	 // empty value shifts every later pair.
	 StringTokenizer propLt = new StringTokenizer(propLst,",");
	 StringTokenizer varLt = new StringTokenizer(val,Separator);

	 while (propLt.hasMoreElements() && varLt.hasMoreElements()){
	   String t1 = (propLt.nextToken()).toString();
	   String v1 = (varLt.nextToken()).toString();
	   boolean t1Bc = true;
	   // A trailing "$" on a name applies that property without broadcast.
	   if (t1.endsWith("$")) {
	     t1Bc = false;
	     t1 = t1.substring(0,t1.length()-1);
	   }
	   setComponentPropertyValue(t1,v1,jc,t1Bc);
	 }
       }
     }
   break;


 case 33:
   // property list names
   {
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

 case 34:
   // property list separator
   {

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

 case 25:
   // focus value
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   if (jc instanceof PvxComponent)
     ((PvxComponent) jc).setFocusVal( (int) Integer.parseInt(val));
   break;
 case 24:
   // message
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   if (jc instanceof PvxComponent)
     ((PvxComponent) jc).setMessage(val);
   break;
 case 21:{
   // active row
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();

   if (jc instanceof PvxComponent){

     // Rows arrive 1-based, so "3" selects index 2. Majors not listed are ignored.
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
 case 20:
   // scroll block increment
   if (jc instanceof pvxScroll)
     ((pvxScroll)jc).setBlockIncrement(Integer.parseInt(val));
   break;
 case 22:{
   // request focus
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   // Only "1" requests focus; other values do nothing.
   if (val.equals("1"))jc.requestFocus();
   }
   break;
 case 23:{
   // text style / font
   if (jc instanceof pvxScrollPane)
     jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
   try{
     { int wSt =0;
     int len = val.length();
     byte[] barr = new byte[len+2];
     // The first two bytes hold the string length, as JavXUtil.getFntOpt expects for a
     // length-prefixed string; the style text follows from offset 2.
     barr[0] = (byte) ((len >> 8)& 0xFF00);
     barr[1] = (byte) (len & 0xFF);

     System.arraycopy(val.getBytes("ISO-8859-1"),0, barr, 2, len);
     // The font is built from the style string, using the current canvas font size as the base
     // size. An encoding failure is swallowed and leaves the font unchanged.
     Font pv = Font.decode(JavXUtil.getFntOpt(barr,null,wSt,(int) MainWin.highCanvas.font.getSize()));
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

case 26:{
    // text with '&' marking the mnemonic

	String txt = val;

    if ( (jc instanceof AbstractButton )) {
      AbstractButton mBtt = (AbstractButton) jc;

      // "&Save" shows "Save" with mnemonic 'S'. A lone trailing '&' stays in the text and sets no
      // mnemonic. '~' marks that no mnemonic was found, so '~' itself can never be set as a
      // mnemonic.
      int AMper = val.indexOf('&');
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

	 // Relayout and repaint so that bounds, fonts and colours set above take effect.
	 jc.invalidate();
	 jc.validate();
	 jc.repaint();

       } else {   // if Component Specific

	 // Component-specific properties go to the scroll pane's view. DefaultPvxComponent receives
	 // the name in its original case; every other component gets it upper-cased.
	 if (jc instanceof pvxScrollPane)
	   jc  = (JComponent) ((pvxScrollPane)jc).getViewport().getView();
	 else if (jc instanceof DefaultPvxComponent)
	   prop2=prop;
	 ((PvxComponent) jc).setPropVal(prop2,val,broadCast);
       }
     }

}
