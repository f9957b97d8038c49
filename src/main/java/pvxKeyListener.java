import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Turns key presses into host key codes.
 */
public class pvxKeyListener extends KeyAdapter
{
	private PvxHost host;
	private boolean isTextCtrl;
	private boolean tabmode;

	public pvxKeyListener(PvxHost host)
	{
		this.host = host;
	}

	public pvxKeyListener(PvxHost host, boolean isTextCtrl)
	{
		this.host = host;
		this.isTextCtrl = isTextCtrl;
	}

	public void setTabMode(boolean tabmode)
	{
		this.tabmode = tabmode;
	}

	/**
	 * Implemented method in the KeyAdapter class to process pvx specific
	 * key codes
	 * @param e KeyEvent passed to process
	 */
	public void keyPressed(KeyEvent e)
	{
		int i = e.getKeyCode();
		int modifier = 0;
		// Lone Shift or Ctrl presses send nothing; they only set the modifier.
		if (i == KeyEvent.VK_SHIFT || i == KeyEvent.VK_CONTROL)
		{
			return;
		}

		// Modifier: 1 for Shift, 2 for Ctrl, 3 for both.
		if (e.isShiftDown())
		{
			modifier += 1;
		}
		if (e.isControlDown())
		{
			modifier += 2;
		}

		switch (i)
		{
			case KeyEvent.VK_ESCAPE:
				write3BKeyCode(i, modifier);
				break;
			case KeyEvent.VK_TAB:
				// In tab mode the Tab is not sent, but focus still returns to the high canvas.
				if (!tabmode)
				{
					if (modifier > 0) //shift or ctrl, send multibyte
					{
						write3BKeyCode(i, modifier);
					}
					else //one byte keycode
					{
						write1BKeyCode(i);
					}
				}
				( (Component) host.getPvxGuiManager().getHighCanvas()).
				  requestFocus();
				break;
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
				( (Component) host.getPvxGuiManager().getHighCanvas()).
				  requestFocus();
				write3BKeyCode(i, modifier);
				break;
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// Text controls keep navigation keys for their own caret.
				if (!isTextCtrl)
				{
					write3BKeyCode(i, modifier);
				}
				break;
			case KeyEvent.VK_HOME:
				if (!isTextCtrl)
				{
					write3BKeyCode(i, modifier);
				}
				break;
			case KeyEvent.VK_END:
				if (!isTextCtrl)
				{
					write3BKeyCode(i, modifier);
				}
				break;
			case KeyEvent.VK_DELETE:
				write3BKeyCode(KeyEvent.VK_PERIOD, modifier);
				break;
			case KeyEvent.VK_INSERT:
				write3BKeyCode(KeyEvent.VK_MINUS, modifier);
				break;
			default:
		}
	}

	/**
	 * Method used to write a multibyte key code
	 * @param i keycode
	 * @param modifier shift or ctrl
	 */
	public void write3BKeyCode(int i, int modifier)
	{
		// Byte order: 0, modifier, key code. Shift+F1 sends 0, 1, 112.
		host.write(0);
		host.write(modifier);
		host.write(i);
		host.writeflush();
	}

	/**
	 * Method used to write an one byte key code
	 * @param i keycode
	 */
	public void write1BKeyCode(int i)
	{
		// Only an unmodified Tab uses the one-byte form, code 9.
		host.write(i);
		host.writeflush();
	}
}
