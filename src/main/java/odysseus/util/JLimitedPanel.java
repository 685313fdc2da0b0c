/*
 * Makes a panel report fixed preferred dimensions wherever a limit is set. Dimensions left null
 * keep the size computed by the layout.
 */
package odysseus.util;

import java.awt.Dimension;

import javax.swing.JPanel;

public class JLimitedPanel extends JPanel {

	private Integer widthLimit, heightLimit;
	
	public JLimitedPanel() {
		widthLimit = null;
		heightLimit = null;
	}
	
	/**
	 * The height limit stays null here, so the height still follows the layout.
	 */
	public JLimitedPanel(Integer widthLimit) {
		this.widthLimit = widthLimit;
	}

	public JLimitedPanel(Integer widthLimit, Integer heightLimit) {
		this.widthLimit = widthLimit;
		this.heightLimit = heightLimit;
	}

	/**
	 * @return the widthLimit
	 */
	public Integer getWidthLimit() {
		return widthLimit;
	}

	/**
	 * @return the heightLimit
	 */
	public Integer getHeightLimit() {
		return heightLimit;
	}

	/**
	 * @param widthLimit the widthLimit to set
	 */
	public void setWidthLimit(Integer widthLimit) {
		this.widthLimit = widthLimit;
	}

	/**
	 * @param heightLimit the heightLimit to set
	 */
	public void setHeightLimit(Integer heightLimit) {
		this.heightLimit = heightLimit;
	}

	@Override
	public Dimension getPreferredSize() {
		// A limit replaces the computed value rather than capping it. With a width limit of 100,
		// content needing 300 or 50 pixels both report 100. Changing a limit only takes effect
		// when the next layout asks for the preferred size.
		Dimension d = super.getPreferredSize();
		
		if(widthLimit != null)
			d.width = widthLimit;
		
		if(heightLimit != null)
			d.height = heightLimit;
		
		return d;
	}

		
}
