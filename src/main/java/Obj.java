/*
 * Builds a 64-byte record describing one GUI control. The constructor maps the control's major
 * byte to a type code and flag bits. It then writes type, flags and three geometry sets as
 * big-endian 16-bit pairs: character cells at 4-11, screen location and pixel size at 20-27, and
 * frame-relative pixels (or a window's viewable columns and rows) at 28-35. Bytes 12-19 and 36-63
 * stay zero.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

public class Obj {

  private byte[] value;
  PvxCanvas tp;
  PvxGUIManager guiMgr;

  public Obj(PvxComponent pvxComp, PvxGUIManager guiMgr, int flags) {

    this.guiMgr = guiMgr;
    value = new byte[64];
    for (int i = 0; i < value.length; i++){
      value[i]=0;
    }
    // Every geometry conversion below uses this canvas's character size and top frame, so it must
    // be non-null at construction.
    tp = this.guiMgr.getHighCanvas();

    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;

    byte objclass = pvxComp.getMajor();
    int objtype = 0;

    Frame frame = tp.getTopFrame();

    switch (objclass) {

    case '-':
      objtype = 32;
      break;

    case 'b':
    case 'B':
      // Only b and B reach this cast, so those components must implement PvxButtonComponent; the
      // selected state adds bit 0x800.
      if (((PvxButtonComponent)pvxComp).isSelected())
        flags |= 0x800;
        objtype = 1;
        break;

    case 'c':
    case 'C':
        objtype = 2;
        break;

    case 'D':
    	objtype = 6;
      break;

    case 'e':
      objtype = 12;
      break;

    case 'G':
      objtype = 13;
      break;

    case 'H':
      objtype = 8;
      break;

    case 'l':
      objtype = 5;
      break;

    case 'L':
      objtype = 4;
      break;

    case 'M':
    	objtype = 8;
      break;

    case 'r':
    case 'R':
      objtype = 9;
      break;

    case 'S':
    	objtype = 8;
      break;

    case 't':
    case 'T':
    	objtype = 3;
      break;

    // windows keep object type 0
    case 'W':
      flags |= 0xa0;
      break;

    case 'd':
      objtype = 7;
      break;

    case '~':
      objtype = 11;
      break;

    case '|':
      objtype = 16;
    }

    // Every component is assumed to also be an AWT Component; otherwise this cast throws
    // ClassCastException.
    Component component = (Component) pvxComp;

    if (pvxComp.hasFocus()) {
      flags |= 4;
    }

    if (!component.isEnabled()) {
      flags |= 0x8000;
    }

    // Each value is split into high byte then low byte, and only the low 16 bits survive: type 9
    // gives 0x00 0x09, and 70000 would wrap.
    value[0] = (byte) ((objtype >> 8) & 0xFF);
    value[1] = (byte) (objtype & 0xFF);
    value[2] = (byte) ((flags >> 8) & 0xFF);
    value[3] = (byte) (flags & 0xFF);

    Rectangle bounds = component.getBounds();

    // A major byte that matches no case also leaves type 0 and is measured like a window. The
    // canvas bounds swapped in here also feed the pixel sizes written later. With 8-pixel cells, x
    // 40 gives column 5; the character size must not be zero.
    if (objtype == 0) {
      bounds = ((Component)tp).getBounds();
      x=0;
      y=0;
      w = bounds.width / tp.getCharWidth();
      h = bounds.height / tp.getCharHeight();
    } else {
      x = bounds.x / tp.getCharWidth();
      y = bounds.y / tp.getCharHeight();
      w = bounds.width / tp.getCharWidth();
      h =	bounds.height / tp.getCharHeight();
    }

    value[4] = (byte) ((x >> 8) & 0xFF);
    value[5] = (byte) (x & 0xFF);
    value[6] = (byte) ((y >> 8) & 0xFF);
    value[7] = (byte) (y & 0xFF);
    value[8] = (byte) ((w >> 8) & 0xFF);
    value[9] = (byte) (w & 0xFF);
    value[10] = (byte) ((h >> 8) & 0xFF);
    value[11] = (byte) (h & 0xFF);


    //check for visibility of frame and object - if either is not visible use location 0,0
    boolean componentVisible = component.isVisible();
    boolean frameVisible = true;
    frame = tp.getTopFrame();

    if (frame!=null){
      frameVisible = frame.isVisible();
    }

    Point pF = null;
    boolean visible = componentVisible&&frameVisible&&component.isShowing();

    // getLocationOnScreen throws when the component is not showing, so a hidden component, frame
    // or parent reports 0,0.
    if (visible){
      pF = component.getLocationOnScreen();
    }else{
      pF = new Point();
    }

    x = pF.x;
    y = pF.y;
    w = bounds.width;
    h = bounds.height;
    value[20] = (byte) ((x >> 8) & 0xFF);
    value[21] = (byte) (x & 0xFF);
    value[22] = (byte) ((y >> 8) & 0xFF);
    value[23] = (byte) (y & 0xFF);
    value[24] = (byte) ((w >> 8) & 0xFF);
    value[25] = (byte) (w & 0xFF);
    value[26] = (byte) ((h >> 8) & 0xFF);
    value[27] = (byte) (h & 0xFF);
    x = 0;
    y = 0;
    w = 0;
    h =	0;

    Insets insets;

    if (frame != null)
      insets = frame.getInsets();
    else
      insets = new Insets(0, 0, 0, 0);

    // Only a PvxWindow with type 0 reports viewable columns and rows, with x and y left at 0.
    // Everything else gets pixel bounds shifted by the frame insets, which are zero without a
    // frame.
    if (pvxComp instanceof PvxWindow && objtype == 0) {
      Point p = this.guiMgr.getViewableColumnsRow((PvxWindow) pvxComp);
      w = p.x;
      h = p.y;
    } else {
      x = bounds.x + insets.left;
      y = bounds.y + insets.top;
      w = bounds.width;
      h = bounds.height;
    }

    value[28] = (byte) ((x >> 8) & 0xFF);
    value[29] = (byte) (x & 0xFF);
    value[30] = (byte) ((y >> 8) & 0xFF);
    value[31] = (byte) (y & 0xFF);
    value[32] = (byte) ((w >> 8) & 0xFF);
    value[33] = (byte) (w & 0xFF);
    value[34] = (byte) ((h >> 8) & 0xFF);
    value[35] = (byte) (h & 0xFF);
  }

  /**
   * Returns the internal array itself, so changes by the caller alter this record.
   */
  public byte[] getValue() {
    return value;
  }

}
