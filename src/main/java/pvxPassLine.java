/*
 * A password entry control that reports keys and edits to the host connection through a
 * ConcretePvxFocusSubject. Each insertion marks the field changed through the document listener.
 * enterListener.keyPressed and FocusEventHandler.focusLost then decide whether to notify observers
 * with the control number or a fixed navigation code, setting the one-shot EOM byte first.
 * getPvxText packs that byte and the text into a byte array and clears the byte. Gaining focus
 * swaps in this field's status bar message, and a non-temporary loss restores the previous one.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

public class pvxPassLine extends JPasswordField implements
        ActionListener, SwingBasicTextComponet, DocumentListener {
    int ctlValue;
    int options;
    int focusValue = 0;
    byte major;
    /**
     * End-of-message byte set by the key handlers and cleared by each getEOM read, so each value
     * is reported once.
     */
    private byte eom = 0;
    /**
     * changed is set by any insertion and cleared on focus gain or after a signal; ctlSend marks
     * that the key now being handled may signal.
     */
    boolean hasFocus, changed, auto, striptrl, editMode, ctlSent, ctlSend;
    String message, prevMess;
    ActionListener actionListener;
    MainWindow applet;
    MouseInputAdapter mlist;
    pvxKeyListener pkl;
    TextFieldPropUtil propUtil;
    ConcretePvxFocusSubject focusSubject;
    RightMouseListener rml;
    PropertyListHelper plh;

    public pvxPassLine(int ctlValue, String cDesc, Font font, int o,
            String tTip, int maxChars, String text, KeyStroke k, byte mjr,
            MainWindow parent, int rmlvalue) {
        super(text);

        applet = parent;
        changed = false;
        setOpaque(true);

        major = mjr;
        // Replacing the document drops the text given to super, so it is set again here. striptrl
        // is still false at this point because scanOptions runs later, so this text is not
        // trimmed.
        LimitedPlainDocument ldoc = new LimitedPlainDocument(0, o);
        setDocument(ldoc);
        setText(text);
        // The listener is added after the initial text is set, so loading that text does not mark
        // the field changed.
        ldoc.addDocumentListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        this.ctlValue = ctlValue;
        setFont(font);
        this.ctlValue = ctlValue;
        options = o;
        message = cDesc;
        setEchoChar('$');

        scanOptions();

        if (!tTip.equals(""))
            setToolTipText(tTip);

        addFocusListener(new FocusEventHandler(this));
        // Keystroke k acts anywhere in the focused window; actionPerformed then pulls focus into
        // this field.
        registerKeyboardAction(this, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // pkl is not added as a listener: enterListener forwards to it the presses it does not end
        // early.
        pkl = new pvxKeyListener(applet.conCon, true);
        addKeyListener(new enterListener(this));

        mlist = applet.highCanvas.mwh;
        propUtil = new TextFieldPropUtil(this, options, maxChars);
        // A zero rmlvalue means no right-mouse handler, and rml stays null.
        if (rmlvalue != 0) {
            this.rml = new RightMouseListener(rmlvalue, applet);
            addMouseListener(rml);
        }
        // Control events are routed through the focus subject
        focusSubject = new ConcretePvxFocusSubject(this, applet.conCon,
                applet.conCon.getPvxGuiManager());

    } // end pvxPassLine

    /**
     * Every option bit except the hide bit can only turn something on; a cleared bit leaves that
     * state as it was. Visibility is set either way.
     */
    public void scanOptions() {
        if ((options & JavXUtil.optNoBorder) != 0)
            setBorder(null);

        if ((options & JavXUtil.optLock) != 0)
            setEditable(false);

        if ((options & JavXUtil.optDisabled) != 0) {
            setEnabled(false);
        }

        if ((options & JavXUtil.optHide) != 0) {
            setVisible(false);
        } else
            setVisible(true);

        if ((options & JavXUtil.optAuto) != 0)
            auto = true;
        if ((options & JavXUtil.optStpTrl) != 0)
            striptrl = true;

        if ((options & JavXUtil.optEdit) != 0)
            editMode = true;

        // Shared margin from ConnectionControl; when it is null, the field keeps its look-and-feel
        // margin.
        Insets i = ConnectionControl.mlPad;
        if (i != null)
            setMargin(i);

    }

    public void actionPerformed(ActionEvent ae) {
        if (!hasFocus)
            requestFocusInWindow();
    }

    public boolean isManagingFocus() {
        return true;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public byte getMajor() {
        return major;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String m) {
        message = m;
    }

    /**
     * Read-and-clear: a second call returns 0 until a key handler sets the byte again.
     */
    public byte getEOM() {
        byte ret = eom;
        eom = 0;
        return ret;
    }

    public void setEOM(byte eo) {
        eom = eo;
    }

    public void registerCtl() {
        applet.setHighCtrl(this);
    }

    public void registerCtlLostFocus() {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }

    /**
     * With striptrl set, leading and trailing blanks are removed, so the length test in
     * enterListener sees the trimmed text.
     */
    public String getText() {
        if (striptrl)
            return super.getText().trim();
        return super.getText();
    }

    /**
     * Builds EOM, -1, -1, then one byte per character keeping only its low eight bits. Example:
     * text ab after Tab gives {9, -1, -1, 97, 98}, and the EOM is cleared.
     */
    public byte[] getPvxText() {
        String sval = getText();
        int len = sval.length();
        byte[] ret = new byte[len + 3];
        ret[0] = getEOM();
        ret[1] = -1;
        ret[2] = -1;
        for (int i = 0; i < len; i++)
            ret[i + 3] = (byte) sval.charAt(i);
        return ret;
    }

    public void setText(String t) {
        if (striptrl)
            super.setText(t.trim());
        else
            super.setText(t);
    }

    public int getCtl() {
        return ctlValue;
    }

    public String getProps() {
        return TextFieldPropUtil.avalProps;
    }

    public String getPropVal(String prop, boolean tr) {
        return propUtil.getPropVal(prop);
    }

    public void setPropVal(String prop, String value, boolean tr) {
        propUtil.setPropVal(prop, value);
    }

    public void doClick(int dummy) {
    }

    public void setAuto(boolean a) {
        auto = a;
    }

    public boolean getAuto() {
        return auto;
    }

    public void setEnabled(boolean b) {
        // Only a real state change is acted on, so repeated calls with the same value do not add
        // the listener again. A disabled field carries the mouse-motion listener and an enabled
        // one does not.
        if (b != isEnabled()) {
            // mlist is still null when scanOptions disables the field from the constructor, before
            // mlist is assigned.
            if (mlist == null)
                mlist = applet.highCanvas.mwh;
            if (b)
                removeMouseMotionListener(mlist);
            else
                addMouseMotionListener(mlist);
            super.setEnabled(b);
        }
    }

    public String getCtlString() {
        return "Ctl" + ctlValue;
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public void removeUpdate(DocumentEvent e) {
    }

    /**
     * Only insertions mark the field changed; a deletion alone does not.
     */
    public void insertUpdate(DocumentEvent e) {
        changed = true;
    }

    public void setFocusVal(int v) {
        focusValue = v;
    }

    public int getFocusVal() {
        return focusValue;
    }

    public boolean getSignalOnLostFocus() {
        // The same test guards the exit notification in focusLost.
        return ((options & JavXUtil.optSignlExit) != 0) || changed;
    }

    public void setSignalOnLostFocus(boolean lof) {
        options = JavXUtil.turnOnOrOffBit(lof, options, JavXUtil.optSignlExit);
    }

    public boolean isLoading() {
        return false;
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

    static class enterListener extends KeyAdapter {
        private final pvxPassLine owner;

        enterListener(pvxPassLine passLine) {
            owner = passLine;
        }

        /**
         * Rejects a typed character with a beep when a maximum is set and the text is already that
         * long. Backspace passes, and so does any key while text is selected, since the character
         * replaces the selection. Example: maximum 8, eight characters, no selection, so typing x
         * is consumed. A zero maximum means no limit.
         */
        public void keyTyped(KeyEvent k) {
            int mx = owner.propUtil.mxChr;
            if (mx != 0 && owner.getText().length() >= mx
                    && k.getKeyChar() != KeyEvent.VK_BACK_SPACE
                    && owner.getSelectedText() == null) {
                k.consume();
                Toolkit.getDefaultToolkit().beep();
            }

        }

        public void keyPressed(KeyEvent k) {
            int code = k.getKeyCode();
            switch (code) {
            // Enter returns before the shared tail, so pkl never sees it and changed is not
            // cleared here.
            case KeyEvent.VK_ENTER:
                // With tabAsEnter, Enter sends the fixed code -1015 with EOM 0 instead of this
                // control's number.
                if (ConnectionControl.tabAsEnter) {
                    owner.setEOM((byte) 0);
                    owner.focusSubject
                            .notifyCtlEventObservers(-1015);
                } else {
                    owner.setEOM((byte) 13);
                    owner.focusSubject.notifyCtlEventObservers(owner.ctlValue);
                }
                return;
            case KeyEvent.VK_TAB:
                // Tab only marks the key as sending; the tail decides whether to notify.
                owner.setEOM((byte) 9);
                owner.ctlSend = true;
                break;
            // Arrow keys send navigation codes and, like Enter, skip pkl.
            case KeyEvent.VK_DOWN:
                owner.focusSubject
                        .notifyCtlEventObservers(-1012);
                return;
            case KeyEvent.VK_UP:
                owner.focusSubject
                        .notifyCtlEventObservers(-1011);
                return;
            case KeyEvent.VK_F1:
            case KeyEvent.VK_F2:
            case KeyEvent.VK_F3:
            case KeyEvent.VK_F4:
            case KeyEvent.VK_F5:
            case KeyEvent.VK_F6:
            case KeyEvent.VK_F7:
            case KeyEvent.VK_F8:
            case KeyEvent.VK_F9:
            case KeyEvent.VK_F10:
            case KeyEvent.VK_F11:
            case KeyEvent.VK_F12: {
                // The EOM carries the key code plus 17 only if an edit is pending. VK_F1 is 112,
                // so F1 gives 129, which is -127 as a byte; F12 (123) gives 140, which is -116.
                if (owner.changed)
                    owner.setEOM((byte) (code + 17));
                else
                    owner.setEOM((byte) 0);
                owner.ctlSend = true;
            }
            }
            // Tab and the function keys fall through to here. Every key reaching here signals when
            // auto is set. Otherwise a signal needs both a pending edit and a sending key. changed
            // is reset after signalling, ctlSend after every key, so it marks this key alone.
            if (owner.auto || (owner.changed && owner.ctlSend)) {
                owner.focusSubject.notifyCtlEventObservers(owner.ctlValue);
                owner.changed = false;
            }
            owner.ctlSend = false;
            owner.pkl.keyPressed(k);
        }
    }

    static class FocusEventHandler extends FocusAdapter {
        private final pvxPassLine owner;

        FocusEventHandler(pvxPassLine passLine) {
            owner = passLine;
        }

        /**
         * changed is reset so that only edits made during this visit count. The previous message
         * is saved only when this field has its own to show, and focusLost restores it under the
         * same test.
         */
        public void focusGained(FocusEvent e) {
            owner.hasFocus = true;
            owner.changed = false;
            owner.registerCtl();
            if (owner.applet.highCanvas.statusBar != null
                    && !owner.message.equals("")) {
                StatusBar sb = owner.applet.highCanvas.statusBar;
                owner.prevMess = sb.getMessage();
                sb.setMessage(owner.message);
            }
            // Alert observers of the focus value
            if (owner.focusValue != 0
                    && owner.applet.highCanvas.mse.getLstCtrlToLoseFocus() != owner.ctlValue) {
                owner.focusSubject
                        .notifyCtlEventObservers(owner.focusValue);
            }
        }

        public void focusLost(FocusEvent e) {
            owner.hasFocus = false;
            // Temporary losses keep the status message and send no exit signal.
            boolean transientFocus = e.isTemporary();
            if (!transientFocus) {
                if (owner.applet.highCanvas.statusBar != null
                        && !owner.message.equals("")) {
                    StatusBar sb = owner.applet.highCanvas.statusBar;
                    sb.setMessage(owner.prevMess);
                }
                if (!owner.ctlSent
                        && ((owner.options & JavXUtil.optSignlExit) != 0 || owner.changed))
                    owner.focusSubject
                            .notifyCtlEventObservers(owner.ctlValue);
            }
            // Recorded on every loss, temporary or not, and read by focusGained on the next gain.
            owner.registerCtlLostFocus();
            owner.ctlSent = false;
        }
    }
} // end pvxPassLine
