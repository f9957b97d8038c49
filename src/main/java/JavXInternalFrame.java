/*
 * Builds a Swing internal frame that draws a text canvas and holds the host's controls. Everything
 * lives in the root pane's layered pane: the canvas in the default layer, and the optional status
 * bar, controls and child frames in the modal layer. ActiveCtls is the frame's control table, and
 * the constructor hands the same object to the GUI manager. removeAllCtrl, scrlRemoveCtls and
 * dispose take entries out of it again. Closing and resizing are not handled here; they are passed
 * to the host as sendCtl(-1999) and sendCtl(-1105). dispose drops the canvas, the table and the
 * host reference, so the frame must not be used after it.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
* <code>JavXInternalFrame</code>  This class is an internal frame for
*      multiple view windows.
*/

public class JavXInternalFrame extends JInternalFrame implements SwingWindow, PvxComponent
{
   private MainWindow mt;
   public StatusBar statusBar;
   public JavXTextPlane canvas;
   /**
    * Set from the constructor argument and returned by getResizable. It hides JInternalFrame's
    * protected field of the same name, so that method reads this copy.
    */
   boolean resizable;
   /**
    * This flag and the next are only stored and returned through the scroll getters and setters
    * below.
    */
   boolean windScrllWidth=false;
   boolean windScrllHeight=false;
   boolean paint;

   /**
    * Keys have the form "Ctl"+id, or "Ctl"+id+":"+subId for radio and toggle members of a group,
    * as used by scrlRemoveCtls. A value may be a ButtonGroup.
    */
   private Hashtable ActiveCtls;

   ActionListener actionListener;
   PvxHost applet;

   /**
    * Lays out a canvas of cols columns by rows text lines, with an optional 25-pixel
    * status bar below it. The frame's closing is always handed to the host.
    */
   public JavXInternalFrame(int cols, int rows, String name, int[] resFactor, int hpos, boolean resizable,
                            boolean closable, boolean maximizable, boolean minimizable, boolean menuBar,
                            boolean statusLine, boolean noTitleBar, boolean hasBorder, PvxHost a)
   {
      super(name,resizable,closable,maximizable,minimizable);

      applet = a;

      // The custom title bar UI is used only when there is a menu bar and the title bar is not
      // suppressed; every other case gets the UI without a title bar.
      if (menuBar && !noTitleBar)
         setUI(new pvxTitleBarIntFrm(this));
      else
         setUI(new noTitleBarIntFrm(this));

      this.resizable=resizable;

      // The table must exist before it is registered with the GUI manager further down.
      ActiveCtls=new Hashtable();

      // without a menu bar the title bar flag is dropped
      if (!menuBar && noTitleBar)
         noTitleBar=false;

      // The canvas receives noTitleBar after it may have been reset above, so it sees the adjusted
      // value.
      canvas=new JavXTextPlane(cols,rows,2,resFactor,hpos,noTitleBar,name,a);
      addCanvas(canvas,cols,rows,menuBar,hasBorder,a);

      // Removing the border also removes its insets, which the canvas and status bar widths depend
      // on.
      if (noTitleBar || !hasBorder)
         setBorder(null);

      if (statusLine)
      {
         // The status bar sits just below the last text row: y is fntHLine*rows, and its height is
         // 25. For example, fntHLine 16 and rows 25 put it at y 400.
         statusBar=new StatusBar("",canvas,canvas.scrWinWidth,canvas.fntHLine);
         statusBar.reshape(0,(canvas.fntHLine*rows),(canvas.w*cols)+getInsets().left,25);
         rootPane.getLayeredPane().add(statusBar,JLayeredPane.MODAL_LAYER);
      }

      // With this close operation, setClosed always reaches its first branch and sends -1999 to
      // the host.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      if (closable)
         addInternalFrameListener(new IntrnlWinList(this));

      addComponentListener(new MyCompListener(this));

      // The manager holds a reference to this same table, not a copy, so dispose compares by
      // identity before it unregisters it.
      a.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);

