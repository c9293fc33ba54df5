/*
 * Edits one surf set's cache folders in a table where one row carries the write flag, plus the
 * store and zip switches. buildComponents must run before loadSettings, which fills the table from
 * SurfSettings.folders and flags the first folder. saveSettings writes the flagged folder back
 * first, so a load and save keep the same write target. Button clicks reach actionPerformed, which
 * edits the table, then calls selectionChanged to reset the buttons and tells the host to recheck
 * its dirty state. Outside simple mode, a second list offers every root in AppState.allRoots for
 * adding.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Cache-archive page of the surf-set editor: the folders of the set, the one flagged for writing
 * (stored first), and the store and zip switches.
 */
public class CacheArchivePanel extends SurfSetPage implements ActionListener {

	/**
	 * In simple mode the list of the other known archives is left out.
	 */
	public static boolean simpleMode;

	/**
	 * Its options object supplies the shared change listener and, cast to SurfSetPanel, the stored
	 * set used by isChanged.
	 */
	public final SurfModeSection owner;

	public JCheckBox            storeCheck, zipCheck;
	public LabeledPanel         tablePanel, listPanel;
	public FileWriteTableModel  tableModel;
	public JTable               table;
	/**
	 * archiveList, addButton and listPanel stay null in simple mode; selectionChanged and
	 * updateTexts check for that.
	 */
	public JList                archiveList;
	public JButton              addButton, newButton, removeButton;

	public CacheArchivePanel( SurfModeSection owner ) {
		super( owner );
		this.owner = owner;
	}

	/**
	 * Read only in buildComponents, so a change affects pages built afterwards; existing pages
	 * keep their layout.
	 */
	public static void setSimpleMode( boolean simple ) {
		simpleMode = simple;
	}

