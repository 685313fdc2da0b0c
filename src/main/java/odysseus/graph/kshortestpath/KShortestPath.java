/*
 * Computes up to k shortest source-to-target paths by deviation: the first comes from a plain
 * ModifiedDijkstra run, and each round moves the cheapest queued path pi into p, then for every
 * node of pi searches detours that leave pi there and rejoin it further on, turning the best
 * detours into new candidate paths. All state is in static fields shared by run and its helpers:
 * pathCost holds costs indexed by path id, while distance and parent hold one search result row
 * per spur position of pi. Each round merges the old queue and the new candidates by cost into a
 * new queue of at most k renumbered paths. Because the state is static, one run must finish before
 * another starts or p is read.
 */
package odysseus.graph.kshortestpath;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import odysseus.graph.OdysseusGraph;
import odysseus.graph.OdysseusGraphEdge;
import odysseus.graph.OdysseusGraphNode;
import odysseus.graph.OdysseusPath;

public class KShortestPath {
    private static OdysseusGraph g;
    private static OdysseusGraphNode s;
    private static OdysseusGraphNode t;
    private static LinkedList<OdysseusPath> q;
    public static LinkedList<OdysseusPath> p;
    private static int candidateId;
    private static int k;
    private static OdysseusPath pi;

	// Computes up to k shortest paths from source to target; the found paths are kept in p.
	public static void run(OdysseusGraph graph,OdysseusGraphNode source, OdysseusGraphNode target, Integer ksp) {
		g=graph;
        s=source;
        t=target;
        k=ksp;
        id=1;
        // Ids in use are 1 for the first path, k+1 upward for a round's new candidates and
        // p.size()+1 upward for renumbered queue entries, at most 2k, hence 2k+1 slots.
        pathCost=new double[2*k+1];
        
        p = new LinkedList<OdysseusPath>();
        q = new LinkedList<OdysseusPath>();

        ModifiedDijkstra.run(g, s, new HashSet<OdysseusGraphNode>());
        // An unreachable target gives no path.
        if(ModifiedDijkstra.parent[t.getId()]!=null)
            q.add(getPath());
        // Each round promotes the head of q, the cheapest remaining candidate, to p; the loop
        // stops after k rounds or when q runs dry.
        for(int i=0;i<k && q.size()>0;i++){
        	pi=q.removeFirst();
        	p.add(pi);
        	Set<OdysseusGraphNode> avoid=new HashSet<OdysseusGraphNode>();
        	// Row 0 of distance holds prefix costs along pi; row j holds the search result started
        	// from pi's node at position j-1.
        	parent=new OdysseusGraphNode[pi.getNbOfNodes()][g.getMaxNodeId()+1];
        	distance=new double[pi.getNbOfNodes()][g.getMaxNodeId()+1];
        	double dist=0d;
        	Iterator<OdysseusGraphEdge> it2=pi.getEdgesIterator();
        	Iterator<OdysseusGraphNode> it=pi.getNodesIterator();

        	// distance[0][v] becomes pi's cost from the source to v, the first node adding no
        	// edge; e.g. pi A-B-C with edge costs 2,3 gives 0,2,5. Every node of pi also goes into
        	// avoid so detours cannot run through pi.
        	while(it.hasNext()){
        		OdysseusGraphNode node=it.next();
        		if(node!=pi.getNodesIterator().next())
        			dist+=it2.next().getCost();
        		distance[0][node.getId()]=dist;
        		avoid.add(node);
        	}

        	Vector<Integer []> sortArray=new Vector<Integer[]>();
        	Iterator<OdysseusGraphNode> nIt=pi.getNodesIterator();
        	// For each j the spur is pi's node j-1 (nIt advances once per j), and the search runs
        	// on a copy of g without that spur's deletion set.
        	for(int j=1;j < pi.getNbOfNodes();j++){
        		OdysseusGraph g2 = new OdysseusGraph();
                g2.setDirected(g.isDirected());

            	Set<OdysseusGraphEdge> delEdges=generateDeletionSet(j);
            	Iterator<OdysseusGraphNode> it1=g.getNodeListIterator();
            	while(it1.hasNext())
                    g2.addNode(it1.next());

            	Iterator<OdysseusGraphEdge> it3=g.getEdgeListIterator();
            	while(it3.hasNext()){
                    OdysseusGraphEdge edge=it3.next();
                    if(!delEdges.contains(edge))
                        g2.addEdge(edge);
            	}

            	// Since pi's nodes are in avoid, the search can reach them but not continue from
            	// them, so each detour ends at the first pi node it hits.
            	ModifiedDijkstra.run(g2, nIt.next(), avoid);
            	Iterator<OdysseusGraphNode> it4=g.getNodeListIterator();
            	while(it4.hasNext()){
                    OdysseusGraphNode node=it4.next();
                    parent[j][node.getId()]=ModifiedDijkstra.parent[node.getId()];
                    distance[j][node.getId()]=ModifiedDijkstra.distance[node.getId()];
                    Integer[] ia={j,node.getId()};
                    // Only pi nodes at position j or later that the spur reaches become rejoin
                    // entries (j, nodeId).
                    if(laterOn(node,j))
                       	if(parent[j][node.getId()]!=null)
                            sortArray.add(ia);
            	}
        	}

        	// Entries sort by total candidate cost, equal costs ordered by node id where the two
        	// paths first differ.
        	Collections.sort(sortArray,new Comparator<Integer[]>(){
                public int compare(Integer[] arg0, Integer[] arg1) {
					if(getDistance(arg0)<getDistance(arg1))
						return -1;
					else if(getDistance(arg0)>getDistance(arg1))
						return 1;
					return isLessByNodeOrder(arg0, arg1);
				}
        	});

        	int j,curId;
        	// New candidates take ids k+1, k+2, ..., and collectPath stores each cost in pathCost
        	// under that id.
        	candidateId=k+1;
        	LinkedList<OdysseusPath> q2,candidates=new LinkedList<OdysseusPath>();

        	for(j=0;j<Math.min(k, sortArray.size());j++){
        		OdysseusPath path=collectPath(sortArray.get(j));
            	candidates.add(path);
        	}

        	// Snapshot indexed by the old ids, because the merge below rewrites pathCost under the
        	// new ids as paths are renumbered.
        	double[] pathCost2=pathCost.clone();
        	q2=new LinkedList<OdysseusPath>();
        	OdysseusPath path1=null,path2=null;
        	curId=p.size()+1;
        	// Merges the sorted old queue and the sorted candidates like a merge sort, keeping at
        	// most k paths; each path taken is renumbered from p.size()+1 and its cost copied to
        	// the new slot.
        	for(j=0;j<k && (q.size()>0 || candidates.size()>0 || path1!=null || path2!=null); j++){
        		if(path1==null && q.size()>0) path1=q.removeFirst();
            	if(path2==null && candidates.size()>0) path2=candidates.removeFirst();
            	if(path1==null){
                    q2.add(path2);
                    pathCost[curId]=pathCost2[path2.getId()];
                    path2.changeId(curId++);
                    path2=null;
            	}else if(path2==null){
                    q2.add(path1);
                    pathCost[curId]=pathCost2[path1.getId()];
                    path1.changeId(curId++);
                    path1=null;
            	}else{
                    if(pathCost2[path1.getId()]<pathCost2[path2.getId()]){
                        q2.add(path1);
                        pathCost[curId]=pathCost2[path1.getId()];
                        path1.changeId(curId++);
                        path1=null;
                    }else if(pathCost2[path1.getId()]>pathCost2[path2.getId()]){
                        q2.add(path2);
                        pathCost[curId]=pathCost2[path2.getId()];
                        path2.changeId(curId++);
                        path2=null;
                    }else{
                        // Equal cost: the path with the smaller node id at the first differing
                        // position goes first; if none differs over the shorter length, path1 is
                        // kept and path2 dropped as a duplicate, and that step still counts toward
                        // k.
                        boolean added=false;
                        Iterator<OdysseusGraphNode> nodeIt1=path1.getNodesIterator();
                        Iterator<OdysseusGraphNode> nodeIt2=path2.getNodesIterator();
                        OdysseusGraphNode node1,node2;
                        while(nodeIt2.hasNext() && nodeIt1.hasNext()){
                            node1=nodeIt1.next();
                            node2=nodeIt2.next();
                            if(node1.getId()<node2.getId()){
                                q2.add(path1);
                                pathCost[curId]=pathCost2[path1.getId()];
                                path1.changeId(curId++);
                                path1=null;
                                added=true;
                                break;
                            }else if(node1.getId()>node2.getId()){
                                q2.add(path2);
                                pathCost[curId]=pathCost2[path2.getId()];
                                path2.changeId(curId++);
                                path2=null;
                                added=true;
                                break;
                            }
                        }
                        if(!added){
                            q2.add(path1);
                            pathCost[curId]=pathCost2[path1.getId()];
                            path1.changeId(curId++);
                            path1=null;
                            path2=null;
                        }
                    }
            	}
        	}

        	// Queue entries not taken before the k limit are discarded here.
        	q=q2;
        }
	}

