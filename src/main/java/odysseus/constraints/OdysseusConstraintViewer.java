/*
 * Builds an editor panel for a linear optimisation problem over the graph given to setGraph. The
 * panel holds an objective editor, a constraint editor, a variable list and buttons to optimise,
 * show help, save and load. Saving writes the objective and constraint formula trees as Base64
 * object data inside XML, together with each variable's type and bound flag, and loading reads
 * them back in the same order. Optimising passes the editors' text through FormatWandler,
 * resolveNumbers, cloneConstraint and convert (which uses SumKlammern, SumHandler with resolveSum
 * and KlammerHandler, resolveVariables and KonstantenBerechnung) and hands the resulting strings
 * to OdysseusConstraintLinSolver. The graph must be set before optimising, since the resolvers
 * read its sizes and constants.
 */
package odysseus.constraints;

import dragmath.tree.MathObject;

import net.iharder.Base64;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lpsolve.LpSolve;

import odysseus.graph.OdysseusGraph;
import odysseus.graph.OdysseusGraphEdge;
import odysseus.graph.OdysseusNodeDemands;
import odysseus.graph.OdysseusPath;
import odysseus.util.FileDialog;
import odysseus.util.LanguageManager;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Lays out its own children and listens to document changes in order to re-validate; the mouse
 * callbacks it registers on both editors do nothing.
 */
