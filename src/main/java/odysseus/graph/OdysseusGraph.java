package odysseus.graph;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.DirectedSparseGraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.decorators.ConstantDirectionalEdgeValueTransformer;
import edu.uci.ics.jung.visualization.decorators.EdgeShape;
import edu.uci.ics.jung.visualization.renderers.Renderer;
import edu.uci.ics.jung.visualization.renderers.VertexLabelAsShapeRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import odysseus.util.LanguageManager;

import org.apache.commons.collections15.Transformer;

/**
 * Holds information about the currently loaded graph. Maintains collections for all important graph-related information. Functions to retrieve visualization objects for jung-based graph
 */
public class OdysseusGraph {
	/**
	 * Is the graph directed?
	 */
	private Boolean directed;
	/**
	 * List of all nodes
	 */
	private List<OdysseusGraphNode> nodesList;
	/**
	 * List of all edges
	 */
	private List<OdysseusGraphEdge> edgesList;
	/**
	 * List of all demands (including the candidate paths, which are stored in the demand objects)
	 */
	private List<OdysseusNodeDemands> demandList;
	/**
	 * Does the graph have link capacities?
	 */
	private Boolean linkCapacities;
	/**
	 * Does the graph have link costs?
	 */
	private Boolean linkCosts;
	/**
	 * Does the graph have modular links?
	 */
	private Boolean linkModules;
	/**
	 * is a graph loaded?
	 */
	private Boolean loaded;
	
	/**
	 * String to show on edges
	 */
	private String edgeLabelString; // to show on edges
	/**
	 * string to show on nodes
	 */
	private String nodeLabelString;

	/**
	 * Edge flag: Costs
	 */
	private Boolean showEdgeCost;
	/**
	 * edge flag: Capacities
	 */
	private Boolean showEdgeCap;
	/**
	 * edge flag: modular links
	 */
	public Boolean showEdgeMod;
	/**
	 * edge flag: flows
	 */
	private Boolean showEdgeFlow;
	/**
	 * edge flag: added capacities
	 */
	private Boolean showEdgeAddCap;
	/**
	 * edge flag: IDs
	 */
	private Boolean showEdgeID;
	/**
	 * Set of demands that are marked for display
	 */
	private Set<OdysseusNodeDemands> demandSet;
	/**
	 * Set of paths that are drawn
	 */
	private Set<OdysseusPath> pathSet;
	/**
	 * Sizes of modular links
	 */
	private Double[] moduleSizes; 
	
	/**
	 * Layout component to hold the visualized graph
	 */
	private VisualizationViewer<OdysseusGraphNode,OdysseusGraphEdge> visualComp = null;

	/**
	 * Variable names accepted by setProperty.
	 */
	public static final String COSTVARNAME = "xi";
	public static final String CAPACITYVARNAME = "c";
	public static final String ADDEDCAPACITYVARNAME = "y";
	public static final String DEMANDVARNAME = "h";
	public static final String MODULEVARNAME = "M";
	public static final String FLOWVARNAME = "x";
	
	/**
	 * Constructor
	 */
	public OdysseusGraph (){
		nodesList = new LinkedList<OdysseusGraphNode>();
		edgesList = new LinkedList<OdysseusGraphEdge>();
		demandList = new LinkedList<OdysseusNodeDemands>();
		demandSet = new HashSet<OdysseusNodeDemands>();
		pathSet = new HashSet<OdysseusPath>();
		moduleSizes = null;
		loaded = false;
		edgeLabelString="";
		directed = false;
		linkCosts = false;
		linkCapacities = false;
		linkModules = false;
		showEdgeCost = false;
		showEdgeCap = false;
		showEdgeFlow = false;
		showEdgeAddCap = false;
		showEdgeID = false;
		showEdgeMod = true;
	}
	
	/**
	 * Adds node to the list of nodes
	 * @param node The node to be added
	 */
	public void addNode(OdysseusGraphNode node){
		nodesList.add(node);
		// Only adding a node marks the graph as loaded. Until then, getVisualComp returns the "no
		// graph" placeholder.
		loaded = true;
	}
	/**
	 * Adds a new edge to the list of edges
	 * @param edge The edge to be added
	 */
	public void addEdge(OdysseusGraphEdge edge){
		edgesList.add(edge);
	}
	
	/**
	 * Adds a new demand to the list of demands
	 * @param demand The demand to be added
	 */
	public void addDemand(OdysseusNodeDemands demand){
		demandList.add(demand);
	}
	
