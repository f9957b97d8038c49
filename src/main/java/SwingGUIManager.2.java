import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.datatransfer.ClipboardOwner;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Swing side of the property reads; MainWin must be set before any property that scales by the
 * canvas is read.
 */
public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

	// Program globals
	MainWindow MainWin;

	// Find the group member whose subId matches the group's current id and return it
	private JComponent getPvxButtonFromGroup(pvxButtonGroup group) {
		JComponent pvxbtnfromgroup = null;
		int group_curid = group.getCurId();
		Enumeration grpItm = group.getElements();
		// At -32000 the first member is returned without matching subIds; an empty group makes
		// nextElement throw NoSuchElementException.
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
		// Null when no pvxRadio or pvxToggle member has the current subId.
		return pvxbtnfromgroup;
	} // End of getPvxButtonFromGroup()

	// Returns the value of the named property of a component or button group;
	// "*" returns the sorted, comma separated list of property names.
	public String getComponentPropertyValue(String myParam, Object myObject, boolean doYP_UX) {
		String rtn = "";
		// Keeps the caller's casing, because myParam is upper-cased below and method calls need
		// the original text.
		String nonUppparam = myParam;
		Component myComponent;
		if ((myObject instanceof pvxButtonGroup)) {
			// Checked before upper-casing, so only the exact spelling "ID" gives the group's
			// current id.
			if (myParam.equals("ID")) {
				return Integer.toString(((pvxButtonGroup) myObject).getCurId());
			}
			myComponent =  getPvxButtonFromGroup((pvxButtonGroup) myObject);
			if (myParam.equals("*")) {
				rtn += "ID," ;
			}
		} else {
			myComponent = (Component) myObject;
		}
		if (myParam.equals("*")) {
			if (myComponent instanceof pvxScroll) {
				// Assigns rather than appends, so a group holding a scroll bar loses the "ID,"
				// prefix.
				rtn = "Auto,Col,Cols,CtlName,Enabled,Height,hWnd,Key,Left,Line,Lines,Parent,Top,Value,Visible,Width," ;
			} else if (myComponent instanceof pvxButton || myComponent instanceof DefaultPvxComponent) {
				// Buttons and default components list only their own properties, not commonProps.
				;
			} else {
				rtn += commonProps;
			}
			if (myComponent instanceof pvxScrollPane) {
				myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
			}
			rtn += ((PvxComponent)myComponent).getProps();
			if (myComponent instanceof PvxButtonComponent) {
				// Add "SignalOnly" and cherry pick out the "Auto," entry
				rtn = (rtn + ",SignalOnly,").replaceAll("Auto,", ",");
			}

			// Now have a set of comma separated but unsorted prop names, now sort them
                        StringTokenizer st = new StringTokenizer(rtn, ",");
			// StringTokenizer skips empty tokens, so doubled commas vanish; duplicate names are
			// kept.
			ArrayList<String> sortedProps = new ArrayList<String>(st.countTokens());
			while (st.hasMoreElements()) {
			    String s = (String)st.nextElement();
			    sortedProps.add(s);
			}
                        // Natural String order is case-sensitive, so "Width" sorts before "hWnd".
                        Collections.sort(sortedProps);
			// now put back as comma separated
			Iterator li = sortedProps.iterator();
			StringBuffer stopwords = new StringBuffer();
			while (li.hasNext()) {
				String t = (String)li.next();
				stopwords.append(t);
				stopwords.append(",");
			}
			// Always ends with a comma; empty when no names were found.
			rtn = stopwords.toString();
			
		} else {
			// comnProps keys are upper case, so lookup is case-insensitive from here on.
			myParam = myParam.toUpperCase(JavXUtil.local);
			if (comnProps.containsKey(myParam)) {
				switch (((Integer) comnProps.get(myParam)).intValue()) {
					case 0:  // backcolour
					case 1:
						{
							if (myComponent instanceof pvxScrollPane) {
								myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
							}
							if (myComponent instanceof PvxGrid) {
								return JavXUtil.getStrColor(((PvxGrid) myComponent).getXColour(true));
							}
							Color validRtn;
							if (myComponent instanceof AbstractButton) {
								validRtn = JavXUtil.extendedScreenColours[15];
							} else {
								validRtn = textCtrlColor;
							} 
							// "DEFAULT" when the background is still the stock colour for this
							// kind of control.
							if (validRtn.equals(myComponent.getBackground()))  
								rtn = "DEFAULT";
							else 
								rtn= JavXUtil.getStrColor(myComponent.getBackground());
						}
						break;
					case 2:
						{
							// Reported in canvas columns, not pixels; x = 50 with w = 8 gives
							// 6.25, formatted as "6.2".
							float float1 = ((float) myComponent.getX()) / MainWin.highCanvas.w;
							// At most one decimal and no trailing zero, so 6.0 becomes "6".
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					case 3:
						{
							float float1 = ((float) myComponent.getWidth()) / MainWin.highCanvas.w;
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					case 4:  // control type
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
					case 5:  // enabled
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						rtn += (myComponent.isEnabled()) ? "1" : "0";
						break;
					case 6: 
						if (myComponent instanceof pvxDropBox) {
							// A drop box reports its list height in pixels, as rows times line
							// height, rather than its own height.
							rtn += (((pvxDropBox)myComponent).getMaximumRowCount() * MainWin.highCanvas.fntHLine);
						}  else {
							rtn += myComponent.getHeight();
						}
						break;
					case 7: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						rtn += myComponent;
						break;
					case 8: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						if (myComponent instanceof AbstractButton) {
							// getMnemonic returns 0 when none is set, which appends a NUL
							// character.
							rtn += (char) ((AbstractButton) myComponent).getMnemonic();
						}
						break;
					case 9: 
						rtn += myComponent.getX();
						break;
					case 10: 
						{
							// Reported in lines: y divided by the canvas line height.
							float float1 = ((float) myComponent.getY()) / MainWin.highCanvas.fntHLine;
							rtn = (new DecimalFormat("#######0.#")).format(float1);
						}
						break;
					case 11: 
						{
							float float1;
							if (myComponent instanceof pvxDropBox) {
								float1 = (float) ((pvxDropBox) myComponent).getMaximumRowCount();
							} else if (myComponent instanceof JTextField) {
								JTextField myJTextField = (JTextField) myComponent;
								FontMetrics myFontMetrics = myJTextField.getFontMetrics(
								myJTextField.getFont());
								// Text fields count lines by their own font height, not the canvas
								// line height.
								float1 = (float) myComponent.getHeight() / (float) myFontMetrics.getHeight();

							} else {
								float float2 = (float) myComponent.getHeight();
								// If we're a scrolled component make sure to subtract the border.
								if (myComponent instanceof pvxScrollPane) {
									// The border insets are removed so only the visible content
									// height is counted.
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
					case 12:
						rtn += MainWin.highCanvas.getTopFrame();
						break;
					case 13:
					case 14: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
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
						// Non-grid controls always return the foreground colour here.
						rtn = JavXUtil.getStrColor(myComponent.getForeground());
						break;
					case 15: 
						rtn += myComponent.getY();
						break;
					case 16: 			// Value (& Text)
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						if ((myComponent instanceof pvxButton)) {
							// Buttons have no readable value; rtn stays empty.
							pvxHost.synCan(88);
						} else if ((myComponent instanceof JTextComponent)) {
							rtn += ((JTextComponent) myComponent).getText();
						} else if ((myComponent instanceof JComboBox)) {
							rtn += ((JComboBox) myComponent).getSelectedItem();	// With object toString meth
						} else if ((myComponent instanceof JList)) {
							rtn += ((JList) myComponent).getSelectedValue();	// With object toString meth
						} else if ((myComponent instanceof pvxVarListBox)) {
							rtn += ((pvxVarListBox)myComponent).txtFld.getText();
						} else if ((myComponent instanceof pvxRadio)) {
							rtn = "0";
							// A radio is only reached through its group, so myObject is taken to
							// be the pvxButtonGroup and every member a pvxRadio.
							pvxButtonGroup myButtonGroup = (pvxButtonGroup) myObject;
							// Should only be one in the button group selected
							Enumeration grpItm = myButtonGroup.getElements();
							while (grpItm.hasMoreElements()) {
								pvxRadio thisButton = (pvxRadio) grpItm.nextElement();
								if (thisButton.isSelected()) {
									// Gives "0" when no member is selected, otherwise the selected
									// member's subId.
									rtn = Integer.toString(thisButton.subId);
									break;
								}
							}
						} else {
							rtn += ((PvxComponent)myComponent).getPropVal(myParam, doYP_UX);
						}
						break;
					case 17:
						if (myComponent.isVisible()) {
							rtn += "1";
						}  else {
							rtn += "0"; ;
						}
						break;
					case 18: 
						rtn += myComponent.getWidth();
						break;
					case 19: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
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
					case 20:  // LargeChange
						if (myComponent instanceof pvxScroll) {
							rtn += ((pvxScroll)myComponent).getBlockIncrement();
						}
						break;
					case 21: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						if (myComponent instanceof PvxComponent) {
							int xlatIndex = 0;
							switch (((PvxComponent)myComponent).getMajor()) {
								case 68:
									xlatIndex = ((pvxDropBox)myComponent).getSelectedIndex();
									// Indices become 1-based, so no selection (-1) gives 0; the
									// tree value is not shifted.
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
					case 22: 
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						if (myComponent.hasFocus()) {
							rtn += "1";
						} else {
							rtn += "0";
						}
						break;
					case 23:  // Font
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						} 
						{
						Font thisFont = myComponent.getFont();
						// Font name without extensions
						String short_name = thisFont.getFontName();
						// Cuts the name at its first '.', unless the dot is the first character.
						if (short_name.indexOf('.') > 0)
							short_name = short_name.substring(0, short_name.indexOf('.'));
						float unscaledFontSize = MainWin.highCanvas.font.getSize();
						// Back to -X notation
						rtn += short_name + "," + (int)(-unscaledFontSize/thisFont.getSize() * 100f); // Select font string
						if (!thisFont.isPlain()) {   // Add style char(s) to font string
							// Style is appended in quotes, as ,"B", ,"I" or ,"BI".
							String style = ",\"";
							if (thisFont.isBold())
								style += "B";
							if (thisFont.isItalic())
								style += "I";
							rtn += style + "\"";
							}
							break;
						}
					case 24:
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						if (myComponent instanceof PvxComponent) {
							rtn = ((PvxComponent)myComponent).getMessage();
						}
						break;
					case 25:  // FocusVal
						if (myComponent instanceof pvxScrollPane) {
							myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
						}
						if (myComponent instanceof PvxComponent) {
							rtn =  "" + ((PvxComponent)myComponent).getFocusVal();
						}
						break;
					case 26: // Text with the mnemonic marked by '&'
						if (myComponent instanceof AbstractButton) {
							int mnemonic = ((AbstractButton)myComponent).getMnemonic();
							rtn += ((PvxComponent)myComponent).getPropVal(myParam, doYP_UX);
							// Mnemonics are stored as upper-case key codes, so a lower-case letter
							// is only found through the upper-cased copy.
							int indexOf = rtn.indexOf(mnemonic);
							// Searches the upper-cased copy; it has the same length as rtn here,
							// so the index is used on rtn unchanged.
							if (indexOf == -1)
								indexOf = rtn.toUpperCase(JavXUtil.local).indexOf( mnemonic);
							if (indexOf != -1) {
								String leftSide = "";
								if (indexOf > 0)
									leftSide = rtn.substring(0, indexOf);
								// '&' goes before the first match: "Exit" with mnemonic X becomes
								// "E&xit".
								rtn = leftSide + "&" + rtn.substring(indexOf);
							}
						} else {
							if (myComponent instanceof pvxScrollPane) {
								myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
							}
							rtn = ((PvxComponent)myComponent).getPropVal(myParam, doYP_UX);
						}
						break;
					case 27:  // EOM
						if (myComponent instanceof PvxComponent) {
							rtn += (char)((PvxComponent)myComponent).getEOM();
						}
						break;
					case 28:  // ToolTipText
						// Only scroll panes give a tooltip, taken from their view; other controls
						// return empty.
						if ((myComponent instanceof JScrollPane)) {
							Component view = ((JScrollPane) myComponent).getViewport().getView();
							if ((view instanceof JComponent)) {
								if (((JComponent) view).getToolTipText() != null) {
									rtn += ((JComponent) view).getToolTipText();
								}
							}
						}
						break;
					case 29:
						if ((myComponent instanceof pvxScrollPane)
							&& ((pvxScrollPane) myComponent).getViewport().getView()
									instanceof PvxGrid) {
							rtn =  ((PvxGrid)((pvxScrollPane) myComponent).getViewport().getView()).getPropVal(myParam, doYP_UX);
						} else if (myComponent instanceof PvxTextComponent) {
							if (((PvxTextComponent)myComponent).getSignalOnLostFocus()) {
								rtn = "1";
							} else {
								rtn = "0";
							}
						}
						break;
					case 30: // Right mouse menu control
						 RightMouseListener rightMouseListener = null;
						if (myComponent instanceof SwingButtonComponent) {
							rightMouseListener  = ((SwingButtonComponent)myComponent).getRightMouseListener();
						} else if (myComponent instanceof SwingBasicTextComponet) {
							rightMouseListener  = ((SwingBasicTextComponet)myComponent).getRightMouseListener();
						}
						if (rightMouseListener != null) {
							rtn += rightMouseListener.mnu_ctl;
						} else {
							// "0" when the control has no right mouse listener.
							rtn += "0";
						}
						break;
					case 31: 
						if (myComponent instanceof PvxButtonComponent) {
							if (((PvxButtonComponent)myComponent).getSignalOnly()) {
								rtn = "1";
							} else {
								rtn = "0";
							}
						}
						break;
					case 32:
						rtn = get_PROPVALUES(myComponent);
						break;
					case 33:
						rtn = get_PROPLIST(myComponent);
						break;
					case 34:
						rtn = get_PROPSEP(myComponent);
						break;
				}
			} else {
				if (myComponent instanceof pvxScrollPane) {
					myComponent = (JComponent) ((pvxScrollPane) myComponent).getViewport().getView();
				}
				// Method calls keep the original case
				if (myComponent instanceof DefaultPvxComponent && JavXUtil.isMethodCall(myParam)) {
					// Method calls on default components go through with their original case.
					myParam = nonUppparam;
				}
				rtn = ((PvxComponent)myComponent).getPropVal(myParam, doYP_UX);
			}
		}
		return rtn;
	} // End of getComponentPropertyValue()

	/**
	 * Applies the named look and feel; existing components in MainWin are only restyled when
	 * nwTmeReq is true.
	 */
	public void updateLookAndFeel(String vpxLAN, boolean nwTmeReq) {
		setLookAndFeel(vpxLAN);
		if (nwTmeReq) {
			SwingUtilities.updateComponentTreeUI(MainWin);
		}
	}
}
