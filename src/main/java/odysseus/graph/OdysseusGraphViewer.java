/*
 * Builds a Swing panel that shows a graph's visual component on the left and, on the right, an
 * option column for picking a demand and its candidate paths, deleting or adding paths, and
 * choosing which edge data appear as labels. refreshGraph is the entry point: it stores the graph,
 * registers the demand listener with it, refills the demand box and swaps in the graph's
 * component. It then calls setOptions and refreshOptionPanel to bring the controls in line with
 * what the graph holds. All listeners except the help button's read the shared graph field. Demand
 * selection refills the candidate path box, which in turn toggles the delete button.
 */
package odysseus.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import odysseus.graph.kshortestpath.KShortestPath;
import odysseus.util.LanguageManager;

/**
 * Panel used to view the visual graph together with its display options
 */
public class OdysseusGraphViewer extends JPanel{
    /**
     * Container for the graph's visual component; it uses the same GridBagLayout instance as the
     * outer panel and the option panel.
     */
    private JPanel graphPanel;
    /**
     * Component currently placed in graphPanel; refreshGraph removes it before adding the new
     * graph's component.
     */
    private Component graphComp = null;
    /**
     * Graph being shown; assigned in refreshGraph and read by nearly every listener, so those
     * listeners depend on refreshGraph having run.
     */
    private OdysseusGraph graph;
    
    // Graph and option panel
    private JPanel graphOptionPanel;
    
    // Demand and path selection
    private JLabel lDSelect;
    /**
     * Holds a "none" entry, an "All" entry when demands exist, and then one id per demand, in that
     * order.
     */
    private JComboBox demandSelect;
    /**
     * Kept in a field so that refreshGraph can hand the same listener to the graph through
     * setPathChangeListener; events can then reach it both from the combo box and from a demand
     * object.
     */
    private ActionListener alDSelect;
    
    private JLabel lCPSelect;
    /**
     * Holds "none", then "All" when the selected demand has candidates, then one entry per
     * candidate path id.
     */
    private JComboBox candPathSelect;
    
    // Path options
    private JButton delPathButton;
    /**
     * Enabled only while a single demand is selected and the graph has link costs.
     */
    private JButton addSPathButton;
    
    // Options for showing graph elements
    private JLabel lSEICheck;
    /**
     * The six check box and label pairs share one pattern: toggling a box passes its state to the
     * graph and rebuilds the legends. setOptions greys out the cost, capacity and module labels
     * when the graph lacks that data.
     */
    private JCheckBox showEdgeIDCheck;
    private JLabel lSCoCheck;
    private JCheckBox showCostCheck;
    private JLabel lSCaCheck;
    private JCheckBox showCapsCheck;
    private JLabel lSMoCheck;
    private JCheckBox showModsCheck;
    private JLabel lSACCheck;
    private JCheckBox showAddCapCheck;
    private JLabel lSFCheck;
    private JCheckBox showFlowCheck;
    
    // Display links and nodes
    private JLabel lgraphEdgeLegend;
    /**
     * Edge and node legend labels are replaced, not edited, by refreshOptionPanel, so these fields
     * always point at the instances currently in the option panel.
     */
    private JLabel graphEdgeLegend;
    private JLabel lgraphNodeLegend;
    private JLabel graphNodeLegend;
    
    // Help Button
    private JButton helpButton;
    
