import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.datatransfer.ClipboardOwner;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;

/**
* The GUI manager handles GUI related messages, such as adding controls.
*
*/
public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner{
     MainWindow MainWin;

    /**
    *
    * Creates the text control described by a javaX control message of the
    * given control type and adds it to the current component container.
    *
    * */
    public void addTextCtrl(byte msg[], byte ctrlType) {

        pvxScrollPane scrollPane = null;
        int size=msg.length;
        int ctlValue = JavXUtil.byteToInt(msg[0], msg[1]);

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
            // A grid takes its column width from the single unsigned byte at 11, and its strings
            // start one byte earlier than for other controls.
            colWidth=JavXUtil.byteToInt((byte)0,msg[11]);
            ctrlPos=12;
            title=JavXUtil.getStrExprs(msg,ctrlPos);
            // Each string field takes its length plus two bytes, so the fields must be read in
            // exactly this order.
            ctrlPos+=title.length()+2;
            int fSize=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
            fontSpecs=JavXUtil.getFntOpt(msg,null,ctrlPos,
                                                  Font.decode(MainWin.highCanvas.winDefPvxFont.fntSpecs).getSize());
            // The font and option blocks are skipped by their two-byte declared size, not by the
            // length of what was parsed from them.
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
            // For other controls the column width is the one unsigned byte after the underline
            // specs.
            colWidth=JavXUtil.byteToInt((byte)0,msg[ctrlPos]);
            ctrlPos++;
        }

        // An empty or missing font spec falls back to the window default font.
        if (fontSpecs==null||fontSpecs.equals(""))
            font=Font.decode(canvas.winDefPvxFont.fntSpecs);
        else
            font=Font.decode(fontSpecs);

        // A plain font of the canvas family at the requested size, used only to measure line
        // heights.
        Font nf = new Font(canvas.fs,Font.PLAIN,font.getSize());


        // The list length is the two bytes following all the fields read above.
        int ctlListLth=JavXUtil.byteToInt(msg[ctrlPos],msg[ctrlPos+1]);
        Hashtable highActiveCtrls = this.highActiveCtrls;
        // A control id already in use is reported with synCan(65) and nothing is created or added.
        if (highActiveCtrls.containsKey("Ctl"+Integer.toString(ctlValue))) {
             pvxHost.synCan(65);
             return;
        }
        JLayeredPane jPlane =
            (JLayeredPane) getCurrentComponentContainer();
        canvas.ctrlAdded=true;
        // When speedVisible is set, the container stays hidden while controls are added.
        if ( jPlane.isVisible()&&speedVisible)
            jPlane.setVisible(false);

        // Position and size arrive in hundredths of a column or a line; 250 with a column width of
        // 8 gives 20 pixels before the first visible column is added.
        int _x=(int) (JavXUtil.byteToFloat(msg[2],msg[3])/100*canvas.w)+canvas.minColumIx*canvas.w;
        int _y=(int) (JavXUtil.byteToFloat(msg[4],msg[5])/100*canvas.fntHLine)+canvas.minLineIx*canvas.fntHLine;
        int _width= (int) (JavXUtil.byteToFloat(msg[6],msg[7])/100*canvas.w);
        int _height=(int) (JavXUtil.byteToFloat(msg[8],msg[9])/100*canvas.fntHLine);

        // Windows for which isDialWMnu is true push every control down 25 pixels.
        if (MainWin.highWindow.isDialWMnu())_y+=25;
        String newFormat=format.trim();
        int flth=newFormat.length();


        switch(ctrlType) {
            // drop boxes
            case 68:

            case 100:
                int adjHg=0;

                // The height bytes divided by 100 give a whole number of rows.
                adjHg=JavXUtil.byteToInt(msg[8],msg[9])/100;
                component=new pvxDropBox(ctlValue,adjHg,title,font,
                                        options,tip,underLineSpecs,hotKey,
                                        ctrlType,MainWin,ctlListLth);

                // Drop boxes and single lines are registered by the component itself.
                highActiveCtrls.put("Ctl"+Integer.toString(((pvxDropBox)component).ctlValue),
                                    component);
                int boxH=0;
                if (font!=null)
                    boxH=canvas.getFontMetrics(nf).getHeight();
                else
                    boxH=canvas.fntHLine;
                // The box grows by param_fm percent of the font height and its top rises by half
                // that percent of the grown height; with a height of 20 and param_fm 10 it becomes
                // 22 high and rises 1 pixel, which the next line adds back.
                boxH=boxH+(int)(boxH*(float)(JavXUtil.param_fm/100f));
                int h1=_y-(int)((float)(boxH*(float)(JavXUtil.param_fm/2f)/100f));
                h1++;

                // A top above the window puts the control in the toolbar at y 0 and one canvas
                // line high.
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
                String gprint="[ ]l4";
                if (flth>0) {
                    gprint=PvxGrid.prepFormat(gprint.concat(","+newFormat));
                    // The grid always has a leading "[ ]l4" column; its column count is the number
                    // of commas in the prepared format, and one with no format.
                    numColums=JavXUtil.getOccur(gprint,',');
                }
                else
                    numColums=1;
                // Grid rows are the pixel height divided by the line height, rounded down.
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

                // Option bit 131072 makes a tree; otherwise an empty format gives a list box and
                // any other a table.
                if ((options&131072)==0){
                        if (newFormat.equals(""))
                            component = new pvxListBox(ctlValue,
                                                    _height, title, font,
                                                    options, tip, underLineSpecs,
                                                    hotKey, ctrlType,MainWin,ctlListLth);
                        else {
                             // The column count starts at the number of spaces plus one; each
                             // further space in a run of spaces takes one back, so "A  B" counts 2
                             // columns, and a "{}" anywhere takes one more away.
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
                             // A bracketed label containing spaces takes back one column however
                             // many spaces it holds, since those spaces were all counted above.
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
                                // Every 'b' or 'B' anywhere in the format, labels included,
                                // appends " P0" and adds a column: "N5 B2" counts 2 columns and
                                // becomes "N5 B2 P0" with 3.
                                int numBytes=Math.max(JavXUtil.getOccur(newFormat,'b'),0);
                                numBytes+=Math.max(JavXUtil.getOccur(newFormat,'B'),0);
                                if (numBytes!=0)
                                    for (int k=0;k<numBytes;k++)
                                            newFormat+=" P0";
                                occ+=numBytes;
                            }
                             // A table is created with type 126 although the request type is 76.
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
                addTextCtrl(ctlValue,component,_x,_y,_width,_height,
                                highActiveCtrls,
                                jPlane, canvas);

                break;

            // text controls
            case 77:

                float fh= JavXUtil.byteToFloat(msg[8],msg[9])/100;


                // Text controls under 1.9 lines high are single lines, and option 0x20 makes that
                // line a password line.
                if (fh<1.9 ){
                        if ((options&0x20)!=0){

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

                                // Same growth for a single line, but the shift uses the height
                                // before growth: with 20 and param_fm 10 the line is 22 high and
                                // moves up 1 pixel.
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
                            // Both single-line branches leave the switch here, so the multi-line
                            // code below is reached only for taller controls.
                            break;
                        }
                        else {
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
                    // a web address as content shows the page in a browser line
                else if(!content.equals(""))
                if ( (content.regionMatches(0,"http://",0,7)) ||
                      ((content.regionMatches(0,"http://",0,7))))
                     try {
                          URL url = new URL(content);
                          component = new pvxHtmlLine(ctlValue,
                                                      title, options, tip,
                                                      url,hotKey,
                                                      (byte)72,MainWin);


                          ((pvxHtmlLine)component).addMouseListener(canvas.mwh);
                          scrollPane=new pvxScrollPane((pvxHtmlLine)component,(byte)72,ctlValue);
                          scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                          scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                          highActiveCtrls.put(
                              "Ctl" +
                              Integer.toString(((pvxHtmlLine)component).ctlValue),
                              scrollPane);
                          if (_y>=0){
                              // Multi-line and browser lines grow by param_fm percent of the
                              // canvas line height, not of the font height.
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
                          // Option bit 2 hides the control, but it is still registered and added.
                          if ((((pvxHtmlLine)component).options&2)!=0)
                              scrollPane.setVisible(false);
                          else
                              scrollPane.setVisible(true);

                          setFocusTraversalKeysEnabled((pvxHtmlLine)component);
                          break;
                      }
                      catch (MalformedURLException e) {
                        break;
                      }
                      catch (IOException e) {
                        break;
                      }


                  component=new
                          pvxMultiLine(ctlValue,(int)_height,(int)_width, title,font,
                                                          options, tip, ctlAttr, content,
                                                          hotKey, ctrlType,MainWin,
                                                          colWidth,ctlListLth);

                  ((pvxMultiLine)component).addMouseListener(canvas.mwh);
                  scrollPane=new pvxScrollPane((pvxMultiLine)component,(byte)77,ctlValue);

                // Option 524288 drops the border and the vertical bar; otherwise option 16 forces
                // both bars and anything else forces the vertical bar.
                if ((((pvxMultiLine)component).options&524288)!=0) {
                    scrollPane.setBorder(null);
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                }
                else if ((((pvxMultiLine)component).options&16)!=0){
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                }
                else
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                  // Multi-line and browser controls are registered by their scroll pane, so a
                  // lookup by id returns the outermost added component.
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
                  if ((((pvxMultiLine)component).options&2)!=0)
                      scrollPane.setVisible(false);
                  else
                      scrollPane.setVisible(true);

                  setFocusTraversalKeysEnabled((pvxMultiLine)component);
                  break;

            // variable list box
            case 108:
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

        // Focus goes back to its current owner, or to the canvas when nothing has it, but only
        // while no window is on top.
        if(JavXUtil.WINDOW_ON_TOP==null)
            {
                Component focusedCmp=canvas.getTopFrame().getFocusOwner();
                if (focusedCmp==null)canvas.requestFocus();
                else focusedCmp.requestFocusInWindow();
            }




    }

    
    /**
     * Wraps a list, table, grid or tree in a scroll pane and registers the pane under "Ctl" plus
     * the id; a variable list box is added and registered without a pane.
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
                // Unless option 0x4000 is set, the list font height becomes the row height used to
                // trim the control to whole rows.
                if ((options&0x4000)==0){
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
            // Type 49 is read as a table just like 126.
            case 49:
            case 71:
            case 126:
            {
                    // A grid keeps options at 0, so it is always shown and its bar follows its
                    // type alone.
                    if (component.getMajor()==71)
                        break;
                    options=((pvxTable)component).options;
                    break;
            }
            default:
                    break;

        }

        pvxScrollPane scrollPane = new pvxScrollPane(jcomp,component.getMajor(),Ctl);
        /*
         * The horizontal bar is hidden unless the control is a grid or a
         * tree or its options ask for one.
         */

          scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);


                if ((component.getMajor()==71)||
                       (component.getMajor()==101)||
                       ((options&0x800000)!=0)||((options&0x10000)!=0))
                  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                else
                  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            if (component.getMajor()==71)scrollPane.setBorder(PvxGrid.gridBorder);


        Border border=scrollPane.getBorder();
        Insets bi;

        // The border insets are added to the size and the pane is later shifted up and left by
        // them, so the area inside the border keeps the requested position and size.
        if (border!=null){
            bi=scrollPane.getBorder().getBorderInsets(scrollPane);
            _height+=bi.bottom+bi.top;
            _width += bi.left+bi.right;
            if (rowHeight>0){
                // Trims the height to whole rows and always removes between 1 and rowHeight
                // pixels: with rowHeight 16, 105 becomes 96 and 96 becomes 80.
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
            // A toolbar control ignores the requested height and takes one canvas line.
            scrollPane.setBounds(_x-bi.left, _y-bi.top, _width, _height);
            jPlane.add(scrollPane, JLayeredPane.MODAL_LAYER);
        } else {
            MainWin.toolBar.add(scrollPane);
            scrollPane.setBounds(_x, 0, _width, canvas.fntHLine);
        }

        if ((options & 0x00000002) != 0) {
            scrollPane.setVisible(false);
        } else {
            scrollPane.setVisible(true);
        }

       ((JComponent)jcomp).addMouseListener(canvas.mwh);
        // Every component passed here must be a SwingBasicTextComponet; its right-click listener
        // is also put on the pane so clicks on the bars and border reach it.
        RightMouseListener lst=((SwingBasicTextComponet)jcomp).getRightMouseListener();
        if (lst!=null)
            scrollPane.addMouseListener(lst);

        setFocusTraversalKeysEnabled((JComponent)jcomp);


    }

    /**
     * Added to the modal layer, the same layer the controls above use.
     */
    public void putComponentOnContainer(Container container, Component component) {
        container.add(component, JLayeredPane.MODAL_LAYER);
    }

}
