import java.awt.Dimension;

/**
 * This Class updates a "byte" Array, which is filled by the majority of the
 * callbacks which the user can send to the server.
 */

class Mse
{
   /**
    * All two-byte fields in value are stored high byte first. Each setter keeps only the low 16 or
    * 8 bits.
    */
   PvxCanvas canvas;
   public byte[] value;
   int lastCtlWFocus;
   Dimension screenSize;

   public Mse(PvxCanvas aCanvas, Dimension screen)
   {
      super();
      canvas = aCanvas;
      screenSize=screen;

      value = new byte[32];

      value[0]  =  0;                  // mse status

      value[1]  =  0;                  // column
      value[2]  =  0;                  // row

      value[3]  =  0;                  // x
      value[4]  =  0;                  // x
      value[5]  =  0;                  // y
      value[6]  =  0;                  // y

      value[7] = 0;                    // col
      value[8] = 0;                    // row

      value[9]  =  (byte)canvas.getCharWidth();        // char width
      value[10] =  (byte)canvas.getCharHeight();        // char height

      value[11] = (byte)0x10;
      value[12] = (byte)0x10;

      // hi text bits
      value[13] = 0;
      value[14] = 0;
      value[15] = 0;
      value[16] = 0;

      // current and last non-zero control
      value[17] = 0;
      value[18] = 0;
      value[19] = 0;
      value[20] = 0;

      // finished
      value[21] = 0x0a;

      value[22] = 0;
      value[23] = 0;

      // control which has lost focus
      value[24] = 0;
      value[25] = 0;

      // screen width
      value[26] = 0;
      value[27] = 0;

      // screen height and frame state
      value[28] = 0;
      value[29] = 0;
      value[30] = 0;
      value[31] = 0x4a;
   }

   public byte[] getMseValue()
   {
      int width=screenSize.width;
      int height=screenSize.height;

      // screen size
      value[26] = (byte)((width>>8) & 0xff);
      value[27] = (byte)width;

      value[28] = (byte)((height>>8) & 0xff);
      value[29] = (byte)height;

      // frame state of the canvas
      value[30] = (byte)canvas.getFrameState();

      return value;
   }

   public void setMseStatus(byte status)
   {
      value[0] = status;
   }

   public void setColumn(int col, int htInc)
   {
      // value[1] holds the raw column and value[7] holds it offset by htInc. Only the low byte is
      // kept.
      value[1] = (byte) col;

      value[7] = (byte) (col+htInc);
   }

   public void setLine(int line, int htInc)
   {
      value[2] = (byte) line;

      value[8] = (byte) (line+htInc);
   }

   public void setCurrentX(int x, int dmnX)
   {
      // Bytes 3-4 get the position offset by dmnX. Bytes 13-14 keep the raw value x.
      int pos = x + dmnX;

      value[3] = (byte)((pos>>8) & 0xff);
      value[4] = (byte) pos;

       value[13] = (byte)((x>>8) & 0xff);
       value[14] = (byte) x;
   }

   public void setCurrentY(int y, int dmnY)
   {
      int pos = y + dmnY;

      value[5] = (byte)((pos>>8) & 0xff);
      value[6] = (byte) pos;

       value[15] = (byte)((y>>8) & 0xff);
       value[16] = (byte) y;
   }

   // current control
   public void setCurCtrl(int ctl)
   {
      value[17] = (byte)((ctl>>8) & 0xff);
      value[18] = (byte) ctl;

      // Zero never overwrites bytes 19-20, so they always hold the last non-zero control.
      if (ctl != 0)
      {
         value[19] = value[17];
         value[20] = value[18];
      }
   }

   public void setLstCtrlToLoseFocus(int ctl)
   {
      // The full int is kept for the getter, while the record holds only its low 16 bits.
      lastCtlWFocus=ctl;

      value[24] = (byte)((ctl>>8) & 0xff);
      value[25] = (byte) ctl;
   }

   public int getLstCtrlToLoseFocus()
   {
      return lastCtlWFocus;
   }
}
