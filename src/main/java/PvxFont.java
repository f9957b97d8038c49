/**
 * The font of a graphic text element: justification, amplification, the Font.decode spec,
 * extra options, wrapping and rotation.
 */
public class PvxFont {
	int justifi;
	boolean imAmpl;
	String fntSpecs;
	String fntOpt;
	boolean wrapFontedTxt;
	float rotation;

	public PvxFont() {
		reset();
	}

	public PvxFont(int justifi, boolean imAmpl, String fntSpecs, String fntOpt, boolean wrapFontedTxt, float rotation) {
		this.justifi = justifi;
		this.imAmpl = imAmpl;
		this.fntSpecs = fntSpecs;
		this.fntOpt = fntOpt;
		this.wrapFontedTxt = wrapFontedTxt;
		this.rotation = rotation;
	}

	public void reset() {
		justifi = 0;
		imAmpl = false;
		fntSpecs = JavXUtil.getDefGraphicFontName() + "--" + JavXUtil.graphicFontSze;
		fntOpt = "";
		wrapFontedTxt = false;
		rotation = 0.0f;
	}
}
