import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

//  The following limits the input to the document to a predefined number
//  of characters.  Documents can also be used to check for input data
//  type and to format input to uppercase, lowercase, etc

public class LimitedPlainDocument extends PlainDocument
{
   int maxCharacters;
   private int options;
   boolean rightJust=false;
   boolean checked=false;        // similar to rightJust
   boolean checkedB=false;       // same for booleans as for blink
   boolean templt=false;         // template logon 1st character special case

   /**
    * opts is stored as the option bits. A negative maxChars loses its sign bit, so 0x80000005
    * becomes 5.
    */
   public LimitedPlainDocument(int maxChars, int opts)
   {
      setOptions(opts);

      if (maxChars < 0)          // clear the sign bit
         maxChars ^= 0x80000000;

      maxCharacters = maxChars;
   }

   /**
    * Appends str and drops the first character, so the length stays fixed: "  12" plus "3" gives "
    * 123". An empty str returns the current text unchanged.
    */
   public String numericField(String str) throws BadLocationException
   {
      if (str.equals(""))
         return super.getText(0,super.getLength());

      String existingText = super.getText(0,super.getLength());
      String newText = existingText+str;

      return newText.substring(1);
   }

   /**
    * Shifts the text right by dropping the last character and padding a leading space: "123"
    * becomes " 12". An empty document returns "".
    */
   public String removeNumeric() throws BadLocationException
   {
      String text = "";
      int length = super.getLength();

      if (length == 0)
         return text;

      String existingText = super.getText(0,length);

      text = " "+existingText.substring(0,length-1);

      return text;
   }

   public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
   {
      // A limit of 0 means unlimited. An over-limit insert beeps and is dropped whole, unless
      // templt is set.
      if (maxCharacters != 0)
         if (getLength()+str.length() > maxCharacters && !templt)
         {
            Toolkit.getDefaultToolkit().beep();
            return;
         }

      if (rightJust && !checked && !checkedB)
      {
         // numericField gives the whole new text, which replaces the old
         str=numericField(str);
         offset=0;
         super.remove(0,getLength());
      }
      else if ((getOptions()&JavXUtil.optUpperCase) != 0)
         str = str.toUpperCase();

      super.insertString(offset,str,attr);
   }

   public void setOptions(int i)
   {
      options = i;
   }

   public int getOptions()
   {
      return options;
   }
}
