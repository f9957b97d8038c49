/**
 * The font of a graphic text element: justification, the '&' underline flag, the Font.decode spec,
 * extra options, wrapping and rotation.
 */
public class PvxFont {
	int justifi;
	boolean amp;
	String fntSpecs;
	String fntOpt;
	boolean wrapFontedTxt;
	float rotation;

	public PvxFont() {
		reset();
	}

	public PvxFont(int justifi, boolean amp, String fntSpecs, String fntOpt, boolean wrapFontedTxt, float rotation) {
		this.justifi = justifi;
		this.amp = amp;
		this.fntSpecs = fntSpecs;
		this.fntOpt = fntOpt;
		this.wrapFontedTxt = wrapFontedTxt;
		this.rotation = rotation;
	}

	public void reset() {
		justifi = 0;
		amp = false;
		fntSpecs = JavXUtil.getDefGraphicFontName() + "--" + JavXUtil.graphicFontSze;
		fntOpt = "";
		wrapFontedTxt = false;
		rotation = 0.0f;
	}
}
