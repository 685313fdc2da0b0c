package odysseus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import odysseus.util.LanguageManager;

/**
 * Test helper: starts the program once (the solution window needs its frame) and answers the
 * program's modal dialogs from a background thread, as a user would.
 */
public class Dialogs {
	/** messages of the option panes that were answered, oldest first */
	public static final List<String> messages = new LinkedList<String>();
	/** typed into the next input dialog */
	public static volatile String input = null;
	/** chosen in the next file chooser; null cancels it */
	public static volatile File file = null;
	/** folder and filter of the last file chooser */
	public static File chooserFolder;
	public static javax.swing.filechooser.FileFilter chooserFilter;

	private static boolean started = false;
	private static boolean watching = false;

	/**
	 * Answers the dialogs from now on, without starting the program.
	 */
	public static synchronized void watch() {
		if (watching)
			return;
		watching = true;
		Thread watcher = new Thread(Dialogs::answerLoop);
		watcher.setDaemon(true);
		watcher.start();
	}

	/**
	 * Starts the program as its main method does, choosing the given task in its file chooser.
	 */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		started = true;
		watch();
		file = new File("exercises/netzwerk.xml");
		Odysseus.main(new String[0]);
		file = null;
	}

	/**
	 * Chooses a task through the program's "choose task" path.
	 */
	public static void load(String path) throws Exception {
		start();
		file = new File(path);
		SwingUtilities.invokeAndWait(() -> Odysseus.getInstance().getTask());
		file = null;
	}

	private static void answerLoop() {
		while (true) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(Dialogs::answer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void answer() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			JFileChooser chooser = find(w, JFileChooser.class);
			if (chooser != null) {
				chooserFolder = chooser.getCurrentDirectory();
				chooserFilter = chooser.getFileFilter();
				if (file == null)
					chooser.cancelSelection();
				else {
					chooser.setSelectedFile(file.getAbsoluteFile());
					chooser.approveSelection();
				}
				continue;
			}
			JOptionPane pane = find(w, JOptionPane.class);
			if (pane == null)
				continue;
			synchronized (messages) {
				messages.add(String.valueOf(pane.getMessage()));
			}
			if (pane.getWantsInput()) {
				pane.setInputValue(input);
				w.setVisible(false);
			} else
				pane.setValue(JOptionPane.OK_OPTION);
		}
	}

	/**
	 * Waits until a message has been answered and returns the newest one.
	 */
	public static String lastMessage() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			synchronized (messages) {
				if (!messages.isEmpty())
					return messages.get(messages.size() - 1);
			}
			Thread.sleep(100);
		}
		return null;
	}

	public static void clear() {
		synchronized (messages) {
			messages.clear();
		}
	}

	public static String text(String key) {
		return LanguageManager.getInstance().readLangFile(key);
	}

	/**
	 * The table of the newest solution window, which is closed afterwards.
	 */
	public static JTable solution() throws Exception {
		final JTable[] table = new JTable[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JFrame && w.isShowing() && w != Odysseus.getInstance()) {
					table[0] = find(w, JTable.class);
					w.dispose();
				}
			}
		});
		return table[0];
	}

	/**
	 * The objective value of the newest solution window, which is closed afterwards.
	 */
	public static double optimum() throws Exception {
		return Double.parseDouble((String) solution().getValueAt(0, 1));
	}

	/**
	 * The value that the solution table shows for a variable label (e.g. "x<sub>1,2</sub>").
	 */
	public static double value(JTable table, String label) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (table.getValueAt(r, 0).equals("<html>" + label + "</html>")
					|| table.getValueAt(r, 0).equals(label))
				return Double.parseDouble((String) table.getValueAt(r, 1));
		}
		throw new AssertionError("no row " + label);
	}

	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	public static <T> List<T> findAll(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				findAll(child, type, found);
		return found;
	}

	/**
	 * Clicks the button below root that shows the text of a language key.
	 */
	public static void click(Component root, String key) throws Exception {
		for (JButton b : findAll(root, JButton.class, new LinkedList<JButton>()))
			if (text(key).equals(b.getText()))
				SwingUtilities.invokeAndWait(b::doClick);
	}

	public static JLabel label(Component c, String text) {
		for (JLabel l : findAll(c, JLabel.class, new LinkedList<JLabel>()))
			if (text.equals(l.getText()))
				return l;
		return null;
	}
}