	/**
	 * Tie-breaker for two entries of equal total cost: for each, follows its parent row back from
	 * the rejoin node to the spur and keeps the first detour node after the spur. When spur
	 * positions differ, the entry with the later spur still follows pi at the earlier spur's next
	 * position, so its node becomes pi's node there; e.g. for entries (1,x) and (3,y), (3,y) uses
	 * pi's node at position 1. Never returns 0.
	 */
	private static int isLessByNodeOrder(Integer[] arr0,Integer[] arr1){
        OdysseusGraphNode node2,node1=g.getNode(arr0[1]);
        OdysseusGraphNode oldnode=null;
        node2=g.getNode(arr1[1]);
        
        while(parent[arr0[0]][node1.getId()]!=null){
            oldnode=node1;
            node1=parent[arr0[0]][node1.getId()];
        }
        node1=oldnode;

        while(parent[arr1[0]][node2.getId()]!=null){
            oldnode=node2;
            node2=parent[arr1[0]][node2.getId()];
        }
        node2=oldnode;

        if(arr0[0]>arr1[0]){
            Iterator<OdysseusGraphNode> nodeIt=pi.getNodesIterator();
            for(int j=0;j<arr1[0];j++)
                nodeIt.next();
            node1=nodeIt.next();
        }else if(arr0[0]<arr1[0]){
            Iterator<OdysseusGraphNode> nodeIt=pi.getNodesIterator();
            for(int j=0;j<arr0[0];j++)
                nodeIt.next();
            node2=nodeIt.next();
        }

        if(node1.getId()<node2.getId())
        	return -1;
        
        return 1;
    }

