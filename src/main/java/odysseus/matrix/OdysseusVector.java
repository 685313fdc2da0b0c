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
 * Column of JSuggestField inputs, one per vector entry, each in its own GridBagLayout row.
 * correctSize appends a new empty field whenever the last one gets filled, so the last field
 * serves as a spare.
 */
public class OdysseusVector extends JPanel {

	/** Anzahl der Matrixelemente */
	private int dim;
	
	/** Panel mit den Textfeldern */
	private LinkedList<JSuggestField> textArea;

	/**
	 * Listener fuer die Fehlerkorrektur
	 */
	private DocumentListener listener;
	
	/** Hilfsobjekt zur korrekten Anzeige */
	private GridBagConstraints c;
	
	final int fieldWidth = 3;	// Breite der Eingabefelder
	final int suggestBoxHeight = 250;
	final int suggestBoxWidth = 100;
	
	/**
	 * Handed to every field created later; setSuggestions also pushes a replacement into the
	 * existing fields.
	 */
	private Vector<String> suggestions;
	
	/**
	 * When false, checkFields rejects numbers and accepts only names matching its pattern.
	 */
	private boolean allowNumbers;

	// Speicher ob valider Vektor
	private boolean valid;

	
	/** Hauptkonstruktor
	 * @param listener Listener fuer Fehlerkorrektur
	 */
	public OdysseusVector(DocumentListener listener) {
		
		// Listener merken
		this.listener = listener;
		
		// GridBagLayout fuer die korrekte Darstellung
		GridBagLayout layout = new GridBagLayout();
		setLayout(layout);
		
		textArea = new LinkedList<JSuggestField>();
		suggestions = new Vector<String>();
		
		// Initialisiere mit valid
		valid = true;
		
		// Setze allow Numbers als default auf true
		allowNumbers = true;
		
		// generiere einheitliches Objekt mit
		// Koordinaten, welches immer wieder
		// zum korrekten Anzeigen von hinzugefuegten
		// Elementen verwendet wird
		c = new GridBagConstraints();
		// One constraints object is reused for every field. addField and set change only gridy, so
		// each field lands in row dim.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.PAGE_START;
		c.gridx = 0;		// erste Spalte
		c.gridy = 0;		// erste Zeile
		c.weightx = 1.0;
		c.insets = new Insets(2, 2, 2, 2);
		
		// Initializieren
		dim = 0;
		
		// Felder hinzufuegen
		for (int i=0; i<2; i++ )
			this.addField();
		
		this.checkFields(1);
	}

	/**
	 * One less than the field count, leaving out the trailing spare field; e.g. 3 fields give 2.
	 */
	public int getDim() {
		return dim-1;
	}

	/**
	 * One past the last non-empty field, counting empty gaps before it; e.g. "1", "", "3", ""
	 * gives 3, and all empty gives 0.
	 */
	public int getFilledDim() {
		
		for (int i=dim-1; i>=0; i--)
			if( !fieldIsEmpty(i) )
				return i+1;
				
		return 0;
		
	}
	
	/**
	 * Fuegt ein Textfeld an Position dim zum Vektor hinzu
	 * 
	 */
	public void addField() {
		
		// gry verwalten (s. setup
		c.gridy = dim;

		// Feld definieren und Groesse festlegen
		JSuggestField text = new JSuggestField(fieldWidth, suggestions);
		text.setSuggestSize( new Dimension(suggestBoxWidth, suggestBoxHeight) );
		
		// PAssiven Listener hinzufuegen (fuer Fehlerkorrektur, im
		// setup uebergeben)
		text.getDocument().addDocumentListener(listener);
		
		// Feld in Liste merken
		textArea.add(text);

		// IN Panel einbinden
		add(text, c);
		
		// Anzahl der Zeilen erhoehen
		dim++;
	}
	
	/**
	 * Loescht das Textfeld an Position dim aus dem Vektor
	 */
	public void delField() {
		
		// Fails with NoSuchElementException when no field is left, so callers must keep dim above
		// zero. The freed row number is reused by the next addField, because it takes gridy from
		// dim.
		JSuggestField text = textArea.getLast();
		
		// loesche aus dem Panel
		remove(text);
		
		// loesche Zeile aus Liste
		textArea.removeLast();
		
		// verringere Gesamtanzahl der Elemente
		dim--;
	}
	
