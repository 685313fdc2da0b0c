/*
 * Stand-in for the expression tree of the DragMath formula editor, which no package registry
 * serves. It keeps the expression as the LaTeX-like text that the editor stand-in
 * (dragmath.display.Dragmath) hands back, and is Serializable because the sum tab saves it with
 * Java serialisation.
 */
package dragmath.tree;

import java.io.Serializable;

public class MathObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String text;

	public MathObject(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
