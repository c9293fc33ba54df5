/*
 * Options dialog for named surf sets, built on a SortedComboBoxModel that also backs the set
 * combo. The constructor builds the controls, loads the selected set into every tree group and
 * shows the dialog. selectSet is where a set becomes current: it loads currentSet into all pages
 * and clears dirty. Page edits call updateDirtyState, which sets dirty and the apply buttons.
 * Apply or OK writes the pages into currentSet, notifies the parent frame and saves the set file.
 * Rename, copy and delete change both the model and the .surfSet files in the data directory.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Dialog for editing named surf sets. The combo switches the set, and each child of the tree root
 * is a SurfSetGroupNode that loads from and saves into currentSet.
 */
public class SurfSetPanel extends Options implements ActionListener, KeyListener {

	/**
	 * Holds the set list and its current selection, and is shared with surfSetCombo.
	 */
	public SortedComboBoxModel surfSets;
	/**
	 * Scratch object that updateDirtyState fills from the pages to compare with currentSet.
	 */
	public SurfSettings  editedSettings = new SurfSettings();
	/**
	 * True when any page differs from the saved values of currentSet. selectSet and applySettings
	 * clear it.
	 */
	public boolean       dirty   = false;
	/**
	 * Position of currentSet in surfSets, set only by selectSet. Rename and delete remove the item
	 * at this index.
	 */
	public int           selectedIndex;

	/**
	 * Pages load from this set, and applySettings and saveAllSettings write into it.
	 */
	public    SurfSettings  currentSet;

	public JLabel          nameLabel;
	public JComboBox       surfSetCombo ;
	public JButton         renameButton;
	public JButton         copyButton ;
	public JButton         deleteButton ;

	public SurfSetPanel( JFrame parent, SortedComboBoxModel surfSets ) {
	    super( parent );

		this.surfSets = surfSets;

		initComponents();

		updateTexts();

		// Must run before any page is built, because SurfSetPage.getPanel reads currentSet
		// when it builds its content.
		selectSet( surfSets.getSelectedIndex() );

		super.setTreeRowHeight( 30 );
		// Opens the dialog on the first page.
		super.selectNode( 0 );

		// setDividerLocation(double) uses the current size, so it is called again after
		// setVisible, when the split pane has its real width.
		splitPane.setDividerLocation( 0.25 );
		tree.grabFocus();
		setVisible( true );
		splitPane.setDividerLocation( 0.2 );
	}

	public final void initComponents() {
		super.initComponents();
		nameLabel    = new JLabel();
		surfSetCombo = new JComboBox( surfSets );
		surfSetCombo.setMaximumRowCount( 20 );
		surfSetCombo.addActionListener( this );
		surfSetCombo.addKeyListener( this );
		renameButton = new JButton();
		renameButton.addActionListener( this );
		copyButton   = new JButton();
		copyButton.addActionListener( this );
		deleteButton = new JButton();
		deleteButton.addActionListener( this );

		// If the tree does not sit in a viewport inside a JComponent, the cast fails and the
		// border is skipped.
		try                  { ((JComponent)((JViewport)tree.getParent()).getParent()).setBorder( new ListBorder( null ) ); }
		catch ( Exception e ){}
		CacheArchivePanel.setSimpleMode( PlatformFlags.isMac );

		FormLayout    layout = new FormLayout(
			"10dlu, p, p:grow, 10dlu, min(p;70dlu), 10dlu, p, 10dlu, p, 10dlu",
			"2dlu, p, 2dlu"
		);
		// Columns 5, 7 and 9 hold the three buttons and share one width.
		layout.setColumnGroups( new int[][] { { 5, 7, 9 } });
		layout.setRowGroups( new int[][] { { 2 } });
		JPanel        upperPanel   = new JPanel( layout );
		CellConstraints cb         = new CellConstraints();


		upperPanel.add( nameLabel,    cb.xy( 2, 2 ) );
		upperPanel.add( surfSetCombo, cb.xy( 3, 2 ) );
		upperPanel.add( renameButton, cb.xy( 5, 2 ) );
		upperPanel.add( copyButton,   cb.xy( 7, 2 ) );
		upperPanel.add( deleteButton, cb.xy( 9, 2 ) );

		getContentPane().add( upperPanel, BorderLayout.NORTH );

		// In the standard edition the set controls are disabled, so the user cannot switch,
		// rename, copy or delete sets.
		if( LicenseManager.standardEdition ) {
			super.setComponentEnabled( surfSetCombo,   false );
			super.setComponentEnabled( renameButton, false );
			super.setComponentEnabled( copyButton,   false );
			super.setComponentEnabled( deleteButton, false );
		}
    }
	/*********************************** ActionListener ***************************************/

