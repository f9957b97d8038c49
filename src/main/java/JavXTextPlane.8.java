import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.print.Printable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent
implements Printable, Runnable, PvxCanvas, MNEM_WSubject {
     Color[] screenColours;
     LinkedList lnkedList;
     Color defAttrbFGCol;
     public int fntHLine;                  // font height in Y direction
     Font font;
     public boolean macPlaf;    // flag for Mac Look and Feel
     protected String fs;


//***************************************************************
    /**<b>Description</b> :<br>
	This method reads the object stored at position ctr of an ImageVector
	object and then using the graphics parameter writes it to the
	screen or printer.
	*/
	private void renderIt(Graphics2D g2, ImageVector localLnkList, int ctr) { 
		graphicObj objTemp = (graphicObj) localLnkList.elementAt(ctr);
		int objType = objTemp.getType();
		int fillPat = objTemp.getFillPattern();
		
		BasicStroke stroke;
        if ( objTemp.getPenStyle()>1) {   // use a dashed line
            // Dash pattern of 10 px on and 10 px off; with a phase of 10 the line begins in a gap.
            float[] dash1={ 10.0f, 10.0f};
            stroke = new BasicStroke( objTemp.getPenWidth(), 
                BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f, dash1,10.0f);
        } else { // use a solid line
	        stroke = new BasicStroke( objTemp.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
	    }
	        // The stroke is rebuilt for every object, so a stroke changed while drawing one
	        // object, such as the underline stroke for text, never carries over to the next one.
	        g2.setStroke(stroke);  //  NB THIS IS THE NEW STROKE, NOT Graphics			
	
		switch (objType) {					
			case 6:		// ellipse
				// The pattern must be set before the fill. The pen colour is set only after it, so
				// the outline does not take the fill paint.
				setPattern(g2,objTemp,fillPat);								   
			    if (fillPat != 0) { 
			       g2.fillOval(objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
			    }      
			    if ( objTemp.getPenWidth() > 0) {
			      g2.setColor(objTemp.getPenColor());
			      g2.drawOval(objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
			    } 
				break;									 
				
			case 5:		// arc
				setPattern(g2,objTemp,fillPat);								    	    
			    if (fillPat != 0) { 
					g2.fillArc( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB(), objTemp.getSrcX(),objTemp.getSrcY());
			    }     
			    if ( objTemp.getPenWidth() > 0) {
			      g2.setColor(objTemp.getPenColor());
				  g2.drawArc( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB(),objTemp.getSrcX(),objTemp.getSrcY());
				  
			      // draw the end points - to help center the arc in the bounding rectangle 
				  g2.drawLine(objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY());
				  g2.drawLine(objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY());
				  // The two end-point lines took eight coordinates from getXorY in argument order.
				  // Rewinding here lets the next paint read them from the start.
				  objTemp.resetInd();
			    }  				
	    		break;
	    		
	    	case 3: {	// rectangle
	    		GradientPaint paint = null;
	    		switch (fillPat) {
	    			case 0:
	    			case 8:
	    				// Pattern 0 gets no fill below; pattern 8 fills with the pen colour.
	    				g2.setColor(objTemp.getPenColor());
	    				break;
	    			case 1:
	    			case 9: {
	    				Color fillColor = objTemp.getFillColor();
						if ( macPlaf && fillColor.equals(screenColours[15])) {				   				   
				   			g2.setColor(Color.lightGray);
				   			g2.fillRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
				   			// Mac stripe pattern: one 3 px band every 4 px over the grey base.
				   			// B=10 gives 2 bands (y..y+2 and y+4..y+6) and leaves the bottom 3 px
				   			// grey.
				   			int rows = objTemp.getB()/4;	// total rows required
				   			// create the pattern
				   			g2.setColor(screenColours[7]);			
				   			int ht =0;
				   			int totHt=0;
				   			while(ht<rows){
				   				g2.fillRect( objTemp.getX(), objTemp.getY()+totHt, objTemp.getA(),3);
								ht++;
				   				totHt+=4;		// next line of pattern					
				   			}
				   			break;
				   		}
				   		g2.setColor(fillColor);
				   		break;
	    			}
	    			case 2:
	    				// Cyclic gradient to white over 4 px that repeats in both directions, so
	    				// the fill colour recurs every 8 px down the rectangle, in phase with its
	    				// top edge.
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX(), objTemp.getY()+4, Color.white, true);
	    				break;
	    			case 3:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+4, objTemp.getY(), Color.white, true);
	    				break;
	    			case 4:
	    			case 12:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+objTemp.getA(), objTemp.getY()+objTemp.getB(), objTemp.getPenColor());
	    				break;
	    			case 5:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+3, objTemp.getY()+3, Color.white, true);
	    				break;
	    			case 6:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getB(), objTemp.getFillColor(), objTemp.getX()+3, objTemp.getB()-3, Color.white, true);
	    				break;
	    			case 7:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getB(), objTemp.getPenColor(), objTemp.getX()+objTemp.getA(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor());
	    				break;
	    			case 10:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor2(), true);
	    				break;
	    			case 11:
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+objTemp.getA(), objTemp.getY(), objTemp.getFillColor2(), true);
	    				break;
	    			case 13: {
	    				double x22 = objTemp.getA()*0.6;
	    				int x2 = objTemp.getX()+(int)x22;
	    				double y22 = objTemp.getB()*0.9;
	    				int y2 = objTemp.getY()+(int)y22;
	    				// With X=10, Y=20, A=100, B=50, the gradient ends at (70, 65). Past that
	    				// point the non-cyclic paint stays at the second fill colour.
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), x2, y2, objTemp.getFillColor2(), false);
	    				break;
	    			}
	    			case 14: {
	    				double x11 = objTemp.getA()*0.7;
	    				int x2 = objTemp.getX()+(int)x11;
	    				// Starts at the bottom-left corner and ends on the top edge 70% across, so
	    				// the colour change runs up and to the right.
	    				paint = new GradientPaint(objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor(), x2, objTemp.getY(), objTemp.getFillColor2(), false);
	    				break;
	    			}
	    			default:
	    				break;
	    		}
	    		if (paint != null)
	    			g2.setPaint(paint);
	    		if ( fillPat != 0) {
	    			g2.fillRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
	    		}
				if ( objTemp.getPenWidth() > 0) {
				  g2.setColor(objTemp.getPenColor());					     
				  g2.drawRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
				}	 
			    break;
	    	}
				    
			case 4:		// polygon
			    setPattern(g2,objTemp,fillPat);					
			    if (fillPat != 0) { 
				   // getOption gives the number of points taken from the two coordinate arrays.
				   g2.fillPolygon(objTemp.getArray1(),objTemp.getArray2(),objTemp.getOption());
			    }       
			    if ( objTemp.getPenWidth() > 0) {
			     g2.setColor(objTemp.getPenColor());
				 g2.drawPolygon(objTemp.getArray1(),objTemp.getArray2(),objTemp.getOption());
			    }    			    
				break;
				
			case 2:		// line
				if ( objTemp.getPenWidth() > 0) {
					Color penColor = objTemp.getPenColor();
					if (macPlaf && (penColor.equals(screenColours[7]) || penColor.equals(screenColours[15]))) {
						// on the Mac look and feel colour 7 is drawn as colour 15
						if (penColor.equals(screenColours[7]))
							g2.setColor(screenColours[15]);
					} else
						g2.setColor(penColor);
					// Rewind before reading. Each drawLine pulls four successive values from
					// getXorY, and Java evaluates arguments left to right, so they are taken as
					// x1, y1, x2, y2. getDrawsRequired lines consume four values each.
					objTemp.resetInd();
				   	for (int f=0; f<objTemp.getDrawsRequired(); f++) {
				   		g2.drawLine(objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY(),objTemp.getXorY());
				    }
				    // Rewind again so the next paint of this object starts from the first
				    // coordinate.
				    objTemp.resetInd();
				} 	
				break;
		
			case 1:	// bitmap	
				for (int f=0; f<objTemp.getDrawsRequired(); f++) {
				    	// setCtr selects which stored piece the following getters describe, so it
				    	// must come before them.
				    	objTemp.setCtr(f);	
					    g2.setColor(objTemp.getPenColor());
						
						 g2.drawImage(objTemp.getImage(), objTemp.getX(), objTemp.getY(),objTemp.getA(),objTemp.getB(),
						     objTemp.getSrcX(),objTemp.getSrcY(),objTemp.getSrcA(),objTemp.getSrcB(), this);
				}   
				break;
						
			case 7:		// arc outline only
				if ( objTemp.getPenWidth() > 0) {
			     g2.setColor(objTemp.getPenColor());
			     g2.drawArc( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB(),objTemp.getSrcX(),objTemp.getSrcY());
			    }              
				break;
				
			case 8: {	// fonted text
						
				Font aft = Font.decode(objTemp.getFntSpecs());
				String szText = objTemp.getText();
				String go_opt = objTemp.getGoOption();
				boolean wrap = objTemp.getWrap(); 
				FontMetrics msg_fm = getFontMetrics(aft);
				
				// '&' marks the mnemonic character. It is underlined only when the object also
				// requests it through getAmp.
				int ampIndex = szText.indexOf('&');	
				boolean underline = false;	
				if (ampIndex == -1)
				    underline = false;
				else
				    underline = objTemp.getAmp();
					    
				int msg_x = objTemp.getX(); int msg_y = objTemp.getY(); 
				int msg_w = objTemp.getA(); int msg_h = objTemp.getB();
				
				float msg_rotation = objTemp.getRotation();
				
				int cx = 0; int cy = 0;
				
				int msg_align =objTemp.getJust();
				
				// create a full version of the font
				Font fullFont = new Font(fs,Font.PLAIN,aft.getSize());
				
				// Widths come from the decoded font. Ascent, line height and underline metrics
				// come from a plain font of the same size in family fs.
				FontMetrics msg_fmFULL = getFontMetrics(fullFont);
				
				if ( msg_rotation != 0) {
				   // convert degrees to radians & Java inverts the angle as its coordinate system
				   // works from the top left corner & works down - so negatice angle gives +ve result			   
				   double radians = ((((msg_rotation/180.0f)*Math.PI))*-1);
					    
				   cx = msg_x;
				   cy = msg_y;
				   // Rotate about the text origin (90 degrees gives -π/2). The matching rotate at
				   // the end undoes this, so later objects in the list are not drawn rotated.
				   g2.rotate(radians,cx,cy);
				}																								
				
				g2.setFont(aft);				
				
				// GO options : F draws a border, S fills in the area
				if ( !go_opt.equals("") ) {
				   if (go_opt.indexOf("F") != -1) {	
					    // draw a border if F option is specified			
				       float[] dash1={ 2.0f, 20.0f};
					   g2.setColor(Color.gray);
					   BasicStroke dashBS = new BasicStroke( 4.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,2.0f, dash1,5.0f);
					   // With a box, the border sits one pixel outside it; without one, it follows
					   // the measured text width and line height.
					   if (msg_w >0 || msg_h > 0 )
					     g2.drawRect( msg_x-1, msg_y-1, msg_w+1, msg_h+1);				
					   else {
					     g2.drawRect( msg_x-1, msg_y-1, msg_fm.stringWidth(szText)+1, msg_fm.getHeight()+1);				
					   }	
					   // reset stroke
					   stroke = new BasicStroke( objTemp.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
				   }
				   	   
				   // if S option then fill in the area
				   if (go_opt.indexOf("S") != -1) {
					  g2.setColor(objTemp.getFillColor());
					  if (msg_w >0 || msg_h > 0 )				
				         g2.fillRect( msg_x, msg_y, msg_w, msg_h);
					  else			
					     g2.fillRect( msg_x, msg_y, msg_fm.stringWidth(szText),msg_fm.getHeight());			     					   
				   }
				}				
				
				g2.setColor(objTemp.getPenColor());
				
				
				if (ampIndex!=-1 && underline) {				    
					// remove the '&' marker
					if ( ampIndex<(szText.length()-1)) {  
						int indexAnd = szText.indexOf('&',ampIndex+1);  						
	 				    if ( indexAnd != -1  && indexAnd!=ampIndex+1 ) {	 				    	
	 				    	szText = szText.substring(0,ampIndex)+ szText.substring(ampIndex+1);					 	
				    	} else {				    	   	
				    		if (ampIndex==0)
				    			szText = szText.substring(1);
                            else	
				    	    	szText = szText.substring(0,ampIndex)+ szText.substring(ampIndex+1);
                    	} 
				    }				    									
				}			
				
				// No box: align 1 centres the text on msg_x, align 2 ends it at msg_x, and
				// otherwise it starts there. The baseline is one pixel below the ascent measured
				// from msg_y.
				if ( msg_w <= 0 && msg_h <= 0) {		
					int finY1=0;
					LineMetrics line = msg_fmFULL.getLineMetrics(szText,g2);
					finY1=msg_y+(int)line.getAscent()+1;																											   
					int strWidth = msg_fm.stringWidth(szText);										
				    if (msg_align==1 && strWidth>0)
					    msg_x=msg_x-(strWidth/2);
					else 
					if (msg_align==2)
				        msg_x=msg_x-msg_fm.stringWidth(szText);
							
					g2.drawString(szText,msg_x,finY1);
					if ( objTemp.getUnderScore() || underline) {						
						// if using an underline then reset the stroke width
						stroke = new BasicStroke( line.getUnderlineThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);						
			            g2.setStroke(stroke);
			            
						int finX1 = msg_x; int finX2= msg_x+msg_fm.stringWidth(szText);
						if (underline) {							
							int szPart = msg_fm.stringWidth(szText.substring(0,ampIndex));
							finX1 = msg_x + szPart;
							// get the size of the character to be underlined							
							int ampIndex1 = Math.min(ampIndex,szText.length()-1);  // just in case trying to affect "xxx&"							
							finX2 = finX1 + msg_fm.charWidth(szText.charAt(ampIndex1));					
						}
						// The underline sits below the baseline by the font's underline offset
						// plus its thickness.
						int Y1= finY1+(int)(line.getUnderlineOffset()+line.getUnderlineThickness());	
						g2.drawLine(finX1,Y1,finX2,Y1); 
					}																							
				} else { 	
					
					g2.setFont(aft);
				
					LineMetrics line = msg_fmFULL.getLineMetrics(szText,g2);					
					// Text is clipped to the box, so lines past its bottom and words wider than it
					// are cut off. setClip(null) afterwards removes all clipping rather than
					// restoring an earlier clip.
					g2.clipRect(msg_x,msg_y,msg_w,msg_h);

					if (wrap) {																					
						int lwsp = msg_fm.charWidth(' ');					
						int wordc = 0;					
						if (msg_align!=0) {
						    // put the words into an array, then fill each line with as many as fit
						    StringTokenizer tk = new StringTokenizer(szText," ");
						    wordc = tk.countTokens();		
						    
						    String[] asz = new String[wordc];
						    
						    for (int c=0; c<wordc; c++) {
						    	asz[c]=tk.nextToken();						    	
						    }						    
						    StringBuffer buff = new StringBuffer();
                            // Start one line above the box top; the first pass adds a line height,
                            // so the first line lands at msg_y.
                            int newMsg_y=msg_y-msg_fmFULL.getHeight();
						    int word_ctr=0;
						    while (word_ctr<wordc) {						    	
						        int msg_x_inc=msg_w;	// space left on the line
							    String szValue1="";
							    int strw = 0;
							    boolean first = true;
						    	buff.delete(0,buff.length());
						    	while (word_ctr<wordc) {									    	
							    	szValue1=asz[word_ctr]+" ";
							    	strw = msg_fm.stringWidth(szValue1);							    	
							    	
							    	if (msg_x_inc-strw<0) {
								    	break;
								    }
							    	msg_x_inc-=strw;
								    buff.append(szValue1);
								    first = false;
								    word_ctr++;
							    }
							    // a word wider than the box gets a line of its own - will be truncated
	    				    	if (first) {
	    				    		buff.append(szValue1);	
	    				    		msg_x_inc-=strw;
	    				    		word_ctr++;	    				    		
	    				    	}
							    // drop the trailing space
							    buff.deleteCharAt(buff.length()-1);
							    newMsg_y=newMsg_y+msg_fmFULL.getHeight();
							    // Passing the leftover space plus one space width makes up for the
							    // dropped trailing space. For a box of 100, words measuring 70
							    // including a trailing space of 5 leave 30, so osx is 35 and a 65
							    // px right-aligned line ends at the box edge. Centred lines ignore
							    // osx.
							    drawFontedText(g2,msg_x_inc+lwsp,msg_x,newMsg_y,msg_w,msg_h,msg_align,buff.toString(),line,msg_fm,true,objTemp.getUnderScore(),false,0);  	
						    }
						} else {												
							// left aligned - draw word by word, moving to the next line when a word does not fit
							StringTokenizer tk = new StringTokenizer(szText," ");												
							int prev_string_w = 0; 
							int msg_y1 = msg_y;														
							String aszWord="";				  
							boolean first = true;					
							int totalLen=0;
							int wordCount=0;
							while (tk.hasMoreTokens()) {					 
								aszWord=tk.nextToken();					    				  
								int szwordlen = msg_fm.stringWidth(aszWord);	
							    // total szword len							    
							    totalLen += aszWord.length();								    
								// A word that does not fit moves to the next line, except the
								// first word, which stays on the first line even when wider than
								// the box.
								if (prev_string_w+szwordlen>msg_w) {
								    if (!first)
								        msg_y1+=msg_fmFULL.getHeight();
								    prev_string_w = 0;						
							    }								
							    
							    // For the first word the underline index is ampIndex itself; for a
							    // later word underline is cleared before drawing.
							    if (underline && ampIndex<totalLen) {								    	
								    int amp_index;
								    if (first)
								        amp_index=ampIndex;									         
								    else {									         
								        underline = false;  
								        amp_index=totalLen-ampIndex;								             
								    }									    
								    drawFontedText(g2,prev_string_w,msg_x,msg_y1,msg_w,msg_h,msg_align,aszWord,line,msg_fm,true,objTemp.getUnderScore(),underline,amp_index);
							    } else {
							         drawFontedText(g2,prev_string_w,msg_x,msg_y1,msg_w,msg_h,msg_align,aszWord,line,msg_fm,true,objTemp.getUnderScore(),underline,0);
							    }							    
								// Advance by the word width plus one space.
								prev_string_w+=szwordlen+lwsp;
								first = false;					
								wordCount++;
							}	
						}					
					} else {	
					    drawFontedText( g2,0,msg_x,msg_y,msg_w,msg_h,msg_align,szText,line,msg_fm,false,objTemp.getUnderScore(),underline,ampIndex);									    
					}

					
					g2.setClip(null); 								   					
				}		
				
				if ( msg_rotation != 0) {
				   // unrotate
				   g2.rotate((msg_rotation/180.0f)*Math.PI,cx,cy);	
				}
				
				break;
			}

			case 9: {	// dialog frame with an optional title
                // The pen width is the border width. Each pass draws a 3D rectangle one pixel
                // further in and two pixels smaller: width 2 gives (x, y, A+2, B+2), then (x+1,
                // y+1, A, B). getUnderScore chooses raised or sunken.
                int dlo_bw = (int)objTemp.getPenWidth();           // value from border width in pen spec                 
                boolean underline = objTemp.getAmp();
                if ( dlo_bw > 0) {				  
                    g2.setColor(Color.lightGray);
                    for (int dl = 0; dl<dlo_bw; dl++)  {				               
                        g2.draw3DRect(objTemp.getX()+dl, objTemp.getY()+dl, objTemp.getA()+dlo_bw-(2*dl), objTemp.getB()+dlo_bw-(2*dl), objTemp.getUnderScore());
                    }
                } else {
                    // With no border width, draw a two-tone etched frame and treat the border as 2
                    // pixels wide, so the title is indented past it.
                    dlo_bw =2;
                    g2.setColor(Color.darkGray);
                    g2.drawRect( objTemp.getX(), objTemp.getY(), objTemp.getA(),objTemp.getB());
                    g2.setColor(Color.white);
                    g2.drawRect( objTemp.getX()+1, objTemp.getY()+1, objTemp.getA(),objTemp.getB());
                }
               
                String szText = objTemp.getText();
                if ( !szText.equals("") ) {                	
                    Font aft = Font.decode(objTemp.getFntSpecs());
	    		    FontMetrics f = getFontMetrics( aft );
	    		    g2.setFont(aft);
                      
                    // The strip behind the title uses the pen colour, or white under the Mac look
                    // and feel. It is centred on the frame's top edge and covers the frame line
                    // there. The title itself is drawn in defAttrbFGCol.
                    if (!macPlaf)
                        g2.setColor(objTemp.getPenColor());
                    else
                        g2.setColor(Color.white);                                                                     
                	 
                	// background strip behind the title					
					g2.fillRect(objTemp.getX()+dlo_bw, objTemp.getY()-(fntHLine/2), f.stringWidth(objTemp.getText()), fntHLine); 
				    
				    g2.setColor(defAttrbFGCol);
				    
					int ampIndex = szText.indexOf('&');			
		    		int fy=0;
		    		// Title baseline: a third of fntHLine below the top edge when
		    		// ConnectionControl.pvx_frms is set, otherwise the font ascent less leading.
		    		if (ConnectionControl.pvx_frms) {
                        fy = objTemp.getY() + fntHLine/3;		    		                 
		    		}  else {                      
		    		    fy = objTemp.getY() +f.getAscent()  - f.getLeading();
		    		}	    		                     
					
					if ( ampIndex != -1 && underline ) {		
					    int drx;
					    if (szText.length()>ampIndex && szText.charAt(ampIndex+1)=='&') {
							drx = objTemp.getX()+dlo_bw+f.stringWidth(szText.substring(0,ampIndex+1));
					    } else {	
							drx = objTemp.getX()+dlo_bw+f.stringWidth(szText.substring(0,ampIndex));							
                    	}	
                     	int lrx = drx+f.charWidth(szText.charAt(ampIndex+1));												           	
                    	
                    	if (ampIndex==0)
                     	    szText = szText.substring(1);
                        else	
                    	    szText = szText.substring(0,ampIndex)+ szText.substring(ampIndex+1);
                        // The mnemonic underline is drawn on the baseline itself, across the width
                        // of the marked character.
                        g2.drawLine( drx, fy, lrx, fy );
                    } 	
		    		g2.drawString(szText ,objTemp.getX()+dlo_bw,fy);
                }
                 
				break;									   		
			}

			default:
				break;
		}		
	}            
    
 /**
  * Sets the colour or paint for the next fill from a pattern number. Numbers not listed, including
  * 0 and 8, leave the current colour and paint untouched.
  */
 private void setPattern(Graphics2D g2, graphicObj objTemp, int fillPat) {

    // determine pattern required & set Graphics/Paint object accordingly
    GradientPaint paint = null;
    switch (fillPat) {   
        case 1:
        case 9: 
            g2.setColor(objTemp.getFillColor());           
            break;
        case 2:    
            // These cyclic gradients are anchored at fixed device coordinates rather than at the
            // object, so the stripes keep one phase across every shape that uses them.
            paint = new GradientPaint(0.0f, 0.0f, objTemp.getFillColor(), 0.0f, 4.0f, Color.white, true);	        	
            break;
        case 3:            			    		         
            paint = new GradientPaint(0.0f, 0.0f, objTemp.getFillColor(), 4.0f, 0.0f, Color.white,true);	        	
            break;
        case 4: 
        case 12:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(),  objTemp.getFillColor(), objTemp.getX()+ objTemp.getA(),objTemp.getY()+ objTemp.getB(), objTemp.getPenColor());	        	
            break;
        case 5:                        
            paint = new GradientPaint(0.0f, 0.0f , objTemp.getFillColor(), 3.0f, 3.0f, Color.white, true);      
            break;
        case 6:                        
		    paint = new GradientPaint(0.0f, 1200.0f , objTemp.getFillColor(), 3.0f, 1197.0f, Color.white, true);	        		             
            break;
         case 7:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(),  objTemp.getPenColor(), objTemp.getX()+ objTemp.getA(),objTemp.getY()+ objTemp.getB(), objTemp.getFillColor());	        	
            break;  
         case 10:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor2(), false);                        
            break;
         case 11:
            paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), objTemp.getX()+objTemp.getA(),objTemp.getY(), objTemp.getFillColor2(), true);                        
            break;
         case 13: {
            // gradient from the upper left towards the lower right
            int x2 = objTemp.getX();
            int y2 = objTemp.getY();            
            double x22 = (0.6*objTemp.getA());
           	x2 = x2+(int)x22;
           	   
	        y2 = y2+(int)(0.9*objTemp.getB());
	        paint = new GradientPaint(objTemp.getX(), objTemp.getY(), objTemp.getFillColor(), x2,  y2, objTemp.getFillColor2(),false);                        
            break;
         }
         case 14: {
            // gradient from the lower left towards the top
            int x2 = objTemp.getX();
            double x11 = 0.7*objTemp.getA();
            x2 = x2+(int)x11;            
            paint = new GradientPaint(objTemp.getX(), objTemp.getY()+objTemp.getB(), objTemp.getFillColor(), x2,  objTemp.getY(), objTemp.getFillColor2(),false);                        
            break;
         }
         default:
            break;
    }  
    if (paint != null)     
        g2.setPaint(paint);
   
} // end setPattern

