/*
 * Reads and writes a fixed set of named runtime properties of a Swing text component, such as
 * length limit, selection, edit lock, stored null string, scroll bar policy, upper-case flag and
 * separator character. A caller passes an upper-case property name and a string value. dynProps
 * maps that name to an int code, and getPropVal or setPropVal switches on the code. Selection,
 * lock and scroll properties act on the live component or on its enclosing JScrollPane, found once
 * and cached. Length and null string are kept only in this object's fields.
 */
import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JScrollPane;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextFieldPropUtil
{
    /**
     * Mixed-case names framed by commas. getPropVal and setPropVal never read this string; they
     * look names up only in dynProps.
     */
    public static final String avalProps = ",Len,Lock,Nul,Scroll,SelectLength,SelectOffset,SelectText,SignalOnExit,Uppercase,";
    /**
     * These codes are the switch labels in getPropVal and setPropVal, so each must stay distinct
     * and match its dynProps entry.
     */
    private static final int LEN = 1, SELECTLENGTH = 2, SELECTOFFSET = 3, SELECTTEXT = 5,
							 LOCK = 6, NUL = 7, SCROLL = 8, UPPERCASE = 10, SEP = 11;
    
    /**
     * The keys are upper case and the lookups are case-sensitive, so "Len" is not found while
     * "LEN" is. An unknown name makes getPropVal return "" and makes setPropVal do nothing.
     */
    public static final Hashtable dynProps = new Hashtable();
    
    static
    {
        dynProps.put("LEN", new Integer(LEN));
        dynProps.put("LOCK", new Integer(LOCK));
        dynProps.put("NUL", new Integer(NUL));
        dynProps.put("SCROLL", new Integer(SCROLL));
        dynProps.put("SELECTLENGTH", new Integer(SELECTLENGTH));
        dynProps.put("SELECTOFFSET", new Integer(SELECTOFFSET));
        dynProps.put("SELECTTEXT", new Integer(SELECTTEXT));              
        dynProps.put("SEP", new Integer(SEP));              
        dynProps.put("UPPERCASE", new Integer(UPPERCASE));              
    }
    
    JTextComponent txtField;
	JScrollPane scroll;
	int options;
    int mxChr;
			/**
			 * Starts as the field's text at construction, or "" when getText returns null. After
			 * that it changes only through setPropVal("NUL", ...).
			 */
			String nulStr;

	public TextFieldPropUtil(JTextComponent txtField, int options, int mxChr)
	{
		this.txtField = txtField; 
		this.options = options;
		this.mxChr = mxChr;
				
		String txt = this.txtField.getText();
		
		if (txt != null)
			nulStr = txt;
        else nulStr = "";
	}

	/**
	 * Walks up the parent chain to the nearest JScrollPane and caches it in scroll. If none is
	 * found, scroll stays null and the walk is repeated on the next call. Callers use the scroll
	 * field directly once this returns non-null.
	 */
	private JScrollPane getScrollPane()
	{
		if(scroll==null)
		{
		   Container container = txtField.getParent();
			while(!(container instanceof JScrollPane)&&container!=null)
			{
				container = container.getParent();	
			}
			if(container instanceof JScrollPane)
			{
				scroll = (JScrollPane)container;
			}	
		}
		return scroll;
	}
	
	/**
	 * Returns the property as a string, or "" when the name is unknown or the case finds nothing
	 * to report, for example UPPERCASE on a document that is not a LimitedPlainDocument.
	 */
	public String getPropVal(String propName)
	{
			String propVal = "";	
                        int propInt;

			if (dynProps.containsKey(propName))
			{
                           propInt = ((Integer)dynProps.get(propName)).intValue();

                           switch(propInt)
			   {
		              // Reports the stored mxChr only. Nothing in this class applies it to the
		              // text component.
		              case LEN: propVal=Integer.toString(mxChr);
			 		break;

			      // With a selection from offset 3 to 7 this returns "4". With no selection it
			      // returns "0" early.
			      case SELECTLENGTH:
					if(txtField.getSelectedText()==null)
						return "0";
					int selectLength = txtField.getSelectionEnd()-
										txtField.getSelectionStart();		
					propVal = Integer.toString(selectLength);
					break;
					
			      case SELECTOFFSET:
					if(txtField.getSelectedText()==null)
						return "0";
					int selectOffset = txtField.getSelectionStart();
					// A negative selection start is replaced by the text length.
					if(selectOffset < 0)
						selectOffset = txtField.getText().length();
					propVal = Integer.toString(selectOffset);
					break;
					
			      case SELECTTEXT:
					if (txtField.getSelectedText()!=null)
						propVal = txtField.getSelectedText();
					break;
					
			      case LOCK:
					if(txtField.isEditable())
						propVal="0";
					else
						propVal="1";
					break;

			      case NUL: 
					propVal=nulStr;
					break;
						
			      // Encodes both scroll bar policies as one digit. A horizontal bar that may show
			      // gives "2", or "3" when the vertical bar is always shown. A horizontal bar that
			      // never shows gives "1" when a vertical bar may show, else "0". Without a scroll
			      // pane the result is "".
			      case SCROLL: 
					if(getScrollPane()!=null)
					{
						int vposition = scroll.getVerticalScrollBarPolicy();
						int hposition = scroll.getHorizontalScrollBarPolicy();

						switch(hposition)
						{
							case JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED :
							case JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS :
									  if(vposition !=JScrollPane.VERTICAL_SCROLLBAR_ALWAYS)
									  	 propVal = "2"; 
									  else
										 propVal = "3";
									  break;
	
							case JScrollPane.HORIZONTAL_SCROLLBAR_NEVER:
									if(vposition ==JScrollPane.VERTICAL_SCROLLBAR_ALWAYS ||
											vposition ==JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED)
										propVal = "1";
									else propVal = "0"; 
									break;
						}
					}
					break;
						
			      // Reads the upper-case bit from the document's option flags: "1" when it is set,
			      // "0" when it is clear.
			      case UPPERCASE: 
					Document doc = txtField.getDocument();
					if(doc instanceof LimitedPlainDocument)
					{
					    LimitedPlainDocument pDoc = (LimitedPlainDocument)doc;
					    // upper-case option bit
					    if((pDoc.getOptions() & JavXUtil.optUpperCase)!=0)
					    {
						propVal = "1";
					    }
						else
						{
							propVal = "0";
						}
				    }
                                    break;

			     case SEP: 
					if (txtField instanceof pvxMultiLine)
					{
					   // Returns the separator as a one-character string. For any other component
					   // type the result falls through to "".
					   propVal = "" + (char)((pvxMultiLine)txtField).sep;
					   return propVal;
				        }
					break;
                            }
			}
			return propVal;
	}

	/**
	 * Applies a property value to the component or to this object's fields. Numeric properties use
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 */
	public void setPropVal(String propName, String propVal)
	{
			if (dynProps.containsKey(propName))
			{
                             int propInt = ((Integer)dynProps.get(propName)).intValue();

                             switch(propInt)
			     {
		                 // Only replaces mxChr. The document is not touched here.
		                 case LEN: mxChr = Integer.parseInt(propVal);
			 		break;

				 case SELECTLENGTH:
						// The new end is measured from the current start. For example, start 3
						// with value "4" gives end 7, so SELECTOFFSET should be set before
						// SELECTLENGTH.
						txtField.setSelectionEnd(Integer.parseInt(propVal)+
												txtField.getSelectionStart());
						break;

				 case SELECTOFFSET:
						txtField.setSelectionStart(Integer.parseInt(propVal));
						break;

				case SELECTTEXT: 
						// Case-insensitive search under JavXUtil.local that selects the first
						// match. With text "Hello World" and value "world", index is 6, so offsets
						// 6 to 11 are selected. With no match, the selection stays as it was.
						int index = txtField.getText().toUpperCase(JavXUtil.local).
											indexOf(propVal.toUpperCase(JavXUtil.local));
						if (index != -1)
						{
							txtField.select(index, index + propVal.length());
							txtField.repaint();
						}
				     break;

				case LOCK: //Lock at 1, unlock at 0
					   // Any value other than "0" locks the field.
					   if(propVal.equals("0"))
					        txtField.setEditable(true);
					   else
						txtField.setEditable(false);
						break;	  
					    
		             	case NUL: 
					nulStr=propVal;
					break;
		
				// Mirrors the codes read by getPropVal: "0" shows no bars, "1" shows a vertical
				// bar always, "2" shows a horizontal bar always, "3" shows both. Any other value,
				// or no enclosing scroll pane, leaves the policies unchanged.
				case SCROLL:  //get the scroll pane
					if(getScrollPane()!=null)
					{
						if(propVal.equals("0"))
						{
						scroll.setVerticalScrollBarPolicy(
							JScrollPane.VERTICAL_SCROLLBAR_NEVER);
						scroll.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
						}
						else if(propVal.equals("1"))
						{
							scroll.setVerticalScrollBarPolicy(
							JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
							scroll.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
						}
						else if(propVal.equals("2"))
						{
						scroll.setVerticalScrollBarPolicy(
							JScrollPane.VERTICAL_SCROLLBAR_NEVER);
						scroll.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
						}
						else if(propVal.equals("3"))
						{
						scroll.setVerticalScrollBarPolicy(
							JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
						scroll.setHorizontalScrollBarPolicy(
							JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
						}
					}
					break;
		
		            	case UPPERCASE: 
					Document doc = txtField.getDocument(); 
				 	if(doc instanceof LimitedPlainDocument)
					{
	 				    LimitedPlainDocument pDoc = (LimitedPlainDocument)doc;
					    // Any value except "0" turns the upper-case bit on.
					    boolean isUpper = true;
					    if(propVal.equals("0"))
					        isUpper=false;
					    // upper-case option bit
					    pDoc.setOptions(JavXUtil.turnOnOrOffBit(isUpper, pDoc.getOptions(),
										JavXUtil.optUpperCase));
					}
					break;
                
                             case SEP: 
				        // Takes only the first character, so an empty value throws
				        // StringIndexOutOfBoundsException.
				        if (txtField instanceof pvxMultiLine) ((pvxMultiLine)txtField).sep = propVal.charAt(0);
				        break;
			    }
			}
	}
}
