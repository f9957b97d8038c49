import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.print.Printable;
import java.util.Arrays;
import javax.swing.JComponent;

/**
 * A character grid held in four parallel arrays indexed [line][column]: the character, option
 * bits, background colour and foreground colour of each cell. lineIx and columIx are the cursor.
 * New text takes the cur* attributes, while inserted or reset cells take the def* ones.
 */
class JavXTextPlane extends JComponent 
implements Printable,Runnable,PvxCanvas, MNEM_WSubject
{
   public     FontMetrics gf_fontM;
   public     int 	fntHLine;
   public int             lineIx;
   public int             minLineIx;
   public int             maxLineIx;
   public int             columIx;
   public int             minColumIx;
   public int             maxColumIx;
   public int             w;
   public int             gf_w;
   public int             gf_fontHLine;
   public int             scrOffRow;
   public int             scrOffCol;
   public int             scrWinWidth;
   public int             scrWinHeight;
   public int             frmType;
  
   char[][] screenBuffer;
   int[][] attrbOpt;
   Color[][] attrbBGCol;
   Color[][] attrbFGCol;
   int curAttrbOpt;
   int defAttrbOpt;
   Color curAttrbBGCol;
   Color curAttrbFGCol;
   Color defAttrbBGCol;
   Color defAttrbFGCol;

   LinkedList lnkedList;
   PvxFont winDefPvxFont;
   PvxFont defPvxFont;
   
   public boolean backgr;
   public boolean print;
   PvxHost applet;
   
   /**
    * Consumes one code at cData[ix] and returns the index of the last element it used, so the next
    * code starts one past the return value. A plain character uses one element; an escape (27)
    * always uses at least three, even when the command letter is unknown.
    */
   public int scanR(int[]cData,int ix){
      int cc2p,cc1;

      cc1=cData[ix];
    
      switch(cc1){
         // Codes -3 and 0 are consumed without effect.
         case -3:
         case 0:
            break;
         case 13: /* CR */
            columIx=minColumIx; 
            break;
         case 8: /* BS */
            columIx=columIx-1;
            break;
         case 10: /* LF */
            // At the last line the rows are shuffled instead of moving the cursor past
            // maxLineIx-1.
            if(lineIx>=maxLineIx-1)
            	shuffleRows();
            else
            	lineIx++;
            break;
         default:
            if(cc1!=27){//chek if PvxFonFormat
               sendToScreen(cc1); 
               return(ix);
            }
            //it is PvxFontFormat
        	cc1=cData[++ix];
            cc2p=cData[++ix];
            switch(cc1){
               case 64: /* @: cursor position */
                  {
                  int col=cData[++ix];
                  switch(cc2p){
                     case 49: /* column */
                        // Column arguments are 0-based from minColumIx and must be below
                        // maxColumIx. The result is then clamped to maxColumIx. For example, with
                        // minColumIx=2, maxColumIx=80 and col=79, this gives 81, which is clamped
                        // to 80.
                        if(col<maxColumIx && col>=0){
                           int newCol=col+minColumIx;
                           if(newCol>maxColumIx)
                              newCol=maxColumIx;
                           columIx=newCol;
                        }
                        break;
                     case 50: /* column and line */
                        if(col<maxColumIx && col>=0){
                           // The row is read only when the column argument passed the range check.
                           int row=cData[++ix];
                           if(row<maxLineIx && row>=0){
                              int newCol=col+minColumIx;
                              int newLine=row+minLineIx;
                              if(newLine>maxLineIx)
                                 newLine=maxLineIx;
                              if(newCol>maxColumIx)
                                 newCol=maxColumIx;
                              columIx=newCol;
                              lineIx=newLine;
                           }
                        }
                        break;
                  }
                  }
                  break; /* @ */
               case 83: /* system commands */
                  switch(cc2p){
                     case 88: /* X */
                        applet.getPvxGuiManager().sxFlag=true;
                        break;
                     case 66: /* B */
                        curAttrbOpt=curAttrbOpt|0x40;
                        break;
                     case 70: /* F */
                        // (x|m)^m always clears bit m, whatever its previous state. The same idiom
                        // is used for 0x10, 1 and 0x20 below.
                        curAttrbOpt=(curAttrbOpt|0x40)^0x40;
                        break;
                     case 78: /* N */
                        applet.getPvxGuiManager().sxFlag=false;
                        break;
                     case 82: /* R */
                        // Types 2 and 4 turn scrolling on, and 1 and 3 turn it off. Any other type
                        // leaves scrolling as it is, but sxFlag is cleared in every case.
                        switch(frmType){
                           case 1: 
                              setScroll(false);
                              break;
                           case 2:  
                              setScroll(true);
                              break;
                           case 3:  
                              setScroll(false);
                              break;
                           case 4:  
                              setScroll(true);
                              break;
                        }
                        applet.getPvxGuiManager().sxFlag=false;
                        break;
                  }
                  break;
               case 69: /* E: clear attributes */

                  switch(cc2p){
                     case 82: 
                        curAttrbOpt=(curAttrbOpt|0x10)^0x10;
                        break;
                     case 85: 
                        curAttrbOpt=(curAttrbOpt|1)^1;
                        break;
                     case 87: 
                        curAttrbOpt=(curAttrbOpt|0x20)^0x20;
                       
                  }
                  break;

               case 66: /* B */
                  switch(cc2p){
                     // Codes '0' to '?' pick colours in a fixed order that does not follow the
                     // digit. The foreground codes F0..F? pass the offset straight to checkSetFG.
                     case 48:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[0];
                        break;
                     case 49:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[9];
                        break;
                     case 50:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[10];
                        break;
                     case 51:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[11];
                        break;
                     case 52:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[12];
                        break;
                     case 53:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[13];
                        break;
                     case 54:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[14];
                        break;
                     case 55:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[7];
                        break;
                     case 56:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[8];
                        break;
                     case 57: 
                        curAttrbBGCol=JavXUtil.extendedScreenColours[1];
                        break;
                     case 58:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[2];
                        break;
                     case 59:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[3];
                        break;
                     case 60:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[4];
                        break;
                     case 61:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[5];
                        break;
                     case 62:  
                        curAttrbBGCol=JavXUtil.extendedScreenColours[6];
                        break;
                     case 63: 
                        curAttrbBGCol=JavXUtil.extendedScreenColours[15];
                        break;
                     case 82: 
                        curAttrbOpt=curAttrbOpt|0x10; 
                        break;
                     case 75: 
                       // Nothing in scanR sets backgr back to false.
                       backgr=true; 
                       break;
                     case 85: 
                       curAttrbOpt=curAttrbOpt|1; 
            	       break;
                     case 87: 
                       curAttrbOpt=curAttrbOpt|0x20;   
                       break;
                     case 83: /* BS */
                        // Does nothing at the first column. The repaint starts one cell left of
                        // the new cursor position.
                        if(columIx > minColumIx){
	                        columIx=columIx-1;
	                    	setRepaint((columIx-1)*w, lineIx*fntHLine,scrWinWidth,scrWinHeight);
                        }
                       
                       break;
                  }
                  break; /* B */
               case 68: /* D */
                  switch(cc2p){
                     case 67: 
                    	// Only the range up to maxColumIx-1 (exclusive) takes the current
                    	// attributes. The last cell is reset to the defaults on its own.
                    	Arrays.fill(screenBuffer[lineIx],  columIx,  maxColumIx-1, ' ');
                    	Arrays.fill(attrbOpt[lineIx],  columIx,  maxColumIx-1, curAttrbOpt);
                    	Arrays.fill(attrbBGCol[lineIx],  columIx,  maxColumIx-1, curAttrbBGCol);
                    	Arrays.fill(attrbFGCol[lineIx],  columIx,  maxColumIx-1, curAttrbFGCol);
                    	screenBuffer[lineIx][maxColumIx-1] = ' ';                   
                    	attrbOpt[lineIx][maxColumIx-1] = defAttrbOpt;
                    	attrbBGCol[lineIx][maxColumIx-1] = defAttrbBGCol;
                    	attrbFGCol[lineIx][maxColumIx-1] = defAttrbFGCol;
                    	setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                       break;
                     case 78: 
                        // Moves down without scrolling and wraps from the last line to the first.
                        // The LF forms scroll instead.
                        if(lineIx<maxLineIx-1)
                           lineIx=lineIx+1;
                        else
                           lineIx=minLineIx;
                       break;
                     case 70: /* "DF" set ATR default */
                        // DF saves the current attributes as the defaults that RM, line
                        // insert/delete and DC's last cell use.
                        defAttrbOpt=curAttrbOpt;
                        defAttrbBGCol=curAttrbBGCol;
                        defAttrbFGCol=curAttrbFGCol;
                        break;
                  }
                  break; /* D */
               case 67: /* C */
                  switch(cc2p){
                     case 70: 
                        clearFG();
                        columIx=minColumIx;
                        lineIx=minLineIx;
                        break;
                     case 72: 
                        columIx=minColumIx;  
                        lineIx=minLineIx;
                        break;
                     case 82: 
                        columIx=minColumIx;
                        break;
                     case 76: 
                        // With bit 0x20 set and the cursor already past the last column, the line
                        // is advanced before clearing, so the clear lands on the new line.
                        if(columIx==maxColumIx && (curAttrbOpt & 0x20) != 0)
                           incrmntLine();
                        
            	        Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
            	        Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
            	        Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
            	        Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                      
                    	// Repaints two text lines starting one line above the cursor. The y is
                    	// clamped so line 0 gives 0 instead of a negative value.
                    	setRepaint(scrOffCol,Math.max((lineIx-1)*fntHLine,0),scrWinWidth,fntHLine*2);
                       
                       break;
                     case 69:    
                       if(columIx==maxColumIx && (curAttrbOpt & 0x20) != 0)//lineIx, columIx incremented
                   			incrmntLine();
            	       
                       Arrays.fill(screenBuffer[lineIx], columIx, maxColumIx, ' ');
                       Arrays.fill(attrbOpt[lineIx], columIx, maxColumIx, curAttrbOpt);
                       Arrays.fill(attrbBGCol[lineIx], columIx, maxColumIx, curAttrbBGCol);
                       Arrays.fill(attrbFGCol[lineIx], columIx, maxColumIx, curAttrbFGCol);
                       	
                       // Clears every line below the cursor in full, using the current attributes.
                       for(int lix=lineIx+1;lix<maxLineIx;lix++){
                          Arrays.fill(screenBuffer[lix], minColumIx, maxColumIx, ' ');
                          Arrays.fill(attrbOpt[lix], minColumIx, maxColumIx, curAttrbOpt);
                          Arrays.fill(attrbBGCol[lix], minColumIx, maxColumIx, curAttrbBGCol);
                          Arrays.fill(attrbFGCol[lix], minColumIx, maxColumIx, curAttrbFGCol);
                       }
                       setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                       break;
                     case 83: {
                              // Resets the screen and starts a new object list whose single first
                              // entry is "*default*" with winDefPvxFont. The GF command reads the
                              // list's last entry, so the list must not be left empty.
                              clearScreen();
                              columIx=minColumIx;  
                              lineIx=minLineIx;
                              lnkedList=new LinkedList();
                              
                              ImageVector iv=new ImageVector("*default*");
                              iv.fontObj=winDefPvxFont;
                              // defPvxFont is a separate object, so assigning its fields later
                              // leaves winDefPvxFont's fields unchanged.
                              defPvxFont=new PvxFont(winDefPvxFont.justifi,winDefPvxFont.imAmpl,winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                              lnkedList.addElement(iv);
                              setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight); 
                              break;
                           }
                  } /* C */
                  break; 
               case 73: /* I */
                  switch(cc2p){
                     // For example, with row "ABCD", maxColumIx=4 and columIx=1, the row becomes
                     // "A BC". The cell at the cursor keeps its attributes, and the last column's
                     // content is dropped.
                     case 67: { /* insert char: shift the rest of the line one column right */
                        // At the last column, or outside the row, there is nothing to shift, so
                        // only the cell under the cursor is blanked when it lies inside the row.
                        if(columIx<0 || columIx>=maxColumIx-1){
                           if(columIx>=0 && columIx<screenBuffer[lineIx].length)
                              screenBuffer[lineIx][columIx]=' ';
                           setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                           break;
                        }
                        char carryChar=screenBuffer[lineIx][columIx+1];
                        screenBuffer[lineIx][columIx+1]=screenBuffer[lineIx][columIx];
                        int carryOpt=attrbOpt[lineIx][columIx+1];
                        Color carryBG=attrbBGCol[lineIx][columIx+1];
                        Color carryFG=attrbFGCol[lineIx][columIx+1];
                        attrbOpt[lineIx][columIx+1]=attrbOpt[lineIx][columIx];
                        attrbBGCol[lineIx][columIx+1]=attrbBGCol[lineIx][columIx];
                        attrbFGCol[lineIx][columIx+1]=attrbFGCol[lineIx][columIx];
                        for(int cix=columIx+1;cix<maxColumIx-1;cix++){
                           char nextChar=screenBuffer[lineIx][cix+1];
                           screenBuffer[lineIx][cix+1]=carryChar;
                           carryChar=nextChar;
                           int nextOpt=attrbOpt[lineIx][cix+1];
                           Color nextBG=attrbBGCol[lineIx][cix+1];
                           Color nextFG=attrbFGCol[lineIx][cix+1];
                           attrbOpt[lineIx][cix+1]=carryOpt;
                           attrbBGCol[lineIx][cix+1]=carryBG;
                           attrbFGCol[lineIx][cix+1]=carryFG;
                           carryOpt=nextOpt;
                           carryBG=nextBG;
                           carryFG=nextFG;
                        }
                        screenBuffer[lineIx][columIx]=' ';
                        setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                        break;
                     }
                  } /* I */
                  break;
               case 82: /* R */
                  switch(cc2p){
                     case 84: /* RIGHT  CURSOR */
                        // Right-cursor wraps to the start of the next line, and from the
                        // bottom-right corner to the top-left. It never scrolls.
                        if(columIx<maxColumIx-1)
                           columIx=columIx+1;  
                        else
                        	 if(lineIx<maxLineIx-1){
                        		 lineIx++;
                        		 columIx=minColumIx;
                        	 }
                        	 else{
                        		 columIx=minColumIx;  
                        		 lineIx=minLineIx;
                        	 }
                        break;
                     case 66: //BEEP
                    	 Toolkit.getDefaultToolkit().beep();
						 break;
                     case 77: /*  M*/
                        returnToDefault();
                        break;
                  } /* R */
                  break;
               case 85: /* U */
                  switch(cc2p){
                     case 80: /*UP */
                        // Moving up from the first line wraps to the last line.
                        if(lineIx>minLineIx)
                           lineIx=lineIx-1;
                        else
                           lineIx=maxLineIx-1;
                         break;
                  } /* U */
                  break;
               case 76: /* L */
                  switch(cc2p){
                     case 84: /* LEFT */
                        // Left-cursor wraps to the end of the previous line, and from the top-left
                        // corner to the bottom-right.
                        if(columIx>minColumIx)
                           columIx=columIx-1;
                        else
                           if(lineIx>minLineIx){
                        	   lineIx=lineIx-1;
                               columIx=maxColumIx-1;
                           }
                           else{ 
                        	   lineIx=maxLineIx-1;
                        	   columIx=maxColumIx-1;
                        	   }
                        break;
                     case 70: /* LF*/
                        if(lineIx<maxLineIx-1)
                        	lineIx=lineIx+1;
                        else
                            shuffleRows();
                        break;
                     case 73: /* line INSERT */
                        
                        // Copies from the bottom up so each line is read before it is overwritten.
                        // The last line's content is lost.
                        for(int l=maxLineIx-1;l> lineIx;l--){
                        	System.arraycopy(screenBuffer[l-1], minColumIx, screenBuffer[l], minColumIx, maxColumIx);	
                        	System.arraycopy(attrbOpt[l-1], minColumIx, attrbOpt[l], minColumIx, maxColumIx);	
                        	System.arraycopy(attrbBGCol[l-1], minColumIx, attrbBGCol[l], minColumIx, maxColumIx);	
                        	System.arraycopy(attrbFGCol[l-1], minColumIx, attrbFGCol[l], minColumIx, maxColumIx);	
                        }
                        // Lines opened by insert or delete take the default attributes, unlike the
                        // clear commands, which use the current ones.
                        Arrays.fill(screenBuffer[lineIx],  minColumIx,  maxColumIx, ' ');
                        Arrays.fill(attrbOpt[lineIx],  minColumIx,  maxColumIx, defAttrbOpt);
                        Arrays.fill(attrbBGCol[lineIx],  minColumIx,  maxColumIx, defAttrbBGCol);
                        Arrays.fill(attrbFGCol[lineIx],  minColumIx,  maxColumIx, defAttrbFGCol);
                        
                        setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                        break;
                     case 68: /*Line DELETE */
                        // Copies from the top down, so each line moves up before its source is
                        // overwritten.
                        for(int l=lineIx;l< maxLineIx-1;l++){
                        	System.arraycopy(screenBuffer[l+1], minColumIx, screenBuffer[l], minColumIx, maxColumIx);	
                        	System.arraycopy(attrbOpt[l+1], minColumIx, attrbOpt[l], minColumIx, maxColumIx);	
                        	System.arraycopy(attrbBGCol[l+1], minColumIx, attrbBGCol[l], minColumIx, maxColumIx);	
                        	System.arraycopy(attrbFGCol[l+1], minColumIx, attrbFGCol[l], minColumIx, maxColumIx);	
                        }
                       
                        Arrays.fill(screenBuffer[maxLineIx-1],  minColumIx,  maxColumIx, ' ');
                        Arrays.fill(attrbOpt[maxLineIx-1],  minColumIx,  maxColumIx, defAttrbOpt);
                        Arrays.fill(attrbBGCol[maxLineIx-1],  minColumIx,  maxColumIx, defAttrbBGCol);
                        Arrays.fill(attrbFGCol[maxLineIx-1],  minColumIx,  maxColumIx, defAttrbFGCol);
                        
                        setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                        break;
                  }
                  break; /* L */
               case 70: /* F */
                 switch(cc2p){
                	 case 70:
                		 // Form feed is ignored while printing.
                		 if(print)
                			 break;
                		 clearScreen();
                         columIx=minColumIx;  
                         lineIx=minLineIx;
                         lnkedList=new LinkedList();
                         
                         ImageVector iv1=new ImageVector("*default*");
                         iv1.fontObj=winDefPvxFont;
                         defPvxFont=new PvxFont(winDefPvxFont.justifi,winDefPvxFont.imAmpl,winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt,winDefPvxFont.wrapFontedTxt,winDefPvxFont.rotation);
                         
                         lnkedList.addElement(iv1);
                         setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
                         break;
                	 case 48:
                		 checkSetFG(0);
                         break;
                     case 49:
                    	 checkSetFG(1);
                         break;
                     case 50:
                    	 checkSetFG(2);
                         break;
                     case 51:
                    	 checkSetFG(3);
                         break;
                     case 52:
                    	 checkSetFG(4);
                         break;
                     case 53:
                    	 checkSetFG(5);
                         break;
                     case 54:
                    	 checkSetFG(6);
                     	break;
                     case 55:
                    	 checkSetFG(7);
                     	break;
                     case 56:
                    	 checkSetFG(8); 
                     	break;
                     case 57:
                    	 checkSetFG(9);
                     	break;
                     case 58:
                    	 checkSetFG(10); 
                     	break;
                     case 59:
                    	 checkSetFG(11);
                     	break;
                     case 60:
                    	 checkSetFG(12);  
                     	break;
                     case 61:
                    	 checkSetFG(13); 
                     	break;
                     case 62:
                    	 checkSetFG(14);
                     	break;     
                     case 63:
                    	 checkSetFG(15);
                     	break;   
                     }
                 break;/* F */               
               case 71: /* G */
                  switch(cc2p){
                     case 83: /* GS */
                        curAttrbOpt=curAttrbOpt|8;
                        break;
                     case 69: /* GE */
                        // Clears bit 8 only when it is set, which has the same effect as the mask
                        // idiom used elsewhere.
                        if((curAttrbOpt & 8) != 0)
                           curAttrbOpt=curAttrbOpt^8;
                        break;  
                     case 70: /* GF */
                    	 
                        // Copies the font settings of the list's last entry into the window
                        // default and recomputes the metrics from its font spec. Width is measured
                        // on 'X'.
                        winDefPvxFont.justifi=lnkedList.end.val.getJust();
                        winDefPvxFont.imAmpl=lnkedList.end.val.getAmp();
                        winDefPvxFont.wrapFontedTxt=lnkedList.end.val.getWrap();
                        winDefPvxFont.fntSpecs=lnkedList.end.val.getFntSpecs();
                   		winDefPvxFont.fntOpt=lnkedList.end.val.getFntOpt();
                   		
                   		gf_fontM = getFontMetrics(Font.decode(winDefPvxFont.fntSpecs));
                   		gf_w = gf_fontM.charWidth('X');
                   		gf_fontHLine = gf_fontM.getHeight();
                   		break;
                  } /* G */
                  break; 

                  /* 109 m, 110 n, 120 x */
               case 109: /* m: insert image */
                  // The image index is read and ix then steps onto the length field for both
                  // forms.
                  int imIx=cData[++ix];
                  ++ix;
                  switch(cc2p){
                     case 110: /* short image */
                        int imLen=cData[ix];
                        // The length must fit in what is left after the length element. If it does
                        // not, ix jumps to the last element, so the rest of the buffer is skipped
                        // rather than misread.
                        if(imLen<0 || imLen>cData.length-ix-1){
                           ix=cData.length-1;
                           break;
                        }
                        specialMN(imIx,imLen,false,++ix,cData);
                       // This leaves ix on the last data element. For example, with the length at
                       // ix=10 and imLen=5, the data sits at 11..15, ++ix gives 11, and 11+5-1=15.
                       ix=ix+imLen-1;
                        break;
                     case 120: /* long image */
                        // The long form carries its length in four elements, and ix is moved past
                        // all four before the data is handed on.
                        imLen=JavXUtil.byteToInt((byte)cData[ix],(byte)cData[ix+1])>>16 & 0xff| JavXUtil.byteToInt((byte)cData[ix+2],(byte)cData[ix+3]);
                       ix=ix+4;
                        if(imLen<0 || imLen>cData.length-ix){
                           ix=cData.length-1;
                           break;
                        }
                        specialMN(imIx,imLen,false,ix,cData);
                       ix=ix+imLen-1;
                        break;
                  }
                  break; /* 109 m */               
               default: /* unknown char */
                  break;
            }
      } /* outer switch */
      return ix;
   }

/**
 * Makes the saved defaults the current attributes again, undoing any B, E, F and G changes made
 * since DF.
 */
private void returnToDefault(){
	curAttrbOpt = defAttrbOpt;
	curAttrbBGCol=defAttrbBGCol;
	curAttrbFGCol=defAttrbFGCol;
}
}
