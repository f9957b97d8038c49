/*
 * A radio button control whose selections, focus changes and key presses are forwarded to the host
 * connection as control events. Mouse presses and Tab or Enter set a one-shot EOM byte,
 * actionPerformed notifies observers with the control number, and getChkState reads subId and that
 * byte, clearing it. Radios that share a control number belong to one ButtonGroup looked up
 * through the GUI manager, and arrow keys cycle focus within it. Text may embed a {bitmap} name
 * that setText turns into an icon, and changes to text, bounds or font re-run the shared text-icon
 * layout.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public class pvxRadio extends JRadioButton implements SwingButtonComponent,
        ActionListener {
    /**
     * subId tells apart the buttons that share ctlValue and is the first byte of getChkState.
     */
    public int ctlValue, options, subId, focusValue = 0;
    boolean hasFocus, signalOnly;
    String message, prevMess;
    byte major, eom;
    MainWindow applet;
    ButtonGroup butGrp;
    MouseInputAdapter mlist;
    String iconName;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;

    public pvxRadio(int ctlValue, String text, ImageIcon[] icons, int opts,
            String tTip, Font font, int subId, String msg, char mnemonic,
            byte mjr, MainWindow parent, Color color, int rmlvalue,
            boolean txtOnRight) {
        // The JRadioButton constructor calls setText, so the overriding setText runs before applet
        // is assigned; that is why it checks applet for null.
        super(text);
        setMargin(new Insets(0, 0, 0, 0));
        setBackground(color);

        // applet must be set before scanOptions, because its setEnabled call reads
        // applet.highCanvas.
        applet = parent;
        options = opts;
        scanOptions();
        setContentAreaFilled(true);

        // Without an icon, a label ending in a colon is drawn before the button, right-aligned,
        // and the colon is dropped: Name: shows as Name.
        if (icons[0] == null && !text.equals("")) {
            if (text.endsWith(":")) {
                setHorizontalTextPosition(SwingConstants.LEADING);
                setHorizontalAlignment(SwingConstants.RIGHT);
                setText(text.substring(0, text.length() - 1));
            }
        } else {
            // With an icon, txtOnRight puts the text to the right with left alignment; otherwise
            // the reverse.
            if (txtOnRight) {
                setHorizontalTextPosition(SwingConstants.RIGHT);
                setHorizontalAlignment(SwingConstants.LEFT);
            } else {
                setHorizontalTextPosition(SwingConstants.LEFT);
                setHorizontalAlignment(SwingConstants.RIGHT);
            }
        }
        major = mjr;

        this.subId = subId;
        // Bit 0x80000 uses four icons as disabled, normal, rollover and selected, so icons needs
        // at least four entries then. Otherwise icons[0] and icons[1], when not null, are the
        // normal and selected icons.
        if ((options & 0x80000) != 0) {
            setBorder(null);
            setDisabledIcon(icons[0]);
            setIcon(icons[1]);
            setRolloverIcon(icons[2]);
            setSelectedIcon(icons[3]);
            setHorizontalTextPosition(SwingConstants.CENTER);
        } else {
            if (icons[0] != null) {
                setIcon(icons[0]);
                setContentAreaFilled(true);
            }
            if (icons[1] != null)
                setSelectedIcon(icons[1]);
        }
        // A tilde means no mnemonic.
        if (mnemonic != '~')
            setMnemonic(mnemonic);

        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        if (!tTip.equals(""))
            setToolTipText(tTip);
        setFont(font);
        this.ctlValue = ctlValue;
        message = msg;

        addFocusListener(new FocusEventHandler(this));
        addActionListener(this);

        // Key events are enabled so processKeyEvent below sees every key; the keys it passes to
        // super reach the pvxKeyListener.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        addKeyListener(new pvxKeyListener(applet.conCon, true));

        mlist = applet.highCanvas.mwh;
        addMouseListener(new MouseEventHandler(this));
        if (rmlvalue != 0) {
            this.rml = new RightMouseListener(rmlvalue, applet);
            addMouseListener(rml);
        }
        // Control events are routed through the focus subject
        focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
                applet.conCon.getPvxGuiManager());
    } // end pvxRadio

    public void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {

            switch (e.getKeyCode()) {
            // Tab sets EOM 9 and is not passed to super.
            case KeyEvent.VK_TAB:
                setEOM((byte) 9);
                break;
            // Enter writes 13 straight to the connection and flushes it. It is consumed and not
            // passed on, so key listeners do not see it.
            case KeyEvent.VK_ENTER:
                setEOM((byte) 13);
                applet.conCon.write(13);
                applet.conCon.writeflush();
                e.consume();
                break;
            // Right and Down move focus forward within the group, and Left and Up move it back;
            // both wrap around.
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                focusOn(true);
                e.consume();
                break;
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
                focusOn(false);
                e.consume();
                break;
            default:
                super.processKeyEvent(e);
                break;
            }
        } else
            super.processKeyEvent(e);
    }

    /**
     * Walks the group in order, remembering the previous member. Forward takes the member after
     * this one, or the first when this is last. Back takes the previous one, or the last when this
     * is first. Example with A, B, C: forward from C focuses A, and back from A focuses C. A lone
     * member refocuses itself, and nothing happens if this button is not in the group.
     */
    private void focusOn(boolean transferForward) {
        ButtonGroup group = getPvxBtnGrp();

        JComponent prevButton = null;
        Enumeration members = group.getElements();
        while (members.hasMoreElements()) {
            JComponent button = (JComponent) members.nextElement();
            if (button == this) {
                if (transferForward) {
                    if (!members.hasMoreElements())
                        members = group.getElements();
                    button = (JComponent) members.nextElement();
                    button.requestFocusInWindow();
                } else {
                    if (prevButton != null)
                        prevButton.requestFocusInWindow();
                    else {
                        while (members.hasMoreElements())
                            button = (JComponent) members.nextElement();
                        button.requestFocusInWindow();
                    }

                }
                break;
            } else
                prevButton = button;
        }

    }

    /**
     * Looked up by the key Ctl plus ctlValue in the active controls map and cached; a null result
     * is looked up again on the next call.
     */
    public ButtonGroup getPvxBtnGrp() {
        if (butGrp == null) {
            butGrp = (ButtonGroup) applet.conCon.getPvxGuiManager()
                    .getHighActiveCtrls().get(
                            "Ctl" + Integer.toString(ctlValue));
        }
        return butGrp;
    }

    /**
     * Bits: 1 disables, 2 hides, 4 or 0x400000 stop border painting, 0x100000 clears content
     * filling, and 0x200000 makes the button signal-only so a click does not request focus.
     */
    public void scanOptions() {

        if ((options & 1) != 0) {
            setEnabled(false);
        }

        if ((options & 2) != 0) {
            setVisible(false);
        }

        if ((options & 4) != 0
                || (options & 0x400000) != 0)
            setBorderPainted(false);

        if ((options & 0x100000) != 0)
            setContentAreaFilled(false);
        if ((options & 0x200000) != 0) {
            signalOnly = true;
            setRequestFocusEnabled(false);
        }
    }

    public boolean isManagingFocus() {
        return true;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Fires on each user selection, including a click on an already selected button, and sends
     * only ctlValue. The EOM set by the mouse or key handler is read later through getChkState.
     */
    public void actionPerformed(ActionEvent ae) {
        focusSubject.notifyCtlEventObservers(ctlValue);
    }

    /**
     * Example: subId 3 after a double press gives {3, 2}; a second call then gives {3, 0}.
     */
    public byte[] getChkState() {
        byte[] out = new byte[2];

        out[0] = (byte) subId;
        out[1] = getEOM();
        return out;
    }

    public byte getEOM() {
        byte ret = eom;
        eom = 0;
        return ret;
    }

    public void setEOM(byte eo) {
        eom = eo;
    }

    public byte getMajor() {
        return major;
    }

    public void setEnabled(boolean b) {
        if (b != isEnabled()) {
            // mlist is still null when scanOptions disables the button from the constructor,
            // before mlist is assigned.
            if (mlist == null)
                mlist = applet.highCanvas.mwh;

            if (b)
                removeMouseMotionListener(mlist);
            else
                addMouseMotionListener(mlist);
            super.setEnabled(b);
        }
    }

    public int getCtl() {
        return ctlValue;
    }

    /**
     * Selects this button while this object is detached from its action events, so a selection
     * made from code sends no control event through actionPerformed.
     */
    public void doClick(int dummy) {
        removeActionListener(this);
        super.setSelected(true);
        addActionListener(this);
    }

    public String getCtlString() {
        // Example: ctlValue 5 and subId 2 give Ctl5:2.
        return "Ctl" + ctlValue + ':' + subId;
    }

    public String getProps() {
        return "Text,";
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String m) {
        message = m;
    }

    public void setAuto(boolean a) {
    }

    public boolean getAuto() {
        return false;
    }

    public void setFocusVal(int v) {
        focusValue = v;
    }

    public int getFocusVal() {
        return focusValue;
    }

    /**
     * Text of the form label{name} loads the named image, trimmed, as the icon and removes the
     * braces: Yes{ok.png} shows Yes and keeps ok.png as iconName. The braces are removed even when
     * no image is found, and the icon is then left as it was. Empty braces, or a } before the {,
     * keep the text as given. Text without { drops any icon.
     */
    public void setText(String t) {
        iconName = "";
        int oBrak = t.indexOf('{');

        if (oBrak != -1) {
            int eBrak = t.indexOf('}');
            if (eBrak > oBrak + 1) {
                String bmName = t.substring(oBrak + 1, eBrak);
                Image im = applet == null ? null : applet.conCon.uniGetImage(bmName.trim(), false);
                if (im != null) {
                    iconName = bmName;
                    setIcon(new ImageIcon(im));
                    setContentAreaFilled(true);
                    setBorderPainted(true);
                }
                t = t.substring(0, oBrak) + t.substring(eBrak + 1);
            }
        } else {
            if (getIcon() != null) {
                setIcon(null);
                setContentAreaFilled(false);
                setBorderPainted(false);
            }
        }
        super.setText(t);
        SwingGUIManager.pvxTextIconLayout(this);
    }

    /**
     * Bounds and font both affect how text and icon are placed, so the layout helper runs again
     * after each change.
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        SwingGUIManager.pvxTextIconLayout(this);
    }

    public void setFont(Font font) {
        super.setFont(font);
        SwingGUIManager.pvxTextIconLayout(this);
    }

    public void setIconName(String name) {
        iconName = name;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * text returns the label with {iconName} appended when an icon is shown, which is the form
     * setText parses. BITMAPPOSITION reports 2 when the text sits left of the icon and 1
     * otherwise. Any other name gives an empty string.
     */
    public String getPropVal(String prop, boolean useTemp) {

        String ret = "";
        if (prop.equalsIgnoreCase("text")) {
            ret = super.getText();
            if (getIcon() != null)
                ret += "{" + iconName + "}";
        } else if (pvxCheck.tableProps.containsKey(prop))
            switch (((Integer) pvxCheck.tableProps.get(prop)).intValue()) {
            case pvxCheck.BITMAPPOSITION:
                if (SwingConstants.LEFT == getHorizontalTextPosition())
                    ret += "2";
                else
                    ret += "1";
                break;
            }
        return ret;

    }

    public void setPropVal(String prop, String value, boolean useTemp) {
        // pvxCheck.tableProps maps names to codes; BITMAPPOSITION passes true to the layout helper
        // only for the value 2.
        if (pvxCheck.tableProps.containsKey(prop))
            switch (((Integer) pvxCheck.tableProps.get(prop)).intValue()) {
            case pvxCheck.TEXT:
                setText(value);
                break;
            case pvxCheck.BITMAPPOSITION:
                SwingGUIManager.pvxBitMapPosition(this, value.equals("2"));
                break;
            }

    }

    public boolean getSignalOnly() {
        return signalOnly;
    }

    public void setSignalOnly(boolean signalOnly) {
        // requestFocusEnabled is kept as the inverse of signalOnly, as in scanOptions.
        this.signalOnly = signalOnly;
        setRequestFocusEnabled(!this.signalOnly);
    }

    public void setPvxState(String state) {

    }

    public RightMouseListener getRightMouseListener() {
        return rml;
    }

    public void addRightMouseListener(int rmlvalue) {
        this.rml = new RightMouseListener(rmlvalue, applet);
        addMouseListener(rml);
    }

    public PropertyListHelper getPropertyListHelper() {
        return plh;
    }

    public void setPropertyListHelper(PropertyListHelper plh) {
        this.plh = plh;
    }

    static class MouseEventHandler extends MouseInputAdapter {
        private final pvxRadio owner;

        MouseEventHandler(pvxRadio radio) {
            owner = radio;
        }

        /**
         * The press comes before the release that fires the action, so the EOM of 1 for a single
         * press or 2 for a double press is already set when actionPerformed notifies.
         */
        public void mousePressed(MouseEvent e) {
            if (e.getClickCount() > 1)
                owner.setEOM((byte) 2);
            else
                owner.setEOM((byte) 1);
        }
    }

    static class FocusEventHandler extends FocusAdapter {
        private final pvxRadio owner;

        FocusEventHandler(pvxRadio radio) {
            owner = radio;
        }

        /**
         * Focus changes go to the focus subject unchanged; this handler has no status-bar or
         * exit-signal logic of its own.
         */
        public void focusGained(FocusEvent e) {
            owner.hasFocus = true;
            owner.focusSubject.notifyFocusObservers(e);
        }

        public void focusLost(FocusEvent e) {
            owner.hasFocus = false;
            owner.focusSubject.notifyFocusObservers(e);
        }
    }
} // end pvxRadio
