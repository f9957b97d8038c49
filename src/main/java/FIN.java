/**
 * Builds a 41-byte status block describing the current display for a GUI manager: cursor position,
 * window size, bounds, colour indexes, attribute and animation flags, character size and two short
 * zero-terminated names. The constructor fills every byte from the high canvas, except width and
 * height, which come from the canvas of the active window keyed "Window1"; getValue returns that
 * array.
 */
public class FIN {

	PvxCanvas canvas;
	PvxGUIManager guiManager;
	private byte[] value;
	
	public FIN(PvxGUIManager guiManager){
		this.guiManager = guiManager;
		canvas = this.guiManager.getHighCanvas();
		value = new byte[41];
		value[0] = (byte) canvas.getColumnIx(); //hgrid
		value[1] = (byte) canvas.getLineIx(); //vgrid
		PvxWindow win1 = (PvxWindow)this.guiManager.getActiveWindows().get("Window1");
		int width = win1.getCanvas().getWinWidth();
		int height = win1.getCanvas().getWinHeight();
		value[2] = (byte) width;
		value[3] = (byte) height;
		int minCol = canvas.getMinColumnIx(); //min_col
		int minLine = canvas.getMinLineIx(); //min_row
		value[4] = (byte) minCol;
		value[5] = (byte) minLine;
		// Stored as a span from the minimum, so a column range of 5 to 84 gives 79.
		value[6] = (byte) (canvas.getMaxColumnIx() - minCol); //max_col
		value[7] = (byte) (canvas.getMaxLineIx() - minLine); //max_row
		value[8] = (byte) 0;
		value[9] = (byte) (canvas.getWinNumber() - JavXUtil.b0);//num_windows
		value[10] = (byte) 0; //errno
		value[11] = (byte) 16; 
		value[12] = (byte)JavXUtil.getIndexOfColor(canvas.getCurFGCol(),255);
		value[13] = (byte)JavXUtil.getIndexOfColor(canvas.getCurBGCol(),255); 
		value[14] = (byte) 0;
		value[15] = (byte) 0;
		value[16] = (byte)JavXUtil.getIndexOfColor(canvas.getDefFGCol(),255);
		value[17] = (byte)JavXUtil.getIndexOfColor(canvas.getDefBGCol(),255);
		// Byte 18 is 1 when bit 5 of the current attribute options is clear, and 0 when it is set.
		if((canvas.getCurAttrbOpt()&(1<<5)) == 0) {
			value[18] = (byte) 1;
			value[19] = (byte) 0; //reserved
		} else {
			value[18] = (byte) 0;
			value[19] = (byte) 0; //reserved
		}
		int animOpts1 = 0|(1<<0)|(1<<1)|(1<<9)|(1<<11);
		int animOpts2 = 0|(1<<4)|(1<<8)|(1<<9)|(1<<10);
		// High byte first: animOpts1 is 0x0A03, giving 0x0A then 0x03; animOpts2 is 0x0710, giving
		// 0x07 then 0x10.
		value[20] = (byte) ((animOpts1 & 0xFF00) >> 8);//animOpt1
		value[21] = (byte) animOpts1; //animOpt1
		value[22] = (byte) ((animOpts2 & 0xFF00) >> 8);//animOpt2
		value[23] = (byte) animOpts2; //animOpt2
		// For a background index of 9: (9 - 8) * 10 = 10, and 10 OR 9 gives 11; only the low 8
		// bits are stored.
		int col = (JavXUtil.getIndexOfColor(canvas.getCurBGCol(),255) - 8) * 10;
		col = col | JavXUtil.getIndexOfColor(canvas.getCurBGCol(),255);
		value[24] = (byte) col; //col_effect
		value[25] = (byte) 0; //back_pat
		value[26] = (byte) 0; //next_back
		value[27] = (byte) 3; //board_color
		value[28] = (byte) 0; //pd_scroll_flg
		value[29] = (byte) 0; //pd_scroll_speed
		value[30] = (byte) canvas.getCharWidth(); //fix_pixwidth
		value[31] = (byte) canvas.getCharHeight(); //fix_pixheight
		value[32] = (byte) 67; //'C'; //win_name[9]
		value[33] = (byte) 79; //'O'; //win_name[9]
		value[34] = (byte) 78; //'N'; //win_name[9]
		value[35] = (byte)0;
		value[36] = (byte) 74; //'J'; //app_name[5]
		value[37] = (byte) 65; //'A'; //app_name[5]
		value[38] = (byte) 86; //'V'; //app_name[5]
		value[39] = (byte) 88; //'X'; //app_name[5]
		value[40] = (byte)0;
		
	}
	public byte[] getValue() {
		
		return value;
	}
}