      // The glass pane starts hidden so that it does not catch mouse input until something shows
      // it.
      setGlassPane(new PvxGlassPane(applet));
      getGlassPane().setVisible(false);
   }

   /**
    * Keeps the status bar on the bottom edge after every resize and then tells the host with
    * -1105.
    */
   static class MyCompListener extends ComponentAdapter
   {
      private final JavXInternalFrame frm;

      MyCompListener(JavXInternalFrame a)
      {
         frm = a;
      }

      public void componentResized(ComponentEvent e)
      {
         if (frm.statusBar != null)
         {
            // The y value is the frame height minus the top and bottom insets minus 26. For
            // example, height 500 with insets 30 and 5 gives y 439.
            frm.statusBar.setLocation(0,frm.getSize().height-(frm.getInsets().top+
                                                              frm.getInsets().bottom+26));
            frm.statusBar.revalidate();
         }
         super.componentResized(e);
         // This runs on every resize, including ones made through addToWidth and addToHeight.
         frm.applet.sendCtl(-1105);
      }
   }


   // Set the size of our canvas and add it to the layered pane.
   public void addCanvas(JavXTextPlane aCanvas,int cols,int rows,boolean menuBar,
                         boolean hasBorder, PvxHost a)
   {
      // The width is cols*w plus the left inset and the height is rows*fntHLine. For example, 80
      // columns with w 8 and inset 4 give 644.
      aCanvas.reshape(0,0,(cols*aCanvas.w)+getInsets().left,(rows*aCanvas.fntHLine));
      rootPane.getLayeredPane().add(aCanvas,JLayeredPane.DEFAULT_LAYER);

      aCanvas.addInternalFrm(menuBar,hasBorder);
   }

   /**
    * The child's canvas is cols by rows. Its position is col and line cells, measured
    * with the child's own character size. A positive titleHeight moves the top up by as many pixels and adds
    * the same amount to the height, so the bottom edge stays put. For example, w 8, fntHLine 16,
    * col 10, line 5 and titleHeight 20 give x 80 and y 60.
    */
   public JavXInternalFrame addChildWindow(int col, int line, int cols,
                                           int rows, String name, int[] resFactor,
                                           int hpos, boolean resizable, boolean closable,
                                           boolean maximizable, boolean minimizable,
                                           boolean menuBar, int titleHeight,
                                           boolean statusLine, boolean noTitleBar,
                                           boolean hasBorder, PvxHost a)
   {
      // The child's own canvas supplies the cell size, so col and line are measured in the child's
      // font metrics, not the parent's.
      JavXInternalFrame chld=new JavXInternalFrame(cols,rows,name,resFactor,hpos,resizable,
                                                   closable,maximizable,minimizable,menuBar,
                                                   statusLine,noTitleBar,hasBorder,a);

      if (titleHeight > 0)
      {
         // With a status line, 25 more pixels are added to the height to make room for the bar
         // placed at the bottom.
         if (statusLine)
            chld.reshape(chld.canvas.w*col,(chld.canvas.fntHLine*line)-titleHeight,
                         (chld.canvas.w*cols)+chld.getInsets().left+chld.getInsets().right,
                         (chld.canvas.fntHLine*rows)+titleHeight+chld.getInsets().top+
                         chld.getInsets().bottom+25);
         else
            chld.reshape(chld.canvas.w*col,(chld.canvas.fntHLine*line)-titleHeight,
                         (chld.canvas.w*cols)+chld.getInsets().left+chld.getInsets().right,
                         (chld.canvas.fntHLine*rows)+titleHeight+chld.getInsets().top+
                         chld.getInsets().bottom);
      }
      else
      {
         // Without a title height the top is the exact cell position, and the width still adds
         // both left and right insets.
         if (statusLine)
            chld.reshape(chld.canvas.w*col,(chld.canvas.fntHLine*line),
                         (chld.canvas.w*cols)+chld.getInsets().left+chld.getInsets().right,
                         (chld.canvas.fntHLine*rows)+chld.getInsets().top+
                         chld.getInsets().bottom+25);
         else
            chld.reshape(chld.canvas.w*col,(chld.canvas.fntHLine*line),
                         (chld.canvas.w*cols)+chld.getInsets().left+chld.getInsets().right,
                         (chld.canvas.fntHLine*rows)+chld.getInsets().top+
                         chld.getInsets().bottom);
      }

      // Add the child frame to the layered pane.
      rootPane.getLayeredPane().add(chld,JLayeredPane.MODAL_LAYER);

      // The child implements PvxComponent and sits in the modal layer. removeAllCtrl on this
      // parent therefore also removes it unless the manager's global table holds it.
      return chld;
   }

   /**
    * Controls are removed first, while applet and ActiveCtls are still set, because removeAllCtrl
    * uses both. applet is cleared only after the manager has been updated.
    */
   public void dispose()
   {
      removeAllCtrl(true);

      // The high-active table is cleared only if the manager still points at this frame's own
      // table, so another frame's registration is left alone.
      if ((applet.getPvxGuiManager().getHighActiveCtrls() != null) && (applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls))
         applet.getPvxGuiManager().setHighActiveCtrls(null);

      PvxComponent temp=applet.getPvxGuiManager().getHighCtrl();
      // Hashtable.contains searches the values, so this checks whether the high control is one of
      // this frame's controls.
      if ((temp != null) && (ActiveCtls.contains(temp)))
         applet.getPvxGuiManager().setHighCtrl(null);

      ActiveCtls=null;
      canvas.setToNull();
      canvas=null;
      statusBar=null;

      // The high window is cleared whatever it held.
      applet.getPvxGuiManager().setHighWindow(null);

      if (applet.getPvxGuiManager().getActiveWindows().contains(this))
         applet.getPvxGuiManager().getActiveWindows().remove(this);

      // From here on setClosed and both listeners would dereference a null applet, so they must
      // not fire after dispose.
      applet=null;
      super.dispose();
   }

   /**
    * After dispose the canvas is null and nothing is painted at all.
    */
   public void paintComponent(Graphics g)
   {
      // skip the default painting once controls have been added
      if ((canvas != null) && (canvas.ctrlAdded == false))
         super.paintComponent(g);
   }

   /**
    * Registered only for closable frames; a close request from the frame becomes sendCtl(-1999)
    * instead of closing it.
    */
   public static class IntrnlWinList extends InternalFrameAdapter
   {
      private final JavXInternalFrame frm;

      public IntrnlWinList(JavXInternalFrame theFrm)
      {
         super();
         frm=theFrm;
      }

      public void internalFrameClosing(InternalFrameEvent e)
      {
         frm.applet.sendCtl(-1999);
      }
   }

   /**
    * The constructor sets DO_NOTHING_ON_CLOSE, so unless the operation is changed later, the
    * closed argument is ignored and the host is asked to close. In the other branches vetoes are
    * caught and ignored.
    */
   public void setClosed(boolean closed)
   {
      switch (getDefaultCloseOperation())
      {
         case JInternalFrame.DO_NOTHING_ON_CLOSE:
            applet.sendCtl(-1999);
            break;
         case JInternalFrame.HIDE_ON_CLOSE:
            try
            {
               super.setClosed(closed);
            }
            catch (PropertyVetoException e) { }
            break;
         case JInternalFrame.DISPOSE_ON_CLOSE:
            try
            {
               super.setClosed(closed);
               // Disposal happens only if closing was not vetoed, because a veto jumps straight to
               // the catch.
               dispose();
            }
            catch (PropertyVetoException e) { }
            break;
      }
   }

   /**
    * Returns the live table, not a copy, and it is null after dispose.
    */
   public Hashtable getActiveCtrls()
   {
      return ActiveCtls;
   }

   public boolean getResizable()
   {
      return resizable;
   }

   public PvxCanvas getCanvas()
   {
      return canvas;
   }

   public boolean getScrllWidth()
   {
      return windScrllWidth;
   }

   public boolean getScrllHeight()
   {
      return windScrllHeight;
   }

   public void setScrllWidth(boolean b)
   {
      windScrllWidth=b;
   }

   public void setScrllHeight(boolean b)
   {
      windScrllHeight=b;
   }

   /**
    * A negative w shrinks the frame. For example, width 640 with w 16 becomes 656, and the resize
    * listener then repositions the status bar.
    */
   public void addToWidth(int w)
   {
      invalidate();
      setSize((getSize().width+w), getSize().height);
      validate();
      repaint();
   }

   public void addToHeight(int h)
   {
      invalidate();
      setSize(getSize().width, (getSize().height+h));
      validate();
      repaint();
   }

   // removes the controls held in the modal layer
   public void removeAllCtrl(boolean isPvx)
   {
      // The array is a snapshot of the layer, so removing components inside the loop does not
      // disturb the iteration.
      Component comp[] = rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER.intValue());
      PvxComponent high=applet.getPvxGuiManager().getHighCtrl();    // the high control
      // pvxTab.contains also tests values, like the ActiveCtls check in dispose.
      Hashtable pvxTab=applet.getPvxGuiManager().getGlobalCtrls();

      for (int i=0; i<comp.length; i++)
      {
         if (comp[i] instanceof PvxComponent)
         {
            PvxComponent temp=(PvxComponent)comp[i];

            if (high == temp)
            {
               applet.getPvxGuiManager().setHighCtrl(null);
               high=null;
            }

            // Controls in the global table are never removed from the layer here. They go through
            // the manager only when isPvx is true, and otherwise stay in place.
            if (pvxTab.contains(temp))
            {
               if (isPvx)
                  applet.getPvxGuiManager().removeCtrl(temp.getCtlString(),null);
            }
            else
            {
               // The scroll pane is hidden and its view detached before removal, and a table view
               // is first cleared with setToNull.
               if (comp[i] instanceof pvxScrollPane)
               {
                  pvxScrollPane sp=(pvxScrollPane)comp[i];
                  sp.setVisible(false);

                  if (sp.getViewport().getView() instanceof pvxTable)
                     ((pvxTable)sp.getViewport().getView()).setToNull();

                  sp.getViewport().setView(null);
               }
               rootPane.getLayeredPane().remove(comp[i]);
            }
         }
      }

      // The table is emptied even though global controls may still be in the layer.
      ActiveCtls.clear();
      if (applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls)
         applet.getPvxGuiManager().getHighActiveCtrls().clear();
   }

   /**
    * Removes modal-layer controls whose top-left corner lies between (left, top-1) and (right,
    * bottom). Every component in the modal layer is cast to
    * PvxComponent.
    */
   public void scrlRemoveCtls(int left, int top, int right, int bottom)
   {
      // Works on the same snapshot as removeAllCtrl, and the ranges are inclusive.
      Component comp[] = rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER.intValue());

      for (int i=0; i<comp.length; i++)
      {
         int component_x=comp[i].getX();
         int component_y=comp[i].getY();

         // The top bound is relaxed by one pixel. For left 0, top 10, right 100 and bottom 50, a
         // control at (20,9) is removed but one at (20,8) is not.
         if (component_x>=left && component_y>=top-1 && component_x<=right && component_y<=bottom)
         {
            // For a control whose getCtl returns 12, the key is "Ctl12".
            String key = new StringBuffer().append("Ctl").append(Integer.toString(((PvxComponent)comp[i]).getCtl())).toString();

            // When the key holds a button group, the group entry and each member's "Ctl12:subId"
            // entry are removed, so no member is left in the table.
            if (ActiveCtls.get(key) instanceof ButtonGroup)
            {
               ButtonGroup li=(ButtonGroup) ActiveCtls.get(key);
               ActiveCtls.remove(key);
               Enumeration en=li.getElements();

               while (en.hasMoreElements())
               {
                  JComponent next=(JComponent)en.nextElement();

                  if (next instanceof pvxRadio)
                  {
                     pvxRadio a=(pvxRadio)next;
                     ActiveCtls.remove(new StringBuffer().append(key).append(":").append(Integer.toString(a.subId)).toString());
                  }
                  else if (next instanceof pvxToggle)
                  {
                     pvxToggle a=(pvxToggle)next;
                     ActiveCtls.remove(new StringBuffer().append(key).append(":").append(Integer.toString(a.subId)).toString());
                  }
               }
            }

            if (comp[i] instanceof pvxScrollPane)
            {
               pvxScrollPane sp=(pvxScrollPane)comp[i];
               sp.setVisible(false);

               if (sp.getViewport().getView() instanceof pvxTable)
                  ((pvxTable)sp.getViewport().getView()).setToNull();

               sp.getViewport().setView(null);
            }

            // For a group this key is already gone, and removing it again changes nothing.
            ActiveCtls.remove(key);
            rootPane.getLayeredPane().remove(comp[i]);
         }
      }
   }

   /***********************************************************************************************************
    *****************************  FOLLOWING METHODS HAVE NO EFFECT FOR THIS FRAME  ***************************
    ***********************************************************************************************************/


   public void setSelectedFrame(PvxWindow frame) { }

   public byte getMajor() { return 73; }

   public boolean getAuto() { return false; }
   public void setAuto(boolean b) { }
   public int getCtl() { return 0; }
   public String getCtlString() { return "0"; }
   public boolean isDialogue() { return false; }
   public boolean isDialWMnu() { return false; }
   public void doClick(int height) { }
   public String getMessage() { return ""; }
   public void setMessage(String txt) { }
   public String getProps() { return ""; }
   public String getPropVal(String prop, boolean name) { return ""; }
   public void setPropVal(String prop, String val, boolean doCB) { }
   public void setFocusVal(int state) { }
   public int getFocusVal() { return 0; }
   /**
    * Controls are placed in this frame's own layered pane, the same container that removeAllCtrl
    * and scrlRemoveCtls scan.
    */
   public Container getPvxCompContainer()
   {
      return getRootPane().getLayeredPane();
   }
   /**
    * The container comes from the GUI manager's current window, not from this frame's parent.
    */
   public Container getDeskTopContainer()
   {
      return applet.getPvxGuiManager().getCurrentWindowContainer();
   }
   public void destroy() { }
   /**
    * The frame itself never takes focus by traversal.
    */
   public boolean isFocusTraversable() { return false; }
   public byte getEOM() { return (byte)0; }
   public void setEOM(byte b) { }
}
