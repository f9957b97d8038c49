import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * SwingGUIManager is a instance of PvxGUIManager for Java Swing UI.
 */

public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

  MainWindow MainWin;

  // impostazione del look and feel
  public void setLookAndFeel(String stile) {
    JButton defButton;

    // Names are matched ignoring case; "os default" leaves macPlaf unchanged, and any other
    // non-empty text is passed to UIManager as a class name.
    if (stile.equalsIgnoreCase("metal")) {
      stile = "javax.swing.plaf.metal.MetalLookAndFeel";
      macPlaf = false;
    } else if (stile.equalsIgnoreCase("windows")) {
      stile = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
      macPlaf = false;
    } else if (stile.equalsIgnoreCase("motif")) {
      stile = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
      macPlaf = false;
    } else if (stile.equalsIgnoreCase("os default")) {
      stile = UIManager.getSystemLookAndFeelClassName();
    } else if (stile.equalsIgnoreCase("mac")) {
      stile = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    } else if (stile.startsWith("custom ")) {
      stile = "com.apple.mrj.swing.MacLookAndFeel";
      macPlaf = true;
    }

    try {
      // An empty name falls back to the platform look and feel.
      if (stile.equals("")) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } else {
        UIManager.setLookAndFeel(stile);
      }
      // Colours are read only after the look and feel is set, so they follow its defaults; if
      // setting it throws, both colours keep their previous values.
      defButton = new JButton();
      JavXUtil.extendedScreenColours[15] = defButton.getBackground();
      textCtrlColor = new JTextField().getBackground();
      if (MainWin != null) {
        MainWin.desktop.setBackground(JavXUtil.extendedScreenColours[15]);
      }
    } catch (Exception lafError) {
      ; // look and feel errors are ignored
    }
  }


  /**
   * This is the default handler for a CREATE operation
   *
   * @param inBuf control definition record
   * @param windFlagORglobCtrls control type; lower case types are global controls
   */
  public void addCtrl(byte[] inBuf, byte windFlagORglobCtrls) {
    // Record layout: bytes 0-1 id, 2 attribute, 3-4 X, 5-6 Y, 7-8 width, 9-10 height, 11-12 text
    // length, text from byte 13. Sizes are in hundredths of a column or line.
    JavXTextPlane sW = MainWin.highCanvas; // source Window
    char chkAutoChkCtrl = '~';
    int bufLen = inBuf.length;
    int ctlID = JavXUtil.byteToInt(inBuf[0], inBuf[1]);
    // A width of 1050 with sW.w = 8 gives (1050 / 100) * 8 = 84 pixels.
    int ctlW = (int) (((float) (JavXUtil.byteToFloat(inBuf[7], inBuf[8]) / 100f)) *
                  (float) sW.w);
    int ctlH = (int) (((float) (JavXUtil.byteToFloat(inBuf[9], inBuf[10]) / 100f)) *
                  (float) sW.fntHLine);
    int len = JavXUtil.byteToInt(inBuf[11], inBuf[12]);
    StringBuffer tIconSP = new StringBuffer(); // testo del controllo
    StringBuffer iconS = new StringBuffer();
    StringBuffer iconP = new StringBuffer();
    StringBuffer iconD = new StringBuffer();
    boolean trisB3Autsync = false;
    int iconSpec = 0;
    // Text starts at lmAbIx + 2 = 13; lmMbIx is the text length plus its 2-byte prefix, so iBPos
    // lands on the first field after the text.
    int lmAbIx = 11;
    int lmMbIx;

    if (len == 0) // no icon
    {
      lmMbIx = 2;
    } else {
      // parse dell'icona: {&k icon|pushed|disabled} testo con &k
      if ((char) inBuf[0 + lmAbIx + 2] == '{') {
        // A leading brace sets this first; opt bits 0x10 and 0x20000000 may override it later, but
        // only when the image is not a four-state strip.
        trisB3Autsync = true;
      }
      for (int n = 0; n < len; n++) {
        if ((char) inBuf[n + lmAbIx + 2] == '{') {
          iconSpec = 1;
          n++;
          if ((char) inBuf[n + lmAbIx + 2] == '&') {
            n++;
            // A '&' right after '{' sets the hot key character for an icon-only control.
            chkAutoChkCtrl = (char) inBuf[n + lmAbIx + 2];
            n++;
          }
          // Inside the braces, '|' switches from the normal icon name to the pushed one, then to
          // the disabled one.
          while (n != len && inBuf[n + lmAbIx + 2] != (byte) '}') {
            if ((char) inBuf[n + lmAbIx + 2] == '|') {
              n++;
              while (n != len && (char) inBuf[n + lmAbIx + 2] != '}') {
                if ((char) inBuf[n + lmAbIx + 2] == '|') {
                  n++;
                  for (; n != len && (char) inBuf[n + lmAbIx + 2] != '}'; n++) {
                    iconD.append((char) inBuf[n + lmAbIx + 2]);
                  }
                  continue;
                }
                iconP.append((char) inBuf[n + lmAbIx + 2]);
                n++;
              }
              continue;
            }
            iconS.append((char) inBuf[n + lmAbIx + 2]);
            n++;
          }
          // Skips the closing brace so it is not copied into the text.
          if (n != len) {
            n++;
          }
        }
        // "&x" makes x the hot key and x stays in the text; "&&" keeps one literal '&'.
        if ((char) inBuf[n + lmAbIx + 2] == '&') {
          n++;
          if ((char) inBuf[n + lmAbIx + 2] != '&') {
            chkAutoChkCtrl = (char) inBuf[n + lmAbIx + 2];
          }
        }
        if (n < len) {
          tIconSP.append((char) inBuf[n + lmAbIx + 2]);
        }
      } //for (n...
      lmMbIx = len + 2;
    } //len !=0

    int iBPos = lmAbIx + lmMbIx;

    String pNID = JavXUtil.getStrExprs(inBuf, iBPos);
    // Every following field has a 2-byte length prefix, so the position moves by the field length
    // plus 2.
    iBPos += pNID.length() + 2;

    int optLen = JavXUtil.byteToInt(inBuf[iBPos], inBuf[iBPos + 1]);
    int opt = JavXUtil.getOpt(inBuf, true, iBPos);
    iBPos += optLen + 2;

    String pNName = JavXUtil.getStrExprs(inBuf, iBPos);
    iBPos += pNName.length() + 2;

    ImageIcon[] pvx_parse_cicons = new ImageIcon[4];
    pvx_parse_cicons[0] = null;
    pvx_parse_cicons[1] = null;
    pvx_parse_cicons[2] = null;
    pvx_parse_cicons[3] = null;

    // analisi della renderizzazione
    if ((opt & 0x80000) != 0) {
      // un'unica immagine con i quattro stati affiancati
      Image fullImg = pvxHost.uniGetImage(iconS.toString().trim(), false);
      // Bit 0x80000 means one image holding four states side by side: a 160-pixel-wide image gives
      // quarterW = 40, and state n is cut from x = 40n to 40n + 40, scaled to the control size.
      int quarterW = fullImg.getWidth(MainWin.highCanvas) / 4;
      int fullH = fullImg.getHeight(MainWin.highCanvas);
      int partW = ctlW;
      int partH = ctlH;
      int xS = 0;
      int ySt = 0;
      int yEn = 0;
      Graphics2D lG2D = null;
      for (int n = 0; n < 4; n++) {
        int srcX1 = n * quarterW;
        int srcX2 = n * quarterW + quarterW;
        Image partImg = sW.createImage(partW, partH);
        lG2D = (Graphics2D) partImg.getGraphics();
        lG2D.drawImage(fullImg, 0, 0, partW, partH, srcX1, 0, srcX2, fullH, null);
        pvx_parse_cicons[n] = new ImageIcon(partImg);
      } //for
      if (lG2D != null) {
        lG2D.dispose();
      }
    } else {
      if (!iconS.toString().equals("")) {
        Image srcIcon;
        // Bit 0x20000 stretches the whole image to the control size.
        if ((opt & 0x20000) != 0) {
          // immagine scalata alle dimensioni del controllo
          Image wbIcon = pvxHost.uniGetImage(iconS.toString().trim(), false);
          srcIcon = sW.createImage(ctlW, ctlH);
          Graphics2D localg = (Graphics2D) srcIcon.getGraphics();
          localg.drawImage(wbIcon,
                           0, 0, // in uscita le coord x1,y1 destinazione
                           ctlW,
                           ctlH,
                           0, 0, // sorgente x1,y1
                           wbIcon.getWidth(sW),
                           wbIcon.getHeight(sW),
                           null);
          if (localg != null) {
            localg.dispose();
          }
        } else {
          srcIcon = pvxHost.uniGetImage(iconS.toString().trim(), false);
        }
        // A missing image reports code 12 and returns before anything is registered or shown.
        if (srcIcon == null) {
          pvxHost.synCan(12);
          return;
        }
        pvx_parse_cicons[0] = new ImageIcon(srcIcon);
      }
      if (!iconP.toString().equals("")) {
        Image pImg = pvxHost.uniGetImage(iconP.toString().trim(), false);
        if (pImg == null) {
          pvxHost.synCan(12);
          return;
        }
        pvx_parse_cicons[1] = new ImageIcon(pImg);
      }
      if (!iconD.toString().equals("")) {
        Image dImg = pvxHost.uniGetImage(iconD.toString().trim(), false);
        if (dImg == null) {
          pvxHost.synCan(12);
          return;
        }
        pvx_parse_cicons[2] = new ImageIcon(dImg);
      }

      if ((opt & 0x10) != 0) {
        trisB3Autsync = false;
      } else if ((opt & 0x20000000) != 0) {
        trisB3Autsync = true;
      }
    } //else advanced rendering

    String pNExtra = JavXUtil.getStrExprs(inBuf, iBPos);
    iBPos += pNExtra.length() + 2;

    // Pxvfont
    len = JavXUtil.byteToInt(inBuf[iBPos], inBuf[iBPos + 1]);

    String fntOptions = JavXUtil.getFntOpt(inBuf, null, iBPos, Font.decode(MainWin.highCanvas.winDefPvxFont.fntSpecs).getSize());

    iBPos += (len + 2);

    Font c_lNewFont;
    if (fntOptions != null && !fntOptions.equals("")) {
      c_lNewFont = Font.decode(fntOptions);
    } else {
      c_lNewFont = Font.decode(sW.winDefPvxFont.fntSpecs);
    }

    int ctlCol = JavXUtil.byteToInt(inBuf[iBPos], inBuf[iBPos + 1]);

    Hashtable lst = highActiveCtrls;

    // Codes 98, 114, 99 and 116 are the lower case types, kept in globalCtrls; 66, 82, 67 and 84
    // go to highActiveCtrls.
    if ((windFlagORglobCtrls == 98) // button globale
        ||
        (windFlagORglobCtrls == 114) // radio
        ||
        (windFlagORglobCtrls == 99)
        || (windFlagORglobCtrls == 116)) {
      lst = globalCtrls;
    }

    // Text over 50 characters is wrapped in an HTML table 250 pixels wide so Swing breaks it into
    // lines.
    if (pNName.length() > 50) {
      pNName = "<html><table width=\"250\"><tr><td>" + pNName + "</td></tr></table></html>";
    }

    // controllo id gia' presente
    if (lst.containsKey("Ctl" + Integer.toString(ctlID))
        && ((windFlagORglobCtrls != 114) && (windFlagORglobCtrls != 82))
        ) {
      pvxHost.synCan(65);
      return;
    }

    // X,Y sono sottoposte a conversione
    int ctlX = (int) (((float) (JavXUtil.byteToFloat(inBuf[3], inBuf[4]) / 100f)) *
                  ((float) sW.w)) + (sW.minColumIx * sW.w);
    int ctlY = (int) (((float) (JavXUtil.byteToFloat(inBuf[5], inBuf[6]) / 100f)) *
                  (float) sW.fntHLine) +
        (sW.minLineIx * sW.fntHLine);

    // Leaves room for the menu bar of a dialog; negative Y is kept for the toolbar test below.
    if (MainWin.highWindow.isDialWMnu() && ctlY > -1) { // considero anche i menu
      ctlY += 25;
    }

    JLayeredPane cPane = (JLayeredPane) this.getCurrentComponentContainer();

    sW.ctrlAdded = true;
    if (cPane.isVisible() && speedVisible) {
      cPane.setVisible(false);
    }

    AbstractButton resCon = null;
    String ctlKey = "";
    pvxButton resAdvButtOb = null;

    switch (windFlagORglobCtrls) {
      case 66:
      case 98: {
        pvxButton crBtn = new pvxButton(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
            c_lNewFont, pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin, trisB3Autsync, ctlCol);
        resCon = crBtn;
        ctlKey = "Ctl" + ctlID;
        if (!iconS.toString().equals("")) {
          crBtn.setIconName(iconS.toString().trim());
        }
        // A negative height means one line plus param_fm percent, centred: fntHLine 20 and
        // param_fm 30 give height 26 and Y moved up by 3.
        if (ctlH < 0) {
          ctlH = sW.fntHLine + (int) (sW.fntHLine * (JavXUtil.param_fm / 100.0F));
          ctlY -= (int) (sW.fntHLine * (JavXUtil.param_fm / 2.0F) / 100.0F);
        }
        // Bit 0x40000000 adds a down-arrow child button whose id is ctlCol.
        if ((opt & 0x40000000) != 0) {
          // pulsante secondario con la freccia verso il basso
          Image dwnArwImg = pvxHost.uniGetImage("!Down", false);
          pvx_parse_cicons[0] = new ImageIcon(dwnArwImg);
          pvx_parse_cicons[1] = null;
          pvx_parse_cicons[2] = null;
          resAdvButtOb = new pvxButton(ctlCol, "", pvx_parse_cicons, opt, pNName, c_lNewFont, pNID,
              chkAutoChkCtrl, windFlagORglobCtrls, MainWin, trisB3Autsync, ctlCol);
        }
        break;
      }
      case 67:
      case 99: {
        // With only a pushed icon, the normal state gets the "!mnd_no_icon" resource if it exists.
        if ((pvx_parse_cicons[0] == null) && (pvx_parse_cicons[1] != null)) {
          Image mioImg = pvxHost.uniGetImage("!mnd_no_icon", false); // ho io una mia risorsa
          if (mioImg != null) {
            pvx_parse_cicons[0] = new ImageIcon(mioImg);
          }
        }

        pvxCheck crCH = new pvxCheck(ctlID,
                              tIconSP.toString(), //text
                              pvx_parse_cicons, //icons
                              opt,
                              pNName,
                              pNExtra,
                              c_lNewFont, //fnt
                              inBuf[2], //ctlAtt
                              pNID,
                              chkAutoChkCtrl,
                              windFlagORglobCtrls,
                              MainWin,
                              JavXUtil.byteToInt(inBuf[7], inBuf[8]) / 100,
                              sW.curAttrbBGCol,
                              ctlCol,
                              trisB3Autsync);
        resCon = crCH;
        ctlKey = "Ctl" + ctlID;
        if (!iconS.toString().equals("")) {
          crCH.setIconName(iconS.toString().trim());
        }
        break;
      }
      case 82:
      case 114: {
        // Text containing a brace makes a toggle; otherwise a radio button.
        if (iconSpec != 0) {
          pvxToggle crTS = new pvxToggle(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
              c_lNewFont, inBuf[2], pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin, ctlCol);
          resCon = crTS;
          if (!iconS.toString().equals("")) {
            crTS.setIconName(iconS.toString().trim());
          }
          // The "Ctl" + ctlValue key holds the group; each member is stored as
          // "Ctl<ctlValue>:<subId>". A repeated member, or a non-group under the group key,
          // reports code 65.
          if (lst.containsKey("Ctl" + Integer.toString(crTS.ctlValue))) {
            try {
              pvxButtonGroup pbg = (pvxButtonGroup) lst.get("Ctl" +
                  Integer.toString(crTS.ctlValue));
              if (!lst.containsKey("Ctl" + Integer.toString(crTS.ctlValue) +
                                   ":" + Integer.toString(crTS.subId))) {
                pbg.add(crTS);
                ctlKey = "Ctl" + Integer.toString(crTS.ctlValue) +
                    ":" + Integer.toString(crTS.subId);
                break;
              }
              pvxHost.synCan(65);
              return;
            } catch (ClassCastException notAGroup) {
              pvxHost.synCan(65);
              return;
            }
          }
          pvxButtonGroup pbg = new pvxButtonGroup();
          pbg.add(crTS);
          lst.put("Ctl" + Integer.toString(crTS.ctlValue), pbg);
          ctlKey = "Ctl" + Integer.toString(crTS.ctlValue) + ":" +
              Integer.toString(crTS.subId);
          break;
        }
        pvxRadio crRdb = new pvxRadio(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
            c_lNewFont, inBuf[2], pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin,
            sW.curAttrbBGCol, ctlCol, trisB3Autsync);
        resCon = crRdb;
        if (!iconS.toString().equals("")) {
          crRdb.setIconName(iconS.toString().trim());
        }
        if (lst.containsKey("Ctl" + Integer.toString(crRdb.ctlValue))) {
          try {
            pvxButtonGroup pbg = (pvxButtonGroup) lst.get("Ctl" +
                Integer.toString(crRdb.ctlValue));
            if (!lst.containsKey("Ctl" + Integer.toString(crRdb.ctlValue) +
                                 ":" + Integer.toString(crRdb.subId))) {
              pbg.add(crRdb);
              ctlKey = "Ctl" + Integer.toString(crRdb.ctlValue) +
                  ":" + Integer.toString(crRdb.subId);
              break;
            }
            pvxHost.synCan(65);
            return;
          } catch (ClassCastException notAGroup) {
            pvxHost.synCan(65);
            return;
          }
        }
        pvxButtonGroup pbg = new pvxButtonGroup();
        pbg.add(crRdb);
        lst.put("Ctl" + Integer.toString(crRdb.ctlValue), pbg);
        ctlKey = "Ctl" + Integer.toString(crRdb.ctlValue) + ":" +
            Integer.toString(crRdb.subId);
        break;
      }
      case 84:
      case 116: {
        pvxTriBtn crTri = new pvxTriBtn(ctlID, tIconSP.toString(), pvx_parse_cicons, opt, pNName,
            c_lNewFont, pNID, chkAutoChkCtrl, windFlagORglobCtrls, MainWin, ctlCol, pNExtra);
        resCon = crTri;
        ctlKey = "Ctl" + ctlID;
        if (!iconS.toString().equals("")) {
          crTri.setIconName(iconS.toString().trim());
        }
        break;
      }
      default:
        break;
    } //per tipo

    PvxButtonComponent btnComp = (PvxButtonComponent) resCon;
    btnComp.setPropertyListHelper(new DefaultPropertyListHelper(btnComp));
    lst.put(ctlKey, resCon);

    // Negative Y places the control in the toolbar at Y 0 and one line high.
    if (ctlY >= 0) {
      resCon.setBounds(ctlX, ctlY, ctlW, ctlH);

      cPane.add(resCon, JLayeredPane.MODAL_LAYER);

      resCon.addMouseListener(sW.mwh);
      // imposto se e' di default
      if ((opt & 0x1000000) != 0 && resCon instanceof pvxButton) {
        cPane.getRootPane().setDefaultButton((pvxButton) resCon);
      }
    } else {
      // coordinata negativa: va nella toolbar
      MainWin.toolBar.add(resCon);
      resCon.setBounds(ctlX, 0, ctlW, sW.fntHLine);
    }
    if (resAdvButtOb != null) {
      // A null layout keeps the arrow's absolute bounds: ctlW 100 with w = 8 puts it at x = 84, 16
      // pixels wide.
      resCon.setLayout(null);
      int lenDwnsz = 2 * sW.w;
      resAdvButtOb.setBounds(ctlW - lenDwnsz, 0, lenDwnsz, resCon.getHeight());

      resCon.add(resAdvButtOb);
    }
    setFocusTraversalKeysEnabled(resCon);

    // When no window is on top, focus goes back to the previous owner, or to the text plane if
    // there is none.
    if (JavXUtil.WINDOW_ON_TOP == null) {
      Component c = sW.getTopFrame().getFocusOwner();
      if (c == null) {
        sW.requestFocus();
      } else {
        c.requestFocusInWindow();
      }
    }
  }
}