	public final void actionPerformed( ActionEvent e ) {
		Object source = e.getSource();
		// addButton is enabled only when selectionChanged found a selected entry not yet in the
		// table; addFolder still ignores a folder already listed.
		if( addButton == source ) {
			addFolder( ((SelectableFile)archiveList.getSelectedValue()).file );
		}
		else if( newButton == source ) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
			chooser.setDialogTitle( HtmlPages.getStringDefault( 489 ) );
			// Cancel adds nothing; a chosen folder already in the table is ignored by addFolder.
			if( JFileChooser.APPROVE_OPTION == chooser.showOpenDialog( contentPanel ) ) {
				addFolder( chooser.getSelectedFile() );
			}
		}
		else if( removeButton == source ) {
			int[] rows = table.getSelectedRows();
			// JTable returns selected rows in ascending order; removing from the last one down
			// keeps the lower indexes on the same rows, e.g. rows 1 and 3 remove row 3 first, then
			// row 1.
			for( int i = rows.length; i --> 0; ) {
				tableModel.removeItem( rows[ i ] );
			}
			// The first folder takes the write flag when the flagged one is gone.
			if( getArchivePath() == null && tableModel.getRowCount() > 0 ) {
				((FlaggedFile)tableModel.getItem( 0 )).flagged = true;
				// Repaints the flag cell at row 0, column 0, so the new flag shows.
				tableModel.fireCellUpdated( 0, 0 );
			}
		}
		// Runs for every source, so the buttons and the host's dirty state follow each change.
		selectionChanged();
		owner.options.updateDirtyState();
	}

	private final void addFolder( File folder ) {
		if( indexOfFolder( folder ) == -1 ) {
			// The flag argument is true only for an empty table, the same rule loadSettings uses
			// for the first folder, so the first folder added becomes the write target.
			tableModel.setValueAt( new FlaggedFile( tableModel.getRowCount() == 0, folder ), -1, 0 );
		}
	}

	private final int indexOfFolder( File folder ) {
		// Matches by File.equals on the paths; returns -1 when no row holds the folder.
		for( int i = tableModel.getRowCount(); i --> 0; ) {
			if( ((FlaggedFile)tableModel.getItem( i )).file.equals( folder ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Add needs a chosen archive that is not yet in the table, remove a chosen row, and one folder
	 * always stays, so the proxy has one to write into.
	 */
	public final void selectionChanged() {
		int rows = table.getSelectedRowCount();
		// With 3 rows, selecting 1 or 2 enables remove; selecting none or all 3 disables it.
		removeButton.setEnabled( rows > 0 && rows < tableModel.getRowCount() );
		if( archiveList != null ) {
			SelectableFile selected = (SelectableFile)archiveList.getSelectedValue();
			addButton.setEnabled( selected != null && indexOfFolder( selected.file ) == -1 );
		}
	}

	/**
	 * The folder flagged for writing, or null for an empty table.
	 */
	public final File getArchivePath() {
		// Scans from row 0, so the first flagged row in table order wins.
		for( int i = 0; i < tableModel.getRowCount(); i++ ) {
			FlaggedFile item = (FlaggedFile)tableModel.getItem( i );
			if( item.flagged ) {
				return item.file;
			}
		}
		return null;
	}

	public final void buildComponents() {
		storeCheck = createCheckBox( owner.options.changeListener );
		zipCheck   = createCheckBox( owner.options.changeListener );
		// SurfSetFile saves the box only in the editions with this flag.
		zipCheck.setEnabled( LicenseManager.restrictedFeatures );

		tableModel = new FileWriteTableModel( new ArrayList(), owner.options );
		table      = new JTable( tableModel );
		// Column 0 holds the flag, drawn by FlagCellRenderer and capped at 40 pixels wide.
		table.getColumnModel().getColumn( 0 ).setCellRenderer( new FlagCellRenderer() );
		table.getColumnModel().getColumn( 0 ).setMaxWidth( 40 );
		table.getSelectionModel().addListSelectionListener( new SelectionChangeListener( this ) );

		newButton    = new JButton();
		newButton.addActionListener( this );
		removeButton = new JButton();
		removeButton.addActionListener( this );

		CellConstraints cb = new CellConstraints();
		// The scroll pane spans all five rows of column 1; the buttons sit in rows 3 and 5 of
		// column 3.
		FormLayout layout = new FormLayout( "p:grow, 3dlu, p", "fill:60dlu:grow, 3dlu, p, 3dlu, p" );
		tablePanel = new LabeledPanel( layout );
		tablePanel.add( new JScrollPane( table ), cb.xywh( 1, 1, 1, 5 ) );
		tablePanel.add( newButton,    cb.xy( 3, 3 ) );
		tablePanel.add( removeButton, cb.xy( 3, 5 ) );

		FormLayout pageLayout = new FormLayout( "p:grow", "p, 3dlu, p, 3dlu, p, 10dlu, fill:p:grow" );
		contentPanel.setLayout( pageLayout );
		contentPanel.add( descriptionPane, cb.xy( 1, 1 ) );
		contentPanel.add( storeCheck,      cb.xy( 1, 3 ) );
		contentPanel.add( zipCheck,        cb.xy( 1, 5 ) );
		contentPanel.add( tablePanel,      cb.xy( 1, 7 ) );

		// simpleMode is read once here; the page layout gains rows 8 and 9 below, and the list
		// goes in row 9 after a 10dlu gap.
		if( !simpleMode ) {
			// Every archive known from all sets, sorted, with missing folders greyed.
			List archives = new ArrayList();
			File[] roots  = AppState.allRoots;
			// A null allRoots gives an empty list; each entry records whether its folder still
			// exists as a directory.
			for( int i = roots == null ? 0 : roots.length; i --> 0; ) {
				archives.add( new SelectableFile( roots[ i ], roots[ i ].isDirectory() ) );
			}
			Object[] items = archives.toArray();
			Arrays.sort( items, new SortComparator( this ) );
			archiveList = new JList( items );
			archiveList.setCellRenderer( new FileCellRenderer() );
			archiveList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			archiveList.addListSelectionListener( new SelectionChangeListener( this ) );

			addButton = new JButton();
			addButton.addActionListener( this );

			layout = new FormLayout( "p:grow, 3dlu, p", "fill:40dlu:grow" );
			listPanel = new LabeledPanel( layout );
			listPanel.add( new JScrollPane( archiveList ), cb.xy( 1, 1 ) );
			// The add button is centred horizontally and pinned to the top of its cell.
			listPanel.add( addButton, cb.xy( 3, 1, "center, top" ) );

			pageLayout.appendRow( new RowSpec( "10dlu" ) );
			pageLayout.appendRow( new RowSpec( "fill:p:grow" ) );
			contentPanel.add( listPanel, cb.xy( 1, 9 ) );
		}
	}

	public final void saveSettings( SurfSettings s ) {
		s.storeEnabled = storeCheck.isSelected();
		s.zipEnabled     = zipCheck.isSelected();
		// The flagged folder goes first, the folder the proxy writes into.
		int count = tableModel.getRowCount();
		// An empty table stores null, which AppState.assignDefaultRoot later replaces with the
		// default root.
		if( count == 0 ) {
			s.folders = null;
			return;
		}
		File[] folders = new File[ count ];
		File   archive = getArchivePath();
		int    pos     = 0;
		// Example: rows A, B, C with B flagged give B, A, C; the flagged row takes slot 0 and the
		// other count-1 rows fill the rest in table order.
		if( archive != null ) {
			folders[ pos++ ] = archive;
		}
		for( int i = 0; i < count; i++ ) {
			FlaggedFile item = (FlaggedFile)tableModel.getItem( i );
			if( !item.flagged ) {
				folders[ pos++ ] = item.file;
			}
		}
		s.folders = folders;
	}

	public final void loadSettings( SurfSettings s ) {
		storeCheck.setSelected( s.storeEnabled );
		zipCheck.setSelected( s.zipEnabled );
		List items = new ArrayList();
		// A null folders array leaves the table empty; otherwise the first stored folder gets the
		// flag, since saveSettings puts the write folder first.
		for( int i = 0; s.folders != null && i < s.folders.length; i++ ) {
			items.add( new FlaggedFile( i == 0, s.folders[ i ] ) );
		}
		tableModel.setItems( items );
		// Refreshes the button states for the new rows.
		selectionChanged();
	}

	public final boolean isChanged( SurfSettings s ) {
		// Compares with the set held by the host panel and caches the result in changed.
		SurfSettings current = ((SurfSetPanel)owner.options).currentSet;
		changed = current.storeEnabled != s.storeEnabled
			|| current.zipEnabled != s.zipEnabled
			|| SettingsNode.comparer.fileArraysDiffer( current.folders, s.folders );
		return changed;
	}

	public final void updateTexts() {
		super.setFieldText( descriptionPane, 507 );
		super.setTextAndTip( storeCheck,   506, 505 );
		super.setTextAndTip( zipCheck,     504, 503 );
		tablePanel.setTitleKeys( 502, 501 );
		super.setTextAndTip( newButton,    497, 496 );
		super.setTextAndTip( removeButton, 495, 494 );
		// listPanel is null in simple mode, so its texts are skipped.
		if( listPanel != null ) {
			listPanel.setTitleKeys( 493, 492 );
			super.setTextAndTip( addButton, 491, 490 );
		}
	}

	public final String getPageKey() {
		return "cacheArchive";
	}

	public final int getLabelId() {
		return 508;
	}

	public final int getTooltipId() {
		return 510;
	}

	/**
	 * Returns text 511 from HtmlPages as the page's display string.
	 */
	public final String toString() {
		return HtmlPages.getStringDefault( 511 );
	}
}
