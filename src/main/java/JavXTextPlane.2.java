import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements  Printable, Runnable, PvxCanvas , MNEM_WSubject{
	public int fntHLine;
	public int lineIx;
	public int columIx;
	public int w;
	public int offSetH;
	public int winWidth;
	public int winHeight;
	char[][] screenBuffer;
	Color[] screenColours;
	int[][] attrbOpt;
	Color[][] attrbBGCol;
	Color[][] attrbFGCol;
	Color curAttrbFGCol;
	LinkedList lnkedList;
	public boolean macPlaf;
	public boolean hasFocus;
	Mse mse;
	MouseEventHandler mwh;

	ActionListener actionListener;
	public boolean cursorOn;
	public boolean cursorInsrt;


        @Override
	public void paintComponent(Graphics g) {
		g.getClipBounds(clip);
		// Integer division turns the clip into cell bounds with two columns of margin, capped at
		// the grid. For example, x=35, width=100 and w=10 give 10+3+2=15.
		int clipXright = Math.min((int)Math.rint((clip.width / w) + clip.x / w + 2), winWidth);
		int clipYbot= Math.min( (int) Math.rint(clip.height / fntHLine + clip.y / fntHLine ) + 2 , winHeight);

		Color aCol =null;
		int clipXleft= 0;
		int mnemXleft= 0, mnemXright=0;

		// Start one row and one column before the clip, never below 0, so edge cells that touch
		// the clip are repainted.
		int clipYleft= Math.max(  (int) Math.rint(clip.y / fntHLine )  - 1, 0);
                int clipXstart = Math.max( (int) Math.rint(clip.x / w) - 1 , 0);
                
                

		// First pass: fill the background of runs of equal colour.
		boolean sendOptions=false;
		Color gCol =attrbBGCol[0][0];		
		Color cF =JavXUtil.extendedScreenColours[0];			
		for(int yCll = clipYleft; yCll <clipYbot ; yCll++) {
			int yCllRect=yCll * (fntHLine);
                        // Fills on each row start at pixel 0 whatever clipXstart is, so the first
                        // run also covers the cells left of the clip.
                        mnemXleft=0;
                        
			aCol=gCol;
			for (int xCll = clipXstart; xCll < clipXright; xCll++) {
				if (((attrbOpt[yCll][xCll] & 8) != 0) || ((attrbOpt[yCll][xCll] & 1) != 0)) {
					sendOptions=true;
				}
				if((attrbOpt[yCll][xCll] & 0x10) != 0) {
					gCol = checkDimOpt(attrbFGCol[yCll][xCll],attrbOpt[yCll][xCll] );
				} else {
					gCol = attrbBGCol[yCll][xCll ];
				}
				// Widen the run while the next cell has the same background. Reverse cells (0x10)
				// use their foreground colour as background.
				while((aCol == gCol) && (xCll<clipXright-1)  ) {
					xCll++;
					if((attrbOpt[yCll][xCll] & 0x10) != 0) {
						gCol = checkDimOpt(attrbFGCol[yCll][xCll],attrbOpt[yCll][xCll] );
					} else {
						gCol = attrbBGCol[yCll][xCll ];
					} 
					if (((attrbOpt[yCll][xCll] & 8) != 0) || ((attrbOpt[yCll][xCll] & 1) != 0)) {
						sendOptions=true;
					}
				}
				if(xCll != clipXright-1)  {
					mnemXright=xCll*w-mnemXleft;
					g.setColor(aCol);
					if(macPlaf && (aCol ==JavXUtil.extendedScreenColours[15])) {
						int lines=fntHLine/2;
						g.fillRect(mnemXleft, yCllRect, getWidth(), fntHLine);
						g.setColor(screenColours[7]);
						int yMac=0;
						for(int bll=0;bll<lines;bll++ ) {
							// Stripes 2 pixels high every 4 pixels over the filled row.
							g.fillRect(mnemXleft, yCllRect+yMac,mnemXright,2);
							yMac+=4;
						}			
					}else {
						g.fillRect(mnemXleft, yCllRect,mnemXright,fntHLine);
					}
					mnemXleft=mnemXright+mnemXleft;
				} else {
					mnemXright=xCll*w-mnemXleft;
					g.setColor(aCol);
					if(macPlaf && (aCol ==JavXUtil.extendedScreenColours[15])) {
						g.fillRect(mnemXleft, yCllRect, getWidth(), fntHLine);	
						int lines=fntHLine/2;
						g.setColor(screenColours[7]);
						int yMac=0;
						for(int bll=0;bll<lines;bll++ ) {
							g.fillRect(mnemXleft, yCllRect+yMac,mnemXright,2);
							yMac+=4;
						}					
					} else {
						// The last cell differs from its run, so the run is filled first and then
						// the last grid column is filled on its own.
						if(gCol != aCol) {
							g.fillRect(mnemXleft, yCllRect,mnemXright,fntHLine);											
							g.setColor(gCol);
							g.fillRect((winWidth*w)-w, yCllRect, w, fntHLine);
						}  else {
							g.fillRect(mnemXleft, yCllRect,mnemXright+w,fntHLine);
						}
					}
				}
				aCol=gCol;
			}		
		 
			// Second pass: draw the characters, one by one when box or underline options occur.
			clipXleft=0;

			 
			for (int xCll = clipXstart; xCll < clipXright; xCll++) {
				mnemXleft=xCll*w;
				if(sendOptions) {
					
					if((attrbOpt[yCll][xCll] & 0x10) != 0) {
						g.setColor(attrbBGCol[yCll][xCll]);
					} else {
						g.setColor(checkDimOpt(attrbFGCol[yCll][xCll] ,attrbOpt[yCll][xCll] ));			
					}
					// Bit 8 draws letters A to K as line segments within the cell, and any other
					// non-blank letter as a cross. Blank cells fall through to drawChars.
					if (((attrbOpt[yCll][xCll] & 8) != 0) && (screenBuffer [yCll][xCll] != ' ')) {
						switch(screenBuffer [yCll][xCll]) {
							case 'E':
							g.drawLine(mnemXleft,yCllRect + (fntHLine)/2,mnemXleft+w,yCllRect + (fntHLine)/2);
							break;
							case 'F':
							g.drawLine(mnemXleft+w/2,yCllRect + (fntHLine),mnemXleft+w/2,yCllRect);
							break;
							case 'G':
							g.drawLine(mnemXleft,yCllRect + fntHLine /2,mnemXleft+w,yCllRect + fntHLine /2);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine,mnemXleft+w/2,yCllRect);
							break;
							case 'C':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft+w/2,yCllRect);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft + w,yCllRect + fntHLine /2);	
							break;
							case 'D':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft+w/2,yCllRect);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft - (w/2)/2,yCllRect + fntHLine /2);	
							break;
							case 'H':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine,mnemXleft+w/2,yCllRect);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine / 2,mnemXleft+w,yCllRect + fntHLine / 2);
							break;
							case 'I':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine,mnemXleft+w/2,yCllRect);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine / 2, mnemXleft -(w/2)/2,yCllRect + fntHLine / 2);
							break;
							case 'J':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft+w/2,yCllRect);
							g.drawLine(mnemXleft,yCllRect + fntHLine /2,mnemXleft + w,yCllRect + fntHLine /2);	
							break;
							case 'K':
							g.drawLine(mnemXleft,yCllRect + fntHLine /2,mnemXleft + w,yCllRect + fntHLine /2);	
							g.drawLine(mnemXleft +w/2,yCllRect + fntHLine,mnemXleft + w /2,yCllRect + fntHLine /2);	
							break;
							case 'A':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine,mnemXleft+w/2,yCllRect + fntHLine /2);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft + w,yCllRect + fntHLine /2);	
							break;
							case 'B':
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine,mnemXleft+w/2,yCllRect + fntHLine /2);
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine /2,mnemXleft - (w/2/2),yCllRect + fntHLine /2);	
							break;	
							default:
							g.drawLine(mnemXleft,yCllRect + fntHLine /2,mnemXleft + w,yCllRect + fntHLine /2);	
							g.drawLine(mnemXleft+w/2,yCllRect + fntHLine,mnemXleft+w/2,yCllRect);
							break;
						}	
					} else {
						// The text baseline sits offSetH above the bottom of the row.
						g.drawChars(screenBuffer [yCll],xCll, 1 ,mnemXleft, ((yCll+1)* fntHLine)-offSetH);				
					}

					// Bit 1 underlines with a line on the cell's bottom pixel row.
					if((attrbOpt[yCll][xCll] & 1) != 0) {
						g.drawLine(mnemXleft,yCllRect +fntHLine-1,mnemXleft + w,yCllRect +fntHLine-1);
					}									

				} else {
					Color txtCol;
					if((attrbOpt[yCll][xCll] & 0x10) != 0) {
						txtCol = attrbBGCol[yCll][xCll];
					} else {
						txtCol = checkDimOpt(attrbFGCol[yCll][xCll], attrbOpt[yCll][xCll]);		
					}

					// a little pre processing of underlined :
					boolean underLined=false;
					if((attrbOpt[yCll][xCll] & 4) != 0) {
						underLined=true;
					}
					// Colours are compared by reference, so equal but distinct Color objects still
					// end a run. A run drawn here ends before the cell whose colour differs, and
					// that cell starts the next run.
					while ((cF == txtCol) && (xCll<clipXright-1)) {
						xCll++;
						if((attrbOpt[yCll][xCll] & 0x10) != 0) {
							txtCol = attrbBGCol[yCll][xCll];
						} else {
							txtCol = checkDimOpt(attrbFGCol[yCll][xCll],attrbOpt[yCll][xCll] );
						} 
					}

					if(xCll==clipXright-1) {
						break;
					}
					g.setColor(cF);
                                        
					g.drawChars(screenBuffer [yCll],clipXleft,xCll-clipXleft, clipXleft*w, ((yCll+1)* fntHLine)-offSetH);
                                            
					clipXleft=xCll;
					cF=txtCol;								
				}

			}
            
            
		// sendOptions is never reset between rows. Once any row has a box or underline cell, every
		// later row in this paint is drawn cell by cell and skips this tail.
		if (sendOptions==false) {
			g.setColor(cF);
			g.drawChars(screenBuffer [yCll],clipXleft,clipXright-clipXleft, clipXleft*w, ((yCll+1)* fntHLine)-offSetH);			
		}
				
		}
                
                
		// The cursor is drawn after the text so it stays visible. Insert mode fills the whole
		// cell, and overwrite mode draws a bar inset 2 pixels at top and bottom.
		if (hasFocus && cursorOn ) {
			if(cursorInsrt==false) {
				int yR=lineIx*fntHLine;
				int xR=w*columIx;
				g.setColor(curAttrbFGCol);
				g.drawLine(xR,yR+2,xR,yR+(fntHLine)-2);
			} else {
				int yR=lineIx*fntHLine;
				int xR=w*columIx;
				g.setColor(curAttrbFGCol);
				g.fillRect(xR,yR,w,fntHLine);
			}
		}
								
		if (lnkedList.requiresPaint()) {
			drawGraphics(g);
		} else {
			super.paintComponent(g);
		}
			
	}
        

	private Color checkDimOpt(Color oldCol, int opt) {
		int oldColIx;
		Color returnCol=oldCol;	
		// With bit 0x40 set, the colour's index among the first 16 palette entries moves by 8 and
		// wraps: 3 becomes 11, 12 becomes 20 and then 4. A colour not found there is returned
		// unchanged.
		if(( opt & 0x40) !=0) {
			oldColIx =JavXUtil.getIndexOfColor(oldCol,16 );
			if(oldColIx != -1) {
				oldColIx +=8;
				if(oldColIx > 16) {
					oldColIx -=16;
				}
				returnCol=JavXUtil.extendedScreenColours[oldColIx];
			}
		}
                
		return(returnCol);
	}

	public Mse getMse() {
		// Flush mwh first so the returned mse is up to date.
		mwh.flushMSE();
		return(mse);
	}

	/**
	 * Reused by every paint, because getClipBounds writes into it.
	 */
	Rectangle clip = new Rectangle();

	/**
	 * Returns true to veto. Events from this plane or from a disabled component are vetoed, and
	 * events whose source is not a Component are also vetoed. A scroll pane is judged by its view.
	 */
	private boolean shouldSndMSE(MouseEvent anE, boolean pop) {
		boolean vetoEvent=true;
		if(anE.getSource() instanceof Component) {
			Component fromWhom =	(Component) anE.getSource();
			if(fromWhom instanceof  JavXTextPlane) {
				if(pop==true) {
					setPopupInvoker(this,anE.getX(), anE.getY());			

				}
			} else {
				if(fromWhom instanceof pvxScrollPane) {
					fromWhom = (JComponent) ((pvxScrollPane) fromWhom).getViewport().getView();
				}
				if(fromWhom.isEnabled()) {
					vetoEvent=false;
				} else {
					if(pop==true) {
						setPopupInvoker(fromWhom, anE.getX(),anE.getY());
					}
				}
			}
		}	
		return(vetoEvent);
	}


	public void addActionListener( ActionListener aPopupActionListener ) {
		// The multicaster chains several listeners, and it starts from null when none have been
		// added.
		actionListener = AWTEventMulticaster.add(actionListener, aPopupActionListener);

	}



	protected void processEvent( AWTEvent e )
	{
		if( e instanceof ActionEvent )
		{
			processActionEvent( (ActionEvent) e );
		}
		else
		{
			super.processEvent( e );
		}

	}
	
	protected void processActionEvent( ActionEvent e ) 
	{
		// No listener may have been added yet.
		if( actionListener != null )
		{
			actionListener.actionPerformed( e );
		}

	}



}
