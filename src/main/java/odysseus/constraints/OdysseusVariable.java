/*
 * Represents one variable parsed from text such as "x[i,j]", split into a name and a comma-joined
 * index list. It also builds the Swing widgets used to edit the variable: a label, a type combo
 * box (real, integer or binary) and a check box for non-negativity. getType and setType translate
 * between the combo box selection and the solver's type constants.
 */
package odysseus.constraints;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

// Diese Klasse repraesentiert eine Variable
class OdysseusVariable
{
    private String Name;
    private String Indexes;
    private int IndexCount;
    private JLabel labName;
    private JComboBox boxType;
    private JCheckBox boxIsBounded;
    public static final String REALSTR = "\u211d";
    public static final String INTSTR = "\u2124";
    public static final String BINARYSTR = "{0, 1}";
    public OdysseusVariable (String variable)
    {
	/* Varible = Name[Index,Index] */
        // Parse Variable, Indizies
        String [] var = variable.split("\\[");
        
        // Variable nicht indiziert
        if (var.length == 1)
        {
            Name = variable;
            Indexes = "";
            IndexCount = 0;
        }
        // Variable indiziert
        else
        {
	    Name = var[0];

            // Empty index positions are padded with a space first because split drops trailing
            // empty strings; for example "x[,j,]" becomes " ,j, " and splits into " ", "j", " ".
            String tmp = var[1].replace("]", "");
	    tmp = tmp.replaceAll("^,", " ,");	
	    tmp = tmp.replaceAll(",,", ", ,");	
	    tmp = tmp.replaceAll(",$", ", ");	
            String [] ind = tmp.split(",");
	    
	    IndexCount = ind.length;
	    
	    // leere Indizes bekommen Standardnamen ab 'i'
	    for (int i = 0; i < ind.length; i++)
	    {     
               // An empty index gets the letter 'i' shifted by its position, so "x[,j,]" yields
               // "i,j,k" and "x[]" yields "i".
               if( ind[i].equals(" ") || ind[i].equals(""))
	          ind[i] = Character.toString((char)('i'+i));	
	    }
	    Indexes = ind[0];
	    	
	    for (int i = 1; i < ind.length; i++) 
	    {
		Indexes = Indexes.concat(","+ind[i]);
	    }                    
	}
	        
        // Komponenten initialisieren
	Name = OdysseusVariableManager.greekToUnicode(Name);
	
	String [] selection = {REALSTR, INTSTR, BINARYSTR};
        boxType = new JComboBox(selection);
        boxIsBounded = new JCheckBox("<html>"+Name+"<sub>"+Indexes+"</sub> "+ '\u2265' + " 0</html>");
        // Non-negativity is checked by default.
        boxIsBounded.setSelected(true);
	labName = new JLabel("<html>"+Name+"<sub>"+Indexes+"</sub> "+'\u2208'+" </html>");
	
    }

    

    public boolean equals(OdysseusVariable anotherVariable)
    {
        // Two variables match on name and number of indices only, so "x[i]" and "x[j]" count as
        // equal.
        if ((Name.equals(anotherVariable.Name)) && (IndexCount == anotherVariable.IndexCount))
        {
            return true;
        }
        else
        {
            return false;
        }
    
    }

    public boolean isBounded()
    {
        return boxIsBounded.isSelected();
    }
    
    public void setBounded(boolean bounded)
    {
        boxIsBounded.setSelected(bounded);
    }

    public int getType()
    /* REALAR = 0; INT = 2; BINÄR = 1 */
    {
        // The combo box holds these same constant strings, so the selected item is compared by
        // identity; any other selection counts as real.
        if (boxType.getSelectedItem() == INTSTR)
        {
            return OdysseusConstraintLinSolver.INTEGER;
        }
        if (boxType.getSelectedItem() == BINARYSTR)
        {
            return OdysseusConstraintLinSolver.BINARY;
        }
        
        return OdysseusConstraintLinSolver.REAL; 
    }
    
    public void setType(int type)
    /* REALAR = 0; INT = 2; BINÄR = 1 */
    {
        // A type matching none of the three constants leaves the selection unchanged.
        if (type == OdysseusConstraintLinSolver.INTEGER)
        {
            boxType.setSelectedItem(INTSTR);
        }
        if (type == OdysseusConstraintLinSolver.BINARY)
        {
            boxType.setSelectedItem(BINARYSTR);
        }
        
        if (type == OdysseusConstraintLinSolver.REAL)
        boxType.setSelectedItem(REALSTR);
    }



    public String getName()
    {
        return Name;
    }

    public JComboBox getTypeBox()
    {
        return boxType;
    }
    public JCheckBox getBoundedBox()
    {
        return boxIsBounded;
    }   

    public JLabel getNameLabel()
    {
        return labName;
    }
}
