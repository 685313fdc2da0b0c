/*
 * Runs Dijkstra's shortest-path search from one source, leaving distances and predecessor nodes in
 * static arrays indexed by node id for the caller to read. Nodes in the avoid set other than the
 * source are still reached and labelled but never expanded, which lets KShortestPath confine
 * detours to nodes off its current path. Each run overwrites the previous result.
 */
package odysseus.graph.kshortestpath;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Set;

import odysseus.graph.OdysseusGraph;
import odysseus.graph.OdysseusGraphEdge;
import odysseus.graph.OdysseusGraphNode;

public class ModifiedDijkstra {
    public static OdysseusGraphNode[] parent;
    public static double[] distance;
    private static int maxId;
    private static PriorityQueue<OdysseusGraphNode> q;
    private static OdysseusGraph g;
    private static OdysseusGraphNode s;

    private static void initialize(){
        // Arrays are sized by the largest node id, so ids need not be dense; unreached nodes keep
        // parent null and distance Double.MAX_VALUE.
        maxId=g.getMaxNodeId();

        parent=new OdysseusGraphNode[maxId+1];
        distance=new double[maxId+1];

        // The queue orders nodes by the current distance array, so a node whose distance changes
        // must be removed and re-added to take its new place, as relax does.
        q=new PriorityQueue<OdysseusGraphNode>(maxId+1,new Comparator<OdysseusGraphNode>(){
            public int compare(OdysseusGraphNode node1,OdysseusGraphNode node2){
                if (distance[node1.getId()]<distance[node2.getId()])
                    return -1;
                else if (distance[node1.getId()]>distance[node2.getId()])
                    return 1;
                else
                    return 0;
            }
        });

        for (Iterator<OdysseusGraphNode> i= g.getNodeListIterator(); i.hasNext();){
            OdysseusGraphNode node = i.next();
            parent[node.getId()] = null;
            distance[node.getId()] = Double.MAX_VALUE;
            q.add(node);
        }

        distance[s.getId()] = 0;
    }

    private static void relax(OdysseusGraphNode u, OdysseusGraphNode v) {
        OdysseusGraphEdge connectEdge = g.getEdge(u,v);
        // Updates v only when the route through u is strictly shorter, so ties keep the first
        // parent found.
        if (distance[v.getId()] > distance[u.getId()] + connectEdge.getCost()) {
            distance[v.getId()] = distance[u.getId()] + connectEdge.getCost();
            parent[v.getId()] = u;
            q.remove(v);
            q.add(v);
        }
    }

    public static void run(OdysseusGraph graph, OdysseusGraphNode source, Set<OdysseusGraphNode> a){
        g=graph;
        s=source;
        
        initialize();
        while(q.size()>0){
            OdysseusGraphNode u=q.remove();
            // Avoided nodes are popped like others but their neighbours are not relaxed.
            if(a.contains(u) && u!=source)continue;
            LinkedList<OdysseusGraphNode> neighbors = g.getNeighbors(u);
            for(Iterator<OdysseusGraphNode> i = neighbors.iterator();i.hasNext();){
                OdysseusGraphNode node = i.next();
                relax(u, node);
            }
        }
    }
}
