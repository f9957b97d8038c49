import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is a utility class used in JavX
 * 
 */

public class JavXUtil {

    /**
     * Created lazily by getInstance; what matters is the constructor's effect on the static
     * fields, since the instance itself carries no state.
     */
    private static JavXUtil one; // the one (singleton)

    /**
     * Used by every byte and string conversion here, so each byte maps to exactly one char in the
     * range 0 to 255 and back.
     */
    public static final String CHARSET = "ISO-8859-1";// ANSI character set

    // PVX errors
    public static final String PVX_ERR_EOF = "PVXERROR: 2";

    public static final String PVX_ERR_ACCESSINVALID = "PVXERROR: 13";

    // for floating point string conversion
public static final Locale local = new Locale("en", "US"); // used for string conversions
/**
 * Reset to 50 by confirmParams when the set_mf parameter is absent, otherwise parsed from it as a
 * float.
 */
public static float param_fm = 50; //set_mf

    public static final String VMVERSION = System.getProperty("java.vm.version");

public static final String JAVX_RELEASE = "2000001";
public static final String RELEASE_DATE = "04 June 2004";

/**
 * Set by confirmParams from the bx parameter: 0 when it is "false", 1 for any other value, left
 * unchanged when bx is absent.
 */
public static int b0 = 0;


public static int STATBAR_H = 26;
    public static int TOOLBAR_H = 18;
public static int MENUBAR_H = 21;

/**
 * Filled by confirmParams from the fontsize parameter, defaulting to 14; graphicFontSze defaults
 * to 10 and scales relative sizes in getFntOpt.
 */
public static int fontSze;
public static int graphicFontSze;

// text display options
static final int underlineOpt = 1;
/**
 * Each option is a distinct power of two, so several can be OR'ed into one int and tested with a
 * mask, e.g. bold plus reverse video is 4 | 16 = 20.
 */
static final int underscoreOpt = 2;
static final int boldOpt = 4;
static final int graphicsOpt = 8;
static final int revVidOpt = 16;
static final int wrapOpt = 32;
static final int dimOpt = 64;

public static PvxWindow WINDOW_ON_TOP;

/**
 * The constructor sets at most one of these from the os.name property; all stay false on other
 * systems.
 */
public static boolean isWindows = false;
    public static boolean isLinux = false;
public static boolean isMac = false;

    public static boolean isApplet = false;
/**
 * When true, getFntOpt swaps known server font family names for Java logical fonts; confirmParams
 * only ever sets it to true.
 */
public static boolean mapFont;
public static boolean TRACE;

public static String clientOS = "";
public static String defGraphicFontName;
    public static String defTextPlanFontName;

private static String imageBase = "";
private static String docBase = "";

    public static int screenWidth;
    public static int screenHeight;

    public static int ignErr;

    /**
     * Shared by every call to getParamArgs, so keys accumulate across calls and later values
     * overwrite earlier ones.
     */
    public static Hashtable params = new Hashtable();

/**
 * Filled on first use by initMapedFonts; keys are lower-case family names, values are Java logical
 * font names.
 */
public static Hashtable mapedFonts = new Hashtable();
public static final Color[] screenColours =
// colour orders
// 0  BLACK
// 1  LIGHT RED
// 2  LIGHT GREEN
// 3  LIGHT YELLOW
// 4  LIGHT BLUE
// 5  LIGHT MAGENTA
// 6  LIGHT CYAN
// 7  LIGHT WHITE
// 8  DARK GRAY
// 9  DARK RED
// 10 DARK GREEN
// 11 DARK YELLOW
// 12 DARK BLUE
// 13 DARK MAGENTA
// 14 DARK CYAN
// 15 LIGHT GRAY
{
    new Color( 0,    0,  0),
    new Color(255,   0,  0),
    new Color(  0, 255,  0),
    new Color(255, 255,  0),
    new Color(  0,   0, 255),
    new Color(255,   0, 255),
    new Color(  0, 255, 255),
    new Color(255, 255, 255),
    new Color(128, 128, 128),
    new Color(128,   0,  0),
    new Color(  0, 128,  0),
    new Color(128, 128,  0),
    new Color(  0,   0, 128),
    new Color(128,   0, 128),
    new Color(  0, 128, 128),
    new Color(192, 192, 192)
};
    /**
     * Starts all null; the constructor copies the 16 base colours into slots 0 to 15, and
     * setColourAtIndex fills or replaces any slot from 0 to 254. getPvxColor and getStrColor read
     * this table, so getInstance must run before them.
     */
    public static Color[] extendedScreenColours = new Color[255];

    //<<-------------- DEF_CONTROL OPTIONS!! ------------->>
    public static final int optDisabled      = 0x01;
    /**
     * getOpt ORs these bit flags together from option letters, and turnOnOrOffBit sets or clears
     * single ones; test a flag with (flags & optX) != 0.
     */
    public static final int optHide 		   = 0x02;
public static final int optFlat          = 0x04;
public static final int optEdit          = 0x08;
public static final int optHorScrl       = 0x10;
public static final int optPssWrd        = 0x20;
public static final int optUpperCase     = 0x40;
public static final int optRightJust     = 0x80;
public static final int optCentrJust    = 0x100;
public static final int optSignlExit   = 0x200;