	/**
	 * Constructs a visual component that contains the graph
	 * @return The visual component
	 */
	public Component getVisualComp(){
		
		Component graphScrollPanel = null;
		if (loaded){
			// Instanciate graph
			Graph<OdysseusGraphNode, OdysseusGraphEdge> outputGraph;
			if (directed){
				outputGraph = new DirectedSparseGraph<OdysseusGraphNode, OdysseusGraphEdge>();
			}else{
				outputGraph = new UndirectedSparseGraph<OdysseusGraphNode, OdysseusGraphEdge>();
			}
			Layout<OdysseusGraphNode, OdysseusGraphEdge> graphLayout = new StaticLayout<OdysseusGraphNode, OdysseusGraphEdge>(outputGraph);
			// Matches the viewer size given when visualComp is created below.
			graphLayout.setSize(new Dimension(700,584));
			// Add nodes
			Iterator<OdysseusGraphNode> nodeIt = nodesList.iterator();
			while(nodeIt.hasNext()){
				outputGraph.addVertex(nodeIt.next());
			}
			//add edges
			Iterator<OdysseusGraphEdge> addEdgeIt = edgesList.iterator();
			while (addEdgeIt.hasNext()){
				OdysseusGraphEdge edge = addEdgeIt.next();
				outputGraph.addEdge(edge, edge.getNode1(), edge.getNode2());
			}
			// find extrema
			double maxx, maxy, minx, miny;
			maxx = 0.0;
			maxy = 0.0;
			minx = Double.MAX_VALUE;
			miny = Double.MAX_VALUE;
			Iterator<OdysseusGraphNode> minMaxIt = nodesList.iterator();
			while (minMaxIt.hasNext()){
				OdysseusGraphNode tempNode = minMaxIt.next();
				if (tempNode.getPosition().x < minx) minx = tempNode.getPosition().x;
				if (tempNode.getPosition().x > maxx) maxx = tempNode.getPosition().x;
				if (tempNode.getPosition().y < miny) miny = tempNode.getPosition().y;
				if (tempNode.getPosition().y > maxy) maxy = tempNode.getPosition().y;
			}
			
			// Normalize positions
			Iterator<OdysseusGraphNode> posIt = nodesList.iterator();
			while (posIt.hasNext()){
				OdysseusGraphNode tempNode = posIt.next();
				// Maps node coordinates into the 700x584 layout, with x in 60..640 and y in
				// 42..542. For example, with x from 0 to 10, a node at x=5 lands at 5/10*580+60 =
				// 350.
				graphLayout.setLocation(tempNode, new Point2D.Double (((tempNode.getPosition().x-minx)/(maxx>minx ? maxx-minx : 1.0)*580.0+60.0), ((tempNode.getPosition().y-miny)/(maxy>miny ? maxy-miny : 1.0)*500.0+42.0)));
			}
			
			// Set up node and edge color transformers
			Transformer<OdysseusGraphNode, Paint> vertexPaint = new Transformer<OdysseusGraphNode, Paint>() {
				public Paint transform(OdysseusGraphNode node) {
					Color c = null;
					Iterator<OdysseusNodeDemands> it = demandSet.iterator();
					while (it.hasNext()){
						OdysseusNodeDemands d = it.next();
						// Maps a demand id to 1..7 for non-negative ids, and the three low bits
						// pick a bright (255) or muted (127) channel. For example, id 3 gives 4,
						// which is (255,127,127), and id 7 gives 1, which is (127,127,255).
						// Because the loop keeps going, the last matching demand decides the fill.
						int colorInd= d.getId().intValue() % 7+1;
						if (d.getSourceNode()==node || d.getTargetNode()==node)
							c = new Color ((colorInd & 4)==4 ? 255:127,(colorInd & 2)==2 ? 255:127,(colorInd & 1)==1 ? 255:127);
					}
					if (c==null)
						c = Color.LIGHT_GRAY;
					return c;
				}
			};
			Transformer<OdysseusGraphNode, Paint> vertexDrawPaint = new Transformer<OdysseusGraphNode, Paint>() {
				public Paint transform(OdysseusGraphNode node) {
					Color c = null;
					// A picked node is outlined in the colour of whichever demand the HashSet
					// iterator returns first. With several demands shown, that choice is not
					// fixed.
					if (visualComp.getPickedVertexState().isPicked(node) && !demandSet.isEmpty()){
						OdysseusNodeDemands d = demandSet.iterator().next();
						int colorInd= d.getId().intValue() % 7 + 1;
						c = new Color ((colorInd & 4)==4 ? 255:127,(colorInd & 2)==2 ? 255:127,(colorInd & 1)==1 ? 255:127);
					} 
					if (c==null)
						c = Color.BLACK;
					return c;
				}
			};
			Transformer<OdysseusGraphEdge, Paint> edgePaint = new Transformer<OdysseusGraphEdge, Paint>() {
				public Paint transform(OdysseusGraphEdge edge) {
					Color c = null;
					Iterator<OdysseusPath> it  = pathSet.iterator();
					while(it.hasNext()){
						OdysseusPath p = it.next();
						Iterator<OdysseusGraphEdge> it2 = p.getEdgesIterator();
						while (it2.hasNext()){
							if (it2.next()==edge){
								OdysseusNodeDemands d = p.getDemand();
								int colorInd= d.getId().intValue() % 7 + 1;
								// Uses the same bit pattern as the node colours but with 191/63,
								// so a path's edges are a darker shade of its demand's node
								// colour. For example, id 3 gives (191,63,63).
								c = new Color ((colorInd & 4)==4 ? 191:63,(colorInd & 2)==2 ? 191:63,(colorInd & 1)==1 ? 191:63);
							}
						}
					}
					// While a demand is shown, a pick overrides the path colour. Black is used
					// only when the edge gets neither colour.
					if (visualComp.getPickedEdgeState().isPicked(edge) && !demandSet.isEmpty()){
						OdysseusNodeDemands d = demandSet.iterator().next();
						int colorInd= d.getId().intValue() % 7 + 1;
						c = new Color ((colorInd & 4)==4 ? 191:63,(colorInd & 2)==2 ? 191:63,(colorInd & 1)==1 ? 191:63);
					}
					else if (c==null)
						c = Color.BLACK;
					return c;
				}
			};	
			
			// Set up node and edge string transformers
			Transformer<OdysseusGraphNode, String> vertexLabel = 	new Transformer<OdysseusGraphNode, String>() {
				public String transform(OdysseusGraphNode node) {
					String label = nodeLabelString;
					Iterator<OdysseusNodeDemands> it = demandSet.iterator();
					while (it.hasNext()){
						OdysseusNodeDemands d = it.next();
						if (d.getSourceNode()==node){
							Double f = 0.0;
							// DEM_FLOW is the total flow over all candidate paths of the demand,
							// not only the shown ones.
							Iterator<OdysseusPath> it2 = d.getCandidateIterator();
							while (it2.hasNext()) f+=it2.next().getFlow();
							// After the first matching demand fills the SRC/TRG, DEM_ID, DEM_VOL
							// and DEM_FLOW tokens, they are gone from the label. So when several
							// shown demands touch this node, only the first one in demandSet
							// iteration order appears.
							label = label.replace("SRC/TRG", "s");
							label = label.replace("DEM_ID", d.getId().toString());
							// Whole numbers are printed without a fraction. For example, 4.0
							// prints as "4" and 2.5 prints as "2.5".
							label = label.replace("DEM_VOL", (d.getDemand().intValue()==d.getDemand()) ? Integer.valueOf(d.getDemand().intValue()).toString() : d.getDemand().toString());
							label = label.replace("DEM_FLOW", (f.intValue()==f) ? Integer.valueOf(f.intValue()).toString() : f.toString());
						} else if (d.getTargetNode()==node){
							Double f = 0.0;
							Iterator<OdysseusPath> it2 = d.getCandidateIterator();
							while (it2.hasNext()) f+=it2.next().getFlow();
							label = label.replace("SRC/TRG", "t");
							label = label.replace("DEM_ID", d.getId().toString());
							label = label.replace("DEM_VOL", (d.getDemand().intValue()==d.getDemand()) ? Integer.valueOf(d.getDemand().intValue()).toString() : d.getDemand().toString());
							label = label.replace("DEM_FLOW", (f.intValue()==f) ? Integer.valueOf(f.intValue()).toString() : f.toString());
						}
					}
					if (label == nodeLabelString)
						label = LanguageManager.getInstance().readLangFile("NodeID");
					// "ID" is replaced only after the DEM_ID token has been filled in. Done
					// earlier, it would also hit the "ID" inside "DEM_ID" and leave "DEM_" plus
					// the node id.
					label = label.replace("ID", node.getId().toString());
					return "<html><font color=#000000>"+label+"</font></html>";
				}
			};
			Transformer<OdysseusGraphEdge, String> edgeLabel = new Transformer<OdysseusGraphEdge, String>() {
				public String transform(OdysseusGraphEdge edge){
					String tempStr = edgeLabelString;
					Double f = 0.0;
					boolean found = false;
					Iterator<OdysseusPath> it = pathSet.iterator();
					while(it.hasNext()){
						OdysseusPath p = it.next();
						Iterator<OdysseusGraphEdge> it2 = p.getEdgesIterator();
						while (it2.hasNext()){
							if (it2.next()==edge){
								// An edge that appears twice in one path adds that path's flow
								// twice.
								f+=p.getFlow();
								found = true;
							}
						}
					}
					tempStr = tempStr.replace("ID", edge.getId().toString());
					// With no paths shown, FLOW is the edge's stored flow. Otherwise it is the
					// summed flow of the shown paths that use this edge, and "*" for an edge that
					// is on none of them.
					if (pathSet.size() == 0){
						tempStr = tempStr.replace("FLOW", (edge.getFlow().intValue()==edge.getFlow()) ? Integer.valueOf(edge.getFlow().intValue()).toString() : edge.getFlow().toString());
					} else
						if (found){
							tempStr = tempStr.replace("FLOW", (f.intValue()==f) ? Integer.valueOf(f.intValue()).toString() : f.toString());
						} else tempStr = tempStr.replace("FLOW", "*");
					tempStr = tempStr.replace("COST", (edge.getCost().intValue()==edge.getCost()) ? Integer.valueOf(edge.getCost().intValue()).toString() : edge.getCost().toString());
					tempStr = tempStr.replace("ACAP", (edge.getAddedCapacity().intValue()==edge.getAddedCapacity()) ? Integer.valueOf(edge.getAddedCapacity().intValue()).toString() : edge.getAddedCapacity().toString());
					// "ACAP" must be replaced before "CAP", because "CAP" is a substring of
					// "ACAP": the other order would turn "+ACAP" into "+A" followed by the
					// capacity number.
					tempStr = tempStr.replace("CAP", (edge.getCapacity().intValue()==edge.getCapacity()) ? Integer.valueOf(edge.getCapacity().intValue()).toString() : edge.getCapacity().toString());
					boolean drawred = false;
					// Overload is judged on the edge's stored flow, not on the shown-path sum. Red
					// overrides both the path colour and the pick colour.
					if (edge.getFlow()>edge.getCapacity()+edge.getAddedCapacity())
						drawred=true;
					Color c = null;
					Iterator<OdysseusPath> it1  = pathSet.iterator();
					while(it1.hasNext())
					{
						OdysseusPath p = it1.next();
						Iterator<OdysseusGraphEdge> it2 = p.getEdgesIterator();
						while (it2.hasNext()){
							if (it2.next()==edge){
								OdysseusNodeDemands d = p.getDemand();
								int colorInd= d.getId().intValue() % 7 + 1;
								c = new Color ((colorInd & 4)==4 ? 191:63,(colorInd & 2)==2 ? 191:63,(colorInd & 1)==1 ? 191:63);
							}
						}
					}
					if (visualComp.getPickedEdgeState().isPicked(edge) && !demandSet.isEmpty()){
						OdysseusNodeDemands d = demandSet.iterator().next();
						int colorInd= d.getId().intValue() % 7 + 1;
						c = new Color ((colorInd & 4)==4 ? 191:63,(colorInd & 2)==2 ? 191:63,(colorInd & 1)==1 ? 191:63);
					}
					if (c==null)
						c = Color.BLACK;
					if (drawred)
						c=Color.RED;
					String red,green,blue;
					red = Integer.toHexString(c.getRed());
					green = Integer.toHexString(c.getGreen());
					blue = Integer.toHexString(c.getBlue());
					// Pads each channel to two hex digits so the font colour is always six digits.
					// For example, 63 gives "3f", and 0 gives "0", which is padded to "00".
					if (red.length()<2){red = "0" + red;}
					if (green.length()<2){green = "0" + green;}
					if (blue.length()<2){blue = "0" + blue;}
					// Color.BLACK is assigned by reference above, so this identity test singles
					// out edges that got no other colour. Every coloured edge label is bold.
					if (c!=Color.BLACK)
						return "<html><font color=#"+red+green+blue+"><b>"+tempStr+"</b></font></html>";	
					else
						return "<html><font color=#"+red+green+blue+">"+tempStr+"</font></html>";
				}
			};
						
			// Set up visualization component
			visualComp = new VisualizationViewer<OdysseusGraphNode, OdysseusGraphEdge>(graphLayout,new Dimension(700,584));
			boolean noTwoWayEdges = true;
			// Opposite-direction edges between the same pair of nodes would overlap if drawn
			// straight, so they keep the default edge shape. Undirected graphs always get straight
			// lines. A self-loop matches itself here and counts as two-way.
			if (directed){ // are there any two-way edges (opposite directions)? If there are none, the edges are drawn straight
				Iterator<OdysseusGraphEdge> edgeIt = edgesList.iterator();
				while (edgeIt.hasNext() && noTwoWayEdges){
					OdysseusGraphEdge edge = edgeIt.next();
					Iterator<OdysseusGraphEdge> edgeIt2 = edgesList.iterator();
					while (edgeIt2.hasNext()){
						OdysseusGraphEdge edge2 = edgeIt2.next();
						if ((edge.getNode1() == edge2.getNode2())&&(edge.getNode2() == edge2.getNode1())){
							noTwoWayEdges = false;
							// Leaves only the inner loop; the outer loop condition then stops the
							// scan.
							break;
						}
					}
				}
			}
			// The label offset is tuned per edge shape: 25 for straight lines, -5 otherwise.
			if (noTwoWayEdges)
			{
				visualComp.getRenderContext().setEdgeShapeTransformer(new EdgeShape.Line<OdysseusGraphNode, OdysseusGraphEdge>());
				visualComp.getRenderContext().setLabelOffset(25);
			} else
				visualComp.getRenderContext().setLabelOffset(-5);
			// Each node's shape becomes its label box, so nodes grow with their HTML labels.
			VertexLabelAsShapeRenderer<OdysseusGraphNode, OdysseusGraphEdge> vlasr = new VertexLabelAsShapeRenderer<OdysseusGraphNode, OdysseusGraphEdge>(visualComp.getRenderContext());
			visualComp.getRenderContext().setVertexShapeTransformer(vlasr);
		    visualComp.getRenderer().setVertexLabelRenderer(vlasr);
		    visualComp.setBackground(Color.WHITE);
		    // Puts every edge label at the midpoint of the edge, in both directions.
		    visualComp.getRenderContext().setEdgeLabelClosenessTransformer(new ConstantDirectionalEdgeValueTransformer<OdysseusGraphNode,OdysseusGraphEdge>(0.5,0.5));
		    visualComp.getRenderer().getVertexLabelRenderer().setPosition(Renderer.VertexLabel.Position.AUTO);
			// The arrows use the same transformer as the edge line, so arrowheads always match
			// their edge colour.
			visualComp.getRenderContext().setArrowFillPaintTransformer(edgePaint);
			visualComp.getRenderContext().setArrowDrawPaintTransformer(edgePaint);
			visualComp.getRenderContext().setEdgeDrawPaintTransformer(edgePaint);
			visualComp.getRenderContext().setVertexFillPaintTransformer(vertexPaint);
			visualComp.getRenderContext().setVertexLabelTransformer(vertexLabel);
			visualComp.getRenderContext().setVertexDrawPaintTransformer(vertexDrawPaint);
			visualComp.getRenderContext().setEdgeLabelTransformer(edgeLabel);
			DefaultModalGraphMouse<OdysseusGraphNode,OdysseusGraphEdge> graphMouse=new DefaultModalGraphMouse<OdysseusGraphNode,OdysseusGraphEdge>();
			visualComp.setGraphMouse(graphMouse);
			graphMouse.setMode(ModalGraphMouse.Mode.PICKING);
			visualComp.addComponentListener(new ComponentListener(){
				public void componentHidden(ComponentEvent arg0) {}
				public void componentMoved(ComponentEvent arg0) {}
				public void componentResized(ComponentEvent arg0) {
					// Compares the exact runtime class name, so a subclass of VisualizationViewer
					// does not pass. Class.toString() yields "class " followed by the name.
					if (arg0.getSource().getClass().toString().compareTo("class edu.uci.ics.jung.visualization.VisualizationViewer")==0){
						@SuppressWarnings("unchecked")
						VisualizationViewer<OdysseusGraphNode, OdysseusGraphEdge> v = (VisualizationViewer<OdysseusGraphNode, OdysseusGraphEdge>)arg0.getSource();  
						int height = v.getHeight();
						int width = v.getWidth();
						Layout<OdysseusGraphNode, OdysseusGraphEdge> l = v.getGraphLayout();
						l.setSize(new Dimension(width,height));
						// find extrema
						double maxx, maxy, minx, miny;
						maxx = 0.0;
						maxy = 0.0;
						minx = Double.MAX_VALUE;
						miny = Double.MAX_VALUE;
						Iterator<OdysseusGraphNode> minMaxIt = nodesList.iterator();
						while (minMaxIt.hasNext()){
							OdysseusGraphNode tempNode = minMaxIt.next();
							if (tempNode.getPosition().x < minx) minx = tempNode.getPosition().x;
							if (tempNode.getPosition().x > maxx) maxx = tempNode.getPosition().x;
							if (tempNode.getPosition().y < miny) miny = tempNode.getPosition().y;
							if (tempNode.getPosition().y > maxy) maxy = tempNode.getPosition().y;
						}
						// Move nodes
						Iterator<OdysseusGraphNode> posIt = nodesList.iterator();
						while (posIt.hasNext()){
							OdysseusGraphNode tempNode = posIt.next();
							// Fits the nodes to the new viewer size, with x in 56..width-64 and y
							// in 42..height-42. At 700x584 that gives x in 56..636 and y in
							// 42..542.
							l.setLocation(tempNode,new Point2D.Double((((tempNode.getPosition().x-minx)/(maxx-minx))*(width-120)+56.0), ((tempNode.getPosition().y-miny)/(maxy-miny)*(height-84)+42.0)));
						}
						v.repaint();
					}
				}
				public void componentShown(ComponentEvent arg0) {}
				});
			// generate and return graph panel
			graphScrollPanel = new GraphZoomScrollPane(visualComp);
			graphScrollPanel.setFocusable(false);
		} else { // Display no graph
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.anchor = GridBagConstraints.CENTER;
			JLabel noGraph = new JLabel(LanguageManager.getInstance().readLangFile("NoGraph"));
			layout.setConstraints(noGraph, constraints);
			graphScrollPanel = new JPanel( layout );
			((JPanel)graphScrollPanel).add(noGraph);
		}
		return graphScrollPanel;
	}
	
