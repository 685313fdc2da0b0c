/*
 * Checks how the constraint tab turns the editor's LaTeX rows into input for the solver.
 * FormatWandler rewrites a row into the program's own syntax. cloneConstraint expands sums and
 * for-alls with the constants of the loaded graph, which can give several rows, and convert splits
 * each row into a left side, a relation code and a right side. OdysseusConstraint and
 * OdysseusObjective then sum the coefficients for each variable. Most tests build a viewer on a
 * task read straight from disk; only the tests that need message boxes or the solution window go
 * through Dialogs first.
 */
package odysseus.constraints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

import odysseus.Dialogs;
import odysseus.task.OdysseusAufgabe;

public class OdysseusConstraintRulesTest {

	/**
	 * The viewer gets only the graph of the task, which supplies the constants such as E, D, h, c,
	 * xi and delta; for netzwerk.xml, E is 7.
	 */
	private static OdysseusConstraintViewer viewer(String exercise) throws Exception {
		OdysseusAufgabe task = new OdysseusAufgabe();
		task.loadFromDisk("exercises/" + exercise);
		OdysseusConstraintViewer viewer = new OdysseusConstraintViewer();
		viewer.setGraph(task.graph);
		return viewer;
	}

	/**
	 * What the Optimize button makes of one row: [lhs, relation, rhs] per generated constraint.
	 */
	private static List<String> rows(OdysseusConstraintViewer viewer, String row) {
		List<String> out = new LinkedList<String>();
		// Relation codes, as the expected rows show: 1 for \le, 2 for \ge, 3 for =.
		for (String c : viewer.cloneConstraint(viewer.FormatWandler(row)))
			out.add(Arrays.toString(viewer.convert(c, true)));
		return out;
	}

	/**
	 * With false, convert treats the row as an objective, so no relation is allowed; only the left
	 * side of the first expanded row is used.
	 */
	private static String objective(OdysseusConstraintViewer viewer, String row) {
		return viewer.convert(viewer.cloneConstraint(viewer.FormatWandler(row)).get(0), false)[0];
	}

	@Test
	public void formatWandlerReadsTheEditorsLatex() throws Exception {
		OdysseusConstraintViewer viewer = viewer("netzwerk.xml");
		// FormatWandler writes indices in brackets and turns an implicit product into *; \le
		// becomes <== and = becomes ==.
		assertEquals("x[1]+x[2]<== 4", viewer.FormatWandler("x_{1}+x_{2}\\le 4"));
		assertEquals("3*x[1]-x[2,p]>== 2.5*y[1]", viewer.FormatWandler("3x_{1}-x_{2,p}\\ge 2.5y_{1}"));
		assertEquals("x[1]==2", viewer.FormatWandler("x_{1}=2"));
		// A sum head becomes the marker SummenAnfange plus the rest of its head, \left and \right
		// become parentheses, and \times becomes *.
		assertEquals("SummenAnfange}={1}}^{E}(\\xi[e]* y[e])",
				viewer.FormatWandler("\\sum_{{e}={1}}^{E}\\left(\\xi_{e}\\times y_{e}\\right)"));
	}