    public static final int optNoBorder		 = 0x080000;
public static final int optLock        = 0x800;
public static final int optAuto       = 0x1000;
public static final int optMultEntry  = 0x2000;
public static final int optShrinkLst  = 0x4000;
public static final int optListView          = 0x008000;
public static final int optReportView          = 0x010000;
public static final int optTreeView        = 0x020000;
public static final int optShowTreeLines        = 0x0040000;
public static final int optBitBtn        = 0x080000;
public static final int optStpTrl      =   0x100000;
public static final int optSignlOnly   =     0x200000;
public static final int optFlatNoShift =   0x400000;
public static final int optScroll      =  0x800000;
public static final int optDefPush     =  0x1000000; //push button default
public static final int optHyperlink   =     0x2000000;
public static final int optHover       =     0x4000000;
public static final int optBmpInData   =  0x08000000;
public static final int optDisableSorting   =  0x10000000;
public static final int optImgOnLeft   =  0x20000000;
   public static final int optDropList   =  0x40000000;

/**
 * Creator
 */
    private JavXUtil()
    {
    // set up the client OS
    clientOS = System.getProperty("os.name");

    // Only a substring is checked, so any os.name containing "Window" selects this branch.
    if(clientOS!=null && clientOS.indexOf("Window") > -1)
    {
        isWindows = true;
        // confirmParams may later replace this with the deftextplanefontname parameter, but only
        // if it runs after this constructor; if it runs earlier, these defaults overwrite the
        // parameter.
        defTextPlanFontName = "Lucida Console";
    }
    else
    {
        if(clientOS.indexOf("Linux") > -1)
        {
            isLinux = true;
            defTextPlanFontName = "Monospaced";
        }
        else
            if(clientOS.indexOf("Mac") > -1)
        {
            isMac = true;
            defTextPlanFontName = "Courier";
        }
            else
        {
            defTextPlanFontName = "Courier";
        }
    }
        // Seeds the editable palette; without this copy every named colour lookup would read a
        // null entry.
        System.arraycopy(screenColours, 0, extendedScreenColours, 0, screenColours.length);
    }//end of constructor()

/**
* Obtain the makeshift singleton
*/
public static JavXUtil getInstance()
{
    // Not synchronized; the first caller builds the instance and so runs the OS and palette setup.
    if(one == null)
    {
            one = new JavXUtil();
    }
    return one;
}//end of getInstance()

/**
* What SecurityManager.checkTopLevelWindow told before Java 9: true when top-level windows
* may show without the warning banner.
*/
public static boolean checkTopLevelWindow(SecurityManager sm)
{
    // sm must not be null: checkPermission on null throws NullPointerException, which is not
    // caught here.
    try {
        sm.checkPermission(new java.awt.AWTPermission("showWindowWithoutWarningBanner"));
        return true;
    } catch (SecurityException e) {
        return false;
    }
}

    /**
 * Marshal a String into a byte array using the ISO-8859-1 character set
     */
    public static final byte[] getBytes(String s) {
        byte [] bytes = null;

        try {
            // Java requires every platform to support ISO-8859-1, so the default-charset fallback
            // is not expected to run; characters above 0xFF come out as '?'.
            bytes = s.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }

        return bytes;
    }

    /**
     * Unmarshal a byte array into a string using the ISO-8859-1 character set
     */
    public static final String getString(byte [] bytes) {
        // A null array throws NullPointerException at bytes.length.
        return getString(bytes, 0, bytes.length);
    }

    /**
     * Unmarshal part of a byte array into a string using the ISO-8859-1 character set
     */
    public static final String getString(byte [] bytes, int offset, int length) {
        String str = "";

        try {
            str = new String(bytes, offset, length, CHARSET);
        } catch (UnsupportedEncodingException e) {
            str = new String(bytes, offset, length);
        }

        return str;
    }

    /**
     * Normalises with formatNumeric first, then accepts digits with an optional leading '-'. For
     * example, "$1,234-" becomes "-1234" and parses to -1234, while "12a" returns -1. An empty
     * result, or a value beyond int range, reaches Integer.parseInt and throws
     * NumberFormatException.
     */
    public static final int stringToInt(String s) {
    // Test to see that it is a number
        String strVal = formatNumeric(s);
        for (int i = 0, len = strVal.length(); i < len; i++) {
            if (Character.isDigit(strVal.charAt(i)))
                continue;
            if (i == 0 && strVal.charAt(i) == '-')
            continue;
                    return -1;
        }
        return Integer.parseInt(strVal);
}

