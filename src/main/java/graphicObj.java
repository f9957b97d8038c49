/*
 * Holds the parameters of one drawable element, built by one of several constructors according to
 * the element kind, and answers a renderer's per-draw questions. Several fields are reused with
 * different meanings per constructor: imageHeight is the fill pattern for shapes, index is text
 * justification, colCtr and rowCtr hold arc angles, and option holds the polygon point count. For
 * image type 1 with option 3, getDrawsRequired splits the area into tiles. The getters then walk
 * the tiles by advancing colCtr and rowCtr. For type 2, getXorY replays the point array as four
 * coordinates per line segment.
 */
import java.awt.Color;
import java.awt.Image;

//object to hold information about a graphic element
public class graphicObj
	{
	Image image; 
	int x1, y1, x2, y2, type, option, imageHeight, imageWidth , ctr, drawsRequired, 
		X_Y_Args[], X_Y_Args2[], colCtr ,rowCtr, widthDraw, heightDraw, widthMod, heightMod, index;
	float rotation; 
	private Color rgbFillColr = Color.white, rgbFillColr2;
		private Color rgbPenColr = Color.black;
	private int penStyle;
	private float penWidth;
	private String fntSpecs, text, goOption;
	private boolean underScore, amp, wrap;
	PvxFont fontObj;
	/**
	 * Text element. Null colours keep the black pen and white fill defaults.
	 */
	public graphicObj( String text,
			String fntSpecs,
			int x1, int y1,
			int x2, int y2,
			int type, 
			boolean underScore,
			Color clr_penColor,
			Color clr_fillColor,
			boolean amp,
            String goOption,
			boolean wrap, int index, float rotation)
		{
		this.fntSpecs = fntSpecs;
		this.text = text;
		this.goOption = goOption;
		this.type = type;

		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.underScore = underScore;
		setPenColor(clr_penColor);
		setFillColors(clr_fillColor, null);
		this.amp = amp;
		this.wrap = wrap;
		this.index = index;
		this.rotation = rotation;
		}
	public graphicObj(String text, int x1, int y1, 
							int x2, int y2,
									int penWidth,
							boolean underScore,
							int type,
							Color clr_penColor,
							boolean amp,
							String fntSpecs,
							String goOption)
		{
		this.x1=x1;
		this.y1=y1;
		this.x2=x2;
		this.y2=y2;
		this.type=type;
		this.penWidth = penWidth;
		this.underScore=underScore;
		this.text=text;
		setPenColor(clr_penColor);
		this.amp=amp;
		this.fntSpecs=fntSpecs;
		this.goOption=goOption;
		}

	
	/**
	 * Image element. An option above 3 falls back to 0, which draws the image unscaled and clipped
	 * to the area.
	 */
	public graphicObj(int x1, int y1, int x2, int y2, Image image, int option,
									int imageWidth, int imageHeight,
									int type)
		{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.image = image;
		this.imageHeight = imageHeight;
		this.imageWidth = imageWidth;
		this.type = type;
		if(option > 3 )
			this.option = 0;
		else
			this.option = option;
		}
	/**
	 * Connected line through the given points. Each pair after the first two adds one segment: 8
	 * values make 4 points, so drawsRequired is 1 + (8-4)/2 = 3. ctr starts at 2 for getXorY.
	 */
	public graphicObj(int [] X_Y_Args,
							int type, 
							float penWidth, int penStyle,
							Color clr_penColor	)
		{
		this.X_Y_Args = X_Y_Args;
		drawsRequired = 1;

		this.penStyle = penStyle;
		setPenColor(clr_penColor);
		this.penWidth = penWidth;
		if(X_Y_Args.length > 4	)						
			{
			drawsRequired += (X_Y_Args.length-4)/2;
			}
		this.type=type;
		ctr = 2;
		}
	// pvxArc
	    public graphicObj(int x1,
			       int y1, 
			       int x2,
			       int y2,
				   float angle1, 
			       float angle2,
				   int centerX,
			       int centerY,
			       int	radius,
							int type,
							int imageHeight,
							Color clr_fillColor,
		             Color clr_fillColor2,
							float penWidth, int penStyle,
							Color clr_penColor) 
		{
		this.imageHeight=imageHeight;
		setFillColors(clr_fillColor, clr_fillColor2);
		// For arcs, colCtr holds the start angle and rowCtr the rounded sweep. Angles 30.7 and 120
		// give 30 and rint(89.3) = 89. getSrcX and getSrcY return these for non-image types.
		colCtr = (int)angle1;
		rowCtr = (int)Math.rint((angle2-angle1));
		this.x1 = x1;
		this.y1 = y1; 
		this.x2 = x2;
		this.y2 = y2;

		this.type=type;
		this.penStyle = penStyle;
		setPenColor(clr_penColor);
		this.penWidth = penWidth;
		// Type 5 also stores the two radius lines from the centre to the arc ends. y is subtracted
		// because screen y grows downward: centre (100,100) with radius 50 gives (150,100) at 0
		// degrees and (100,50) at 90 degrees.
		if(type == 5)
			{
			X_Y_Args = new int[9] ;
			X_Y_Args[0]= centerX;
			X_Y_Args[1]= centerY;
			X_Y_Args[2]= (int)Math.rint(centerX+radius*cosDegrees(angle1));
			X_Y_Args[3]= (int)Math.rint(centerY-radius*sinDegrees(angle1));
			X_Y_Args[4]= centerX;
			X_Y_Args[5]= centerY;
			X_Y_Args[6]= (int)Math.rint(centerX+radius*cosDegrees(angle2));
			X_Y_Args[7]= (int)Math.rint(centerY-radius*sinDegrees(angle2));
			}
		}
	public graphicObj(	  int x1 ,
			      int y1, 
			      int x2 ,
			      int y2 ,
						  int type, 
		  int imageHeight	,
						  Color clr_fillColor, 
		                  Color clr_fillColor2,
						  float penWidth, int penStyle,
						  Color clr_penColor			      )
		{
		this.imageHeight=imageHeight;
		setFillColors(clr_fillColor, clr_fillColor2);
		this.penStyle = penStyle;
		setPenColor(clr_penColor);
		this.penWidth = penWidth;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.type = type;
		}
	/**
	 * Polygon from separate x and y arrays.
	 */
	public graphicObj( int []	xArgs, int[] yArgs, int option, // number of points
				    int type, int imageHeight,
					Color clr_fillColor, Color clr_fillColor2,
					float penWidth, int penStyle,
					Color clr_penColor	)	
		{
				this.imageHeight=imageHeight;
				setFillColors(clr_fillColor, clr_fillColor2);
				this.penStyle = penStyle;
				setPenColor(clr_penColor);
				this.penWidth = penWidth;
				this.X_Y_Args = xArgs;
				this.X_Y_Args2 = yArgs;
				this.option = option;  //number of points
				this.type = type;
				// bounding box of the points
				int width = 0, height = 0, minX, minY;
				for(int i = 0; i < X_Y_Args.length; i++)
					width = Math.max(width, X_Y_Args[i]);
				minX = Integer.MAX_VALUE;
				for(int i = 0; i < X_Y_Args.length; i++)
					minX = Math.min(minX, X_Y_Args[i]);
				for(int i = 0; i < X_Y_Args2.length; i++)
					height = Math.max(height, X_Y_Args2[i]);
				minY = Integer.MAX_VALUE;
				for(int i = 0; i < X_Y_Args2.length; i++)
					minY = Math.min(minY, X_Y_Args2[i]);
				// Here x2 and y2 become the width and height of the bounding box, not a corner: xs
				// {10,40,25} give x1 10 and x2 30. The max starts at 0, so if every coordinate is
				// negative the extent is measured to 0.
				this.x1 = minX;
				this.y1 = minY;
				this.x2 = width - this.x1;
				this.y2 = height - this.y1;
		}
	// prepare the angle for draw arc 	
		public double cosDegrees(float angle)
		{
		return Math.cos((angle*Math.PI)/180);
		}

	
		public double sinDegrees(float angle) 
		{
		return Math.sin((angle*Math.PI)/180);
		} 

	
	
	public void setUnderScore(boolean uS)
		{
		this.underScore = uS;
		}
	
	public void setGoFont(String fS)
		{
		this.fntSpecs = fS;
		}
	public void setPenWidth(float penWidth)
		{
		this.penWidth = penWidth;
		}
	public void setPenStyle(int penStyle)
		{
		this.penStyle = penStyle;
		}

	/**
	 * Restarts getXorY at the first coordinate. ctr is not reset here.
	 */
	public void resetInd()
		{
	index =0;
		}
	
	
	public void setCtr(int ins)
		{
		ctr = ins;
		}
	public int[] getArray1()
		{
		return X_Y_Args;
		}
	public int[] getArray2()
		{
		return X_Y_Args2;
		}
	/**
	 * Type 1 needs one draw unless tiled. For tiling, a 250 by 150 area with a 100 by 100 image
	 * gives widthDraw 3 (remainder 50), heightDraw 2 (remainder 50) and 6 draws. Type 2 returns
	 * the segment count fixed at construction, and any other type returns 0.
	 */
	public int getDrawsRequired()
		{
		int g = 0;
		switch(type)
			{
			case 1: g = 1;
					if( option == 3)// tiled drawing
						{
						widthMod = 0;
						heightMod = 0;
						if(x2-x1 > imageWidth)
							{
							widthDraw = (x2-x1)/imageWidth;
							widthMod = (x2-x1)%imageWidth;	
							if(widthMod>0)
								widthDraw ++;
							}
						else
							widthDraw = 1;
						if(y2-y1 > imageHeight)
							{
							heightDraw = (y2-y1)/imageHeight;
							heightMod = (y2-y1)%imageHeight;	
							if(heightMod>0)
								heightDraw ++;
							}
						else
							heightDraw = 1;
						g=widthDraw*heightDraw;
						drawsRequired = g;
						}
					break;
			case 2: g= drawsRequired;
					break;
			}
		return g;
		}
	/**
	 * For type 2, the first four values are read in order. After that, each even index first
	 * repeats the previous two values, counting ctr down 2, 1, 0, and then moves on. For example,
	 * points x0 y0 x1 y1 x2 y2 are read as x0 y0 x1 y1 x1 y1 x2 y2, one segment per four reads.
	 * Other types read sequentially.
	 */
	public int getXorY()
		{
		int xOrY = -1;
		if(type == 2)
			{
			if(index>3&& index%2==0)
				{
				xOrY = X_Y_Args[index-ctr];
				if(ctr == 0) 
					{
					ctr=2;
					index ++;
					}
				else
					{
					ctr --;
					}
				}
			else
				xOrY = X_Y_Args[index++];
			}
		else
			{
			xOrY = X_Y_Args[index++];
			}
		return xOrY;
		}
	public int getX()
		{
		int x=0;
		if(this.type == 1)
			{
				// Option 1 centres the image when the area is wider: area 0 to 300 with an image
				// 100 wide gives x 100 and a right edge of 200. Option 3 offsets by the current
				// tile column, so getX and getA must be read before getSrcA advances colCtr.
				if(option == 1 && x2-x1>imageWidth)
					x=x1+(x2-x1)/2-(imageWidth)/2;
				else if (option == 3 && x2 - x1 > imageWidth	)
					x=x1+colCtr*imageWidth;
				else x=x1;
			}
		else 
			x = x1;
		return x;	
		}
	public int getY()
		{
		int y=0;
		if(this.type == 1)
			{
				if(option == 1 && y2-y1>imageHeight)
					y=y1+(y2-y1)/2-(imageHeight)/2;
				else if (option == 3 && y2 - y1 > imageHeight	)
					y=y1+rowCtr*imageHeight;
				else y=y1;
			}
		else
			y = y1;
		return y;
		}
	
	public int getA()
		{
		int r=0;
		if(this.type == 1)
			{
				if(option == 1  && x2-x1>imageWidth)
					r=x1+(x2-x1)/2+(imageWidth)/2;
				else if(option == 0) 
					{
					// Option 0 draws at natural size, clipped to the area.
					r = Math.min(x2,x1+imageWidth);
					}
				else if (option == 3 && x2 - x1 > imageWidth	)
					{
					r=Math.min(x1+imageWidth*(colCtr+1), x2);	}
				else 
					r=x2;	
			}
		else 
			r = x2;
		return r;
		}
	
	public int getB()
		{
		int r=0;	
		if(this.type==1)
			{
				if(option == 1 && y2-y1>imageHeight)
					r=y1+(y2-y1)/2+(imageHeight)/2;
				else if(option == 0) 
					{
					r = Math.min(y2,y1+imageHeight);
					}
				else if(option == 3 && y2-y1>imageHeight)
					r=Math.min(y1+imageHeight*(rowCtr +1), y2);	
				else r = y2;
			}
			else
			r = y2;
		return r;
		}
	
	/**
	 * When a centred image is wider than the area, its middle is cropped: image 100 and area 60
	 * give source x 20, and getSrcA gives 80.
	 */
	public int getSrcX()
		{
		if(type==1)
			{
				{
				if(option ==1 && x2-x1<imageWidth)
					return (imageWidth/2)-(x2-x1)/2;
				else
					return 0;
				}
			}
		else 
			return colCtr;
		}
	
	public int getSrcY()
		{
		if(type==1)
			{
				{
				if(this.option ==1 && y2-y1<imageHeight)
					return (imageHeight/2)-(y2-y1)/2;
				else
					return 0;
				}
			}
		else 
			return  rowCtr;
		}
	
	public int getSrcA()
		{
		int subImageWidth;
		if(type==1)
			{ 
			int returnValue = 0;
				if(option == 3)
					{
					// The last tile column takes only the leftover width, 50 in the 250-wide
					// example. colCtr then wraps to 0 after that column, so each call moves one
					// tile along.
					if(colCtr == widthDraw-1 && this.widthMod>0 )// last column takes the remainder
						subImageWidth = widthMod;
					else
						subImageWidth = imageWidth;
					if(colCtr==widthDraw-1)
						colCtr = 0;
					else
						colCtr++;
					return subImageWidth;
					}
				else if(option == 2)//shrink or expand the image to fill
					returnValue = imageWidth;
				else if(option == 1 && x2-x1<imageWidth)
					returnValue = imageWidth/2+(x2-x1)/2;
				else // take the smaller
					returnValue = Math.min((x2-x1), imageWidth);
			return returnValue;
			}
		else 
			return index;
		}
	
	public int getSrcB()
		{
		int subImageHeight;
		if(type==1)
			{
			int returnValue = 0;
				if(option == 3)
					{
					// last row takes the remainder
					if(rowCtr == heightDraw-1 && this.heightMod>0 )
						subImageHeight = heightMod;
					else
						subImageHeight = imageHeight;
					// Relies on the caller having stored the current draw number with setCtr.
					// After the last tile, all counters are cleared for the next pass. Otherwise
					// rowCtr advances when getSrcA has just wrapped colCtr to 0, so getSrcA must
					// be called before getSrcB for each tile.
					if(drawsRequired-1== ctr) // drawsRequired = widthDraw*heightDraw
						{
						colCtr = 0;
						rowCtr = 0;
						widthDraw = 0 ;
						heightDraw = 0;
						}
					else if(colCtr==0)
							rowCtr++;
					return subImageHeight;
					}
				else if(option == 2) //shrink or expand the image to fill
					returnValue = imageHeight;
				else if(option == 1 && y2-y1<imageHeight)
					returnValue = imageHeight/2+(y2-y1)/2;
				else // take the smaller
					returnValue = Math.min((y2-y1), imageHeight);
			return returnValue;
			}
		else
			return  ctr;
		}
	
	public Image getImage()	{ return image; }
	
	public int getType() { return type; }

	public int getJust()	{	return index; }

	public boolean getAmp()	{ return amp; }

	public boolean getWrap() { return wrap; }
	
	public int getOption() { return option; }
	
	public int getFillPattern() { return imageHeight; }

	public int getPenStyle() { return penStyle; }	

	/**
	 * A null colour keeps the current pen colour, black by default.
	 */
	public void setPenColor(Color clr)
	 	{
		if (clr!=null) rgbPenColr = clr;
	 	}
	
	/**
	 * Only the first fill colour ignores null. The second is stored as given, even when null.
	 */
	public void setFillColors(Color clr, Color clr_2)
		{
		if (clr!=null) rgbFillColr = clr;
		rgbFillColr2 = clr_2;
		}
	
	public Color getFillColor() { return rgbFillColr; }

	public Color getFillColor2() { return rgbFillColr2; }
		
	public Color getPenColor()	{ return rgbPenColr; }

	public float getPenWidth() { return penWidth; }

	public String getText() { return text; }

	public boolean getUnderScore() { return underScore; }

	public String getFntSpecs() { return fntSpecs; }

	public String getGoOption() { return goOption; }
	
	public float getRotation()	{ return rotation; }
	}
