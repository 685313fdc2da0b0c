package odysseus.matrix;

import javax.swing.JOptionPane;

import lpsolve.LpSolve;
import lpsolve.LpSolveException;

import odysseus.graph.OdysseusGraph;
import odysseus.util.LanguageManager;
import odysseus.util.OdysseusSolutionViewer;

/**
 * Builds an lp_solve model with the c vector as objective, the rows of AMatrix as constraints and
 * the b vector as right-hand sides. Every cell may hold a number or a graph variable name.
 */
public class OdysseusMatrixLinSolver {

    // members
    private double[] solution = null; /* Loesungsvektor */
    private double optimalValue = 0.0; /* Optimalwert */
    private LpSolve solver;
    private OdysseusGraph graph = null;
    /**
     * The int default 0 equals MIN, so minimizing is used unless setMinMax says otherwise.
     */
    private int minMax;

    // the matrizes
    private OdysseusVector cVector;
    private OdysseusVector bVector;
    private OdysseusVector xVector;
    private OdysseusMatrix AMatrix;
    /**
     * Passed unchanged to addConstraint as the constraint type, and the same type is used for
     * every row.
     */
    private int comperator;

    // globals

    public static final int MIN = 0;
    public static final int MAX = 1;

    public static final int REAL = 0;
    public static final int BINARY = 1;
    public static final int INTEGER = 2;

    // init

    public OdysseusMatrixLinSolver() {
        this.solver = null;

        this.cVector = null;
        this.bVector = null;
        this.xVector = null;
        this.AMatrix = null;
    }

    public OdysseusMatrixLinSolver(OdysseusVector cVector, OdysseusVector xVector, OdysseusMatrix AMatrix, int comperator, OdysseusVector bVector) {
        this.solver = null;

        this.cVector = cVector;
        this.bVector = bVector;
        this.xVector = xVector;
        this.AMatrix = AMatrix;
        this.comperator = comperator;
    }

    /**
     * Loescht das Objekt und die Speicherstrukturen
     */
    @Override
    public void finalize() {
        solver.deleteLp();
    }

    // setters
    public void setMinMax(int minMax) {
        this.minMax = minMax;
    }

    public void setGraph(OdysseusGraph graph) {
        this.graph = graph;
    }

    // getters
    public double[] getSolution() {
        return this.solution;
    }

    public double getOptimalValue() {
        return this.optimalValue;
    }

    /**
     * setzt einen gewunschten wert im graph - jedes nicht leere feld von xVektor
     * ist ein schlussel zu einer graph eigenschaft. Variablen ohne index (ohne _)
     * werden uebersprungen. Binaere und Integer Variablen werden als "x_j:b" und
     * "x_j:i" gekennzeichnet
     * 
     * @param variable der name einer variable (set in edit tab)
     * @param value    der wert
     */
    private void setGraphProperty(String variable, double value) {
        String varName = getVariableName(variable);
        int[] varIndex = getVariableIndex(variable);
        // Variables without an index are not written into the graph.
        if (varIndex == null)
            return;
        // set value into graph
        graph.setProperty(varName, varIndex, value);

    }

    /**
     * Variablentyp aus dem suffix: name:b fuer binaer, name:i fuer integer,
     * sonst reell
     *
     * @param variable name der variable
     * @return REAL, BINARY oder INTEGER
     */
    private int getVariableType(String variable) {
        // Only the part after the last ":" decides: "x_1:b" gives BINARY and "x_1:q" gives REAL.
        String[] var = variable.split(":");

        if (var.length < 2)
            return REAL;

        if (var[var.length - 1].equals("b"))
            return BINARY;
        else if (var[var.length - 1].equals("i"))
            return INTEGER;

        return REAL;
    }

    /**
     * gibt das variablen format
     *
     * @param variable letter_int,int,int,...
     * @return xi, h, c etc
     */
    private String getVariableName(String variable) {
        // Text before the first "_": "xi_0,3" gives "xi".
        return variable.split("_")[0];
    }

    /**
     * gibt aus Variablen indexes (xi_1 → {1}) und (xi_0,3 → {0,3})
     *
     * @param variable xi_1
     * @return {1}
     */
    private int[] getVariableIndex(String variable) {
        if (!variable.contains("_"))
            return null;

        // The type suffix is cut off before reading the indices: "xi_0,3:b" gives {0,3}. A
        // non-numeric index throws NumberFormatException, which solve does not catch.
        String[] indexes = variable.split(":")[0].split("_")[1].split(",");
        int[] ret = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            ret[i] = Integer.parseInt(indexes[i]);
        }