    /**
     * Creates every control, wires its listener and lays it out with GridBagLayout; the option
     * panel stays hidden until refreshGraph loads a graph that can be drawn.
     */
    public OdysseusGraphViewer (){
        super();
        // creating the frame and panels
        GridBagLayout gbl = new GridBagLayout();
        
        // One GridBagLayout instance serves this panel, graphPanel and graphOptionPanel;
        // constraints are set per component, so the three containers keep apart.
        this.setLayout(gbl);
        graphPanel = new JPanel(gbl);
        graphPanel.setBorder(BorderFactory.createTitledBorder(LanguageManager.getInstance().readLangFile("Graph")));
        graphOptionPanel = new JPanel(gbl);
        graphOptionPanel.setBorder(BorderFactory.createTitledBorder(
                LanguageManager.getInstance().readLangFile("Options")));
        
        // Every visible text is looked up through LanguageManager by key, and the "none" and "All"
        // keys also act as markers that listeners compare selected items against.
        lDSelect = new JLabel(LanguageManager.getInstance().readLangFile("Demand")+": ");
        demandSelect = new JComboBox();
        // Reacts to a new demand choice: it shows that demand in the graph and rebuilds the
        // candidate path box. For "none" or "All" it leaves only "none" and disables the
        // shortest-path button.
        alDSelect = new ActionListener(){
            // Item handled by the previous call; compared by reference so that re-firing for the
            // same selection is skipped.
            private Object lastselected = null;
            
            @Override
            public void actionPerformed(ActionEvent e){
                // guarantee that the function cannot be invoked by itself
                // if either the event was called by another object or
                // the current selected object is not the same as the one
                // when the last call to this function was made, then
                // refresh everything; other way don't
                if(lastselected == null || 
                  lastselected != demandSelect.getSelectedItem() || 
                  e.getSource() == graph.getDemand(lastselected.toString())){
                    // Records the current selection before anything else, because the candidate
                    // box updates below can fire further events.
                    lastselected = demandSelect.getSelectedItem();
                    // removeAllItems on the demand box fires with a null selection; such events
                    // are ignored.
                    if(lastselected != null){
                        // show current selected demand
                        graph.showDemand(lastselected.toString());
                        
                        // reading in candidate paths from selected demand
                        if(!LanguageManager.getInstance().readLangFile("All").equals(lastselected) &&
                           !LanguageManager.getInstance().readLangFile("none").equals(lastselected)){
                            // Clearing the box fires the candidate listener with a null selection,
                            // which it ignores, before the fresh entries are added.
                            candPathSelect.removeAllItems();
                            // addItem on an empty JComboBox selects that first item and fires the
                            // candidate listener, so the graph shows "none" for this demand at
                            // first.
                            candPathSelect.addItem(LanguageManager.getInstance().readLangFile("none")); // none
                            
                            // "All" is offered and selected only if the demand has at least one
                            // candidate path; with, say, two candidates the box becomes none, All,
                            // then the two ids.
                            if(graph.getDemand(lastselected.toString()).getCandidateIterator().hasNext()){
                                candPathSelect.addItem(LanguageManager.getInstance().readLangFile("All")); // all paths
                                // Selecting index 1 ("All") fires the candidate listener, so all
                                // of the demand's candidate paths are shown.
                                candPathSelect.setSelectedIndex(1);
                                
                                // add all candidate paths
                                Iterator<OdysseusPath> it = graph.getDemand(lastselected.toString()).getCandidateIterator();
                                // Path ids are added as text because showCandPath and delPath take
                                // the id as a string.
                                while(it.hasNext())
                                    candPathSelect.addItem(it.next().getId().toString());
                            }
                            // enable shortest path calculation
                            if(graph.hasLinkCosts())
                                addSPathButton.setEnabled(true);
                        }
                        else{ // if none or all selected
                            // No single demand is selected, so there is nothing to compute
                            // shortest paths for and no candidates to list.
                            addSPathButton.setEnabled(false);
                            candPathSelect.removeAllItems();
                            candPathSelect.addItem(LanguageManager.getInstance().readLangFile("none")); // none
                        }
                        
                        // Update the selection automatically if registered by the OdysseusNodeDemands class
                        if(e.getSource() == graph.getDemand(lastselected.toString()) && e.getActionCommand() == "added")
                            candPathSelect.setSelectedIndex(e.getID()+1);
                        
                        // rejig the heights of edges/node legend
                        refreshOptionPanel();
                    }
                }
            }
        };
        // Registered on the combo box here and, in refreshGraph, on the graph as well.
        demandSelect.addActionListener(alDSelect);
        
        // Reacts to a new candidate path choice by asking the graph to show it and enabling
        // deletion unless "none" is selected.
        lCPSelect = new JLabel(LanguageManager.getInstance().readLangFile("Candidate")+": ");
        candPathSelect = new JComboBox();
        candPathSelect.addActionListener(new ActionListener(){
            // Same reference-based repeat guard as the demand listener, kept separately for this
            // box.
            private Object lastselected = null;
            @Override
            public void actionPerformed(ActionEvent e) {
                // guarantee that the function cannot be invoked by itself
                if(lastselected == null || lastselected != candPathSelect.getSelectedItem()){
                    lastselected = candPathSelect.getSelectedItem();
                    // Null arrives while the box is being cleared; skipped so that showCandPath
                    // never gets a null entry.
                    if(lastselected != null){
                        // The demand is passed along with the candidate entry because path ids are
                        // only meaningful within one demand.
                        graph.showCandPath(demandSelect.getSelectedItem().toString(), lastselected.toString());
                        
                        // rejig the heights of edges/node legend
                        refreshOptionPanel();
                        
                        // turn on/off delete button
                        if(!lastselected.toString().equals(LanguageManager.getInstance().readLangFile("none")))
                            delPathButton.setEnabled(true);
                        else
                            delPathButton.setEnabled(false);
                    }
                }
            }
        });
        
        // Deletes the selected candidate entry from the selected demand and then confirms with a
        // dialog; the button starts disabled until a candidate other than "none" is picked.
        delPathButton = new JButton(LanguageManager.getInstance().readLangFile("RemovePath"));
        delPathButton.setEnabled(false);
        delPathButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // removing the selected candidate path
                graph.getDemand(demandSelect.getSelectedItem().toString()).delPath(candPathSelect.getSelectedItem().toString());
                // Passing null as the parent centres the dialog on the screen instead of this
                // panel.
                JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("PathsDeleted"), "Odysseus", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        
        // Asks how many extra paths to add, runs KShortestPath for the selected demand's endpoints
        // and adds up to that many paths that are not yet candidates, giving each the lowest free
        // id.
        addSPathButton = new JButton(LanguageManager.getInstance().readLangFile("KShortestPath"));
        addSPathButton.setEnabled(false);
        addSPathButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Define dialog 
                int j = 1, nbAdded = 0, nb = 0;
                String ret = null;
                // Collects the ids of the added paths as a comma separated list, for example "3,
                // 4".
                String ids = "";
                OdysseusPath path;
                OdysseusNodeDemands dem;
                boolean free = false;
                Iterator<OdysseusPath> it, it2;
                
                // Setting up dialog for user input
                ret = JOptionPane.showInputDialog(null, LanguageManager.getInstance().readLangFile("NumberOfPaths"), 
                                                  LanguageManager.getInstance().readLangFile("AddShortestPaths"),
                                                  JOptionPane.QUESTION_MESSAGE);
                
                // A cancelled dialog returns null and Integer.parseInt(null) throws
                // NumberFormatException, so cancel also ends up as zero and shows the error
                // message.
                try{
                  nb = Integer.parseInt(ret);
                }
                catch(NumberFormatException ex){
                  // invalid input counts as zero
                  nb = 0;
                }
                
                // Check for valid input and stop if invalid
                if(nb <= 0)
                  JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("InsertPositiveNumber"), LanguageManager.getInstance().readLangFile("NoPathsAdded"), JOptionPane.ERROR_MESSAGE);
                else{                    
                  // The selected entry is a demand id here, because the button is enabled only
                  // while a single demand is selected.
                  dem = graph.getDemand(demandSelect.getSelectedItem().toString());
                  
                  // k-shortest path calculation
                  // the sum of demands candidate paths and the ones 
                  // that should be calculated is the k-value
                  KShortestPath.run(graph, dem.getSourceNode(), 
                                    dem.getTargetNode(),
                                    nb + dem.getCandidatePaths().size());
                  
                  // Find all id's and pass to demand
                  
                  // for all found paths in KShortestPath class
                  it = KShortestPath.p.iterator();
                  // Stops once nb new paths have been added or the computed list runs out.
                  // Example: 2 existing candidates and nb = 3 run KShortestPath with k = 5, and at
                  // most 3 of those 5 paths are new.
                  while(it.hasNext() && nbAdded < nb){
                    path = it.next();
                    
                    //Getting the matching free id's
                    for(free = false; !free; ){
                      // Assume j is free; a match below clears the flag and retries with j + 1.
                      // With candidates 1 and 2, j ends at 3.
                      free = true;
                      it2 = dem.getCandidateIterator();
                      while(it2.hasNext())
                        if(it2.next().getId() == j){
                          free = false;
                          j++;
                          break;
                        }
                    }
                    
                    // only if path is not in list already (to a maximum the shortest paths that should
                    // be found)
                    if(dem.checkCPaddedAlready(path) == -1){
                      nbAdded++;
                      
                      // The path gets its demand and new id before it is added, so the candidate
                      // iterator lists it under id j. The next free-id search then moves past j,
                      // and a second new path gets 4.
                      path.setDemand(dem);
                      path.changeId(j);
                      dem.addCandidatePath(path);
                      
                      // collect the ids of the added paths
                      if(ids != "")
                        ids += ", ";
                      // String concatenation turns the int j into its decimal text.
                      ids += j;
                    }
                  }
                  
                  // Show number of added paths
                  JOptionPane.showMessageDialog(null, nbAdded+LanguageManager.getInstance().readLangFile("PathsAdded"), LanguageManager.getInstance().readLangFile("PathsAddedTitle"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        
        // Each check box listener applies its state to the graph first and then rebuilds the
        // legends, since the edge label text depends on which data are shown.
        lSEICheck = new JLabel(LanguageManager.getInstance().readLangFile("ShowEdgeID"));
        showEdgeIDCheck = new JCheckBox();
        showEdgeIDCheck.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                graph.showEdgeID(showEdgeIDCheck.isSelected());
                refreshOptionPanel();
            }
        });
        
