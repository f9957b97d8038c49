/**
 * The user object of a tree node: its row number, text and whether it holds other nodes.
 */
public class PvxNode {
	int row;
	String text;
	boolean folder;

	public PvxNode(int row, String text, boolean folder) {
		this.row = row;
		this.text = text;
		this.folder = folder;
	}

	public String toString() {
		return text;
	}
}
