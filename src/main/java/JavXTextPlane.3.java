import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.print.Printable;
import java.util.Arrays;
import javax.swing.JComponent;
import javax.swing.Timer;

//This class "handles" all the screen interactions

class JavXTextPlane extends JComponent implements Printable, Runnable, PvxCanvas, MNEM_WSubject {

    // Debug window link
    JavXDialogFrame debugwin;


    PvxFont winDefPvxFont;//window default font
    PvxFont defPvxFont;//screen default font

    public FontMetrics gf_fontM;
    public int gf_w, gf_fontHLine;

    public int scrOffRow, scrOffCol;//upper left
    public int scrWinWidth, scrWinHeight;
    /**
     * Bit flags set and cleared by escape sequences: 1 by B U, 8 by G S, 0x10 by B R, 0x20 by B W
     * and 0x40 by S B; when 0x20 is set, a clear at maxColumIx first calls incrmntLine.
     */
    int curAttrbOpt, defAttrbOpt;
    Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;
    /**
     * screenBuffer and the three attribute grids are parallel and indexed [line][column]; each
     * edit in scanRead writes all four, so a cell's character and its attributes stay matched.
     */
    char[][] screenBuffer;
    int[][] attrbOpt;
    Color attrbBGCol[][], attrbFGCol[][];
    public int w;
    /**
     * Rebuilt with a single "*default*" entry on C S and F F; G F reads the font of its last
     * element.
     */
    LinkedList lnkedList;
    public boolean backgr;


    public boolean textWin;
    public boolean ctrlAdded;
    /**
     * The relative moves (RT, LT, DN, UP) keep columIx within minColumIx..maxColumIx - 1 and
     * lineIx within minLineIx..maxLineIx - 1, wrapping at the edges.
     */
    public int columIx;
    public int minColumIx;
    public int maxColumIx;
    public int lineIx;
    public int minLineIx;
    public int maxLineIx;
    public boolean cursorBlink;
    public boolean cursorOn, cursorInsrt, wTextAttrb, err_11_OnWrite;


    public int fntHLine;//font height 

    PvxHost applet;
    /**
     * Stopped by C 0 and started by C 1 and C 2.
     */
    public Timer cursorTimer;