	/**
	 * Returns the node with the given id
	 * @param id ID of the requested node
	 * @return the node object
	 */
	public OdysseusGraphNode getNode(int id){
		Iterator<OdysseusGraphNode> i = nodesList.iterator();
		OdysseusGraphNode node;
		while(i.hasNext()){
			node = i.next();
			if (node.getId()==id)
				return node;
		}
		return null;
	}
	
	/**
	 * Returns the ID of the node with the lowest ID
	 * @return node id
	 */
	public int getMinNodeId(){
		// An empty node list yields Integer.MAX_VALUE.
		int minId = Integer.MAX_VALUE;
		OdysseusGraphNode node;
		Iterator<OdysseusGraphNode> i = nodesList.iterator();
		while(i.hasNext()){
			node = i.next();
			if (node.getId()<minId)
				minId = node.getId();
		}
		return minId;
	}
	
	/**
	 * Returns the ID of the node with the highest ID
	 * @return node id
	 */
	public int getMaxNodeId(){
		// An empty node list yields -1.
		int maxId = -1;
		OdysseusGraphNode node;
		Iterator<OdysseusGraphNode> i = nodesList.iterator();
		while(i.hasNext()){
			node = i.next();
			if (node.getId()>maxId)
				maxId = node.getId();
		}
		return maxId;
	}
	
