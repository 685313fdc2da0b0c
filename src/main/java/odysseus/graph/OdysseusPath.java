/*
 * Represents one path as its edge list plus the node sequence derived from it, along with a flow
 * value, an id and the demand it belongs to. The constructor orients edges whose endpoints may be
 * stored in either order, so nodes lists the path from start to end with one more entry than there
 * are edges. isValid checks the edges against a demand's endpoints and the graph's directedness.
 */
package odysseus.graph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OdysseusPath {
    private List<OdysseusGraphNode> nodes;
    private List<OdysseusGraphEdge> edges;
    private OdysseusNodeDemands demand;
    private double flow;
    private Integer id;

    /**
     * The edges are copied into a fresh list, so later changes to the caller's list do not reach
     * this path.
     */
    public OdysseusPath(Integer id,List<OdysseusGraphEdge> edges,OdysseusNodeDemands d){
        this.id=id;
        demand=d;
        flow=0d;
        this.edges=new LinkedList<OdysseusGraphEdge>();
        nodes=new LinkedList<OdysseusGraphNode>();

        Iterator<OdysseusGraphEdge> iter=edges.iterator();
        OdysseusGraphEdge edge,lastEdge=null;
        OdysseusGraphNode otherNode=null;
        while(iter.hasNext()){
            this.edges.add(edge=iter.next());
            // At the second edge, if the first edge's node1 is the shared node, the first edge was
            // stored backwards, so the start becomes its node2. Example: edges (B,A),(B,C) give
            // A,B,C rather than starting at B.
            if((lastEdge!=null)&&nodes.size()==1&&((lastEdge.getNode1()==edge.getNode1())||(lastEdge.getNode1()==edge.getNode2()))){
                nodes.remove(0);
                nodes.add(lastEdge.getNode2());
                otherNode=lastEdge.getNode1();
            }
            // otherNode is the far end of the previous edge, the node this edge must continue
            // from; the matching endpoint is appended, and on the last edge its far endpoint as
            // well. Example: (A,B),(C,B) give A,B,C.
            if(otherNode==edge.getNode1()||lastEdge==null){
                nodes.add(edge.getNode1());
                otherNode=edge.getNode2();
                if(!iter.hasNext()) nodes.add(edge.getNode2());
            }else{
                nodes.add(edge.getNode2());
                otherNode=edge.getNode1();
                if(!iter.hasNext()) nodes.add(edge.getNode1());
            }
            lastEdge=edge;
        }
    }
    
    public OdysseusGraphNode getLastNode(){
    	return nodes.get(nodes.size() - 1);
    }
    
    /**
     * id is a position in the node list (0 is the start), not a node id.
     */
    public OdysseusGraphNode getNode(Integer id){
    	return nodes.get(id);
    }

    public Integer getId(){ return id; }

    public Integer getNbOfNodes(){ return nodes.size(); }

    public Iterator<OdysseusGraphEdge> getEdgesIterator(){ return edges.iterator(); }

    public Iterator<OdysseusGraphNode> getNodesIterator(){ return nodes.iterator(); }

    public void changeId(Integer newId){ id=newId; }

    public double getFlow() { return flow;	}
	public void setFlow(double flow) {this.flow = flow;}

    public OdysseusNodeDemands getDemand(){ return demand;}

	public void setDemand(OdysseusNodeDemands dem) {
		demand=dem;
	}

	/**
	 * Walks from the demand's source: in a directed graph each edge must start (node1) at the
	 * current node, otherwise it need only touch it; the walk then steps to the edge's other end,
	 * and the path is valid only if it finishes on the demand's target.
	 */
	public boolean isValid(OdysseusNodeDemands demand,OdysseusGraph graph){
        Iterator<OdysseusGraphEdge> iter=getEdgesIterator();
        OdysseusGraphEdge edge=iter.next();
        OdysseusGraphNode node=demand.getSourceNode();

		if(edge==null) return false;
        do{
            if(graph.isDirected()&&node!=edge.getNode1()){
                return false;
            }
            if((!graph.isDirected())&&(!edge.isIncidentTo(node)))
                return false;
            node=edge.getOtherNode(node);
            if(!iter.hasNext()) break;
            edge=iter.next();
        }while(true);

        return node==demand.getTargetNode();
    }
}