	/**
	 * Hilfsfunktion um zu ueberpruefen ob ein Textfeld leer ist
	 * @param i	- Zeilennummer
	 * @return returnwert ist true wenn das Feld leer ist, ansonsten false
	 */
	public boolean fieldIsEmpty(int i) {
		
		// Only an exact empty string counts, so a field holding spaces is not empty. i must be
		// below dim.
		return textArea.get(i).getText().equals("");
		
	}
	
	/**
	 * Hilfsfunktion um Hintergrundfarbe des Textfeldes zu setzen
	 * Bei Typumwandlungsfehlern wird rote Markierung angezeigt
	 * @param i	- Zeilennummer
	 * @param c
	 */
	private void setColor(int i, Color c) {
		
		(textArea.get(i)).setBackground(c);
		
	}
	
	/**
	 * Algorithmus ergaenzt oder entfernt Zeilen wenn in 
	 * der Randzeile nicht Eintraege existieren
	 * @param minHeight	- Minimale Groesse der Zeilen
	*/
	public void correctSize(int minHeight) {
		
		// Wenn minHeight groesser als dim, dann fuege die Anzahl der entsprechenden Zeilen an
		while (dim < minHeight)
			this.addField();
		
		// wenn minimale Dimension schon versorgt wurde, nur noch den letzten hinzufuegen
		// oder ggf. wegloeschen
		if( fieldIsEmpty(dim-1) ){
		
			// Wenn dim groesser als minHeight, kann ggf. Zeile geloescht werden
			if(dim > minHeight)
				if(fieldIsEmpty(dim-2) ){
					// Deletes only while the last two fields are both empty, so one empty spare
					// stays. The recursive call repeats until the field before the spare is filled
					// or dim reaches minHeight.
					delField();
				
					// rekursiver Aufruf
					this.correctSize(minHeight);
				}
			}
		else{
			// The last field holds text, so a fresh empty field is appended to type the next entry
			// into.
			addField();
		}
		
	}
	
	/**
	 * Prueft die Eingabe von vorhandenen Feldern und faerbt ggf. rot
	 * um fehlerhafte Eintragungen anzuzeigen.
	 * 
	 * @param minHeight	minimale Hoehe
	 */
	public void checkFields(int minHeight)
	{
		// Reset on every call; any one bad field below minHeight leaves it false.
		valid = true;
		
		// durchlaufe alle Felder
		for(int i=0; i<dim; i++)
		{
			// wenn diese Zelle hinter dem erforderlichen Bereich haelt,
			// so ist sie immer gut (plain white)
			// dies dient zum automatischen Aufraeumen
			if (i>=minHeight)
			{					
				// Fields at or beyond minHeight are never flagged, so leftover rows lose their red
				// mark.
				setColor(i,this.getBackground());
								
			} else if ( textArea.get(i).getText().equals("") || textArea.get(i).usesSuggestion())
			{				
				// Wenn das Eingabefeld leer ist oder ein Vorschlag
				// verwendet wird, so ist dies ok
				setColor(i,Color.white);
				
			} else if (allowNumbers){
				// Double.valueOf also accepts forms like "1e3", "NaN" and "Infinity" and ignores
				// surrounding whitespace.
				try {
					// fuehre Typumwandlung durch
					Double.valueOf(textArea.get(i).getText());
					
					// funktioniert? dann ist es OK!
					setColor(i,Color.white);
					
				} catch (Exception e) {
					
					// Fehler bei Umwandlung
					setColor(i,new Color(255, 230, 230));
					valid=false;
				}
			} else if (textArea.get(i).getText().matches("[a-zA-Z][a-zA-Z0-9]*(_[0-9]+(,[0-9]+)*)?(:[ib])?")) {
				// Reached only with numbers disallowed. The text needs a letter, then letters or
				// digits, an optional subscript of comma-separated digit groups after "_", and an
				// optional ":i" or ":b" suffix; "x_1,2:b" passes, while "x_" and "3" fail.
				setColor(i,Color.white);
			} else {
				setColor(i,new Color(255, 230, 230));
				valid=false;
			}
		}
	}
	
	
	/**
	 * Funktion zur Abfrage des Status der Matrix
	 * @return		true, wenn gueltig, false wenn fehlerhaft
	 */
	public boolean isValidVector()
	{
		return valid;
	}

