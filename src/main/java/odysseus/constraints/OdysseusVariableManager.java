package odysseus.constraints;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * The panel in the Variables box: lists each variable of the objective and the constraints with
 * its type and its bound >= 0, and hands both to the solver.
 */
public class OdysseusVariableManager extends JPanel
{
    /**
     * Graph constants, which the viewer replaces by their values.
     */
    private static final Set<String> CONSTANTS = new HashSet<String>(
            Arrays.asList("K", "D", "E", "P", "h", "delta", "c", "xi", "M"));
    private static final String[] GREEK = {"alpha", "beta", "gamma", "delta", "epsilon", "zeta",
            "eta", "theta", "iota", "kappa", "lambda", "mu", "nu", "xi", "omicron", "pi", "rho",
            "sigma", "tau", "upsilon", "phi", "chi", "psi", "omega"};
    /**
     * LaTeX commands that are not names.
     */
    private static final Pattern COMMAND = Pattern.compile("\\\\(left|right|times|div|le|ge)(?![a-zA-Z])");
    /**
     * Head of a sum or a for-all, e.g. \sum_{{p}={1}}^{P_{d}}; group 2 is the running variable.
     */
    private static final Pattern HEAD = Pattern.compile(
            "\\\\(sum|prod)_\\{\\{([^{}]*)\\}=\\{[^{}]*\\}\\}\\^\\{([^{}]|\\{[^{}]*\\})*\\}");
    /**
     * A name with optional indices, e.g. y, x_{d,p} or \alpha_{1}; group 3 holds the indices.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\\\?([a-zA-Z][a-zA-Z0-9]*)(_\\{([^{}]*)\\})?");

    private OdysseusConstraintViewer viewer;
    private LinkedList<OdysseusVariable> variables;
    /**
     * Names as the solver knows them (before greekToUnicode), at the same index as variables.
     */
    private LinkedList<String> names;

    public OdysseusVariableManager(OdysseusConstraintViewer viewer)
    {
        super(new GridBagLayout());
        this.viewer = viewer;
        variables = new LinkedList<OdysseusVariable>();
        names = new LinkedList<String>();
    }

    /**
     * Rebuilds the list from the current rows; a variable that remains keeps its type and bound.
     */
    public void update()
    {
        LinkedList<OdysseusVariable> old = variables;
        variables = new LinkedList<OdysseusVariable>();
        names = new LinkedList<String>();

        for (String equation : viewer.getEquations())
            collect(equation, old);

        removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 5, 2, 5);
        c.anchor = GridBagConstraints.LINE_START;
        for (int i = 0; i < variables.size(); i++)
        {
            OdysseusVariable var = variables.get(i);
            c.gridy = i;
            c.gridx = 0;
            add(var.getNameLabel(), c);
            c.gridx = 1;
            add(var.getTypeBox(), c);
            c.gridx = 2;
            add(var.getBoundedBox(), c);
        }
        // The glue takes the spare height, so the rows stay at the top.
        c.gridy = variables.size();
        c.weighty = 1.0;
        add(Box.createVerticalGlue(), c);
        revalidate();
        repaint();
    }

    private void collect(String equation, LinkedList<OdysseusVariable> old)
    {
        String expression = COMMAND.matcher(equation).replaceAll(" ");

        Set<String> running = new HashSet<String>();
        Matcher head = HEAD.matcher(expression);
        while (head.find())
            running.add(head.group(2).trim());
        expression = head.replaceAll(" ");

        Matcher m = VARIABLE.matcher(expression);
        while (m.find())
        {
            String name = m.group(1);
            String indexes = m.group(3);
            if (CONSTANTS.contains(name) || (indexes == null && running.contains(name)))
                continue;

            String variable = name;
            if (indexes != null)
            {
                // Numbers are left empty; OdysseusVariable names them i, j, k.
                String[] index = indexes.split(",", -1);
                for (int i = 0; i < index.length; i++)
                {
                    index[i] = index[i].trim();
                    if (index[i].matches("-?[0-9]+"))
                        index[i] = "";
                }
                variable = name + "[" + String.join(",", index) + "]";
            }

            OdysseusVariable var = new OdysseusVariable(variable);
            if (indexOf(variables, var) >= 0)
                continue;
            int before = indexOf(old, var);
            if (before >= 0)
            {
                var.setType(old.get(before).getType());
                var.setBounded(old.get(before).isBounded());
            }
            variables.add(var);
            names.add(name);
        }
    }

    private static int indexOf(LinkedList<OdysseusVariable> list, OdysseusVariable var)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).equals(var))
                return i;
        }
        return -1;
    }

    public LinkedList<OdysseusVariable> getVariables()
    {
        return variables;
    }

    /**
     * Hands each variable's type and bound to the solver. The bound goes first, because a binary
     * variable gets its bounds 0 and 1 from the type.
     */
    public void setSolverVariables(OdysseusConstraintLinSolver solver)
    {
        for (int i = 0; i < variables.size(); i++)
        {
            solver.setVariableBounds(names.get(i), variables.get(i).isBounded());
            solver.setVariable(names.get(i), variables.get(i).getType());
        }
    }

    /**
     * Turns the name of a Greek letter (alpha to omega, or Alpha to Omega) into that letter;
     * other names stay as they are.
     */
    public static String greekToUnicode(String name)
    {
        for (int i = 0; i < GREEK.length; i++)
        {
            // Final sigma (U+03C2) lies between rho and sigma; the capitals have a gap there.
            int offset = i < 17 ? i : i + 1;
            if (name.equals(GREEK[i]))
                return String.valueOf((char) ('\u03b1' + offset));
            if (name.equals(Character.toUpperCase(GREEK[i].charAt(0)) + GREEK[i].substring(1)))
                return String.valueOf((char) ('\u0391' + offset));
        }
        return name;
    }
}