	public final void actionPerformed( ActionEvent e ) {
		// eventsEnabled is false while loadAllSettings fills the pages, so the actions that
		// loading fires are ignored.
		if( !eventsEnabled )
			return;
		Object source = e.getSource();
		if( surfSetCombo == source ) {
			// selectSet's own setSelectedItem also fires here, with no modifiers. Only modified
			// events reload the set, which avoids recursion. keyReleased covers keyboard changes.
			if( e.getModifiers() > 0 ) {
				selectSet( surfSets.getSelectedIndex() );
				return;
			}
		}
		else if( applyButton == source || okButton == source ) {
			// Pages are written into currentSet only when dirty, but the set file and archive
			// settings are saved each time.
			if( dirty ) applySettings();
			saveSet();
			if( okButton == source ) closeDialog();
			return;
		}
		else if( renameButton == source ) {
			// An empty or unchanged name does nothing. For example, renaming Home to Work removes
			// the Home item, creates a set named Work from currentSet, deletes Home.surfSet under
			// surfSetDir, saves Work and selects it.
			String     oldName = currentSet.profileName;
			JTextField tf      = new JTextField( new FileNameSanitizer( this ), oldName, 10 );
			Object[]   message = new Object[] {
				HtmlPages.getStringDefault( 548 ),
				tf
			};
			String[]  options = new String[] {
				HtmlPages.getStringDefault( 551 ),
				HtmlPages.getStringDefault( 528 )
			};
			JOptionPane optionPane = new JOptionPane();
			optionPane.setMessage( message );
			optionPane.setMessageType( JOptionPane.QUESTION_MESSAGE );
			optionPane.setOptionType( JOptionPane.YES_NO_OPTION );
			optionPane.setOptions( options );
			optionPane.setInitialValue( options[ 0 ] );
			JDialog dialog = optionPane.createDialog( this, HtmlPages.getStringDefault( 549 ) );
			dialog.show();
			// getValue returns the chosen object from options, so the identity check with the
			// label string works.
			if( options[ 0 ] == optionPane.getValue() ) {
				String newName = tf.getText().trim();
				if( newName.length() > 0 && !oldName.equals( newName ) ) {
					surfSets.removeItemAt( selectedIndex );
					currentSet = surfSets.createNamedSet( currentSet, newName );
					new File( AppState.dataDir,
						new StringBuffer( 40 ).append( PathConstants.surfSetDir )
							.append( oldName ).append( ".surfSet" ).toString()
					).delete();
					new SurfSetFile().saveSurfSet( currentSet );
					// If indexOf finds nothing, selectSet falls back to index 0.
					selectSet( surfSets.indexOf( currentSet ) );
				}
			}
		}
		else if( copyButton == source ) {
			JOptionPane optionPane = new JOptionPane();
			JTextField  tf         = new JTextField( new FileNameSanitizer( this ), currentSet.profileName, 10 );
			Object[]    message    = new Object[] {
				HtmlPages.getStringDefault( 544 ),
				tf
			};
			String[]    options    = new String[] {
				HtmlPages.getStringDefault( 547 ),
				HtmlPages.getStringDefault( 528 )
			};
			optionPane.setMessage( message );
			optionPane.setMessageType( JOptionPane.QUESTION_MESSAGE );
			optionPane.setOptionType( JOptionPane.YES_NO_OPTION );
			optionPane.setOptions( options );
			optionPane.setInitialValue( options[ 0 ] );
			JDialog dialog = optionPane.createDialog( this, HtmlPages.getStringDefault( 545 ) );
			dialog.show();
			if( options[ 0 ] == optionPane.getValue() ) {
				// When dirty, saveAllSettings writes the unapplied page values into the new copy,
				// which is then saved and selected.
				currentSet = surfSets.createNamedSet( currentSet, tf.getText() );
				if( dirty ) saveAllSettings( currentSet );
				saveSet();
				selectSet( surfSets.indexOf( currentSet ) );
				return;
			}
		}
		else if( deleteButton == source ) {
			String[]    options    = new String[] {
				HtmlPages.getStringDefault( 543 ),
				HtmlPages.getStringDefault( 528 )
			};
			// The list item is removed only if the file was deleted. selectSet(selectedIndex) then
			// picks the set that moved into that slot. For example, deleting index 2 of three sets
			// leaves two, so index 2 is out of range and set 0 is selected.
			if( JOptionPane.OK_OPTION == JOptionPane.showOptionDialog(
				this,
				HtmlPages.formatSingle( 540, currentSet.profileName ),
				HtmlPages.getStringDefault( 541 ),
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[ 0 ]
			)) {
				File file = new File( AppState.dataDir,
					new StringBuffer( 40 ).append( PathConstants.surfSetDir )
						.append( currentSet.profileName ).append( ".surfSet" ).toString()
				);
				if( file.delete() ) {
					surfSets.removeItemAt( selectedIndex );
					selectSet( selectedIndex );
				}
			}
			return;
		}
		else {
			super.actionPerformed( e );
		}
	}

