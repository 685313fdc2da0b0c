/*
 * Edge between two graph nodes with an id, holding capacity, added capacity, cost and flow, all
 * starting at 0.0. It can also carry per-module costs and multiplicities, addressed by 1-based
 * module numbers. getOtherNode and isIncidentTo compare nodes by identity.
 */
package odysseus.graph;

public class OdysseusGraphEdge
{
    private OdysseusGraphNode node1;
    private OdysseusGraphNode node2;
    private Double capacity;
    private Double cost;
    private Double addedCapacity;
    private Double flow = 0.0;    
    private Integer id;
    
    /**
     * Both arrays stay null until setModuleCosts, so the module getters return null before then.
     */
    private Double[] moduleCost;
    private Integer[] moduleMultiplicity;
    
    public OdysseusGraphEdge(Integer id, OdysseusGraphNode node1, OdysseusGraphNode node2)
    {
        this.capacity = 0.0;
        this.addedCapacity = 0.0;
        this.cost = 0.0;
        this.node1 = node1;
        this.node2 = node2;
        this.id = id;
	    
	     this.moduleCost = null;
	     this.moduleMultiplicity = null;
    }

    
    public Double getAddedCapacity()
    {
        return this.addedCapacity;
    }

    
    public void setAddedCapacity(Double addedCapacity)
    {
        this.addedCapacity = addedCapacity;
    }


    public Double getCapacity()
    {
        return capacity;
    }

    public void setCapacity(Double capacity)
    {
        this.capacity = capacity;
    }
    
    public Double getCost()
    {
        return cost;
    }

    public void setCost(Double cost)
    {
        this.cost = cost;
    }
    
    public Double getModuleCost(int module)
    {
	   // Valid modules are 1 to length; with three modules, module 3 reads index 2, while 0 or 4
	   // return null.
	   if (moduleCost != null && moduleCost.length >= module && module > 0)
	      return moduleCost[module - 1];
	   else
	      return null;
    }
    
    public void setModuleCosts(Double[] modules)
    {
	     this.moduleCost = modules;
	     // Multiplicities are recreated with the same length and set to 0 whenever the module
	     // costs are replaced.
	     this.moduleMultiplicity = new Integer[modules.length];
	     
	     for (int i=0 ; i<this.moduleMultiplicity.length ; i++)
		  this.moduleMultiplicity[i] = 0;
    }
    
    public Integer getModuleMultiplicity(int module)
    {
	   if (moduleMultiplicity != null && moduleMultiplicity.length >= module && module > 0)
	      return moduleMultiplicity[module - 1];
	   else
	      return null;
    }
    
    public void setModuleMultiplicity(int module, int mult)
    {
	   // Module numbers outside the valid range are ignored without error.
	   if (moduleMultiplicity != null && moduleMultiplicity.length >= module && module > 0)
	      moduleMultiplicity[module - 1] = mult;
    }


    public Double getFlow()
    {
        return this.flow;
    }

    public void setFlow(Double flow)
    {
        this.flow = flow;
    }

    public Integer getId()
    {
        return this.id;
    }

    public OdysseusGraphNode getNode1()
    {
        return this.node1;
    }


    public OdysseusGraphNode getNode2()
    {
        return this.node2;
    }
    
    public OdysseusGraphNode getOtherNode (OdysseusGraphNode node_1)
    {
        // Any node other than node1, including one not on this edge, yields node1.
        if (node_1 == this.node1)
            return this.node2;
        else
            return this.node1;
    }      
    
    public boolean isIncidentTo(OdysseusGraphNode node)
    {
        if (node == this.node1 || node == this.node2)
            return true;
        else
            return false;
    }

}
