package odysseus.constraints;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import lpsolve.LpSolve;
import lpsolve.LpSolveException;

import odysseus.graph.OdysseusGraph;
import odysseus.util.LanguageManager;
import odysseus.util.OdysseusSolutionViewer;

/**
 * lp_solve Interface class. You can do:
 * 
 * 1.Enter Constraints with 'addConstraint'.
 * 
 * 2.Enter a Objective Function with 'setObjective'.
 * 
 * 3.Set the correct type of Variables with 'setVariable'. It supports setting to REAL-, BINARY- or INTEGER-Variables.
 * (Check class constants)
 * 
 * 4.Enable the Graph to display changes in Linkflows by 'setGraph'.
 * 
 * 5.Solve the Problem with 'solve'.
 * 
 * 6.Now you can get the Solution from the solution accessor.
 */
public class OdysseusConstraintLinSolver {

	private List<OdysseusConstraint> Constraints;
	private OdysseusObjective Objective;
	private HashMap<String, Integer> Variables;
	private double[] solution;
	private double optimalValue;
	private LpSolve solver;
	private OdysseusGraph graph;
	/**
	 * Type codes accepted by setVariable.
	 */
	static final int REAL = 0, BINARY = 1, INTEGER = 2;

	/**
	 * Creation of empty LinProblem.
	 */
	public OdysseusConstraintLinSolver() {
		try {
			// Starts as an empty model. One column per variable is added later in solve.
			solver = LpSolve.makeLp(0, 0);
			solver.setVerbose(LpSolve.NEUTRAL);
		} catch (LpSolveException e) {
			e.printStackTrace();
		}// end of try-catch
		Constraints = new LinkedList<OdysseusConstraint>();
		Variables = new HashMap<String, Integer>();
		Objective = null;
		solution = null;
		optimalValue = 0;
		graph = null;
	}// end of OdysseusConstraintLinSolver()

	/**
	 * Creation of LinProblem with given Constraints and Objective Function
	 * 
	 * @param Constraints List of Constraints
	 * @param Objective Objective Function
	 */
	public OdysseusConstraintLinSolver(List<OdysseusConstraint> Constraints, OdysseusObjective Objective) {
		this();
		this.setObjective(Objective);
		Iterator<OdysseusConstraint> iter = Constraints.iterator();
		while (iter.hasNext()) {
			this.addConstraint(iter.next());
		}
	}// end of OdysseusConstraintLinSolver()

	/**
	 * Frees the lp_solve model. The solver must not be used afterwards.
	 */
	public void finalize() {
		solver.deleteLp();
	}// end of finalize()

	public void addConstraint(OdysseusConstraint Constraint) {
		this.Constraints.add(Constraint);
		Iterator<String> iter = Constraint.getConstraint().keySet().iterator();
		while (iter.hasNext()) {
			String var = iter.next();
			if (!Variables.containsKey(var) && var != null) {
				// lp_solve columns are 1-based. Variables are numbered in the order they are first
				// seen, and the null constant key never gets a column.
				Variables.put(var, Variables.size() + 1);
			}
		}
	}// end of addConstraint()

	public void setObjective(OdysseusObjective Objective) {
		this.Objective = Objective;
		Iterator<String> iter = Objective.getObjective().keySet().iterator();
		while (iter.hasNext()) {
			String var = iter.next();
			if (!Variables.containsKey(var) && var != null) {
				Variables.put(var, Variables.size() + 1);
			}// end of if
		}// end of while
	}// end of setObjective()

	/**
	 * Works on lp_solve columns, which exist only after solve has added them. solve calls the
	 * variable manager for this once the rows are built.
	 */
	public void setVariable(String Name, int Type) {
		Iterator<String> iter = Variables.keySet().iterator();
		while (iter.hasNext()) {
			String var = iter.next();
			// Matches on the name before "[", so "x" covers "x" as well as every "x[i,j]".
			if (var.split("\\[")[0].equals(Name)) {
				try {
					switch (Type) {
					case REAL:
						solver.setBinary(Variables.get(var), false);
						solver.setInt(Variables.get(var), false);
						break;
					case BINARY:
						// set_binary marks the column as integer, so the integer flag is cleared first
						solver.setInt(Variables.get(var), false);
						solver.setBinary(Variables.get(var), true);
						break;
					case INTEGER:
						solver.setBinary(Variables.get(var), false);
						solver.setInt(Variables.get(var), true);
						break;
					}// end of switch-case
				} catch (LpSolveException e) {
					e.printStackTrace();
				}// end of try-catch
			}// end of if
		}// end of while
	}// end of setVariable

	public void setVariableBounds(String Name, boolean IsBounded) {
		Iterator<String> iter = Variables.keySet().iterator();
		while (iter.hasNext()) {
			String var = iter.next();
			if (var.split("\\[")[0].equals(Name)) {
				try {
					if (IsBounded) {
						// A bounded variable is non-negative with no upper limit. An unbounded one
						// is free in both directions.
						solver.setBounds(Variables.get(var), 0, solver.getInfinite());
					} else {
						solver.setBounds(Variables.get(var), -solver.getInfinite(), solver.getInfinite());
					}// end of if-else
				} catch (LpSolveException e) {
					e.printStackTrace();
				}// end of try-catch
			}// end of if
		}// end of while
	}// end of setVariableBounds()