    /**
     * Reads a length-prefixed string at offset. A first byte above 0x7F, with more than four bytes
     * after offset, is a marker followed by a 4-byte big-endian length; otherwise the first two
     * bytes are the length. E.g. 00 03 'a' 'b' 'c' gives "abc", and 80 00 00 00 02 'h' 'i' gives
     * "hi".
     */
    public static final String arrayToString(byte[] callback, int offset) {
        int len;

        if ((callback[offset] & 0xff) > 0x7f && callback.length > (offset + 4)) {
            offset++;
            len = JavXUtil.fourBytesToInt(callback[offset++], callback[offset++],
                                          callback[offset++], callback[offset++]);
        } else {
            len = JavXUtil.byteToInt(callback[offset++], callback[offset++]);
        }

        int start = offset;

        // A zero or negative length, or one running past the end of the array, yields "" instead
        // of an exception; a 2-byte length whose first byte is above 0x7F comes out negative here.
        if (len > 0 && start + len <= callback.length) {
            try
            {
                return new String(callback, start, len, CHARSET);
            }
            catch (UnsupportedEncodingException e)
            {
                return "";
            }
        } else {
            return "";
        }
    }

public static final short byteToShort( int int1, int int2  )
{//2 bytes:bigendian
// Only the low 8 bits of int1 survive the cast to short, e.g. (0x12, 0x34) gives 0x1234 = 4660.
return (short)( (int1 << 8) | int2 & 0xff );
}//end of byteToShort()

/**
 * byte1 is sign-extended and byte2 masked, so the result is signed: (0x01, 0x02) gives 258 and
 * (0xFF, 0x00) gives -256.
 */
public static final int byteToInt(byte byte1, byte byte2)
{//2 bytes:bigendian
    return ( (byte1 << 8) | byte2 & 0xff );
}//end method byteToInt()

/**
 * Gives the same signed 16-bit value as byteToInt, widened to float.
 */
public static final float byteToFloat(byte byte1, byte byte2)
{//2 bytes:bigendian
    return ( (byte1 << 8) | byte2 & 0xff );
}//end method byteToFloat()

public static final int fourBytesToInt(byte byte1, byte byte2, byte byte3, byte byte4)
{//4 bytes:bigendian
// The 0xffff mask stops the sign extension of the upper half, so the four bytes form a plain
// 32-bit big-endian value, e.g. 00 00 01 00 gives 256 and FF FF FF FF gives -1.
return (byteToInt(byte1, byte2) & 0xffff) << 16 | ((byte3 & 0xff) << 8) | byte4 & 0xff;
}//end of fourBytesToInt()

/**
 * Each match moves i to the found index, and the loop's i++ resumes the search one past it; when
 * no match remains, i is pushed past the end to leave the loop. E.g. "a,b,c" with ',' counts 2.
 */
public static final int getOccur(String s, char ch)
{
int occur=0;

for (int i=0; i<s.length(); i++)
{
i = s.indexOf(ch,i);
if (i!=-1){
occur++;
}
else{
i=s.length()+1;//break out
}
}//end for

return occur;
}//end of getOccur()

    /**
     * Accepts either "RGB:" followed by three numbers separated by spaces or commas, or a palette
     * colour name; matching ignores case because the name is upper-cased first with the fixed US
     * locale.
     */
    public static final Color getPvxColor(String name, boolean dark) {

        String nme = name.toUpperCase(JavXUtil.local);

        // RGB formed colour
        int r=0; int g=0; int b=0;
        if(nme.startsWith("RGB:"))
        {
            nme = nme.substring(4).trim();
            //e.g. RGB: 9 9 9

            String delim=" ";
            if(nme.indexOf(',')!=-1)
                delim=",";

            StringTokenizer st = new StringTokenizer(nme, delim);
            int numTokens = st.countTokens();
            // Fewer than three tokens, or any non-digit in the first three, leaves r, g and b at 0
            // and gives black, while a value above 255 makes the Color constructor throw
            // IllegalArgumentException. E.g. "rgb: 10,20,30" gives Color(10, 20, 30).
            if ( (numTokens > 2))
            {
                String r1 = st.nextToken().trim();
                String g1 = st.nextToken().trim();
                String b1 = st.nextToken().trim();
                boolean bBadColor = false;
                String rgb = r1 + g1 + b1;
                for(int k=0; k<rgb.length(); k++)
                {
                    if (!Character.isDigit(rgb.charAt(k)))
                    {
                        bBadColor = true;
                    }
                }

                if (!bBadColor)
                {
                    r = new Integer(r1).intValue();
                    g = new Integer(g1).intValue();
                    b = new Integer(b1).intValue();
                }
            }

            return new Color(r, g, b);
        }//end if rgb

        //Normal colour
        int colorNo = 0;

        // dark selects the dark family: bare names get "DARK ", and unknown names fall back to
        // index 7 instead of 0.
        if (dark)
            colorNo = 7;

        // A name without a LIGHT or DARK prefix gets one from dark, e.g. "blue" becomes "LIGHT
        // BLUE" (index 4) with dark false and "DARK BLUE" (index 12) with dark true. A name such
        // as "LIGHTRED" keeps its prefix unchanged but matches nothing below.
        if (!(nme.startsWith("LIGHT") || nme.startsWith("DARK")) )
        {
            if (dark)
                nme = "DARK " + nme;
            else
                nme = "LIGHT " + nme;
        }

        // "DEFAULT" resolves to black with dark off and to light gray (15) with dark on; "BLACK"
        // and "WHITE" ignore dark.
        if (nme.equalsIgnoreCase("LIGHT DEFAULT") || nme.equals("DARK BLACK") || nme.equalsIgnoreCase("LIGHT BLACK"))
            colorNo = 0;
            else
        if ("LIGHT RED".equalsIgnoreCase(nme))
            colorNo = 1;
            else
        if ("DARK RED".equalsIgnoreCase(nme))
            colorNo = 9;
            else
        if ("LIGHT GREEN".equalsIgnoreCase(nme))
            colorNo = 2;
            else
        if ("LIGHT YELLOW".equalsIgnoreCase(nme))
            colorNo = 3;
            else
        if ("LIGHT BLUE".equalsIgnoreCase(nme))
            colorNo = 4;
            else
        if ("DARK BLUE".equalsIgnoreCase(nme))
            colorNo = 12;
            else
        if ("LIGHT MAGENTA".equalsIgnoreCase(nme))
            colorNo = 5;
            else
        if ("LIGHT CYAN".equalsIgnoreCase(nme))
            colorNo = 6;
            else
        if("LIGHT WHITE".equalsIgnoreCase(nme) || "DARK WHITE".equalsIgnoreCase(nme))
            colorNo = 7;
            else
        if ("DARK GRAY".equalsIgnoreCase(nme))
            colorNo = 8;
            else
        if ("DARK GREEN".equalsIgnoreCase(nme))
            colorNo = 10;
            else
        if ("DARK YELLOW".equalsIgnoreCase(nme))
            colorNo = 11;
            else
        if ("DARK MAGENTA".equalsIgnoreCase(nme))
            colorNo = 13;
            else
        if ("DARK CYAN".equalsIgnoreCase(nme))
            colorNo = 14;
            else
        if ( "LIGHT GRAY".equalsIgnoreCase(nme) || "DARK DEFAULT".equalsIgnoreCase(nme) )
            colorNo = 15;

        // Because this reads the editable table, a slot redefined by setColourAtIndex changes what
        // the name returns.
        return extendedScreenColours[colorNo];
}

