package odysseus.constraints;

/**
 * Constraint stores a String, a relation (LpSolve.LE, GE or EQ) and another String. They represent a contraint. With
 * this information the Constraint stores a Constraint in a VariableHashMap.
 */

public class OdysseusConstraint {

	private int Comperator;
	private OdysseusVariableHashMap Constraint;

	/**
	 * 
	 * @param LHS String to Process to Left Hand Side of the Constraint.
	 * @param Comperator LpSolve.LE, LpSolve.GE or LpSolve.EQ.
	 * @param RHS String to process right hand side.
	 */
	public OdysseusConstraint(String LHS, int Comperator, String RHS) {
		this.Comperator = Comperator;
		Constraint = new OdysseusVariableHashMap();
		// Splitting before every sign turns "2x+3y-z" into "2x", "+3y" and "-z", and each term
		// keeps its sign.
		String[] vars = LHS.split("(?=[+-])");
		for (int i = 0; i < vars.length; i++) {
			Constraint.putVariable(vars[i]);
		}
		vars = RHS.split("(?=[+-])");
		for (int i = 0; i < vars.length; i++) {
			// Right-hand terms are stored negated, so the map holds LHS - RHS, which the solver
			// compares against 0.
			Constraint.putNegativeVariable(vars[i]);
		}
		// The null key holds the constant term. The solver relies on it being present, because it
		// sizes its arrays as size() - 1.
		Constraint.put(null, 0.0);
	}// end of OdysseusConstraint(String,int,String)

	public int getComperator() {
		return Comperator;
	}// end of getComperator()

	public OdysseusVariableHashMap getConstraint() {
		return Constraint;
	}// end of getConstraint()
}// end of OdysseusConstraint
