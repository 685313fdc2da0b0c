/*
 * Drives the graph viewer of the running application with the network exercise loaded. The first
 * combo box picks a demand and the second a candidate path, and the tests read the viewer's JUNG
 * render context to see how nodes, edges and labels are coloured and labelled. Other tests pick
 * items, remove candidate paths and add k shortest paths through the viewer's buttons. They read
 * the outcome from the graph's demand and path sets and from the messages Dialogs records.
 * Selections and clicks run on the event thread through invokeAndWait, so each assertion sees
 * their effect.
 */
package odysseus.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import edu.uci.ics.jung.visualization.RenderContext;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import odysseus.Dialogs;
import odysseus.Odysseus;

public class OdysseusGraphViewerTest {
	private OdysseusGraphViewer viewer;
	private OdysseusGraph graph;
	private JComboBox<?> demands, candidates;

	@Before
	public void loadTask() throws Exception {
		Dialogs.load("exercises/netzwerk.xml");
		viewer = Odysseus.getInstance().graphViewer;
		graph = Odysseus.getInstance().task.graph;
		// The combo boxes are taken in the order the component search returns them: index 0 is the
		// demand box and 1 the candidate box.
		List<JComboBox> boxes = Dialogs.findAll(viewer, JComboBox.class, new LinkedList<JComboBox>());
		demands = boxes.get(0);
		candidates = boxes.get(1);
		Dialogs.clear();
	}

