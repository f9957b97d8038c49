import javax.swing.JComponent;

/**
 * The surface that printed output is laid out on.
 */
public class PrintPlane extends JComponent {
}