	@Test
	public void sumsAndForAllsExpandWithTheGraphsConstants() throws Exception {
		OdysseusConstraintViewer viewer = viewer("netzwerk.xml");
		// the whole sum, not cut at its last "+"
		assertEquals("x[1]+y[1]+x[2]+y[2]", objective(viewer, "\\sum_{{i}={1}}^{2}\\left(x_{i}+y_{i}\\right)"));
		// Each xi_e is replaced by its value from netzwerk.xml, written after the variable, e.g.
		// y[6]*3.0.
		assertEquals("y[1]*2.0+y[2]*2.0+y[3]*1.0+y[4]*1.0+y[5]*1.0+y[6]*3.0+y[7]*3.0",
				objective(viewer, "\\sum_{{e}={1}}^{E}\\left(\\xi_{e}\\times y_{e}\\right)"));
		// One row per demand d=1..3, each with h_d on the right (8, 4, 3); demand 3 has a single
		// path.
		assertEquals(List.of("[x[1,1]+x[1,2], 3, 8.0]", "[x[2,1]+x[2,2], 3, 4.0]", "[x[3,1], 3, 3.0]"),
				rows(viewer, "\\prod_{{d}={1}}^{D}\\sum_{{p}={1}}^{P_{d}}\\left(x_{d,p}\\right)=h_{d}"));
		List<String> capacity = rows(viewer, "\\prod_{{e}={1}}^{E}\\sum_{{d}={1}}^{D}\\left(\\sum_{{p}={1}}^{P_{d}}"
				+ "\\left(\\delta_{e,d,p}\\times x_{d,p}\\right)\\right)\\le c_{e}+y_{e}");
		// One row per edge (E=7). The row for edge 4 keeps the 0/1 delta factors even where they
		// are zero, and c_4=3.0 stands before y[4].
		assertEquals(7, capacity.size());
		assertEquals("[x[1,1]*0+x[1,2]*1+x[2,1]*1+x[2,2]*0+x[3,1]*1, 1, y[4]+3.0]", capacity.get(3));
		// Terms on the right stay there, and a factor written before a variable moves behind it:
		// 2x_{1} becomes x[1]*2.
		assertEquals(List.of("[x[1]*2+x[2], 2, -x[2]+3]"), rows(viewer, "2x_{1}+x_{2}\\ge 3-x_{2}"));
		// a size or an index variable at the start or the end of an expression
		assertEquals(List.of("[x[1], 1, 7]"), rows(viewer, "x_{1}\\le E"));
		assertEquals(List.of("[7, 2, x[1]]"), rows(viewer, "E\\ge x_{1}"));
		// The running variable i inside the sum is replaced by its value, giving x[1]*1 and
		// x[2]*2.
		assertEquals("x[1]*1+x[2]*2", objective(viewer, "\\sum_{{i}={1}}^{2}\\left(x_{i}\\times i\\right)"));

		OdysseusConstraintViewer modules = viewer("module.xml");
		// module.xml has two modules (K=2). In the capacity row for edge 4, M_k gives the factors
		// 10.0 and 40.0, and c_4 gives the trailing 0.0.
		assertEquals("y[1,1]*3.0+y[1,2]*10.0+y[2,1]*2.0+y[2,2]*7.0+y[3,1]*3.0+y[3,2]*10.0+y[4,1]*2.0+y[4,2]*7.0"
				+ "+y[5,1]*1.0+y[5,2]*3.0", objective(modules,
						"\\sum_{{e}={1}}^{E}\\left(\\sum_{{k}={1}}^{K}\\left(\\xi_{e,k}\\times y_{e,k}\\right)\\right)"));
		assertEquals("[x[1,1]*0+x[1,2]*1+x[1,3]*1+x[2,1]*0+x[2,2]*1, 1, y[4,1]*10.0+y[4,2]*40.0+0.0]",
				rows(modules, "\\prod_{{e}={1}}^{E}\\sum_{{d}={1}}^{D}\\left(\\sum_{{p}={1}}^{P_{d}}\\left("
						+ "\\delta_{e,d,p}\\times x_{d,p}\\right)\\right)\\le c_{e}+\\sum_{{k}={1}}^{K}\\left(M_{k}"
						+ "\\times y_{e,k}\\right)").get(3));
	}

	/**
	 * The coefficients that reach the solver: name to value, the constant under null.
	 */
	private static Map<String, Double> terms(Object... nameAndValue) {
		// Expected coefficients as name/value pairs; the null key holds the constant term.
		Map<String, Double> terms = new HashMap<String, Double>();
		for (int i = 0; i < nameAndValue.length; i += 2)
			terms.put((String) nameAndValue[i], ((Number) nameAndValue[i + 1]).doubleValue());
		return terms;
	}

	private static Map<String, Double> constraint(OdysseusConstraintViewer viewer, String row) {
		// The constraint keeps left minus right, e.g. x*2+y-3 <= -y+4 gives x 2, y 1+1=2 and
		// constant -3-4=-7.
		String[] c = viewer.convert(viewer.cloneConstraint(viewer.FormatWandler(row)).get(0), true);
		return new OdysseusConstraint(c[0], Integer.parseInt(c[1]), c[2]).getConstraint();
	}

	private static Map<String, Double> objectiveTerms(OdysseusConstraintViewer viewer, String row) {
		return new OdysseusObjective(objective(viewer, row), OdysseusObjective.MIN).getObjective();
	}