        return ret;
    }

    /**
     * berechnet anhand der festgelegten matrizen den gewissten optimalwert und
     * loest das optimierungsproblem
     */
    public void solve() {
        try {
            // init; the model of an earlier solve is released first
            if (solver != null)
                solver.deleteLp();
            solver = LpSolve.makeLp(0, AMatrix.getDimWidth());
            solver.setVerbose(LpSolve.NEUTRAL);

            // set binary variables
            for (int i = 0; i < xVector.getFilledDim(); i++)
                if (getVariableType(xVector.getStrField(i)) == BINARY)
                    solver.setBinary(i + 1, true);
            // lp_solve numbers columns from 1, so the i-th xVector entry is column i+1.
            for (int i = 0; i < xVector.getFilledDim(); i++)
                if (getVariableType(xVector.getStrField(i)) == INTEGER)
                    solver.setInt(i + 1, true);

            // add min/max
            if (minMax == MIN)
                solver.setMinim();
            else
                solver.setMaxim();

            // objective function
            solver.setObjFn(substitute(cVector.getStrVector()));

            // add constraints
            for (int i = 0; i < AMatrix.getDimHeight(); i++)
                solver.addConstraint(substitute(AMatrix.getStrRow(i)), comperator, substitute(bVector.getStrField(i)));
            // solve the problem
            int ret = solver.solve();
            // INFEASIBLE, UNBOUNDED and any other failure return before solution is
            // read. getSolution and getOptimalValue then keep the values of an earlier run, or
            // null and 0.0 if there was none.
            switch (ret) {
                case LpSolve.OPTIMAL: // alles schön
                    break;
                case LpSolve.SUBOPTIMAL: // unoptimal - mit der gefundenen loesung wird weiter gearbeitet
                    JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("NotOptimalError"), "Odysseus", JOptionPane.WARNING_MESSAGE);
                    break;
                case LpSolve.INFEASIBLE:
                    JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("NoSolutionError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
                    return;
                case LpSolve.UNBOUNDED:
                    JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("UnlimitedError"), "Odysseus", JOptionPane.WARNING_MESSAGE);
                    return;
                default:
                    JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("OptimizationError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
                    return; // keine Loesung gefunden
            }

            // get results
            solution = solver.getPtrVariables();
            // rounding
            for (int i = 0; i < solution.length; i++)
                solution[i] = Math.round(solution[i] * 10000.00) / 10000.00;

            // set results in graph
            if (graph != null) {
                // solution[i] belongs to the i-th xVector entry, so xVector must not hold more
                // filled entries than the model has columns.
                for (int i = 0; i < xVector.getFilledDim(); i++)
                    setGraphProperty(xVector.getStrField(i), solution[i]);
                // Runs only after every candidate value has been written.
                graph.setLinkFlowsFromCandidateFlows();
            }

            // optimal value
            optimalValue = Math.round(solver.getObjective() * 10000.00) / 10000.00;
            // ausgabe
            new OdysseusSolutionViewer(xVector.getStrVector(), solution, optimalValue);
            return;
        } catch (LpSolveException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("OptimizationError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * lp_solve ignores element 0 of a row array, so the coefficients move up one place: {"3","-2"}
     * becomes {0, 3, -2}. Constraint right-hand sides use the single-field overload instead.
     */
    private double[] substitute(String[] line) {
        double[] ret = new double[line.length + 1];
        ret[0] = 0;
        for (int i = 0; i < line.length; i++)
            ret[i + 1] = substitute(line[i]);
        return ret;
    }

    /**
     * prueft den String ab: zahlen werden uebernommen, variablen durch die
     * zugehoerigen werte im graph ersetzt - alles andere wird durch null ersetzt
     *
     * @param field der feldinhalt
     * @return der wert des feldes
     */
    private double substitute(String field) {
        // Any cell holding a variable name needs setGraph before solve. Names not listed below, or
        // a wrong number of indices, give 0.
        double ret = 0;

        if (field.equals(""))
            return ret;
        // ist eine zahl
        try {
            ret = Double.valueOf(field);
        } catch (Exception e) { // oder doch keine ist
            int factor = 1;

            // "-c_2" gives the capacity of edge 2 negated.
            if (field.startsWith("-")) {
                factor = -1; // neutralisieren den negierten
                field = field.replaceFirst("-", "");
            }

            String varName = getVariableName(field);
            int[] varIndex = getVariableIndex(field);
            if (varIndex == null)
                return ret;

            if (varIndex.length == 1) {
                if (varName.equals("c"))
                    return factor * graph.getEdge(varIndex[0]).getCapacity(); // cap of index link of graph
                else if (varName.equals("xi"))
                    return factor * graph.getEdge(varIndex[0]).getCost(); // cost of index link of graph
                else if (varName.equals("h"))
                    return factor * graph.getDemand(varIndex[0]).getDemand(); // demand at index of graph
                else if (varName.equals("M"))
                    return factor * graph.getModuleSize(varIndex[0]); // size of module k
            } else if (varIndex.length == 2) {
                if (varName.equals("xi"))
                    return factor * graph.getEdge(varIndex[0]).getModuleCost(varIndex[1]); // cost of module at index link of graph
                else if (varName.equals("M"))
                    return factor * graph.getEdge(varIndex[0]).getModuleMultiplicity(varIndex[1]).intValue(); // multiplicity of module at index link of graph
            }
        }
        return ret;
    }
} // end of Class
