import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.print.Printable;
import java.net.URL;
import javax.swing.JComponent;
import javax.swing.UIManager;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

class JavXTextPlane extends JComponent
        implements Printable, Runnable,
        PvxCanvas, MNEM_WSubject {

    // Cross-platform look and feel class, used to locate the option pane sounds
    static Class METAL_CLASS;

    int curCursor;

    PvxFont winDefPvxFont;

    PvxFont defPvxFont;

    Font font;

    private int windowNumbr;

    public int fntHLine;

    public int lineIx;

    public int minLineIx;

    public int maxLineIx;

    public int columIx;

    public int minColumIx;

    public int maxColumIx;

    public int w;

    // windows size
    public int winWidth;

    public int winHeight;

    public int scrOffRow;

    public int scrOffCol;

    public int scrWinWidth;

    public int scrWinHeight;

    Color[] screenColours;

    int curAttrbOpt;

    Color curAttrbBGCol;

    Color curAttrbFGCol;

    Color defAttrbBGCol;

    Color defAttrbFGCol;

    LinkedList lnkedList;

    // Special cases of PvxCanvas
    public boolean dial;
    public boolean textWin;

    public boolean pvxPie;

    StatusBar statusBar;

    protected String fs;

    PvxHost applet;

    private void specialMN(final int mnemc, final int arLnth, final boolean fromHost,
                           final int frmStrtIx, final int byTes[]) {

        int ctste[] = new int[arLnth];
        int indx, bff;

        if (fromHost) {

            for (indx = 0; indx < ctste.length; indx++) {
                ctste[indx] = applet.read();
            }
        } else {

            for (indx = 0; indx < ctste.length; indx++) {
                ctste[indx] = byTes[frmStrtIx + indx];
            }
        }

        switch (mnemc) {

            case 1: {

                // Line box with optional title

                final int origX = columIx;
                final int origY = lineIx;

                if (ctste[7] < 255) {

                    bff = 8 + ctste[7];
                    final int[] opTags = new int[ctste[bff]];

                    if (ctste[bff] < 255) {

                        final int tagStart = bff + 1;
                        for (indx = 0; indx < ctste[tagStart - 1]; indx++) {
                            opTags[indx] = ctste[tagStart + indx];
                        }
                        for (indx = 0; indx < ctste[tagStart - 1]; indx = scanR(opTags, indx), indx++) {
                        }
                    }
                }

                curAttrbOpt |= 0x0008;

                if (ctste[2] * 256 + ctste[3] < maxLineIx
                        && ctste[0] * 256 + ctste[1] < maxColumIx) {

                    columIx = (ctste[0] * 256 + ctste[1])
                            + minColumIx;
                    lineIx = (ctste[2] * 256 + ctste[3])
                            + minLineIx;

                    if (ctste[4] > 1 && ctste[5] > 1) {

                        sendToScreen(65);

                        for (indx = 0; indx < ctste[4] - 2
                                && columIx < maxColumIx; indx++) {

                            sendToScreen(69);
                        }

                        if (columIx < maxColumIx) {
                            sendToScreen(66);
                        }
                        columIx = (ctste[0] * 256 + ctste[1])
                                + minColumIx;
                        lineIx++;
                        if (lineIx < maxLineIx && columIx < maxColumIx) {

                            for (indx = 0; indx < ctste[5] - 2
                                    && lineIx < (maxLineIx - 1); indx++) {

                                sendToScreen(70);
                                columIx = (columIx + ctste[4] - 2);

                                if (columIx < maxColumIx) {
                                    sendToScreen(70);
                                }
                                lineIx++;
                                columIx = (ctste[0] * 256 + ctste[1])
                                        + minColumIx;
                            }

                            if (lineIx < maxLineIx) {
                                sendToScreen(67);

                                for (indx = 0; indx < ctste[4] - 2
                                        && columIx < maxColumIx; indx++) {

                                    sendToScreen(69);
                                }
                                if (columIx < maxColumIx) {
                                    sendToScreen(68);
                                }
                            }
                        }

                        if (ctste[7] < 254) {

                            columIx = (ctste[0] * 256 + ctste[1]) + 1
                                    + minColumIx;
                            lineIx = (ctste[2] * 256 + ctste[3])
                                    + minLineIx;
                            if ((curAttrbOpt & 0x0008) != 0) curAttrbOpt ^= 0x0008;

                            final int min = Math.min(ctste[7], ctste[4] - 1);
                            for (indx = 0; indx < min
                                    && columIx < (maxColumIx - 1); indx++) {

                                sendToScreen(ctste[indx + 8]);
                            }
                        }
                    } else {

                        if (ctste[5] > 1) {

                            for (indx = 0; indx < ctste[5]; indx++) {

                                sendToScreen(70);
                                lineIx++;
                                if (lineIx > maxLineIx - 1) indx = (ctste[5] + 1);
                                columIx = (ctste[0] * 256 + ctste[1])
                                        + minColumIx;
                            }
                        } else {

                            if (ctste[4] > 1) {

                                for (indx = 0; indx < ctste[4]; indx++) {

                                    sendToScreen(69);

                                    if (columIx > maxColumIx - 1) indx = (ctste[4] + 1);
                                    lineIx = (ctste[2] * 256 + ctste[3])
                                            + minLineIx;
                                }

                                if (ctste[7] < 254) {

                                    columIx = (ctste[0] * 256 + ctste[1]) + 1 + minColumIx;
                                    lineIx = (ctste[2] * 256 + ctste[3]) + minLineIx;

                                    if ((curAttrbOpt & 0x0008) != 0) curAttrbOpt ^= 0x0008;

                                    bff = Math.min(ctste[7], ctste[4] - 2);
                                    for (indx = 0; indx < bff && columIx < (maxColumIx - 1); indx++) {
                                        sendToScreen(ctste[indx + 8]);
                                    }
                                }
                            } else sendToScreen(70);
                        }
                    }
                }
                if ((curAttrbOpt & 0x0008) != 0) curAttrbOpt ^= 0x0008;

                columIx = origX;
                lineIx = origY;
                return;
            }

            case 2:
                // New window, built after the switch
                break;

            case 3: {

                speedVisible();
                int windowForward = ctste[0];
                applet.getPvxGuiManager().destroyNxtWind(windowForward);
                return;
            }

            case 4: {

                int wind = ctste[0];

                if (windowNumbr != wind) {

                    speedVisible();
                    applet.getPvxGuiManager().gotoWindow(wind);
                }
                return;
            }

            case 5: {

                final short rotaZ = (short) (((ctste[0] << 8) | ctste[1]));
                final short rotaY = (short) (((ctste[2] << 8) | ctste[3]));
                speedVisible();
                applet.getPvxGuiManager().moveWindow(rotaZ, rotaY);
                makeSureOnTop();
                return;
            }

            case 6: {

                final int col = ctste[0];
                final int row = ctste[1];
                final int col2 = ctste[2];
                final int row2 = ctste[3];

                scrOffCol = col * w;
                scrOffRow = row * fntHLine;

                // In Pixels
                scrWinWidth = col2 * w;
                scrWinHeight = row2 * fntHLine;

                // Lowest colum index on plane
                minColumIx = col;

                // Lowest line index on plane
                minLineIx = row;

                maxColumIx = Math.min(winWidth - 1, col + col2);
                maxLineIx = Math.min(winHeight - 1, row + row2);

                columIx = minColumIx;
                lineIx = minLineIx;
                return;
            }

            case 7:

                if (arLnth == 2) {

                    Color foreGroundColour;

                    if (ctste[0] == 255) {

                        ctste[0] = ctste[0] & 0x000F;
                        foreGroundColour = defAttrbFGCol;

                    } else {

                        foreGroundColour = JavXUtil.extendedScreenColours[ctste[0]];
                    }

                    Color backGroundColour;

                    if (ctste[1] == 255) {

                        ctste[1] = ctste[1] & 0x000F;
                        backGroundColour = defAttrbBGCol;

                    } else {

                        backGroundColour = JavXUtil.extendedScreenColours[ctste[1]];
                    }

                    curAttrbFGCol = foreGroundColour;

                    if (ctste[1] != 7 && ctste[1] != 0) {

                        if (ctste[1] >= 15 || ctste[1] == 8) {

                            curAttrbBGCol = backGroundColour;

                        } else {

                            if (ctste[1] < 8) {

                                // Bright BG colour
                                curAttrbBGCol = JavXUtil.extendedScreenColours[ctste[1] + 8];

                            } else {

                                // Dim BG colour
                                curAttrbBGCol = JavXUtil.extendedScreenColours[ctste[1] - 8];
                            }
                        }
                    } else {

                        curAttrbBGCol = backGroundColour;
                    }

                } else {

                    if (arLnth == 3) {

                        final Color foreGroundColour = JavXUtil.extendedScreenColours[ctste[1]];
                        final Color backgroundColour = JavXUtil.extendedScreenColours[ctste[2]];

                        if ((ctste[0] & 0x0002) != 0) {

                            curAttrbOpt |= 0x0010;
                        }

                        if ((ctste[0] & 0x0008) != 0) {

                            curAttrbOpt |= 0x0001;
                        }

                        if ((ctste[0] & 0x000A) != 0) {

                            curAttrbOpt |= 0x0008;
                        }

                        // Colour test
                        if (ctste[1] < 17) {
                            curAttrbFGCol = foreGroundColour;
                        }

                        if (ctste[2] != 7 && ctste[2] != 0) {

                            if (ctste[2] < 8) {

                                // Bright BG colour
                                curAttrbBGCol = JavXUtil.extendedScreenColours[ctste[2] + 8];

                            } else {
                                curAttrbBGCol = backgroundColour;
                            }
                        } else {
                            curAttrbBGCol = backgroundColour;
                        }
                    }
                }
                return;

            case 8: {

                final int rowP1 = getGraphUnits(JavXUtil.byteToShort(ctste[0], ctste[1]));
                final int colP1 = getGraphUnits(JavXUtil.byteToShort(ctste[2], ctste[3]));
                final int rowP2 = getGraphUnits(JavXUtil.byteToShort(ctste[4], ctste[5]));
                final int colP2 = getGraphUnits(JavXUtil.byteToShort(ctste[6], ctste[7]));

                String imgName = "";

                for (indx = 0; indx < ctste[8]; indx++) {
                    imgName += ("" + ((char) ctste[indx + 9]));
                }

                int index = 0;
                if (arLnth - 9 > ctste[8]) {
                    index = ctste[9 + ctste[8]] * 256 + ctste[10 + ctste[8]];
                }

                final Image tmpImg = applet.uniGetImage(imgName, true);

                if (tmpImg == null) return;

                final int width = tmpImg.getWidth(this);
                final int height = tmpImg.getHeight(this);

                addGoToList(new graphicObj(rowP1, colP1, rowP2, colP2, tmpImg, index, width, height, 1));
                setRepaint(rowP1, colP1, rowP2, colP2);
                return;
            }

            case 9: {

                // Line list: every coordinate pair scaled to pixels
                int pntLnght = ctste.length / 2;
                int[] arrX = new int[pntLnght];
                int newVal;

                for (indx = 0; indx < ctste.length; indx += 2) {

                    newVal = (ctste[indx] * 256 + ctste[indx + 1]);
                    arrX[indx / 2] = newVal * w / 16;
                }

                addGoToList(new graphicObj(arrX, 2, lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case 10: {

                final int top1 = getGraphUnits(JavXUtil.byteToShort(ctste[0], ctste[1]));
                final int left1 = getGraphUnits(JavXUtil.byteToShort(ctste[2], ctste[3]));
                final int top2 = getGraphUnits(JavXUtil.byteToShort(ctste[4], ctste[5]));
                final int left2 = getGraphUnits(JavXUtil.byteToShort(ctste[6], ctste[7]));

                final int newLeft1, newLeft2, newTop1, newTop2;

                if (top1 > top2) {
                    newLeft1 = top2;
                    newLeft2 = top1;
                } else {
                    newLeft1 = top1;
                    newLeft2 = top2;
                }
                if (left1 > left2) {
                    newTop1 = left2;
                    newTop2 = left1;
                } else {
                    newTop1 = left1;
                    newTop2 = left2;
                }

                final int topp2 = newLeft2 - (newLeft1 - 1);
                final int left22 = newTop2 - (newTop1 - 1);

                addGoToList(new graphicObj(newLeft1, newTop1, topp2, left22, 3,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(newLeft1, newTop1, topp2, left22);
                return;
            }

            case 11: {

                // Polygon: X and Y of each vertex, two bytes each

                final int points = (ctste.length / 2) / 2;
                final int[] arrX = new int[points];
                final int[] arrY = new int[points];

                int ibff2;
                int minX = 1000000;
                int minY = 1000000;
                int maxX = 0;
                int maxy = 0;

                // Every fourth byte
                for (indx = 0; indx < ctste.length; indx += 4) {
                    ibff2 = getGraphUnits(JavXUtil.byteToShort(ctste[indx], ctste[indx + 1]));
                    arrX[indx / 4] = ibff2;
                    minX = Math.min(minX, ibff2);
                    maxX = Math.max(maxX, ibff2);
                }
                // Every fourth byte
                for (indx = 2; indx < ctste.length; indx += 4) {
                    ibff2 = getGraphUnits(JavXUtil.byteToShort(ctste[indx], ctste[indx + 1]));
                    arrY[indx / 4] = ibff2;
                    minY = Math.min(minY, ibff2);
                    maxy = Math.max(maxy, ibff2);
                }

                addGoToList(new graphicObj(arrX, arrY, points, 4,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(minX, minY, maxX, maxy);
                return;
            }

            case 12:
                pvxPie = true; // Fall through

            case 14: {

                // Arc or pie: X, Y, width, optional ratio and start / end angles

                float iLeft = 0;
                float iRight = 360;
                int height = 100;
                final int x = ctste[0] * 256 + ctste[1];
                final int y = ctste[2] * 256 + ctste[3];
                final int width = ctste[4] * 256 + ctste[5];

                if (ctste.length == 8) {

                    height = (ctste[6] * 256 + ctste[7]) / 100;

                } else {

                    if (ctste.length > 8) {
                        height = (ctste[6] * 256 + ctste[7]) / 100;
                        iLeft = ctste[8] * 256 + ctste[9];
                        iRight = ctste[10] * 256 + ctste[11];
                    }
                }

                final int x2 = x * w / 16;
                final int y2 = y * w / 16;
                final int width2 = width * w / 16;

                final int horzRad = width2 * height;
                final int vertRad = width2 / height;

                final int wid3 = horzRad * 2;
                final int hei3 = vertRad * 2;

                final int x2NowWidth = x2 - horzRad;
                final int y2NowHei = y2 - vertRad;

                if (pvxPie) {

                    addGoToList(new graphicObj(x2NowWidth, y2NowHei, wid3, hei3, iLeft,
                            iRight, x2, y2, width2, 5,
                            lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                            lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                    pvxPie = false;

                } else {

                    addGoToList(new graphicObj(x2NowWidth, y2NowHei, wid3, hei3, iLeft,
                            iRight, x2, y2, width2, 7,
                            lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                            lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                            lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));
                }

                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case 13: {

                int height = 1;

                if (ctste.length == 8) {

                    height = (ctste[arLnth - 2] * 256 + ctste[arLnth - 1]) / 100;
                }

                final int x = getGraphUnits(ctste[0] * 256 + ctste[1]);
                final int y = getGraphUnits(ctste[2] * 256 + ctste[3]);
                final int width = getGraphUnits(ctste[4] * 256 + ctste[5]);

                final int width2 = width * height;
                final int hei2 = width / height;

                final int x3 = x - width2;
                final int y3 = y - hei2;
                final int width3 = width2 * 2;
                final int hei3 = hei2 * 2;

                addGoToList(new graphicObj(x3, y3, width3, hei3, 6,
                        lnkedList.end.val.fillPattern, lnkedList.end.val.getFillColor(),
                        lnkedList.end.val.getFillColor2(), lnkedList.end.val.penWidth,
                        lnkedList.end.val.penStyle, lnkedList.end.val.getPenColor()));

                setRepaint(0, 0, getSize().width, getSize().height);
                return;
            }

            case 16: {

                // Pen: style, width, colour index

                int argn = ctste[0] * 256 + ctste[1];
                final float argn2 = ctste[2] * 256 + ctste[3];
                final int argl = ctste[4] * 256 + ctste[5];

                lnkedList.end.val.penStyle = argn;
                lnkedList.end.val.penWidth = argn2;
                lnkedList.end.val.setPenColor(screenColours[argl]);
                return;
            }

            case 17: {

                // Fill: pattern, colour index, optional second colour index

                int argn = JavXUtil.byteToShort(ctste[0], ctste[1]);
                final int argl = ((ctste[2] & 0xFF) << 8) | ctste[3];
                Color backGroundColour = screenColours[argl];
                Color foreGroundColour = null;

                if (ctste.length > 4) {

                    argn += 8;
                    foreGroundColour = screenColours[((ctste[4] & 0xFF) << 8) | ctste[5]];
                }

                if (backGroundColour == null) backGroundColour = Color.white;
                if (foreGroundColour == null) foreGroundColour = screenColours[argl];

                lnkedList.end.val.setFillColors(backGroundColour, foreGroundColour);
                lnkedList.end.val.fillPattern = argn;
                return;
            }

            case 18: {

                boolean bld = false;
                boolean ital = false;
                boolean undr = false;
                lnkedList.end.val.fontObj = new PvxFont();
                float rotation = 0.0f;

                final int intFontSize = font.getSize();
                final int strLength = ctste.length;
                StringBuffer buffer = new StringBuffer();
                final StringBuffer numBufrFam = new StringBuffer();

                final char opnChar = (char) ctste[1];

                if ('^' != opnChar && '~' != opnChar) {

                    for (indx = 1; indx < strLength; indx++) {

                        numBufrFam.append((char) ctste[indx]);
                    }

                    final int indOfProint = numBufrFam.toString().indexOf(44);
                    final int indOfBell = numBufrFam.toString().indexOf(1);

                    if (indOfProint != -1 && indOfBell == -1) {

                        final int arLnt = ctste[0];

                        final byte aryByte[] = new byte[arLnt + 2];
                        aryByte[0] = (byte) (arLnt & 0xFF00);
                        aryByte[1] = (byte) arLnt;

                        // Copy from [2] onwards
                        for (indx = 1; indx < strLength; indx++) {

                            aryByte[indx + 1] = (byte) ctste[indx];
                        }

                        buffer = new StringBuffer(JavXUtil.getFntOpt(aryByte, lnkedList.end.val, 0, font.getSize()));

                    } else {

                        // FONT NAME [FAMILY]
                        for (indx = 1; indx < (ctste[0] + 1); indx++) {
                            buffer.append((char) ctste[indx]);
                        }

                        int fontSz;

                        // FONT SIZE
                        if (strLength > ctste[0] + 1) {

                            final short fontPoint = (short) ((ctste[ctste[0] + 1]
                                    * 256 + ctste[ctste[0] + 2]));

                            // Negative: absolute size in hundredths, else percentage of the current size
                            if (fontPoint < 0) {

                                fontSz = (fontPoint * -1) / 100;

                            } else {

                                fontSz = (fontPoint * intFontSize) / 100;
                            }

                        } else {

                            fontSz = intFontSize;
                        }

                        final String numbStr2 = "" + fontSz;

                        if (strLength > ctste[0] + 3) {

                            for (indx = 0; indx < ctste[ctste[0] + 3]; indx++) {

                                final char chIndx = (char) ctste[indx + (ctste[0] + 4)];

                                switch (chIndx) {

                                    case 35:
                                    case 78:
                                        lnkedList.end.val.setJust(3);
                                        break;
                                    case 38:
                                        lnkedList.end.val.setAmp(true);
                                        break;
                                    case 66:
                                    case 98:
                                        bld = true;
                                        break;
                                    case 67:
                                    case 99:
                                        lnkedList.end.val.setJust(1);
                                        break;
                                    case 73:
                                    case 105:
                                        ital = true;
                                        break;
                                    case 76:
                                    case 108:
                                        lnkedList.end.val.setJust(0);
                                        break;
                                    case 82:
                                    case 114:
                                        lnkedList.end.val.setJust(2);
                                        break;
                                    case 85:
                                    case 95:
                                        undr = true;
                                        break;
                                    case 87:
                                        lnkedList.end.val.setWrap(true);
                                        break;
                                    default:
                                        lnkedList.end.val.setFntOpt(chIndx);
                                        break;
                                }
                            }

                            if (bld == true) buffer.append("-bold");

                            if (ital == true) {

                                if (bld == true)
                                    buffer.append("italic");
                                else
                                    buffer.append("-italic");
                            }
                            buffer.append('-');
                            buffer.append(numbStr2);

                            if (undr == true)

                                //Underline
                                curAttrbOpt |= 0x0002;
                            else {
                                if ((curAttrbOpt & 0x0002) != 0)
                                    curAttrbOpt ^= 0x0002;
                            }

                            final int indx2 = ctste[0] + 3
                                    + ((ctste[ctste[0] + 3]) + 1);

                            if (strLength > indx2) {

                                rotation = JavXUtil.byteToShort(ctste[indx2], ctste[indx2 + 1]);
                            }

                        } else {

                            buffer.append('-');
                            buffer.append(numbStr2);
                        }
                    }

                    if ((indx = buffer.toString().indexOf(38)) != -1) {

                        lnkedList.end.val.setAmp(true);

                        final StringBuffer tmpBuf = new StringBuffer(buffer.substring(0, indx));
                        tmpBuf.append(buffer.substring(indx + 1));
                        buffer = tmpBuf;
                    }

                    lnkedList.end.val.setRotation(rotation);

                    String newFntStr = buffer.toString();
                    if (newFntStr.startsWith("-")) {

                        // Only a point size given: keep the current family
                        final String fntSpecs = lnkedList.end.val.getFntSpecs();

                        if (fntSpecs != null) {

                            final int indx2new = fntSpecs.indexOf("-");

                            if (indx2new > 0) {
                                newFntStr = fntSpecs.substring(0, indx2new) + newFntStr;
                            } else {
                                newFntStr = fs + newFntStr;
                            }
                        }
                    }

                    lnkedList.end.val.setFntSpecs(newFntStr);

                    defPvxFont = new PvxFont(lnkedList.end.val.getJust(),
                            lnkedList.end.val.getAmp(),
                            lnkedList.end.val.getFntSpecs(),
                            lnkedList.end.val.getFntOpt(),
                            lnkedList.end.val.getWrap(),
                            lnkedList.end.val.getRotation());
                    return;
                }

                // STYLE SPECIFIED - look and feel name

                String tmpBuff = "";
                boolean caret = false;

                if (opnChar == '^') caret = true;

                for (indx = 2; indx < strLength; indx++) {

                    tmpBuff += ("" + ((char) ctste[indx]));
                }
                applet.getPvxGuiManager().updateLookAndFeel(tmpBuff, caret);
                return;
            }

            case 27:
                textWin = true; // Fall through

            case 20:
                if (!textWin) dial = true;
                break;

            case 21: {

                String tmpBuf = "";
                for (indx = 1; indx < ctste.length; indx++) {

                    tmpBuf = tmpBuf + "" + ((char) ctste[indx]);
                }
                try {
                    this.getTopFrame().setTitle(tmpBuf);

                } catch (NullPointerException exc) {
                    // No top frame to title
                }
                return;
            }

            case 22: {

                final short z = (short) ((ctste[0] << 8) | ctste[1]);
                showFrm(z);
                return;
            }

            case 23:

                switch (ctste[0]) {
                    case 0:
                        curCursor = Cursor.DEFAULT_CURSOR;
                        break;

                    case 1:
                        curCursor = Cursor.WAIT_CURSOR;
                        break;

                    case 2:
                        curCursor = Cursor.TEXT_CURSOR;
                        break;

                    case 3:
                        curCursor = Cursor.MOVE_CURSOR;
                        break;

                    case 4:
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;

                    case 5:
                        curCursor = Cursor.HAND_CURSOR;
                        break;

                    case 10: {
                        curCursor = Cursor.N_RESIZE_CURSOR;
                        break;
                    }

                    case 11: {
                        curCursor = Cursor.E_RESIZE_CURSOR;
                        break;
                    }
                    default:
                        break;
                }

                setAllCursors(Cursor.getPredefinedCursor(curCursor));
                return;

            case 24:

                if (statusBar != null) {

                    final StringBuffer stBuff = new StringBuffer("");

                    for (indx = 1; indx < (ctste[0] + 1); indx++) {
                        if (ctste[indx] == 9) {

                            stBuff.append("    ");
                        } else {

                            stBuff.append((char) ctste[indx]);
                        }
                    }
                    int high = 0;
                    if (ctste.length > ctste[0] + 2) {
                        high = JavXUtil.byteToInt((byte) ctste[ctste[0] + 1], (byte) ctste[ctste[0] + 2]);
                    }
                    statusBar.setMessage(stBuff.toString(), high);
                }
                return;

            case 25: {

                switch (ctste[0]) { // Type

                    case 0x9C: { // Save state

                        String stateName = arrNameToStr(ctste);

                        if (stateName.equals("")) stateName = ("*default*");
                        if (lnkedList == null) lnkedList = new LinkedList();

                        if (lnkedList.isEmpty()) {

                            final ImageVector elem = new ImageVector("*default*");

                            defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                    winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,
                                    winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,
                                    winDefPvxFont.rotation);

                            elem.fontObj = winDefPvxFont;
                            lnkedList.addElement(elem);
                        }

                        if (!lnkedList.contains(stateName)) {

                            final ImageVector elem = new ImageVector(stateName);
                            elem.fontObj = winDefPvxFont;

                            defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                    winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,
                                    winDefPvxFont.fntOpt,
                                    winDefPvxFont.wrapFontedTxt,
                                    winDefPvxFont.rotation);

                            lnkedList.addElement(elem);

                        } else {

                            final ImageVector elem = lnkedList.getEntry(stateName);

                            defPvxFont = new PvxFont(elem.fontObj.justifi,
                                    elem.fontObj.imAmpl, elem.fontObj.fntSpecs,
                                    elem.fontObj.fntOpt, elem.fontObj.wrapFontedTxt,
                                    elem.getRotation());

                            lnkedList.removeElement(stateName);
                            lnkedList.addElement(elem);
                        }

                    }
                    break;

                    case 0x9E: { // Reset state

                        final String stateName = arrNameToStr(ctste);
                        if (lnkedList != null && lnkedList.contains(stateName)) {

                            lnkedList.removeElement(stateName);
                        }

                        defPvxFont = new PvxFont(winDefPvxFont.justifi,
                                winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,
                                winDefPvxFont.fntOpt, winDefPvxFont.wrapFontedTxt,
                                winDefPvxFont.rotation);
                    }
                    break;

                    case 0xA9: { // Disable state

                        final String stateName = arrNameToStr(ctste);
                        if (lnkedList != null && lnkedList.contains(stateName)) {

                            lnkedList.getEntry(stateName).setEnabled(false);
                        }
                    }
                    break;

                    case 0xAA: { // Enable Again

                        final String stateName = arrNameToStr(ctste);
                        if (lnkedList != null && lnkedList.contains(stateName)) {

                            lnkedList.getEntry(stateName).setEnabled(true);
                        }
                    }
                    break;
                    default:
                        break;
                }

                setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
                return;
            }

            case 26:
            case 41: {

                // Text at a position; 41 carries a two-word text length

                int x, y, wdth, hei;

                x = getGraphUnits(((ctste[0] & 0xFF) << 8) | ctste[1]);
                y = getGraphUnits(((ctste[2] & 0xFF) << 8) | ctste[3]);
                wdth = getGraphUnits(((ctste[4] & 0xFF) << 8) | ctste[5]);
                hei = getGraphUnits(((ctste[6] & 0xFF) << 8) | ctste[7]);

                int justifi;
                boolean amp;
                String fntOpt;
                boolean wrapFontedTxt;
                float rotation;
                String fntString;

                justifi = lnkedList.end.val.getJust();
                amp = lnkedList.end.val.getAmp();
                fntOpt = lnkedList.end.val.getFntOpt();
                wrapFontedTxt = lnkedList.end.val.getWrap();
                rotation = lnkedList.end.val.getRotation();
                fntString = lnkedList.end.val.getFntOpt();

                final StringBuffer transBuffer = new StringBuffer();

                final int strLen;
                final int mark;

                if (mnemc == 41) {

                    strLen = JavXUtil.byteToInt((byte) ctste[8], (byte) ctste[9]) >> 16 & 0x00FF
                            | JavXUtil.byteToInt((byte) ctste[10], (byte) ctste[11]);
                    mark = 12;

                } else {

                    strLen = ctste[8];
                    mark = 9;
                }

                for (indx = mark; indx < (strLen + mark); indx++) {

                    transBuffer.append((char) ctste[indx]);
                }

                final String outStrg = transBuffer.toString();

                final StringBuffer optBuf = new StringBuffer();
                final int endMark = mark + 1 + strLen;
                if (endMark < ctste.length) {

                    final int optStrLen = ctste[endMark - 1];
                    if (optStrLen != 0) {

                        for (indx = endMark; indx < endMark + optStrLen; indx++) {

                            optBuf.append((char) ctste[indx]);
                        }
                        fntString = optBuf.toString();
                    }
                }

                if (!fntString.equals("")) {

                    final String opt = fntString.toUpperCase(JavXUtil.local);

                    // Rotation follows the comma
                    if (opt.indexOf(",") != -1) {

                        final String rotStr = opt.substring(opt.indexOf(","));

                        final StringBuffer tmpBuf = new StringBuffer();

                        if (rotStr.length() < 2) return;

                        for (int indx2 = 1; indx2 < rotStr.length(); indx2++) {

                            final char tmp = rotStr.charAt(indx2);
                            if (!Character.isDigit(tmp)) break;
                            tmpBuf.append(tmp);
                        }

                        if (tmpBuf.length() > 0) {

                            rotation = Float.parseFloat(tmpBuf.toString());
                        }
                    }

                    if (opt.indexOf("C") != -1) justifi = 1;

                    if (opt.indexOf("R") != -1) justifi = 2;

                    if (opt.indexOf("N") != -1 || opt.indexOf("#") != -1) {

                        // Numeric format
                        justifi = 3;
                    }

                    if (opt.indexOf("&") != -1) amp = true;

                    if (opt.indexOf("S") != -1) {

                        fntOpt = fntOpt + "S";
                    }

                    if (opt.indexOf("W") != -1) wrapFontedTxt = true;
                }

                if (justifi == 3) {

                    // Align on the decimal point, or on the end of the text
                    final int leng = outStrg.indexOf('.');
                    final int lengBak = outStrg.length();

                    final FontMetrics fontM = getFontMetrics(Font.decode(lnkedList.end.val.getFntSpecs()));

                    if (leng == -1) {

                        x = x + lengBak * w - fontM.stringWidth(outStrg);

                    } else {

                        x = x + leng * w - fontM.stringWidth(outStrg.substring(0, leng));
                    }
                }

                addGoToList(new graphicObj(outStrg, lnkedList.end.val.getFntSpecs(), x, y, wdth - x, hei - y,
                        8, getUndrScr(), getAdjCurFG(), getAdjCurBG(), amp,
                        fntOpt, wrapFontedTxt, justifi, rotation));
                setRepaint(0, 0, getWidth(), getHeight());
                return;
            }

            case 28: {

                short wdth = JavXUtil.byteToShort(ctste[8], ctste[9]);
                boolean plusOrMinus = true;

                if (wdth < 0) {

                    plusOrMinus = false;
                    wdth *= -1;
                }

                int x = getGraphUnits(JavXUtil.byteToShort(ctste[0], ctste[1]));
                int y = getGraphUnits(JavXUtil.byteToShort(ctste[2], ctste[3]));
                int width = getGraphUnits(JavXUtil.byteToShort(ctste[4], ctste[5])) - x - wdth;
                int hei = getGraphUnits(JavXUtil.byteToShort(ctste[6], ctste[7]));

                final StringBuffer traBerFrma = new StringBuffer();

                if (ctste.length > 10) {

                    for (indx = 0; indx < ctste[10]; indx++) {
                        traBerFrma.append((char) ctste[indx + 11]);
                    }

                    if (ConnectionControl.pvx_frms) {

                        x += w / 2;
                        width -= w + 1;

                        if (hei > fntHLine) {

                            hei = hei - (y - wdth) - fntHLine;
                            y += fntHLine / 2;

                        } else {

                            y += hei - wdth;
                            hei = 1;
                        }
                    }

                } else if (hei > fntHLine) {

                    hei -= y - wdth;

                } else {

                    x += w / 2;
                    width -= w + 1;
                    y += hei - wdth;
                    hei = 1;
                }

                addGoToList(new graphicObj(traBerFrma.toString(), x, y, width, hei, wdth, plusOrMinus,
                        9, getAdjCurBG(), lnkedList.end.val.getAmp(),
                        lnkedList.end.val.getFntSpecs(), lnkedList.end.val.getFntOpt()));

                setRepaint(x, y, width, Math.max(hei, fntHLine));
                return;
            }

            case 29: {

                // Status bar section widths

                if (statusBar != null) {

                    final int[] staBBArr = new int[arLnth / 2];

                    int stBIndx = 0;

                    for (indx = 0; indx < arLnth;) {

                        staBBArr[stBIndx] = (JavXUtil.byteToInt((byte) ctste[indx], (byte) ctste[indx + 1]) * w);
                        stBIndx++;
                        indx += 2;
                    }
                    statusBar.defStatus(staBBArr);
                }
                return;
            }

            case 30: {

                // Resize the top window to columns x rows

                final short rotzz = JavXUtil.byteToShort(ctste[0], ctste[1]);
                final short rotyy = JavXUtil.byteToShort(ctste[2], ctste[3]);

                int offSet = 0;

                if (statusBar != null) offSet += JavXUtil.STATBAR_H;

                if (applet.getPvxGuiManager().getHighWindow() instanceof JavXInternalFrame) {

                    final JavXInternalFrame internFlFrame = (JavXInternalFrame)
                            applet.getPvxGuiManager().getHighWindow();

                    int offSet2 = 0;

                    if (internFlFrame.getResizable()) {

                        if (internFlFrame.getTitle().equals(null)) {

                            offSet2 = 19;
                        }

                        final int xxx = (rotzz * w) + internFlFrame.getInsets().right + internFlFrame.getInsets().left;
                        final int yyy = (rotyy * fntHLine) + offSet + internFlFrame.getInsets().top +
                                internFlFrame.getInsets().bottom + getInsets().top + offSet2;

                        internFlFrame.setSize(xxx, yyy);
                    }
                } else {

                    Insets insets;
                    Window win;
                    int wxt;
                    int hxt = offSet + MainWindow.appletWarningBar;

                    // **** Including any necessary padding
                    win = (Window) applet.getPvxGuiManager().getHighWindow();
                    insets = win.getInsets();
                    wxt = insets.left + insets.right;

                    if (win instanceof JavXDialogFrame && ((JavXDialogFrame) win).mnuBar)

                        hxt += ((JavXDialogFrame) win).getJMenuBar().getHeight();

                    if (!win.isVisible()) speedVisible();
                    hxt = (rotyy * fntHLine) + (hxt + (insets.top + insets.bottom));

                    win.setSize((rotzz * w) + getInsets().right + getInsets().left + wxt, hxt);
                }

                makeSureOnTop();
                return;
            }

            case 38: {

                // Fill with named colours

                int packedNumber = JavXUtil.byteToShort(ctste[0], ctste[1]);
                final int sn = ctste[2];
                final int strStart = 3;
                final String str = intArrayToString(ctste, sn, strStart);
                Color backGroundColour = JavXUtil.getPvxColor(str, true);
                Color foreGroundColour = null;
                indx = strStart + sn;

                if (ctste.length > indx) {

                    final int sn2 = ctste[indx];

                    // Inc byte
                    indx++;

                    final String str2 = intArrayToString(ctste, sn2, indx);

                    foreGroundColour = JavXUtil.getPvxColor(str2, true);
                    packedNumber += 8;
                }

                lnkedList.end.val.fillPattern = packedNumber;

                lnkedList.end.val.setFillColors(backGroundColour, foreGroundColour);
                return;
            }

            case 39: {

                // Pen with a named colour

                final int argn = ctste[0] * 256 + ctste[1];
                final float argn2 = ctste[2] * 256 + ctste[3];
                final int argl = ctste[4];

                final StringBuffer inputClors = new StringBuffer();

                for (indx = 5; indx < (argl + 5); indx++) {

                    inputClors.append((char) ctste[indx]);
                }

                final Color penColour = JavXUtil.getPvxColor(inputClors.toString(), true);
                lnkedList.end.val.penStyle = argn;
                lnkedList.end.val.penWidth = argn2;
                lnkedList.end.val.setPenColor(penColour);
                return;
            }

            case 40: {

                // Client setting: name and value

                final int objInt = ctste[1];
                final int opcd = ctste[0];

                final String cStr = intArrayToString(ctste, opcd, 1).toUpperCase(JavXUtil.local);
                final String str2 = intArrayToString(ctste, ctste[opcd + 1], opcd + 2);

                if (cStr.startsWith("COLOR")) {

                    final String valu2 = new StringBuffer().append(",").append(str2).toString();
                    final String valu = cStr.substring(5).trim();
                    JavXUtil.setColourAtIndex(new StringBuffer().append(valu.trim()).append(valu2.trim()).toString());
                    return;
                }

                if (cStr.startsWith("COLOUR")) {

                    final String valu2 = new StringBuffer().append(",").append(str2).toString();
                    final String valu = cStr.substring(6).trim();
                    JavXUtil.setColourAtIndex(new StringBuffer().append(valu.trim()).append(valu2.trim()).toString());
                    return;
                }

                if (cStr.startsWith("LOOKANDFEEL")) {

                    applet.getPvxGuiManager().updateLookAndFeel(str2, false);

                } else if (cStr.startsWith("MAPFONTS")) {

                    if (str2.equalsIgnoreCase("false") || str2.equals("0")) {

                        JavXUtil.mapFont = false;
                    } else {
                        JavXUtil.mapFont = true;
                    }

                } else if (cStr.startsWith("GRAPHICFONTSIZE")) {

                    JavXUtil.graphicFontSze = Integer.parseInt(str2.toString());

                } else if (cStr.startsWith("GRAPHICFONTNAME")) {

                    JavXUtil.defGraphicFontName = str2;

                } else if (cStr.startsWith("TRACE")) {

                    if (str2.equalsIgnoreCase("false") || str2.equals("0")) {

                        JavXUtil.TRACE = false;
                    } else {
                        JavXUtil.TRACE = true;
                    }
                }
                return;
            }

            case 42:

                // Play a sound: one of the option pane sounds or a URL
                try {

                    String sndName = intArrayToString(ctste, ctste[0], 1);
                    boolean lafSound = true;

                    if (sndName.equalsIgnoreCase("stop")) {
                        sndName = "sounds/OptionPaneError.wav";
                    } else if (sndName.equalsIgnoreCase("question")) {
                        sndName = "sounds/OptionPaneQuestion.wav";
                    } else if (sndName.equalsIgnoreCase("exclamation")) {
                        sndName = "sounds/OptionPaneWarning.wav";
                    } else if (sndName.equalsIgnoreCase("info")) {
                        sndName = "sounds/OptionPaneInformation.wav";
                    } else {
                        lafSound = false;
                    }

                    URL resource;

                    if (lafSound) {

                        if (METAL_CLASS == null) {
                            METAL_CLASS = Class.forName(UIManager.getCrossPlatformLookAndFeelClassName());
                        }
                        resource = METAL_CLASS.getResource(sndName);

                    } else {

                        resource = new URL(sndName);
                    }

                    if (JavXUtil.isApplet) {

                        ((MainWindow) ((SwingGUIManager) applet.getPvxGuiManager()).getMainWindow()).applet
                                .play(resource);
                        return;
                    }

                    final AudioStream stream = new AudioStream(resource.openStream());
                    AudioPlayer.player.start(stream);

                } catch (Exception exc) {
                    // Sound is optional
                }
                return;

            case 43: {

                // Foreground colour by name or index

                final int clrIndx = ctste[1];

                if (ctste.length > 2) {

                    curAttrbFGCol = JavXUtil.getPvxColor(intArrayToString(ctste, ctste[0], 1), false);
                    return;
                }

                if (JavXUtil.extendedScreenColours[clrIndx] != null) {

                    curAttrbFGCol = JavXUtil.extendedScreenColours[clrIndx];
                }
                return;
            }

            case 44: {

                // Background colour by name or index

                final int clrIndx = ctste[1];

                if (ctste.length > 2) {

                    curAttrbBGCol = JavXUtil.getPvxColor(intArrayToString(ctste, ctste[0], 1), true);
                    return;
                }

                curAttrbBGCol = JavXUtil.extendedScreenColours[clrIndx];
                return;
            }

            default:
                return;
        }

        // New window: name, option tags and environment items

        int[] opTags = null;
        final String windName;

        if (ctste[7] < 254) {

            bff = 8 + ctste[7];

            if (ctste[bff] < 255) {

                opTags = new int[ctste[bff]];
                final int tagStart = bff + 1;

                for (indx = 0; indx < ctste[tagStart - 1]; indx++) {
                    opTags[indx] = ctste[tagStart + indx];
                }
            }

            final char ch[] = new char[ctste[7]];
            for (indx = 0; indx < ctste[7]; indx++) {
                ch[indx] = (char) ctste[8 + indx];
            }
            windName = new String(ch);

        } else {

            windName = null;
        }

        int[] aryEnvrItems = new int[0];
        final int nameLen = ctste[7];

        if (nameLen < 255) {

            final int tagLen = ctste[8 + ctste[7]];

            if (tagLen < 255) {

                final int envLen = ctste[9 + ctste[7] + ctste[8 + ctste[7]]];

                if (envLen < 255) {

                    aryEnvrItems = new int[envLen];
                    for (indx = 0; indx < envLen; indx++) {
                        aryEnvrItems[indx] = ctste[indx + 10 + nameLen + tagLen];
                    }
                }

            } else {

                final int envLen = ctste[9 + nameLen];

                if (envLen < 255) {

                    aryEnvrItems = new int[envLen];
                    for (indx = 0; indx < envLen; indx++) {
                        aryEnvrItems[indx] = ctste[indx + 10 + nameLen];
                    }
                }
            }

        } else {

            final int envLen = ctste[9];

            if (envLen < 255) {

                aryEnvrItems = new int[envLen];
                for (indx = 0; indx < envLen; indx++) {
                    aryEnvrItems[indx] = ctste[indx + 10];
                }
            }
        }

        newWindow((short) ((ctste[0] << 8) | ctste[1]), (short) ((ctste[2] << 8) | ctste[3]),
                ctste[4], ctste[5], windName, ctste[6], opTags, aryEnvrItems);
    }
}
