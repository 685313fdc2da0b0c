package odysseus.matrix;

import extern.JSuggestField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

/**
 * Panel of JSuggestField cells in a GridBagLayout. textArea holds the rows, so
 * textArea.get(y).get(x) is the cell in column x, row y. dim is the full grid size, and that
 * includes one trailing empty row and column that getDimHeight and getDimWidth leave out.
 */
public class OdysseusMatrix extends JPanel {
private Dimension dim;
private LinkedList<LinkedList<JSuggestField>> textArea;
private DocumentListener listener;
private GridBagConstraints c;
private Vector<String> suggestions;
private boolean valid;
final int fieldWidth = 3; // spaltenbreite der textfelder
final int suggestBoxHeight = 250; // hoehe f. suggbox
final int suggestBoxWidth = 100; // breite f. suggbox

public OdysseusMatrix(DocumentListener listener) {
	this.listener = listener; // fuer das setzten von den textfeldern
	GridBagLayout layout = new GridBagLayout(); // wir benutzen nicht den
												// standard LayoutManager
												// sondern den
												// GridBagLayoutManager
	this.setLayout(layout);
	// beinhaltet alle textfelder; allerdings als zeilen

	// jede zeile hat den eigenen vektor von textfelder
	textArea = new LinkedList<LinkedList<JSuggestField>>();

	this.suggestions = new Vector<String>();

	this.valid = true; // bis ueberprueft wurde, wird die matrix erstmal als
						// richtig geschaetzt

	c = new GridBagConstraints(); // die constraints mit denen wir die
									// felder dann immer der komponente zuweisen
	c.anchor = GridBagConstraints.LINE_START;
	// This one constraints object is changed again after every add. GridBagLayout copies the
	// constraints when a component is added, so each cell keeps the position it had when it was
	// added.
	c.fill = GridBagConstraints.NONE;
	c.gridy = 0;
	c.gridx = 0;
	c.insets = new Insets(2, 2, 2, 2);

	// bauen gleich die standard OdysseusMatrix mit 2x2 feldern

	for (int i = 0; i < 2; i++) { // immer fuer zeile
		LinkedList<JSuggestField> line = new LinkedList<JSuggestField>(); // ein
																			// vector
																			// mit
																			// textfelder
		textArea.add(line);
		c.gridx = 0;
		for (int j = 0; j < 2; j++) { // immer fuer spalte
			JSuggestField text = new JSuggestField(fieldWidth, suggestions); // das
																				// daten-feld
			text.setSuggestSize(new Dimension(suggestBoxWidth,
					suggestBoxHeight)); // groesse f.
										// suggestionbox
			text.getDocument().addDocumentListener(listener); // setzten vom
																// listener auf
																// dieses
																// textfeld
			line.add(text);
			this.add(text, c);
			c.gridx++;
		}
		c.gridy++;
	}
	// dim must match the grid built above. checkFields(1, 1) then leaves only cell (0,0) as an
	// input cell and paints the other cells in the panel background.
	dim = new Dimension(2, 2);

	// erstmal alle fehlerhaft ueberpruefen - immer mit minimal erlaubten
	// groesse
	checkFields(1, 1);
} // end of konstrukt

// ////////////////////////////////////////////////////////////////////////
// auslesmethoden der groesse

public int getDimHeight() {
	// Leaves out the trailing empty row: with dim.height 4 the usable height is 3.
	return this.dim.height - 1;
}

/**
 * sagt uns an welcher reihe (angefangen mit 0 wie immer) die materie erstmal
 * nur leere felder hat
 * 
 * @return int hoehe der nur mit text belegten zeilen; 0 - wenn erste zeile
 *         schon komplett leer ist
 */
public int getFilledHeight() {
	// Scans from the bottom, so empty rows between filled ones do not count. Rows 0 and 1 filled
	// and rows 2 and 3 empty gives 2.
	for (int i = this.dim.height - 1; i >= 0; i--)
		if (!rowIsEmpty(i))
			return i + 1; // die vorherige reihe noch nicht leer - zurueck
	return 0;
}

public int getDimWidth() {
	return this.dim.width - 1;
}

/**
 * sagt uns an welcher spalte (angefangen mit 0 wie immer) die materie erstmal
 * nur leere felder hat
 * 
 * @return int breite der nur mit text belegten spalten; 0 - wenn erste spalte
 *         schon komplett leer ist
 */
public int getFilledWidth() {
	for (int i = this.dim.width - 1; i >= 0; i--)
		if (!colIsEmpty(i))
			return i + 1; // die vorherige spalte ist noch nicht leer - zurueck
	return 0;
}

// // ende von auslesmethoden der groesse
// ///////////////////////////////////////////////////

// ///////////////////////////////////////////////////////////////////////
// verwaltungsfunktionen fuer das matrizen feld
/**
 * fuegt unten eine reihe mit felder ein
 */
public void addRow() {
	LinkedList<JSuggestField> line = new LinkedList<JSuggestField>(); // ein
																		// vector
																		// mit
																		// textfelder
	textArea.add(line);
	// The new row goes to grid row dim.height, just below the last one. dim.height is raised only
	// after the loop, so the old value is the new row's index.
	c.gridy = this.dim.height;
	c.gridx = 0;
	for (int i = 0; i < this.dim.width; i++) {
		// dasselbe wie im konstrukt
		JSuggestField text = new JSuggestField(fieldWidth, suggestions);
		text.setSuggestSize(new Dimension(suggestBoxWidth, suggestBoxHeight));
		text.getDocument().addDocumentListener(listener);
		line.add(text); // hinzufuegen
		this.add(text, c);
		c.gridx++;
	}
	this.dim.height++; // neue hoehe
}

/**
 * loescht die letzte zeile
 */
public void delRow() {
	// Needs dim.height of at least 1. The cells of the last row leave both the panel and textArea.
	LinkedList<JSuggestField> line = textArea.get(this.dim.height - 1); // die
																			// aktuelle
																			// reihe
	for (int i = 0; i < this.dim.width; i++)
		this.remove(line.get(i));
	// remove vector
	textArea.remove(this.dim.height - 1);
	// neue hoehe
	this.dim.height--;
}

/**
 * kontroliert ob eine gewuenschte reihe komplet leer ist
 * 
 * @param c
 *            die reihe
 * @return true - wenn die gesamte zeile nur mit leeren textfeldern belegt ist
 */
public boolean rowIsEmpty(int c) {
	// Looks only at the first dim.width cells of the row.
	LinkedList<JSuggestField> line = textArea.get(c);
	for (int i = 0; i < this.dim.width; i++)
		if (!line.get(i).getText().equals(""))
			return false;
	return true;
}

/**
 * fuegt rechts eine spalte mit felder ein
 */
public void addCol() {
	// The new column goes to grid column dim.width, and each existing row gets one cell appended.
	c.gridy = 0;
	c.gridx = this.dim.width;
	for (int i = 0; i < this.dim.height; i++) {
		LinkedList<JSuggestField> line = textArea.get(i);
		JSuggestField text = new JSuggestField(fieldWidth, suggestions);
		text.setSuggestSize(new Dimension(suggestBoxWidth, suggestBoxHeight));
		text.getDocument().addDocumentListener(listener);
		line.add(text);
		this.add(text, c);
		c.gridy++;
	}
	this.dim.width++;
}

/**
 * loescht die letzte spalte
 */
public void delCol() {
	for (int i = 0; i < this.dim.height; i++) {
		LinkedList<JSuggestField> line = textArea.get(i);
		// The cell is taken from the list for the panel removal before the list entry at the same
		// index is dropped.
		remove(line.get(this.dim.width - 1));
		line.remove(this.dim.width - 1);
	}
	this.dim.width--;
}

/**
 * kontroliert ob eine gewuenschte spalte komplet leer ist
 * 
 * @param c
 *            die spalte
 * @return true - wenn die gesamte spalte nur mit leeren textfeldern belegt ist
 */
public boolean colIsEmpty(int c) {
	for (int i = 0; i < this.dim.height; i++)
		if (!textArea.get(i).get(c).getText().equals(""))
			return false;
	return true;
}

/**
 * x is the column and y the row, because textArea is indexed row first.
 */
private void setColor(int x, int y, Color c) {
	textArea.get(y).get(x).setBackground(c);
}

/**
 * kontroliert bei jeder aenderung ob die matrixgroesse zulaessig ist: die
 * matrix hat mindestens die minimale groesse und immer genau eine leere reihe
 * und spalte am ende
 * 
 * @param minWidth
 *            minimale breite
 * @param minHeight
 *            minimale hoehe
 */
public void correctSize(int minWidth, int minHeight) {
	// zulaessige messen
	while (this.dim.height < minHeight)
		addRow();
	while (this.dim.width < minWidth)
		addCol();

	// zuviel unsere fehlerhafte messen

	if (rowIsEmpty(this.dim.height - 1)) {
		// The last row is dropped only when the row above is empty too, so exactly one empty row
		// stays at the bottom. The recursive call repeats this until no two empty rows trail, and
		// it checks the columns as well.
		if (this.dim.height > minHeight && rowIsEmpty(this.dim.height - 2)) {
			delRow();
			// wenn gleich 2 reihen weggemacht werden sollen - aufs neue machts
			// keine wahre freude
			correctSize(minWidth, minHeight);
		}
	} else
		// letzte reihe belegt - eine leere reihe anhaengen
		addRow();

	// Same rule for columns: one empty trailing column is kept, and a filled last column gets an
	// empty one appended.
	if (colIsEmpty(this.dim.width - 1)) {
		if (this.dim.width > minWidth && colIsEmpty(this.dim.width - 2)) {
			delCol();
			// wenn gleich 2 spalten weggemacht werden sollen - aufs neue !!
			correctSize(minWidth, minHeight);
		}
	} else
		// letzte spalte belegt - eine leere spalte anhaengen
		addCol();
}

/**
 * checkt alle textfelder und kontroliert dabei wenn textfelder unbeabsichtig
 * einen wert zugewiesen bekamen (z.B. reihe 3 sollte leerbleiben - und nur
 * vier reihen sind vorrausgesetzt, bekommt aber einen wert, dann ist das ein
 * fehler) - auch ob die daten kompatibel sind. JEDES EINZELNE FELD WIRD
 * VERFOLGT
 * 
 * @param minWidth
 *            ab der wievielten spalte fehlerhafte elemente auszustreichen
 * @param minHeight
 *            ab der wiewielten reihe fehlerhafte elemente auszustreichen
 */
public void checkFields(int minWidth, int minHeight) {
	// Reset on every call, so isValidMatrix reflects only this pass.
	valid = true;
	for (int y = 0; y < this.dim.height; y++) {
		for (int x = 0; x < this.dim.width; x++)
			if (x < minWidth && y < minHeight)
				// es ist ein zugelassener bereich - darauf nicht alle
				// ungeformte
				if (!(textArea.get(y).get(x).getText().equals(""))
						&& !textArea.get(y).get(x).usesSuggestion()) {
					try {
						// Anything Double.valueOf accepts counts as a number. Cells whose text
						// comes from a suggestion skip this check.
						Double.valueOf(textArea.get(y).get(x).getText()); // versuche
																			// den
																			// wert
																			// zu
																			// meistern
						setColor(x, y, Color.white); // gueltige zahl
					} catch (Exception e) {
						setColor(x, y, new Color(255, 230, 230)); // versagt -
																	// alles
																	// rot_Alarm
						valid = false;
					}
				} else // das feld ist leer oder nutzt einen vorschlag
					setColor(x, y, Color.white);
			else
				// es ist ein ausserhalb des erlaubten bereich
				setColor(x, y, this.getBackground()); // mach das feld
														// unsichtbar
	}
}

/**
 * schaut ob bei der letzten gemachten pruefung valide daten dabei bestanden hat
 * 
 * @return true - wenn invalide daten bei dem letzten durchgang nicht
 *         aufgetreten sind
 */
public boolean isValidMatrix() {
	return valid;
}

/**
 * gibt eine gewuenschte reihe als ein string feld zurueck
 * 
 * @param c
 *            welche reihe
 * @return ein string feld
 */
public String[] getStrRow(int c) {
	// The length is getDimWidth(), so the trailing empty column is not returned.
	String[] ret = new String[this.getDimWidth()];
	LinkedList<JSuggestField> line = textArea.get(c);
	for (int i = 0; i < this.getDimWidth(); i++)
		ret[i] = line.get(i).getText();
	return ret;
}

/**
 * gibt eine gewuenschte reihe als ein double feld zurueck (mit nullen ersetzen
 * wenn buchstaben)
 * 
 * @param c
 *            welche reihe
 * @return ein double feld
 */
public double[] getRow(int c) {
	double[] ret = new double[this.getDimWidth()];
	LinkedList<JSuggestField> line = textArea.get(c);
	for (int i = 0; i < this.getDimWidth(); i++) {
		// Empty or unparsable text stays 0.
		ret[i] = 0;
		try {
			ret[i] = Double.valueOf(line.get(i).getText());
		} catch (Exception e) {
		}
	}
	return ret;
}

/**
 * gibt eine gewuenschte reihe als ein double feld zurueck - aber mit einem nullen
 * anfang
 * 
 * @param c
 *            welche reihe
 * @return ein double feld
 */
public double[] getRowWithLeadingZero(int c) {
	// Slot 0 is padding. With dim.width 3 and cells "2" and "a", the result is {0, 2, 0}.
	double[] ret = new double[this.getDimWidth() + 1];
	LinkedList<JSuggestField> line = textArea.get(c);
	ret[0] = 0;
	for (int i = 0; i < this.getDimWidth(); i++) {
		ret[i + 1] = 0;
		try {
			ret[i + 1] = Double.valueOf(line.get(i).getText());
		} catch (Exception e) {
		}
	}
	return ret;
}

// ///////////////////////////////////////////////////
public void setSuggestions(Vector<String> suggestions) {
	// The stored vector is used for cells created later; the loop updates the existing ones.
	this.suggestions = suggestions;
	for (int i = 0; i < this.dim.height; i++)
		// immer fuer zeile
		{
		LinkedList<JSuggestField> line = textArea.get(i);
		for (int j = 0; j < this.dim.width; j++)
			// immer fuer spalte
			line.get(j).setSuggestData(suggestions);
	}
}

/**
 * setzt alles auf leer. Es bleiben nur zwei reihen und zwei spalten uebrig
 */
public void reset() {
	// zurueck auf die standard groesse
	while (this.dim.height > 2)
		delRow();
	// The cast in the loop below holds only while the panel contains nothing but the JSuggestField
	// cells.
	while (this.dim.width > 2)
		delCol();
	// alles leeren
	for (int i = 0; i < this.getComponentCount(); i++)
		((JSuggestField) this.getComponent(i)).setText("");
}

/**
 * Diese Methode setzt das Matrix nach einer eingegebener zwei Dimensionaleren
 * Array. alles was schon gesetzt ist, wird verloren was man setzen will muss in
 * eine zwei Dimensionale NICHT NULL Array gebracht werden
 * 
 * @param values
 *            ein zweidimensionales array mit allen daten - muss form habe wie
 *            values[y][x]
 */
public void set(String[][] values) {
	// wir wollen den matrix bis null bringen
	while (this.dim.height > 0)
		delRow();
	// values needs at least one row, and the width comes from row 0 alone. No trailing empty row
	// or column is added here.
	this.dim.width = values[0].length;

	for (int i = 0; i < values.length; i++) {
		LinkedList<JSuggestField> line = new LinkedList<JSuggestField>(); // ein
																			// vector
																			// mit
																			// textfelder
		textArea.add(line);
		c.gridy = this.dim.height;
		c.gridx = 0;
		for (int j = 0; j < values[i].length; j++) {
			// dasselbe wie im konstrukt
			JSuggestField text = new JSuggestField(fieldWidth, suggestions);
			// Text is set before the listener is attached, so loading values does not notify the
			// listener. Null entries stay empty.
			if (values[i][j] != null)
				text.setText(values[i][j]); // setzt einfach den wert
			text.setSuggestSize(new Dimension(suggestBoxWidth, suggestBoxHeight));
			text.getDocument().addDocumentListener(listener);
			line.add(text); // hinzufuegen
			this.add(text, c);
			c.gridx++;
		}
		this.dim.height++; // neue hoehe
	}
}
} // end of class
