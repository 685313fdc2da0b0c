package odysseus.graph;

import javax.swing.JOptionPane;

import odysseus.util.LanguageManager;

/**
 * Help dialog of the graph tab; the text comes from the language file.
 */
public class OdysseusGraphHelper {

    public static void showHelp() {
        JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("GraphHelpText"),
                LanguageManager.getInstance().readLangFile("Help"), JOptionPane.INFORMATION_MESSAGE);
    }
}