	private void select(JComboBox<?> box, Object item) throws Exception {
		SwingUtilities.invokeAndWait(() -> box.setSelectedItem(item));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void demandCandidateAndLabelOptionsChangeTheDrawing() throws Exception {
		RenderContext<OdysseusGraphNode, OdysseusGraphEdge> rc = Dialogs.find(viewer, VisualizationViewer.class)
				.getRenderContext();
		OdysseusGraphNode node4 = graph.getNode(4), node1 = graph.getNode(1);

		// With only demand 2 selected, node 4 is expected in a colour and node 1, which is off
		// that demand, in light gray.
		select(demands, 2);
		assertEquals(1, graph.getDemandSet().size());
		assertNotEquals(Color.LIGHT_GRAY, rc.getVertexFillPaintTransformer().transform(node4));
		assertEquals(Color.LIGHT_GRAY, rc.getVertexFillPaintTransformer().transform(node1));
		// volume, source-demand-node, flow
		assertTrue(rc.getVertexLabelTransformer().transform(node4).contains("4<P><b>s-2-4</b><P>0"));
		// the demand's candidates are listed and all are drawn
		assertEquals(Dialogs.text("All"), candidates.getSelectedItem());
		// Under All the candidate box is expected to hold four items while both of demand 2's
		// paths are drawn. Choosing candidate 1 leaves one path drawn.
		assertEquals(4, candidates.getItemCount());
		assertEquals(2, graph.getPathSet().size());
		select(candidates, "1");
		assertEquals(1, graph.getPathSet().size());

		List<JCheckBox> checks = Dialogs.findAll(viewer, JCheckBox.class, new LinkedList<JCheckBox>());
		SwingUtilities.invokeAndWait(checks.get(1)::doClick); // costs
		SwingUtilities.invokeAndWait(checks.get(4)::doClick); // flow
		// With costs and flow switched on, the edge label pattern becomes ID (COST, FLOW), and the
		// viewer also shows it as a label.
		assertEquals("ID (COST, FLOW)", graph.getEdgeLabelString());
		assertNotNull(Dialogs.label(viewer, "ID (COST, FLOW)"));
		// edge 4 lies on the drawn path, edge 1 does not
		assertTrue(rc.getEdgeLabelTransformer().transform(graph.getEdge(4)).contains("<b>4 (1, 0)</b>"));
		// The off-path edge 1 shows cost 2, a * in place of the flow, and no bold.
		assertTrue(rc.getEdgeLabelTransformer().transform(graph.getEdge(1)).contains(">1 (2, *)<"));

		// With no demand selected, the demand set is empty. Node labels, once their tags are
		// stripped, equal the NodeID text with the id filled in.
		select(demands, Dialogs.text("none"));
		assertTrue(graph.getDemandSet().isEmpty());
		assertEquals(Dialogs.text("NodeID").replace("ID", "1"),
				rc.getVertexLabelTransformer().transform(node1).replaceAll("<[^>]*>", ""));

		Dialogs.click(viewer, "Help");
		assertEquals(Dialogs.text("GraphHelpText"), Dialogs.lastMessage());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void pickedItemsAreDrawnInTheDemandsColourOrAsUnpicked() throws Exception {
		VisualizationViewer<OdysseusGraphNode, OdysseusGraphEdge> vv = Dialogs.find(viewer, VisualizationViewer.class);
		RenderContext<OdysseusGraphNode, OdysseusGraphEdge> rc = vv.getRenderContext();
		OdysseusGraphNode node = graph.getNode(1);
		OdysseusGraphEdge edge = graph.getEdge(1);
		// The loop runs once with no demand and once with demand 2. The picked node and edge are
		// expected in black, with #000000 in the edge label, only in the round with no demand.
		for (Object demand : new Object[] { Dialogs.text("none"), 2 }) {
			select(demands, demand);
			SwingUtilities.invokeAndWait(() -> {
				vv.getPickedVertexState().pick(node, true);
				vv.getPickedEdgeState().pick(edge, true);
			});
			boolean none = graph.getDemandSet().isEmpty();
			assertEquals(none, Color.BLACK.equals(rc.getVertexDrawPaintTransformer().transform(node)));
			assertEquals(none, Color.BLACK.equals(rc.getEdgeDrawPaintTransformer().transform(edge)));
			assertEquals(none, rc.getEdgeLabelTransformer().transform(edge).contains("#000000"));
		}
	}

	@Test
	public void removeAndAddShortestPaths() throws Exception {
		select(demands, 2);
		select(candidates, "1");
		// Removing candidate 1 of demand 2 leaves one candidate.
		Dialogs.click(viewer, "RemovePath");
		assertEquals(Dialogs.text("PathsDeleted"), Dialogs.lastMessage());
		OdysseusNodeDemands demand = graph.getDemand(2);
		assertEquals(1, demand.getCandidateListSize());
		// the remaining path 4-2-3 is renumbered to 1
		assertEquals(6, demand.getCandidate(1).getEdgesIterator().next().getId().intValue());

		// the new paths take the free ids 1 and 3
		demand.getCandidate(1).changeId(2);
		Dialogs.input = "2";
		Dialogs.click(viewer, "KShortestPath");
		// The message starts with the number of paths added, here 2.
		assertEquals("2" + Dialogs.text("PathsAdded"), Dialogs.lastMessage());
		assertEquals(3, demand.getCandidateListSize());
		// 4-5-3 (cost 2) and 4-1-2-3 (cost 5) are the shortest paths not there yet
		assertEquals(2.0, graph.getCost(demand.getCandidate(1)), 0);
		assertEquals(5.0, graph.getCost(demand.getCandidate(3)), 0);
		// The added path is expected to end at the demand's target node.
		assertEquals(demand.getTargetNode(), demand.getCandidate(3).getLastNode());

		// Both zero and non-numeric input are refused with InsertPositiveNumber, and the candidate
		// count stays at 3.
		for (String wrong : new String[] { "0", "abc" }) {
			Dialogs.clear();
			Dialogs.input = wrong;
			Dialogs.click(viewer, "KShortestPath");
			assertEquals(Dialogs.text("InsertPositiveNumber"), Dialogs.lastMessage());
		}
		assertEquals(3, demand.getCandidateListSize());

		// the German flag clicked again reads the texts anew
		SwingUtilities.invokeAndWait(Dialogs.findAll(Odysseus.getInstance(), JToggleButton.class,
				new LinkedList<JToggleButton>()).get(0)::doClick);
		// Removing with All clears every candidate of demand 2 only, and demand 1 keeps its paths.
		select(candidates, Dialogs.text("All"));
		Dialogs.click(viewer, "RemovePath");
		assertEquals(0, demand.getCandidateListSize());
		assertFalse(graph.getDemand(1).getCandidatePaths().isEmpty());
		// All in the demand box selects all three demands of the exercise.
		select(demands, Dialogs.text("All"));
		assertEquals(3, graph.getDemandSet().size());
	}
}