        lSCoCheck = new JLabel(LanguageManager.getInstance().readLangFile("ShowCosts"));
        showCostCheck = new JCheckBox();
        showCostCheck.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                graph.showEdgeCosts(showCostCheck.isSelected());
                refreshOptionPanel();
            }
        });
        
        lSCaCheck = new JLabel(LanguageManager.getInstance().readLangFile("ShowCap"));
        showCapsCheck = new JCheckBox();
        showCapsCheck.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                graph.showEdgeCap(showCapsCheck.isSelected());
                refreshOptionPanel();
            }
        });
        
        lSMoCheck = new JLabel(LanguageManager.getInstance().readLangFile("ShowModules"));
        showModsCheck = new JCheckBox();
        showModsCheck.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                graph.showEdgeMods(showModsCheck.isSelected());
                refreshOptionPanel();
            }
        });
        
        lSACCheck = new JLabel(LanguageManager.getInstance().readLangFile("ShowAddedCap"));
        showAddCapCheck = new JCheckBox();
        showAddCapCheck.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                graph.showEdgeAddCap(showAddCapCheck.isSelected());
                refreshOptionPanel();
            }
            
        });
        
        lSFCheck = new JLabel(LanguageManager.getInstance().readLangFile("ShowFlow"));
        showFlowCheck = new JCheckBox();
        showFlowCheck.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                graph.showEdgeFlow(showFlowCheck.isSelected());
                refreshOptionPanel();
            }
        });
        
        // Edge and node legends start as a "None" text and are replaced by refreshOptionPanel once
        // a graph is loaded.
        lgraphEdgeLegend = new JLabel(LanguageManager.getInstance().readLangFile("EdgeLabels"));
        graphEdgeLegend = new JLabel(LanguageManager.getInstance().readLangFile("None"));
        lgraphNodeLegend = new JLabel(LanguageManager.getInstance().readLangFile("NodeLabels"));
        graphNodeLegend = new JLabel(LanguageManager.getInstance().readLangFile("None"));
        
        // help button
        helpButton = new JButton(LanguageManager.getInstance().readLangFile("Help"));
        // Help does not touch the graph, so it works even before refreshGraph.
        helpButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent arg0) {
                OdysseusGraphHelper.showHelp();
            }
        });
                
        // Option panel grid: column 0 holds labels anchored east with weight 0.7, column 1 holds
        // controls with weight 0.3, and separators, buttons and legends span both columns.
        addComponent(graphOptionPanel, gbl, lDSelect, 0, 0, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE, 
                     new Insets(0, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, demandSelect, 1, 0, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                     new Insets(0, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lCPSelect, 0, 1, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE, 
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, candPathSelect, 1, 1, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE, 
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, delPathButton, 0, 2, 2, 1, 1, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(15, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, addSPathButton, 0, 3, 2, 1, 1, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(10, 0, 0, 0), 0, 0);
        // Underscore labels act as horizontal separators between the selection, the display
        // options and the legend sections.
        addComponent(graphOptionPanel, gbl, new JLabel("__________________________________________"), 0, 4, 2, 1, 1, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 15, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lSEICheck, 0, 5, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(0, 0, 2, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, showEdgeIDCheck, 1, 5, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 2, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lSCoCheck, 0, 6, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, showCostCheck, 1, 6, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(2, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lSCaCheck, 0, 7, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, showCapsCheck, 1, 7, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(2, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lSACCheck, 0, 8, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, showAddCapCheck, 1, 8, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(2, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lSFCheck, 0, 9, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, showFlowCheck, 1, 9, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(2, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lSMoCheck, 0, 10, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(5, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, showModsCheck, 1, 10, 1, 1, 0.3, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(2, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, new JLabel("__________________________________________"), 0, 11, 2, 1, 1, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 15, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lgraphEdgeLegend, 0, 12, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(0, 0, 0, 0), 0, 0);
        // Row 13 is the edge legend cell; refreshOptionPanel re-adds its replacement label at the
        // same grid position.
        addComponent(graphOptionPanel, gbl, graphEdgeLegend, 0, 13, 2, 1, 1, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, lgraphNodeLegend, 0, 14, 1, 1, 0.7, 0.05,
                     GridBagConstraints.EAST, GridBagConstraints.NONE,
                     new Insets(15, 0, 0, 0), 0, 0);
        // Row 15 is the node legend cell, likewise refilled by refreshOptionPanel.
        addComponent(graphOptionPanel, gbl, graphNodeLegend, 0, 15, 2, 1, 1, 0.05,
                     GridBagConstraints.CENTER, GridBagConstraints.NONE,
                     new Insets(0, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, gbl, new JLabel("__________________________________________"), 0, 16, 2, 1, 1, 0.05,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 15, 0), 0, 0);
        // Its larger vertical weight of 0.5 takes up most of the spare height at the bottom of the
        // option column.
        addComponent(graphOptionPanel, gbl, helpButton, 0, 17, 2, 1, 1, 0.5,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);
        
        // add graph and option panels
        graphOptionPanel.setVisible(false);
        // The graph takes weight 0.98 and the option column 0.02 horizontally, so extra width goes
        // almost entirely to the graph.
        addComponent(this, gbl, graphPanel, 0, 0, 1, 1, 0.98, 1,
                     GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                     new Insets(0, 0, 0, 0), 0, 0);
        addComponent(this, gbl, graphOptionPanel, 1, 0, 1, 1, 0.02, 1, 
                     GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                     new Insets(0, 5, 0, 0), 5, 0);
        // Lays out the newly added children before the panel is shown.
        this.validate();
    }
    
    /* enables or disables the options according to the different methods
     * of Odysseus
     */
    private void setOptions(boolean CapacityIsSet, boolean CostIsSet, boolean ModulesIsSet){
        // set colors to unpainted
        lSCoCheck.setForeground(Color.LIGHT_GRAY);
        // Resets the display options for a freshly loaded graph: grey out and disable cost,
        // capacity and module boxes, clear every box except edge ids, then re-enable only what the
        // graph supports. Module display starts selected when modules exist.
        lSCaCheck.setForeground(Color.LIGHT_GRAY);
        lSMoCheck.setForeground(Color.LIGHT_GRAY);
        showCostCheck.setEnabled(false);
        showCapsCheck.setEnabled(false);
        showModsCheck.setEnabled(false);
        
        // rejig the graphOptionPanel
        graphOptionPanel.validate();
        
        // deselect all other checkboxes, select edge ids
        showCostCheck.setSelected(false);
        showFlowCheck.setSelected(false);
        showCapsCheck.setSelected(false);
        showAddCapCheck.setSelected(false);
        // Edge ids are the default label; the graph is only told so when it loaded, since an
        // unloaded graph has nothing to label.
        showEdgeIDCheck.setSelected(true);
        if (graph.loaded()) graph.showEdgeID(true);
        // deselect show modules
        showModsCheck.setSelected(false);
                
        // change on depending on which methods are set
        if(CostIsSet){
            // Copies the active label colour from the always enabled edge id label rather than
            // hard-coding one.
            lSCoCheck.setForeground(lSEICheck.getForeground());
            showCostCheck.setEnabled(true);
        }
        if(CapacityIsSet){
            lSCaCheck.setForeground(lSEICheck.getForeground());
            showCapsCheck.setEnabled(true);
        }
        // Only the module box changes its checked state here; the box is checked without calling
        // showEdgeMods.
        if(ModulesIsSet){
            lSMoCheck.setForeground(lSEICheck.getForeground());
            showModsCheck.setEnabled(true);
            
            // show modules by default
            showModsCheck.setSelected(true);
        }
        
        // have to update whole option panel to actually see differences
        graphOptionPanel.validate();
    }
    
    /**
     * This function refreshes the graph
     * @param graph
     *         object where all neccessary informations could be obtained
     */
    public void refreshGraph(OdysseusGraph graph){
        // Swaps in a new graph: removes the old component, points this panel at the new graph,
        // refills the demand and candidate boxes, adds the graph's component and then resets
        // options and legends.
        List<OdysseusNodeDemands> demandList;
        
        // remove old graph
        if(this.graph != null){
            // Skipped on the first call, when no graph component has been added yet.
            graphPanel.remove(graphComp);
            graphPanel.validate();
        }
        
        // The graph and the listener are set before the combo boxes are refilled, because
        // removeAllItems and addItem fire listeners that read this.graph.
        graph.setPathChangeListener(alDSelect);
        this.graph = graph;
        // adding in the node pairs
        demandList = graph.getDemandList();
        demandSelect.removeAllItems();
        demandSelect.addItem(LanguageManager.getInstance().readLangFile("none")); // none
        // With no demands the box holds only "none"; otherwise "All" is selected, which shows
        // every demand at once.
        if(demandList.size() > 0){
            demandSelect.addItem(LanguageManager.getInstance().readLangFile("All")); // all demands
            demandSelect.setSelectedIndex(1);
        }
        
        Iterator<OdysseusNodeDemands> it = demandList.listIterator();
        while(it.hasNext())
            demandSelect.addItem(it.next().getId());
        
        // candidate path
        candPathSelect.removeAllItems();
        candPathSelect.addItem(LanguageManager.getInstance().readLangFile("none"));
        
        // add new graph
        graphComp = graph.getVisualComp();
        // graphPanel.getLayout() returns the shared GridBagLayout, which addComponent casts back
        // to set the constraints.
        addComponent(graphPanel, graphPanel.getLayout(), graphComp, 0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(0, 0, 0, 0), 0, 0);
        
        // Set Options only if graph could be drawn
        if(graph.loaded() == true)
            graphOptionPanel.setVisible(true);
        else
            graphOptionPanel.setVisible(false);
        
        // set option panel for graph
        setOptions(graph.hasLinkCapacities(), graph.hasLinkCosts(), graph.hasLinkModules());
        
        // refresh option panel with edge/node legend
        refreshOptionPanel();
    }
    
    // Refresh whole option panel and in particular the edge/node legend
    private void refreshOptionPanel(){
        // Rebuilds both legend labels from the graph's current label strings and puts them back in
        // rows 13 and 15, then lays out the panel again.
        String label, red, green, blue;
        
        // The old labels are removed first so that the same grid cells do not end up with two
        // labels.
        graphOptionPanel.remove(graphEdgeLegend);
        graphOptionPanel.remove(graphNodeLegend);
        this.validate();
        
        // An empty edge label string shows the localized "none" text instead of an empty label.
        if(graph.getEdgeLabelString() == "")
            graphEdgeLegend = new JLabel(LanguageManager.getInstance().readLangFile("none"));
        else
            graphEdgeLegend = new JLabel(graph.getEdgeLabelString());
        
        // get label of nodes, padded to 3 lines
        label = graph.getNodeLabelString();
        
        // converting the background color in hex code
        red = Integer.toHexString(this.getBackground().getRed());
        // Background colour channels are turned into two-digit hex so that padding text can be
        // drawn in the background colour.
        green = Integer.toHexString(this.getBackground().getGreen());
        blue = Integer.toHexString(this.getBackground().getBlue());
        
        // Integer.toHexString drops leading zeros, so a channel value of 5 becomes "5" and is
        // padded to "05"; 238 becomes "ee" unchanged.
        if(red.length() < 2) red = "0"+red;
        if(green.length() < 2) green = "0"+green;
        if(blue.length() < 2) blue = "0"+blue;
        
        // The node legend is padded to three "<P>"-separated lines so that it keeps the same
        // height. A label split into 2 parts gets one invisible "_" line drawn in the background
        // colour.
        if(graph.getNodeLabelString().split("<P>").length < 3){
            // The closing tags are taken off before padding and appended again afterwards, so the
            // extra lines stay inside the HTML.
            label = label.replace("</center></html>", "");
            
            for(int i=0; i<(3 - graph.getNodeLabelString().split("<P>").length); i++){
                label += "<P><font color="+
                        red+green+blue+
                        ">_</font>";
            }
            
            label += "</center></html>";
        }
        
        graphNodeLegend = new JLabel(label);
        
        addComponent(graphOptionPanel, graphOptionPanel.getLayout(), graphEdgeLegend, 0, 13, 2, 1, 1, 0.05,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);
        addComponent(graphOptionPanel, graphOptionPanel.getLayout(), graphNodeLegend, 0, 15, 2, 1, 1, 0.05,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);
        
        // Lays out this panel again so that the new legends are sized and shown.
        this.validate();
    }
    
    
    
    // adds a component to a container using the given grid bag constraints
    private void addComponent(Container cont, LayoutManager gbl, Component c, int x, int y, int width, int height, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
        // Builds one GridBagConstraints from the arguments, registers it for the component and
        // adds the component. The layout argument must be a GridBagLayout or the cast fails with
        // ClassCastException.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = fill;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.anchor = anchor;
        gbc.insets = insets;
        gbc.ipadx = ipadx;
        gbc.ipady = ipady;
        ((GridBagLayout) gbl).setConstraints(c, gbc);
        // The constraints are registered before add, so the layout already knows the component's
        // cell when it is inserted.
        cont.add(c);
    }
}