	/**
	 * Returns an iterator to iterate over all nodes
	 * @return List Iterator over all nodes
	 */
	public Iterator<OdysseusGraphNode> getNodeListIterator(){
		return nodesList.iterator();
	}
	
	/**
	 * Constructs a list of all neighbors of the given node
	 * @param node the node to check
	 * @return a list of neighboring nodes
	 */
	public LinkedList<OdysseusGraphNode> getNeighbors(OdysseusGraphNode node){
		LinkedList<OdysseusGraphNode> ret = new LinkedList<OdysseusGraphNode>();
		Iterator<OdysseusGraphEdge> i = edgesList.iterator();
		OdysseusGraphEdge edge;	
		while(i.hasNext()){
			edge = i.next();
			if (edge.getNode1()==node)
				ret.add(edge.getNode2());
			// In undirected graphs both endpoints count. Parallel edges list a neighbour once per
			// edge, and an undirected self-loop lists the node twice.
			if (directed==false && edge.getNode2()==node)
				ret.add(edge.getNode1());
		}
		return ret;
	}
	
	/**
	 * Returns the edge that connects node1 and node2. If the graph is undirected, the order doesn't matter in that it returns the edge even if the nodes were specified in reverse order.
	 * @param node1 Start node
	 * @param node2 End node
	 * @return the connecting edge
	 */
	public OdysseusGraphEdge getEdge(OdysseusGraphNode node1, OdysseusGraphNode node2){
		Iterator<OdysseusGraphEdge> i = edgesList.iterator();
		OdysseusGraphEdge edge;
		while(i.hasNext()){
			edge = i.next();
			// Returns the first match in insertion order, or null when no edge connects the nodes.
			if (edge.getNode1()==node1 && edge.getNode2()==node2)
				return edge;
			if (directed==false && edge.getNode2()==node1 && edge.getNode1()==node2)
				return edge;
		}
		return null;
	}
	
