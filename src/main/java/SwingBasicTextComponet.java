/**
 * A PvxTextComponent that can also install a RightMouseListener from an int and return it.
 */
public interface SwingBasicTextComponet extends PvxTextComponent {

	public void addRightMouseListener(int colNum);

	public RightMouseListener getRightMouseListener();
}
