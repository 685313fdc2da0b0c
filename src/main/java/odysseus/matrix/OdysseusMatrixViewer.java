/*
 * Builds a Swing panel in which a linear program of the form min or max cᵀx subject to Ax ≤, = or
 * ≥ b, x ≥ 0 is entered cell by cell, solved through OdysseusMatrixLinSolver, and saved to or
 * loaded from an XML file. The matrix A and the vectors b, c and x are editable grids that each
 * receive this panel, and every document event routed here runs onChange, which resizes all four
 * grids together and highlights unfilled cells. setGraph fills the grids' suggestion lists with
 * names built from a graph and keeps that graph for the solver. saveToFile and loadFromFile share
 * one element layout and one numeric relation code, so they must change together.
 */
package odysseus.matrix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import lpsolve.LpSolve;

import odysseus.graph.OdysseusGraph;
import odysseus.graph.OdysseusGraphEdge;
import odysseus.graph.OdysseusNodeDemands;
import odysseus.graph.OdysseusPath;
import odysseus.util.FileDialog;
import odysseus.util.JGrowingScrollPane;
import odysseus.util.JLimitedPanel;
import odysseus.util.LanguageManager;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class of the panel that handles the linear programming solver and is able to load and save the information needed
 * to solve this programs.
 */
public class OdysseusMatrixViewer extends JPanel implements DocumentListener, ActionListener, MouseListener {

	/**
	 * graph whose constants and variables are offered as suggestions; also handed to the solver
	 */
	private OdysseusGraph graph = null;

	/**
	 * Constraint matrix A; its filled width sets the size of c and x, and its filled height sets
	 * the size of b, through onChange.
	 */
	private OdysseusMatrix AMatrix;
	/**
	 * Right-hand side b; one entry per row of A.
	 */
	private OdysseusVector bVector;
	/**
	 * Objective coefficients c; one entry per column of A.
	 */
	private OdysseusVector cVector;
	/**
	 * Variable names x; one entry per column of A, and number entry is switched off for it in the
	 * constructor.
	 */
	private OdysseusVector xVector;

	/**
	 * Item 0 is "min" and item 1 is "max"; loadFromFile selects by index, so this order must stay.
	 */
	private JComboBox minMaxCombo;
	private JComboBox relationCombo;

	private JLabel helperLabel;

	private JPanel mainPanel;
	private JPanel topPanel;

	/**
	 * These three strings are both the relation combo's items and the values compared against its
	 * selection by reference, so the combo must be filled with these very objects.
	 */
	static final String LE = "<html>\u2264</html>";
	static final String GE = "<html>\u2265</html>";
	static final String EQ = "<html>=</html>";

	/**
	 * Constructor.
	 */
	@SuppressWarnings("unchecked")
	public OdysseusMatrixViewer()
	{
		// The panel is assembled from four stacked sub-panels: the formula row, the grids, the
		// buttons and the help box, all inside one scroll pane.
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);

		mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		// Each component that gets this listener shows its own help text in helperLabel when the
		// mouse enters it; see mouseEntered.
		mainPanel.addMouseListener(this);

		JScrollPane mainScrollPane = new JScrollPane(mainPanel);

		AMatrix = new OdysseusMatrix(this);
		AMatrix.addMouseListener(this);

		bVector = new OdysseusVector(this);
		bVector.addMouseListener(this);

		cVector = new OdysseusVector(this);
		cVector.addMouseListener(this);

		xVector = new OdysseusVector(this);
		xVector.addMouseListener(this);
		// x holds variable names rather than numbers, so it is the one grid that gets variable
		// suggestions in setGraph.
		xVector.setAllowNumbers(false);

		topPanel = new JPanel();
		topPanel.setLayout(new GridBagLayout());
		topPanel.addMouseListener(this);

		// Together with the two combos the labels read, for example, "min { cᵀx | Ax ≤ b, x ≥ 0
		// }", with the combos placed before and after the left label.
		JLabel leftLabel = new JLabel("<html>{ c<sup>T</sup>x | Ax </html>");
		leftLabel.setFont(new Font("Dialog", Font.PLAIN, 20));
		JLabel rightLabel = new JLabel("<html> b, x \u2265 0 }</html>");
		rightLabel.setFont(new Font("Dialog", Font.PLAIN, 20));