	/**
	 * Returns the edge with the given id
	 * @param id ID of requested edge
	 * @return the edge
	 */
	public OdysseusGraphEdge getEdge(int id){
		Iterator<OdysseusGraphEdge> i = edgesList.iterator();
		OdysseusGraphEdge edge;
		while(i.hasNext()){
			edge = i.next();
			if (edge.getId()==id)
				return edge;
		}
		return null;
	}
	
	/**
	 * Returns an iterator that can be used to iterate over all edges
	 * @return List iterator
	 */
	public Iterator<OdysseusGraphEdge> getEdgeListIterator(){
		return edgesList.iterator();
	}
	
	/**
	 * Returns the length of the edge list
	 * @return number of edges
	 */
	public int getEdgeListSize(){
		return edgesList.size();
	}
	
	/**
	 * Has a graph been loaded?
	 * @return true if a graph is loaded, false otherwise
	 */
	public Boolean loaded(){
		return loaded;
	}
	
	/**
	 * is the graph directed?
	 * @return true if the graph is directed
	 */
	public boolean isDirected(){
		return directed;
	}
	
	/**
	 * Sets the flag for whether or not the graph is directed
	 * @param directed the flag
	 */
	public void setDirected(boolean directed){
		this.directed = directed;
	}
	
	/**
	 * Does the graph have edge costs
	 * @return true if edge costs are being used
	 */
	public boolean hasLinkCosts(){
		return linkCosts;
	}
	
