/*
 * Status bar panel made of left-aligned, bevelled labels whose height is the canvas font line
 * height. It starts with a single label holding the initial message and registers itself with the
 * canvas. defStatus rebuilds the labels from a list of right-edge positions, keeps each slot's
 * text and adds a filler label for any width left over. A resize listener replays the last
 * positions. setMessage removes ESC colour codes from the text and applies them to a label.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

/**
<p><b>
Custom panel for use as statusbar inside GUI.</b></p>
*/
public class StatusBar extends JPanel {
	/**
	 * Slot 0 holds the main message; defStatus grows the array to one more than the number of
	 * positions.
	 */
	public JLabel[] statusLbl;
	private JavXTextPlane canvas;
	private String message;
	int lblCtr, messWidth, width;
	/**
	 * Positions from the last defStatus call, kept so a resize can rebuild the labels. While it is
	 * null, a resize does nothing.
	 */
	int[] curStatLblsSize;

	/**
	Creates statusbar.
	@param imessage initial message of the first pane.
	@param connectedCanvas canvas containing the statusbar.
	@param iwidth width of statusbar.
	@param iheight height of statusbar.
	*/
	public StatusBar(String imessage, JavXTextPlane connectedCanvas, int iwidth, int iheight) {
		super();
		((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
		width = iwidth;
		lblCtr=0;
		this.canvas=connectedCanvas;
		message=imessage;

		SoftBevelBorder bevel = new SoftBevelBorder(SoftBevelBorder.LOWERED);

		setSize(width, iheight);
		messWidth = width-1;
		Dimension size = new Dimension(messWidth, canvas.fntHLine);

		statusLbl = new JLabel[4];
		statusLbl[lblCtr] = new JLabel(message);
		statusLbl[lblCtr].setBorder(bevel);

		Font f=Font.decode(canvas.winDefPvxFont.fntSpecs);
		statusLbl[lblCtr].setFont(f);
		statusLbl[lblCtr].setPreferredSize(size);
		add(statusLbl[lblCtr]);

		addComponentListener(new MyCompListener(this));
		canvas.addStatusBar(this);
	}

	public void defStatus(int[] positions) {
		Font f = Font.decode(canvas.winDefPvxFont.fntSpecs);
		if(positions==null)
		return;

		curStatLblsSize= new int[positions.length];
		// The copy is taken before negative positions are converted below, so a resize measures
		// them again from the new right edge.
		System.arraycopy(positions, 0, curStatLblsSize, 0, curStatLblsSize.length);

		removeAll();
		if(canvas.getTopFrame()!=null){
			Frame fr = canvas.getTopFrame();
			// The usable width is the frame width minus its left and right insets, or scrWinWidth
			// when there is no top frame.
			messWidth = fr.getWidth();
			messWidth-=fr.getInsets().left+fr.getInsets().right;
		}else{
			messWidth = canvas.scrWinWidth;
		}

		int px = 0;	// position
		int totalLblSize=0, totalInsetSize=0;
		int len=messWidth;
		invalidate();

		int num = positions.length;
		// one label for each position and one for the width left over
		if(statusLbl.length<=num)
		statusLbl = Arrays.copyOf(statusLbl, num+1);
		for(int n=0; n<num; n++){
			String s;
			if(statusLbl[n] != null)
			s = statusLbl[n].getText();
			else
			s = "";

			statusLbl[n]= new JLabel(s);
			SoftBevelBorder bevel=new SoftBevelBorder(SoftBevelBorder.LOWERED);
			statusLbl[n].setBorder(bevel);
			statusLbl[n].setFont(f);

			// Negative positions are counted from the right edge
			if(positions[n]<0){
				// Example: with a width of 800, a position of -100 becomes 700.
				positions[n] += len;
			}
			// Positions are cumulative right edges, so {100, 250} gives labels 100 and 150 wide.
			int lblw = positions[n] - px;
			px += lblw;
			Dimension size = new Dimension(lblw, canvas.fntHLine);
			// Maximum size keeps the layout manager from stretching the label
			statusLbl[n].setPreferredSize(size);
			statusLbl[n].setMinimumSize(new Dimension(2, canvas.fntHLine) );
			statusLbl[n].setMaximumSize(size);
			add(statusLbl[n]);
			totalLblSize+=size.width;
			totalInsetSize+=statusLbl[n].getInsets().left+statusLbl[n].getInsets().right;
		}
		// Example: with a width of 800, labels totalling 250 and border insets totalling 8, the
		// filler label is 542 wide. No filler is added when nothing is left.
		int remSize = messWidth -(totalLblSize+totalInsetSize);
		if(remSize>0){
			String s;
			if(statusLbl[num]!=null)
			s=statusLbl[num].getText();
			else
			s="";

			statusLbl[num]= new JLabel(s);
			SoftBevelBorder bevel=new SoftBevelBorder(SoftBevelBorder.LOWERED);
			statusLbl[num].setBorder(bevel);
			statusLbl[num].setFont(f);

			Dimension size = new Dimension(remSize, canvas.fntHLine);
			statusLbl[num].setPreferredSize(size);
			add(statusLbl[num]);
		}
		revalidate();
	} // End defStatus

	public String getMessage(){
		return statusLbl[0].getText();
	}

	public void setMessage(String nmes){
		// A null message is ignored here, while the two-argument form would throw
		// NullPointerException on null.
		if(nmes!=null)
		setMessage(nmes, 0);
	}

	public void setMessage(String nmes, int ctr){
		String str2B;
		char colCode;
		int pos;

		// ESC followed by a two character colour code
		pos = nmes.indexOf('\u001B');
		while(pos>-1){
			str2B = nmes.substring(pos+1, pos+3);
			colCode = str2B.charAt(0);
			if(colCode == 'F')
			statusLbl[ctr].setForeground(getColor(str2B));
			else if(colCode == 'B')
			statusLbl[ctr].setBackground(getColor(str2B));

			nmes = nmes.substring(pos+3);
			pos = nmes.indexOf('\u001B');
		}

		statusLbl[ctr].setText(nmes);
	}

	public Color getColor(String str2B){
		char str1, str2;
		int ColNo = 0;
		str1 = str2B.charAt(0);
		str2 = str2B.charAt(1);
		// Background digits map to palette indices: '1'–'6' give 9–14, ':' to '=' give 2–5, '0',
		// '7' and '8' give their own value, '?' gives 15, and any other character gives 0. For
		// example, "B1" gives index 9.
		if(str1=='B'){
			if((str2>'0')&&(str2<'7'))
			ColNo = str2 - '(';
			else if((str2>'9')&&(str2<'>'))
			ColNo = str2 - '8';
			else switch(str2){
				case '0':
				case '7':
				case '8':
					ColNo = Integer.parseInt(""+str2);
					break;
				case '?':
					ColNo = 0xF;
					break;
			}
		}
		else if(str1=='F'){
			// Foreground uses the digit itself, so "F3" gives index 3.
			ColNo=str2-'0';
		}
		return JavXUtil.extendedScreenColours[ColNo];
	}

	static class MyCompListener extends ComponentAdapter{
		private final StatusBar statusBar;

		MyCompListener(StatusBar statusBar){
			this.statusBar = statusBar;
		}

		public void componentResized(ComponentEvent e) {
			super.componentResized(e);
			// Replays the saved positions so the label widths follow the new size.
			statusBar.defStatus(statusBar.curStatLblsSize);
		}
	}
}
