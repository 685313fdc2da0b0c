/*
 * Tests the matrix form of the optimiser, with the module exercise loaded: the viewer's cost
 * vector c, variable vector x, matrix A and right-hand side b, each made of suggest fields. Cells
 * are reached by reflection through the viewer's private part fields and their textArea lists,
 * then filled on the event thread before Optimize, Save, Reset or Load is clicked. Further tests
 * build OdysseusVector and OdysseusMatrix on their own, with a listener that does nothing. They
 * check how these resize to keep one spare field and how they mark invalid entries.
 */
package odysseus.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Before;
import org.junit.Test;

import extern.JSuggestField;
import odysseus.Dialogs;
import odysseus.Odysseus;
import odysseus.graph.OdysseusGraph;

public class OdysseusMatrixViewerTest {
	private OdysseusMatrixViewer viewer;
	private OdysseusGraph graph;

	@Before
	public void loadTask() throws Exception {
		Dialogs.load("exercises/module.xml");
		viewer = Odysseus.getInstance().matrixViewer;
		graph = Odysseus.getInstance().task.graph;
		Dialogs.clear();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * For the matrix, textArea is a list of rows that each hold a list of cells. For a vector it
	 * is one flat list, so col is ignored.
	 */
	private JSuggestField cell(String part, int row, int col) throws Exception {
		Object o = field(viewer, part);
		List<?> rows = field(o, "textArea");
		return (JSuggestField) (o instanceof OdysseusMatrix ? ((List<?>) rows.get(row)).get(col) : rows.get(row));
	}

	/**
	 * Types into the cells one after the other, as the fields grow.
	 */
	private void type(String part, String... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			// A is filled row by row, three cells to a row: the sixth value, index 5, lands at row
			// 1, column 2. Vectors take one value per row. Each cell is fetched again for every
			// value.
			int row = part.equals("AMatrix") ? i / 3 : i, col = i % 3;
			JSuggestField f = cell(part, row, part.equals("AMatrix") ? col : 0);
			String value = values[i];
			SwingUtilities.invokeAndWait(() -> f.setText(value));
		}
	}

	private void enterProblem(String relation) throws Exception {
		// min x11 + 2 x12 + 3 y31 with x11 + x12 = h_1 (25) and -x11 + M_1 y31 = c_3 (0)
		type("xVector", "x_1,1", "x_1,2", "y_3,1" + relation);
		type("cVector", "1", "2", "3");
		type("AMatrix", "1", "1", "", "-1", "0", "M_1");
		type("bVector", "h_1", "c_3");
		// The second combo box holds the relation, which is set to EQ here.
		JComboBox<?> relationBox = Dialogs.findAll(viewer, JComboBox.class, new LinkedList<JComboBox>()).get(1);
		SwingUtilities.invokeAndWait(() -> relationBox.setSelectedItem(OdysseusMatrixViewer.EQ));
	}

	@Test
	public void optimizeSolvesTheMatrixIntoTheGraph() throws Exception {
		enterProblem(":i");
		// one spare row and column beyond the filled part
		assertEquals(3, ((OdysseusMatrix) field(viewer, "AMatrix")).getDimWidth());
		assertEquals(2, ((OdysseusMatrix) field(viewer, "AMatrix")).getDimHeight());
		Dialogs.click(viewer, "Optimize");
		JTable solution = Dialogs.solution();
		// y31 integer: 2 modules of size 10 carry x11 = 20
		assertEquals(36.0, Double.parseDouble((String) solution.getValueAt(0, 1)), 1e-9);
		assertEquals(20.0, graph.getDemand(1).getCandidate(1).getFlow(), 1e-9);
		assertEquals(5.0, graph.getDemand(1).getCandidate(2).getFlow(), 1e-9);
		assertEquals(20.0, graph.getEdge(3).getAddedCapacity(), 1e-9);
		assertEquals(20.0, graph.getEdge(3).getFlow(), 1e-9);

		// Without :i, y31 is real, so x11=25 and y31=2.5 give 25 + 3×2.5 = 32.5.
		type("xVector", "x_1,1", "x_1,2", "y_3,1");
		Dialogs.click(viewer, "Optimize");
		assertEquals(32.5, Dialogs.optimum(), 1e-9);

		type("AMatrix", "1", "foo");
		// foo in row 0, column 1 is neither a number nor a suggested name, so the cell turns light
		// red and Optimize reports MatrixAInvalid.
		assertEquals(new Color(255, 230, 230), cell("AMatrix", 0, 1).getBackground());
		Dialogs.click(viewer, "Optimize");
		assertEquals(Dialogs.text("MatrixAInvalid"), Dialogs.lastMessage());
	}