	public final TreeNode createRootNode() {
		return new SurfSetNode( this, this );
	}

    /**
     * Each SurfSetGroupNode.isChanged writes the UI into editedSettings, which is used as scratch
     * space. The loop does not stop early, so every group is evaluated.
     */
    public final void updateDirtyState() {
        if( !eventsEnabled )
            return;
        dirty = false;
        Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
        while( children.hasMoreElements() ) {
            if( ((SurfSetGroupNode)children.nextElement()).isChanged( editedSettings ) ) {
                dirty = true;
            }
        }
        // Every action on any page ends here, so the buttons always reflect the latest comparison.
        updateButtons( dirty );
    }

	public final String getHelpUrlAnchor() {
		return "surfSet.html#";
	}

	/**
	 * Each group writes its fields into the given set, either currentSet or a new copy.
	 */
	private final void saveAllSettings( SurfSettings surfSettings ) {
		Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
		while( children.hasMoreElements() ) {
			((SurfSetGroupNode)children.nextElement()).saveSettings( surfSettings );
		}
	}

	public final void loadAllSettings() {
		// Setting values on the pages fires listeners. With events off, those listeners neither
		// recompute dirty nor reach actionPerformed. Events are switched back on at the end.
		eventsEnabled = false;
		Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
		while( children.hasMoreElements() ) {
			((SurfSetGroupNode)children.nextElement()).loadSettings( currentSet );
		}
		updateButtons( false );
		eventsEnabled = true;
	}

	/**
	 * Clears each node's changed flag after writing the pages into currentSet, then passes the set
	 * to the parent, which must be a WebAssistantFrame for the cast.
	 */
	public final void applySettings() {
		saveAllSettings( currentSet );
		Enumeration children = ((TreeNode)tree.getModel().getRoot()).children();
		while( children.hasMoreElements() ) {
			((SettingsNode)children.nextElement()).setChanged( false );
		}
		dirty = false;
		updateButtons( dirty );
		((WebAssistantFrame)getParent()).onProfileChanged( currentSet );
	}

