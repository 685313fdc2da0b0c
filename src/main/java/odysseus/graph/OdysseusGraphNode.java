package odysseus.graph;

import java.awt.geom.Point2D;

/**
 * A node of the graph: its id and its position as given in the task file.
 */
public class OdysseusGraphNode
{
    private Integer id;
    private Point2D.Double position;

    public OdysseusGraphNode(Integer id)
    {
        this.id = id;
        // Without a POSITION element the node stays at (0,0).
        this.position = new Point2D.Double();
    }

    public Integer getId()
    {
        return this.id;
    }

    public Point2D.Double getPosition()
    {
        return this.position;
    }

    public void setPosition(Point2D.Double position)
    {
        this.position = position;
    }
}
