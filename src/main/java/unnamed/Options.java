package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Base of the settings dialogs: a tree of SettingsNodes on the left, the selected node's page on
 * the right, and the Restore, Help, OK, Cancel and Apply buttons below.
 */
public abstract class Options extends JDialog implements ActionListener, TreeSelectionListener
{
	/**
	 * Background of a disabled input field.
	 */
	public static final Color disabledBackground = new Color(240, 240, 240);

	public JTree tree;

	public JSplitPane splitPane;

	/**
	 * Shows the selected node's title above its page.
	 */
	public LabeledPanel pageTitle;

	public JScrollPane pageScrollPane;

	public JButton okButton;

	public JButton cancelButton;

	public JButton applyButton;

	public JButton restoreButton;

	public JButton helpButton;

	/**
	 * False while controls are set from code, so that does not count as an edit.
	 */
	public boolean eventsEnabled;

	/**
	 * Every page control reports its edits to this listener.
	 */
	public final SettingsChangeListener changeListener = new SettingsChangeListener(this);


	public Options(JFrame owner)
	{
		super(owner);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}


	public abstract TreeNode createRootNode();


	/**
	 * Compares the built pages with the stored settings and enables Apply if they differ.
	 */
	public abstract void updateDirtyState();


	/**
	 * Loads the stored settings into the built pages.
	 */
	public abstract void loadAllSettings();


	/**
	 * The help page and '#'; the node's page key follows.
	 */
	public abstract String getHelpUrlAnchor();


	public void initComponents()
	{
		tree = new JTree(createRootNode());
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			tree.expandRow(i);
		}
		tree.addTreeSelectionListener(this);

		pageScrollPane = new JScrollPane();
		pageScrollPane.setBorder(null);
		pageTitle = new LabeledPanel(new BorderLayout());
		pageTitle.add(pageScrollPane, BorderLayout.CENTER);
		// The page fills the space below the title instead of being centred in it.
		((FormLayout) pageTitle.getLayout()).setConstraints(pageTitle.contentPanel, new CellConstraints().xy(2, 3, "fill, fill"));
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), pageTitle);

		restoreButton = new JButton();
		helpButton = new JButton();
		okButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();
		restoreButton.addActionListener(this);
		helpButton.addActionListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		applyButton.addActionListener(this);

		FormLayout layout = new FormLayout(
			"5dlu, p, 3dlu, p, p:grow, p, 3dlu, p, 3dlu, p, 5dlu", "5dlu, p, 5dlu");
		layout.setColumnGroups(new int[][] {{2, 4, 6, 8, 10}});
		JPanel buttonPanel = new JPanel(layout);
		CellConstraints cells = new CellConstraints();
		buttonPanel.add(restoreButton, cells.xy(2, 2));
		buttonPanel.add(helpButton, cells.xy(4, 2));
		buttonPanel.add(okButton, cells.xy(6, 2));
		buttonPanel.add(cancelButton, cells.xy(8, 2));
		buttonPanel.add(applyButton, cells.xy(10, 2));

		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setSize(880, 600);
		setLocationRelativeTo(getOwner());
		eventsEnabled = true;
	}


	/**
	 * Restore reloads the stored settings, Help opens the selected node's help, Cancel closes.
	 * Each dialog handles OK and Apply itself, as it stores its settings in its own way.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (restoreButton == source)
		{
			eventsEnabled = false;
			loadAllSettings();
			eventsEnabled = true;
			updateDirtyState();
		}
		else if (helpButton == source)
		{
			String key = null;
			TreePath path = tree.getSelectionPath();
			SettingsNode node = path == null ? null : (SettingsNode) path.getLastPathComponent();
			while (node != null && (key = node.getPageKey()) == null)
			{
				node = (SettingsNode) node.getParent();
			}
			Launcher.open(AppState.urlDoc(getHelpUrlAnchor() + (key == null ? "" : key)));
		}
		else if (cancelButton == source)
		{
			closeDialog();
		}
	}


	/**
	 * Shows the selected node's page and title.
	 */
	public final void valueChanged(TreeSelectionEvent e)
	{
		TreePath path = e.getNewLeadSelectionPath();
		if (path == null)
		{
			return;
		}
		SettingsNode node = (SettingsNode) path.getLastPathComponent();
		if (!node.isSelectable())
		{
			return;
		}
		// Building a page loads its controls, which is no edit.
		boolean enabled = eventsEnabled;
		eventsEnabled = false;
		pageScrollPane.setViewportView(node.getPanel());
		eventsEnabled = enabled;
		pageTitle.setTitleAndTooltip(node.toString(), node.getTooltipText());
	}


	public void updateButtons(boolean enable)
	{
		setComponentEnabled(applyButton, enable);
		setComponentEnabled(restoreButton, enable);
	}


	public final void setTreeRowHeight(int height)
	{
		tree.setRowHeight(height);
	}


	/**
	 * Selects the given row of the tree.
	 */
	public final void selectNode(int row)
	{
		tree.setSelectionRow(row);
	}


	/**
	 * The node at the given position, counting the root as 0 and each node before its children.
	 */
	public final SettingsNode getNode(int index)
	{
		return nodeAt((SettingsNode) tree.getModel().getRoot(), new int[] {index});
	}


	private final SettingsNode nodeAt(SettingsNode node, int[] left)
	{
		if (left[0]-- == 0)
		{
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			SettingsNode found = nodeAt((SettingsNode) node.getChildAt(i), left);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}


	/**
	 * Selects the first node that answers to the type code and returns it, or the selected node
	 * if none does.
	 */
	public final SettingsNode showAt(int type)
	{
		TreePath path = findNode(new TreePath(tree.getModel().getRoot()), type);
		if (path != null)
		{
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
		toFront();
		path = tree.getSelectionPath();
		return path == null ? null : (SettingsNode) path.getLastPathComponent();
	}


	/**
	 * The first node that answers to the type code, without selecting it; null if none does.
	 */
	public final SettingsNode getPage(int type)
	{
		TreePath path = findNode(new TreePath(tree.getModel().getRoot()), type);
		return path == null ? null : (SettingsNode) path.getLastPathComponent();
	}


	/**
	 * A status text as a label shows it: as HTML, so a long message wraps.
	 */
	public final String wrapHtml(String text)
	{
		return new StringBuffer(text.length() + 13).append("<html>").append(text).append("</html>").toString();
	}


	private final TreePath findNode(TreePath path, int type)
	{
		SettingsNode node = (SettingsNode) path.getLastPathComponent();
		if (node.isSelectable() && node.isShownFor(type))
		{
			return path;
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			TreePath found = findNode(path.pathByAddingChild(node.getChildAt(i)), type);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}


	/**
	 * Moves the focus on before a focused component is disabled.
	 */
	public final void setComponentEnabled(JComponent component, boolean enable)
	{
		if (!enable && component.isEnabled() && component.hasFocus()) component.transferFocus();
		component.setEnabled(enable);
	}


	/**
	 * A click into the area gives it the focus.
	 */
	public final void registerFocusGrabber(JTextArea area)
	{
		area.addMouseListener(new FocusGrabber(area));
	}


	public void closeDialog()
	{
		dispose();
	}


	protected final void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (WindowEvent.WINDOW_CLOSING == e.getID())
		{
			closeDialog();
		}
	}
}
