import java.awt.Point;

/**
 * A list-type text control (list box, table, grid, tree) that loads its rows from the screen
 * stream and takes dropped controls.
 */
public interface SwingListTextComponent extends SwingBasicTextComponet {

	public void load(MNEM_WSubject mnemWSubject);

	public boolean isLoading();

	public void setDroppedOn(Point p);

	public ConcretePvxFocusSubject getFocusSubject();
}
