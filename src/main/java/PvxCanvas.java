/*
 * Character-grid canvas contract exposing colours, cursor bounds, cell size, top frame and paint
 * hooks. Obj reads cell size to turn pixel bounds into cells.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

public interface PvxCanvas {

	public Color getCurFGCol();

	public Color getCurBGCol();

	public Color getDefFGCol();

	public Color getDefBGCol();

	public int getCurAttrbOpt();

	public int getMinLineIx();

	public int getLineIx();

	public int getMaxLineIx();

	public int getMinColumnIx();

	public int getColumnIx();

	public int getMaxColumnIx();

	/**
	 * Obj divides by this and by getCharHeight, so neither may return zero.
	 */
	public int getCharWidth();

	public int getCharHeight();

	public int getWinWidth();

	public int getWinHeight();

	public int getWinNumber();

	public Mse getMse();

	/**
	 * May be null; Obj then treats the insets as zero and the frame as visible.
	 */
	public Frame getTopFrame();

	public void doPaint();

	public void scanRead(int key);

	public void speedVisible();

	public boolean repaintRequired();

	public void addToChrCtr(int value);

	public int getGraphUnitsForServer(float charsize);

	public Font getCurFont();

	public LinkedList getGraphicsList();

	public void removeAllListeners();

	public int getFrameState();

	public void setDragDrop(int line, int column, int value);

}