    /**
     * Replaces only the first case-insensitive match of strOld and keeps the rest of the original
     * casing, e.g. ("Arial-bold-12", "arial", "Dialog") gives "Dialog-bold-12". strOld must occur
     * in strOriginal, or substring throws on index -1; getFntOpt calls it only with the prefix it
     * has just extracted.
     */
    public static String replaceAll(String strOriginal, String strOld, String strNew) {
        int nIndex;
        String strOriginalCopy = strOriginal;
        String strOriginalCopyLC = strOriginal.toLowerCase();
        String strOldLC = strOld.toLowerCase();

        nIndex = strOriginalCopyLC.indexOf(strOldLC);
        strOriginal = strOriginalCopy.substring(0, nIndex);
        strOriginal += strNew;
        strOriginal += strOriginalCopy.substring(nIndex + strOld.length());

        return strOriginal;
    }//end method replaceAll()

    /**
     * Decodes a 2-byte length followed by "name,size,options" bytes into a hyphenated
     * name-style-size font string. With graphicFontSze 10, "Arial,1.5,BI" gives
     * "Arial-bolditalic-15" and "Arial,-12" gives "Arial--12". Bytes with no comma return just the
     * name.
     */
    public static final String getFntOpt(byte[] bytes, ImageVector vector, int offset, int unused) {
        boolean hasControls = false;
        // With no vector supplied, a fresh one is used, and the underline, bold and italic letters
        // are also recorded as control font options. A supplied vector receives only the
        // justification, wrap, ampersand and remaining option letters.
        if (vector == null) {
            vector = new ImageVector();
            vector.resetFont();
            hasControls = true;
        }

        StringBuffer n = new StringBuffer();

    int eoff = 0;
    int endOffset = JavXUtil.byteToInt(bytes[offset], bytes[offset + 1]);

        if (endOffset == 0)
            eoff = 2;
        else {
            for (int off = 0; off < endOffset; off++) {
                // The first comma ends the family name; every byte before it has been copied into
                // n one at a time.
                if ((char) bytes[off + offset + 2] == ',') {
                    String font_size = "";
                    for (off++; off != endOffset; off++) {
                        if ((char) bytes[off + offset + 2] == ',')
                            break;
                        font_size += (char) bytes[off + offset + 2];
                    }
            // The size may be fractional; new Float throws NumberFormatException for an empty or
            // non-numeric size.
            float size = new Float(font_size).floatValue();
                    //A negative size is absolute, otherwise it scales the graphic font size
                    if (size<0)
                        size = 0 - size;
                    else
                        size = (size * graphicFontSze);
		// The cast truncates toward zero, so 1.25 with graphicFontSze 10 gives "12".
		String sizeStr = Integer.toString((int)size);
                    // off now sits on the second comma, or at endOffset when no options follow.
                    if (off != endOffset) {
                        String fontType = "";
                        off++;
                        for (int off2 = off; off2 < endOffset; off2++) {
                      char optChar = (char) bytes[off2 + offset + 2];

                      switch (optChar)
                           {
                               case 'i':
                               case 'I':
                                   fontType += "italic";
                                    if (hasControls)
                                        vector.setControlFntOpt('I');
                                   break;
                               case 'b':
                               case 'B':
                                   fontType += "bold";
                                   if (hasControls)
                                       vector.setControlFntOpt('B');
                                   break;

                               case 'u':
                               case 'U':
                               case '_':
                                   if (hasControls)
                                       vector.setControlFntOpt('U');
                                   break;

                               case 'c':
                               case 'C':
                                   vector.setJust(JavXTextPlane.JUST_CENTER);
                                   break;

                               case 'r':
                               case 'R':
                                   vector.setJust(JavXTextPlane.JUST_RIGHT);
                                   break;

                               case 'w':
                               case 'W':
                                   vector.setWrap(true);
                                   break;

                               case 'N':
                               case '#':
                                       vector.setJust(JavXTextPlane.JUST_NUMERIC);
                                       break;

                               case '&':
                                   vector.setAmp(true);
                                   break;
                           default:
                                   vector.setFntOpt(optChar);
                        } //end switch

                            //the options are consumed by the outer loop too
                            off++;
                    } //end for off2

                    n.append("-" + fontType + "-" + sizeStr);

                } //end if
                else
                 n.append("--" + sizeStr);
            } //end if else
                else {
                    n.append( (char) bytes[off + offset + 2]);
                }

            } //end for

            // eoff counts the consumed bytes, including the 2-byte length.
            eoff = endOffset + 2;
        } //end if

        //Reached the end !


        //Now build String for a font item
    String fontName = n.toString();

    // Mapping needs a non-empty family before the first hyphen, e.g. "Courier New-bold-12" looks
    // up "courier new" and becomes "Monospaced-bold-12".
    if (mapFont)
    {
        if (mapedFonts.isEmpty())
            initMapedFonts();
        //Lower case made here
        String fontNameLC = fontName.toLowerCase(JavXUtil.local);
        int end = fontNameLC.indexOf('-');
        //Check that we have a family name to replace
        if (end > 0)
        {
        String bareFontName = fontNameLC.substring(0,end);
        if (mapedFonts.containsKey(bareFontName))
            {
                fontName = replaceAll(fontName, bareFontName, (String) mapedFonts.get(bareFontName));
            }
        }
    } //end if mapFont

    return fontName;
    }//end of getFntOpt()

