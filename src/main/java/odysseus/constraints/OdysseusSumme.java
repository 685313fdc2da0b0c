/*
 * Swing panel that edits a sum as a column of rows. Each row has an edit button, a delete button
 * if the sum is growable, a min/max choice if requested, and a panel showing that row's term. Five
 * parallel lists hold, per row, the edit button, delete button, display panel, term string and
 * expression tree, so every add or delete must touch all of them at the same index. The edit
 * button opens a Dragmath editor on the row's stored tree. setExpression stores a result for the
 * row named by its display panel and keeps exactly one empty row in growable sums, while setSumme
 * rebuilds all rows from a list of trees.
 */
package odysseus.constraints;

import dragmath.display.Dragmath;
import dragmath.tree.MathObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

public class OdysseusSumme extends JPanel
{
   /**
    * Number of rows added since the last reset. addField uses it as the grid row of the new row
    * and increments it, while delField leaves it unchanged.
    */
   private int dim;
   private DocumentListener listener;
   /**
    * Shared constraints object reused by every add call, so gridx, insets and weightx must be set
    * again before each component is placed.
    */
   private GridBagConstraints c;
   private LinkedList<JButton> AddButtons, DelButtons;  // Buttons zum Erzeugen und Lösche der Buttons
   private LinkedList<JPanel> Anzeigen;                 // Panels auf denen der zusammengefasste Term angezeigt wird
   private LinkedList<String> SummenListe;              // String der zusammen die ganze Summe ergibt
   private LinkedList<MathObject> BaumListe;            // Liste, die die zusammengesetzten Ausdruecke als Baumstruktur enthält
   private OdysseusVariableManager varManager;          // Variablen Manager für die Variablen
   private boolean Growable;                            // Falls true kann die Summe beliebig lang gemacht werden
   private boolean MinMaxRequired;                      // Falls true wird oben eine min max Auswahl und nur ein Summanden ermöglicht!!
   private JComboBox minMax;    

   public OdysseusSumme(DocumentListener listener, boolean growable, boolean MMR, OdysseusVariableManager varManager)
   {
      Growable = growable;
      MinMaxRequired = MMR;
      this.listener = listener;
      this.varManager = varManager;

      GridBagLayout layout = new GridBagLayout();
      setLayout(layout);
    
      AddButtons = new LinkedList<JButton>();
      DelButtons = new LinkedList<JButton>();
      Anzeigen = new LinkedList<JPanel>();
      SummenListe = new LinkedList<String>();
      BaumListe = new LinkedList<MathObject>();
  
      // GridBag Konfigurieren
      c = new GridBagConstraints();
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.LINE_START;
  
      c.gridx = 0;
      
      dim = 0;
      // The first row is created here, so the lists always start with one empty entry.
      addField();
      // Without a min/max choice, vertical glue with weighty 1 at grid row 999 sits below the rows
      // placed at gridy = dim and pushes them to the top of the panel.
      if(!MMR)
      {
      	c.weightx = 0.0;
      	c.weighty = 1.0;
      	c.gridy = 999;
      	add(Box.createVerticalGlue(),c);
      	c.weighty = 0.0;
      }
    }
    
    public void addField()
    {
        // der Button zum erzeugen neuer Erweiterungsfelder
        c.gridy = dim;
        c.insets = new Insets(10, 30, 5, 5);
	c.weightx = 0.0;        
	
	// First column is the edit button with a wider left inset; its listener is attached further
	// down, once the display panel exists.
	JButton newButton = new JButton( new ImageIcon(getClass().getResource("/odysseus/constraints/images/edit_16.png")) );
        AddButtons.add(newButton);	
	add(newButton, c);     	
	c.gridx++;
		
	c.insets = new Insets(10, 5, 5, 5);
	if(Growable)
	{	    
        // der Button zum löschen der Erweiterungsfelder
           JButton newDelButton = new JButton( new ImageIcon(getClass().getResource("/odysseus/constraints/images/delete_16.png")) );  
           newDelButton.addActionListener( new DelLauscher(newDelButton));
           DelButtons.add(newDelButton);
           add(newDelButton, c);    
           // A new row holds no term yet, so deleting stays disabled until setExpression stores a
           // non-empty string.
           newDelButton.setEnabled(false);
	
	   c.gridx++;
        }
        
        // minMax is created again for each row added, so the field refers to the combo box of the
        // latest row.
        if(MinMaxRequired)
        {
           String [] minMaxString = {"min", "max"};
           minMax = new JComboBox (minMaxString);
           add(minMax,c);	
	   c.gridx++;
	}	
	
	// Anzeige der summe
	c.weightx = 1.0;
	
        JPanel SummenAnzeige = new JPanel();
	Anzeigen.add(SummenAnzeige);
	// A placeholder term and a null tree keep SummenListe and BaumListe aligned with Anzeigen; an
	// empty string marks the row as empty.
	SummenListe.add("");
	BaumListe.add(null);
	add(SummenAnzeige, c);
 	c.gridx++;
	
	// ActionListener
	newButton.addActionListener(new Lauscher(this, SummenAnzeige));
                
        // Resets the column for the next row; the dim++ below moves that row one grid line down.
        c.gridx = 0;
	
	validate();
	updateUI();
	dim++;
	
    }
   
    class Lauscher implements ActionListener 
    {
      private OdysseusSumme SummenTab;
      private JPanel Anzeige;
      Lauscher(OdysseusSumme Sum, JPanel SA) 
      {
        SummenTab = Sum;
        Anzeige = SA;
	
      }