	public void setGraph(OdysseusGraph graph) {
		this.graph = graph;
	}// end of setGraph()

	public double[] getSolution() {
		return solution;
	}// end of getSolution()

	public double getOptimalValue() {
		return optimalValue;
	}// end of getOptimalValue()

	/**
	 * Parses "x[2,5]" into the name "x" and the indices {2, 5}. Names without brackets, or with a
	 * non-integer index, are skipped.
	 */
	private void setGraphProperty(String variable, double value) {
		String[] var = variable.split("\\[");
		if (var.length == 1) {
			return;
		}// end of if
		String varName = var[0];
		String[] index = (var[1].replaceAll("\\]", "")).split(",");
		int[] varIndex = new int[index.length];
		for (int i = 0; i < index.length; i++) {
			try {
				varIndex[i] = Integer.valueOf(index[i]).intValue();
			} catch (Exception e) {
				return;
			}// end of try-catch
		}// end of for
		graph.setProperty(varName, varIndex, value);
	}// end of setGraphProperty()

	/**
	 * Processes Added Constraints, Objective Function and Grpahinterconnection
	 */
	public void solve(OdysseusVariableManager variableManager) {
		try {
			//Create LP with Variables
			for (int i = 0; i < Variables.size(); i++) {
				// Column j corresponds to the variable whose number in Variables is j.
				solver.addColumn(new double[0]);
			}// end of for
			
			//Set LP Objective
			if(Objective.getMinMax() == OdysseusObjective.MAX){
				solver.setMaxim();
			}else {
				solver.setMinim();
			}// end of if-else
			// size() - 1 leaves out the null constant entry, which the loop below skips.
			double row[] = new double[Objective.getObjective().size() - 1];
			int colno[] = new int[Objective.getObjective().size() - 1];
			int p = 0;
			Iterator<String> keyiter = Objective.getObjective().keySet().iterator();
			String varname;
			while (keyiter.hasNext()) {
				varname = keyiter.next();
				if (varname == null)
					continue;
				row[p] = Objective.getObjective().get(varname);
				colno[p] = Variables.get(varname);
				p++;
			}// end of while
			solver.setObjFnex(Objective.getObjective().size() - 1, row, colno);
			
			//Set LP Constraints
			Iterator<OdysseusConstraint> iter = Constraints.iterator();
			while (iter.hasNext()) {
				OdysseusConstraint c = iter.next();
				row = new double[c.getConstraint().size() - 1];
				colno = new int[c.getConstraint().size() - 1];
				p = 0;
				Iterator<String> keyiter1 = c.getConstraint().keySet().iterator();
				while (keyiter1.hasNext()) {
					varname = keyiter1.next();
					if (varname == null)
						continue;
					row[p] = c.getConstraint().get(varname);
					colno[p] = Variables.get(varname);
					p++;
				}// end of while
				// The map holds expr + c compared with 0, so the constant moves to the right side
				// with its sign flipped. For example, x + 4 <= 0 becomes x <= -4.
				double rhs =(-1)*c.getConstraint().get(null);
				solver.addConstraintex(c.getConstraint().size() - 1, row, colno, c.getComperator(), rhs);
			}// end of while
			
			//Set Solver-Variables
			variableManager.setSolverVariables(this);
			
			//Solve LP
			int ret = solver.solve();
			// SUBOPTIMAL still reads the solution. Every other non-optimal result returns early,
			// so solution and optimalValue keep their previous values.
			switch (ret) {
			case LpSolve.OPTIMAL:
				break;
			case LpSolve.SUBOPTIMAL:
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("NotOptimalError"),
						"Odysseus", JOptionPane.WARNING_MESSAGE);
				break;
			case LpSolve.INFEASIBLE:
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("NoSolutionError"),
						"Odysseus", JOptionPane.ERROR_MESSAGE);
				return;
			case LpSolve.UNBOUNDED:
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("UnlimitedError"),
						"Odysseus", JOptionPane.WARNING_MESSAGE);
				return;
			default:
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("OptimizationError"),
						"Odysseus", JOptionPane.ERROR_MESSAGE);
				return;
			}// end of switch-case
			
			//Get Solution
			solution = solver.getPtrVariables();
			for (int i = 0; i < solution.length; i++) {
				// Rounds to four decimals, for example 2.333333 becomes 2.3333.
				solution[i] = Math.round(solution[i] * 10000) / 10000.0;
			}// end of for
			String[] vars = new String[Variables.size()];
			Iterator<String> iter1 = Variables.keySet().iterator();
			while (iter1.hasNext()) {
				String var = iter1.next();
				int pos = Variables.get(var) - 1;
				vars[pos] = var;
				if (graph != null) {
					setGraphProperty(var, solution[pos]);
				}// end of if
			}// end of while
			if (graph != null) {
				// Runs only after every candidate-flow property has been written above.
				graph.setLinkFlowsFromCandidateFlows();
			}// end of if
			// lp_solve's objective value leaves out the constant term, so the null entry is added
			// back before rounding.
			optimalValue = Math.round((solver.getObjective() + Objective.getObjective().get(null)) * 10000) / 10000.0;
			new OdysseusSolutionViewer(vars, solution, optimalValue);
		} catch (LpSolveException e) {
			e.printStackTrace();
		}// end of try-catch
	}// end of solve
}// end of OdysseusConstraintLinSolver