    /**
     * Called only while the table is empty, so any entries added before the first use keep these
     * defaults out.
     */
    private static void initMapedFonts()
    {
        //Server target font to java font mappings
        mapedFonts.put("ms sans serif", "SansSerif");
        mapedFonts.put("microsoft sans serif", "SansSerif");
        mapedFonts.put("microsoft serif", "Serif");
        mapedFonts.put("ms serif", "Serif");
        mapedFonts.put("times new roman", "Serif");
        mapedFonts.put("arial", "Dialog");
        mapedFonts.put("courier", "Monospaced");
        mapedFonts.put("courier new", "Monospaced");
    }

/**
 * Reads a 2-byte length and then that many bytes as chars 0 to 255, the same mapping as
 * ISO-8859-1; a zero length gives "". E.g. 00 02 'o' 'k' gives "ok".
 */
public static final String getStrExprs(byte[] bytes, int offset)
{
StringBuffer n = new StringBuffer();

int increm = 0;
int len = JavXUtil.byteToInt( bytes[offset], bytes[ offset+1 ] );

if (len == 0)
{
increm = 2;
}
else
{
for (int idx = 0; idx < len; idx++)
{
n.append((char)(bytes[idx + offset + 2] & 255));
}
increm = len + 2;
}
return n.toString();
}//end method getStrExprs()

/**
 * Reads a 2-byte length and then that many option letters, ORing one flag per known letter and
 * ignoring the rest. Letters are case-sensitive: 'r' means report view but 'R' means right
 * justify. E.g. "DF" gives 0x01 | 0x04 = 0x05.
 */
public static final int getOpt(byte[] bytes,boolean scrl,int offset)
{
int i=0;
int increm = 0;
int len =JavXUtil.byteToInt( bytes[offset],bytes[offset+1] );

if (len == 0)
{
increm = 2;
}
else
{
for (int idx = 0; idx < len; idx++)
{
switch (bytes[offset + 2 + idx])
{
 case '!':
      i|=optBmpInData;
      break;
 case '#':
      i|=optMultEntry;
      break;
 case '$':
      i|=optPssWrd;
      break;
 case '*':
      i|=optDefPush;
      break;
 case '<':
      i|=optImgOnLeft;
      break;
 case '>':
      i|=optHorScrl;
      break;
 case 'A':
      i|=optAuto;
      break;
 case 'B':
      i|=optNoBorder;
      break;
 case 'C':
      i|=optCentrJust;
      break;
 case 'D':
      i|=optDisabled;
      break;
 case 'E':
      i|=optEdit;
      break;
 case 'f':
      i|=optFlatNoShift;
      //falls through: also flat
 case 'F':
      i|=optFlat;
      break;
 case 'H':
      i|=optHide;
      break;
 case 'L':
      i|=optLock;
      break;
 case 'R':
      i|=optRightJust;
      break;
 case 'S':
      i|=optSignlOnly;
      break;
 case 'T':
      i|=optStpTrl;
      break;
 case 'U':
      // 'U' means hyperlink when scrl is true and upper case otherwise.
      if (scrl)
      {
       i|=optHyperlink;
       break;
      }
      i|=optUpperCase;
      break;
 case 'V':
      i|=optHover;
      break;
 case 'X':
      i|=optSignlExit;
      break;
 case '^':
      i|=optDropList;
      break;
 case 'e':
      i|=optTreeView;
      break;
 case 'l':
      i|=optListView;
      break;
 case 'q':
      i|=optDisableSorting;
      break;
 case 'r':
      i|=optReportView;
      break;
 case 's':
      i|=optScroll;
      break;
 case '|':
      i|=optShowTreeLines;
      break;
 case '~':
      i|=optShrinkLst;
      break;
default:
  break;

}
}
increm = len + 2;
}
return i;
}//end method getOpt()

/**
 * Clearing uses XOR only after checking that the bit is set, so it never sets a cleared bit. E.g.
 * flags 0x05 with bit 0x04 turned off gives 0x01, and turning it off again still gives 0x01.
 */
public static final int turnOnOrOffBit(boolean isOn,int flags,int bit) {
      if (isOn) {
       flags|=bit;
      }
      else
      if ((flags&bit)!=0)
       flags^=bit;
      return flags;
}//end method turnOnOrOffBit()


/**
 * Returns -1 when nothing matches; a len of 16 restricts the search to the base palette.
 */
public static final int getIndexOfColor(java.awt.Color  col,int len) {
      int idx=0;

      // Only the first len entries are searched, slots never set are skipped. getRGB includes
      // alpha, so alpha must match too, and duplicate colours return the lowest index.
      len = java.lang.Math.min(len,JavXUtil.extendedScreenColours.length);
      for (idx = 0;idx < len; idx++) {
        if (JavXUtil.extendedScreenColours[idx] != null && col.getRGB() == JavXUtil.extendedScreenColours[idx].getRGB())
         return idx;
      }
      return -1;
}//end of getIndexOfColor()

/**
 * Expects "index,colour", e.g. "20,RGB: 10 20 30" sets slot 20. Only the second comma token is
 * taken as the colour, so an RGB value must use spaces. A string without a comma makes nextToken
 * throw NoSuchElementException, and an index outside 0 to 254 is ignored.
 */
public static final void setColourAtIndex(String st) {
StringTokenizer st2 = new StringTokenizer(st,",");
      String indexStr = st2.nextToken();
      String colourStr = st2.nextToken();

      int idx       = JavXUtil.stringToInt(indexStr);
      if (idx < 0 || idx >= JavXUtil.extendedScreenColours.length)
        return;
      // dark is false, so bare names resolve to their LIGHT form; e.g. "GRAY" gives index 15.
      Color col = JavXUtil.getPvxColor(colourStr,false);
      JavXUtil.extendedScreenColours[idx] = col;
}//end method setColourAtIndex()

/**
 * An out-of-range index, a non-numeric one (stringToInt gives -1) and a slot never set all give
 * "N/A".
 */
public static final String getColourAtIndex(String indexStr) {
      int idx=JavXUtil.stringToInt(indexStr);
      java.awt.Color  col = null;
      if (idx >= 0 && idx < JavXUtil.extendedScreenColours.length)
        col = JavXUtil.extendedScreenColours[idx];
      return JavXUtil.getStrColor(col);
}//end method getColourAtIndex()

/**
 * Produces names that getPvxColor, with dark false, reads back to the same slot: "BLACK", "WHITE"
 * and the LIGHT or DARK names for slots 0 to 15, and "RGB: r g b" for any other colour. The first
 * matching slot wins.
 */
public static final String getStrColor(java.awt.Color  col) {
String color = null;

if ((col==null))
color="N/A";
else
{
      // Once the constructor has run these 16 slots are never null, since setColourAtIndex stores
      // only colours returned by getPvxColor.
      for (int idx=0; idx < 16; idx++) {
        if (col.getRGB() == JavXUtil.extendedScreenColours[idx].getRGB()) {
          switch (idx) {
            case 0:
              color = "BLACK";
              break;
          case 1:
          	color = "LIGHT RED";
          	break;
          case 2:
          	color = "LIGHT GREEN";
          	break;
        	case 3:
        	color = "LIGHT YELLOW";
        	break;
      	case 4:
      	color = "LIGHT BLUE";
      	break;
      case 5:
      color = "LIGHT MAGENTA";
      break;
    case 6:
    color = "LIGHT CYAN";
    break;
  case 7:
  color = "WHITE";
  break;
case 8:
color = "DARK GRAY";
break;
case 9:
color = "DARK RED";
break;
case 10:
color = "DARK GREEN";
break;
case 11:
color = "DARK YELLOW";
break;
case 12:
color = "DARK BLUE";
break;
case 13:
color = "DARK MAGENTA";
break;
case 14:
color = "DARK CYAN";
break;
case 15:
color = "LIGHT GRAY";
break;
            }
            return color;
          }
        }

        int r = col.getRed();
        int g = col.getGreen();
        int b = col.getBlue();

        // Black reaches here only when none of the first 16 entries is black. It is reported as
        // "DEFAULT", which getPvxColor reads back as index 0 when dark is false.
        if(r==0 && g==0 && b==0)
        {
          //DEFAULT-color
          color = "DEFAULT";
        }
        else
        {
          // The values are separated by spaces, so the result has no commas and passes through
          // setColourAtIndex's comma tokenizer intact.
          color = "RGB: " + r + " " + g + " " + b;
        }
}

return color;
}//end method getStrColor()

/**
 * Builds "Ctl" plus the signed 2-byte id in label[0..1]. For types B, C, R and T in either case, a
 * positive third byte other than 'S' or 'N' is appended as a number. E.g. {0x00, 0x05, 0x03} gives
 * "Ctl5:3" with 'B' and just "Ctl5" with 'L'.
 */
public static final String getCtlString(byte [] label, int ty) {
  boolean entry = false;
  int b;
  switch (ty) {
    case 'B':
    case 'C':
    case 'R':
    case 'T':
    case 'b':
    case 'c':
    case 'r':
    case 't':
    entry = true;
  }
  b =JavXUtil.byteToInt( label[0], label[1]);
  String cString = "Ctl"+Integer.toString(b);
  if (entry && label.length > 2) {
    if (label[2] > 0 && label[2] != 'S' && label[2] != 'N') {
        cString+=":"+Integer.toString(label[2]);
      }
    }
  return cString;
}//end method getCtlString()

/**
 * Loads JavX.properties from the class's resources or, failing that, from the working directory. A
 * missing or unreadable file is printed and leaves the properties empty, after which confirmParams
 * supplies defaults and sets the shared static fields. Properties keys are case-sensitive, so the
 * file must use the lower-case keys that confirmParams checks, plus connectString.
 */
public static final Hashtable getArgsFromManifest(Object appletOrApp) {
Properties properties = new Properties();

try
{
// getResourceAsStream resolves a relative name against the class's package, which for this
// default-package class is the classpath root.
InputStream is = appletOrApp.getClass().getResourceAsStream("JavX.properties");
if(is==null)
{  //fall back to the working directory
    File aFile = new File("JavX.properties");
    is = new FileInputStream(aFile);
}
if(is==null) return null;
properties.load(is);
}
catch(IOException e)
{
e.printStackTrace();
}


//Check and set some defaults

confirmParams(properties);

return (properties);
}//end method getArgsFromManifest()

