/*
 * Runs the whole program through its main window, using Dialogs to start it once and to answer its
 * file choosers and message boxes from a background thread. The tests check the tabs, the language
 * flags and the task chooser, that a chosen task fills the task and graph tabs, that a broken file
 * and an unknown edge node are reported, and that the texts switch language. Every test uses the
 * same window, because Dialogs.start runs the main method only on its first call. The language
 * test restores German and puts the first window back, so the other tests still find the German
 * frame.
 */
package odysseus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import org.junit.Test;

import edu.uci.ics.jung.visualization.VisualizationViewer;
import odysseus.util.LanguageManager;

public class OdysseusTest {

	@Test
	public void startOpensWindowWithTabsFlagsAndTaskChooser() throws Exception {
		// On the first call this starts the program with exercises/netzwerk.xml chosen; later
		// calls return at once.
		Dialogs.start();
		Odysseus frame = Odysseus.getInstance();
		JTabbedPane tabs = Dialogs.find(frame, JTabbedPane.class);
		assertEquals(4, tabs.getTabCount());
		assertEquals(Dialogs.text("OptimizationMatrix"), tabs.getTitleAt(3));
		// A JCheckBox is also a JToggleButton, so check boxes are filtered out; the two buttons
		// that remain are the language flags.
		assertEquals(2, Dialogs.findAll(frame, JToggleButton.class, new LinkedList<JToggleButton>()).stream()
				.filter(b -> !(b instanceof javax.swing.JCheckBox)).count());
		assertNotNull(Dialogs.findAll(frame, JButton.class, new LinkedList<JButton>()).stream()
				.filter(b -> Dialogs.text("ChooseTask").equals(b.getText())).findFirst().orElse(null));

		// Choosing a task opens the file chooser again, and Dialogs records its folder and filter
		// for the checks below.
		Dialogs.load("exercises/module.xml");
		assertEquals(new File("exercises").getCanonicalFile(), Dialogs.chooserFolder.getCanonicalFile());
		assertTrue(Dialogs.chooserFilter.accept(new File("exercises/netzwerk.xml")));
		// The images folder passes only as a directory, since the filter accepts folders and *.xml
		// names; the .dtd file is refused.
		assertTrue(Dialogs.chooserFilter.accept(new File("exercises/images")));
		assertFalse(Dialogs.chooserFilter.accept(new File("exercises/odysseus.dtd")));
	}

	@Test
	public void chosenTaskIsShownWithItsGraph() throws Exception {
		Dialogs.load("exercises/netzwerk.xml");
		Odysseus frame = Odysseus.getInstance();
		// The labels are the title and subtask names that the task panel builds from netzwerk.xml.
		assertNotNull(Dialogs.label(frame.taskViewer, "Kapazitätserweiterung im ungerichteten Netz"));
		// unnamed subtasks are lettered, a named one keeps its name
		assertNotNull(Dialogs.label(frame.taskViewer, "(a)"));
		assertNotNull(Dialogs.label(frame.taskViewer, "(b)"));
		assertNotNull(Dialogs.label(frame.taskViewer, "Zusatz"));
		assertNotNull(Dialogs.label(frame.taskViewer, "<html>Skizze des Netzes</html>"));
		// The graph tab holds a JUNG VisualizationViewer, and netzwerk.xml gives 5 nodes and 7
		// edges.
		VisualizationViewer<?, ?> vv = Dialogs.find(frame.graphViewer, VisualizationViewer.class);
		assertEquals(5, vv.getGraphLayout().getGraph().getVertexCount());
		assertEquals(7, vv.getGraphLayout().getGraph().getEdgeCount());
	}

	@Test
	public void invalidTaskAndUnknownEdgeNodeAreReported() throws Exception {
		File broken = File.createTempFile("broken", ".xml");
		// The root element FOO makes the load fail, and the program shows the TaskLoadError text.
		Files.write(broken.toPath(), "<?xml version=\"1.0\"?><FOO/>".getBytes());
		Dialogs.clear();
		Dialogs.load(broken.getPath());
		assertEquals(Dialogs.text("TaskLoadError"), Dialogs.lastMessage());

		File task = File.createTempFile("task", ".xml");
		// The temp file lies outside exercises, so the DTD reference is made absolute; edge 7 is
		// given start node 9, which the graph doesn't have.
		String xml = new String(Files.readAllBytes(new File("exercises/netzwerk.xml").toPath()), "UTF-8")
				.replace("odysseus.dtd", new File("exercises/odysseus.dtd").toURI().toString())
				.replace("<EDGE ID=\"7\" SNODE=\"2\"", "<EDGE ID=\"7\" SNODE=\"9\"")
				.replaceAll("<IMAGE.*</IMAGE>", "");
		Files.write(task.toPath(), xml.getBytes("UTF-8"));
		Dialogs.clear();
		Dialogs.load(task.getPath());
		// The report names edge 7, and only the six valid edges are kept.
		assertTrue(Dialogs.lastMessage().contains("Kante 7 "));
		assertEquals(6, Odysseus.getInstance().task.graph.getEdgeListSize());
	}

	@Test
	public void englishTextsAfterTheFlagOrStartArgument() throws Exception {
		Dialogs.start();
		Odysseus before = Odysseus.getInstance();
		try {
			// The second toggle button in the tree is taken as the English flag.
			JToggleButton en = Dialogs.findAll(Odysseus.getInstance(), JToggleButton.class,
					new LinkedList<JToggleButton>()).get(1);
			javax.swing.SwingUtilities.invokeAndWait(en::doClick);
			assertEquals("Optimize", Dialogs.text("Optimize"));
			// readLangFile hands back the same String object for a key until the next load, so
			// assertSame holds.
			assertSame(Dialogs.text("All"), Dialogs.text("All"));
			LanguageManager.getInstance().loadLanguageFile("de");
			assertEquals("Optimieren", Dialogs.text("Optimize"));

			// Calling main with "en" builds a second window, whose tabs are already in English.
			Odysseus.main(new String[] { "en" });
			JTabbedPane tabs = Dialogs.find(Odysseus.getInstance(), JTabbedPane.class);
			assertEquals("Task", tabs.getTitleAt(0));
		} finally {
			// the other tests go on with the German window
			LanguageManager.getInstance().loadLanguageFile("de");
			// Odysseus keeps its window in the private static field odysseus; the window made by
			// main is disposed, and the first one is put back in that field.
			Field instance = Odysseus.class.getDeclaredField("odysseus");
			instance.setAccessible(true);
			if (Odysseus.getInstance() != before) {
				Odysseus.getInstance().dispose();
				instance.set(null, before);
			}
		}
	}
}
