package odysseus.constraints;

/**
 * Objective class stores and defines the Objective function. Format is ax+by+cz+d... For example: -5x+3y+z
 */
public class OdysseusObjective {

	private OdysseusVariableHashMap Objective;
	/**
	 * Either MIN or MAX.
	 */
	private int MinMax;
	public static final int MIN = 0;
	public static final int MAX = 1;

	public OdysseusObjective(String Objective, int minMax) {

		MinMax = minMax;
		this.Objective = new OdysseusVariableHashMap();
		// Uses the same sign split as the constraints: "-5x+3y+z" becomes "-5x", "+3y" and "+z".
		String[] vars = Objective.split("(?=[+-])");
		for (int i = 0; i < vars.length; i++) {
			this.Objective.putVariable(vars[i]);
		}
		// The solver needs this null constant entry: it is left out of size() - 1 and added to the
		// optimal value.
		this.Objective.put(null, 0.0);
	}// end of OdysseusObjective()

	public int getMinMax() {
		return MinMax;
	}// end of getMinMax()

	public OdysseusVariableHashMap getObjective() {
		return Objective;
	}// end of getObjective()

	public void setMinMax(int minMax) {
		MinMax = minMax;
	}// end of setMinMax()
}// end of OdysseusObjective
