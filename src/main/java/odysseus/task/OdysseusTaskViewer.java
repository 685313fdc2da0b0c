package odysseus.task;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Reiter "Aufgabe": zeigt das Panel, das OdysseusAufgabe.getTask() aus der geladenen Aufgabe baut.
 */
@SuppressWarnings("serial")
public class OdysseusTaskViewer extends JPanel {

	public OdysseusTaskViewer() {
		super(new BorderLayout());
	}// end of OdysseusTaskViewer()

	/**
	 * Ersetzt die bisher angezeigte Aufgabe durch die uebergebene Komponente.
	 */
	public void init(Component task) {
		removeAll();
		add(task, BorderLayout.CENTER);
		revalidate();
		repaint();
	}// end of init()
}// end of OdysseusTaskViewer