	@Test
	public void signsAndFactorsApplyToTheWholeTermOrSum() throws Exception {
		OdysseusConstraintViewer viewer = viewer("netzwerk.xml");
		String sum = "\\sum_{{i}={1}}^{2}\\left(x_{i}\\right)";
		// a leading minus is a sign, not a subtraction from nothing
		assertEquals(terms("x[1]", -1, "x[2]", 1, null, -3), constraint(viewer, "-x_{1}+x_{2}\\le 3"));
		assertEquals(terms("x[1]", -1, null, -5), constraint(viewer, "-x_{1}\\le 5"));
		assertEquals(terms("x[1]", 1, "x[2]", -1, null, 5), constraint(viewer, "x_{1}-x_{2}\\ge -5"));
		// a factor or a minus before a sum, in a constraint and in the objective
		assertEquals(terms("x[3]", 1, "x[1]", -2, "x[2]", -2, null, 0), constraint(viewer, "x_{3}\\ge 2\\times" + sum));
		assertEquals(terms("x[1]", 2, "x[2]", 2, null, 0), objectiveTerms(viewer, "2\\times" + sum));
		assertEquals(terms("x[1]", -1, "x[2]", -1, null, 0), objectiveTerms(viewer, "-" + sum));
		// a constant keeps the minus before it when a variable follows
		assertEquals(terms("x[1]", 1, "x[2]", -1, null, -3), constraint(viewer, "x_{1}-3-x_{2}\\le 0"));
		// 0 >= -5-x2 becomes 0-(-5-x2), that is x2+5.
		assertEquals(terms("x[2]", 1, null, 5), constraint(viewer, "0\\ge -5-x_{2}"));
		assertEquals(terms("x[1]", 1, null, -5), objectiveTerms(viewer, "-5+x_{1}"));
		assertEquals(terms("x[1]", 1, "x[2]", 1, null, -5), objectiveTerms(viewer, "x_{1}-5+x_{2}"));
		// the terms before a factor and its sum stay, the factor applies to the sum alone
		assertEquals(terms("y[1]", 1, "x[1]", 2, "x[2]", 2, null, 0), objectiveTerms(viewer, "y_{1}+2\\times" + sum));
		assertEquals(terms("y[1]", 1, "x[1]", -2, "x[2]", -2, null, 0), objectiveTerms(viewer, "y_{1}-2\\times" + sum));
		assertEquals(terms("x[1]", -2, "x[2]", -2, null, 0), objectiveTerms(viewer, "-2\\times" + sum));
		// The two sums add up, 1+2=3 for each x.
		assertEquals(terms("x[1]", 3, "x[2]", 3, null, 0), objectiveTerms(viewer, sum + "+2\\times" + sum));
		assertEquals(terms("x[1]", 2, "x[2]", 2, "y[1]", 1, null, 0), objectiveTerms(viewer, "2\\times" + sum + "+y_{1}"));
		// a minus before a sum ends with the sum
		assertEquals(terms("x[1]", -1, "x[2]", -1, "y[1]", 1, null, 0), objectiveTerms(viewer, "-" + sum + "+y_{1}"));
		assertEquals(terms("x[3]", 1, "x[1]", -1, "x[2]", -1, "y[1]", 1, null, 0),
				objectiveTerms(viewer, "x_{3}-" + sum + "+y_{1}"));
		// The sums cancel to coefficient 0, but x[1] and x[2] stay in the map.
		assertEquals(terms("x[1]", 0, "x[2]", 0, "y[1]", 1, null, 0), objectiveTerms(viewer, sum + "-" + sum + "+y_{1}"));
	}

	@Test
	public void relationSignsAreChecked() throws Exception {
		// Only the dialog watcher is started: convert shows a message box and returns null for an
		// objective that has a relation.
		Dialogs.watch();
		OdysseusConstraintViewer viewer = viewer("netzwerk.xml");
		Dialogs.clear();
		assertNull(viewer.convert(viewer.FormatWandler("x_{1}\\le 4"), false));
		assertEquals(Dialogs.text("RelationSymbolInObjective"), Dialogs.lastMessage());
		Dialogs.clear();
		// A constraint with two relation signs is reported as well.
		viewer.convert(viewer.FormatWandler("x_{1}\\le 4\\le 5"), true);
		assertEquals(Dialogs.text("TooManyRelationSymbols"), Dialogs.lastMessage());
	}

	@Test
	public void constraintsHoldLeftMinusRightWithTheConstantUnderNull() {
		OdysseusConstraint c = new OdysseusConstraint("x*2+y-3", 1, "-y+4");
		assertEquals(1, c.getComperator());
		assertEquals(2.0, c.getConstraint().get("x"), 0);
		assertEquals(2.0, c.getConstraint().get("y"), 0);
		assertEquals(-7.0, c.getConstraint().get(null), 0);

		// An objective keeps its signs as written, and its constant 2 stays positive, because
		// nothing is moved across a relation.
		OdysseusObjective o = new OdysseusObjective("-x*5+z-y+2", OdysseusObjective.MAX);
		assertEquals(-5.0, o.getObjective().get("x"), 0);
		assertEquals(1.0, o.getObjective().get("z"), 0);
		assertEquals(-1.0, o.getObjective().get("y"), 0);
		assertEquals(2.0, o.getObjective().get(null), 0);

		// putVariable adds coefficients up, 2+(-3)=-1; putNegativeVariable flips the sign, so
		// -x[2] gives 1.
		OdysseusVariableHashMap map = new OdysseusVariableHashMap();
		map.putVariable("x[1]*2");
		map.putVariable("-x[1]*3");
		map.putNegativeVariable("-x[2]");
		assertEquals(-1.0, map.get("x[1]"), 0);
		assertEquals(1.0, map.get("x[2]"), 0);
	}

