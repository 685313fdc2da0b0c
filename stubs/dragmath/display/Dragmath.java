/*
 * Stand-in for the DragMath formula editor, which no package registry serves and which would
 * outgrow its callers. Instead of a drag-and-drop editor, show() opens a modal dialog with one
 * text field in which the expression is typed in the LaTeX form that
 * OdysseusConstraintViewer.FormatWandler reads, e.g. \sum_{{e}={1}}^{E}\left(\xi_{e}\times y_{e}\right).
 * OK shows the text in the row's panel and hands it to OdysseusSumme.setExpression, as output()
 * does for loaded expressions.
 */
package dragmath.display;

import dragmath.tree.MathObject;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import odysseus.constraints.OdysseusConstraintViewer;
import odysseus.constraints.OdysseusSumme;

public class Dragmath {
	private OdysseusConstraintViewer viewer;
	private OdysseusSumme summe;
	private JPanel outputPanel;
	private MathObject expression;

	public Dragmath(OdysseusConstraintViewer viewer, OdysseusSumme summe, JPanel outputPanel, MathObject expression) {
		this.viewer = viewer;
		this.summe = summe;
		this.outputPanel = outputPanel;
		this.expression = expression;
	}

	public void setExpression(MathObject expression) {
		this.expression = expression;
	}

	public void setOutputPanel(JPanel outputPanel) {
		this.outputPanel = outputPanel;
	}

	/**
	 * Opens the editor dialog; Cancel leaves the row as it was.
	 */
	public void show() {
		final JTextField field = new JTextField(text(), 50);
		final JOptionPane pane = new JOptionPane(field, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		// Enter in the field means OK; the field gets the focus when the dialog opens.
		field.addActionListener(e -> pane.setValue(JOptionPane.OK_OPTION));
		JDialog dialog = pane.createDialog(viewer, "Odysseus");
		dialog.addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowGainedFocus(WindowEvent e) {
				field.requestFocusInWindow();
			}
		});
		dialog.setVisible(true);
		dialog.dispose();
		if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue()))
			return;
		String typed = field.getText().trim();
		expression = typed.isEmpty() ? null : new MathObject(typed);
		output();
	}

	/**
	 * Shows the expression in the output panel and hands it back to the row.
	 */
	public void output() {
		String text = text();
		outputPanel.removeAll();
		if (expression != null)
			outputPanel.add(new JLabel(text));
		outputPanel.revalidate();
		outputPanel.repaint();
		summe.setExpression(text, expression, outputPanel);
	}

	/**
	 * An empty row is the literal "", which OdysseusSumme recognises with ==.
	 */
	private String text() {
		return expression == null ? "" : expression.getText();
	}
}
