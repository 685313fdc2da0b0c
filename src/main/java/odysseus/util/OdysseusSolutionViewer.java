/*
 * Opens a window with a two-column table: the objective on the first row, then each variable and
 * its value sorted by label. The window sits beside the main Odysseus window. Labels are HTML, so
 * Greek names show as Unicode letters and an index shows as a subscript.
 */
package odysseus.util;

import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import odysseus.Odysseus;
import odysseus.constraints.OdysseusVariableManager;

public class OdysseusSolutionViewer extends JFrame {


	public OdysseusSolutionViewer(String[] Variables, double[] Values, double Objective) {

		super(LanguageManager.getInstance().readLangFile("Solution"));
		// The assert is checked only when assertions are enabled. If Values is shorter than
		// Variables, filling the table throws. Extra values are ignored.
		assert(Variables.length == Values.length);
		
		JTable solution = generateTable(Variables,Values,Objective);
		JScrollPane scrollpane = new JScrollPane(solution);
		add(scrollpane);
		
		// The width is fixed at 200. The height is the table height plus 41, kept between 200 and
		// 500.
		setSize(200, Math.min(500,Math.max(200,solution.getPreferredSize().height + 41)));
		// The window sits 10 pixels right of the main window, pulled back to stay 10 pixels inside
		// the screen edge, and is vertically centred on the main window.
		setLocation(Math.min(Odysseus.getInstance().getLocation().x + Odysseus.getInstance().getSize().width + 10,Toolkit.getDefaultToolkit().getScreenSize().width - getSize().width - 10), Odysseus.getInstance().getLocation().y + (Odysseus.getInstance().getSize().height - getSize().height)/2);
		
		setVisible(true);
	}

	private JTable generateTable(String[] Variables, double[] Values, double Objective) {

		String[][] data = new String[Variables.length+1][2];

		data[0][0] = LanguageManager.getInstance().readLangFile("Objective");
		data[0][1] = String.valueOf(Objective);

		int v = 1;

		for(int i = 0; i < Variables.length; i++) {

			// Unnamed variables are numbered v1, v2, ... in the order they appear.
			if (Variables[i].equals(""))
				data[i+1][0] = "<html>v<sub>"+(v++)+"</sub></html>";
			else {
				// For example, "x[3]" becomes "x3" after removing "]", then "x_3", which splits
				// into "x" and "3" and renders as x with subscript 3.
				String[] var = Variables[i].replaceAll("\\]","").replaceAll("\\[","_").split("_");

				if(var.length == 1)
					data[i+1][0] = "<html>"+OdysseusVariableManager.greekToUnicode(var[0])+"</html>";
				else
					data[i+1][0] = "<html>"+OdysseusVariableManager.greekToUnicode(var[0])+"<sub>"+var[1]+"</sub></html>";
			}
			data[i+1][1] = String.valueOf(Values[i]);
		}

		// Sorting starts at row 1 so the objective stays first. Rows are ordered by their HTML
		// label strings, not by numeric index.
		Arrays.sort(data, 1, data.length, new Comparator<String[]>() {
			@Override
            public int compare(final String[] rowA, final String[] rowB) {
                return rowA[0].compareTo(rowB[0]);
            }
        });

		String[] colNames = {LanguageManager.getInstance().readLangFile("Variable"),LanguageManager.getInstance().readLangFile("Value")};

		return new JTable(data,colNames);
	}
}
