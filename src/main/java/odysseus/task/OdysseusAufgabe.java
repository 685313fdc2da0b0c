/*
 * Reads a task definition from an XML file into a graph (modules, nodes, edges, demands with
 * candidate paths) and into Swing components, which getTask then lays out in a scrollable white
 * panel. loadFromDisk replaces the graph and all three component lists, so getTask on a freshly
 * constructed object only shows the "NoTask" label. The task components and the subtask lists are
 * filled in document order. tasknum runs parallel to subtaskComponents: entry i holds subtask i's
 * NAME or null. Errors in parsing or references are shown in message dialogs or swallowed, and the
 * load goes on with what it has.
 */
package odysseus.task;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import odysseus.graph.OdysseusGraph;
import odysseus.graph.OdysseusGraphEdge;
import odysseus.graph.OdysseusGraphNode;
import odysseus.graph.OdysseusNodeDemands;
import odysseus.graph.OdysseusPath;
import odysseus.util.JLimitedPanel;
import odysseus.util.LanguageManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one loaded task: the graph that belongs to it and the components that describe it.
 */
public class OdysseusAufgabe{
  /**
   * Public and replaced by a new instance on every load, so references to the old graph held
   * elsewhere keep the previous task.
   */
  public OdysseusGraph graph;
  private LinkedList<JComponent> taskComponents;
  /**
   * One inner list per SUBTASK element, holding its description labels and image panels in child
   * order.
   */
  private LinkedList<LinkedList<JComponent>> subtaskComponents;
  /**
   * Kept the same length as subtaskComponents; null means the subtask had no NAME and gets a
   * letter in getTask.
   */
  private LinkedList<String> tasknum;

  /**
   * Konstruktor
   */
  public OdysseusAufgabe(){
    graph = new OdysseusGraph();
    taskComponents = new LinkedList<>();
    subtaskComponents = new LinkedList<>();
    tasknum = new LinkedList<>();
  }

  /**
   * Gibt das Panel mit der Aufgabe zurueck.
   * @return JScrollPane, welches die kompletten Aufgabe enthaelt
   */
  public Component getTask(){
    JLimitedPanel taskPanel = new JLimitedPanel();
    GridBagLayout layout = new GridBagLayout();
    taskPanel.setLayout(layout);
    taskPanel.setBackground(Color.WHITE);
    // Starts at 500 and is raised to the widest minimum width of any added component before it is
    // passed to setWidthLimit.
    int widthMin = 500;
    
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.PAGE_START;
    c.gridx = 0;		// erste Spalte
    c.gridy = 0;		// erste Zeile
    // Task-level components span both columns: the label column of the subtasks and their content
    // column.
    c.gridwidth=2;
    c.weightx = 1.0;
    c.insets = new Insets(5, 5, 15, 5);
    
    // Only when nothing was loaded; the label is added without constraints.
    if ((taskComponents.size()==0) && (subtaskComponents.size()==0))
    	taskPanel.add(new JLabel(LanguageManager.getInstance().readLangFile("NoTask")));
    
    for(Iterator<JComponent> iter=taskComponents.iterator();iter.hasNext();){
    	JComponent comp=iter.next();
    	if (widthMin<comp.getMinimumSize().width){
    		widthMin=comp.getMinimumSize().width;
    	}
    	taskPanel.add(comp,c);
    	++c.gridy;
    }
    // fuellt Subtask-Komponenten ein
    c.gridwidth=1;
    int i=0;
    // Counts only unnamed subtasks, so subtasks with names [null, "2.", null] get the labels (a),
    // 2., (b).
    int charnum=-1; // Nummer fuer Buchstabe
    for(Iterator<LinkedList<JComponent>> iterL=subtaskComponents.iterator();iterL.hasNext();){
    	c.gridx=0;
    	c.insets=new Insets(5, 15, 5, 5);
    	c.weightx=0.0;
    	JLabel label;
    	// Index i follows the outer iterator, which works because loadFromDisk appends to tasknum
    	// and subtaskComponents together.
    	if (tasknum.get(i)==null){
    		charnum++;
    		label=new JLabel("("+((char)('a'+charnum))+")");
    	}else{
    		label=new JLabel(tasknum.get(i));
    	}
    	// The label shares its row with the subtask's first component, because gridy only advances
    	// after each component; a subtask with no components leaves gridy unchanged for the next
    	// label.
    	taskPanel.add(label,c);
    	for(Iterator<JComponent> iter1=iterL.next().iterator();iter1.hasNext();){
    		c.gridx=1;
    		c.insets = new Insets(5, 5, 5, 5);
    		c.weightx=1.0;
    		JComponent comp=iter1.next();
    		if (widthMin<comp.getMinimumSize().width){
    			widthMin=comp.getMinimumSize().width;
    		}
    		taskPanel.add(comp,c);
    		++c.gridy;
    	}
    	i++;
    }
    taskPanel.setWidthLimit(widthMin);
    // The trailing empty label takes all extra vertical space, keeping the content at the top of
    // the scroll pane.
    c.weighty=1.0;
    taskPanel.add(new JLabel(""),c);
    return new JScrollPane(taskPanel);
  }