	@Test
	public void saveResetAndLoad() throws Exception {
		enterProblem(":b");
		File file = File.createTempFile("problem", ".omtx");
		Dialogs.file = file;
		Dialogs.click(viewer, "Save");
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// COMPERATOR is expected to be 3 after EQ was selected, followed by A's width and height.
		assertTrue(saved.contains("COMPERATOR=\"3\" DIMX=\"3\" DIMY=\"2\""));
		// FIELD rows and columns count from 0, so M_1 sits at row 1, column 2.
		assertTrue(saved.contains("<FIELD ROW=\"1\" COL=\"2\" VALUE=\"M_1\" />"));

		Dialogs.click(viewer, "Reset");
		assertEquals("", cell("xVector", 0, 0).getText());
		// Reset leaves A with a single row.
		assertEquals(1, ((OdysseusMatrix) field(viewer, "AMatrix")).getDimHeight());
		Dialogs.click(viewer, "Load");
		Dialogs.file = null;
		// The :b suffix is saved and loaded as part of the variable's text.
		assertEquals("y_3,1:b", cell("xVector", 2, 0).getText());
		assertEquals("M_1", cell("AMatrix", 1, 2).getText());
		assertEquals("c_3", cell("bVector", 1, 0).getText());
		assertEquals(OdysseusMatrixViewer.EQ, Dialogs.findAll(viewer, JComboBox.class, new LinkedList<JComboBox>())
				.get(1).getSelectedItem());
	}

	@Test
	public void helpShowsThePartUnderTheMouse() throws Exception {
		JLabel help = field(viewer, "helperLabel");
		// Each part is paired with the help key expected once the mouse enters it. The event is
		// dispatched straight to the component on the event thread.
		String[][] parts = { { "AMatrix", "MatrixAMatrixHelp" }, { "bVector", "MatrixbVectorHelp" },
				{ "cVector", "MatrixcVectorHelp" }, { "xVector", "MatrixxVectorHelp" },
				{ "topPanel", "MatrixToppanelHelp" }, { "mainPanel", "MatrixGeneralHelp" } };
		for (String[] part : parts) {
			JComponent c = field(viewer, part[0]);
			SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
					new MouseEvent(c, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
			assertEquals(Dialogs.text(part[1]), help.getText());
		}
	}

	@Test
	public void suggestionsComeFromTheGraph() throws Exception {
		Vector<String> constants = field(field(viewer, "bVector"), "suggestions");
		Vector<String> variables = field(field(viewer, "xVector"), "suggestions");
		// The suggestions for b begin with graph constants such as h_1, c_1 and xi_1, and end with
		// M_1 and M_2.
		assertEquals(List.of("h_1", "h_2", "c_1", "xi_1"), constants.subList(0, 4));
		assertEquals(List.of("M_1", "M_2"), constants.subList(constants.size() - 2, constants.size()));
		// The x suggestions list x_{d,p} first and then y_{e,m}, 15 entries in all for the module
		// exercise.
		assertEquals(List.of("x_1,1", "x_1,2", "x_1,3", "x_2,1", "x_2,2", "y_1,1", "y_1,2"), variables.subList(0, 7));
		assertEquals(15, variables.size());

		// After the network exercise is loaded, y carries one index, and no M constant is offered
		// for c.
		Dialogs.load("exercises/netzwerk.xml");
		variables = field(field(viewer, "xVector"), "suggestions");
		assertTrue(variables.contains("y_7"));
		assertFalse(variables.contains("y_7,1"));
		assertFalse(((Vector<String>) field(field(viewer, "cVector"), "suggestions")).contains("M_1"));
	}

	/**
	 * A listener that ignores every change, used for vectors and matrices built outside a viewer.
	 */
	private static final DocumentListener NONE = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
		}

