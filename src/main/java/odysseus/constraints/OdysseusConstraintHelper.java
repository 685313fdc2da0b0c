package odysseus.constraints;

import javax.swing.JOptionPane;

import odysseus.util.LanguageManager;

/**
 * Hilfedialog des Summen-Reiters; der Text steht in der Sprachdatei.
 */
public class OdysseusConstraintHelper
{
    public static void showHelp()
    {
        JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("ConstraintHelpText"),
                LanguageManager.getInstance().readLangFile("Help"), JOptionPane.INFORMATION_MESSAGE);
    }
}