	/**
	 * Bestimmt den Wert eines beliebigen Feldes innerhalb des Vektors
	 * 
	 */
	public String getStrField(int i)
	{
		return textArea.get(i).getText();
	}

	/**
	 * Liest den gesamten Vektor ein
	 */
	public String[] getStrVector()
	{
		// baue uebergebene Matrix neu auf
		String[] ret = new String[getDim()];

		// Covers fields 0 to getDim()-1, so the trailing spare field is left out.
		for(int i=0; i<getDim(); i++)
			ret[i] = textArea.get(i).getText();
				
		return ret;
	}
	
	/**
	 * Bestimmt den Wert eines beliebigen Feldes innerhalb des Vektors
	 * @param	i	Index der Zeile
	 */
	public double getField(int i)
	{
		// Empty or unparsable text yields 0.0 without notice; isValidVector tells whether the
		// values came from valid input.
		double ret = 0.0;
				
		try {
			ret = Double.valueOf(textArea.get(i).getText()).doubleValue();
		} catch (Exception e) {
			// Fehler bei Umwandlung -> ignorieren, Standard ist 0.0
		}
				
		return ret;
	}
	
	/**
	 * Liest den gesamten Vektor ein
	 * 
	 */
	public double[] getVector()
	{
		// baue uebergebene Matrix neu auf
		double[] ret = new double[this.getDim()];

		for(int i=0; i<this.getDim(); i++)
			ret[i] = this.getField(i);
		
		return ret;
	}

	/**
	 * Liefert den Vektor mit einer vorangestellten Null
	 */
	public double[] getVectorWithLeadingZero() {
		// baue uebergebene Matrix neu auf
		double[] ret = new double[this.getDim()+1];

		// Slot 0 is reserved; fields "4", "7" and a spare give {0.0, 4.0, 7.0}.
		ret[0] = 0.0;
		for(int i=0; i<this.getDim(); i++)
			ret[i+1] = this.getField(i);
		
		return ret;
	}
	
	/**
	 * Methode um Vorschlagsliste festzulegen
	 * 
	 * @param suggestions
	 */
	public void setSuggestions(Vector<String> suggestions)
	{
		this.suggestions = suggestions;
		
		// setze in Feldern
		for(int i=0; i<dim; i++)
			(textArea.get(i)).setSuggestData(suggestions);
	}
	
	/**
	 * Methode um Zahlen zu erlauben/verbieten
	 * 
	 * @param allow
	 */
	public void setAllowNumbers(boolean allow)
	{
		allowNumbers = allow;
	}
	
	/**
	 * Initialisiert die Felder
	 */
	public void reset() {
		
		// erst alle bis auf zwei Felder weg
		while(dim > 2){
			// Shrinks back to the two fields the constructor starts with.
			delField();
		}
		
		// Every child added by this class is a JSuggestField, so the cast holds.
		for(int i = 0; i<this.getComponentCount();i++){
			((JSuggestField)this.getComponent(i)).setText("");
		}
	}
	
	/**
	 * Hilfsroutine um Inhalt von Zeilen mit String zu belegen
	 * 
	 * @param content Array mit String
	 * 
	 */
	public void set(String[] content) {
		
		// erst alle weg
		while(dim > 0){
			// Unlike reset, all fields are removed, then exactly one field is built per entry of
			// content.
			delField();
		}
		
			// endsprechende Anzahl an Feldern anfuegen
				for (int i=0; i< content.length; i++)
				{
					// passe Indize fuer korrekte Anzeige an
					c.gridy = dim;

					// Feld definieren und Groesse festlegen
					JSuggestField text = new JSuggestField(fieldWidth, suggestions);
					
					// A null entry leaves its field empty.
					if (content[i]!=null)
						text.setText(content[i]);
					text.setSuggestSize( new Dimension(suggestBoxWidth, suggestBoxHeight) );
					
					// Passiven Listener hinzufuegen (fuer Fehlerkorrektur, im
					// setup uebergeben)
					text.getDocument().addDocumentListener(listener);
					
					// Feld in Liste merken
					textArea.add(text);

					// in Panel einbinden
					add(text, c);
					
					// Anzahl der Zeilen erhoehen
					dim++;
				}
	}
}