	/**
	 * The set file is always written. The archive path, index rebuild and archive file are handled
	 * only once the page at node 3 has been created.
	 */
	private final void saveSet() {
		new SurfSetFile().saveSurfSet ( currentSet );
		CacheArchivePanel archivePage;
		if(( archivePage = (CacheArchivePanel)super.getNode( 3 ) ).isCreated() ) {
			AppState.cacheRoot = archivePage.getArchivePath();
			AppState.rebuildIndex();
			new CacheArchiveFile().save();
		}
	}

	private final void selectSet( int index ) {
		// Clamps out-of-range values, including -1 from a failed indexOf, to 0. For example, index
		// 2 in a list of two gives 0.
		selectedIndex = index >= 0 && index < surfSets.getSize() ? index : 0;
		currentSet    = (SurfSettings)surfSets.getElementAt( selectedIndex );
		// This fires the combo's action with no modifiers, which actionPerformed ignores.
		surfSetCombo.setSelectedItem( currentSet );
		loadAllSettings();
		dirty = false;
		updateButtons( dirty );
	}

	/**
	 * Under restrictedFeatures, switching and copying are blocked while edits are unapplied, and
	 * delete needs at least two sets, so the last set cannot be deleted.
	 */
	public final void updateButtons( boolean enableApplyButtons ) {
		if( LicenseManager.restrictedFeatures ) {
			super.setComponentEnabled( surfSetCombo, !enableApplyButtons );
			super.setComponentEnabled( copyButton,   !enableApplyButtons );
			super.setComponentEnabled( deleteButton, surfSets.getSize() > 1 );
		}
		super.updateButtons( enableApplyButtons );
	}

	/**
	 * Also refreshes the page title from the selected node and repaints the tree so its nodes show
	 * the new texts.
	 */
	public final void updateTexts() {
		setTitle( HtmlPages.getStringDefault( 526 ) );
		SettingsNode.setTextAndTip( nameLabel,               553, 552 );
		SettingsNode.setTextAndTip( renameButton,            551, 550 );
		SettingsNode.setTextAndTip( copyButton,              547, 546 );
		SettingsNode.setTextAndTip( deleteButton,            543, 542 );
		SettingsNode.setTextAndTip( restoreButton,           539, 538 );
		SettingsNode.setTextAndTip( applyButton,             535, 534 );
		SettingsNode.setTextAndTip( okButton,                533, 532 );
		SettingsNode.setTextAndTip( helpButton,              530, 529 );
		SettingsNode.setTextAndTip( cancelButton,            528, 527 );

		// With no selection there is no page title to update.
		TreePath  selectedPath = tree.getSelectionPath();
		if( selectedPath != null ) {
			SettingsNode node         = (SettingsNode)selectedPath.getLastPathComponent();
			if( node != null ) {
			    pageTitle.setTitleAndTooltip( node.toString(), node.getTooltipText() );
			}
		}
		tree.repaint();
	}

	/**
	 * The parent is told after the dialog itself closes, and must be a WebAssistantFrame.
	 */
	public final void closeDialog() {
		super.closeDialog();
		((WebAssistantFrame)getParent()).closeSurfSets();
	}

	/*********************************** KeyListener ***************************************/

	public final void keyPressed( KeyEvent e ) {
	}

	/**
	 * Reloads the set after keyboard selection, which the modifier check in actionPerformed does
	 * not cover. The arrow keys select on press and type nothing, so this waits for the release.
	 */
	public final void keyReleased( KeyEvent e ) {
		// Runs on every key release in the combo. selectSet reloads all pages from the selected
		// set and clears dirty.
		selectSet( surfSets.getSelectedIndex() );
	}

	public final void keyTyped( KeyEvent e ) {
	}
}
