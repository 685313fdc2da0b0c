/*
 * Shows modal Swing file choosers for loading and saving. Each chooser starts in ./exercises,
 * lists only directories and files with one extension, and takes its title from LanguageManager.
 * Each method returns the chosen path, or null when the user cancels or a step fails. Saving also
 * adds the extension when it is missing and asks before returning a file that already exists.
 */
package odysseus.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FileDialog {

	/**
	 * Returns null in three cases: the chooser setup throws, the user does not approve, or the
	 * selected path cannot be read.
	 */
	public static String selectLoadFile(final String ext, final String desc) {
		JFileChooser fileChooser = null;
		
		try {
			fileChooser = new JFileChooser("./exercises");
			fileChooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					// Matches only when ext is lowercase. For example, "model.LP" with ext "lp"
					// gives i=5 and the suffix "LP", which lowercases to a match. The bounds check
					// rejects names such as ".lp" (dot at index 0) and "model." (trailing dot).
					if (f != null) {
						if (f.isDirectory())
							return true;
						String filename = f.getName();
						int i = filename.lastIndexOf('.');
						if (i > 0 && i < filename.length() - 1)
							if (filename.substring(i + 1).toLowerCase().equals(ext))
								return true;
					}
					return false;
				}
				public String getDescription() {
					return desc;
				}
			});
			// Any exception from the chooser or language lookup above is printed, and the method
			// returns null before any dialog opens.
			fileChooser.setDialogTitle(LanguageManager.getInstance().readLangFile("Load"));
		} catch(Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
 
		// A null parent centres the dialog on the screen, and the call blocks until the dialog is
		// closed.
		int returnVal = fileChooser.showOpenDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{		
			try { return fileChooser.getSelectedFile().getPath(); }	
			catch(Exception ex) { JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("LoadError"),"Odysseus",JOptionPane.ERROR_MESSAGE); return null; }
		}
		else
			return null;
	}
	
	/**
	 * Same filter and setup as selectLoadFile. The returned path always ends with "."+ext.
	 */
	public static String selectSaveFile(final String ext, final String desc) {
		JFileChooser fileChooser = null;
		try {
			fileChooser = new JFileChooser("./exercises");
			fileChooser.setFileFilter(new FileFilter() {
				
				@Override
				public boolean accept(File f) {
					if (f != null) {
						if (f.isDirectory())
							return true;
						String filename = f.getName();
						int i = filename.lastIndexOf('.');
						if (i > 0 && i < filename.length() - 1)
							if (filename.substring(i + 1).toLowerCase().equals(ext))
								return true;
					}
					return false;
				}
				public String getDescription() {
					return desc;
				}
			});
			fileChooser.setDialogTitle(LanguageManager.getInstance().readLangFile("Save"));
		} catch(Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
		
 
		int returnVal = fileChooser.showSaveDialog(null);

		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{		
			try {
				String file = fileChooser.getSelectedFile().getPath();
				
				// append the extension first so the overwrite check sees the real target file
				if (!file.endsWith("."+ext))
					file += "."+ext;
				
				// For example, "plan" with ext "lp" becomes "plan.lp". If that file exists, any
				// answer but Yes, including closing the prompt, returns null.
				if(new File(file).exists()) {
					int ret = JOptionPane.showConfirmDialog(null,LanguageManager.getInstance().readLangFile("Override"), LanguageManager.getInstance().readLangFile("Save"), JOptionPane.YES_NO_OPTION);
					if (ret != JOptionPane.YES_OPTION)
						return null;
				}
				
				return file; 
			} catch(Exception ex) { JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("SaveError"),"Odysseus",JOptionPane.ERROR_MESSAGE); return null; }
		}
		else
			return null;

	}
}