     public void actionPerformed(ActionEvent e)
     {
	// Welcher Ausdruck wird geoeffnet
	MathObject StartAusdruck = BaumListe.get(Anzeigen.indexOf(Anzeige));
	Dragmath d = new Dragmath((OdysseusConstraintViewer)listener, SummenTab, Anzeige, StartAusdruck);
        d.show();
     }

    } 
   
    
      class DelLauscher implements ActionListener 
      {
        private int DelPosition;
	private JButton DelPosButton;
        DelLauscher(JButton button) 
        {           
	   DelPosButton = button;
        }
	
	public void actionPerformed(ActionEvent e)
	{		    	          	
	   // The index is looked up at click time for the same reason; DelButtons shares its indexes
	   // with the other lists.
	   DelPosition = DelButtons.indexOf(DelPosButton);
	   delField(DelPosition);	   
	}
     } 
     
    /**
     * Removes row j from the panel and from all five lists; it reads DelButtons, so it only works
     * when the sum is growable.
     */
    public void delField(int j)
    {
	// Lösche das Feld an Position j
        JButton toDel = AddButtons.get(j);
        remove(toDel);
        AddButtons.remove(j);
        toDel = DelButtons.get(j);
        remove(toDel);
        DelButtons.remove(j);
        JPanel toDelAnzeige = Anzeigen.get(j);
        remove(toDelAnzeige);
        Anzeigen.remove(j);
        SummenListe.remove(j);
        BaumListe.remove(j);
	
	varManager.update();
                
        validate();
        updateUI();
    
    }
    
  public void setExpression(String expr, MathObject Baum, JPanel PosPanel)
  {
     // The row is found by identity of its display panel; adding at l and then removing l+1
     // replaces the entry at l.
     int l = Anzeigen.indexOf(PosPanel);
     SummenListe.add(l, expr);
     SummenListe.remove(l + 1);
     BaumListe.add(l, Baum);
     BaumListe.remove(l + 1);
     
     if(Growable)
     {

        if(expr != "")
           DelButtons.get(l).setEnabled(true);
   	else   
	   DelButtons.get(l).setEnabled(false);
	
	// leerer Ausdruck vorhanden?   
	boolean newFieldRequired = true;
	// Scans from the last row upwards, keeping the last empty row and deleting every other empty
	// one; deleting index k does not shift the indexes still to be visited. Example: terms
	// ["a","","b",""] keep index 3 and delete index 1, giving ["a","b",""], so no new row is
	// added.
	int k = SummenListe.size() - 1;
	while(k >= 0)
	{
	   if(SummenListe.get(k) == "")
	   {
	      if(!newFieldRequired)
	         delField(k);
	      
	      newFieldRequired = false;
	   }
	  k--; 
	}
	
	// Erstelle ein leeres Feld wenn alle gefüllt
	if(newFieldRequired)
	   addField();
     
     }
     
     // The variable manager is updated for growable and fixed sums alike.
     varManager.update();
  }
     
   public LinkedList<MathObject> getTreeList()
   {
     // Returns the panel's own list, one tree per row, with null for empty rows.
     return BaumListe;
   }

  public int getAusdruckLength()
  {
     return SummenListe.size();
  } 
   
  public String getAusdruck(int i)
  {
      return SummenListe.get(i);
  }
  
  public String getMinMaxChoice()
  {
      // minMax exists only when the panel was built with the min/max choice.
      return minMax.getSelectedItem().toString();
  }
  
  public void setMinMax(String minMaxStr)
  {
  	// Any string other than "max" selects "min".
  	if(minMaxStr.equals("max"))
    	    minMax.setSelectedIndex(1);
    	else
    	    minMax.setSelectedIndex(0);
  }
  

  public void setSumme(LinkedList<MathObject> Summen)
  {
        // Editor built without an output panel or start expression, used here only to render the
        // given trees into rows.
        Dragmath D = new Dragmath((OdysseusConstraintViewer)listener, this, null, null);
        
        if(!MinMaxRequired)
        {
           // Clears every row; delete buttons exist only in growable sums, so they are removed
           // only then.
           while(!AddButtons.isEmpty())
           {
              // Lösche alle vorhandenen Felder
              JButton toDel = AddButtons.get(0);
              remove(toDel);
              AddButtons.remove(0);
              if(Growable)
              {
                 toDel = DelButtons.get(0);
                 remove(toDel);
                 DelButtons.remove(0);
              }
              JPanel toDelAnzeige = Anzeigen.get(0);
              remove(toDelAnzeige);
              Anzeigen.remove(0);
              SummenListe.remove(0);
              BaumListe.remove(0);
           }
           // After the reset one empty row is added, so dim-1 is 0 for the first tree, and
           // Anzeigen.get(dim-1) addresses the row that addField added last.
           dim = 0;
           addField();
           Iterator<MathObject> iter = Summen.iterator();
           while(iter.hasNext())
           {
              D.setExpression(iter.next());
              D.setOutputPanel(Anzeigen.get(dim-1));
              D.output();
           }
           
        }
        else
        {
           // With a min/max choice only the first tree is shown, in row 0; an empty list clears
           // row 0's term, tree and display.
           if(Summen.size() > 0)
           {
              D.setExpression(Summen.get(0));
              D.setOutputPanel(Anzeigen.get(0));
              D.output();
           }
           else
           {
              setExpression("", null, Anzeigen.get(0));
              Anzeigen.get(0).removeAll();  
           }     
        }
        validate();
        updateUI();
  }
}