  /**
   * Laedt die Aufgabe von der Festplatte
   * @param filename
   * @throws IOException
   */
  public void loadFromDisk(String filename) throws IOException{
    // Directory prefix for IMAGE paths; it stays empty when the name has no separator, so images
    // are then resolved against the working directory.
    String directory="";
    // Pfad ermitteln
    if (filename.contains("/"))
      directory=filename.substring(0, filename.lastIndexOf('/')+1);
    // Checked after the slash, so when both separators occur the last backslash wins, e.g.
    // "C:\tasks\t1.xml" gives "C:\tasks\".
    if (filename.contains("\\"))
      directory=filename.substring(0, filename.lastIndexOf('\\')+1);
    // All task state is rebuilt here, so nothing from a previous load survives.
    graph=new OdysseusGraph();
    taskComponents=new LinkedList<JComponent>();
    subtaskComponents=new LinkedList<LinkedList<JComponent> >();
    tasknum=new LinkedList<String>();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // The parser validates against the document's DTD.
    factory.setValidating(true);
    // keine externen Entities aufloesen
    try {
      // Stops external entities from being read into the document; if the parser does not support
      // a feature, the exception is only printed and parsing continues.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    DocumentBuilder builder = null;
    try {
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();   
    }
    Document document = null;
    try {
      // A SAXException shows the parser's message in a dialog instead of being thrown.
      document = builder.parse(filename);
    } catch (SAXException e) {
      JOptionPane.showMessageDialog(null,e.getMessage(),"Odysseus",JOptionPane.ERROR_MESSAGE);
    }

    XPath xpath = XPathFactory.newInstance().newXPath();
    String expression="//GRAPH";

    //Graph Direction
    boolean directed=false;
    try {
      // Only the first GRAPH element is used; a missing DIRECTED attribute keeps the graph
      // undirected, and Boolean.valueOf yields true only for "true" in any case.
      if(((NodeList) xpath.evaluate(expression, document,XPathConstants.NODESET)).item(0).getAttributes().getNamedItem("DIRECTED")!=null)
        directed=Boolean.valueOf(((NodeList) xpath.evaluate(expression, document,XPathConstants.NODESET)).item(0).getAttributes().getNamedItem("DIRECTED").getTextContent());
      graph.setDirected(directed);
    } catch (XPathExpressionException e1) {
    }

    // Modulinformationen laden
    HashMap<Integer,Integer> modPos = null;
    try {
      expression="//GRAPH/MODULES/MODULE";
      NodeList Modules=(NodeList)xpath.evaluate(expression,document, XPathConstants.NODESET);
      // Module sizes are stored by their position in the document, and modPos maps each module ID
      // to that position, e.g. IDs 7 and 3 map to 0 and 1.
      Double[] modSizes = new Double[Modules.getLength()];
      modPos = new HashMap<Integer,Integer>();
      for(int i=0;i<Modules.getLength();i++){
        int id = Integer.valueOf(Modules.item(i).getAttributes().getNamedItem("ID").getTextContent());
        double size = Double.valueOf(Modules.item(i).getAttributes().getNamedItem("SIZE").getTextContent());
        modSizes[i] = size;
        modPos.put(id, i);
      }
      // Modules are linked into the graph only when at least one MODULE element exists; edge
      // module costs are read only in that case.
      if (modSizes.length > 0){
        graph.setModuleSizes(modSizes);
        graph.setLinkModules(true);
      }
    } catch (XPathExpressionException e) {
    }
    // Knoten laden
    try {
      expression="//NODE";
      NodeList Nodes=(NodeList)xpath.evaluate(expression,document, XPathConstants.NODESET);
      for(int i=0;i<Nodes.getLength();i++){
        // Nodes must be added before edges and demands, which look up their endpoints by these
        // IDs.
        OdysseusGraphNode node = new OdysseusGraphNode(Integer.valueOf(Nodes.item(i).getAttributes().getNamedItem("ID").getTextContent()));
        graph.addNode(node);
        expression="POSITION";
        Node Position=((Node) xpath.evaluate(expression, Nodes.item(i),XPathConstants.NODE));
        // POSITION is optional; X and Y are parsed as integers and stored as doubles.
        if (Position!=null){
          Point2D.Double p = new Point2D.Double();
          p.x = Integer.valueOf(Position.getAttributes().getNamedItem("X").getTextContent());
          p.y = Integer.valueOf(Position.getAttributes().getNamedItem("Y").getTextContent());
          node.setPosition(p);
        }
      }
    } catch (XPathExpressionException e) {
    }

    // Capacities and costs are only set if they appear in an edge
    graph.setLinkCapacities(false);
    graph.setLinkCosts(false);
    // Kanten laden
    try{
      expression="//EDGE";
      NodeList Edges=(NodeList)xpath.evaluate(expression,document, XPathConstants.NODESET);
      // Each flag becomes true if any single edge has the attribute, and it is applied to the
      // graph after the loop.
      boolean CapacityIsSet= false;
      boolean CostIsSet= false;
      for(int i=0;i<Edges.getLength();i++){
        int id=Integer.valueOf(Edges.item(i).getAttributes().getNamedItem("ID").getTextContent());
        OdysseusGraphNode node1 = graph.getNode(Integer.valueOf(Edges.item(i).getAttributes().getNamedItem("SNODE").getTextContent()));
        OdysseusGraphNode node2 = graph.getNode(Integer.valueOf(Edges.item(i).getAttributes().getNamedItem("TNODE").getTextContent()));
        // Unknown endpoint IDs are reported in separate dialogs, so one edge can produce two, and
        // such an edge is skipped.
        if (node1==null)
          JOptionPane.showMessageDialog(null,"Startknoten der Kante "+id+" ist ung\u00fcltig!","Odysseus",JOptionPane.ERROR_MESSAGE);
        if (node2==null)
          JOptionPane.showMessageDialog(null,"Zielknoten der Kante "+id+" ist ung\u00fcltig!","Odysseus",JOptionPane.ERROR_MESSAGE);

        if((node1!=null) && (node2!=null)){
          OdysseusGraphEdge edge=new OdysseusGraphEdge(id,node1, node2);
          if (Edges.item(i).getAttributes().getNamedItem("CAPACITY")!=null){
            CapacityIsSet=true;
            edge.setCapacity(Double.valueOf(Edges.item(i).getAttributes().getNamedItem("CAPACITY").getTextContent()));
          }
          if (Edges.item(i).getAttributes().getNamedItem("COST")!=null){
            CostIsSet=true;
            edge.setCost(Double.valueOf(Edges.item(i).getAttributes().getNamedItem("COST").getTextContent()));
          }

          // Modulinformationen laden
          if( graph.hasLinkModules() ){
            expression="MODULES/MODULE";
            NodeList Modules=(NodeList)xpath.evaluate(expression,Edges.item(i), XPathConstants.NODESET);
            // Sized by the graph's module count; entries for modules an edge does not list stay
            // null.
            Double[] modCosts = new Double[graph.getModuleCount()];
            for(int j=0;j<Modules.getLength();j++){
              int modid = Integer.valueOf(Modules.item(j).getAttributes().getNamedItem("ID").getTextContent());
              double cost = Double.valueOf(Modules.item(j).getAttributes().getNamedItem("COST").getTextContent());
              // Stored by position rather than by ID, e.g. the cost for module ID 3 in the example
              // above goes to modCosts[1].
              modCosts[modPos.get(modid)]= cost;
            }
            edge.setModuleCosts( modCosts );
          }
          graph.addEdge(edge);
        }
      }
      graph.setLinkCapacities(CapacityIsSet);
      graph.setLinkCosts(CostIsSet);
    }catch (XPathExpressionException e) {
    }
    try {
      expression="//DEMAND";
      // Demands are read after the edges so their candidate paths can refer to edge IDs.
      NodeList Demands=(NodeList)xpath.evaluate(expression,document, XPathConstants.NODESET);
      for(int i=0;i<Demands.getLength();i++){
        int id=Integer.valueOf(Demands.item(i).getAttributes().getNamedItem("ID").getTextContent());
        double value=Double.valueOf(Demands.item(i).getAttributes().getNamedItem("VALUE").getTextContent());
        OdysseusGraphNode node1 = graph.getNode(Integer.valueOf(Demands.item(i).getAttributes().getNamedItem("SNODE").getTextContent()));
        OdysseusGraphNode node2 = graph.getNode(Integer.valueOf(Demands.item(i).getAttributes().getNamedItem("TNODE").getTextContent()));

        if (node1==null)
          JOptionPane.showMessageDialog(null,"Startknoten des Demands "+id+" ist ung\u00fcltig!","Odysseus",JOptionPane.ERROR_MESSAGE);
        if (node2==null)
          JOptionPane.showMessageDialog(null,"Zielknoten des Demands "+id+" ist ung\u00fcltig!","Odysseus",JOptionPane.ERROR_MESSAGE);

        if((node1!=null) && (node2!=null)){
          OdysseusNodeDemands demand=new OdysseusNodeDemands(id,value,node1,node2);
          graph.addDemand(demand);

          try {
            expression="CANDIDATE";
            NodeList Candidates=(NodeList)xpath.evaluate(expression,Demands.item(i), XPathConstants.NODESET);
            for(int j=0;j<Candidates.getLength();j++){
              int cId=Integer.valueOf(Candidates.item(j).getAttributes().getNamedItem("ID").getTextContent());
              LinkedList<OdysseusGraphEdge> edges=new LinkedList<>();

              // EDGES is a space-separated list of edge IDs kept in order, e.g. "4 7 9" gives
              // edges 4, 7 and 9.
              String[] strEdges=Candidates.item(j).getAttributes().getNamedItem("EDGES").getTextContent().split(" ");
              for(int c=0;c<strEdges.length;c++){
                OdysseusGraphEdge edge=graph.getEdge(Integer.valueOf(strEdges[c]));
                // Checked only when assertions are enabled; otherwise a null edge is added to the
                // path.
                assert edge!=null;
                edges.add(edge);
              }
              
              OdysseusPath path=new OdysseusPath(cId,edges,demand);
              // Paths that fail isValid are reported in a dialog and not added to the demand.
              if (path.isValid(demand,graph))
                demand.addCandidatePath(path);
              else
                JOptionPane.showMessageDialog(null,"Kandidatenpfad "+cId+" in Demand "+id+" ist ung\u00fcltig!","Odysseus",JOptionPane.ERROR_MESSAGE);
              
            }
          } catch (XPathExpressionException e) {
          }
          // Called once per demand after all of its candidate paths have been added.
          demand.setMinId();
        }
      }
    } catch (XPathExpressionException e) {
    }

    //TASK
    expression="//TASK";
    try {
      NodeList TaskNode=(NodeList)xpath.evaluate(expression,document, XPathConstants.NODESET);
      // The task title comes from NAME on the first TASK element and is shown in bold dialog font
      // at size 14.
      JLabel taskname=new JLabel(TaskNode.item(0).getAttributes().getNamedItem("NAME").getTextContent());
      taskname.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
      taskComponents.add(taskname);
      // Only direct children are visited, in document order, so descriptions and images appear in
      // the order they were written.
      for (int i=0;i<TaskNode.item(0).getChildNodes().getLength();i++){
        // DESCRIPTION text is wrapped in html so the label renders and wraps it. getTextContent
        // drops child elements, so markup meant for rendering must be written escaped in the XML,
        // e.g. &lt;br&gt;.
        if (TaskNode.item(0).getChildNodes().item(i).getNodeName()=="DESCRIPTION")
          taskComponents.add(new JLabel("<html>"+TaskNode.item(0).getChildNodes().item(i).getTextContent()+"</html>"));
        if (TaskNode.item(0).getChildNodes().item(i).getNodeName()=="IMAGE"){
          JPanel picturePanel=new JPanel();
          picturePanel.setBackground(Color.WHITE);
          GridBagLayout layout = new GridBagLayout();
          picturePanel.setLayout(layout);
          GridBagConstraints c = new GridBagConstraints();
          c.fill = GridBagConstraints.HORIZONTAL;
          c.anchor = GridBagConstraints.CENTER;
          c.gridx = 0;		// erste Spalte
          c.gridy = 0;		// erste Zeile
          c.weightx = 1.0;

          if (TaskNode.item(0).getChildNodes().item(i).getAttributes().getNamedItem("NAME")!=null)
            picturePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),TaskNode.item(0).getChildNodes().item(i).getAttributes().getNamedItem("NAME").getTextContent()));
          else
            picturePanel.setBorder(BorderFactory.createEtchedBorder());
          // The image path is resolved relative to the task file's directory; an IOException from
          // ImageIO.read leaves loadFromDisk and keeps everything loaded so far.
          Image img=ImageIO.read(new File(directory+TaskNode.item(0).getChildNodes().item(i).getAttributes().getNamedItem("PATH").getTextContent()));
          picturePanel.add(new JLabel(new ImageIcon(img)),c);
          c.gridy=1;
          c.insets=new Insets(10,5,5,5);
          // The IMAGE element's text becomes a centred caption below the picture, 10 pixels lower.
          picturePanel.add(new JLabel("<html>"+TaskNode.item(0).getChildNodes().item(i).getTextContent()+"</html>", JLabel.CENTER),c);
          taskComponents.add(picturePanel);
        }
      }
    } catch (XPathExpressionException e1) {
    }
    // Only SUBTASK elements that are direct children of a TASK match.
    expression="//TASK/SUBTASK";
    NodeList SubTaskNodes;
    try {
      SubTaskNodes = (NodeList)xpath.evaluate(expression,document, XPathConstants.NODESET);

      // iteriere alle Subtasks
      for(int i=0;i<SubTaskNodes.getLength();i++){
        LinkedList<JComponent> st=new LinkedList<JComponent>();
        // Appended together with the tasknum entry below, which keeps both lists on the same
        // index.
        subtaskComponents.add(st);
        if (SubTaskNodes.item(i).getAttributes().getNamedItem("NAME")!=null)
          tasknum.add(SubTaskNodes.item(i).getAttributes().getNamedItem("NAME").getTextContent());
        else
          tasknum.add(null);

        // Zeichne alle (Unter-) Aufgaben
        for (int j=0;j<SubTaskNodes.item(i).getChildNodes().getLength();j++){
          // Subtask children are turned into components the same way as the TASK children above,
          // but they go into this subtask's own list.
          if (SubTaskNodes.item(i).getChildNodes().item(j).getNodeName()=="DESCRIPTION")
            st.add(new JLabel("<html>"+SubTaskNodes.item(i).getChildNodes().item(j).getTextContent()+"</html>"));

          if (SubTaskNodes.item(i).getChildNodes().item(j).getNodeName()=="IMAGE"){
            JPanel picturePanel=new JPanel();
            picturePanel.setBackground(Color.WHITE);
            GridBagLayout layout = new GridBagLayout();
            picturePanel.setLayout(layout);
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.CENTER;
            c.gridx = 0;		// erste Spalte
            c.gridy = 0;		// erste Zeile
            c.weightx = 1.0;

            if (SubTaskNodes.item(i).getChildNodes().item(j).getAttributes().getNamedItem("NAME")!=null)
              picturePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),SubTaskNodes.item(i).getChildNodes().item(j).getAttributes().getNamedItem("NAME").getTextContent()));
            else
              picturePanel.setBorder(BorderFactory.createEtchedBorder());
            Image img=ImageIO.read(new File(directory+SubTaskNodes.item(i).getChildNodes().item(j).getAttributes().getNamedItem("PATH").getTextContent()));
            picturePanel.add(new JLabel(new ImageIcon(img)),c);
            c.gridy=1;
            c.insets=new Insets(10,5,5,5);
            picturePanel.add(new JLabel("<html>"+SubTaskNodes.item(i).getChildNodes().item(j).getTextContent()+"</html>", JLabel.CENTER),c);
            st.add(picturePanel);
          }
        }
      }
    } catch (XPathExpressionException e1) {
    }
  }

}
