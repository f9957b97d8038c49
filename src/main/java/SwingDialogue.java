/*
 * A Swing dialogue that hosts a JavXTextPlane canvas and the controls placed over it. Its pixel
 * size comes from argWidth and argHeight times canvas.w and canvas.fntHLine, worked out in
 * setUpFrame, which the constructor reaches through DlFrameInit. Controls sit in the root pane's
 * MODAL_LAYER and are tracked in ActiveCtls, a table handed by reference to the GUI manager;
 * removeAllCtrl and scrlRemoveCtls take them out of the layer and the table. MyCompListener holds
 * later resizes to the size recorded at the end of DlFrameInit. While another window is
 * JavXUtil.WINDOW_ON_TOP, the dialogue refuses focus and raising.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public class SwingDialogue extends JDialog implements SwingWindow,
		PvxComponent {

	/*
	 * STATUS BAR STUFF
	 */
	public StatusBar statusBar;

	public JavXTextPlane canvas;

	/**
	 * Set only through setOwner; when non-null, dispose only tells the owner removeDebugWin and
	 * skips all control and menu cleanup.
	 */
	public JavXTextPlane owner;

	public PrintPlane printableCvs;

	/**
	 * Menu bars keyed "Ctl" plus a control number; dispose looks here before looking in the GUI
	 * manager's own table.
	 */
	Hashtable menuBars = new Hashtable();

	JDesktopPane desktop;

	private boolean windScrllWidth = false;

	private boolean windScrllHeight = false;

	/**
	 * Keys are "Ctl" plus the control number, and "Ctl<n>:<subId>" for radio and toggle members of
	 * a ButtonGroup whose own entry holds the group. DlFrameInit hands this same object to the GUI
	 * manager, so clearing it also clears the manager's table while that reference stands.
	 */
	private Hashtable ActiveCtls = new Hashtable();

	/**
	 * Sizes taken from the constructor arguments; pixel sizes are these times canvas.w and
	 * canvas.fntHLine.
	 */
	int argWidth;

	int argHeight;

	/**
	 * Holds every resize within the original size, with a width of at least 112 pixels, then moves
	 * the status bar and sends -1105 to the host through sendCtl.
	 */
	static class MyCompListener extends ComponentAdapter {
		private final SwingDialogue dialogue;

		MyCompListener(SwingDialogue dialogue) {
			this.dialogue = dialogue;
		}

		/**
		 * Invoked when the component's size changes.
		 * 
		 * @param e
		 *            the event to be processed
		 */
		public void componentResized(ComponentEvent e) {
			int width = e.getComponent().getWidth();
			int height = e.getComponent().getHeight();
			// the dialogue may not grow beyond its original size
			if (width > dialogue.origWidth && height > dialogue.origHeight) {
				// Both sides too large: go back to the original size. Example: original 600x400
				// dragged to 700x450 gives 600x400.
				dialogue.setSize( Math.max(dialogue.origWidth, 112),dialogue.origHeight);
			} else {
				// Otherwise each side is clamped alone: original 600x400 dragged to 700x300 gives
				// 600x300, and a width of 50 becomes 112.
				if (width > dialogue.origWidth) {
					width = dialogue.origWidth;
				}
				if (height > dialogue.origHeight) {
					height = dialogue.origHeight;
				}
				
				dialogue.setSize(Math.max(width, 112), height);
			}
			// The bar is moved to the new bottom edge and stretched to the dialogue's full width.
			if (dialogue.statusBar != null) {
				dialogue.sizeStatusBar();
				dialogue.statusBar
						.setSize(dialogue.getWidth(), dialogue.statusBar.getHeight());
			}
			
			super.componentResized(e);
			dialogue.applet.sendCtl(-1105);
		}
	}
	
	/**
	 * DlFrameInit does the layout and registration; the resize listener is added only after
	 * origWidth and origHeight have been set there.
	 */
	public SwingDialogue(int x, int y, int frmWide, int frmHigh, String title,
			int fr[], int winNumber, boolean dbgWind, boolean wd_mnu,
			boolean statBarPnl, boolean retResizable, boolean canvasFlag,
			boolean statBar, PvxHost guiManager, boolean hasBar,
			boolean resizable, boolean WorkSpaceOwner, boolean multiActive) {
		super();
		setTitle(title);

		// Must be set before DlFrameInit, which reads it to decide on the glass pane; the
		// protected constructor leaves it false.
		this.multiActive = multiActive;
		DlFrameInit(x, y, frmWide, frmHigh, title, fr, winNumber, dbgWind,
				wd_mnu, statBarPnl, retResizable, canvasFlag, statBar,
				guiManager, hasBar, resizable, WorkSpaceOwner);
		
		addComponentListener(new MyCompListener(this));
	}

	/**
	 * An empty dialogue owned by a frame; the subclass sets it up with DlFrameInit.
	 */
	protected SwingDialogue(java.awt.Frame owner) {
		super(owner);
	}

	/**
	 * While this holds -500000, dispose skips the menu bar cleanup.
	 */
	int mnuBarCtl = -500000;

	boolean statBar;

	boolean mnuBar = false;

	/**
	 * Cleared by setUpFrame when a security manager is present and JavXUtil.checkTopLevelWindow
	 * returns false.
	 */
	boolean secure = true;

	boolean resizable;

	/**
	 * Picks the scroll-pane layout in setUpFrame; DlFrameInit sets it false before calling
	 * setUpFrame.
	 */
	boolean rszWScrl;

	boolean debugWin;

	boolean fullscreen;

	boolean multiActive;

	PvxHost applet;

	JMenuBar mb;

	int origWidth;

	int origHeight;

	/**
	 * Bounds saved by pvxMaximize and put back by pvxRestore; they start as the original size, and
	 * restoreXY is set only by pvxMaximize.
	 */
	int restoreWidth;

	int restoreHeight;

	public static final int borderW = 8;

	Point restoreXY;

	/**
	 * Every field setUpFrame reads is assigned before it runs: mnuBar for the menu bar height, and
	 * resizable, argWidth, argHeight and statBar for the frame size.
	 */
	public void DlFrameInit(int x, int y, int frmWide, int frmHigh,
			String title, int[] fr, int winNumber, boolean dbgWind,
			boolean wd_mnu, boolean statBarPnl, boolean retResizable,
			boolean canvasFlag, boolean statBar, PvxHost guiManager,
			boolean hasBar, boolean resizable, boolean WorkSpaceOwner) {

		// Cleared here, so setUpFrame places the canvas directly on the layered pane and not
		// inside a scroll pane.
		rszWScrl = false;

		mnuBar = hasBar;
		setResizable(resizable);
		
		// The menu bar starts with a single empty Help menu and no painted border.
		if (mnuBar) {
			mb = new JMenuBar();
			mb.setBorderPainted(false);

			JMenu tmp = new JMenu("Help");
			mb.add(tmp);

			rootPane.setMenuBar(mb);
		}

		applet = guiManager;
		this.resizable = resizable;
		argWidth = frmWide;
		argHeight = frmHigh;
		this.statBar = statBar;

		canvas = new JavXTextPlane(argWidth, argHeight, 2, fr,
				winNumber, canvasFlag, title, applet);

		setUpFrame();

		// The window system takes no action on close; the pvxWindowListener added next receives
		// the close event.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(new pvxWindowListener(this, applet));

		// Example: with canvas.w 8, border 2 and x 10 the left edge lands at 78; the top is y
		// times canvas.fntHLine less the top inset.
		setLocation(canvas.w * x - canvas.border, canvas.fntHLine * y
				- getInsets().top);

		canvas.addDialFrm(false);

		// Makes this dialogue's table the manager's current active controls; removeAllCtrl and
		// dispose later compare the manager's table to ActiveCtls by reference.
		applet.getPvxGuiManager().setHighActiveCtrls(ActiveCtls);

		// remembered so the dialogue can be kept from growing past its initial size
		origWidth = getWidth();
		origHeight = getHeight();

		restoreWidth = origWidth;
		restoreHeight = origHeight;

		// Only a dialogue created with multiActive false gets a PvxGlassPane, installed hidden.
		if (!multiActive) {

			setGlassPane(new PvxGlassPane(applet));

			getGlassPane().setVisible(false);
		}

	}

	/**
	 * This and the next three overrides refuse while another window is JavXUtil.WINDOW_ON_TOP; a
	 * null value means no window holds the top.
	 */
	public void requestFocus() {

		if ((JavXUtil.WINDOW_ON_TOP != null)
				&& (JavXUtil.WINDOW_ON_TOP != this)) {
			return;
		}

		super.requestFocus();
	}

	public boolean requestFocusInWindow() {

		if ((JavXUtil.WINDOW_ON_TOP != null)
				&& (JavXUtil.WINDOW_ON_TOP != this)) {
			return false;
		}

		return super.requestFocusInWindow();
	}

	public boolean isFocusable() {

		boolean isfoc = true;

		if ((JavXUtil.WINDOW_ON_TOP != null)
				&& (JavXUtil.WINDOW_ON_TOP != this)) {
			isfoc = false;
		}

		return isfoc;
	}

	public void toFront() {

		if ((JavXUtil.WINDOW_ON_TOP != null)
				&& (JavXUtil.WINDOW_ON_TOP != this)) {
			return;
		}

		super.toFront();
	}

	private void setUpFrame() {
		// Determine the frame size, including the window edges.

		int menuBarHeight;
		int vExtra, hExtra; // extra height and width added to the frame size

		menuBarHeight = 0;

		// A fixed 25 pixels of vertical allowance; the menu bar, scroll layout and warning bar add
		// to it below.
		vExtra = 25;
		hExtra = 0;

		// With a menu bar the canvas also starts MENUBAR_H pixels lower, through menuBarHeight.
		if (mnuBar) {
			menuBarHeight = JavXUtil.MENUBAR_H;
			vExtra += JavXUtil.MENUBAR_H;
		}

		// Scroll layout: the layered pane holding the canvas becomes the scroll pane's view inside
		// a BorderLayout panel, 12 pixels of height and 8 of width are added, and the dialogue is
		// made resizable.
		if (rszWScrl) {
			JScrollPane scroll = new JScrollPane();
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			rootPane.getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);

			scroll.setViewportView(rootPane.getLayeredPane());

			canvas.setPreferredSize(new Dimension(canvas.w * argWidth
					+ getInsets().left, canvas.fntHLine * argHeight));

			JPanel tmp = new JPanel(new BorderLayout());
			tmp.setPreferredSize(new Dimension(canvas.w * argWidth
					+ getInsets().left, canvas.fntHLine * argHeight));

			tmp.add(scroll, BorderLayout.CENTER);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(tmp, BorderLayout.CENTER);

			vExtra += 12;
			hExtra = 8;
			setResizable(true);
		} else {
			// Fixed layout: the canvas sits at the left below any menu bar, argWidth times
			// canvas.w plus the left inset wide and argHeight times canvas.fntHLine high.
			rootPane.getLayeredPane().add(canvas, JLayeredPane.DEFAULT_LAYER);

			canvas.reshape(0, menuBarHeight, canvas.w * argWidth
					+ getInsets().left, canvas.fntHLine * argHeight);
		}

		// Leave room for the warning bar shown on untrusted windows
		SecurityManager sm = System.getSecurityManager();

		if ((sm != null) && (!canvas.macPlaf)
				&& (!JavXUtil.checkTopLevelWindow(sm))) {
			// Resizable dialogues reserve MainWindow.appletWarningBar pixels, fixed ones 16.
			if (resizable) {
				vExtra += MainWindow.appletWarningBar;
			} else {
				vExtra += 16;
			}

			secure = false;
		}

		int width, height;
		// Example with no menu bar, no warning and zero insets: 80 times canvas.w 8 plus border 2,
		// then the extra 8, gives width 650; 25 times canvas.fntHLine 16 plus 25 gives height 425.
		width = canvas.w * argWidth + canvas.border + getInsets().left
				+ getInsets().right + hExtra;

		height = argHeight * canvas.fntHLine + getInsets().top
				+ getInsets().bottom + vExtra;

		width += 8;

		// The status bar goes on MODAL_LAYER just below the computed height, shifted 5 pixels
		// left, and the frame grows by the bar's height.
		if (statBar) {
			statusBar = new StatusBar("", canvas, canvas.scrWinWidth,
					canvas.fntHLine);

			statusBar.reshape(-5, height, width, JavXUtil.STATBAR_H);

			height += statusBar.getHeight();

			rootPane.getLayeredPane().add(statusBar, JLayeredPane.MODAL_LAYER);

		}

		setSize(width, height);

		sizeStatusBar();
	}

	/**
	 * Returns the live table, not a copy; after dispose it is null.
	 */
	public Hashtable getActiveCtrls() {
		return ActiveCtls;
	}

	public PvxCanvas getCanvas() {
		return canvas;
	}

	/**
	 * Shown first because getLocationOnScreen throws for a window not on screen; the current
	 * bounds are saved for pvxRestore before the dialogue covers the screen from 0,0.
	 */
	public void pvxMaximize() {

		if (!this.isVisible()) {
			this.setVisible(true);
		}

		restoreXY = this.getLocationOnScreen();
		restoreWidth = this.getWidth();
		restoreHeight = this.getHeight();

		Toolkit kit = getToolkit();
		Dimension screen = kit.getScreenSize();

		this.setLocation(0, 0);
		this.setSize(screen);

	}

	/**
	 * Puts back the bounds saved by the last pvxMaximize.
	 */
	public void pvxRestore() {

		this.setLocation(restoreXY);
		this.setSize(restoreWidth, restoreHeight);
	}

	public boolean getResizable() {
		return resizable;
	}

	/**
	 * Height grows by the canvas top inset plus the dialogue's top and bottom insets; width is
	 * applied as given.
	 */
	public void setFrmSize(int width, int height) {
		this.setSize(width, height + canvas.getInsets().top + getInsets().top
				+ getInsets().bottom);
	}

	/**
	 * Pins the bar to the bottom edge at x -5: with height 500, insets 30 and 8 and a 20-pixel bar
	 * it goes to y 442.
	 */
	public void sizeStatusBar() {
		if (statusBar != null) {
			statusBar
					.setLocation(-5, getSize().height
							- (getInsets().top + getInsets().bottom + statusBar
									.getHeight()));
			statusBar.revalidate();
		}
	}

	public JRootPane getRootPane() {
		return rootPane;
	}

	/**
	 * Creates an internal frame on MODAL_LAYER at x times canvas.w and y times canvas.fntHLine,
	 * sized from frmWide and frmHigh plus its insets, then calls the canvas's addInternalFrm.
	 */
	public JavXInternalFrame addChildWindow(int x, int y, int frmWide,
			int frmHigh, String title, int[] fr, int winNumber, boolean dbgWind,
			boolean wd_mnu, boolean statBar, boolean statBarPnl,
			boolean resizable, int dif, boolean retResizable,
			boolean winFloats, boolean winAutoUpdt, PvxHost pvx) {

		JavXInternalFrame internal = new JavXInternalFrame(frmWide, frmHigh,
				title, fr, winNumber, dbgWind, wd_mnu, statBar, statBarPnl,
				resizable, retResizable, winFloats, winAutoUpdt, pvx);

		// A positive dif moves the frame up by dif pixels and makes it dif taller; with y 3,
		// canvas.fntHLine 16 and dif 10 the top is 38. retResizable adds 25 pixels of height in
		// both cases.
		if (dif > 0) {
			if (retResizable) {
				internal.reshape(internal.canvas.w * x, internal.canvas.fntHLine
						* y - dif,
						internal.canvas.w * frmWide + internal.getInsets().left
								+ internal.getInsets().right, internal.canvas.fntHLine
								* frmHigh + dif + internal.getInsets().top
								+ internal.getInsets().bottom + 25);
			} else {
				internal.reshape(internal.canvas.w * x, internal.canvas.fntHLine
						* y - dif,
						internal.canvas.w * frmWide + internal.getInsets().left
								+ internal.getInsets().right, internal.canvas.fntHLine
								* frmHigh + dif + internal.getInsets().top
								+ internal.getInsets().bottom);
			}
		} else {
			if (retResizable) {
				internal.reshape(internal.canvas.w * x, internal.canvas.fntHLine
						* y,
						internal.canvas.w * frmWide + internal.getInsets().left
								+ internal.getInsets().right, internal.canvas.fntHLine
								* frmHigh + internal.getInsets().top
								+ internal.getInsets().bottom + 25);
			} else {
				internal.reshape(internal.canvas.w * x, internal.canvas.fntHLine
						* y,
						internal.canvas.w * frmWide + internal.getInsets().left
								+ internal.getInsets().right, internal.canvas.fntHLine
								* frmHigh + internal.getInsets().top
								+ internal.getInsets().bottom);
			}
		}

		rootPane.getLayeredPane().add(internal, JLayeredPane.MODAL_LAYER);

		canvas.addInternalFrm(resizable, winAutoUpdt);

		return internal;
	}

	/**
	 * Clears every PvxComponent in MODAL_LAYER: controls in the manager's global table stay unless
	 * force is set, then go through removeCtrl; the rest leave the layer, with scroll panes first
	 * hidden and emptied.
	 */
	public void removeAllCtrl(boolean force) {

		Component[] comps = rootPane.getLayeredPane().getComponentsInLayer(
				JLayeredPane.MODAL_LAYER.intValue());

		// The manager's highlight is dropped if it is one of these controls.
		PvxComponent highCtrl = applet.getPvxGuiManager().getHighCtrl();

		Hashtable htList = applet.getPvxGuiManager().getGlobalCtrls();

		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof PvxComponent) {
				PvxComponent c = (PvxComponent) comps[i];
				if (highCtrl == c) {
					applet.getPvxGuiManager().setHighCtrl(null);
					highCtrl = null;
				}

				// Hashtable.contains matches values, not keys, so this asks whether this control
				// object itself is registered globally.
				if (htList.contains(c)) {
					if (force) {
						applet.getPvxGuiManager().removeCtrl(c.getCtlString(),
								null);
					}
				} else {
					if (comps[i] instanceof pvxScrollPane) {
						pvxScrollPane scroll = (pvxScrollPane) comps[i];
						scroll.setVisible(false);

						if (scroll.getViewport().getView() instanceof pvxTable) {
							((pvxTable) scroll.getViewport().getView())
									.setToNull();
						}

						scroll.getViewport().setView(null);
					}
					rootPane.getLayeredPane().remove(comps[i]);
				}
			}
		}

		// Clearing ActiveCtls also clears the manager's table whenever the two are the same
		// object.
		ActiveCtls.clear();

		if (applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls) {
			applet.getPvxGuiManager().getHighActiveCtrls().clear();
		}
	}

	public void doClick(int where) {
	}

	/**
	 * While canvas.ctrlAdded is true, the superclass update and paint are skipped; once dispose
	 * sets canvas to null, painting goes through as usual.
	 */
	public void update(Graphics g) {
		if (canvas != null) {
			if (!canvas.ctrlAdded) {
				super.update(g);
			}
		} else {
			super.update(g);
		}
	}

	public void paint(Graphics g) {
		if (canvas != null) {
			if (!canvas.ctrlAdded) {
				super.paint(g);
			}
		} else {
			super.paint(g);
		}
	}

	/**
	 * Removes each MODAL_LAYER component whose top-left corner has x from left to right inclusive
	 * and y from top-1 up to but not including bottom; with top 5 and bottom 20, y 4 is removed
	 * and y 20 kept.
	 */
	public void scrlRemoveCtls(int left, int top, int right,
			int bottom) {

		Component[] comps = rootPane.getLayeredPane().getComponentsInLayer(
				JLayeredPane.MODAL_LAYER.intValue());

		for (int i = 0; i < comps.length; i++) {
			int x = comps[i].getX();

			int y = comps[i].getY();

			if ((x >= left) && (y >= top - 1)
					&& (x <= right) && (y < bottom)) {

				String nameCtlStr = "Ctl"
						+ Integer.toString(((PvxComponent) comps[i]).getCtl());

				// A group entry takes with it the member entries keyed by the group key, a colon
				// and each radio's or toggle's subId.
				if (ActiveCtls.get(nameCtlStr) instanceof ButtonGroup) {
					ButtonGroup bg = (ButtonGroup) ActiveCtls.get(nameCtlStr);
					ActiveCtls.remove(nameCtlStr);
					Enumeration enelem = bg.getElements();
					while (enelem.hasMoreElements()) {
						JComponent jc = (JComponent) enelem.nextElement();
						if (jc instanceof pvxRadio) {
							pvxRadio radio = (pvxRadio) jc;
							ActiveCtls.remove(nameCtlStr
									+ ":"
									+ Integer.toString(radio.subId));
						} else if (jc instanceof pvxToggle) {
							pvxToggle toggle = (pvxToggle) jc;
							ActiveCtls.remove(nameCtlStr
									+ ":"
									+ Integer
											.toString(toggle.subId));
						}
					}
				}
				// A scroll pane is hidden and its view cleared, with a table view first released
				// through setToNull.
				if (comps[i] instanceof pvxScrollPane) {
					pvxScrollPane scroll = ((pvxScrollPane) comps[i]);
					scroll.setVisible(false);
					if (scroll.getViewport().getView() instanceof pvxTable) {
						((pvxTable) scroll.getViewport().getView()).setToNull();
					}
					scroll.getViewport().setView(null);
				}
				ActiveCtls.remove(nameCtlStr);
				rootPane.getLayeredPane().remove(comps[i]);
			}
		}
	}

	public boolean isDialWMnu() {
		return mnuBar;
	}

	public void setOwner(JavXTextPlane owner) {
		this.owner = owner;
	}

	public void dispose() {
		if (owner != null) {
			owner.removeDebugWin();
			super.dispose();
			return;
		}

		// A second call finds applet null and goes straight to the superclass.
		if (applet == null) {
			super.dispose();
			return;
		}

		// Controls are removed first, while applet and ActiveCtls are still set, because
		// removeAllCtrl uses both; the references are nulled afterwards.
		removeAllCtrl(true);

		// The menu bar control's entry is dropped from this dialogue's menuBars, or failing that
		// from the manager's table, and the bar is emptied and removed.
		if (mnuBarCtl != -500000) {
			if ((mnuBar)
					&& (menuBars.containsKey("Ctl" + Integer.toString(mnuBarCtl)))) {
				menuBars.remove("Ctl" + Integer.toString(mnuBarCtl));
				JMenuBar mb = getJMenuBar();
				mb.removeAll();
				this.remove(mb);
			} else if (applet.getPvxGuiManager().getMenuBars() != null) {
				if (applet.getPvxGuiManager().getMenuBars()
						.containsKey("Ctl" + Integer.toString(mnuBarCtl))) {
					applet.getPvxGuiManager().getMenuBars()
							.remove("Ctl" + Integer.toString(mnuBarCtl));
					JMenuBar mb = getJMenuBar();
					mb.removeAll();
					this.remove(mb);
				}
			}
		}

		setVisible(false);

		// The manager's active table and highlighted control are released if they belong to this
		// dialogue.
		if ((applet.getPvxGuiManager().getHighActiveCtrls() != null)
				&& (applet.getPvxGuiManager().getHighActiveCtrls() == ActiveCtls)) {
			applet.getPvxGuiManager().setHighActiveCtrls(null);
		}

		PvxComponent high = applet.getPvxGuiManager().getHighCtrl();
		if ((high != null) && (ActiveCtls.contains(high))) {
			applet.getPvxGuiManager().setHighCtrl(null);
		}

		ActiveCtls = null;

		canvas.setToNull();
		canvas = null;

		statusBar = null;
		desktop = null;
		mb = null;

		// The manager's high window is cleared unconditionally, and this dialogue leaves the
		// active window list.
		applet.getPvxGuiManager().setHighWindow(null);
		if (applet.getPvxGuiManager().getActiveWindows().contains(this)) {

			applet.getPvxGuiManager().getActiveWindows().remove(this);

		}

		applet = null;

		super.dispose();

	}

	public boolean getScrllWidth() {
		return windScrllWidth;
	}

	public boolean getScrllHeight() {
		return windScrllHeight;
	}

	public void setScrllWidth(boolean scrl) {
		windScrllWidth = scrl;
	}

	public void setScrllHeight(boolean scrl) {
		windScrllHeight = scrl;
	}

	/**
	 * Changes the width by i pixels, shrinking for negative i, then lays out and repaints; where
	 * MyCompListener is installed it still caps the result.
	 */
	public void addToWidth(int i) {

		this.invalidate();

		this.setSize(getSize().width + i, getSize().height);

		this.validate();

		this.repaint();
	}

	/**
	 * Same as addToWidth, applied to the height.
	 */
	public void addToHeight(int i) {

		this.invalidate();

		this.setSize(getSize().width, getSize().height + i);

		this.validate();

		this.repaint();
	}

	// PvxComponent

	public byte getMajor() {
		return 87;
	}

	/**
	 * The dialogue reports itself as control 0, matching the "0" from getCtlString.
	 */
	public int getCtl() {
		return 0;
	}

	public String getProps() {
		return "";
	}

	public String getPropVal(String prop, boolean refresh) {
		return ""; // not implemented
	}

	public void setPropVal(String name, String val, boolean refresh) {
		// not implemented
	}

	public String getCtlString() {
		return "0";
	}

	public boolean isDialogue() {
		return true;
	}

	public void setAuto(boolean a) {

	}

	public boolean getAuto() {
		return false;
	}

	public void setFocusVal(int i) {

	}

	public int getFocusVal() {
		return 0;
	}

	public String getMessage() {
		return "";
	}

	public void setMessage(String msg) {

	}

	/**
	 * The status bar is re-seated against the current size before showing.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			sizeStatusBar();
		}
		super.setVisible(visible);

	}

	/**
	 * Returns the layered pane, whose MODAL_LAYER removeAllCtrl and scrlRemoveCtls scan.
	 */
	public Container getPvxCompContainer() {
		return getRootPane().getLayeredPane();
	}

	/**
	 * Comes from the manager's current window container, not from this dialogue's own panes.
	 */
	public Container getDeskTopContainer() {

		return applet.getPvxGuiManager().getCurrentWindowContainer();

	}

	public void destroy() {
	}

	public void setSelectedFrame(PvxWindow selectedFrame) {
	}

	/**
	 * Keeps the dialogue itself out of keyboard focus traversal.
	 */
	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * Copies a ComponentEvent's source and id and also carries the dialogue.
	 */
	static class PvxCompEvent extends ComponentEvent {
		private final SwingDialogue dialogue;

		PvxCompEvent(SwingDialogue dialogue, ComponentEvent e) {
			super((Component) e.getSource(), e.getID());
			this.dialogue = dialogue;
		}
	}

	public byte getEOM() {
		return 0;
	}

	public void setEOM(byte b) {

	}

}