public class OdysseusConstraintViewer extends JPanel
implements DocumentListener, MouseListener
{
    /**
     * One GridBagLayout instance serves both this panel and the button panel; addComponent sets
     * each component's constraints on it.
     */
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Constraint editor. Its expressions are read by index up to getAusdruckLength() when
     * optimising, and its trees are saved as CONSTRAINT elements.
     */
    private OdysseusSumme Sum;
    /**
     * Objective editor. Only its first expression and first tree are used, and its min/max choice
     * becomes the TARGET attribute and the solver direction.
     */
    private OdysseusSumme ZielFunktion;
    private JButton SolveButton;
    /**
     * Working text of the expression being converted during an optimisation run; it is overwritten
     * for the objective and then for each constraint.
     */
    private String GrundAusdruck;
    /**
     * Last result of convert: left side, relation code as text, right side. For the objective only
     * the first entry is filled.
     */
    private String[] EndAusdruck;
    private OdysseusGraph graph;
    /**
     * Shared by both editors and by the save, load and solve steps, which read and update the
     * variables it holds.
     */
    private OdysseusVariableManager varManager;
    public MathObject dMcopyTree;
    
    /**
     * Creates and wires all components. No graph is set here, so setGraph must be called before
     * the Optimize button can produce a result.
     */
    public OdysseusConstraintViewer()
    {
        this.setLayout(layout);
        graph = null;
        dMcopyTree = null;
        
        varManager = new OdysseusVariableManager(this);
        Sum = new OdysseusSumme(this,true,false,varManager);
        Sum.addMouseListener(this);
        ZielFunktion = new OdysseusSumme(this,false,true,varManager);
        ZielFunktion.addMouseListener(this);
        
        SolveButton = new JButton(LanguageManager.getInstance().readLangFile("Optimize"));
        // The Optimize button's preferred size is copied to the other three buttons so all four
        // have the same size.
        Dimension d = SolveButton.getPreferredSize();
        JButton HelpButton = new JButton(LanguageManager.getInstance().readLangFile("Help"));
        HelpButton.setPreferredSize(d);
        JButton saveButton = new JButton(LanguageManager.getInstance().readLangFile("Save"));
        saveButton.setPreferredSize(d);
        JButton loadButton = new JButton(LanguageManager.getInstance().readLangFile("Load"));
        loadButton.setPreferredSize(d);
        
        
        // The constraint editor and the variable list are wrapped in scroll panes; the objective
        // editor is added directly with its own titled border.
        JScrollPane ConstraintPane = new JScrollPane(Sum);
        ConstraintPane.setBorder(BorderFactory.createTitledBorder
        		(LanguageManager.getInstance().readLangFile("Constraints")));
        ZielFunktion.setBorder(BorderFactory.createTitledBorder
        		(LanguageManager.getInstance().readLangFile("Objective")));
        JScrollPane VariablePane = new JScrollPane(varManager);
        VariablePane.setBorder(BorderFactory.createTitledBorder
        		(LanguageManager.getInstance().readLangFile("Variables")));
        
        // Two-by-two button grid: Optimize and Save on the top row, Help and Load below.
        JPanel buttonPanel = new JPanel(layout);
        addComponent(buttonPanel,layout,HelpButton,0,1,1,1,0.3,0.1,
            GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,5,10),0,0);
        addComponent(buttonPanel,layout,SolveButton,0,0,1,1,0.3,0.1,
            GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,5,10),0,0);
        addComponent(buttonPanel,layout,saveButton,1,0,1,1,0.3,0.1,
            GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,5,10),0,0);
        addComponent(buttonPanel,layout,loadButton,1,1,1,1,0.3,0.1,
            GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,5,10),0,0);
        
        // The left column holds the objective (weighty 0.2) above the constraints (0.8). The right
        // column holds the buttons above the variables, so the editors and the variable list take
        // most of the height.
        addComponent(this,layout,ZielFunktion,0,0,1,1,0.7,0.2,
            GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,5,5),0,0);
        addComponent(this,layout,ConstraintPane,0,1,1,1,0.7,0.8,
            GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,10,10,5),0,0);
        addComponent(this,layout,buttonPanel,1,0,1,1,0.3,0.1,
            GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,5,5,10),0,0);
        addComponent(this,layout,VariablePane,1,1,1,1,0.3,0.8,
            GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5,5,10,10),0,0);
        
        SolveButton.addActionListener(new SolveLauscher());
        HelpButton.addActionListener(new HilfeLauscher());
        saveButton.addActionListener(new SaveListener());
        loadButton.addActionListener(new LoadListener());
    }
    
    class HilfeLauscher implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            OdysseusConstraintHelper.showHelp();
        }
    }
    
    /**
     * Writes the problem as XML: a SUMPROBLEM root whose TARGET holds the min/max choice, at most
     * one OBJECTIVE, one CONSTRAINT per non-null constraint tree and one empty VARIABLE element
     * per variable. LoadListener reads the same element and attribute names.
     */
    class SaveListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            // A null file name means the dialog was left without a choice, and nothing is written.
            String file = FileDialog.selectSaveFile("osum", LanguageManager.getInstance().readLangFile("SumProblem"));
            if(file == null)
                return;
            
            try
            {
                BufferedWriter out = new BufferedWriter(new FileWriter(file));
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
                out.write("<SUMPROBLEM TARGET=\"");
                out.write(ZielFunktion.getMinMaxChoice());
                out.write("\">\n");
                
                // Only the first objective tree is stored, and only when the list has one and it
                // is not null; otherwise the OBJECTIVE element is omitted.
                if(!ZielFunktion.getTreeList().isEmpty() && ZielFunktion.getTreeList().get(0) != null)
                {
                    out.write("<OBJECTIVE>");
                    // Base64.encodeObject serialises the whole MathObject tree with Java
                    // serialisation; decodeMathObject reverses this on loading.
                    out.write(Base64.encodeObject(ZielFunktion.getTreeList().get(0)));
                    out.write("</OBJECTIVE>\n");
                }
                
                Iterator<MathObject> iter = Sum.getTreeList().iterator();
                while(iter.hasNext())
                {
                    MathObject mo = iter.next();
                    
                    // Null trees are skipped, so a reloaded problem has no entries for them and
                    // its constraint list can be shorter than the one saved.
                    if(mo != null)
                    {
                        out.write("<CONSTRAINT>");
                        out.write(Base64.encodeObject(mo));
                        out.write("</CONSTRAINT>\n");
                    }
                }
                
                Iterator<OdysseusVariable> iter1 = varManager.getVariables().iterator();
                while(iter1.hasNext())
                {
                    OdysseusVariable var = iter1.next();
                    
                    // NAME is the key LoadListener uses to find the variable again. DOMAIN holds
                    // getType() as a decimal integer, and BOUNDED holds the text true or false.
                    out.write("<VARIABLE NAME=\"" + var.getName() + "\" ");
                    out.write("DOMAIN=\"" + Integer.toString(var.getType()) + "\" ");
                    out.write("BOUNDED=\"" + Boolean.toString(var.isBounded()) + "\" />\n");
                }
                
                out.write("</SUMPROBLEM>");
                
                out.close();
            }
            catch(IOException e)
            {
                // Any IOException while opening or writing ends the save with the SaveError
                // dialog.
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("SaveError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Restores a saved problem in four steps: TARGET, objective, constraints, then variable
     * attributes. A step that shows LoadError returns at once and leaves the earlier steps
     * applied.
     */
    class LoadListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            String file = FileDialog.selectLoadFile("osum", LanguageManager.getInstance().readLangFile("SumProblem"));
            if(file == null)
                return;
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            
            DocumentBuilder builder = null;
            try
            {
                // saved problems never contain a DTD, so none is accepted
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                builder = factory.newDocumentBuilder();
            }
            catch(ParserConfigurationException e)
            {
                e.printStackTrace();
            }
            
            Document document = null;
            try
            {
                document = builder.parse(file);
            }
            catch(SAXException e)
            {
                JOptionPane.showMessageDialog(null,e.getMessage(),"Odysseus",JOptionPane.ERROR_MESSAGE);
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            
            XPath xpath = XPathFactory.newInstance().newXPath();
            
            String expression = "//SUMPROBLEM";
            try
            {
                // Only the first SUMPROBLEM element is read; its TARGET text is passed to
                // setMinMax as the min/max choice.
                NamedNodeMap attr = ((NodeList) xpath.evaluate(expression, document,
                        XPathConstants.NODESET)).item(0).getAttributes();
                // A missing TARGET is turned into an XPathExpressionException. It then reaches the
                // same LoadError dialog and return as a failed query, before any editor content
                // changes.
                if(attr.getNamedItem("TARGET") != null)
                    ZielFunktion.setMinMax(attr.getNamedItem("TARGET").getTextContent());
                else throw new XPathExpressionException("");
                
                expression = "//OBJECTIVE";
            }
            catch(XPathExpressionException e)
            {
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            try
            {
                // Only the first OBJECTIVE element is decoded. The editor receives a list of zero
                // or one tree, and the list is empty when the file has no objective.
                NodeList obj = (NodeList) xpath.evaluate(expression, document,
                        XPathConstants.NODESET);
                
                LinkedList<MathObject> list = new LinkedList<MathObject>();
                if(obj.getLength() > 0)
                {
                    MathObject mo = decodeMathObject(obj.item(0).getTextContent());
                    list.add(mo);
                }
                ZielFunktion.setSumme(list);
            }
            catch(XPathExpressionException e)
            {
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch(DOMException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            expression = "//CONSTRAINT";
            try
            {
                // Every CONSTRAINT element is decoded in document order, and that order becomes
                // the editor's constraint order.
                NodeList constraints = (NodeList) xpath.evaluate(expression, document,
                        XPathConstants.NODESET);
                
                LinkedList<MathObject> list = new LinkedList<MathObject>();
                if(constraints.getLength() > 0)
                {
                    for(int i = 0; i < constraints.getLength(); i++)
                    {
                        MathObject mo = decodeMathObject(constraints.item(i).getTextContent());
                        list.add(mo);
                    }
                }
                Sum.setSumme(list);
            }
            catch(XPathExpressionException e)
            {
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch(DOMException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Variable attributes come last and only update variables the manager holds at this
            // point. Names in the file with no match are ignored, and a name matching several
            // variables updates each of them.
            expression = "//VARIABLE";
            try
            {
                NodeList variables = (NodeList) xpath.evaluate(expression, document,
                        XPathConstants.NODESET);
                
                for(int i = 0; i < variables.getLength(); i++)
                {
                    String name = variables.item(i).getAttributes().getNamedItem("NAME").getTextContent();
                    
                    Iterator<OdysseusVariable> iter = varManager.getVariables().iterator();
                    while(iter.hasNext())
                    {
                        OdysseusVariable var = iter.next();
                        if(var.getName().equals(name))
                        {
                            // Boolean.valueOf gives true only for the text true in any letter case
                            // and false for anything else. DOMAIN is parsed as a decimal integer
                            // for setType.
                            var.setBounded(Boolean.valueOf(variables.item(i).getAttributes()
                                    .getNamedItem("BOUNDED").getTextContent()));
                            var.setType(Integer.valueOf(variables.item(i).getAttributes()
                                    .getNamedItem("DOMAIN").getTextContent()));
                        }
                    }
                }
            }
            catch(XPathExpressionException e)
            {
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("LoadError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }
    
    // Reads a MathObject that Base64.encodeObject wrote; only the editor's classes may be read, so
    // a file cannot have other classes built while it is read
    private static MathObject decodeMathObject(String Text) throws IOException, ClassNotFoundException
    {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(Text)));
        // The pattern dragmath.** accepts classes in that package and its subpackages, and !*
        // rejects every other class; the decoded bytes are read as one object and cast to
        // MathObject.
        in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("dragmath.**;!*"));
        return (MathObject) in.readObject();
    }
    
    /**
     * Builds a fresh solver on each click, sets the objective, adds every expanded constraint and
     * then calls solve. Any exception along the way ends in the OptimizationError dialog instead
     * of a result.
     */
    class SolveLauscher  implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                
                OdysseusConstraintLinSolver lpsolver = new OdysseusConstraintLinSolver();

                lpsolver.setGraph(graph);
                
                // Only the first objective expression is used; an empty one leads straight to the
                // NoObjectiveError dialog.
                GrundAusdruck = ZielFunktion.getAusdruck(0);
                if(GrundAusdruck!="") {
                    GrundAusdruck = FormatWandler(GrundAusdruck);
                    GrundAusdruck = resolveNumbers(GrundAusdruck);
                    // convert with false refuses any relation symbol. A null result means a dialog
                    // was already shown, so the run stops without solving.
                    EndAusdruck = convert(GrundAusdruck,false);
                    if(EndAusdruck == null) return;
                    if(ZielFunktion.getMinMaxChoice() == "min") 
                        lpsolver.setObjective(new OdysseusObjective(EndAusdruck[0],OdysseusObjective.MIN));
                    else lpsolver.setObjective(new OdysseusObjective(EndAusdruck[0],OdysseusObjective.MAX));

                    // Each constraint goes through the same format and number steps.
                    // cloneConstraint then expands a leading for-all header into one text per
                    // index value.
                    int i = Sum.getAusdruckLength();
                    for(int j = 0; j < i ; j++)
                    {
                        GrundAusdruck = Sum.getAusdruck(j);
                        if(GrundAusdruck !="") {
                            GrundAusdruck = FormatWandler(GrundAusdruck);
                            GrundAusdruck = resolveNumbers(GrundAusdruck);
                            LinkedList<String> GrundAusdruecke;
                            GrundAusdruecke = cloneConstraint(GrundAusdruck);

                            if(GrundAusdruecke == null) return;

                            for(int k = 0; k < GrundAusdruecke.size(); k++)
                            {
                                String Uebergabe;
                                // Numbers are resolved again for each copy, because substituting
                                // the index can create symbols that only now match. For example,
                                // P[i] with i = 2 becomes P[2] and then the candidate path count
                                // of demand 2.
                                Uebergabe = resolveNumbers(GrundAusdruecke.get(k));

                                // convert with true splits at the relation. Entry 1 holds the
                                // relation code that convert stored from the lp_solve constants: 1
                                // for LE, 2 for GE, 3 for EQ.
                                EndAusdruck = convert(Uebergabe,true);
                                if(EndAusdruck == null) return;

                                // A code other than 1 to 3 only shows a dialog. That constraint is
                                // left out, and the loop goes on, so solve is still reached.
                                if(EndAusdruck[1].equals("1"))
                                    lpsolver.addConstraint(new OdysseusConstraint(EndAusdruck[0],LpSolve.LE,EndAusdruck[2]));
                                else if(EndAusdruck[1].equals("2"))
                                    lpsolver.addConstraint(new OdysseusConstraint(EndAusdruck[0],LpSolve.GE,EndAusdruck[2]));
                                else if(EndAusdruck[1].equals("3"))
                                    lpsolver.addConstraint(new OdysseusConstraint(EndAusdruck[0],LpSolve.EQ,EndAusdruck[2]));
                                else if(EndAusdruck[1].equals("0"))
                                    JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("InvalidRelationSymbol"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                                else JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("NoRelationSymbol"),"Odysseus",JOptionPane.ERROR_MESSAGE);

                            }


                        }
                    }
                    // solve runs only after the objective and every constraint have been added,
                    // and receives the variable manager.
                    lpsolver.solve(varManager);
                }
                else JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("NoObjectiveError"),"Odysseus",JOptionPane.ERROR_MESSAGE);
            } catch(Exception err)
            {
                err.printStackTrace();
                JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("OptimizationError"),"Odysseus",JOptionPane.ERROR_MESSAGE);
            }
        }
    } 
    
    // Turns the LaTeX-like editor output into the internal expression syntax
    public String FormatWandler(String Input)
    {
        // Order matters here: \left and \right are removed first, because the \le replacement
        // would otherwise turn \left( into <=ft(.
        Input = Input.replace("\\left", "");
        Input = Input.replace("\\right", "");
        Input = Input.replace("\\times", "*");
        Input = Input.replace("\\div", "/");
        // Relations become <= and >=. The later step that doubles = turns them into <== and >==,
        // the forms convert tests for.
        Input = Input.replace("\\le", "<=");
        Input = Input.replace("\\ge", ">=");
        // The for-all (product) and sum headers become marker words that cloneConstraint,
        // SumKlammern, SumHandler and resolveSum split on. The underscore and both opening braces
        // are consumed, so a header reads: marker, index name, }={, start, }}^{, end, }.
        Input = Input.replace("\\prod_{{", "DuplizierungsAnfang");
        Input = Input.replace("\\sum_{{", "SummenAnfang");
        // a number written right before a name is a coefficient: 3x_{1} is read as 3*x_{1}
        Input = Input.replaceAll("(?<![\\w\\[,.])(\\d+(\\.\\d+)?)(?=[a-zA-Z\\\\])", "$1*");
        
        
        // Blanks before an underscore are removed so that the split below keeps each index
        // attached to its name.
        while(Input.contains(" _"))
        {
            Input = Input.replace(" _", "_");
        }
        
        // Each piece after an underscore starts with its index. Its first run of { becomes [ and
        // its first } becomes ], so x_{i,j} gives x[i,j], the bracket form resolveNumbers and
        // resolveVariables match.
        String[] IndexFormatWandeler = Input.split("_");
        
        Input = IndexFormatWandeler[0];
        for(int i = 1; i < IndexFormatWandeler.length; i ++)
        {    
            Input = Input.concat(IndexFormatWandeler[i].replaceFirst("[{]+","[").replaceFirst("}","]"));
        }
        // The = inside a header's }={ is shielded while every other = is doubled. Traced whole:
        // 3x_{1} \le 5 becomes 3*x_{1} <= 5, then 3*x[1] <= 5, then 3*x[1] <== 5.
        Input = Input.replace("}=", "SumEqual");
        
        Input = Input.replace("=", "==") ;
        Input = Input.replace("SumEqual", "}=");

        return Input;
    }
    
    /**
     * Expands a constraint that starts with a for-all header into one copy per index value, from
     * start to end inclusive, recursing for nested headers. Text without a header comes back as a
     * one-element list. Null means a dialog was already shown.
     */
    public LinkedList<String> cloneConstraint(String Input)
    {
        // Resolving numbers first lets the bounds be written as K, D, P[id] or E, which are
        // integers by the time they are parsed.
        Input = resolveNumbers(Input);
        String[] SplittedInput;
        if(Input.contains("DuplizierungsAnfang"))
        {
            // Only the first marker splits the text. The remaining pieces are joined back with the
            // marker, so a nested for-all stays inside the body for the recursive call.
            SplittedInput = Input.split("DuplizierungsAnfang");
            for(int i = 2; i < SplittedInput.length; i++)
            {
                SplittedInput[1] = SplittedInput[1] + "DuplizierungsAnfang" + SplittedInput[i];        
            }
            
            // The header must open the constraint, with at most blanks before it; otherwise
            // ForAllPositionError is shown and null returned.
            if(SplittedInput[0].matches("[ ]*") )
            {
                SplittedInput[1] = SplittedInput[1].replace("}={", "LaufVariablenEnde");
                // A missing index name only shows a dialog; processing continues with an empty
                // name.
                if(SplittedInput[1].split("LaufVariablenEnde")[0].length()<1)
                {
                    JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("MissingForAllVariable"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                }
                
                String Variable;
                // Pieces after a second }={, such as those of a sum in the body, are kept in
                // RescueSum joined by the marker itself. resolveSum and the recursive call split
                // on that same marker, so they read it as }={.
                String[] FirstSplit = SplittedInput[1].split("LaufVariablenEnde");
                Variable = FirstSplit[0];
                SplittedInput[1] = FirstSplit[1];
                String RescueSum = "";
                for(int i = 2; i < FirstSplit.length; i++)
                {
                    RescueSum = RescueSum + "LaufVariablenEnde" + FirstSplit[i];
                }
                SplittedInput[1] = SplittedInput[1].replace("}}^{", "StartBereichsEnde");
                int Start = 0;
                // A start bound that is not an integer is not caught here; its
                // NumberFormatException reaches the caller, and in SolveLauscher the
                // OptimizationError dialog.
                Start = Integer.parseInt(SplittedInput[1].split("StartBereichsEnde")[0]);
                SplittedInput[1] = SplittedInput[1].split("StartBereichsEnde")[1];
                int Ende = 0;
                try {
                    Ende = Integer.parseInt(SplittedInput[1].split("}")[0]);
                } catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(null,
                    		LanguageManager.getInstance().readLangFile("ResolvingError") + e.getMessage(),
                    		"Odysseus",JOptionPane.ERROR_MESSAGE);
                    return null;
                }
                
                // The body is the text between the end bound's closing } and the next }; the
                // RescueSum pieces are then appended back.
                SplittedInput[1] = SplittedInput[1].split("}")[1]; 
                SplittedInput[1] = SplittedInput[1] + RescueSum;
                
                LinkedList<String> ReturnList;
                ReturnList = new LinkedList<String>();
                
                int j;
                // For each index value the body is split at the index name. Each occurrence with
                // non-alphanumeric characters on both sides becomes the value, and any other
                // occurrence keeps the name. Example with index i, body x[i]<==5 and value 2: the
                // pieces x[ and ]<==5 give x[2]<==5. A start above the end yields an empty list.
                for(j = Start; j <= Ende; j++)
                {
                    String newConstraint = "";
                    String[] VarSplit = SplittedInput[1].split(Variable);
                    for(int k = 0; k < (VarSplit.length-1); k++)
                    {
                        if((VarSplit[k].length()>0)&&(VarSplit[k+1].length()>0))
                        {
                            if((!VarSplit[k].substring(VarSplit[k].length()-1,VarSplit[k].length()).matches("[a-zA-Z0-9]+"))
                            		&& (!VarSplit[k+1].substring(0, 1).matches("[a-zA-Z0-9]+")))
                            {
                                newConstraint = newConstraint + VarSplit[k] + j;
                            }
                            else 
                            {
                                newConstraint = newConstraint + VarSplit[k] + Variable;
                            }
                        }
                        else newConstraint = newConstraint + VarSplit[k] + Variable;
                    }
                    newConstraint = newConstraint + VarSplit[VarSplit.length-1];
                    
                    // A copy that still holds a marker had a nested for-all. It is expanded
                    // recursively, and a null from there aborts the whole expansion.
                    if(newConstraint.contains("DuplizierungsAnfang"))
                    {
                    	LinkedList<String> ll = cloneConstraint(newConstraint);
                    	if(ll == null) return null;
                        ReturnList.addAll(ll);
                    }
                    else ReturnList.add(newConstraint);
                }
                return ReturnList;
            }
            else 
            {
                JOptionPane.showMessageDialog(null,
                		LanguageManager.getInstance().readLangFile("ForAllPositionError"),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        else 
        {
            LinkedList<String> ReturnList;
            ReturnList = new LinkedList<String>();
            ReturnList.add(Input);
            return ReturnList;
        }    
    }
    
    /**
     * Returns {left side, relation code, right side}. Constraints (KompTest true) need exactly one
     * relation and get both sides processed. The objective (false) must have none, and only entry
     * 0 is filled. Each side goes through SumKlammern, SumHandler, resolveVariables and
     * KonstantenBerechnung and then loses all blanks. Null means a dialog was shown. With no
     * relation or too many, a dialog is shown but the array is still returned with empty sides and
     * an empty code.
     */
    public String[] convert(String Input, boolean KompTest)
    {
        String[] Rueckgabe = {"","",""};
    	
        int Operator = -1;
        if(KompTest)
        {
            
            // Splitting at <==, >== or == counts the relations: fewer than two pieces means none,
            // more than two means several. A relation at the very end also counts as none, since
            // split drops trailing empty pieces.
            if(Input.split("[<>]*==").length < 2) 
            {
                
                JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("MissingRelationSymbol"),"Odysseus",JOptionPane.ERROR_MESSAGE);
            }
            else if(Input.split("[<>]*==").length <= 2) {
                // <== and >== are tested before ==, because both contain it.
                if(Input.contains("<=="))
                {
                    Operator = LpSolve.LE;
                }
                else if(Input.contains(">=="))
                {
                    Operator = LpSolve.GE;
                }
                else if(Input.contains("=="))
                {
                    Operator = LpSolve.EQ;
                }

                else if(Input.contains("<"))
                {
                    Operator = 0;
                }
                else if(Input.contains(">"))
                {
                    Operator = 0;
                }


                // For x+y <== 4 the split gives the left side x+y and the right side 4; the
                // relation text itself belongs to neither side.
                String LHS = Input.split("[<>]*==")[0];
                String RHS = Input.split("[<>]*==")[1];

                Rueckgabe[0] = SumHandler(SumKlammern(LHS));
                Rueckgabe[2] = SumHandler(SumKlammern(RHS));
                Rueckgabe[1] = String.valueOf(Operator);
                if((Rueckgabe[0] == null)||(Rueckgabe[2] == null)) return null;
            }
            else JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("TooManyRelationSymbols"),"Odysseus",JOptionPane.ERROR_MESSAGE);                       
        }
        else
        {
            // An objective with any relation symbol is refused with a dialog and null.
            if((Input.contains("<"))||(Input.contains(">"))||(Input.contains("<=="))||(Input.contains(">=="))||(Input.contains("==")))
            {
                 JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("RelationSymbolInObjective"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                 return null;
            }
            else
            {
                Rueckgabe[0] = SumHandler(SumKlammern(Input));
                if((Rueckgabe[0] == null)) return null;
            }
        }
        

        // Constants are replaced only after sums are expanded, because the resolveVariables keys
        // need literal indices such as c[3]. Folding comes after that so the substituted numbers
        // can be combined.
        Rueckgabe[0] = resolveVariables(Rueckgabe[0]);
        Rueckgabe[2] = resolveVariables(Rueckgabe[2]);
        
        Rueckgabe[0] = KonstantenBerechnung(Rueckgabe[0]);
        Rueckgabe[2] = KonstantenBerechnung(Rueckgabe[2]);




        // Blanks are removed last, so each side reaches the solver as a blank-free string.
        Rueckgabe[0] = Rueckgabe[0].replace(" ", "");
        Rueckgabe[2] = Rueckgabe[2].replace(" ", "");

        return Rueckgabe;
    }
    // Puts a sum that follows an operator in brackets, so the operator applies to the whole sum and no further
    private String SumKlammern(String Ausdruck)
    {
        // Works from the last sum back to the first, so an inner sum is already wrapped when an
        // outer sum is wrapped.
        String[] SumClean = Ausdruck.split("SummenAnfang");
        Ausdruck = SumClean[SumClean.length-1];
        for(int i = SumClean.length-2; i >= 0; i--)
        {
            Ausdruck = "SummenAnfang" + Ausdruck;
            // A bracket is added when the text before the sum holds any arithmetic operator, not
            // only right before it. Example: 2*SummenAnfangi}={1}}^{3}(x[i])+4 becomes 2*(
            // SummenAnfangi}={1}}^{3}(x[i]))+4, so the 2 later multiplies every expanded term, not
            // only the first.
            if((SumClean[i].contains("+"))||(SumClean[i].contains("-"))||(SumClean[i].contains("*"))||(SumClean[i].contains("/")))
            {
                // the bracket closes after the sum's body
                int Ende = Ausdruck.indexOf("(");
                // Depth counting starts at the first ( after the marker, the sum's body bracket,
                // and finds its matching ). If none closes, the end stops at the last character.
                for(int Tiefe = 1; (Tiefe > 0)&&(Ende < Ausdruck.length()-1); )
                {
                    Ende++;
                    if(Ausdruck.charAt(Ende) == '(') Tiefe++;
                    if(Ausdruck.charAt(Ende) == ')') Tiefe--;
                }
                Ausdruck = "( " + Ausdruck.substring(0, Ende+1) + ")" + Ausdruck.substring(Ende+1);
            }
            Ausdruck = SumClean[i] + Ausdruck;
        }
        return Ausdruck;
    }

    // Folds numeric constants for *, /, + and - in that order; terms containing letters are kept
    private String KonstantenBerechnung (String Eingabe)
    {
        // Multiplication pass. For each *, the left operand is the text after the last +, - or *
        // of the piece before, and the right operand runs up to the next +, - or *. Two numbers
        // are multiplied and the product is carried into the next piece. If an operand has
        // letters, it is written out with its *, and the other operand is carried on. Example
        // 3*x*2: 3 and x give x* with 3 carried, then 3*2 = 6.0, result x*6.0.
        String[] MOperatorSplit = Eingabe.split("\\*");
        String Rueckgabe ="";
        for(int i = 0; i < (MOperatorSplit.length-1); i++)
        {
            
            
            int OpPosA = MOperatorSplit[i].lastIndexOf("+");
            int OpPosS = MOperatorSplit[i].lastIndexOf("-");
            int OpPosM = MOperatorSplit[i].lastIndexOf("*");
            int OpPos = OpPosA;
            if (OpPos < OpPosS) OpPos = OpPosS;
            if (OpPos < OpPosM) OpPos = OpPosM;
            String ZahlEins = MOperatorSplit[i].substring(OpPos+1, MOperatorSplit[i].length());
            
            // Text before the left operand, up to and including its operator, is final and moves
            // to the output.
            if(OpPos>=0) {
                Rueckgabe = Rueckgabe.concat(MOperatorSplit[i].substring(0, OpPos+1));
                MOperatorSplit[i]="";
            }
            else MOperatorSplit[i] = "";
          
            
            OpPosA = MOperatorSplit[i+1].indexOf("+");
            OpPosS = MOperatorSplit[i+1].indexOf("-");
            OpPosM = MOperatorSplit[i+1].indexOf("*");
            
            OpPos = OpPosA; 
            if (((OpPos > OpPosS)||(OpPos<0))&&(OpPosS>-1)) OpPos = OpPosS;
            if (((OpPos > OpPosM)||(OpPos<0))&&(OpPosM>-1)) OpPos = OpPosM;
            // With no operator after it, the whole next piece is the right operand.
            if (OpPos < 0) OpPos = MOperatorSplit[i+1].length();
            String ZahlZwei = MOperatorSplit[i+1].substring(0, OpPos);
            if(OpPos<= MOperatorSplit[i+1].length()) MOperatorSplit[i+1] = MOperatorSplit[i+1].substring(OpPos,MOperatorSplit[i+1].length());
            else MOperatorSplit[i+1]="";
            
               // If the left operand has letters, the order stays. If only the right one has
               // letters, it is written first and the number moves behind it, to meet the next
               // factor.
               if(ZahlEins.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(MOperatorSplit[i]+ZahlEins+"*");
                    MOperatorSplit[i+1] = ZahlZwei+MOperatorSplit[i+1];
                }

                else  if(ZahlZwei.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(MOperatorSplit[i]+ZahlZwei+"*");
                    MOperatorSplit[i+1] = ZahlEins+MOperatorSplit[i+1];
                }
               
                else {
                    double NeueZahl = Double.parseDouble(ZahlEins) * Double.parseDouble(ZahlZwei);
                    MOperatorSplit[i+1] = String.valueOf(NeueZahl) + MOperatorSplit[i+1];
                }
            
        }
        if(MOperatorSplit.length > 0) Rueckgabe = Rueckgabe.concat(MOperatorSplit[MOperatorSplit.length-1]);
        
        
        // Division pass with the same scheme, where / also ends an operand. Example x*6.0/2: x* is
        // written, and 6.0/2 = 3.0, giving x*3.0.
        String[] DOperatorSplit = Rueckgabe.split("/");
        Rueckgabe ="";
        for(int i = 0; i < (DOperatorSplit.length-1); i++)
        {
            
            
            int OpPosA = DOperatorSplit[i].lastIndexOf("+");
            int OpPosS = DOperatorSplit[i].lastIndexOf("-");
            int OpPosM = DOperatorSplit[i].lastIndexOf("*");
            int OpPosD = DOperatorSplit[i].lastIndexOf("/");
            int OpPos = OpPosA;
            if (OpPos < OpPosS) OpPos = OpPosS;
            if (OpPos < OpPosM) OpPos = OpPosM;
            if (OpPos < OpPosD) OpPos = OpPosD;
            String ZahlEins = DOperatorSplit[i].substring(OpPos+1, DOperatorSplit[i].length());
            
            if(OpPos>=0) {
                Rueckgabe = Rueckgabe.concat(DOperatorSplit[i].substring(0, OpPos+1));
                DOperatorSplit[i]="";
            }
            else DOperatorSplit[i] = "";
          
            
            OpPosA = DOperatorSplit[i+1].indexOf("+");
            OpPosS = DOperatorSplit[i+1].indexOf("-");
            OpPosM = DOperatorSplit[i+1].indexOf("*");
            OpPosD = DOperatorSplit[i+1].indexOf("/");
            
            OpPos = OpPosA; 
            if (((OpPos > OpPosS)||(OpPos<0))&&(OpPosS>-1)) OpPos = OpPosS;
            if (((OpPos > OpPosM)||(OpPos<0))&&(OpPosM>-1)) OpPos = OpPosM;
            if (((OpPos > OpPosD)||(OpPos<0))&&(OpPosD>-1)) OpPos = OpPosD;
            if (OpPos < 0) OpPos = DOperatorSplit[i+1].length();
            String ZahlZwei = DOperatorSplit[i+1].substring(0, OpPos);
            if(OpPos<= DOperatorSplit[i+1].length()) DOperatorSplit[i+1] = DOperatorSplit[i+1].substring(OpPos,DOperatorSplit[i+1].length());
            else DOperatorSplit[i+1]="";
               if(ZahlEins.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(DOperatorSplit[i]+ZahlEins+"/");
                    DOperatorSplit[i+1] = ZahlZwei+DOperatorSplit[i+1];
                }

                else  if(ZahlZwei.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(DOperatorSplit[i]+ZahlZwei+"/");
                    DOperatorSplit[i+1] = ZahlEins+DOperatorSplit[i+1];
                }
               
                else {
                    double NeueZahl = Double.parseDouble(ZahlEins) / Double.parseDouble(ZahlZwei);
                    DOperatorSplit[i+1] = String.valueOf(NeueZahl) + DOperatorSplit[i+1];
                }
            
        }
        if(DOperatorSplit.length > 0) Rueckgabe = Rueckgabe.concat(DOperatorSplit[DOperatorSplit.length-1]);
        
        
        
        // Addition pass. The left operand starts after the last + or -, and a - before it travels
        // with the number as its sign. Example x-2+3: x is kept with a +, then -2 and 3 give 1.0,
        // result x+1.0.
        String[] AOperatorSplit = Rueckgabe.split("\\+");
        Rueckgabe ="";
        for(int i = 0; i < (AOperatorSplit.length-1); i++)
        {
            
            
            int OpPosA = AOperatorSplit[i].lastIndexOf("+");
            int OpPosS = AOperatorSplit[i].lastIndexOf("-");
            int OpPos = OpPosA;
            if (OpPos < OpPosS) OpPos = OpPosS;
            String ZahlEins = AOperatorSplit[i].substring(OpPos+1, AOperatorSplit[i].length());
           
            // the minus before the term is its sign and moves with it
            if(OpPos>=0) { AOperatorSplit[i] = AOperatorSplit[i].substring(0, OpPos)+"+"; ZahlEins = "-"+ZahlEins; }
            else AOperatorSplit[i] = "";
          
            
            OpPosA = AOperatorSplit[i+1].indexOf("+");
            OpPosS = AOperatorSplit[i+1].indexOf("-");

            OpPos = OpPosA; 
            if (((OpPos > OpPosS)||(OpPos<0))&&(OpPosS>-1)) OpPos = OpPosS;
            if (OpPos < 0) OpPos = AOperatorSplit[i+1].length();
            String ZahlZwei = AOperatorSplit[i+1].substring(0, OpPos);
            if(OpPos<= AOperatorSplit[i+1].length()) AOperatorSplit[i+1] = AOperatorSplit[i+1].substring(OpPos,AOperatorSplit[i+1].length());
            else AOperatorSplit[i+1]="";
               if(ZahlEins.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(AOperatorSplit[i]+ZahlEins+"+");
                    AOperatorSplit[i+1] = ZahlZwei+AOperatorSplit[i+1];
                }

                else  if(ZahlZwei.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(AOperatorSplit[i]+ZahlZwei+"+");
                    AOperatorSplit[i+1] = ZahlEins+AOperatorSplit[i+1];
                }
               
                else {
                    Rueckgabe = Rueckgabe.concat(AOperatorSplit[i]);
                    double NeueZahl = Double.parseDouble(ZahlEins) + Double.parseDouble(ZahlZwei);
                    AOperatorSplit[i+1] = String.valueOf(NeueZahl) + AOperatorSplit[i+1];
                }
            
        }
        if(AOperatorSplit.length > 0) Rueckgabe = Rueckgabe.concat(AOperatorSplit[AOperatorSplit.length-1]);
        // A negative carried number leaves +- behind, which is shortened to -.
        Rueckgabe = Rueckgabe.replace("+-", "-");


        
        
        // Subtraction pass, splitting at every -. Numbers are combined, and a number standing
        // before a lettered term is moved behind it with its sign.
        String[] SOperatorSplit = Rueckgabe.split("-");
        Rueckgabe ="";
        for(int i = 0; i < (SOperatorSplit.length-1); i++)
        {
            
            
            int OpPosA = SOperatorSplit[i].lastIndexOf("+");
            int OpPosS = SOperatorSplit[i].lastIndexOf("-");
            int OpPos = OpPosA;
            if (OpPos < OpPosS) OpPos = OpPosS;
            String ZahlEins = SOperatorSplit[i].substring(OpPos+1, SOperatorSplit[i].length());
            // nothing before the "-": it is the sign of the next term, not a subtraction
            if(ZahlEins.isEmpty()) {
                Rueckgabe = Rueckgabe.concat(SOperatorSplit[i]+"-");
                continue;
            }
            
            if(OpPos>=0) SOperatorSplit[i] = SOperatorSplit[i].substring(0, OpPos+1);
            else SOperatorSplit[i] = "";
            // the term after a minus already written is subtracted itself
            boolean Negativ = (Rueckgabe+SOperatorSplit[i]).endsWith("-");
          
            
            OpPosA = SOperatorSplit[i+1].indexOf("+");
            OpPosS = SOperatorSplit[i+1].indexOf("-");

            OpPos = OpPosA; 
            if (((OpPos > OpPosS)||(OpPos<0))&&(OpPosS>-1)) OpPos = OpPosS;
            if (OpPos < 0) OpPos = SOperatorSplit[i+1].length();
            String ZahlZwei = SOperatorSplit[i+1].substring(0, OpPos);
            if(OpPos<= SOperatorSplit[i+1].length()) SOperatorSplit[i+1] = SOperatorSplit[i+1].substring(OpPos,SOperatorSplit[i+1].length());
            else SOperatorSplit[i+1]="";
               if(ZahlEins.matches(".*[a-zA-Z]+.*")) {
                    Rueckgabe = Rueckgabe.concat(SOperatorSplit[i]+ZahlEins+"-");
                    SOperatorSplit[i+1] = ZahlZwei+SOperatorSplit[i+1];
                }

                else  if(ZahlZwei.matches(".*[a-zA-Z]+.*")) {
                    // A number before a lettered term is moved behind it: 5-x becomes -x+5. The
                    // replacements then tidy the +- and -- this can leave.
                    Rueckgabe = Rueckgabe.concat(SOperatorSplit[i]+(Negativ ? ZahlZwei+"-" : "-"+ZahlZwei+"+"));
                    SOperatorSplit[i+1] = ZahlEins+SOperatorSplit[i+1];
                    Rueckgabe = Rueckgabe.replace("+-", "-");
                    Rueckgabe = Rueckgabe.replace("--", "+");
                }
               
                else {
                    Rueckgabe = Rueckgabe.concat(SOperatorSplit[i]);
                    // With Negativ, the minus already written applies to the result, so -a-b is
                    // stored as -(a+b). For -2-3 this writes - and carries 5.0, giving -5.0.
                    double NeueZahl = Double.parseDouble(ZahlEins) + (Negativ ? 1 : -1) * Double.parseDouble(ZahlZwei);
                    SOperatorSplit[i+1] = String.valueOf(NeueZahl) + SOperatorSplit[i+1];
            }
            
        }
        if(SOperatorSplit.length > 0) Rueckgabe = Rueckgabe.concat(SOperatorSplit[SOperatorSplit.length-1]);
        return Rueckgabe.replace("+-", "-");
    }
    
    // Expands a sum into one '#'-separated term per index value
    private String resolveSum(String Input) 
    {
        // Numbers are resolved first so bounds such as K or E are integers before parsing. Only
        // the first sum header is parsed; later markers are joined back into the body and expanded
        // through SumHandler's recursion.
        Input = resolveNumbers(Input);
        String HandlerRueckgabe = "";
        String[] SumSplitListe = Input.split("SummenAnfang");
        if(SumSplitListe.length > 1)
        {
            // Header layout: index name, }={, start, }}^{, end, }, then the bracketed body. A
            // missing name only shows a dialog.
            SumSplitListe[1] = SumSplitListe[1].replace("}={", "LaufVariablenEnde");
            if(SumSplitListe[1].split("LaufVariablenEnde")[0].length()<1)
            {
                JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("MissingSumVariable"),"Odysseus",JOptionPane.ERROR_MESSAGE);
            }
            String LaufVariable = SumSplitListe[1].split("LaufVariablenEnde")[0];
            SumSplitListe[1] = SumSplitListe[1].split("LaufVariablenEnde")[1];

            SumSplitListe[1] = SumSplitListe[1].replace("}}^{", "StartBereichsEnde");

            // A start bound that is not an integer is not caught here. An end bound that is not an
            // integer shows ResolvingError and returns null.
            int StartIndex = Integer.parseInt(SumSplitListe[1].split("StartBereichsEnde")[0]);                
            SumSplitListe[1] = SumSplitListe[1].split("StartBereichsEnde")[1];

            int EndIndex = 0;
            try {
                EndIndex = Integer.parseInt(SumSplitListe[1].split("}")[0]);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(null, 
                		LanguageManager.getInstance().readLangFile("ResolvingError") + e.getMessage(),
                		"Odysseus",JOptionPane.ERROR_MESSAGE);
                return null;
            }                
            // With nothing after the end bound's }, the body is empty.
            if(SumSplitListe[1].split("}").length > 1)
            {
                SumSplitListe[1] = SumSplitListe[1].split("}")[1];
            }
            else SumSplitListe[1] = "";

            String ZwischenAusdruck = SumSplitListe[1];


            ZwischenAusdruck = ZwischenAusdruck.replace(" ", "");


            for(int j = 2; j < SumSplitListe.length; j++)
            {
                ZwischenAusdruck = ZwischenAusdruck + "SummenAnfang" + SumSplitListe[j];
            }
            // With blanks gone, the first and last characters, the body's brackets, are cut off:
            // (x[i]) becomes x[i].
            ZwischenAusdruck = ZwischenAusdruck.substring(1,ZwischenAusdruck.length()-1); 
            String TeilAusdruck = "";
            // Each index value gives one copy in which bounded occurrences of the index name
            // become the value; a body that is only the index name becomes the value itself.
            // Example: i from 1 to 3 over x[i] gives x[1]#x[2]#x[3].
            for(int l = StartIndex ; l <= EndIndex ; l++)
            {
                // blanks around the body give a variable at its start or end a neighbour on both sides
                String[] TmpFocusSplit = (" "+ZwischenAusdruck+" ").split(LaufVariable);
                String TmpErg = TmpFocusSplit[0];
                if(!ZwischenAusdruck.equals(LaufVariable))
                {
                    for(int k = 0; k < (TmpFocusSplit.length-1); k++)
                    {
                        if((TmpFocusSplit[k].length()>0)&&(TmpFocusSplit[k+1].length()>0))
                        {
                            if((!TmpFocusSplit[k].substring(TmpFocusSplit[k].length()-1,
                                    TmpFocusSplit[k].length()).matches("[a-zA-Z0-9]+")) && 
                            		(!TmpFocusSplit[k+1].substring(0, 1).matches("[a-zA-Z0-9]+")))
                            {
                                TmpErg = TmpErg + String.valueOf(l) + TmpFocusSplit[k+1];
                            }
                            else TmpErg += LaufVariable + TmpFocusSplit[k+1]; 
                        }
                        else
                        {
                            TmpErg += LaufVariable + TmpFocusSplit[k+1];
                        }
                    }
                }
                else 
                {
                    TmpErg = String.valueOf(l);
                }
                TeilAusdruck = TeilAusdruck + TmpErg.trim() + "#";
            }
            HandlerRueckgabe = TeilAusdruck;
        }
        // Empty bracket pairs are dropped and the trailing # is cut off. With no header, or a
        // start above the end, the result is empty.
        HandlerRueckgabe = HandlerRueckgabe.replace("()", "");
        if (HandlerRueckgabe.lastIndexOf("#") > 0)
        {
            HandlerRueckgabe = HandlerRueckgabe.substring(0,HandlerRueckgabe.lastIndexOf("#"));
        }

        return HandlerRueckgabe;                                        
    }

    // Replaces the graph sizes K, D, P[id] and E by their values
    private String resolveNumbers(String Eingabe)
    {
        // Each symbol is replaced, in the order K, D, P[id], E, only where it stands between
        // non-alphanumeric characters. Marker words therefore keep their letters: the D of
        // DuplizierungsAnfang and the E of Ende are followed by letters. With no graph set, the
        // first lookup throws NullPointerException.
        String Ausgabe = Eingabe;
        LinkedList<String[]> WerteListe = new LinkedList<String[]>();
        String Replace[];

        Replace = new String[2];
        Replace[0] = "K";
        Replace[1] = String.valueOf(this.graph.getModuleCount());
        WerteListe.add(Replace);

        Replace = new String[2];
        Replace[0] = "D";
        Replace[1] = String.valueOf(this.graph.getDemandListSize());
        WerteListe.add(Replace);

        Iterator<OdysseusNodeDemands> DemandIter;
        DemandIter = this.graph.getDemandIterator();
        while(DemandIter.hasNext())
        {
            OdysseusNodeDemands NDemand = DemandIter.next();
            Replace = new String[2];
            // The brackets are escaped because each symbol is used as a regular expression by
            // split below.
            Replace[0] = "P\\["+NDemand.getId()+"\\]";
            Replace[1] = String.valueOf(NDemand.getCandidateListSize());
            WerteListe.add(Replace);
        }

        Replace = new String[2];
        Replace[0] = "E";
        Replace[1] = String.valueOf(this.graph.getEdgeListSize());
        WerteListe.add(Replace);

        // Example with 4 edges: x[E] is padded, split at E into " x[" and "] ", and both
        // neighbours are brackets, so it becomes x[4]. In xE or Ex the E is kept.
        for(int i = 0; i < WerteListe.size(); i++)
        {
            String[] aktuellesPaar = WerteListe.get(i);
            // blanks around the expression give a symbol at its start or end a neighbour on both sides
            String[] VarSplit = (" "+Ausgabe+" ").split(aktuellesPaar[0]);
            Ausgabe = VarSplit[0];
            if(!Ausgabe.replace(" ","").equals(aktuellesPaar[0]))
            {
                for(int k = 0; k < (VarSplit.length-1); k++)
                {
                    if((VarSplit[k].length()>0)&&(VarSplit[k+1].length()>0))
                    {                            
                        if((!VarSplit[k].substring(VarSplit[k].length()-1,VarSplit[k].length()).matches("[a-zA-Z0-9]+"))
                        		&& (!VarSplit[k+1].substring(0, 1).matches("[a-zA-Z0-9]+")))
                        {
                            Ausgabe = Ausgabe + aktuellesPaar[1] + VarSplit[k+1];
                        }
                        else 
                        {
                            Ausgabe = Ausgabe + aktuellesPaar[0] + VarSplit[k+1];
                        }
                    }

                    else Ausgabe = Ausgabe + aktuellesPaar[0] + VarSplit[k+1];
                }
                Ausgabe = Ausgabe.substring(1, Ausgabe.length()-1);
            }
            else 
            {
                Ausgabe = String.valueOf(aktuellesPaar[1]);
            }
        }
        return Ausgabe;
    }
    
    // Replaces the graph constants h, delta, c, xi and M by their values
    private String resolveVariables(String Eingabe)
    {
        // Keys are plain text with literal ids and no blanks, so they only match after sums and
        // for-alls have turned indices into numbers. For example, c[3] becomes the text of edge
        // 3's getCapacity().
        String Ausgabe = Eingabe;
        LinkedList<String[]> KonstantenListe = new LinkedList<String[]>();
        String Replace[];
        String DemandDeklaration[];
        String KapazDeklaration[];
        
        Iterator<OdysseusNodeDemands> DemandIter;
        DemandIter = this.graph.getDemandIterator();
        while(DemandIter.hasNext())
        {
            OdysseusNodeDemands NDemand = DemandIter.next();
            int CurrentDemandID = NDemand.getId();
            DemandDeklaration = new String[2];
            // h[id] takes the demand value of the demand with that id.
            DemandDeklaration[0] = "h["+CurrentDemandID+"]";
            DemandDeklaration[1] = String.valueOf(NDemand.getDemand());
            KonstantenListe.add(DemandDeklaration);
            
            Iterator<OdysseusPath> PathIter;
            PathIter = NDemand.getCandidateIterator();
            while(PathIter.hasNext())
            {
                OdysseusPath DPath = PathIter.next();
                int CurrentPathID = DPath.getId();
                
                Iterator<OdysseusGraphEdge> EdgeIter;
                EdgeIter = DPath.getEdgesIterator();
                while(EdgeIter.hasNext())
                {
                    OdysseusGraphEdge CurrentEdge = EdgeIter.next();
                    int CurrentEdgeID = CurrentEdge.getId();
                    
                    KapazDeklaration = new String[2];
                    // delta[e,d,p] is 1 for each edge e on candidate path p of demand d; every
                    // delta left over is set to 0 further down.
                    KapazDeklaration[0] = "delta["+CurrentEdgeID+","+CurrentDemandID+","+CurrentPathID+"]";
                    KapazDeklaration[1] = "1";
                    KonstantenListe.add(KapazDeklaration);
                }
            }
        }

        Iterator<OdysseusGraphEdge> EdgeIter;
        EdgeIter = this.graph.getEdgeListIterator();
        while(EdgeIter.hasNext())
        {
            OdysseusGraphEdge CurrentEdge = EdgeIter.next();
            int CurrentEdgeID = CurrentEdge.getId();
            KapazDeklaration = new String[2];
            KapazDeklaration[0] = "c["+CurrentEdgeID+"]";
            KapazDeklaration[1] = String.valueOf(CurrentEdge.getCapacity());
            KonstantenListe.add(KapazDeklaration);
            
            // With modules, xi[e,i] is edge e's cost for module i, and M[i] is the module size,
            // for i from 1 to the module count. The M entries repeat once per edge, which changes
            // nothing, since the first replacement already consumed them. Without modules, xi[e]
            // is the edge cost.
            int ModulZahl = this.graph.getModuleCount();
            if(ModulZahl > 0)
            {
                for(int i = 1; i <= ModulZahl; i++)
                {
                    KapazDeklaration = new String[2];
                    KapazDeklaration[0] = "xi["+CurrentEdgeID+","+i+"]";
                    KapazDeklaration[1] = String.valueOf(CurrentEdge.getModuleCost(i));
                    KonstantenListe.add(KapazDeklaration);
                    KapazDeklaration = new String[2];
                    KapazDeklaration[0] = "M["+i+"]";
                    KapazDeklaration[1] = String.valueOf(this.graph.getModuleSize(i));
                    KonstantenListe.add(KapazDeklaration);
                }
            }
            else 
            {
                KapazDeklaration = new String[2];
                KapazDeklaration[0] = "xi["+CurrentEdgeID+"]";
                KapazDeklaration[1] = String.valueOf(CurrentEdge.getCost());
                KonstantenListe.add(KapazDeklaration);
            }
        }

        // Replacement follows the table order with String.replace, so each key is matched
        // literally, not as a pattern.
        for(int i = 0; i < KonstantenListe.size(); i++)
        {
            Replace = KonstantenListe.get(i);
            Ausgabe = Ausgabe.replace(Replace[0], Replace[1]);
        }
        // edges not on a candidate path
        Ausgabe = Ausgabe.replaceAll("delta\\[[^\\]]*\\]", "0");
        // Any backslash still in the text is dropped.
        Ausgabe = Ausgabe.replace("\\", "");
        

        return Ausgabe;
    }

    /**
     * Sets the graph read by resolveNumbers and resolveVariables and handed to the solver on each
     * Optimize click; it must be set before optimising.
     */
    public void setGraph(OdysseusGraph graph)
    {
        this.graph = graph;
    }    
    
    /**
     * Expands every sum in a '#'-separated list of terms, joins the result with + and removes
     * brackets through KlammerHandler. In each part, the sum at the first marker runs to the
     * bracket closing its body. resolveSum expands it, its terms go through SumHandler again for
     * nested sums, and the text after it also goes through SumHandler for further sums. Null means
     * a dialog was shown. Example: SummenAnfangi}={1}}^{2}(x[i]) gives x[1]#x[2] and then
     * x[1]+x[2].
     */
    private String SumHandler(String InputAusdruck)
    {
        String[] InputParts = InputAusdruck.split("#");
        String SumRueckgabe = "";
        for(int i = 0;i < InputParts.length;i++)
        {
            String Input = InputParts[i];            
            if(Input=="") return "";
            int Start = Input.indexOf("SummenAnfang");
            if(Start > -1)
            {
                int KlammerPkt = Input.indexOf("(", Input.indexOf("SummenAnfang"))+1;
                int KlammerZahl = 1;
                // Counts brackets from just after the body's (: a ( before the next ) goes one
                // level deeper, otherwise a ) closes one. KlammerPkt ends just past the matching
                // ).
                while(KlammerZahl>0){
                    if((Input.indexOf("(", KlammerPkt)<Input.indexOf(")", KlammerPkt))&&(Input.indexOf("(", KlammerPkt)>-1)){
                        KlammerZahl ++;
                        KlammerPkt = Input.indexOf("(", KlammerPkt)+1;
                    }
                    else{
                        KlammerZahl --;
                        KlammerPkt = Input.indexOf(")", KlammerPkt)+1;
                    }
                }
                String toClean = Input.substring(KlammerPkt, Input.length());
                String Dirty = "";

                // Blanks and closing brackets right after the sum, such as the ) that SumKlammern
                // added, are kept in Dirty and written after the expansion.
                while((toClean.length()>0)&&((toClean.startsWith(" "))||(toClean.startsWith(")"))))
                {
                    Dirty = Dirty + toClean.substring(0, 1);
                    toClean = toClean.substring(1, toClean.length());
                }
                
                
                String resSum = resolveSum(Input.substring(Start, KlammerPkt));
                if(resSum == null) return null;
                String sH1 = SumHandler(resSum);
                String sH2 = SumHandler(toClean);
                if((sH1 == null)||(sH2 == null)) return null;
                String Teil = Input.substring(0,Start) + sH1 + Dirty;
                // a bracket around the sum alone, as SumKlammern sets it, is resolved before the terms that follow
                int Offen = Input.lastIndexOf("(", Start);
                if((Offen > -1)&&(Input.substring(Offen+1, Start).trim().isEmpty())&&(Dirty.startsWith(")")))
                {
                    // Schnitt lies just after the ( before that one, or at 0, so KlammerHandler
                    // sees the operator before the bracket with the expanded sum inside. For
                    // example, 2*( x[1]+x[2]) resolves to 2*x[1]+2*x[2] once blanks are removed.
                    int Schnitt = Input.lastIndexOf("(", Offen-1)+1;
                    Teil = Input.substring(0, Schnitt) + KlammerHandler(Input.substring(Schnitt, Start) + sH1 + ")") + Dirty.substring(1);
                }

                if (SumRueckgabe.equals(""))
                {
                	SumRueckgabe = Teil + sH2;
                }
                else 
                {
                    SumRueckgabe = SumRueckgabe + "#" + Teil + sH2;
                }
            }
            else
            {
                if (SumRueckgabe.equals(""))
                {
                    SumRueckgabe = Input;
                }
                else
                {
                    if(!(Input.equals("")||Input.equals(" ")))
                    {
                        SumRueckgabe = SumRueckgabe + "#" + Input; 
                    }
                }
            }

        }        
        // The '#' separators of the expanded terms become +, so the terms of a sum are added.
        SumRueckgabe = SumRueckgabe.replace("#", "+");    
        if(!(SumRueckgabe.equals("")||SumRueckgabe.equals(" ")))
        {
            SumRueckgabe = KlammerHandler(SumRueckgabe);
        }
        return SumRueckgabe;
    }
    // Removes brackets by distributing the preceding operator over their content
    private String KlammerHandler(String InputAusdruck)
    {
        String KlammerRueckgabe = "";
        String Operator="";
        int KlammerStart=0;
        int KlammerEnde = InputAusdruck.length();
        
        // Only pairs of blanks are merged, and only once, so longer runs shrink but can remain.
        InputAusdruck = InputAusdruck.replace("  ", " ");
        
        // Leading blanks and closing brackets are skipped so the text starts at a term or an
        // opening bracket.
        while((InputAusdruck.substring(0,1).equals(" "))||(InputAusdruck.substring(0,1).equals(")")))
        {
            InputAusdruck = InputAusdruck.substring(1, InputAusdruck.length());
        }
        

        
        if(InputAusdruck.contains("("))
        {
            KlammerStart = InputAusdruck.indexOf("(")+1;
            // When the first ( is not at the start, KlammerStart goes back to 0 and a ) is
            // appended, so the whole text is handled as one group. For example, 2*(x+y) becomes
            // 2*(x+y)) with the group starting at 0.
            if(KlammerStart>1)
            {
                KlammerStart = 0;
                InputAusdruck = InputAusdruck.concat(")");
            }
            
            if(InputAusdruck.indexOf("(",KlammerStart)>-1)
            {
                // The next ( lies after the first ), so the first group closes before more text.
                // Its bracket is dropped when that text begins with + or -: (a)+(b) is processed
                // as a+(b) and gives a+b.
                if(InputAusdruck.indexOf("(",KlammerStart)>InputAusdruck.indexOf(")"))
                {
                    String TeilEins = InputAusdruck.substring(KlammerStart, InputAusdruck.indexOf(")"));
                    String TeilZwei = InputAusdruck.substring(InputAusdruck.indexOf(")")+1, InputAusdruck.length());
                    while((TeilZwei.substring(0,1).equals(" "))||(TeilZwei.substring(0,1).equals(")")))
                    {
                        TeilZwei = TeilZwei.substring(1, TeilZwei.length());
                    }
                    // Only + or - may follow a closed bracket. A * or / shows CannotResolve, any
                    // other character shows OperatorAfterBracketsError, and in both cases the
                    // method returns an empty string.
                    String KlammerOperator = TeilZwei.substring(0, 1);
                    if((KlammerOperator.equals("+"))||(KlammerOperator.equals("-")))
                    {
                        KlammerRueckgabe = KlammerRueckgabe.concat(KlammerHandler(TeilEins+TeilZwei));
                    }
                    else if((KlammerOperator.equals("*"))||(KlammerOperator.equals("/")))
                    {
                        JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("CannotResolve"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("OperatorAfterBracketsError"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    // A bracket opens inside the current group. Tmp is the text before it, and
                    // Tmp's last operator decides how the recursively resolved content is merged.
                    KlammerEnde = InputAusdruck.indexOf(")")-1;
                    String Tmp = InputAusdruck.substring(KlammerStart, InputAusdruck.indexOf("(",KlammerStart));

                    int OpPosA = Tmp.lastIndexOf("+");
                    int OpPosS = Tmp.lastIndexOf("-");
                    int OpPosM = Tmp.lastIndexOf("*");
                    int OpPosD = Tmp.lastIndexOf("/");
                    int OpPos = OpPosA;
                    if (OpPos < OpPosS) OpPos = OpPosS;
                    if (OpPos < OpPosM) OpPos = OpPosM;
                    if (OpPos < OpPosD) OpPos = OpPosD;
                    
                    
                    if(OpPos>-1) Operator = Tmp.substring(OpPos, OpPos+1);
                    else Operator="none";
                    String ZwischenAusdruck = KlammerHandler(InputAusdruck.substring(InputAusdruck.indexOf("(", KlammerStart),InputAusdruck.length()));
                    if(Operator.equals("+"))
                    {
                        KlammerRueckgabe = InputAusdruck.substring(KlammerStart, InputAusdruck.indexOf("(",KlammerStart)) + ZwischenAusdruck ;
                    }
                    else if(Operator.equals("-"))
                    {
                        // A minus flips each sign of the content through a placeholder, so the two
                        // swaps do not undo each other: a-(x-y) gives a-x+y.
                        ZwischenAusdruck = ZwischenAusdruck.replace("+", "tempMinus");
                        ZwischenAusdruck = ZwischenAusdruck.replace("-", "+");
                        ZwischenAusdruck = ZwischenAusdruck.replace("tempMinus", "-");
                        KlammerRueckgabe = InputAusdruck.substring(KlammerStart, InputAusdruck.indexOf("(",KlammerStart)) + ZwischenAusdruck ;
                    }
                    else if(Operator.equals("*"))
                    {                    
                        boolean MinusHandle = false;

                        // The character before the ( is the * and is left out. The factor is the
                        // text after the last + or - before it. Example 2*(x+y): factor 2, result
                        // 2*x+2*y.
                        KlammerRueckgabe = InputAusdruck.substring(KlammerStart, InputAusdruck.indexOf("(",KlammerStart)-1);
                        int Pos = KlammerRueckgabe.lastIndexOf("+");
                        int PosS = KlammerRueckgabe.lastIndexOf("-");
                        
                        if(Pos < PosS) 
                        {
                            Pos = PosS;
                            MinusHandle = true;
                        }
                        
                        String ToMultiply = KlammerRueckgabe.substring(Pos+1, KlammerRueckgabe.length());
                        // the terms before the factor stay; a minus before it is written by MinusHandle
                        if(Pos > -1)
                        {
                            KlammerRueckgabe = KlammerRueckgabe.substring(0,MinusHandle ? Pos : Pos+1);
                        }
                        else KlammerRueckgabe = "";
                        
                        int i;
                        // Each + term gets the factor first, then each - term, so x-y under factor
                        // 2 gives 2*x-2*y.
                        ZwischenAusdruck = ZwischenAusdruck.replace("+", "Plus");
                        String[] TmpListA = ZwischenAusdruck.split("Plus");
                        ZwischenAusdruck = "";
                        for(i = 0; i<TmpListA.length;i++)
                        {
                            if(i>0){ZwischenAusdruck = ZwischenAusdruck.concat("+");}
                            ZwischenAusdruck = ZwischenAusdruck.concat(ToMultiply+"*"+TmpListA[i]);
                        }
                        String[] TmpListS = ZwischenAusdruck.split("-");
                        ZwischenAusdruck = "";
                        ZwischenAusdruck = ZwischenAusdruck.concat(TmpListS[0]);
                        
                        for(i = 1; i<TmpListS.length;i++)
                        {
                            ZwischenAusdruck = ZwischenAusdruck.concat("-"+ToMultiply+"*"+TmpListS[i]);
                        }
                        // A minus before the factor is applied by sending the product through the
                        // minus branch again: a-2*(x+y) gives a-2*x-2*y.
                        if(MinusHandle)
                        {

                            ZwischenAusdruck = KlammerHandler("-("+ZwischenAusdruck+")");
                        }                        
                        KlammerRueckgabe = KlammerRueckgabe.concat(ZwischenAusdruck);
                    }
                    else if(Operator.equals("/"))
                    {
                        JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("DivisionError"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                    }
                    else if(Operator.equals("none"))
                    {
                        // With no operator before the bracket, the bracket is dropped and the
                        // joined text is resolved again.
                        KlammerRueckgabe = KlammerHandler(Tmp+ZwischenAusdruck);
                    }
                    else 
                    {
                        JOptionPane.showMessageDialog(null,LanguageManager.getInstance().readLangFile("ReadOperatorError"),"Odysseus",JOptionPane.ERROR_MESSAGE);
                    }
                }
                
            }
            else
            {
                // With only one bracket left, its content up to the first ) is returned; the
                // caller supplies whatever surrounds it.
                KlammerRueckgabe = InputAusdruck.substring(KlammerStart, InputAusdruck.indexOf(")") ) ;
            }
        }
        else
        {
            KlammerRueckgabe = InputAusdruck;
        }
        return KlammerRueckgabe;
    }

    /**
     * Insertions, removals and attribute changes all go to onChange, which calls validate() so the
     * panel is laid out again.
     */
    public void changedUpdate(DocumentEvent e) 
    { 
    	onChange(e);
    }
 
    public void insertUpdate(DocumentEvent e) 
    { 
    	onChange(e);
    }
 
    public void removeUpdate(DocumentEvent e) 
    { 
    	onChange(e);
    }
 
    private void onChange(DocumentEvent e) 
    { 
        validate();
    }
    
    /**
     * Registered on both editors in the constructor; all five mouse handlers are empty.
     */
    public void mouseClicked(MouseEvent me)
    {
        
    }
    public void mousePressed(MouseEvent me)
    {
        
    }
    public void mouseReleased(MouseEvent me)
    {
        
    }
    public void mouseEntered(MouseEvent me)
    {
        
    }
    public void mouseExited(MouseEvent me)
    {
        
    }
    
    /**
     * Fills a fresh GridBagConstraints from the arguments, registers it for the component on the
     * given layout and adds the component to the container.
     */
    private void addComponent(Container cont, GridBagLayout gbl, Component c,
            int x, int y, int width, int height, double weightx,
            double weighty, int anchor, int fill, Insets insets,int ipadx,
            int ipady)  
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = fill;
        gbc.gridx = x; gbc.gridy = y;
        gbc.gridwidth = width; gbc.gridheight = height;
        gbc.weightx = weightx; gbc.weighty = weighty;
        gbc.anchor = anchor;
        gbc.insets = insets;
        gbc.ipadx = ipadx;
        gbc.ipady = ipady;
        gbl.setConstraints(c, gbc);
        cont.add(c);
    }
    
    /**
     * Returns the raw editor texts without conversion: the objective at index 0, then each
     * constraint in editor order, so the length is one more than the constraint count.
     */
    public String[] getEquations()
    {
        String[] ret = new String[1 + Sum.getAusdruckLength()];
        ret[0] = ZielFunktion.getAusdruck(0);
        
        for(int i = 0; i < Sum.getAusdruckLength(); i++)
        {
            ret[i+1] = Sum.getAusdruck(i);
        }
        return ret;
    }
}
