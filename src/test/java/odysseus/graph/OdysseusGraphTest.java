package odysseus.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import odysseus.Dialogs;
import odysseus.graph.kshortestpath.KShortestPath;
import odysseus.task.OdysseusAufgabe;

public class OdysseusGraphTest {

	static OdysseusGraph exercise(String name) throws Exception {
		OdysseusAufgabe task = new OdysseusAufgabe();
		task.loadFromDisk("exercises/" + name);
		return task.graph;
	}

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
		KShortestPath.run(graph, graph.getNode(1), graph.getNode(3), 4);
		assertEquals(List.of(3.0, 4.0, 6.0, 6.0), costs(graph));
		for (OdysseusPath p : KShortestPath.p) {
			p.setDemand(graph.getDemand(1));
			assertTrue(p.isValid(graph.getDemand(1), graph));
		}

		// directed: only three paths lead from 1 to 4, whatever k asks for
		OdysseusGraph directed = exercise("module.xml");
		KShortestPath.run(directed, directed.getNode(1), directed.getNode(4), 5);
		assertEquals(List.of(2.0, 4.0, 4.0), costs(directed));
	}

	@Test
	public void deletingAPathRenumbersFromTheSmallestId() throws Exception {
		Dialogs.watch();
		OdysseusGraph graph = exercise("module.xml");
		OdysseusNodeDemands demand = graph.getDemand(1);
		OdysseusPath third = demand.getCandidate(3);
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

		demand.delPath(Dialogs.text("All"));
		assertEquals(0, demand.getCandidateListSize());
	}

	@Test
	public void solutionValuesGoIntoFlowsAndCapacities() throws Exception {
		OdysseusGraph graph = exercise("module.xml");
		graph.setProperty("x", new int[] { 1, 3 }, 2.5);
		graph.setProperty("x", new int[] { 2, 2 }, 1.0);
		graph.setProperty("x", new int[] { 9, 1 }, 7.0); // no such demand
		graph.setProperty("y", new int[] { 4, 1 }, 2.0);
		graph.setProperty("y", new int[] { 4, 2 }, 1.9); // multiplicity 1
		graph.setProperty("h", new int[] { 1 }, 99.0); // not a solution value
		assertEquals(2.5, graph.getDemand(1).getCandidate(3).getFlow(), 0);
		assertEquals(25.0, graph.getDemand(1).getDemand(), 0);
		assertEquals(2 * 10 + 1 * 40, graph.getEdge(4).getAddedCapacity(), 0);

		graph.getEdge(2).setFlow(8.0);
		graph.setLinkFlowsFromCandidateFlows();
		// path 3 of demand 1 is 1 5 4, path 2 of demand 2 is 5 4
		assertEquals(2.5, graph.getEdge(1).getFlow(), 0);
		assertEquals(3.5, graph.getEdge(5).getFlow(), 0);
		assertEquals(3.5, graph.getEdge(4).getFlow(), 0);
		assertEquals(0.0, graph.getEdge(2).getFlow(), 0);

		OdysseusGraph plain = exercise("netzwerk.xml");
		plain.setProperty("y", new int[] { 3 }, 4.0);
		assertEquals(4.0, plain.getEdge(3).getAddedCapacity(), 0);
	}
}
