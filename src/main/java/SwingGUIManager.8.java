import java.awt.datatransfer.ClipboardOwner;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class SwingGUIManager extends PvxGUIManager implements ClipboardOwner {

    public java.awt.Image getSysImage(String key) {
        // Get a system icon and return as Image
        java.awt.Image image = null;
        String iconName = "";
        // A key like "stop=err.png" loads err.png and installs it as the stop icon; an '=' at
        // index 0 does not count as a separator.
        int keyLoc = key.indexOf('=');
        if (keyLoc > 0) {
            // indicates a filename was given (name=filename)
            String fileName = key.substring(keyLoc + 1);
            key = key.substring(0, keyLoc);
                // get image from file
            ImageIcon icon = new ImageIcon(pvxHost.uniGetImage(fileName, false));
                // set system icon to image
            if (key.equals("stop"))
                iconName = "OptionPane.errorIcon";
            else if (key.equals("question"))
                iconName = "OptionPane.questionIcon";
            else if (key.equals("exclamation"))
                iconName = "OptionPane.warningIcon";
            else if (key.equals("info"))
                iconName = "OptionPane.informationIcon";
            // Registering with UIManager makes later option panes show this icon instead of the
            // default.
            UIManager.put(iconName, icon);
            image = icon.getImage();
        }
        else {
             if (key.equals("stop"))
                iconName = "Error.gif";
            else if (key.equals("question"))
                iconName = "Question.gif";
            else if (key.equals("exclamation"))
                iconName = "Warn.gif";
            else if (key.equals("info"))
                iconName = "Inform.gif";

            // An unrecognised key leaves iconName empty, so null is returned.
            if (iconName.length() > 0)
                image = new ImageIcon(UIManager.getLookAndFeel().getClass().getResource("icons/" + iconName)).getImage();
        }
        return image;
    }
}
