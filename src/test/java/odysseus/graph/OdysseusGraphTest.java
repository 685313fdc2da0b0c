/*
 * Tests the graph model on its own, with each exercise read from XML into a fresh task rather than
 * into the application singleton. The tests cover the k-shortest-path search, candidate lookup,
 * deletion and renumbering of candidate paths, the layout of two nodes on one line, and how
 * solution values are written into flows and capacities. KShortestPath keeps its result in the
 * static list p, so costs reads it right after each run.
 */
package odysseus.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import odysseus.Dialogs;
import odysseus.graph.kshortestpath.KShortestPath;
import odysseus.task.OdysseusAufgabe;

public class OdysseusGraphTest {

	/**
	 * Returns the graph of a newly loaded task, independent of the running application.
	 */
	static OdysseusGraph exercise(String name) throws Exception {
		OdysseusAufgabe task = new OdysseusAufgabe();
		task.loadFromDisk("exercises/" + name);
		return task.graph;
	}

	/**
	 * Lists the cost of each path from the last KShortestPath run, in the order found. It fails
	 * the test if two paths share an edge sequence; the key is the edge ids joined with trailing
	 * spaces, such as "1 3 ".
	 */
	private static List<Double> costs(OdysseusGraph graph) {
		List<Double> costs = new ArrayList<Double>();
		Set<String> seen = new HashSet<String>();
		for (OdysseusPath p : KShortestPath.p) {
			costs.add(graph.getCost(p));
			StringBuilder edges = new StringBuilder();
			for (Iterator<OdysseusGraphEdge> it = p.getEdgesIterator(); it.hasNext();)
				edges.append(it.next().getId()).append(' ');
			assertTrue("repeated path " + edges, seen.add(edges.toString()));
		}
		return costs;
	}

	@Test
	public void kShortestPathsComeCheapestFirst() throws Exception {
		OdysseusGraph graph = exercise("netzwerk.xml");
		// From node 1 to node 3 with k=4, the costs are expected in ascending order, and ties such
		// as the two 6s are allowed.
		KShortestPath.run(graph, graph.getNode(1), graph.getNode(3), 4);
		assertEquals(List.of(3.0, 4.0, 6.0, 6.0), costs(graph));
		for (OdysseusPath p : KShortestPath.p) {
			// Each path is attached to demand 1 before it is checked as valid for it.
			p.setDemand(graph.getDemand(1));
			assertTrue(p.isValid(graph.getDemand(1), graph));
		}
		// all six paths from 4 to 3, the last one kept through the merge of the queues
		KShortestPath.run(graph, graph.getNode(4), graph.getNode(3), 6);
		assertEquals(List.of(2.0, 5.0, 5.0, 6.0, 7.0, 7.0), costs(graph));

		// directed: only three paths lead from 1 to 4, whatever k asks for
		OdysseusGraph directed = exercise("module.xml");
		KShortestPath.run(directed, directed.getNode(1), directed.getNode(4), 5);
		assertEquals(List.of(2.0, 4.0, 4.0), costs(directed));
		// no path leads back to 1
		KShortestPath.run(directed, directed.getNode(4), directed.getNode(1), 2);
		assertTrue(KShortestPath.p.isEmpty());
	}

	@Test
	public void aPathIsAlreadyACandidateOnlyWithAllItsEdges() throws Exception {
		OdysseusGraph graph = exercise("module.xml");
		OdysseusNodeDemands demand = graph.getDemand(1);
		// candidate 1 is 1 3
		assertEquals(1, demand.checkCPaddedAlready(new OdysseusPath(9, List.of(graph.getEdge(1), graph.getEdge(3)), demand)).intValue());
		// Edges 1 and 5 share only edge 1 with candidate 1 (edges 1 and 3), so -1 is expected for
		// no match.
		assertEquals(-1, demand.checkCPaddedAlready(new OdysseusPath(9, List.of(graph.getEdge(1), graph.getEdge(5)), demand)).intValue());
	}