		String[] minMaxString = { "min", "max" };
		minMaxCombo = new JComboBox(minMaxString);

		String[] relationString = { LE, EQ, GE };
		relationCombo = new JComboBox(relationString);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new GridBagLayout());

		JLabel aLabel = new JLabel("A = ");
		// The numbers are the sizes the scroll panes allow their grids to grow to; A gets a wider
		// pane because it grows in both directions.
		JGrowingScrollPane AMatrixPane = new JGrowingScrollPane(AMatrix, 450, 300);

		JLabel bLabel = new JLabel("b = ");
		JGrowingScrollPane bVectorPane = new JGrowingScrollPane(bVector, 100, 300);
		bVectorPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JLabel cLabel = new JLabel("c = ");
		JGrowingScrollPane cVectorPane = new JGrowingScrollPane(cVector, 100, 300);
		cVectorPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JLabel xLabel = new JLabel("x = ");
		JGrowingScrollPane xVectorPane = new JGrowingScrollPane(xVector, 100, 300);
		xVectorPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());

		JButton resetButton = new JButton(LanguageManager.getInstance().readLangFile("Reset"));
		resetButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Nothing is cleared unless the user answers yes; all four grids are reset
					// together so their sizes stay consistent.
					int ret = JOptionPane.showConfirmDialog(null, LanguageManager.getInstance().readLangFile("ProceedReset"), LanguageManager.getInstance().readLangFile("Reset"), JOptionPane.YES_NO_OPTION);
					if (ret == JOptionPane.YES_OPTION) {
						AMatrix.reset();
						cVector.reset();
						bVector.reset();
						xVector.reset();
					}
				}
			}
		);

		JButton runButton = new JButton(LanguageManager.getInstance().readLangFile("Optimize"));
		runButton.addActionListener(this);

		JButton saveButton = new JButton(LanguageManager.getInstance().readLangFile("Save"));
		saveButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The dialog result is passed straight through; saveToFile does nothing for a
					// null name, which covers a cancelled dialog.
					saveToFile(FileDialog.selectSaveFile("omtx", LanguageManager.getInstance().readLangFile("MatrixProblem")));
				}
			}
		);

		JButton loadButton = new JButton(LanguageManager.getInstance().readLangFile("Load"));
		loadButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// loadFromFile likewise returns at once for a null name.
					loadFromFile(FileDialog.selectLoadFile("omtx", LanguageManager.getInstance().readLangFile("MatrixProblem")));
				}
			}
		);

		// All four buttons take the width of the widest one, so the 2×2 button grid lines up
		// whatever the translated labels are.
		Dimension d = resetButton.getPreferredSize();
		d.width = Math.max(d.width, runButton.getPreferredSize().width);
		d.width = Math.max(d.width, saveButton.getPreferredSize().width);
		d.width = Math.max(d.width, loadButton.getPreferredSize().width);
		resetButton.setPreferredSize(d);
		runButton.setPreferredSize(d);
		saveButton.setPreferredSize(d);
		loadButton.setPreferredSize(d);

		JPanel helpPanel = new JLimitedPanel(300, 100);
		helpPanel.setLayout(new GridBagLayout());
		helpPanel.setBackground(new Color(200, 221, 242));
		helpPanel.setBorder(BorderFactory.createTitledBorder(LanguageManager.getInstance().readLangFile("Help")));

		helperLabel = new JLabel(LanguageManager.getInstance().readLangFile("MatrixGeneralHelp"));

		// layout organizing
		GridBagConstraints c = new GridBagConstraints();
		// One constraints object is reused for every sub-panel, so insets, weights, fill and
		// anchor set for one section carry into the next unless changed again; the center grids,
		// for example, still use the top row's insets of 10 above and 5 left.
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;

		// top
		c.insets = new Insets(10,0,0,0);
		// The first combo gets only a top inset, so the text labels sit flush against it while the
		// relation combo is set 5 pixels apart.
		topPanel.add(minMaxCombo,c);
		++c.gridx;
		c.insets = new Insets(0,0,0,0);
		topPanel.add(leftLabel, c);
		++c.gridx;
		c.insets = new Insets(10,5,0,0);
		topPanel.add(relationCombo,c);
		++c.gridx;
		topPanel.add(rightLabel, c);

		// center
		c.gridx = 0;
		c.gridy = 0;
		// The grids run left to right as c, A, x, b with 20-pixel struts between the groups, all
		// in row 0.
		centerPanel.add(cLabel,c);
		c.gridx++;
		centerPanel.add(cVectorPane,c);
		c.gridx++;
		centerPanel.add(Box.createHorizontalStrut(20),c);
		c.gridx++;
		centerPanel.add(aLabel,c);
		++c.gridx;
		centerPanel.add(AMatrixPane,c);
		c.gridx++;
		centerPanel.add(Box.createHorizontalStrut(20),c);
		c.gridx++;
		centerPanel.add(xLabel,c);
		c.gridx++;
		centerPanel.add(xVectorPane,c);
		c.gridx++;
		centerPanel.add(Box.createHorizontalStrut(20),c);
		c.gridx++;
		centerPanel.add(bLabel,c);
		++c.gridx;
		centerPanel.add(bVectorPane,c);

		// bottom
		c.insets = new Insets(5,5,5,5);
		c.gridx = 0;
		c.gridy = 0;
		// Reset is placed above Optimize in column 0, and Load above Save in column 1.
		bottomPanel.add(resetButton,c);
		++c.gridy;
		bottomPanel.add(runButton,c);
		++c.gridx;
		c.gridy = 0;
		bottomPanel.add(loadButton,c);
		++c.gridy;
		bottomPanel.add(saveButton,c);

		// helppanel
		c.gridx = 0;
		c.gridy = 0;
		// From here on the weights are 1, so the help label, and later the main panel's rows and
		// the scroll pane, take up spare space instead of centering at preferred size.
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		helpPanel.add(helperLabel, c);

		// mainPanel
		c.gridx = 0;
		c.gridy = 0;
		c.fill =GridBagConstraints.BOTH;
		// Glue in row 0 absorbs extra height above the content.
		mainPanel.add(Box.createVerticalGlue(),c);
		++c.gridy;
		mainPanel.add(topPanel,c);
		++c.gridy;
		mainPanel.add(centerPanel,c);
		++c.gridy;
		mainPanel.add(bottomPanel,c);
		++c.gridy;
		// The help panel is anchored to the bottom of its cell so it stays beneath the buttons
		// when the window is tall.
		c.anchor = GridBagConstraints.PAGE_END;
		mainPanel.add(helpPanel,c);

		// panel layout
		c.insets = new Insets(0, 0, 0, 0);
		// Insets are reset so the scroll pane fills this panel without margins.
		this.add(mainScrollPane, c);
	}

	/**
	 * translates the graphs constants an variables into Suggestion Lists
	 */
	public void setGraph(OdysseusGraph graph)
	{
		// The graph is kept so actionPerformed can hand it to the solver; until this is called
		// that field is null.
		this.graph = graph;
		Vector<String> variablesList = new Vector<String>();
		Vector<String> constantsList = new Vector<String>();

		// Each demand d adds a constant h_d and one variable x_d,p for each of its candidate paths
		// p; a demand 2 with paths 1 and 3 gives h_2, x_2,1 and x_2,3.
		Iterator<OdysseusNodeDemands> iter = graph.getDemandIterator();
		while(iter.hasNext())
		{
			OdysseusNodeDemands d = iter.next();
			int dId = d.getId();
			constantsList.add("h_" + dId);
			Iterator<OdysseusPath> piter = d.getCandidateIterator();
			while(piter.hasNext())
				variablesList.add("x_" + dId + "," + piter.next().getId());
		}
		// Each edge e adds either y_e, or y_e,1 to y_e,k when the graph has link modules with k
		// modules, plus c_e if capacities exist and xi_e if costs exist; edge 5 with two modules
		// and capacities gives y_5,1, y_5,2 and c_5.
		Iterator<OdysseusGraphEdge> iter1 = graph.getEdgeListIterator();
		while(iter1.hasNext()){
			int eId = iter1.next().getId();
			if (graph.hasLinkModules()){
				for (int i = 0; i < graph.getModuleCount(); i++) 
					variablesList.add("y_" + eId + "," + (i+1));
			} else
				variablesList.add("y_" + eId);
			if (graph.hasLinkCapacities())
				constantsList.add("c_" + eId);
			if (graph.hasLinkCosts())
				constantsList.add("xi_" + eId);	
		}
		// Module constants are numbered from 1, as M_1 to M_k, matching the y_e,i indices above.
		if (graph.hasLinkModules()) {
			for (int i = 0; i < graph.getModuleCount(); i++) 
				constantsList.add("M_" + (i+1));	
		}
		// A, b and c share the constant names, while x alone offers the variable names.
		AMatrix.setSuggestions(constantsList);
		bVector.setSuggestions(constantsList);
		cVector.setSuggestions(constantsList);
		xVector.setSuggestions(variablesList);
	}

	/**
	 * Corrects the visible space in all text fields to the size of the filled fields plus one row and one column. check
	 * each cell if it is filled and highlight it if not.
	 */
	private void onChange()
	{
		// Y
		int minHeight = 1;
		// The height needed is the larger of A's filled rows and b's filled length, but at least
		// 1.
		minHeight = Math.max(minHeight, AMatrix.getFilledHeight());
		minHeight = Math.max(minHeight, bVector.getFilledDim());

		// X
		int minWidth = 1;
		// The width needed is the largest filled extent of A's columns, c and x, but at least 1.
		// For example, A filled 3 wide and 2 high, b filled to 4, c to 5 and x empty give a height
		// of 4 and a width of 5.
		minWidth = Math.max(minWidth, AMatrix.getFilledWidth());
		minWidth = Math.max(minWidth, cVector.getFilledDim());
		minWidth = Math.max(minWidth, xVector.getFilledDim());

		// Each grid is sized one step past the needed extent, so there is always a free row and
		// column to type into; in the example A becomes 6 wide and 5 high, b 5 long and c and x 6
		// long.
		AMatrix.correctSize(minWidth + 1, minHeight + 1);
		bVector.correctSize(minHeight + 1);
		cVector.correctSize(minWidth + 1);
		xVector.correctSize(minWidth + 1);

		// Highlighting uses the needed extent without the extra step, so only cells inside the
		// filled region are checked and the spare row and column are not marked.
		AMatrix.checkFields(minWidth, minHeight);
		bVector.checkFields(minHeight);
		cVector.checkFields(minWidth);
		xVector.checkFields(minWidth);

		// Revalidation lets the growing scroll panes take the new grid sizes.
		this.validate();
	}

	/**
	 * Override method from DocumentListener to handle attribute changes in a OdysseusMatrix or a OdysseusVector.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		// Every kind of document change runs the same full resize and check.
		onChange();
	}

	/**
	 * Override method from DocumentListener to handle text changes in a OdysseusMatrix or a OdysseusVector.
	 */
	public void insertUpdate(DocumentEvent e)
	{
		onChange();
	}

	/**
	 * Override method from DocumentListener to handle text changes in a OdysseusMatrix or a OdysseusVector.
	 */
	public void removeUpdate(DocumentEvent e)
	{
		onChange();
	}

	/**
	 * Override method to handle the optimize button.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Checks run in the order A, b, c, x; the first failure shows its message and stops, so
		// later grids are not reported in the same click.
		if (!AMatrix.isValidMatrix()) {
			JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("MatrixAInvalid"), "Odysseus", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!bVector.isValidVector()) {
			JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("VectorBInvalid"), "Odysseus", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!cVector.isValidVector()) {
			JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("VectorCInvalid"), "Odysseus", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!xVector.isValidVector()) {
			JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("VectorXInvalid"), "Odysseus", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Create linear solver
		int relation = LpSolve.LE;
		// These are reference comparisons. They match only because the combo was filled with the
		// LE, EQ and GE constants themselves, and getSelectedItem returns that same object.
		if (relationCombo.getSelectedItem() == LE)
			relation = LpSolve.LE;
		if (relationCombo.getSelectedItem() == EQ)
			relation = LpSolve.EQ;
		if (relationCombo.getSelectedItem() == GE)
			relation = LpSolve.GE;

		// The arguments follow the order of the formula: c and x of the objective, then A, the
		// relation and b.
		OdysseusMatrixLinSolver linsolve = new OdysseusMatrixLinSolver(cVector, xVector, AMatrix, relation, bVector);
		linsolve.setGraph(graph);
		// Any selection other than "min" is treated as maximize.
		if (minMaxCombo.getSelectedItem().equals("min")) {
			linsolve.setMinMax(OdysseusMatrixLinSolver.MIN);
		} else {
			linsolve.setMinMax(OdysseusMatrixLinSolver.MAX);
		}
		linsolve.solve();

	}

	/**
	 * Override method to handle mouse entering a panel.
	 */
	public void mouseEntered(MouseEvent me)
	{
		// The checks are independent, so an event whose source matches none of these leaves the
		// current help text in place.
		if (me.getSource().equals(mainPanel))
			helperLabel.setText(LanguageManager.getInstance().readLangFile("MatrixGeneralHelp"));
		if (me.getSource().equals(xVector))
			helperLabel.setText(LanguageManager.getInstance().readLangFile("MatrixxVectorHelp"));
		if (me.getSource().equals(cVector))
			helperLabel.setText(LanguageManager.getInstance().readLangFile("MatrixcVectorHelp"));
		if (me.getSource().equals(bVector))
			helperLabel.setText(LanguageManager.getInstance().readLangFile("MatrixbVectorHelp"));
		if (me.getSource().equals(AMatrix))
			helperLabel.setText(LanguageManager.getInstance().readLangFile("MatrixAMatrixHelp"));
		if (me.getSource().equals(topPanel))
			helperLabel.setText(LanguageManager.getInstance().readLangFile("MatrixToppanelHelp"));

	}

	/**
	 * Unused MouseListener method.
	 */
	public void mouseClicked(MouseEvent me)
	{
	}

	/**
	 * Unused MouseListener method.
	 */
	public void mouseExited(MouseEvent me)
	{
	}

	/**
	 * Unused MouseListener method.
	 */
	public void mousePressed(MouseEvent me)
	{
	}

	/**
	 * Unused MouseListener method.
	 */
	public void mouseReleased(MouseEvent me)
	{
	}

	/**
	 * Escapes a value for use inside an xml attribute.
	 */
	private static String escapeXml(String value)
	{
		// The ampersand is replaced first. Otherwise the entities added by the later replacements
		// would be escaped again, for example "<" would become "&amp;lt;" instead of "&lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Saves the content of all fields in a xml file.
	 * 
	 * @param file
	 *            The file name of the file in which the information will be stored.
	 */
	private void saveToFile(String file)
	{
		if (file != null) {
			// The writer is closed by the try block whether writing succeeds or not, and any
			// IOException is shown to the user as a save error.
			try (BufferedWriter out = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8)))
			{
				out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
				out.write("<MATRIXPROBLEM TARGET=\"");
				// TARGET is the combo's own text, "min" or "max", which loadFromFile compares with
				// "max".
				out.write((String)minMaxCombo.getSelectedItem());
				out.write("\" COMPERATOR=\"");
				// Same relation codes as the solver uses (LpSolve.LE, GE and EQ). loadFromFile
				// reads them back from COMPERATOR, so both mappings must change together.
				int relation = LpSolve.LE;
				if (relationCombo.getSelectedItem() == LE)
					relation = LpSolve.LE;
				if (relationCombo.getSelectedItem() == EQ)
					relation = LpSolve.EQ;
				if (relationCombo.getSelectedItem() == GE)
					relation = LpSolve.GE;
				out.write(Integer.toString(relation));
				// DIMX and DIMY are A's full size, including the spare row and column that
				// onChange adds, and loadFromFile sizes all four arrays from them.
				out.write("\" DIMX=\"" + AMatrix.getDimWidth() + "\" DIMY=\"" + AMatrix.getDimHeight() + "\">\n");
				out.write("<AMATRIX>\n");
				// Only non-empty cells are written, so a 3×2 problem with one blank cell yields
				// five FIELD elements such as ROW="0" COL="1" VALUE="x".
				for (int i = 0; i < AMatrix.getDimHeight(); i++) {
					String[] row = AMatrix.getStrRow(i);
					for (int j = 0; j < row.length; j++) {
						if (!row[j].equals(""))
							out.write("<FIELD ROW=\"" + i + "\" COL=\"" + j + "\" VALUE=\"" + escapeXml(row[j]) + "\" />\n");
					}
				}
				out.write("</AMATRIX>\n");
				out.write("<BVECTOR>\n");
				// b, c and x use the same FIELD form as A, but with ROW alone giving the index.
				String[] vector = bVector.getStrVector();
				for (int j = 0; j < vector.length; j++) {
					if (!vector[j].equals(""))
						out.write("<FIELD ROW=\"" + j + "\" VALUE=\"" + escapeXml(vector[j]) + "\" />\n");
				}
				out.write("</BVECTOR>\n");
				out.write("<CVECTOR>\n");
				vector = cVector.getStrVector();
				for (int j = 0; j < vector.length; j++) {
					if (!vector[j].equals(""))
						out.write("<FIELD ROW=\"" + j + "\" VALUE=\"" + escapeXml(vector[j]) + "\" />\n");
				}
				out.write("</CVECTOR>\n");
				out.write("<XVECTOR>\n");
				vector = xVector.getStrVector();
				for (int j = 0; j < vector.length; j++) {
					if (!vector[j].equals(""))
						out.write("<FIELD ROW=\"" + j + "\" VALUE=\"" + escapeXml(vector[j]) + "\" />\n");
				}
				out.write("</XVECTOR>\n");
				out.write("</MATRIXPROBLEM>");
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("SaveError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
			}

		}
	}

	/**
	 * Loads the xml file and inserts the data into the fields.
	 * 
	 * @param file
	 *            the file to load from
	 */
	private void loadFromFile(String file)
	{
		String[][] amatrix;
		String[] bvector;
		String[] xvector;
		String[] cvector;

		if (file == null) {
			return;
		}

		// Validation is switched off, and the file's structure is checked by hand below instead.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		DocumentBuilder builder = null;
		try {
			// no doctype, so no external entities can be resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		Document document = null;
		try {
			// The XML parser's own message is shown for malformed content, while a read failure
			// shows the general load error.
			document = builder.parse(file);
		} catch (SAXException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Odysseus", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("LoadError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
		}
		// A parse or read failure leaves document null, so nothing is loaded.
		if (document == null) {
			return;
		}

		XPath xpath = XPathFactory.newInstance().newXPath();
		String expression = "//MATRIXPROBLEM";
		try {
			NodeList list = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);

			// Only the first MATRIXPROBLEM element is read; a file without one makes item(0) null
			// and the resulting NullPointerException is caught below.
			NamedNodeMap attr = list.item(0).getAttributes();

			// check if all necessary attributes are available
			if ((attr.getNamedItem("TARGET") == null)
					|| (attr.getNamedItem("COMPERATOR") == null)
					|| (attr.getNamedItem("DIMX") == null) || (attr.getNamedItem("DIMY") == null)) {
				JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("LoadError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// load main program settings and dimensions
			if (attr.getNamedItem("TARGET").getTextContent().equals("max")) {
				minMaxCombo.setSelectedIndex(1);
			} else {
				minMaxCombo.setSelectedIndex(0);
			}
			int relation = Integer.valueOf(attr.getNamedItem("COMPERATOR").getTextContent());
			// Any other code leaves the relation combo at its current selection.
			if (relation == LpSolve.LE)
				relationCombo.setSelectedItem(LE);
			if (relation == LpSolve.EQ)
				relationCombo.setSelectedItem(EQ);
			if (relation == LpSolve.GE)
				relationCombo.setSelectedItem(GE);

			// DIMY gives A's rows and b's length, and DIMX gives A's columns and the lengths of x
			// and c; cells with no FIELD stay null in these arrays.
			amatrix = new String[Integer.valueOf(attr.getNamedItem("DIMY").getTextContent())][Integer.valueOf(attr.getNamedItem("DIMX").getTextContent())];
			bvector = new String[Integer.valueOf(attr.getNamedItem("DIMY").getTextContent())];
			xvector = new String[Integer.valueOf(attr.getNamedItem("DIMX").getTextContent())];
			cvector = new String[Integer.valueOf(attr.getNamedItem("DIMX").getTextContent())];

			expression = "//AMATRIX";
		} catch (XPathExpressionException | NullPointerException e1) {
			// NullPointerException: the file has no MATRIXPROBLEM element
			JOptionPane.showMessageDialog(null, LanguageManager.getInstance().readLangFile("LoadError"), "Odysseus", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// fill the matrices
		try {
			// Each of the four sections is read in its own try block, so a failure in one does not
			// stop the others from loading.
			NodeList list = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);

			NodeList fields = list.item(0).getChildNodes();
			// Child nodes include whitespace text between elements, so only nodes named FIELD are
			// used.
			for (int i = 0; i < fields.getLength(); i++) {
				if (fields.item(i).getNodeName().equals("FIELD")) {
					// A FIELD in A needs both ROW and COL; one missing either is skipped.
					if ((fields.item(i).getAttributes().getNamedItem("ROW") != null)
							&& (fields.item(i).getAttributes().getNamedItem("COL") != null)) {

						int row = Integer.valueOf(fields.item(i).getAttributes().getNamedItem("ROW").getTextContent());
						int col = Integer.valueOf(fields.item(i).getAttributes().getNamedItem("COL").getTextContent());
						amatrix[row][col] = fields.item(i).getAttributes().getNamedItem("VALUE").getTextContent();
					}
				}
			}
			// The whole array replaces A's contents at once rather than one cell at a time.
			AMatrix.set(amatrix);
		} catch (XPathExpressionException e) {
		}

		expression = "//BVECTOR";
		try {
			NodeList list = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
			NodeList fields = list.item(0).getChildNodes();
			for (int i = 0; i < fields.getLength(); i++) {
				if (fields.item(i).getNodeName().equals("FIELD")) {
					// Vector fields need only ROW; the same pattern repeats for c and x below.
					if ((fields.item(i).getAttributes().getNamedItem("ROW") != null)) {
						int row = Integer.valueOf(fields.item(i).getAttributes().getNamedItem("ROW").getTextContent());
						bvector[row] = fields.item(i).getAttributes().getNamedItem("VALUE").getTextContent();
					}
				}
			}
			bVector.set(bvector);
		} catch (XPathExpressionException e) {
		}

		expression = "//CVECTOR";
		try {
			NodeList list = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
			NodeList fields = list.item(0).getChildNodes();
			for (int i = 0; i < fields.getLength(); i++) {
				if (fields.item(i).getNodeName().equals("FIELD")) {
					if ((fields.item(i).getAttributes().getNamedItem("ROW") != null)) {
						int row = Integer.valueOf(fields.item(i).getAttributes().getNamedItem("ROW").getTextContent());
						cvector[row] = fields.item(i).getAttributes().getNamedItem("VALUE").getTextContent();
					}
				}
			}
			cVector.set(cvector);
		} catch (XPathExpressionException e) {
		}

		expression = "//XVECTOR";
		try {
			NodeList list = (NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
			NodeList fields = list.item(0).getChildNodes();
			for (int i = 0; i < fields.getLength(); i++) {
				if (fields.item(i).getNodeName().equals("FIELD")) {
					if ((fields.item(i).getAttributes().getNamedItem("ROW") != null)) {
						int row = Integer.valueOf(fields.item(i).getAttributes().getNamedItem("ROW").getTextContent());
						xvector[row] = fields.item(i).getAttributes().getNamedItem("VALUE").getTextContent();
					}
				}
			}
			xVector.set(xvector);
		} catch (XPathExpressionException e) {
		}

		// Resizing and highlighting run after all four grids are set, so the sizes are computed
		// from the loaded values of every grid together.
		onChange();
		onChange();
		onChange();

	}
}