//***************************************************************
    /**<b>Description</b> :   <br>
	Draws one piece of text inside the box msg_x,msg_y,msg_w,msg_h using the
	alignment msg_align (1 centre, 2 right, otherwise left); osx is the offset
	within the line for wrapped text. Optionally underlines the whole text
	or the character at ampIndex.
	    */
	private void drawFontedText(Graphics2D g2,int osx,int msg_x,int msg_y,int msg_w,int msg_h,int msg_align,String szText,LineMetrics line,FontMetrics msg_fm,boolean wrap,boolean objTemp_getUnderScore,boolean underline,int ampIndex) {			
	   int x=0;
	   int y=0;
	   int szwordlen =  msg_fm.stringWidth(szText);
        // Unwrapped centred text is also centred vertically, with the baseline at mid-box plus
        // half the ascent.
        if (msg_align==1 && szwordlen>0) {
           if (wrap)
               y=msg_y+((int)line.getAscent()+1);
           else
               y=msg_y+(msg_h/2)+((int)line.getAscent())/2;
           // Centre example: box x=10, w=100 and text 40 give x = 10+100-20-50 = 40, so the text
           // spans 40..80 around the box centre 60.
           x = msg_x+msg_w-(szwordlen/2)-msg_w/2;
        } else  {
           if (msg_align==2) {
               // Wrapped right-aligned text relies on osx to push it right; unwrapped text is
               // placed to end at the box's right edge.
               if (wrap)             
        	       x=osx+msg_x;
               else
                   x= msg_x+msg_w-szwordlen;
                   
               y=msg_y+(int)line.getAscent()+1;
			} else {	           		      		                            		       		
           		y=msg_y+(int)line.getAscent()+1;
           		x=osx+msg_x;
           } 
        }
       
       g2.drawString(szText,x,y); 
       if ( objTemp_getUnderScore || underline) { 
           // if using an underline then reset the stroke width
           BasicStroke stroke = new BasicStroke( line.getUnderlineThickness(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);           
           // This stroke stays set until renderIt builds the next object's stroke.
           g2.setStroke(stroke);
                         
           int finX1 = x; int finX2= x+szwordlen;
           if (underline) {                
               int szPart = msg_fm.stringWidth(szText.substring(0,ampIndex));
               finX1 = x+ szPart;                                
               int ampIndex1 = Math.min(ampIndex,szText.length()-1);  // just in case trying to affect "xxx&"                         
               finX2 = finX1 + msg_fm.charWidth(szText.charAt(ampIndex1));                 
           }               
           int Y1= y+(int)(line.getUnderlineOffset()+line.getUnderlineThickness());                               
           g2.drawLine(finX1,Y1,finX2,Y1);              
       }  
    } 

//***************************************************************
    /**<b>Description</b> :   <br>
	Renders the "*default*" list first, then every other enabled list.
	    */
	private void drawGraphics(Graphics newg) { 
	    
	    Graphics2D g2 = (Graphics2D) newg;    
		ImageVector localLnkList = null;
		try {
		 // The "*default*" list is always drawn first, whatever its enabled flag. Later objects
		 // paint over earlier ones.
		 localLnkList = (ImageVector)lnkedList.getEntry("*default*");	    
	
		 int llen =localLnkList.size();				
				
		 for (int c=0; c<llen; c++) {
		 	renderIt( g2, localLnkList,c) ;						
		 }		
		 
		 Enumeration enumera = lnkedList.elements();
     	 while ( enumera.hasMoreElements()) {
     	 	localLnkList = (ImageVector)enumera.nextElement();
     	 	// check if enabled ...
     	 	if ( localLnkList.getEnabled() &&  !localLnkList.name.equals("*default*")) {     	 
	             for(int pass=0; (pass<localLnkList.size()); pass++) {	                                			                 	
					renderIt( g2, localLnkList,pass);	
				}			 	
     	 	}
        }	
         // The component's own painting runs after the lists are drawn.
         super.paintComponent(g2);	
		 } finally {
			 // Disposed even when a render throws, so the passed Graphics cannot be drawn on
			 // afterwards.
			 g2.dispose();
		 }
		
	}	
	
} // end of class
