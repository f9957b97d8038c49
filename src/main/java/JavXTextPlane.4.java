import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.Printable;
import java.util.Arrays;
import javax.swing.JComponent;

/**
 * Character grid with per-cell attributes and colours; writes build up a dirty rectangle that
 * doPaint flushes.
 */
class JavXTextPlane extends JComponent implements Printable, Runnable, PvxCanvas, MNEM_WSubject
{
   JavXDialogFrame debugwin;

   public int fntHLine;
   public int lineIx, minLineIx, maxLineIx;
   public int columIx, minColumIx, maxColumIx;
   public int w;

   public int scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
   public int chrCtr;

   char [][] screenBuffer; 
   int [][]  attrbOpt;
   Color[][] attrbBGCol, attrbFGCol;
   int curAttrbOpt, defAttrbOpt;
   Color curAttrbBGCol, curAttrbFGCol, defAttrbBGCol, defAttrbFGCol;

   public boolean cursorInsrt, textwdw;

   Rectangle repaint;

   protected void sendToScreen ( int chrCode )
   {
	 if (debugwin != null)
	 {
		// While a debug window is attached, output goes only to it and this plane's buffers stay
		// untouched.
		debugwin.canvas.sendToScreen ( chrCode );
		debugwin.canvas.repaint ();
		return;
	 }

	 chrCtr++;

	 // With bit 0x20 clear, characters past the right edge are dropped but the column still
	 // advances.
	 if (((curAttrbOpt & 0x20)==0) && (columIx >= maxColumIx))
		 columIx++; // just cut off the characters
	 else
	 {
	    // Overflow on the last line scrolls up one row; shuffleRows resets the column and lineIx
	    // stays on the last line.
	    if ((lineIx == maxLineIx-1) && (columIx >= maxColumIx))
		   shuffleRows ();
		else
		{
		   if (columIx >= maxColumIx)
		   {
		      columIx = minColumIx;
		      lineIx++;
		   	}
		}

		screenBuffer[lineIx][columIx] = (char) chrCode;
		attrbOpt   [lineIx][columIx] = curAttrbOpt;
		attrbBGCol [lineIx][columIx] = curAttrbBGCol;
		attrbFGCol [lineIx][columIx] = curAttrbFGCol;

		columIx++;

	    // Marks the written cell and the next one, e.g. columIx 5 after writing with w 8 gives x
	    // 32, width 16.
	    setRepaint ((columIx-1)*w,lineIx*fntHLine,2*w,fntHLine);

		// special screenwrap processing
		if (cursorInsrt && (curAttrbOpt & 0x20) != 0)
		   if (columIx >= maxColumIx)
		   {
			  // Reached only with cursorInsrt and bit 0x20 set: wraps as soon as the last column
			  // is filled, not on the next character.
			  if ((lineIx == maxLineIx-1) && (columIx >= maxColumIx))
				 shuffleRows ();
			  else
				 if (columIx >= maxColumIx)
				 {
				    columIx = minColumIx;
				    lineIx ++;
			     }
		   }
	  }	 
   }

   public void setRepaint ( int x, int y, int width, int height )
   {
      // width and height hold the far edges x+width and y+height, not extents; e.g. (20,0,8,16)
      // then (10,0,8,16) gives x 10, width 28.
      repaint.x = Math.min (x, repaint.x);
	  repaint.y = Math.min (y, repaint.y);
	  repaint.width = Math.max (width+x, repaint.width);
	  repaint.height = Math.max (height+y, repaint.height);
   }
   
   public void doPaint ()   
   {
	   repaint (repaint);
	   // reset the pending repaint region to an empty one
	   repaint.x = 2000000;
   	   repaint.y = 2000000;
  	   repaint.width = -2000000;
	   repaint.height = -2000000;

	   // chrCtr counts characters sent since the last paint.
	   chrCtr = 0;
   }