	/**
	 * Sets the flag to use edge costs
	 * @param lc The flag
	 */
	public void setLinkCosts(boolean lc){
		linkCosts = lc;
	}

	/**
	 * Does the graph have fixed edge capacities
	 * @return true if edge capacities are in use
	 */
	public boolean hasLinkCapacities(){
		return linkCapacities;
	}
	
	/**
	 * Sets the flag to use fixed edge capacities
	 * @param lc The flag
	 */
	public void setLinkCapacities(boolean lc){
		linkCapacities = lc;
	}
	
	/**
	 * Does the graph have modular edge capacities
	 * @return true if modular capacities are in use
	 */
	public boolean hasLinkModules(){
		return linkModules;
	}
	
	/**
	 * Sets the flag to use modular edge capacities
	 * @param lm The flag
	 */
	public void setLinkModules(boolean lm){
		linkModules = lm;
	}
	
	/**
	 * Calculates the cost of a path by adding edge costs
	 * @param p The path to be evaluated
	 * @return the path costs
	 */
	public double getCost(OdysseusPath p){
		// An empty path costs 0.0.
		double cost = 0.0;
		Iterator<OdysseusGraphEdge> i = p.getEdgesIterator();
		while (i.hasNext())
			cost += i.next().getCost();
		return cost;
	}
	
	/**
	 * Finds the demand object with the specified ID
	 * @param Id ID of the demand
	 * @return the demand object
	 */
	public OdysseusNodeDemands getDemand (int Id){
		OdysseusNodeDemands dem;
		Iterator<OdysseusNodeDemands> it = demandList.listIterator();
		while (it.hasNext()){
			dem = it.next();
			if (dem.getId().intValue()==Id)
				return dem;
		}
		return null;
	}
	
	/**
	 * Finds the demand object with the specified string ID
	 * @param demand String ID of the demand
	 * @return the demand object
	 */
	public OdysseusNodeDemands getDemand (String demand){
		OdysseusNodeDemands dem;
		Iterator<OdysseusNodeDemands> it = demandList.listIterator();
		while (it.hasNext()){
			dem = it.next();
			// Matches on the id's string form, so "3" matches but "03" does not.
			if (dem.getId().toString().equals(demand))
				return dem;
		}
		return null;
	}
	
	/**
	 * the list of demands
	 * @return  the list of demands
	 */
	public List<OdysseusNodeDemands> getDemandList (){
		// Returns the live list, so changes made by callers affect this graph directly.
		return demandList;
	}
	