    /**
     * Handles one byte from the host stream: ESC starts a control sequence, and any other byte is
     * drawn by sendToScreen.
     */
    public void scanRead(int char_in) {


        switch(char_in) {
        // Both bytes are read before the option is examined, so an unknown option still consumes
        // them and the stream stays aligned for the next call.
        case 27: // ESC: two bytes follow, the option and the type
            {
            int escapeOPT = applet.read();
            int escapeTYPE = applet.read();
            switch(escapeOPT) {
            case '!':
                switch(escapeTYPE) {
                case 'w':
                    speedVisible();
                    break;
                default:
                    break;
                }
                break;

            case '+': // switch options on
                switch(escapeTYPE) {
                case 'E':
                    ConnectionControl.tabAsEnter = true;
                    break;
                case 'N':
                    err_11_OnWrite = true;
                    break;
                case 'S':
                    //send text to screen as soon as it arrives...
                    applet.getPvxGuiManager().speedVisible = true;
                    break;
                case 'W':
                    wTextAttrb = false;
                    textWin = false;
                    break;
                default:
                    break;
                }
                break;

            case '-': // switch options off
                switch(escapeTYPE) {
                case 'E':
                    ConnectionControl.tabAsEnter = false;
                    break;
                case 'N':
                    err_11_OnWrite = false;
                    break;
                case 'S':
                    applet.getPvxGuiManager().speedVisible = false;
                    break;
                case 'W':
                    wTextAttrb = true;
                    textWin = true;
                    break;
                default:
                    break;
                }
                break;

            case '@': // cursor positioning, relative to the window origin
                {
                // The column byte is read for every '@' type; for '1' it is the only extra byte,
                // and for '2' the line byte follows it.
                int newCol = applet.read();
                switch(escapeTYPE) {
                case '1': // column only
                    // newCol is relative to the window and then clamped; e.g. minColumIx 10,
                    // maxColumIx 80 and newCol 75 give 85, clamped to 80.
                    if (newCol < maxColumIx && newCol >= 0) {
                        int col = newCol + minColumIx;
                        if (col > maxColumIx) {
                            col = maxColumIx;
                        }
                        // Spans from the leftmost to the rightmost of the old and new cursor
                        // columns on the current line, so both cursor positions get redrawn.
                        setRepaint(Math.min(col * w, columIx * w), lineIx * fntHLine,
                                Math.max(col * w, columIx * w), fntHLine);
                        columIx = col;
                    }
                    break;
                case '2': // column and line
                    if (newCol < maxColumIx && newCol >= 0) {
                        int newLine = applet.read();
                        // The line accepts 0..maxLineIx inclusive, while the column check above
                        // excludes maxColumIx.
                        if (newLine <= maxLineIx && newLine >= 0) {
                            int col = newCol + minColumIx;
                            int line = newLine + minLineIx;
                            if (line > maxLineIx) {
                                line = maxLineIx;
                            }
                            if (col > maxColumIx) {
                                col = maxColumIx;
                            }
                            setRepaint(Math.min(col * w, columIx * w),
                                    Math.min(line * fntHLine, lineIx * fntHLine),
                                    Math.max(col * w, columIx * w),
                                    Math.max(line * fntHLine, lineIx * fntHLine));
                            columIx = col;
                            lineIx = line;
                            // Keeps the debug window's cursor in step with this one.
                            if (debugwin != null) {
                                debugwin.canvas.columIx = col;
                                debugwin.canvas.lineIx = line;
                            }
                        }
                    }
                    break;
                default:
                    break;
                }
                break;
                }

            case 'B': // background colours and attributes on
                switch(escapeTYPE) {
                // The mapping of escapeTYPE to extendedScreenColours is not in order: '0' to 0,
                // '1'..'6' to 9..14, '7' and '8' to themselves, '9'..'>' to 1..6 and '?' to 15.
                case '0':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[0];
                    break;
                case '1':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[9];
                    break;
                case '2':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[10];
                    break;
                case '3':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[11];
                    break;
                case '4':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[12];
                    break;
                case '5':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[13];
                    break;
                case '6':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[14];
                    break;
                case '7':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[7];
                    break;
                case '8':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[8];
                    break;
                case '9':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[1];
                    break;
                case ':':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[2];
                    break;
                case ';':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[3];
                    break;
                case '<':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[4];
                    break;
                case '=':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[5];
                    break;
                case '>':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[6];
                    break;
                case '?':
                    curAttrbBGCol = JavXUtil.extendedScreenColours[15];
                    break;
                case 'K':
                    backgr = true;
                    break;
                case 'R':
                    curAttrbOpt |= 0x10;
                    break;
                // Does nothing at the window's left edge; the repaint starts one column left of
                // the new cursor and runs to the window size.
                case 'S': // backspace
                    if (columIx > minColumIx) {
                        columIx--;
                        setRepaint((columIx - 1) * w, lineIx * fntHLine, scrWinWidth, scrWinHeight);
                    }
                    break;
                case 'U':
                    curAttrbOpt |= 1;
                    break;
                case 'W':
                    curAttrbOpt |= 0x20;
                    break;
                default:
                    break;
                }
                break;

            case 'C': // cursor and clearing
                switch(escapeTYPE) {
                case '0': // cursor off
                    cursorOn = false;
                    cursorInsrt = false;
                    cursorBlink = false;
                    cursorTimer.stop();
                    break;

                case '1': // normal cursor
                    cursorOn = true;
                    cursorInsrt = false;
                    cursorBlink = true;
                    // restart is called only on a stopped timer, so repeating C 1 or C 2 does not
                    // reset a running blink.
                    if (!cursorTimer.isRunning()) cursorTimer.restart();
                    break;

                case '2': // insert cursor
                    cursorOn = true;
                    cursorInsrt = true;
                    cursorBlink = true;
                    if (!cursorTimer.isRunning()) cursorTimer.restart();
                    break;

                case 'E': // clear to end of screen
                    if (columIx == maxColumIx && (curAttrbOpt & 0x20) != 0) {
                        incrmntLine();
                    }
                    // Arrays.fill excludes its end index, so this clears columIx..maxColumIx - 1
                    // with the current attributes, not the defaults.
                    Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                    // The rows below the cursor are cleared from minColumIx up to, but not
                    // including, maxLineIx.
                    for (int row = lineIx + 1; row < maxLineIx; row++) {
                        Arrays.fill(screenBuffer[row], minColumIx, maxColumIx, ' ');
                        Arrays.fill(attrbOpt[row], minColumIx, maxColumIx, curAttrbOpt);
                        Arrays.fill(attrbBGCol[row], minColumIx, maxColumIx, curAttrbBGCol);
                        Arrays.fill(attrbFGCol[row], minColumIx, maxColumIx, curAttrbFGCol);
                    }
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'F':
                    clearFG();
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'H': // cursor home
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    break;

                case 'L': // clear to end of line
                    if (columIx == maxColumIx && (curAttrbOpt & 0x20) != 0) {
                        incrmntLine();
                    }
                    Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                    // Covers the line above and the cursor line; Math.max stops the top going
                    // negative on line 0.
                    setRepaint(scrOffCol, Math.max((lineIx - 1) * fntHLine, 0), scrWinWidth,
                            fntHLine * 2);
                    break;

                case 'R': // carriage return
                    columIx = minColumIx;
                    setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine);
                    break;

                case 'S': //clear screen 
                    {
                    clearScreen();
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    // The list is left with exactly one entry carrying the window default font, so
                    // G F always finds a last element after this.
                    lnkedList = new LinkedList();
                    ImageVector img = new ImageVector("*default*");
                    img.fontObj = winDefPvxFont;
                    lnkedList.addElement(img);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;
                    }
                default:
                    break;
                }
                break;

            case 'D':
                switch(escapeTYPE) {
                case 'C': // blank the rest of the line
                    // All but the last column take the current attributes; the last column, set
                    // below, takes the defaults.
                    Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx - 1, ' ');
                    Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx - 1, curAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx - 1, curAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx - 1, curAttrbFGCol);
                    screenBuffer[lineIx][maxColumIx - 1] = ' ';
                    attrbOpt[lineIx][maxColumIx - 1] = defAttrbOpt;
                    attrbBGCol[lineIx][maxColumIx - 1] = defAttrbBGCol;
                    attrbFGCol[lineIx][maxColumIx - 1] = defAttrbFGCol;
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'F': // current attributes become the defaults
                    defAttrbOpt = curAttrbOpt;
                    defAttrbBGCol = curAttrbBGCol;
                    defAttrbFGCol = curAttrbFGCol;
                    break;

                case 'N': // cursor down, wrapping to the top
                    // From the last row the cursor wraps to minLineIx; the column does not change.
                    if (lineIx < maxLineIx - 1) {
                        lineIx++;
                    } else {
                        lineIx = minLineIx;
                    }
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'O':
                    ctrlAdded = true;
                    // The rectangle is passed as corners: right = scrWinWidth + scrOffCol, bottom
                    // = scrWinHeight + scrOffRow.
                    applet.getPvxGuiManager().getHighWindow().
                    				 scrlRemoveCtls(scrOffCol, scrOffRow, scrWinWidth + scrOffCol, scrWinHeight + scrOffRow);
                    break;
                default:
                    break;
                }
                break;

            case 'E': // attributes off
                switch(escapeTYPE) {
                case 'R':
                    // OR then XOR clears the bit whether or not it was set, e.g. 0x31 becomes
                    // 0x21; a plain XOR would set a bit that was off.
                    curAttrbOpt = (curAttrbOpt | 0x10) ^ 0x10;
                    break;
                case 'U':
                    curAttrbOpt = (curAttrbOpt | 1) ^ 1;
                    break;
                case 'W':
                    curAttrbOpt = (curAttrbOpt | 0x20) ^ 0x20;
                    break;
                default:
                    break;
                }
                break;

            case 'F': // foreground colours
                switch(escapeTYPE) {
                // Unlike the background table, the foreground index is just escapeTYPE - '0', so
                // ':' (58) selects 10 and '?' (63) selects 15.
                case '0':
                    checkSetFG(0);
                    break;
                case '1':
                    checkSetFG(1);
                    break;
                case '2':
                    checkSetFG(2);
                    break;
                case '3':
                    checkSetFG(3);
                    break;
                case '4':
                    checkSetFG(4);
                    break;
                case '5':
                    checkSetFG(5);
                    break;
                case '6':
                    checkSetFG(6);
                    break;
                case '7':
                    checkSetFG(7);
                    break;
                case '8':
                    checkSetFG(8);
                    break;
                case '9':
                    checkSetFG(9);
                    break;
                case ':':
                    checkSetFG(10);
                    break;
                case ';':
                    checkSetFG(11);
                    break;
                case '<':
                    checkSetFG(12);
                    break;
                case '=':
                    checkSetFG(13);
                    break;
                case '>':
                    checkSetFG(14);
                    break;
                case '?':
                    checkSetFG(15);
                    break;
                case 'F':
                    {
                    //****************Screen setup....******************
                    clearScreen();
                    columIx = minColumIx;
                    lineIx = minLineIx;
                    lnkedList = new LinkedList();
                    ImageVector img = new ImageVector("*default*");
                    img.fontObj = winDefPvxFont;
                    lnkedList.addElement(img);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;
                    }
                default:
                    break;
                }
                break;

            case 'G':
                switch(escapeTYPE) {
                case 'E':
                    // The test matters because XOR alone would turn bit 8 on when it was off.
                    if((curAttrbOpt & 8) !=0) {
                        curAttrbOpt ^= 8;
                    }
                    break;

                case 'F': // take the last image's font as window default
                    winDefPvxFont = lnkedList.end.val.fontObj;
                    defPvxFont = winDefPvxFont;
                    // Font metrics are rebuilt from the font's spec string; the cell width is
                    // taken from 'X' and the line height from getHeight.
                    gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                    gf_w = gf_fontM.charWidth('X');///char size
                    gf_fontHLine = gf_fontM.getHeight();
                    break;

                case 'S':
                    curAttrbOpt |= 8;
                    break;
                default:
                    break;
                }
                break;

            case 'I':
                switch(escapeTYPE) {
                case 'C': // insert a blank at the cursor, shifting the rest of the line right
                    {
                    // Reads columIx + 1, so the cursor must not sit on the row's last index.
                    char carryChar = screenBuffer[lineIx][columIx + 1];
                    screenBuffer[lineIx][columIx + 1] = screenBuffer[lineIx][columIx];
                    int carryOpt = attrbOpt[lineIx][columIx + 1];
                    Color carryBG = attrbBGCol[lineIx][columIx + 1];
                    Color carryFG = attrbFGCol[lineIx][columIx + 1];
                    attrbOpt[lineIx][columIx + 1] = attrbOpt[lineIx][columIx];
                    attrbBGCol[lineIx][columIx + 1] = attrbBGCol[lineIx][columIx];
                    attrbFGCol[lineIx][columIx + 1] = attrbFGCol[lineIx][columIx];
                    // Each cell takes its left neighbour's old contents through the carry
                    // variables, and the content of column maxColumIx - 1 is dropped; e.g. "ABCD"
                    // with the cursor at 1 and maxColumIx 4 becomes "A BC".
                    for (int col = columIx + 1; col < maxColumIx - 1; col++) {
                        char nextChar = screenBuffer[lineIx][col + 1];
                        screenBuffer[lineIx][col + 1] = carryChar;
                        carryChar = nextChar;
                        int nextOpt = attrbOpt[lineIx][col + 1];
                        Color nextBG = attrbBGCol[lineIx][col + 1];
                        Color nextFG = attrbFGCol[lineIx][col + 1];
                        attrbOpt[lineIx][col + 1] = carryOpt;
                        attrbBGCol[lineIx][col + 1] = carryBG;
                        attrbFGCol[lineIx][col + 1] = carryFG;
                        carryOpt = nextOpt;
                        carryBG = nextBG;
                        carryFG = nextFG;
                    }
                    // Only the character is blanked; the cursor cell keeps its previous
                    // attributes.
                    screenBuffer[lineIx][columIx] = ' ';
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;
                    }
                default:
                    break;
                }
                break;

            case 'L':
                switch(escapeTYPE) {
                case 'D': // delete line
                    // Copying runs top-down so each source row is read before it is overwritten;
                    // the freed bottom row is then blanked with the defaults.
                    for (int row = lineIx; row < maxLineIx - 1; row++) {
                        System.arraycopy(screenBuffer[row + 1], minColumIx, screenBuffer[row],
                                minColumIx, maxColumIx);
                        System.arraycopy(attrbOpt[row + 1], minColumIx, attrbOpt[row], minColumIx,
                                maxColumIx);
                        System.arraycopy(attrbBGCol[row + 1], minColumIx, attrbBGCol[row],
                                minColumIx, maxColumIx);
                        System.arraycopy(attrbFGCol[row + 1], minColumIx, attrbFGCol[row],
                                minColumIx, maxColumIx);
                    }
                    Arrays.fill(screenBuffer[maxLineIx - 1], minColumIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[maxLineIx - 1], minColumIx, maxColumIx, defAttrbOpt);
                    Arrays.fill(attrbBGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbBGCol);
                    Arrays.fill(attrbFGCol[maxLineIx - 1], minColumIx, maxColumIx, defAttrbFGCol);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'F': // line feed
                    // With a debug window open, the line feed goes only to the debug canvas and
                    // this plane is left as it is.
                    if (debugwin != null) {
                        debugwin.canvas.lineFeed();
                        break;
                    }
                    if (lineIx < maxLineIx - 1) {
                        // The repaint is issued before lineIx moves, so it covers the old and the
                        // new line.
                        setRepaint(scrOffCol, lineIx * fntHLine, scrWinWidth, fntHLine * 2);
                        lineIx++;
                        columIx = minColumIx;
                        break;
                    }
                    // On the last row the cursor does not move; shuffleRows handles it.
                    shuffleRows();
                    break;

                case 'I': // insert line
                    // Copying runs bottom-up so no row is overwritten before it has been copied
                    // down; the cursor row is then blanked with the defaults.
                    for (int row = maxLineIx - 1; row > lineIx; row--) {
                        System.arraycopy(screenBuffer[row - 1], minColumIx, screenBuffer[row], minColumIx,
                                maxColumIx);
                        System.arraycopy(attrbOpt[row - 1], minColumIx, attrbOpt[row], minColumIx,
                                maxColumIx);
                        System.arraycopy(attrbBGCol[row - 1], minColumIx, attrbBGCol[row], minColumIx,
                                maxColumIx);
                        System.arraycopy(attrbFGCol[row - 1], minColumIx, attrbFGCol[row], minColumIx,
                                maxColumIx);
                    }
                    Arrays.fill(screenBuffer[lineIx], minColumIx, maxColumIx, ' ');
                    Arrays.fill(attrbOpt[lineIx], minColumIx, maxColumIx, defAttrbOpt);
                    Arrays.fill(attrbBGCol[lineIx], minColumIx, maxColumIx, defAttrbBGCol);
                    Arrays.fill(attrbFGCol[lineIx], minColumIx, maxColumIx, defAttrbFGCol);
                    setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                    break;

                case 'T': // cursor left, wrapping to the previous line
                    if (columIx > minColumIx) {
                        columIx--;
                        break;
                    }
                    if (lineIx > minLineIx) {
                        lineIx--;
                        columIx = maxColumIx - 1;
                        break;
                    }
                    // From the top-left cell the cursor wraps to the bottom-right cell.
                    lineIx = maxLineIx - 1;
                    columIx = maxColumIx - 1;
                    break;
                default:
                    break;
                }
                break;

            case 'R':
                {
                int dummy = 0;
                switch(escapeTYPE) {
                case 'B':
                    Toolkit.getDefaultToolkit().beep();
                    break;
                case 'M':
                    returnToDefault();
                    break;
                case 'S':
                    // Marks the whole component dirty before painting at once.
                    setRepaint(0, 0, getWidth(), getHeight());
                    doPaint();
                    break;
                case 'T': // cursor right, wrapping to the next line
                    if (columIx < maxColumIx - 1) {
                        columIx++;
                        break;
                    }
                    if (lineIx < maxLineIx - 1) {
                        lineIx++;
                        columIx = minColumIx;
                        break;
                    }
                    // From the bottom-right cell the cursor wraps to the top-left cell.
                    lineIx = minLineIx;
                    columIx = minColumIx;
                    break;
                default:
                    break;
                }
                break;
                }

            case 'S':
                switch(escapeTYPE) {
                case 'B':
                    curAttrbOpt |= 0x40;
                    break;
                case 'F':
                    curAttrbOpt = (curAttrbOpt | 0x40) ^ 0x40;
                    break;
                case 'N':
                    applet.getPvxGuiManager().sxFlag = false;
                    break;
                case 'R':
                    setScroll(false);
                    break;
                case 'X':
                    applet.getPvxGuiManager().sxFlag = true;
                    break;
                default:
                    break;
                }
                break;

            case 'U':
                switch(escapeTYPE) {
                case 'P': // cursor up, wrapping to the bottom
                    if (lineIx > minLineIx) {
                        lineIx--;
                        break;
                    }
                    lineIx = maxLineIx - 1;
                    break;
                default:
                    break;
                }
                break;

            case 'W': // window handling
                switch(escapeTYPE) {
                case 'C':
                    applet.getPvxGuiManager().cloneHighWin();
                    break;
                case 'P':
                case 'R':
                    // Only windows numbered above 1 are closed, and speedVisible runs before the
                    // next window is destroyed.
                    if(getWinNumber() > 1) {
                        speedVisible();
                        applet.getPvxGuiManager().destroyNxtWind(getWinNumber());
                    }
                    break;
                case 'S':
                    //GOTO other window without closing this... 
                    if (applet.getPvxGuiManager().oldCvs != null) {
                        applet.getPvxGuiManager().gotoWindow(applet.getPvxGuiManager().oldCvs.getWinNumber());
                    }
                    break;
                default:
                    break;
                }
                break;

            case 'm':
                {
                // menuArg is read before the type-specific bytes: 'n' reads one more and 'x' reads
                // four.
                int menuArg = applet.read();
                switch(escapeTYPE) {
                case 'n':
                    specialMN(menuArg, applet.read(), true, 0, null);
                    break;
                case 'x':
                    // Java evaluates the four reads left to right; by precedence this is ((first
                    // pair >> 16) & 0xff) | second pair.
                    specialMN(menuArg,
                            JavXUtil.byteToInt((byte) applet.read(), (byte) applet.read()) >> 16
                            & 0xff | JavXUtil.byteToInt((byte) applet.read(), (byte) applet.read()),
                            true, 0, null);
                    break;
                default:
                    break;
                }
                break;
                }
            default:
                break;
            }
            break;
            }

        default:
            // Every byte except ESC goes straight to the screen.
            sendToScreen(char_in);
            break;
        }
    }
}
