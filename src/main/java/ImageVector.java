/*
 * A Vector that also carries drawing attributes: pen and fill colours, pen style and width, fill
 * pattern, an enabled flag and font settings. Font accessors read and write fields of its own
 * PvxFont, while control font options build up in a separate buffer; resetFont clears both.
 */
import java.awt.Color;
import java.util.Vector;

class ImageVector extends Vector {
  PvxFont fontObj = new PvxFont();
  String name;
  boolean enabled;
  int fillPattern;
  int penStyle;
  float penWidth;
  private Color pnColor, flColor, flColor2;
  
  StringBuffer controlfntOpts = new StringBuffer();
  
  public ImageVector() {
    super();
  }
  
  public ImageVector(String name) {
    super();
    this.name = name;
    enabled = true;
    // Only the named constructor sets these defaults; the no-argument one leaves them at zero,
    // false and null.
    fillPattern = 1;
    penStyle = 1;
    penWidth = 1.0f;
  }
  
  public String getVectorName() {
    return name;
  }
  
  public String getFntOpt(){
    return fontObj.fntOpt;
  }
  
  public int getJust() {
    return fontObj.justifi;
  }
  
  public void setJust(int so) {
    fontObj.justifi = so;
  }
  
  public float getRotation() {
    return fontObj.rotation;
  }
  
  public void setRotation(float r) {
    fontObj.rotation = r;
  }
  
  public String getFntSpecs() {    
    return fontObj.fntSpecs;
  }
  
  public boolean getAmp() {
    return fontObj.amp;
  }
  
  public void setAmp(boolean val) {
    fontObj.amp = val;
  }
  
  public void setFntSpecs(String so){
    fontObj.fntSpecs = so;
  }
  
  
  public void setControlFntOpt(char so) {
    // Each call appends the character in angle brackets, so 'B' then 'I' builds "<B><I>".
    controlfntOpts.append("<"+so+">");
  } 
  
  public String getControlFntOpt() {
    return controlfntOpts.toString();
  }
  
  public void setFntOpt(char so){
    String str = ""+so;
    // Upper-cased before appending, so 'b' then 'i' adds "BI" to the font options.
    str = str.toUpperCase();
    fontObj.fntOpt += str;
  }
  
  /**
   * The argument is ignored; this returns the same string as getFntOpt().
   */
  public String getFntOpt(char val) {
    return fontObj.fntOpt;
  }  
  
  public boolean getEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean val) {
    enabled = val;
  }
  
  public boolean getWrap() {
    return fontObj.wrapFontedTxt;
  }
  
  public void setWrap(boolean so) {
    fontObj.wrapFontedTxt = so;
  } 	
  
  public Color getPenColor() {
    return pnColor;
  }
  
  public void setPenColor(Color s) {
    pnColor = s;
  }
  
  public void setFillColors(Color s1, Color s2) {
    flColor = s1;
    flColor2 = s2;
  }
  
  public Color getFillColor() {
    return flColor;
  }
  
  public Color getFillColor2() {
    return flColor2;
  }
   
  public void resetFont(){
    fontObj.reset();
    controlfntOpts = new StringBuffer();
  }
}
