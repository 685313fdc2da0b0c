/*
 * Builds the main window, which has a top row with a task-loading button and two language toggles,
 * and below it a tabbed pane holding four viewers. A single task object is shared: getTask lets
 * the user pick a file, loads it into that task, then passes its graph to the graph, matrix and
 * constraint viewers and its text to the task viewer. The constructor stores the frame in a static
 * field for getInstance and calls getTask once the window is visible.
 */
package odysseus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import odysseus.constraints.OdysseusConstraintViewer;
import odysseus.graph.OdysseusGraphViewer;
import odysseus.matrix.OdysseusMatrixViewer;
import odysseus.task.OdysseusAufgabe;
import odysseus.task.OdysseusTaskViewer;
import odysseus.util.LanguageManager;

/**
 * MainFrame displays the different Tabs and sets the Layout of the GUI. The Tabs have to be initialized with their
 * respective viewer objects.
 */
@SuppressWarnings("serial")
public class Odysseus extends JFrame {
//Instanzvariablen...
	public OdysseusGraphViewer graphViewer;
	public OdysseusTaskViewer taskViewer;
	public OdysseusConstraintViewer constraintViewer;
	public OdysseusMatrixViewer matrixViewer;
	public OdysseusAufgabe task;

	/**
	 * Stays null until the private constructor runs, so getInstance returns null before then.
	 */
	private static Odysseus odysseus;

	/**
	 * Sorgt für das erstellen der Oberfläche und das Anordnen der Komponenten
	 */
	public static void main(String[] s) {
		// Only "de" or "en" as the first argument loads a language; anything else is ignored.
		// Loading happens before the frame exists, so every label read in the constructor is
		// already in that language.
		if (s.length >= 1) {
			if (s[0].equals("de") || s[0].equals("en")) {
				LanguageManager.getInstance().loadLanguageFile(s[0]);
			}
		}
		new Odysseus();
	}

	private Odysseus() {
		super("Odysseus");
		// Assigned before the viewers are built, so getInstance already returns this frame while
		// they are constructed.
		odysseus = this;
		GridBagLayout gbl = new GridBagLayout();
//Grundlegende Layouteinstellungen...
		setLayout(gbl);
		try {
			// If the icon cannot be read, a message is printed and the window keeps its default
			// icon.
			setIconImage(ImageIO.read(getClass().getResource("/odysseus/odysseus64.gif")));
		} catch (IOException ioe) {
			System.out.println("Icon nicht gefunden.");
		}// end of try-catch
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(1030, 725);
		// Using the start size as the minimum stops the user from shrinking the frame below it.
		setMinimumSize(new Dimension(1030, 725));
		// Centres the frame: on a 1920×1080 screen this gives x = (1920−1030)/2 = 445 and y =
		// (1080−725)/2 = 177.
		setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width) / 2, (Toolkit
				.getDefaultToolkit().getScreenSize().height - getSize().height) / 2);

//Aufgabe initialisieren..
		task = new OdysseusAufgabe();

//Reiter definieren...
		JTabbedPane tabFrame = new JTabbedPane();
		graphViewer = new OdysseusGraphViewer();
		taskViewer = new OdysseusTaskViewer();
		constraintViewer = new OdysseusConstraintViewer();
		matrixViewer = new OdysseusMatrixViewer();
		tabFrame.add(LanguageManager.getInstance().readLangFile("Task"), taskViewer);
		tabFrame.add(LanguageManager.getInstance().readLangFile("Graph"), graphViewer);
		tabFrame.add(LanguageManager.getInstance().readLangFile("OptimizationSum"), constraintViewer);
		tabFrame.add(LanguageManager.getInstance().readLangFile("OptimizationMatrix"), matrixViewer);
		JButton neueAufgabe = new JButton(LanguageManager.getInstance().readLangFile("ChooseTask"));
		neueAufgabe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getTask();
			}// end of actionPerformed
		});
		// The German flag starts selected; the ButtonGroup below keeps only one flag selected at a
		// time.
		JToggleButton deBtn = new JToggleButton(new ImageIcon(getClass().getResource("/odysseus/de_flag.gif")), true);
		deBtn.setMargin(new Insets(2, 2, 2, 2));
		deBtn.setFocusable(false);
		deBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				LanguageManager.getInstance().loadLanguageFile("de");
			}// end of actionPerformed
		});
		JToggleButton enBtn = new JToggleButton(new ImageIcon(getClass().getResource("/odysseus/en_flag.gif")));
		enBtn.setMargin(new Insets(2, 2, 2, 2));
		enBtn.setFocusable(false);
		enBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				LanguageManager.getInstance().loadLanguageFile("en");
			}// end of actionPerformed
		});
		ButtonGroup langBtns = new ButtonGroup();
		langBtns.add(deBtn);
		langBtns.add(enBtn);
//Zusammenbauen...
		addComponent(this.getContentPane(), gbl, neueAufgabe, 0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		// Row 0: the task button gets weightx 1 and absorbs the spare width, while the two flags
		// at columns 1 and 2 keep weight 0 and stay at their preferred size.
		addComponent(this.getContentPane(), gbl, deBtn, 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0);
		addComponent(this.getContentPane(), gbl, enBtn, 2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		// The tab pane spans all three columns of row 1 and has both weights set to 1, so it takes
		// all remaining space in both directions.
		addComponent(this.getContentPane(), gbl, tabFrame, 0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		setVisible(true);
		// Prompts for a task immediately, after the frame is shown, so the dialog has a visible
		// parent.
		getTask();
	}// end of Odysseus()

	public void getTask() {
		JFileChooser chooser = null;
		try {
			// The relative path is resolved against the working directory, and the filter limits
			// which files are listed.
			chooser = new JFileChooser("./exercises");
			chooser.setFileFilter(new OdysseusFileFilter());
			chooser.setDialogTitle(LanguageManager.getInstance().readLangFile("LoadTask"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		int returnVal = chooser.showOpenDialog(this);
		// Only an approved choice loads a file; on cancel the task keeps its previous contents.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				task.loadFromDisk(chooser.getSelectedFile().getPath());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("TaskLoadError"),
						"Odysseus", JOptionPane.ERROR_MESSAGE);
			}
		}// end of if
		// The viewers are refreshed in every case, including cancel and failed loads, so they
		// always show what the task currently holds.
		graphViewer.refreshGraph(task.graph);
		matrixViewer.setGraph(task.graph);
		constraintViewer.setGraph(task.graph);
		taskViewer.init(task.getTask());
	}// end of getTask()

	private void addComponent(Container cont, GridBagLayout gbl, Component c, int x, int y, int width, int height,
			double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = fill;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
		gbc.insets = insets;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		// The constraints are registered with the layout before the component is added, so it is
		// placed at the given cell.
		gbl.setConstraints(c, gbc);
		cont.add(c);
	}// end of addComponent()

	public static Odysseus getInstance() {
		return odysseus;
	}// end of getInstance()
}// end of Odysseus
