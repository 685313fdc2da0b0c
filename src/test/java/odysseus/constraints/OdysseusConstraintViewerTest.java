/*
 * Drives the constraint viewer of the running application, with the network exercise loaded before
 * each test. The helpers put LaTeX text into the private objective row and constraint row by
 * reflection, on the event thread. The tests then click Optimize, Save, Load or Help through
 * Dialogs and check the solution table, the recorded messages and the graph. Variable types and
 * bounds are changed through the variable manager, which is found inside the viewer's component
 * tree.
 */
package odysseus.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import dragmath.tree.MathObject;
import net.iharder.Base64;
import odysseus.Dialogs;
import odysseus.Odysseus;
import odysseus.graph.OdysseusGraph;

public class OdysseusConstraintViewerTest {
	private OdysseusConstraintViewer viewer;
	private OdysseusGraph graph;

	@Before
	public void loadTask() throws Exception {
		// The viewer and the task's graph are read from the singleton only after the exercise is
		// loaded, so each test works on what that load leaves behind.
		Dialogs.load("exercises/netzwerk.xml");
		viewer = Odysseus.getInstance().constraintViewer;
		graph = Odysseus.getInstance().task.graph;
		Dialogs.clear();
	}

	/**
	 * Reads a private OdysseusSumme field of the viewer by name: Sum holds the constraints and
	 * ZielFunktion the objective. A wrong name or an access failure is rethrown as an unchecked
	 * IllegalStateException, so lambdas passed to invokeAndWait can call this helper, since a
	 * Runnable may not throw checked exceptions.
	 */
	static OdysseusSumme row(OdysseusConstraintViewer viewer, String name) {
		try {
			Field f = OdysseusConstraintViewer.class.getDeclaredField(name);
			f.setAccessible(true);
			return (OdysseusSumme) f.get(viewer);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Fills the objective and the constraint rows as a load does.
	 */
	static void enter(OdysseusConstraintViewer viewer, String objective, String... constraints) throws Exception {
		LinkedList<MathObject> obj = new LinkedList<MathObject>();
		// A null objective leaves the list empty, which is how the tests clear the objective row.
		if (objective != null)
			obj.add(new MathObject(objective));
		LinkedList<MathObject> rows = new LinkedList<MathObject>();
		for (String c : constraints)
			rows.add(new MathObject(c));
		// Both rows are set in one task on the event thread, constraints first. invokeAndWait
		// blocks until that task has run, so the next assertion sees the new rows.
		SwingUtilities.invokeAndWait(() -> {
			row(viewer, "Sum").setSumme(rows);
			row(viewer, "ZielFunktion").setSumme(obj);
		});
	}

	/**
	 * Looks a variable up by its base name, such as x for x_{1} and x_{2}. A missing name fails
	 * the test with an AssertionError instead of returning null.
	 */
	private OdysseusVariable variable(String name) throws Exception {
		for (OdysseusVariable v : varManager().getVariables())
			if (v.getName().equals(name))
				return v;
		throw new AssertionError("no variable " + name);
	}

	/**
	 * Looked up anew on each call rather than kept in a field.
	 */
	private OdysseusVariableManager varManager() {
		return Dialogs.find(viewer, OdysseusVariableManager.class);
	}

	private OdysseusSumme objectiveRow() {
		return row(viewer, "ZielFunktion");
	}

	@Test
	public void optimizeSolvesTheNetworkTaskIntoTheGraph() throws Exception {
		// The objective and rows use the LaTeX form the row editor reads: \sum with a lower bound
		// such as {e}={1}, an upper bound such as E, indices in braces and \times for products.
		String cost = "\\sum_{{e}={1}}^{E}\\left(\\xi_{e}\\times y_{e}\\right)";
		String demands = "\\prod_{{d}={1}}^{D}\\sum_{{p}={1}}^{P_{d}}\\left(x_{d,p}\\right)=h_{d}";
		String load = "\\prod_{{e}={1}}^{E}\\sum_{{d}={1}}^{D}\\left(\\sum_{{p}={1}}^{P_{d}}\\left(\\delta_{e,d,p}\\times x_{d,p}\\right)\\right)";
		enter(viewer, cost, demands, load + "\\le c_{e}+y_{e}");
		// Of all the symbols in these rows, only x and y are expected to become variables.
		assertEquals(2, varManager().getVariables().size());
		Dialogs.click(viewer, "Optimize");
		JTable solution = Dialogs.solution();
		// Row 0 of the solution table holds the optimum as a string in column 1, and 14 is the
		// expected minimum for this exercise.
		assertEquals(14.0, Double.parseDouble((String) solution.getValueAt(0, 1)), 1e-9);
		// Solution rows are labelled in HTML, so x_{1,1} is found as x<sub>1,1</sub>.
		assertEquals(5.0, Dialogs.value(solution, "x<sub>1,1</sub>"), 1e-9);
		// the values are in the graph: candidate flows, edge flows, added capacities
		assertEquals(5.0, graph.getDemand(1).getCandidate(1).getFlow(), 1e-9);
		assertEquals(3.0, graph.getDemand(3).getCandidate(1).getFlow(), 1e-9);
		assertEquals(5.0, graph.getEdge(1).getFlow(), 1e-9);
		assertEquals(3.0, graph.getEdge(3).getAddedCapacity(), 1e-9);

		// the capacity rows written as the load less the capacities
		enter(viewer, cost, demands, load + "-c_{e}-y_{e}\\le 0");
		Dialogs.click(viewer, "Optimize");
		assertEquals(14.0, Dialogs.optimum(), 1e-9);
	}

	@Test
	public void variableTypesAndBoundsChangeTheSolution() throws Exception {
		// {0, 1} must stay integer: [0, 1] alone would give 1.75
		enter(viewer, "x_{1}+x_{2}", "x_{1}+2x_{2}\\le 2.5");
		SwingUtilities.invokeAndWait(() -> objectiveRow().setMinMax("max"));
		// Maximising x1+x2 under x1+2x2<=2.5 gives three results. Real x1=2.5 gives 2.5. Integer
		// x1=2 gives 2. For {0,1}, both at 1 would need 3 > 2.5, so one of them at 1 gives 1.
		double[] expected = { 2.5, 2, 1 };
		String[] types = { OdysseusVariable.REALSTR, OdysseusVariable.INTSTR, OdysseusVariable.BINARYSTR };
		for (int i = 0; i < 3; i++) {
			variable("x").getTypeBox().setSelectedItem(types[i]);
			Dialogs.click(viewer, "Optimize");
			// The type string is passed as the failure message, so a failing round names the type
			// it used.
			assertEquals(types[i], expected[i], Dialogs.optimum(), 1e-9);
		}

		// x keeps its type {0, 1} from the rows before
		enter(viewer, "x_{1}", "x_{1}+5\\ge 0");
		// Type code 1 is what the last BINARYSTR selection left on x.
		assertEquals(1, variable("x").getType());
		variable("x").setType(0);
		SwingUtilities.invokeAndWait(() -> objectiveRow().setMinMax("min"));
		// Minimising x1 under x1+5>=0 with x still bounded stops at 0.
		Dialogs.click(viewer, "Optimize");
		assertEquals(0.0, Dialogs.optimum(), 1e-9);
		// With the bound box cleared, x1 may go negative, and the row x1>=-5 gives -5.
		variable("x").getBoundedBox().setSelected(false);
		Dialogs.click(viewer, "Optimize");
		assertEquals(-5.0, Dialogs.optimum(), 1e-9);
	}

	@Test
	public void optimizeReadsMinusSignsAndFactorsBeforeSums() throws Exception {
		String sum = "\\sum_{{i}={1}}^{2}\\left(x_{i}\\right)";
		// Maximising x1+x2 with x2<=x1+1 and x1<=2 gives x1=2, x2=3 and an optimum of 5.
		enter(viewer, "x_{1}+x_{2}", "-x_{1}+x_{2}\\le 1", "x_{1}\\le 2");
		SwingUtilities.invokeAndWait(() -> objectiveRow().setMinMax("max"));
		Dialogs.click(viewer, "Optimize");
		JTable solution = Dialogs.solution();
		// the objective, x1 and x2: no unnamed variable
		assertEquals(3, solution.getRowCount());
		assertEquals(5.0, Double.parseDouble((String) solution.getValueAt(0, 1)), 1e-9);
		assertEquals(3.0, Dialogs.value(solution, "x<sub>2</sub>"), 1e-9);

		// The same problem negated and reshaped. Minimise -(x1+x2), where x1-x2>=-1 equals
		// -x1+x2<=1 and 2 times the sum <=6 caps x1+x2 at 3, so the optimum is -3.
		enter(viewer, "-" + sum, "x_{1}-x_{2}\\ge -1", "2\\times" + sum + "\\le 6");
		SwingUtilities.invokeAndWait(() -> objectiveRow().setMinMax("min"));
		Dialogs.click(viewer, "Optimize");
		assertEquals(-3.0, Dialogs.optimum(), 1e-9);
	}

	@Test
	public void missingObjectiveRelationOrSolutionIsReported() throws Exception {
		// With no objective, Optimize is expected to end with NoObjectiveError.
		enter(viewer, null, "x_{1}\\le 3");
		Dialogs.click(viewer, "Optimize");
		assertEquals(Dialogs.text("NoObjectiveError"), Dialogs.lastMessage());

		Dialogs.clear();
		// The second constraint row has no relation symbol. The test expects MissingRelationSymbol
		// among the messages and still fetches the solution afterwards.
		enter(viewer, "x_{1}", "x_{1}+x_{2}");
		Dialogs.click(viewer, "Optimize");
		assertTrue(Dialogs.messages.contains(Dialogs.text("MissingRelationSymbol")));
		Dialogs.solution();

		Dialogs.clear();
		// x1>=5 and x1<=3 cannot both hold, so NoSolutionError is expected.
		enter(viewer, "x_{1}", "x_{1}\\ge 5", "x_{1}\\le 3");
		Dialogs.click(viewer, "Optimize");
		assertEquals(Dialogs.text("NoSolutionError"), Dialogs.lastMessage());
	}

	@Test
	public void saveAndLoadTheProblemAndHelp() throws Exception {
		enter(viewer, "x_{1}+y_{2}", "x_{1}\\le 3", "y_{2}\\le 4");
		SwingUtilities.invokeAndWait(() -> objectiveRow().setMinMax("max"));
		variable("x").getTypeBox().setSelectedItem(OdysseusVariable.INTSTR);
		variable("y").getBoundedBox().setSelected(false);
		File file = File.createTempFile("problem", ".osum");
		Dialogs.file = file;
		Dialogs.click(viewer, "Save");
		// x was set to INTSTR before saving, and the file is expected to record it as DOMAIN="2".
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<VARIABLE NAME=\"x\" DOMAIN=\"2\""));

		// Clearing both rows and switching back to min empties the manager, so everything checked
		// after Load must come from the file.
		enter(viewer, null);
		SwingUtilities.invokeAndWait(() -> objectiveRow().setMinMax("min"));
		assertTrue(varManager().getVariables().isEmpty());
		Dialogs.click(viewer, "Load");
		Dialogs.file = null;
		assertEquals("max", objectiveRow().getMinMaxChoice());
		assertEquals("x_{1}+y_{2}", objectiveRow().getAusdruck(0));
		// Constraint rows are indexed from 0, so index 1 is the second row.
		assertEquals("y_{2}\\le 4", row(viewer, "Sum").getAusdruck(1));
		assertEquals(2, variable("x").getType());
		assertFalse(variable("y").isBounded());
		assertTrue(variable("x").isBounded());

		// a saved object of another class is not read
		Files.write(file.toPath(), ("<SUMPROBLEM TARGET=\"min\"><OBJECTIVE>" + Base64.encodeObject(1)
				+ "</OBJECTIVE></SUMPROBLEM>").getBytes("UTF-8"));
		Dialogs.file = file;
		Dialogs.clear();
		Dialogs.click(viewer, "Load");
		Dialogs.file = null;
		// The failed load reports LoadError and leaves the objective text from the earlier load in
		// place.
		assertEquals(Dialogs.text("LoadError"), Dialogs.lastMessage());
		assertEquals("x_{1}+y_{2}", objectiveRow().getAusdruck(0));

		Dialogs.click(viewer, "Help");
		assertEquals(Dialogs.text("ConstraintHelpText"), Dialogs.lastMessage());
	}
}