	@Test
	public void solverOnASmallLinearAndIntegerProgram() throws Exception {
		// The program must be running, because solve opens a solution window that needs the main
		// frame.
		Dialogs.start();
		OdysseusConstraintViewer viewer = viewer("netzwerk.xml");
		// These rows make the manager list x[1] and y[1]; the solver's own objective and
		// constraints are set below.
		OdysseusConstraintViewerTest.enter(viewer, "x_{1}+y_{1}", "x_{1}\\le 1");
		OdysseusVariableManager manager = Dialogs.find(viewer, OdysseusVariableManager.class);

		// max 5x+4y+10 s.t. 6x+4y <= 24, x+2y <= 6: x=3, y=1.5 as LP, x=4, y=0 as integer program
		for (int type = 0; type <= 2; type += 2) {
			// Type 0 gives the LP optimum and type 2 the integer optimum, as the expected values
			// show.
			for (OdysseusVariable v : manager.getVariables())
				v.setType(type);
			OdysseusConstraintLinSolver solver = new OdysseusConstraintLinSolver();
			solver.setObjective(new OdysseusObjective("x[1]*5+y[1]*4+10", OdysseusObjective.MAX));
			solver.addConstraint(new OdysseusConstraint("x[1]*6+y[1]*4", 1, "24"));
			solver.addConstraint(new OdysseusConstraint("x[1]+y[1]*2", 1, "6"));
			solver.solve(manager);
			// The newest solution window is read and closed, so the next pass reads its own
			// window. LP: 5*3+4*1.5+10=31; integer: 5*4+10=30.
			JTable table = Dialogs.solution();
			assertEquals(type == 0 ? 31.0 : 30.0, solver.getOptimalValue(), 1e-9);
			assertArrayEquals(type == 0 ? new double[] { 3, 1.5 } : new double[] { 4, 0 },
					new double[] { Dialogs.value(table, "x<sub>1</sub>"), Dialogs.value(table, "y<sub>1</sub>") }, 1e-9);
		}
	}

	@Test
	public void variableManagerListsTheVariablesOfAllRows() throws Exception {
		OdysseusConstraintViewer viewer = viewer("netzwerk.xml");
		OdysseusConstraintViewerTest.enter(viewer, "\\sum_{{e}={1}}^{E}\\left(\\xi_{e}\\times y_{e}\\right)+3z",
				"\\prod_{{d}={1}}^{D}\\sum_{{p}={1}}^{P_{d}}\\left(x_{d,p}\\right)=h_{d}", "x_{1}+x_{2,1}+\\alpha_{1}\\le c_{1}");
		OdysseusVariableManager manager = Dialogs.find(viewer, OdysseusVariableManager.class);
		List<String> labels = new LinkedList<String>();
		// The HTML tags and the membership sign are stripped from each label, leaving the name and
		// its index letters; alpha is shown as the Greek letter.
		for (OdysseusVariable v : manager.getVariables())
			labels.add(v.getNameLabel().getText().replaceAll("<[^>]*>", "").replace(" \u2208 ", ""));
		// no graph constants, no running variables, numbers named i, j, k
		assertEquals(List.of("ye", "z", "xd,p", "xi", "\u03b1i"), labels);

		// Index 1 is z.
		manager.getVariables().get(1).setType(2);
		manager.getVariables().get(1).setBounded(false);
		// The new row replaces all the others. update rebuilds the list and copies the type and
		// bound from the equal variable of the old list.
		OdysseusConstraintViewerTest.enter(viewer, "z+y_{2}");
		// z keeps its type and bound
		assertEquals(List.of("z", "y"), List.of(manager.getVariables().get(0).getName(), manager.getVariables().get(1).getName()));
		assertEquals(2, manager.getVariables().get(0).getType());
		assertEquals(false, manager.getVariables().get(0).isBounded());
		// y keeps the default type 0.
		assertEquals(0, manager.getVariables().get(1).getType());
	}
}