	@Test
	public void nodesOnOneLineAreLaidOut() throws Exception {
		OdysseusGraph graph = new OdysseusGraph();
		for (int i = 1; i <= 2; i++) {
			OdysseusGraphNode node = new OdysseusGraphNode(i);
			// Both nodes are stored with y 5, so they lie on one horizontal line.
			node.setPosition(new Point2D.Double(10 * i, 5));
			graph.addNode(node);
		}
		VisualizationViewer<?, ?> vv = Dialogs.find(graph.getVisualComp(), VisualizationViewer.class);
		Point2D p = ((Layout<OdysseusGraphNode, ?>) vv.getGraphLayout()).transform(graph.getNode(2));
		// The second node is expected at 640, 42 in the viewer's layout.
		assertEquals(640.0, p.getX(), 0);
		assertEquals(42.0, p.getY(), 0);
	}

	@Test
	public void deletingAPathRenumbersFromTheSmallestId() throws Exception {
		Dialogs.watch();
		OdysseusGraph graph = exercise("module.xml");
		OdysseusNodeDemands demand = graph.getDemand(1);
		OdysseusPath third = demand.getCandidate(3);
		// delPath takes the id as a string. Deleting id 2 of three candidates leaves two, and the
		// former third is expected to move to id 2.
		demand.delPath("2");
		assertEquals(2, demand.getCandidateListSize());
		assertEquals(third, demand.getCandidate(2));

		// candidates that start at 5 keep starting there
		OdysseusNodeDemands other = graph.getDemand(2);
		for (OdysseusPath p : other.getCandidatePaths())
			p.changeId(p.getId() + 4);
		other.setMinId();
		other.delPath("5");
		assertEquals(5, other.getCandidatePaths().get(0).getId().intValue());

		// The localised All text deletes every candidate of the demand.
		demand.delPath(Dialogs.text("All"));
		assertEquals(0, demand.getCandidateListSize());
	}

	@Test
	public void solutionValuesGoIntoFlowsAndCapacities() throws Exception {
		OdysseusGraph graph = exercise("module.xml");
		// For x the index pair is demand and candidate, so x_{1,3}=2.5 becomes the flow of demand
		// 1's candidate 3.
		graph.setProperty("x", new int[] { 1, 3 }, 2.5);
		graph.setProperty("x", new int[] { 2, 2 }, 1.0);
		graph.setProperty("x", new int[] { 9, 1 }, 7.0); // no such demand
		graph.setProperty("y", new int[] { 4, 1 }, 2.0);
		graph.setProperty("y", new int[] { 4, 2 }, 1.9); // multiplicity 1
		graph.setProperty("h", new int[] { 1 }, 99.0); // not a solution value
		assertEquals(2.5, graph.getDemand(1).getCandidate(3).getFlow(), 0);
		// Writing h_1=99 leaves demand 1's value at 25.
		assertEquals(25.0, graph.getDemand(1).getDemand(), 0);
		// y_{4,1}=2 modules of size 10 and y_{4,2}=1.9, counted as 1 module of size 40, give
		// 20+40=60 added capacity on edge 4.
		assertEquals(2 * 10 + 1 * 40, graph.getEdge(4).getAddedCapacity(), 0);

		// Edge 2 is given a flow first, to show that recomputing from candidate flows resets it to
		// 0.
		graph.getEdge(2).setFlow(8.0);
		graph.setLinkFlowsFromCandidateFlows();
		// path 3 of demand 1 is 1 5 4, path 2 of demand 2 is 5 4
		assertEquals(2.5, graph.getEdge(1).getFlow(), 0);
		// Edge 5 carries 2.5 from demand 1's path 3 plus 1.0 from demand 2's path 2, so 3.5. Edge
		// 4 lies on both paths and gets the same sum.
		assertEquals(3.5, graph.getEdge(5).getFlow(), 0);
		assertEquals(3.5, graph.getEdge(4).getFlow(), 0);
		assertEquals(0.0, graph.getEdge(2).getFlow(), 0);

		OdysseusGraph plain = exercise("netzwerk.xml");
		// In the network exercise y has a single index, the edge id, and its value is taken as the
		// added capacity.
		plain.setProperty("y", new int[] { 3 }, 4.0);
		assertEquals(4.0, plain.getEdge(3).getAddedCapacity(), 0);
	}
}