    /**
     * Parses the tokens into the shared params table, then fills in defaults, so a null tokenizer
     * returns just the defaults. E.g. tokens "Server=host1", "port=2000" and "debug" give server
     * "host1", port "2000" and debug "".
     */
    public static final Hashtable getParamArgs(StringTokenizer st) {

        //Read in the parameter varargs
        if (st != null) {
      String token = "";

      int idx = 0;
            int strtOff = 0; 
            // The token count is taken once, up front, so the loop reads exactly that many tokens.
            int len = st.countTokens();

      for (idx=0; idx<len; idx++)
      {
    // Tokens are "key=value" or a bare key. Keys are lower-cased (but connectString, read in camel case) and values kept as given; only
    // the first '=' splits, so values may contain '='.
    token = st.nextToken().trim();
    //Format is key = value or just key
    if (!token.equals(""))
    {
      strtOff = token.indexOf('=');

      if (strtOff>-1)
      {
        //Key word exists
        String key = token.substring(0,strtOff).trim().toLowerCase(JavXUtil.local);
        if (key.equals("connectstring"))
          key = "connectString";
        String val = token.substring(strtOff + 1).trim();
        params.put(key, val);
      }
      else
      {
        //no value present
        String key = token.toLowerCase(JavXUtil.local);
        params.put(key, "");
      }

    }
      }//end for
        }

        //Ensure the minimum parameters are set
        confirmParams(params);

        return params;
    }//end method getParamArgs()

/**
 * Adds default string entries to h for missing keys. As a side effect it sets the static fields
 * fontSze, graphicFontSze, defGraphicFontName, defTextPlanFontName, param_fm, ignErr, mapFont and
 * b0 from h, so it must run before code that reads them, such as getFntOpt.
 */
public static void confirmParams(java.util.Hashtable h)
{
    //Ensure the minimum parameters are set
    if (h.containsKey("server") == false)
        h.put("server", "127.0.0.1");

    if (h.containsKey("port") == false)
        h.put("port", "10000");

    if (h.containsKey("program") == false)
        h.put("program", "");

    if (h.containsKey("connectString") == false)
        h.put("connectString", "");

    if (h.containsKey("applicationserver") == false)
        h.put("applicationserver", "false");

    if (h.containsKey("set_mf") == false)
        param_fm = 50;
    else
        param_fm = Float.parseFloat(h.get("set_mf").toString());


    if (h.containsKey("ssl") )
    {
        // After this, the presence of the ssl key alone tells that it was set to something other
        // than "false".
        if ( ((String)h.get("ssl")).equals("false") )
           h.remove("ssl");
    }

    if (h.containsKey("ignoreerror") == false)
        ignErr = 0;
    else
    {
        String ignErrorStr = h.get("ignoreerror").toString();
        // Only the first character is checked for a digit, so a value such as "3x" still reaches
        // parseInt and throws NumberFormatException.
        if (ignErrorStr.equals("") || !Character.isDigit(ignErrorStr.charAt(0)))
        {
            ignErr = 0;
        }
        else
            ignErr = Integer.parseInt(ignErrorStr);
    }

    if (h.containsKey("fontsize") == false)
    {
        // Unlike graphicfontsize, an absent or unusable fontsize is also written back to h as
        // "14", so later readers of h see the same value as fontSze.
        h.put("fontsize", "14");
        fontSze = 14;
    }
    else
    {
        String fntStr = h.get("fontsize").toString();
        if (fntStr.equals(""))
        {
            h.put("fontsize", "14");
            fontSze = 14;
        }
        else
        if (!Character.isDigit(fntStr.charAt(0)))
        {
            h.put("fontsize", "14");
            fontSze = 14;
        }
        else
            fontSze = Integer.parseInt(h.get("fontsize").toString());
    }

    if (h.containsKey("graphicfontsize") == false)
    {
        graphicFontSze = 10;
    }
    else
    {
        String fntStr = h.get("graphicfontsize").toString();
        if (fntStr.equals("") || !Character.isDigit(fntStr.charAt(0)))
            graphicFontSze = 10;
        else
            graphicFontSze = Integer.parseInt(h.get("graphicfontsize").toString());
    }

    if (h.containsKey("graphicfontname") == false)
        defGraphicFontName = "SansSerif";
    else
        defGraphicFontName = (String)h.get("graphicfontname");

    if (h.containsKey("deftextplanefontname") != false)
    {
        defTextPlanFontName = (String)h.get("deftextplanefontname");
    }

    if (h.containsKey("lookandfeel") == false)
        h.put("lookandfeel", "metal");


    if (h.containsKey("basewinwidth") == false)
        h.put("basewinwidth", "80");
    if (h.containsKey("basewinheight") == false)
        h.put("basewinheight", "25");



    if (h.containsKey("mapfonts") )
    {
        // Any value other than "true" leaves mapFont as it was.
        if ( ((String)h.get("mapfonts")).equals("true") )
           mapFont = true;
    }

    if(h.containsKey("bx"))
    {
        if (((String)h.get("bx")).equals("false")) b0=0; else b0=1;
    }
}//end confirmParams()

/**
 * Needs args to hold server, port, program, connectString and applicationserver, which
 * confirmParams guarantees. It opens a socket to server:port. An application server keeps that
 * socket and port, while a workstation asks SocketUtil for a port based on program and
 * connectString and passes no socket. Any IOException yields null after a message.
 */
public static ConnectionControl establishConnection(Hashtable args, PvxWindow pvxFrame)
{
    //Grab the host and port from the parameters

    String host = args.get("server").toString();
    String program = args.get("program").toString();


    // A non-numeric port throws NumberFormatException, which the IOException handler below does
    // not catch.
    int port = new Integer(args.get("port").toString()).intValue();
    String cString = args.get("connectString").toString();

    ConnectionControl connControl = null;
    try {

Socket connSock = new Socket(host,port);

SocketUtil connectSock = new SocketUtil(connSock);

            if ( ((String)args.get("applicationserver")).equalsIgnoreCase("true") )
            {
                //The client is an application server
                connControl = new ConnectionControl(host,port,pvxFrame, args, null, connSock);
            }
            else
            {
                //The client is normal workstation
                connControl = new ConnectionControl(host, connectSock.getNtPort(program, cString), pvxFrame, args, null, null);
            }
        }
        catch (IOException e)
        {
            if (connControl != null && connControl.getPvxGuiManager() != null)
            {
                System.out.println("IOException: " + e);
                connControl.getPvxGuiManager().messageBox(
                    "Connection Error",
                    "Connection refused on Socket " + port);
            }
            else
            {
                         e.printStackTrace();
                            System.out.println("IOException: " + e);
                            System.out.println("Connection refused on Socket " + port);
            }

            connControl = null;
        }

        return connControl;
    }//end method establishConnection()
/**
 * The image base is the doc base plus "images/", so docBase should end with a separator, e.g.
 * "app/" gives "app/images/".
 */
public static final void setDocBase(final String docBase) {
    JavXUtil.docBase = docBase;
    JavXUtil.imageBase = docBase + "images/";
  }//end method setDocBase

final public static String getDocBase() {
  return JavXUtil.docBase;
}//end method getDocBase

final public static String getImageBase() {
  return JavXUtil.imageBase;
}//end method getImageBase

public static final String getDefGraphicFontName() {
    return defGraphicFontName;
}

public static final String getDefTextPlanFontName() {
    return defTextPlanFontName;
}

/**
 * Removes '$', moves a trailing minus to the front and strips commas and spaces. E.g. "$1,234-"
 * loses the '$' and becomes "1,234-". Every '-' then turns into a space and a single '-' is
 * prefixed, giving "-1,234". Finally the commas become spaces and the loop joins the pieces,
 * giving "-1234".
 */
public static final String formatNumeric(String str)
            {
    if (str.indexOf('$') != -1)
    {
    str = str.replace('$',' ');
    str = str.trim();
    }
    if (str.endsWith("-"))
    {
    str=str.replace('-',' ');
    str = str.trim();
    str = "-" + str;
    }
    str=str.replace(',',' ').trim();
    int pos=str.indexOf(' ');
    while(pos !=-1)
    {
        // Each pass removes one space and trims both halves, so a run of spaces collapses within a
        // few passes.
        str=str.substring(0,pos).trim()+str.substring(pos).trim();
        pos=str.indexOf(' ');
    }

            return str;
            }

/**
 * True only when a '(' comes before the first ')': "f(x)" is true, while "f(" and ")(" are false.
 */
final public static boolean isMethodCall(String m) {
	int i;
		if ((i = m.indexOf('(')) != -1) {
			int j = m.indexOf(')');
			if (j != -1 && i < j)
				return true;
}
	return false;
}//end method isMethodCall()

/**
 * Accepts digits with an optional leading '-'; the empty string and a lone "-" also return true,
 * since no character fails the check.
 */
final public static boolean isNumericArg(String m) {
  int i;
  for (i = 0; i < m.length(); i++) {
    if (!Character.isDigit(m.charAt(i))) {
      if (i == 0 && m.charAt(i) == '-') {
        continue;
      }
      return false;
    }
  }
  return true;
}//end isNumericArg

}//end of class JavXUtil
