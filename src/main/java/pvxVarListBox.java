/*
 * Combines a single-line text field and a list box in a scroll pane, linked to each other, into
 * one control with a shared control number. GridBagLayout splits the rows so the text field takes
 * one row and the list takes the rest. Property, message, end-of-message and right-mouse calls are
 * routed to the text field, while the auto flag is applied to both parts.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class pvxVarListBox extends JPanel
    implements SwingBasicTextComponet
{

    private pvxListBox listBox;
    public pvxSingleLine txtFld;
    public pvxScrollPane areaScrl1;
    int ctlValue;
    int options;
    int height;
    int focusValue = 0;
    byte major;
    PropertyListHelper plh;
    private static final String props = "DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,SignalOnExit,Len,SelectLength,SelectOffset,SelectText,";

    public pvxVarListBox(int ctl_num, int n_rows, String message, Font font, int opts, String toolTip, 
                         String tbl, KeyStroke key, byte maj_key, MainWindow win)
    {
        major = maj_key;
        
        ctlValue = ctl_num;

        height = n_rows;
        
        
        txtFld = new pvxSingleLine(ctl_num, message, font, opts, toolTip, 0x2710, "", "", key, maj_key, win, 0);

        setListBox(new pvxListBox(ctl_num, height, message, font, opts, toolTip, tbl, key, maj_key, win, 0));
        
        txtFld.addListBox(getListBox());
        getListBox().addTextBox(txtFld);
        
        areaScrl1 = new pvxScrollPane(getListBox(), (byte) 108, ctl_num);
        areaScrl1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrl1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
       
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(layout);
        // sets text fields constrains
        constraints.fill = GridBagConstraints.BOTH;
        // Vertical weights follow the row count, using integer division. With 4 rows the text
        // field gets weight 25 and the list 75 over three rows; with 3 rows they get 33 and 66.
        if (height > 1)
        {
           buildConstraints(constraints, 0, 0, 1, 1, 100, 100 / height);
           layout.setConstraints(txtFld, constraints);
            // sets the text area constrains
            buildConstraints(constraints, 0, 1, 1, height - 1, 100, (height - 1) * 100 / height);
            layout.setConstraints(areaScrl1, constraints);
        }
        else
        {
            // With one row or fewer the text field takes all the weight, and the list is given
            // zero weight.
            buildConstraints(constraints, 0, 0, 1, 1, 100, 100);
            layout.setConstraints(txtFld, constraints);
            buildConstraints(constraints, 0, 1, 1, 0, 100, 0);
            layout.setConstraints(areaScrl1, constraints);
        }
        
        add(txtFld);
        // A one-row control shows only the text field; the scroll pane is not added.
        if (height != 1)
            add(areaScrl1);
        
        getListBox().setVisible(true);
        setVisible(true);
    }

    public int getCtl()
    {
        return ctlValue;
    }

    public String getProps()
    {
        return props;
    }
    
    public String getPropVal(String name, boolean server)
    {
        return "DroppedOn,Item,ItemCount,ItemText,Sep,SepLoad,SignalOnExit,Len,SelectLength,SelectOffset,SelectText,";
    }
    
    /**
     * Names known to the text field win even if the list table also knows them; names in neither
     * are ignored.
     */
    public void setPropVal(String name, String val, boolean server)
    {
        if (TextFieldPropUtil.dynProps.containsKey(name))
            txtFld.setPropVal(name, val, server);
        else
        {
            if (pvxTable.tableProps.containsKey(name))
                listBox.setPropVal(name, val, server);
        }
    }
    
    public String getMessage()
    {
        return txtFld.getMessage();
    }
    
    public void setMessage(String mess)
    {
        txtFld.setMessage(mess);
    }
    
    public String getCtlString()
    {
        return ("Ctl" + ctlValue);
    }
    
    /**
     * Programmatic clicks do nothing for this control.
     */
    public void doClick(int pressTime)
    {
    }

    public void setAuto(boolean auto)
    {
        getListBox().setAuto(auto);
        txtFld.setAuto(auto);
    }
    
    /**
     * Reports the list box's flag only; the two parts agree as long as they are set through
     * setAuto.
     */
    public boolean getAuto()
    {
        return getListBox().getAuto();
    }
    
    public byte getMajor()
    {
        return major;
    }
    // Helper routine: Sets constraints
    void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy)
    {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
    }
    
    public void setFocusVal(int focusVal)
    {
        focusValue = focusVal;
    }
    
    public int getFocusVal()
    {
        return focusValue;
    }
    
    public boolean getSignalOnLostFocus()
    {
        // options is never set from opts, which goes only to the children, so this bit starts off
        // and reflects only setSignalOnLostFocus calls.
        return (options & JavXUtil.optSignlExit) != 0;
    }
    
    public void setSignalOnLostFocus(boolean flag)
    {
        options = JavXUtil.turnOnOrOffBit(flag, options, JavXUtil.optSignlExit);
    }
    
    public boolean isLoading()
    {
        return false;
    }
    
    public byte getEOM()
    {
        // The end-of-message byte lives in the text field.
        return txtFld.getEOM();
    }

    public void setEOM(byte bval)
    {
        txtFld.setEOM(bval);
    }
    
    public RightMouseListener getRightMouseListener()
    {
        return txtFld.getRightMouseListener();
    }
    
    public void addRightMouseListener(int mnuCtl)
    {
        txtFld.addRightMouseListener(mnuCtl);
    }

    public void setListBox(pvxListBox listBox)
    {
        this.listBox = listBox;
    }
    
    public pvxListBox getListBox()
    {
        return listBox;
    }

    public PropertyListHelper getPropertyListHelper()
    {
        return plh;
    }

    public void setPropertyListHelper(PropertyListHelper plh)
    {
        this.plh = plh;
    }
}