	/**
	 * Returns the size of the demandList
	 * @return list size
	 */
	public int getDemandListSize(){
		return demandList.size();
	}
	
	/**
	 * Returns an iterator to iterate over all demands
	 * @return the iterator
	 */
	public Iterator<OdysseusNodeDemands> getDemandIterator(){
		return demandList.iterator();
	}
	
	/**
	 * Return the set of demands that are marked for display
	 * @return demandSet
	 */
	public Set<OdysseusNodeDemands> getDemandSet(){
		// Returns the live set; changes show on the next repaint.
		return demandSet;
	}
	
	/**
	 * return the set of paths that are marked for display
	 * @return pathSet
	 */
	public Set<OdysseusPath> getPathSet(){
		return pathSet;
	}
	
	/**
	 * Sets this edge label display flag
	 * @param val The flag
	 */
	public void showEdgeCosts (Boolean val){
		showEdgeCost = val;
		genEdgeLabel();
	}
	
	/**
	 * Sets this edge label display flag
	 * @param val The flag
	 */
	public void showEdgeCap (Boolean val){
		showEdgeCap = val;
		genEdgeLabel();
	}
	
	/**
	 * Sets this edge label display flag
	 * @param selected The flag
	 */
	public void showEdgeMods (boolean selected){
		// Does not regenerate the label; showEdgeMod is not part of the edge label template.
		showEdgeMod = selected;
	}
	
	/**
	 * Sets this edge label display flag
	 * @param val The flag
	 */
	public void showEdgeAddCap (Boolean val){
		showEdgeAddCap = val;
		genEdgeLabel();
	}
	
	/**
	 * Sets this edge label display flag
	 * @param val The flag
	 */
	public void showEdgeID (Boolean val){
		showEdgeID = val;
		genEdgeLabel();
	}
	
	/**
	 * Sets this edge label display flag
	 * @param val The flag
	 */
	public void showEdgeFlow (Boolean val){
		showEdgeFlow = val;
		genEdgeLabel();
	}
	
	/**
	 * Returns the currwent edge label text
	 * @return current label
	 */
	public String getEdgeLabelString(){
		return edgeLabelString;
	}
	
	/**
	 * Sets the currently displayed demand
	 * @param demand String ID (number or "All" or "none")
	 */
	public void showDemand (String demand){
		nodeLabelString = "<html><center>" + LanguageManager.getInstance().readLangFile("NodeID") + "</center></html>";
		// Rebuilds demandSet from scratch. "All" adds every demand, "none" leaves it empty, and
		// any other value adds the demands whose id string matches.
		demandSet.clear();
		if (demand.equals(LanguageManager.getInstance().readLangFile("All")))
		{
			Iterator<OdysseusNodeDemands> it = demandList.listIterator();
			while (it.hasNext()){
				demandSet.add(it.next());
			}
			nodeLabelString = "<html><center>DEM_VOL<P><b>SRC/TRG-DEM_ID-" + LanguageManager.getInstance().readLangFile("NodeID") + "</b><P>DEM_FLOW</center></html>";
		} else if (!demand.equals(LanguageManager.getInstance().readLangFile("none"))) 
		{
			Iterator<OdysseusNodeDemands> it = demandList.listIterator();
			while (it.hasNext()){
				OdysseusNodeDemands d = it.next();
				if (d.getId().toString().equals(demand))
				{
					demandSet.add(d);
				}
			}
			nodeLabelString = "<html><center>DEM_VOL<P><b>SRC/TRG-DEM_ID-" + LanguageManager.getInstance().readLangFile("NodeID") + "</b><P>DEM_FLOW</center></html>";
		}
		
		if (visualComp!=null)
		{
			// Picked nodes and edges take their colour from demandSet, so picks are dropped
			// whenever the set changes.
			visualComp.getPickedVertexState().clear();
			visualComp.getPickedEdgeState().clear();
			visualComp.repaint();
		}
	}
	
	/**
	 * Returns the current node label text
	 * @return current label
	 */
	public String getNodeLabelString(){
		return nodeLabelString;
	}
	
	/**
	 * Sets the current displayed path for the current demand
	 * @param demand String ID of demand
	 * @param path String ID of path
	 */
	public void showCandPath (String demand, String path)
	{
		OdysseusNodeDemands d = null;
		// Rebuilds pathSet from the candidates of the demand whose id string matches, using the
		// same "All"/"none" convention as showDemand.
		pathSet.clear();
		
		Iterator<OdysseusNodeDemands> it = demandList.listIterator();
		while (it.hasNext()){
			d = it.next();
			if (d.getId().toString().equals(demand))
				break;
		}
		
		if (path.equals(LanguageManager.getInstance().readLangFile("All")))
		{
			Iterator<OdysseusPath> it1 = d.getCandidateIterator();
			while (it1.hasNext()){
				pathSet.add(it1.next());
			}
		} else if (!path.equals(LanguageManager.getInstance().readLangFile("none"))) 
		{
			Iterator<OdysseusPath> it1 = d.getCandidateIterator();
			while (it1.hasNext()){
				OdysseusPath p = it1.next();
				if (p.getId().toString().equals(path))
				{
					pathSet.add(p);
				}
			}
		}
		
		if (visualComp!=null)
		{
			visualComp.getPickedVertexState().clear();
			visualComp.getPickedEdgeState().clear();
			visualComp.repaint();
		}
	}
	