	private static double[] pathCost;
    private static double[][] distance;
    private static OdysseusGraphNode[][] parent;
	/**
	 * Total cost of the candidate for entry (j,w): detour cost plus pi's cost to the spur plus
	 * pi's total minus pi's cost to w. Example: pi A-B-C-D with prefix costs 0,2,5,9, spur B (j=2)
	 * and a detour to D costing 4 give 4+2+9-9=6.
	 */
	private static double getDistance(Integer[] arr) {
		return distance[arr[0]][arr[1]]+distance[0][pi.getNode(arr[0]-1).getId()]+distance[0][pi.getLastNode().getId()]-distance[0][arr[1]];
	}

	/**
	 * Joins pi's edges up to the spur node, the detour, and pi's edges after the rejoin node.
	 * collectEdges resets pathCost[candidateId] to the detour cost; prefix and suffix costs are
	 * added afterwards.
	 */
	private static OdysseusPath collectPath(Integer[] idx) {
		OdysseusGraphNode oldnode;
        Iterator<OdysseusGraphNode> it;
        OdysseusGraphEdge edge;
        List<OdysseusGraphEdge> edgeList=new LinkedList<OdysseusGraphEdge>();
        double additionalPathCost=0d;

        it=pi.getNodesIterator();
        oldnode=it.next();

        // Copies pi's edges up to the spur, idx[0]-1 of them, summing their cost.
        for(int j=1 ; j<idx[0] ; j++){
            OdysseusGraphNode node=it.next();
            edge=g.getEdge(oldnode,node);
            edgeList.add(edge);
            oldnode=node;
            additionalPathCost+=edge.getCost();
        }

        edgeList.addAll(collectEdges(parent[idx[0]], g.getNode(idx[1]), candidateId));
        boolean found=false;
        // After the detour ends at the rejoin node, appends the pi edges that follow it; oldnode
        // tracks the previous pi node so each edge joins consecutive nodes.
        Iterator<OdysseusGraphNode> it2=pi.getNodesIterator();
        while(it2.hasNext()){
        	OdysseusGraphNode node=it2.next();
        	if(node==g.getNode(idx[1]))
        		found=true;
        	else if(found){
                edge=g.getEdge(oldnode,node);
                edgeList.add(edge);
                additionalPathCost+=edge.getCost();
            }
        	oldnode=node;
        }
        pathCost[candidateId]+=additionalPathCost;

        return new OdysseusPath(candidateId++,edgeList,null);
	}

