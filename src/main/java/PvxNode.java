/**
 * The user object of a tree node: its level (1 is the top), its text and whether it is shown
 * expanded.
 */
public class PvxNode {
	int level;
	String text;
	boolean expanded;

	public PvxNode(int level, String text, boolean expanded) {
		this.level = level;
		this.text = text;
		this.expanded = expanded;
	}

	public String toString() {
		return text;
	}
}