		public void removeUpdate(DocumentEvent e) {
		}

		public void changedUpdate(DocumentEvent e) {
		}
	};

	@Test
	public void vectorKeepsOneSpareFieldAndMarksInvalidEntries() throws Exception {
		OdysseusVector v = new OdysseusVector(NONE);
		v.set(new String[] { "1", "abc", "", "", "" });
		// From five fields with two filled, correctSize(1) is expected to leave the filled two
		// plus a spare, so getDim()+1 is 3.
		v.correctSize(1);
		assertEquals(3, v.getDim() + 1);
		v.checkFields(2);
		// abc is not a number, so the vector is invalid and field 1 turns light red.
		assertFalse(v.isValidVector());
		assertEquals(new Color(255, 230, 230), ((JSuggestField) v.getComponent(1)).getBackground());
		v.set(new String[] { "1", "2" });
		v.correctSize(1);
		assertEquals(2, v.getDim());
		// grows to the minimum in one call
		v.set(new String[] { "" });
		// The argument acts as a lower limit: from one empty field, correctSize(5) is expected to
		// reach getDim 4 in a single call.
		v.correctSize(5);
		assertEquals(4, v.getDim());

		// x takes variable names with an optional :i or :b, and no numbers
		v.setAllowNumbers(false);
		// With numbers refused, names with or without :b pass.
		v.set(new String[] { "x_1,2:b", "y3", "" });
		v.checkFields(2);
		assertTrue(v.isValidVector());
		// The number 3 fails until it is among the suggestions.
		v.set(new String[] { "3", "" });
		v.checkFields(1);
		assertFalse(v.isValidVector());
		v.setSuggestions(new Vector<String>(List.of("3")));
		v.checkFields(1);
		assertTrue(v.isValidVector());
	}

	@Test
	public void matrixGrowsAndShrinksToOneSpareRowAndColumn() throws Exception {
		OdysseusMatrix m = new OdysseusMatrix(NONE);
		m.set(new String[][] { { "1", "2", "", "" }, { "", "x", "", "" }, { "", "", "", "" }, { "", "", "", "" } });
		// A 4×4 grid with a 2×2 filled corner shrinks to width and height 2.
		m.correctSize(1, 1);
		assertEquals(2, m.getDimWidth());
		assertEquals(2, m.getDimHeight());
		m.checkFields(2, 2);
		// x is not a number, so the matrix is invalid while the number cell at 0,0 stays white.
		// Once x is suggested, the matrix passes.
		assertFalse(m.isValidMatrix());
		assertEquals(Color.WHITE, ((JSuggestField) ((List<?>) ((List<?>) field(m, "textArea")).get(0)).get(0))
				.getBackground());
		m.setSuggestions(new Vector<String>(List.of("x")));
		m.checkFields(2, 2);
		assertTrue(m.isValidMatrix());

		m.set(new String[][] { { "1", "2" }, { "3", "4" } });
		m.correctSize(1, 1);
		assertEquals(2, m.getDimWidth());
		assertEquals(2, m.getDimHeight());
		// A full 2×2 keeps a spare row and column: 3×3 = 9 components, while the dimensions stay
		// 2.
		assertEquals(9, m.getComponentCount());

		// grows to the minimum in one call
		m.set(new String[][] { { "" } });
		// From one empty cell, correctSize(4, 5) is expected to give width 3 and height 4.
		m.correctSize(4, 5);
		assertEquals(3, m.getDimWidth());
		assertEquals(4, m.getDimHeight());
	}
}