   private void clearScreen ()
   {       
      // Bit 0x10 is cleared first so the cleared cells and later output don't carry it.
      curAttrbOpt = curAttrbOpt & (~0x10);
      for (int i = minLineIx; i < maxLineIx; i++)
	  {
		Arrays.fill(screenBuffer[i], minColumIx, maxColumIx, ' ');
		Arrays.fill(attrbOpt[i], minColumIx, maxColumIx, curAttrbOpt);
		Arrays.fill(attrbBGCol[i], minColumIx, maxColumIx, curAttrbBGCol);
		Arrays.fill(attrbFGCol[i], minColumIx, maxColumIx, curAttrbFGCol);
	  }

	  // Also resets the border at row 0, row maxLineIx and columns 0 and maxColumIx, so the arrays
	  // need one row and one column beyond those maximum indices.
	  if (textwdw)
	  {
		int p = maxLineIx, q = maxColumIx;

	    Arrays.fill(attrbOpt[0], 0, q, curAttrbOpt);
		Arrays.fill(attrbBGCol[0], 0, q, curAttrbBGCol);
		Arrays.fill(attrbFGCol[0], 0, q, curAttrbFGCol);

		Arrays.fill(attrbOpt[p], 0, q, curAttrbOpt);
		Arrays.fill(attrbBGCol[p], 0, q, curAttrbBGCol);
		Arrays.fill(attrbFGCol[p], 0, q, curAttrbFGCol);

		Arrays.fill(attrbOpt[0], 0, p, curAttrbOpt);
		Arrays.fill(attrbBGCol[0], 0, p, curAttrbBGCol);
		Arrays.fill(attrbFGCol[0], 0, p, curAttrbFGCol);

		Arrays.fill(attrbOpt[0], 0, q, curAttrbOpt);
		Arrays.fill(attrbBGCol[0], 0, q, curAttrbBGCol);
		Arrays.fill(attrbFGCol[0], 0, q, curAttrbFGCol);

		for (int i = 0; i < p; i++)
		{
		   attrbOpt[i][0] = curAttrbOpt;
		   attrbBGCol[i][0] = curAttrbBGCol;
		   attrbFGCol[i][0] = curAttrbFGCol;

		   attrbOpt[i][q] = curAttrbOpt;
		   attrbBGCol[i][q] = curAttrbBGCol;
		   attrbFGCol[i][q] = curAttrbFGCol;
		 }

	     attrbOpt[p][q] = curAttrbOpt;
		 attrbBGCol[p][q] = curAttrbBGCol;
		 attrbFGCol[p][q] = curAttrbFGCol;

		 setRepaint (0, 0, getWidth(), getHeight());
	  }
	  else
		setRepaint (scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
   }

   private void clearFG ()
   {       
      for (int l = minLineIx; l < maxLineIx; l++)      
	     for (int x = minColumIx; x < maxColumIx; x++)	   
		 {
			 // Cells without bit 0x40 are blanked and take bit 0x40 from curAttrbOpt; cells with
			 // it keep their character and the bit.
			 if ((attrbOpt[l][x] & 0x40) == 0)
			 {
			    screenBuffer[l][x] = ' ';
			    attrbOpt[l][x] = attrbOpt[l][x] | 0x40;
				attrbOpt[l][x] ^= 0x40;
				attrbOpt[l][x] = attrbOpt[l][x] | curAttrbOpt & 0x40;
			 }
			 else
			    attrbOpt[l][x] = attrbOpt[l][x] | 0x40;

			 // OR then XOR clears bit 0x10 before it is copied from curAttrbOpt.
			 attrbOpt[l][x] = attrbOpt[l][x] | 0x10;
			 attrbOpt[l][x] ^= 0x10;
			 attrbOpt[l][x] = attrbOpt[l][x] | curAttrbOpt & 0x10;
			 attrbBGCol[l][x] = curAttrbBGCol;
			 attrbFGCol[l][x] = curAttrbFGCol;
		 }   

	  setRepaint (scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
   }

   private void shuffleRows ()
   {
      for (int i = minLineIx; i < maxLineIx-1; i++)
	  {	   
		// Copies maxColumIx entries starting at minColumIx, so each row needs at least
		// minColumIx+maxColumIx entries.
		System.arraycopy (screenBuffer[i+1], minColumIx, screenBuffer[i], minColumIx, maxColumIx);
		System.arraycopy (attrbOpt[i+1], minColumIx, attrbOpt[i], minColumIx, maxColumIx);
		System.arraycopy (attrbBGCol[i+1], minColumIx, attrbBGCol[i], minColumIx, maxColumIx);
		System.arraycopy (attrbFGCol[i+1], minColumIx, attrbFGCol[i], minColumIx, maxColumIx);
	  }

	  Arrays.fill (screenBuffer[maxLineIx-1],minColumIx, maxColumIx, ' ');
	  // The freed bottom row takes the default attributes, not the current ones.
	  Arrays.fill (attrbOpt[maxLineIx-1], minColumIx, maxColumIx, defAttrbOpt);
	  Arrays.fill (attrbBGCol[maxLineIx-1], minColumIx, maxColumIx, defAttrbBGCol);
	  Arrays.fill (attrbFGCol[maxLineIx-1], minColumIx, maxColumIx, defAttrbFGCol);

      columIx = minColumIx;
	  setRepaint (scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
   }   

   private void extSpecialMN ( int mnType, int param, boolean firstparam,
                               int topRow, int[] values )
   {
   }

}
