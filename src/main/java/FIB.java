/**
 * Builds a fixed 224-byte block from the canvas state. Every int is cast to byte, so only the low
 * 8 bits are kept: a width of 300 is stored as 44.
 */
class FIB {

    private byte[] value;
    public FIB(PvxCanvas canvas) {
        value = new byte[224];

        for (int i = 0; i < 224; i++) value[i] = 0; //initialize
        value[0] = (byte) 0;//fill_pat=no
        value[1] = (byte) 0;
        value[2] = (byte) 0;//bkgrd = WHITE
        value[3] = (byte) 0x54;//border = T
        value[4] = (byte) 0x30;//border color=WHITE
        value[5] = (byte) 0x20;
        value[6] = (byte) 0x20;
        value[7] = (byte) 0x20;
        value[8] = (byte) 0x20;//end border color
        value[9] = (byte) 0x0F;//tx_foregrd color = back = WHITE
        value[10] = (byte) 0;
        value[11] = (byte) 0x10;
        value[12] = (byte) 16;
        value[13] = (byte) 0;
        value[14] = (byte) 0;
        value[15] = (byte) 0;
        value[16] = (byte) 0;//pen color = GREY
        value[17] = (byte) 0;
        value[18] = (byte) 0x2A;//width & height = 42x42
        value[19] = (byte) 0;
        value[20] = (byte) 0;//gridx = 0
        value[21] = (byte)JavXUtil.getIndexOfColor(canvas.getCurFGCol(),255);
        value[22] = (byte)JavXUtil.getIndexOfColor(canvas.getCurBGCol(),255);
        value[23] = 0;//pixdepth

        // Fills bytes 24 to 82; byte 83 is left at zero.
        for (int i = 0; i < 59; i++)
          value[i + 24] = (byte) 0x20; //msg[59] = blanks

        value[84] = (byte)canvas.getColumnIx(); //column index
        value[85] = (byte)canvas.getLineIx(); //line index 
        value[86] = (byte)canvas.getWinWidth(); //num columns 
        value[87] = (byte)canvas.getWinHeight(); //num lines 
        // The window number is stored as an offset from JavXUtil.b0, not as the raw value.
        value[88] = (byte)(canvas.getWinNumber()-JavXUtil.b0); //num windows
        value[89] = 0;//failure 
        value[90] = 0;//scroll_flg = 0x00; 0x20 = scroll window, 0x10 = scroll page, 0x02 = log ch font 
        value[91] = 0;//scroll_factor 
	    value[92] = 0;//unused
        value[93] = (byte)canvas.getWinWidth(); //pnl_width 
        value[94] = (byte)canvas.getWinHeight(); //pnl_height 
        value[95] = 0;//line_space 
        value[96] = 0;//font_width 
        value[97] = 0;//font_height 
        value[98] = 0;//reserved 
								
        // These loops clear bytes 99 to 196 and 199 to 212; bytes 197 and 198 stay zero from the
        // array's creation.
        for (int i = 0; i < 98; i++) value[i + 99] = 0;//reserved 
        for (int i = 0; i < 14; i++) value[i +199] = 0;//reserved
        // The font name takes bytes 212 to 223 and is padded with trailing blanks.
        value[212] = (byte) 0x57;//font_name[20]; 
        value[213] = (byte) 0x49;//font_name[20]; 
        value[214] = (byte) 0x4E;//font_name[20]; 
        value[215] = (byte) 0x44;//font_name[20]; 
        value[216] = (byte) 0x4F;//font_name[20]; 
        value[217] = (byte) 0x57;//font_name[20]; 
        value[218] = (byte) 0x53;//font_name[20]; 
        value[219] = (byte) 0x20;//font_name[20]; 
        value[220] = (byte) 0x20;//font_name[20]; 
        value[221] = (byte) 0x20;//font_name[20]; 
        value[222] = (byte) 0x20;//font_name[20]; 
        value[223] = (byte) 0x20;//font_name[20];
    }
    /**
     * Returns the internal array itself, so changes made by callers show up here.
     */
    public byte[] getFIBValue() {
        return value;
    }
}
