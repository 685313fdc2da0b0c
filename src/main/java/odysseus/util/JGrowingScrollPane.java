/*
 * Makes the pane's preferred size follow its component plus a 5-pixel margin, capped at the given
 * maximum width and height. When one side is capped, the other side gains 15 pixels to make room
 * for that scrollbar.
 */
package odysseus.util;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class JGrowingScrollPane extends JScrollPane {

	private int maxHeight, maxWidth;
	private JComponent comp;
	
	public JGrowingScrollPane(JComponent comp, int maxWidth, int maxHeight) {
		super(comp);
		this.comp = comp;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension d = comp.getPreferredSize();
		
		boolean widthLimited = false;
		boolean heightLimited = false;
		
		d.height += 5;
		d.width += 5;
		
		if(d.width > maxWidth) {
			d.width = maxWidth;
			widthLimited = true;
		}
		
		if(d.height > maxHeight) {
			d.height = maxHeight;
			heightLimited = true;
		}
		
		// Example: a 300x100 component with maximum 200x400 gives 305x105. The width is capped to
		// 200, so the height becomes 120.
		if(widthLimited)
			d.height += 15;
		if(heightLimited)
			d.width += 15;

		return d;
	}
}