	/**
	 * Sets the flows of all edges according to the current candidate flows
	 */
	public void setLinkFlowsFromCandidateFlows(){
		Iterator<OdysseusGraphEdge> iter = edgesList.iterator();
		 // set all flows to 0
		while (iter.hasNext())
			iter.next().setFlow(0.0);
		
		Iterator<OdysseusNodeDemands> diter = demandList.iterator();
		while (diter.hasNext()){
			Iterator<OdysseusPath> piter = diter.next().getCandidateIterator();
			while (piter.hasNext()){
				OdysseusPath path = piter.next();
				Iterator<OdysseusGraphEdge> eiter = path.getEdgesIterator();
				while (eiter.hasNext()){
					OdysseusGraphEdge edge = eiter.next();
					edge.setFlow(edge.getFlow()+path.getFlow());
				}
			}
		}
	}
	
	/**
	 * sets the array of module sizes
	 * @param modulesizes
	 */
	public void setModuleSizes(Double[] modulesizes){
		moduleSizes = modulesizes;
	}
	
	/**
	 * Returns the size of the m-th module
	 * @param module order of the module
	 * @return module size
	 */
	public Double getModuleSize(int module){
		// Modules are numbered from 1. Zero, negative numbers, numbers past the array, or no sizes
		// at all give null. For example, with 3 sizes, only 1..3 are valid.
		if (moduleSizes == null || moduleSizes.length < module || module <= 0) return null;
		return moduleSizes[module-1];
	}
	
	/**
	 * Returns the number of modules
	 * @return modulesize
	 */
	public int getModuleCount(){
		if (moduleSizes == null){
			return 0;
		} else
			return moduleSizes.length;
	}
	
	/**
	 * Generates the string for edge labels
	 */
	private void genEdgeLabel(){
		// Builds a token template that the edge label transformer fills in. With all flags on it
		// reads "ID (COST, CAP +ACAP, FLOW)", and with only cost and added capacity it reads
		// "COST, +ACAP".
		edgeLabelString = "";
		if (showEdgeCost)
			edgeLabelString +="COST";
		if (showEdgeCap)
		{
			if (edgeLabelString != "")
				edgeLabelString += ", CAP";
			else edgeLabelString += "CAP";
		}
		if (showEdgeAddCap)
		{
			// Added capacity is written right after the capacity without a comma, so the two read
			// as one sum.
			if (showEdgeCap) 
				edgeLabelString +=" +ACAP";
			else if (edgeLabelString != "")
				edgeLabelString += ", +ACAP";
			else edgeLabelString += "+ACAP";
		}
		if (showEdgeFlow)
		{
			if (edgeLabelString != "")
				edgeLabelString += ", FLOW";
			else edgeLabelString += "FLOW";
		}
		if (showEdgeID)
		{
			if (edgeLabelString != "")
				edgeLabelString ="ID ("+edgeLabelString+")";
			else edgeLabelString = "ID";
		}
		if (visualComp!=null)
			visualComp.repaint();
	}

	/**
	 * Registers a changelistener at all demands
	 * @param aL action listener to notify
	 */
	public void setPathChangeListener(ActionListener aL) {
		Iterator<OdysseusNodeDemands> it = demandList.listIterator();
		// Only demands already in the list receive the listener; demands added later do not.
		while (it.hasNext())
			it.next().setPathChangeListener(aL);
	}
	
	/**
	 * Sets the property value of some solution component
	 * @param Variable Variable name (from OdysseusGraph constants)
	 * @param Indexes array of indexes for the variable
	 * @param Value new value
	 */
	public void setProperty (String Variable, int[] Indexes, double Value){
		// An empty index array is ignored.
		if (Indexes.length == 0) return;
		// Only the added-capacity and flow names are acted on; any other name is ignored.
		if (Variable.equals(ADDEDCAPACITYVARNAME)){
			OdysseusGraphEdge e;
			e = getEdge(Indexes[0]);
			if (e==null) return;
			// With one index, Value is the added capacity itself. With two, Indexes[1] is a module
			// number. Longer index arrays change nothing.
			if (Indexes.length==1) 
				e.setAddedCapacity(Value);
			else if (Indexes.length==2){
				// Value is truncated to an int, so 2.9 becomes multiplicity 2. Added capacity is
				// then recomputed over all modules as the sum of size times multiplicity. For
				// example, sizes [10, 40] with multiplicities [2, 1] give 60.
				e.setModuleMultiplicity(Indexes[1],(int)Value);
				double newcap = 0.0;
				for (int i=0; i<getModuleCount(); i++){
					newcap += getModuleSize(i+1)*e.getModuleMultiplicity(i+1);
				}
				e.setAddedCapacity(newcap);
			}
		}
		if (Variable.equals(FLOWVARNAME)){
			// Flow needs exactly two indexes: demand id, then candidate path id. An unknown demand
			// or path is ignored.
			if (Indexes.length!=2) return;
			OdysseusNodeDemands d = getDemand(Indexes[0]);
			if (d==null) return;
			OdysseusPath p = d.getCandidate(Indexes[1]);
			if (p==null) return;
			p.setFlow(Value);
		}
	}
}
