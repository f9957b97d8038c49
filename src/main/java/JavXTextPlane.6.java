import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.print.Printable;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

class JavXTextPlane extends JComponent implements Printable, Runnable, PvxCanvas, MNEM_WSubject {

    PvxFont winDefPvxFont;

    public int w;

    JFrame tpFrame;

    int curAttrbOpt;
    int defAttrbOpt;
    Color curAttrbBGCol;
    Color curAttrbFGCol;
    Color defAttrbBGCol;
    Color defAttrbFGCol;

    LinkedList lnkedList;

    public boolean backgr;

    public boolean dial;
    public boolean wTextAttrb;
    public boolean textWin;

    public boolean ctrlAdded;
    java.awt.Rectangle repaint;

    PvxHost applet;

    // returns delimited textstring of intarray
    //  count - number of chars
    protected String intArrayToString(int[] a, int count, int idx) {

        StringBuffer s = new StringBuffer();
        // a must hold at least idx+count entries.
        for (int i=idx; i<count+idx; i++) {
          s.append((char)a[i]);
        }
        return s.toString();
    }

    private void setAllCursors(Cursor c) {

        this.setCursor(c);

        // controls get a hand cursor where the text plane has the default one
        Cursor s = null;
        if (c.getType() == Cursor.DEFAULT_CURSOR) {
          s = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        } else {
          s = c;
        }

        for (Object el : applet.getPvxGuiManager().getHighActiveCtrls().values()) {
          if (el instanceof java.awt.Component) {
            ((Component)el).setCursor(s);
            // The view inside a scroll pane needs its own cursor.
            if (el instanceof JScrollPane) {
              Component  comp = ((JScrollPane)el).getViewport().getView();
              if  (comp != null) {
                comp.setCursor(s);
              }
            }
          }
        }
    }

    private String arrNameToStr(int[] arr) {
        int i;
        String s="";
        // arr[1] holds the character count and the characters start at index 2, e.g. {x, 3, 'a',
        // 'b', 'c'} gives "abc".
        for (i=2; i<arr[1]+2; i++) {
           s=s+(char)arr[i];
        }
        return s;
    }

    // scales a number to the width of the window
    public int getGraphUnits(float n) {
       // Casts before dividing, so the result truncates: n=10, w=8 gives 5, and n=3, w=5 gives 0.
       return (int)(n*this.w)/16;
    }

    // scales a number to the servers x resolution
    public int getGraphUnitsForServer(float n) {
       // w must not be zero, or the integer division throws. Example: n=5, w=8 gives 80/8 = 10.
       return (int)(n*16)/this.w;
    }

    public void addGoToList(graphicObj go) {

        if (lnkedList == null)
                lnkedList = new LinkedList();

        // the first entry carries the default font settings
        if (lnkedList.isEmpty()) {
            ImageVector newElement = new ImageVector("*default*");
            newElement.fontObj = new PvxFont( winDefPvxFont.justifi,
                                              winDefPvxFont.imAmpl,
                                              winDefPvxFont.fntSpecs,
                                              winDefPvxFont.fntOpt,
                                              winDefPvxFont.wrapFontedTxt,
                                              winDefPvxFont.rotation);
            lnkedList.addElement(newElement);
        }

        // go always joins the last vector in the list.
        lnkedList.end.val.addElement(go);
    }

    private void newWindow(int xstart, int ystart, int width, int height, String winName, int flags, int[] Attrb, int[] winLabel) {

       if (applet.getPvxGuiManager().sxFlag) {
           // Clears bit 0x10 of the default option and keeps the rest, e.g. 0x13 becomes 0x03.
           applet.getPvxGuiManager().curAttOpt= ((defAttrbOpt|0x10)^0x10);
           applet.getPvxGuiManager().curAttBGCol=defAttrbBGCol;
           applet.getPvxGuiManager().curAttFGCol=defAttrbFGCol;

           backgr=false;

       } else {
           applet.getPvxGuiManager().curAttOpt=curAttrbOpt;
           applet.getPvxGuiManager().curAttBGCol=curAttrbBGCol;
           applet.getPvxGuiManager().curAttFGCol=curAttrbFGCol;
       }

       // paint what is in the textArea before adding a window
       if (ctrlAdded)
           speedVisible();
       else if (repaint.x !=2000000 ) {
           doPaint();
       }

       applet.getPvxGuiManager().addWindow(
                          xstart, ystart, width, height,
                          winName, flags, Attrb, winLabel,
                          dial, textWin );

       // dial lasts for one window only, and textWin is kept only while wTextAttrb is set.
       if (dial)
           dial = false;
       else if (textWin && !wTextAttrb)
           textWin = false;
    }

   public Frame getTopFrame() {

       // A null result is not cached, so the search runs again on the next call.
       if (tpFrame == null) {

            Container c = getParent();

            // The search stops at a JApplet, so a frame above an applet is never returned.
            while (!(c instanceof JFrame) &&
                   !(c instanceof JApplet) &&
                   c != null)
               c = ((Component)c).getParent();

           if (c instanceof JFrame)
               tpFrame = ((JFrame)c);
           else
               tpFrame = null;
       }

       return tpFrame;
   }

   public Window getTopWindow() {

       Window  w;

       Container c =getParent();

       while (!(c instanceof Window) && !(c instanceof JApplet) && c!=null)
           c=((Component)c).getParent();

      if (c instanceof Window)
           w=((Window)c);
       else
           w=null;

       return w;
    }
}
