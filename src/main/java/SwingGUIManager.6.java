import java.awt.Component;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

        /** The main window */
	MainWindow MainWin;
	PvxPopup popup = null;

	/**
	 * Gets a menu item with the specified ID
	 * @param menID A string containing the ID of the menu to get
	 * @return Returns a menu with the specified ID
	 */
	public JMenuItem getMenuItem(String menID) {
		int menCtl;
		
		JFrame MainFrame = (JFrame)MainWin.highCanvas.getTopFrame();

		if(MainFrame != null) {
			// A '#' ID carries a control number after its first character, matched against
			// ctlValue; any other ID is matched against menItID ignoring case. Returns null when
			// there is no top frame or no match.
			if(menID.indexOf("#") != -1) {
				menCtl = JavXUtil.stringToInt(menID.substring(1));
				JMenuBar mb = (JMenuBar)MainFrame.getJMenuBar();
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
							return (JMenuItem)mnuIt;
						}
					}
				}
			} else {
				JMenuBar mb = (JMenuBar)MainFrame.getJMenuBar();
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
		// A '#' ID may list several IDs separated by commas; each is trimmed and handled alone.
		// Every listed ID must name an existing item, since the result of getMenuItem is used
		// directly.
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
		String dataStr;
		int XTo, YTo;
		// Menu items built with this control value are the ones assignCtlsToPopup later renumbers.
		int menCurCtl = 1000001;
		// Kind of menu; 'N' numbers the menu items
		char NumCtrl = (char)data[0];
		Hashtable idHash = new Hashtable();
		Hashtable menuHash = new Hashtable();
		popup = null;
		JavXTextPlane tp;
		tp = MainWin.highCanvas;
		if(tp.ctrlAdded) {
			tp.speedVisible();
		}
		
		// Position is given as a value from two bytes divided by 100, then scaled by the canvas
		// width (X) or line height (Y). Example: a value of 50.0 on a canvas 80 wide gives XTo =
		// 40.
		XTo = (int) ((JavXUtil.byteToFloat(data[1], data[2]) / 100.0f)
		  * (float)tp.w);
		YTo = (int) ((JavXUtil.byteToFloat(data[3], data[4]) / 100.0f)
		  * (float)tp.fntHLine);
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
		// The leftover "dataStr" entry is dropped so createMenuComponent sees only menu entries.
		if(idHash.containsKey("dataStr")) {
			idHash.remove("dataStr");
		}
		if(menuHash.containsKey("dataStr")) {
			menuHash.remove("dataStr");
		}
                popup = (PvxPopup)createMenuComponent(menuHash, idHash,
		  menCurCtl, false);
		// Only 'N' popups are numbered; counting starts after 0, so the first item gets 1.
		if(NumCtrl == 'N') {
			assignCtlsToPopup(0, popup.getSubElements());
			popup.setNumCtl(NumCtrl);
		}
		
                //Show the popup
		if( (XTo == 0) && (YTo == 0) ) {
			popup.show(tp.getPopupInvoker(), tp.popX, tp.popY);
		} else {
                        popup.show(tp, XTo, YTo);
		}
		if(popup != null) { // Keyboard support
                        popup.setVisible(true);
			popup.requestFocus(true);
		}
		popupVis = true;
		pvxHost.doNotSynAck(true);
		// The recorded invoker is cleared so a later popup does not reuse it.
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
            if (menuArr.length > 0) {
                JPopupMenu pm;
                int totLength = 0;
                ArrayList listArr = new ArrayList();
                for (int i = 0; i < menuArr.length; i++) {
                    if (menuArr[i] instanceof JPopupMenu) {
                        pm = (JPopupMenu) menuArr[i];
                        // A JPopupMenu only adds a level to the walk; it takes no number itself.
                        pm.getComponent();
                        if (pm.getSubElements().length > 0) {
                            totLength += pm.getSubElements().length;
                            listArr.add(pm.getSubElements());
                        }
                    } else if (menuArr[i] instanceof pvxMenu) {
                        pvxMenu m = (pvxMenu) menuArr[i];
                        if (m.ctlValue == 1000001) {
                            m.ctlValue = ++idVal;
                        }
                        if (m.getSubElements().length > 0) {
                            totLength += m.getSubElements().length;
                            listArr.add(m.getSubElements());
                        }
                    } else if (menuArr[i] instanceof pvxMenuItem) {
                        pvxMenuItem mi = (pvxMenuItem) menuArr[i];
                        if (mi.ctlValue == 1000001) {
                            mi.ctlValue = ++idVal;
                        }
                    }
                }
                int listSize = listArr.size();
                if (listSize > 0) {
                    // totLength is summed in the first pass so one array can hold every child of
                    // this level.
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
		// Requires a popup from addPopupMenu that has not been destroyed.
		popupVis = false;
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
			// The frame is invalidated and validated around the swap so its layout is redone once.
			MainFrame.invalidate();
			JMenuBar tmpMenu = MainFrame.getJMenuBar();
			tmpMenu.removeAll();
			MainFrame.remove(tmpMenu);
			// An empty bar is installed instead of none because getMenuItem calls methods on
			// getJMenuBar() without a null check.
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
			// When the top frame has no bar, the main window's bar is cleared instead; if neither
			// has one nothing changes.
			if(tmpMB == null) {
				tmpTopfrm = MainWin;
				tmpMB = MainWin.getJMenuBar();
				if(tmpMB==null) {
					return;
				}
			}
			tmpMB.removeAll();
			tmpMB.setVisible(false);
			tmpTopfrm.setMenuBar(null);
		}
	}

        /**
	 * Sets pvxRadio button to not checked state
	 * @param radCtl The radio button name to be unclicked
	 */
	public void radioButtonOff(String radCtl) {
		if(highActiveCtrls.containsKey(radCtl) && (highActiveCtrls.get(radCtl)
		  instanceof JToggleButton)) {
			JToggleButton tRad = (JToggleButton)highActiveCtrls.get(radCtl);
			// The group is stored under the part of the name before ':'. The button is taken out
			// of the group before it is deselected, because removing the selected button clears
			// the group's selection; it is added back afterwards, so the group ends with nothing
			// selected.
			pvxButtonGroup tBGrp = (pvxButtonGroup)highActiveCtrls.get(radCtl
			  .substring(0, radCtl.indexOf(":")));
			tBGrp.remove(tRad);
			tRad.setSelected(false);
			tBGrp.add(tRad);
		} else {
			// An unknown name or a control that is not a toggle is answered with synCan(65), as in
			// the other lookups here.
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
		// Text components are also made read-only, so a disabled field cannot be typed into.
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
				Component sobj = scrl.getViewport().getView();
				sobj.setEnabled(enable);
				if(sobj instanceof JTextComponent) {
					JTextComponent txtFld = (JTextComponent)sobj;
					txtFld.setEditable(enable);
				}
				break;
			case 'l':
				pvxSingleLine txtFld = ((pvxVarListBox)list.get(ctrlN))
				  .txtFld;
				txtFld.setEnabled(enable);
				txtFld.setEditable(enable);
				break;
			default:
				Object o = list.get(ctrlN);
				// A ButtonGroup is not a component, so each of its buttons is changed instead.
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
		// A ButtonGroup hides each of its buttons, since the group itself cannot be shown or
		// hidden.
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
			// A ButtonGroup has no major code of its own, so it is handled as 'R' and acmp stays
			// null.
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
				// If several buttons report selected, the last one wins; with none selected the
				// result stays null.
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
				// Rows arrive 1-based and are made 0-based here; a row past the end is answered
				// with synCan(11).
				row--;
				if(dBox.getItemCount() > row) {
					retStr = dBox.getItemAt(row).toString().getBytes();
				} else {
					pvxHost.synCan(11);
				}
				break;
			case 'G':
			case '~':
				JScrollPane sPane = (JScrollPane)highActiveCtrls.get(ctrlN);
				pvxTable table = (pvxTable)sPane.getViewport().getView();
				retStr = table.findTxt(row);
				break;
			case 'L':
			case 'l':
				if(cp.getMajor() == 'l') {
					sPane = ((pvxVarListBox)
					  highActiveCtrls.get(ctrlN)).areaScrl1;
				} else {
					sPane = (JScrollPane)
					  highActiveCtrls.get(ctrlN);
				}
				pvxListBox list = (pvxListBox)sPane.
				  getViewport().getView();
				DefaultListModel dlModel = 
				  (DefaultListModel)list.getModel();
				row--;
				if(dlModel.getSize() > row) {
					retStr = dlModel.getElementAt(row).
					  toString().getBytes();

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
			PvxComponent cmp = resolveScrollPane(ctrlName,highActiveCtrls);
			switch(cmp.getMajor()) {
			case 'D':
				pvxDropBox dBox = (pvxDropBox)cmp;
				if(dBox.getSelectedItem() != null) {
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
			if(ctrlName.equalsIgnoreCase("ctl0")){
				JFrame mf = (JFrame)(MainWin.highCanvas.getTopFrame());
				if(mf != null) {
					String str = mf.getTitle();
					int strLen = str.length();
					// The title reply is three header bytes (0, 255, 255) followed by one byte per
					// character, keeping only its low 8 bits. Example: the title "Ab" gives 5
					// bytes.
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
		// This three-byte array is returned unchanged when the name is unknown or the major code
		// is not handled below.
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

	/**
	 * Unwraps a scroll pane to the view it holds; both the entry and the view must be
	 * PvxComponents.
	 */
	private static final PvxComponent resolveScrollPane(String ctrlName, Hashtable list) {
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
		// Bytes 2-3 hold the row to select, and text starts at byte 4; a grid has a second value
		// in bytes 4-5 and its text starts at byte 6.
		int selRow = JavXUtil.byteToInt(ldBytes[2], ldBytes[3]);
		if(highActiveCtrls.containsKey(ctrlName)) {
			PvxComponent cmp = (PvxComponent)highActiveCtrls.get(ctrlName);
			if(cmp instanceof pvxScrollPane) {
				cmp = (PvxComponent)((JScrollPane)cmp).getViewport().getView();
			}
			if(cmp instanceof pvxVarListBox) {
				cmp = ((pvxVarListBox)cmp).getListBox();
			}
			// A list-text component is loaded from the high canvas before its first use, unless a
			// load is already running.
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
				// A tree takes a 0-based row, so one is subtracted here.
				tree.loadTxt(strLoad, selRow-1);
				break;
			case '~':
				// A table receives -3 where the host sent -1.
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
				// A first row byte of 255 means select by value, using the text from byte 4 on;
				// otherwise bytes 2-3 hold a 1-based row.
				if(writeBytes[2] == (byte)255) {
					pvXTable.setSelectedVal(strLoad);
				} else {
					int selRow = JavXUtil.byteToInt(writeBytes[2],
					  writeBytes[3]);
					selRow--;
					int tabRowCnt = pvXTable.getRowCount();
					// An empty table ignores the request; a row past the end is answered with
					// synCan(11).
					if(tabRowCnt == 0) {
						break;
					}
					if(selRow < tabRowCnt) {
						// In single-selection mode the row replaces the selection; otherwise it is
						// added to it.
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
					// An empty list ignores the request.
					if(tmpListBox.getModel().getSize() == 0) {
						break;
					}
					int tmIntVal = JavXUtil.byteToInt(writeBytes[2],
					  writeBytes[3]);
					tmIntVal--;
					// Row 0 clears the list's selection instead of selecting a row.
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
					// The row is made 0-based before it is selected.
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
			case 'D':
				pvxDropBox ddPane = (pvxDropBox)highActiveCtrls.get(iTxtLoc);
			
				if(writeBytes[2] == (byte)255) {
					ddPane.setPvxSelectedItem(strLoad);
				} else {
					int tmIntVal = JavXUtil.byteToInt(writeBytes[2], 
					  writeBytes[3]);
					// An empty drop box ignores a request by row.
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
				
				tDPane.setText("");
				tDPane.setText(strLoad);
				break;
			}
		} else {
			pvxHost.synCan(65);
		}
	}
	
}
