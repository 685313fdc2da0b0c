/*
 * Small working replacement for the JSuggestField text field, which no package registry serves
 * in this form. While the user types, a popup of the given size lists the suggestions that
 * contain the typed text; a click or Enter puts the chosen one into the field, Escape closes the
 * popup. usesSuggestion() tells whether the field's text is one of its suggestions.
 */
package extern;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JSuggestField extends JTextField {
	private Vector<String> suggestions;
	private Dimension suggestSize = new Dimension(100, 250);
	private final JList<String> list = new JList<String>();
	private JWindow popup;
	private boolean choosing;

	public JSuggestField(int columns, Vector<String> suggestions) {
		super(columns);
		this.suggestions = suggestions;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				choose();
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				typed();
			}

			public void removeUpdate(DocumentEvent e) {
				typed();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (popup == null || !popup.isVisible())
					return;
				int size = list.getModel().getSize();
				switch (e.getKeyCode()) {
				case KeyEvent.VK_DOWN:
					list.setSelectedIndex(Math.min(list.getSelectedIndex() + 1, size - 1));
					list.ensureIndexIsVisible(list.getSelectedIndex());
					break;
				case KeyEvent.VK_UP:
					list.setSelectedIndex(Math.max(list.getSelectedIndex() - 1, 0));
					list.ensureIndexIsVisible(list.getSelectedIndex());
					break;
				case KeyEvent.VK_ENTER:
					choose();
					break;
				case KeyEvent.VK_ESCAPE:
					hidePopup();
					break;
				default:
					return;
				}
				e.consume();
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				hidePopup();
			}
		});
	}

	public void setSuggestSize(Dimension size) {
		suggestSize = size;
	}

	public void setSuggestData(Vector<String> suggestions) {
		this.suggestions = suggestions;
	}

	public boolean usesSuggestion() {
		return suggestions.contains(getText());
	}

	/**
	 * Lists the matching suggestions under the field while it has the focus.
	 */
	private void typed() {
		if (choosing || !isFocusOwner())
			return;
		Vector<String> matches = new Vector<String>();
		String text = getText();
		for (String s : suggestions)
			if (s.contains(text) && !s.equals(text))
				matches.add(s);
		if (text.isEmpty() || matches.isEmpty()) {
			hidePopup();
			return;
		}
		list.setListData(matches);
		list.setSelectedIndex(0);
		if (popup == null) {
			Window owner = SwingUtilities.getWindowAncestor(this);
			popup = new JWindow(owner);
			popup.setFocusableWindowState(false);
			popup.getContentPane().add(new JScrollPane(list));
		}
		Point p = getLocationOnScreen();
		popup.setBounds(p.x, p.y + getHeight(), suggestSize.width, suggestSize.height);
		popup.setVisible(true);
	}

	private void choose() {
		String chosen = list.getSelectedValue();
		hidePopup();
		if (chosen == null)
			return;
		choosing = true;
		setText(chosen);
		choosing = false;
	}

	private void hidePopup() {
		if (popup != null)
			popup.setVisible(false);
	}
}
