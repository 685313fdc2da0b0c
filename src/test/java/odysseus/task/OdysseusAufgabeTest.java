/*
 * Checks how a task reads its graph from XML. load wraps a GRAPH fragment in an ODYSSEUS document
 * that names the project's DTD and one TASK, writes it to a temp file and loads it into a new
 * task. The tests cover the DIRECTED switch and its effect on candidate paths, the cost and
 * capacity switches, and how edge modules are matched to the graph's MODULES list.
 */
package odysseus.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import odysseus.Dialogs;
import odysseus.graph.OdysseusGraph;

public class OdysseusAufgabeTest {

	static OdysseusGraph load(String graph) throws Exception {
		Dialogs.watch();
		File f = File.createTempFile("task", ".xml");
		// The DTD is named by an absolute file URI, so the parser finds it even though the temp
		// file lies in another directory.
		String dtd = new File("exercises/odysseus.dtd").toURI().toString();
		Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!DOCTYPE ODYSSEUS SYSTEM \"" + dtd + "\"><ODYSSEUS>"
				+ graph + "<TASK NAME=\"t\"/></ODYSSEUS>").getBytes("UTF-8"));
		OdysseusAufgabe task = new OdysseusAufgabe();
		task.loadFromDisk(f.getPath());
		return task.graph;
	}

	@Test
	public void directionAndCapacityAndCostSwitches() throws Exception {
		String nodesAndEdges = "<NODE ID=\"1\"/><NODE ID=\"2\"/><EDGE ID=\"1\" SNODE=\"1\" TNODE=\"2\" COST=\"3\"/>"
				+ "<EDGE ID=\"2\" SNODE=\"2\" TNODE=\"1\"/>";
		// Demand 1 runs from 2 to 1, and its candidate 4 walks edge 1, which is declared from 1 to
		// 2.
		String demand = "<DEMAND ID=\"1\" VALUE=\"2\" SNODE=\"2\" TNODE=\"1\"><CANDIDATE ID=\"4\" EDGES=\"1\"/></DEMAND>";
		OdysseusGraph undirected = load("<GRAPH>" + nodesAndEdges + demand + "</GRAPH>");
		assertFalse(undirected.isDirected());
		// one edge with COST switches costs on, no CAPACITY leaves capacities off
		assertTrue(undirected.hasLinkCosts());
		assertFalse(undirected.hasLinkCapacities());
		// Edge 2 has no COST attribute and reads as cost 0.
		assertEquals(0.0, undirected.getEdge(2).getCost(), 0);
		// undirected: edge 1 may be walked from 2 to 1
		assertEquals(1, undirected.getDemand(1).getCandidateListSize());

		Dialogs.clear();
		OdysseusGraph directed = load("<GRAPH DIRECTED=\"true\">" + nodesAndEdges + demand + "</GRAPH>");
		assertTrue(directed.isDirected());
		// directed: the candidate runs against edge 1 and is rejected
		assertEquals(0, directed.getDemand(1).getCandidateListSize());
		// The rejection message names candidate 4 in its German text.
		assertTrue(Dialogs.lastMessage().contains("Kandidatenpfad 4"));
	}

	@Test
	public void modulesAreReadByTheirPositionInGraphModules() throws Exception {
		OdysseusGraph graph = load("<GRAPH><MODULES><MODULE ID=\"7\" SIZE=\"10\"/><MODULE ID=\"3\" SIZE=\"40\"/></MODULES>"
				+ "<NODE ID=\"1\"/><NODE ID=\"2\"/><EDGE ID=\"1\" SNODE=\"1\" TNODE=\"2\" CAPACITY=\"4\">"
				+ "<MODULES><MODULE ID=\"3\" COST=\"5\"/><MODULE ID=\"7\" COST=\"2\"/></MODULES></EDGE>"
				+ "<EDGE ID=\"2\" SNODE=\"2\" TNODE=\"1\"><MODULES><MODULE ID=\"3\" COST=\"6\"/></MODULES></EDGE></GRAPH>");
		assertTrue(graph.hasLinkModules());
		assertEquals(2, graph.getModuleCount());
		// Module sizes are indexed by position in the graph's MODULES list, from 1: id 7 is 1 and
		// id 3 is 2. Index 3 is null.
		assertEquals(10.0, graph.getModuleSize(1), 0);
		assertEquals(40.0, graph.getModuleSize(2), 0);
		assertNull(graph.getModuleSize(3));
		// Edge 1 lists id 3 before id 7, yet its costs follow the graph's order: 2 for id 7 at 1,
		// and 5 for id 3 at 2.
		assertEquals(2.0, graph.getEdge(1).getModuleCost(1), 0);
		assertEquals(5.0, graph.getEdge(1).getModuleCost(2), 0);
		assertEquals(4.0, graph.getEdge(1).getCapacity(), 0);
		// an edge that lists only the later module keeps a slot for each module of the graph
		assertNull(graph.getEdge(2).getModuleCost(1));
		assertEquals(6.0, graph.getEdge(2).getModuleCost(2), 0);

		// A graph without MODULES reports no link modules.
		assertFalse(load("<GRAPH><NODE ID=\"1\"/></GRAPH>").hasLinkModules());
	}
}
