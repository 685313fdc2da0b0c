package odysseus;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import odysseus.util.LanguageManager;

/**
 * Filter of the task chooser: folders and task files (*.xml).
 */
public class OdysseusFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}// end of accept()

	@Override
	public String getDescription() {
		return LanguageManager.getInstance().readLangFile("TaskFiles");
	}// end of getDescription()
}// end of OdysseusFileFilter