	/**
	 * Example: idx 2 on pi A,B,C,D checks only C and D.
	 */
	private static boolean laterOn(OdysseusGraphNode node, int idx) {
		int j=0;
        Iterator<OdysseusGraphNode> it=pi.getNodesIterator();
        while(it.hasNext()){
        	if(j<idx)
                it.next();
        	else if(it.next()==node)
                return true;
        	j++;
        }

        return false;
	}

	/**
	 * For each path in p whose first idx nodes match pi's, collects the edge that path takes out
	 * of node idx-1, the current spur, so the search cannot rebuild a path already found. With idx
	 * 1 only the source is compared, so every found path loses its first edge.
	 */
	private static Set<OdysseusGraphEdge> generateDeletionSet(Integer idx) {
		OdysseusPath path2;
        Iterator<OdysseusPath> it;
        Iterator<OdysseusGraphNode> nIt1,nIt2;
        Set<OdysseusGraphEdge> retSet = new HashSet<OdysseusGraphEdge>();
        it=p.iterator();

        while(it.hasNext()){
        	OdysseusGraphNode node=null;
        	path2=it.next();
        	nIt1=pi.getNodesIterator();
        	nIt2=path2.getNodesIterator();
        	boolean equal=true;
        	for(int j=0; nIt1.hasNext() && nIt2.hasNext() && j < idx; j++){
        		node = nIt1.next();
        		if(node!=nIt2.next()){
                    equal=false;
                    break;
        		}
        	}
        	if(equal)
        		retSet.add(g.getEdge(node,nIt2.next()));
        }

        return retSet;
    }

	/**
	 * Id of the next path built by getPath; run resets it to 1.
	 */
	private static int id;
    private static OdysseusPath getPath() {
		List<OdysseusGraphEdge> edgesList = collectEdges(ModifiedDijkstra.parent, t,id);
		return new OdysseusPath(id++,edgesList,null);
    }

    /**
     * Walks from target back along parent to the node without a parent, recursing first so edges
     * come out in source-to-target order; pathCost[id] is reset to 0 at that start node and grows
     * by each edge's cost. Recursion depth equals the path length.
     */
    private static List<OdysseusGraphEdge> collectEdges(OdysseusGraphNode[] parent,OdysseusGraphNode target, int id){
        List<OdysseusGraphEdge> edgesList;
        if(parent[target.getId()]==null){
            KShortestPath.pathCost[id]=0;
            edgesList = new LinkedList<OdysseusGraphEdge>();
        }else{
            edgesList = collectEdges(parent, parent[target.getId()],id);
            OdysseusGraphEdge edge=g.getEdge(parent[target.getId()], target);
            KShortestPath.pathCost[id]+=edge.getCost();
            edgesList.add(edge);
        }

        return edgesList;
    }
}
