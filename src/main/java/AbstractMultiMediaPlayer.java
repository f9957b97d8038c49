import java.awt.Component;

/**
 * A media player driven by the multimedia commands; ConnectionControl loads it by class name.
 */
public interface AbstractMultiMediaPlayer extends PvxCtlEventSubject {

	public int open(String location, String alias);

	public int close(String alias);

	public int stop(String alias);

	public int play(String alias, int ctlToFire);

	public int seek(String alias, int millis);

	public Component getPlayerFrame(String alias);

	public String getLocationOfPlayer(String alias);

	public Component getViewablePlayerComponet(String alias);

	public Component getControlPanelComponent(String alias);
}
