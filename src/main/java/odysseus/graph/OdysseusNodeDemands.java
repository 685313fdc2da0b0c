/*
 * Holds one demand value between a source node and a target node, plus an ordered list of
 * candidate paths for that pair. Paths are appended with addCandidatePath and removed with
 * delPath, which then renumbers the remaining ones consecutively from minId, so setMinId must run
 * first if the numbering should restart at the lowest current id. An optional ActionListener is
 * told after each addition ("added", event id = new list size) and each deletion ("deleted", event
 * id 0).
 */
package odysseus.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import odysseus.util.LanguageManager;

public class OdysseusNodeDemands {
    private OdysseusGraphNode sourceNode,targetNode;
    private List<OdysseusPath> candidatePaths;
    private Double demand;
    private Integer id;
    private ActionListener pathChange;
    /**
     * First id given to the remaining paths when delPath renumbers them; stays 1 until setMinId
     * recomputes it.
     */
    private Integer minId=1;

    public OdysseusNodeDemands(Integer id,Double demand, OdysseusGraphNode snode, OdysseusGraphNode tnode){
        this.id=id;
        this.demand=demand;
        sourceNode=snode;
        targetNode=tnode;
        pathChange=null;
        candidatePaths=new LinkedList<OdysseusPath>();
    }

    public Integer getId(){ return id;}
    public OdysseusGraphNode getSourceNode(){ return sourceNode; }
    public OdysseusGraphNode getTargetNode(){ return targetNode; }
    public Double getDemand(){ return demand; }
    public void setDemand(Double demand){ this.demand=demand; }
    public List<OdysseusPath> getCandidatePaths(){ return candidatePaths; }
    public Iterator<OdysseusPath> getCandidateIterator(){ return candidatePaths.iterator(); }
    public int getCandidateListSize(){ return candidatePaths.size(); }
    /**
     * Linear search by path id; the Integer from getId is unboxed for the comparison, and null is
     * returned when no candidate has that id.
     */
    public OdysseusPath getCandidate(int Id){
        Iterator<OdysseusPath> it=candidatePaths.iterator();
        OdysseusPath path;
        
        while(it.hasNext())
            if(((path=it.next()).getId())==Id)
                return path;
        
        return null;
    }

    public void setPathChangeListener(ActionListener aL){ pathChange=aL; }

    public void addCandidatePath(OdysseusPath path){
        candidatePaths.add(path);

        if(pathChange!=null)
            pathChange.actionPerformed(new ActionEvent(this,candidatePaths.size(),"added"));
        
    }

    /**
     * Returns the id of the first candidate whose edges are the same objects in the same order as
     * path's, or -1 if none. Both iterators must run out together, so a path that is a prefix of
     * another does not match.
     */
    public Integer checkCPaddedAlready(OdysseusPath path){
        Iterator<OdysseusPath> it=candidatePaths.iterator();
        OdysseusPath p;
        Iterator<OdysseusGraphEdge> it3,it2;

        while(it.hasNext()){
            p=it.next();
            it3=path.getEdgesIterator();
            it2=p.getEdgesIterator();
            boolean same=true;
            while(same&&it2.hasNext()&&it3.hasNext())
                same=it2.next()==it3.next();
            if(same&&(!it2.hasNext())&&(!it3.hasNext()))
                return p.getId();
        }

        return -1;
    }

    /**
     * path is either a path id in text form or the localized "All" label, which clears every
     * candidate. Example: ids 3,4,5 with minId 3; delPath("4") removes the middle path and
     * renumbers the rest to 3,4. The listener fires even when no id matched.
     */
    public void delPath(String path){
        Iterator<OdysseusPath> it;
        OdysseusPath p;

        if(!path.equals(LanguageManager.getInstance().readLangFile("All"))){
            it=candidatePaths.iterator();
            while(it.hasNext())
                if((p=it.next()).getId().toString().compareTo(path)==0){
                    candidatePaths.remove(p);
                    break;
                }
        }else
            candidatePaths.clear();

        Integer i=minId;
        it=candidatePaths.iterator();
                
        while(it.hasNext())
            it.next().changeId(i++);

        if(pathChange!=null)
            pathChange.actionPerformed(new ActionEvent(this,0,"deleted"));
    }

    /**
     * Example: ids 7,5,9 give minId 5; an empty list gives 1.
     */
    public void setMinId(){
        Iterator<OdysseusPath> it=candidatePaths.iterator();
        int j,i=Integer.MAX_VALUE;
        while(it.hasNext())
            if((j=it.next().getId())<i)
                i=j;
        if(i==Integer.MAX_VALUE) minId=1;
        else minId=i;
    }
}
