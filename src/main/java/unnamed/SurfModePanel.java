/*
 * Settings page with two mode radio buttons and two reload-interval combos filled from
 * WebAssistantFrame.refreshIntervals. buildComponents creates and lays out the controls.
 * loadSettings and saveSettings copy values between the controls and a SurfSettings object, and
 * isChanged compares the edited values with the saved ones. Every action on a button or combo
 * calls the owning options dialog so it can recompute its dirty state. In the basic edition a hint
 * panel is added and the reload controls are disabled.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Page choosing offline or online surf mode. Online mode uses the HTML and image reload combos.
 */
public class SurfModePanel extends SurfSetPage implements ActionListener, SurfSetPart {

	public LabeledPanel  modeGroup;
	/**
	 * Index 1 means online and index 0 offline, and saveSettings and loadSettings rely on this
	 * order.
	 */
	public JRadioButton[]  modeButtons; 
	public LabeledPanel  reloadPanel;
	public JLabel          htmlReloadLabel, gifReloadLabel, htmlIconLabel, gifIconLabel;
	public JComboBox     htmlReloadCombo, gifReloadCombo;
	public LabeledPanel  hintPanel;
	public JTextPane         hintPane;

	/**
	 * Its options field is the dialog that actionPerformed refreshes and that isChanged reads
	 * currentSet from.
	 */
	public final SurfModeSection owner;

	public SurfModePanel( SurfModeSection owner ) {
		super( owner );
		this.owner = owner;
	}

	// Action Listener *************************************************

	public final void actionPerformed( ActionEvent e ) {
		Object source = e.getSource();

		// Only the mode buttons change which reload controls are enabled. Combo changes just
		// refresh the dirty state below.
		if( modeButtons[0] == source ||
		    modeButtons[1] == source
		) {
			updateEnabled();
		}

		// Runs for every action, so the dialog's apply buttons follow each edit.
		owner.options.updateDirtyState();
	}

	public final void buildComponents() {
		modeButtons = super.createRadioButtons( 2 );

		// i counts 1 then 0, because i-- > 0 tests the old value before decrementing.
		for( int i = 2; i --> 0; ) {
			modeButtons[i].addActionListener( this );
			modeButtons[i].setVerticalTextPosition( SwingConstants.TOP );
		}

		htmlReloadLabel      = new JLabel();
		gifReloadLabel       = new JLabel();
		htmlIconLabel   = new JLabel( ImageResources.getIcon( 16 ));
		gifIconLabel  = new JLabel( ImageResources.getIcon( 31 ));

		htmlReloadCombo  = new TooltipComboBox( new ArrayComboBoxModel( 0, WebAssistantFrame.refreshIntervals ), 616, true );
		// The row count equals the number of intervals, so the list shows every entry without
		// scrolling.
		htmlReloadCombo.setMaximumRowCount( WebAssistantFrame.refreshIntervals.length );
		htmlReloadCombo.addActionListener( this );
		htmlReloadCombo.setOpaque( false );

		gifReloadCombo = new TooltipComboBox( new ArrayComboBoxModel( 0, WebAssistantFrame.refreshIntervals ), 614, true );
		gifReloadCombo.setMaximumRowCount( WebAssistantFrame.refreshIntervals.length );
		gifReloadCombo.addActionListener( this );
		gifReloadCombo.setOpaque( false );

		CellConstraints cb     = new CellConstraints();
		hintPane               = super.createTextPane( false, 0, 0 );

		FormLayout    textLayout = new FormLayout(
			"p:grow",
			"p"
		);
		hintPanel = new LabeledPanel( textLayout );
		hintPanel.add( hintPane, cb.xy( 1, 1 ));

		FormLayout    optionsPanelLayout = new FormLayout(
			"p, 3dlu, min, 1dlu, p",
			"p, 3dlu, p"
		);
		// Rows 1 and 3 share one height, so the HTML and image lines line up.
		optionsPanelLayout.setRowGroups( new int[][] { { 1, 3 } });
		reloadPanel = new LabeledPanel( optionsPanelLayout );

		reloadPanel.add( htmlReloadLabel,      cb.xy( 1, 1 ));
		reloadPanel.add( htmlIconLabel,   cb.xy( 3, 1 ));
		reloadPanel.add( htmlReloadCombo,       cb.xy( 5, 1 ));
		reloadPanel.add( gifReloadLabel,       cb.xy( 1, 3 ));
		reloadPanel.add( gifIconLabel,  cb.xy( 3, 3 ));
		reloadPanel.add( gifReloadCombo,         cb.xy( 5, 3 ));

		FormLayout    modeGroupLayout = new FormLayout(
			"10dlu, p:grow",
			"p, 3dlu, p, 10dlu, p"
		);
		modeGroupLayout.setRowGroups( new int[][] { { 1, 3 } });

		modeGroup = new LabeledPanel( modeGroupLayout );
		modeGroup.add( modeButtons[ 0 ], cb.xyw( 1, 1, 2 ));
		modeGroup.add( modeButtons[ 1 ], cb.xyw( 1, 3, 2 ));
		// Only column 2 is used, so the 10dlu first column indents the reload panel under the mode
		// buttons.
		modeGroup.add( reloadPanel, cb.xy( 2, 5 ));

		FormLayout panelLayout = new FormLayout(
			"p:grow",
			"p, p"
		);

		// Two rows, the description and then the mode group. The basic edition appends more rows
		// below them.
		contentPanel.setLayout( panelLayout );
		contentPanel.add( descriptionPane,      cb.xy( 1, 1 ));
		contentPanel.add( modeGroup,     cb.xy( 1, 2 ));

		// Appends rows 3 to 5 (gap, hint, trailing gap) and puts the hint panel in row 4. The
		// reload controls stay disabled.
		if( LicenseManager.basicEdition ) {
			panelLayout.appendRow( new RowSpec( "15dlu" ));
			panelLayout.appendRow( new RowSpec( "p" ));
			panelLayout.appendRow( new RowSpec( "3dlu" ));
			contentPanel.add( hintPanel, cb.xy( 1, 4 ));
			reloadPanel.setEnabled( false );
			htmlReloadLabel.setEnabled( false );
			htmlIconLabel.setEnabled( false );
			htmlReloadCombo.setEnabled( false );
			gifReloadLabel.setEnabled( false );
			gifIconLabel.setEnabled( false );
			gifReloadCombo.setEnabled( false );
		}
	}

	private void updateEnabled() {
		// Acts only under limitedFeatures. Otherwise enabling is left as it is, including the
		// disabling done in buildComponents.
		if( LicenseManager.limitedFeatures ) {
			boolean active = modeButtons[1].isSelected();
			htmlReloadLabel.setEnabled( active );
			htmlReloadCombo.setEnabled( active );
			gifReloadLabel.setEnabled( active );
			gifReloadCombo.setEnabled( active );
			htmlIconLabel.setEnabled( active );
			gifIconLabel.setEnabled( active );
		}
	}

	public final void saveSettings( SurfSettings surfSettings) {
		surfSettings.online                   = modeButtons[ 1 ].isSelected();
		surfSettings.htmlReloadTime  = ((RefreshInterval)htmlReloadCombo.getSelectedItem()).getValue();
		surfSettings.gifReloadTime = ((RefreshInterval)gifReloadCombo.  getSelectedItem()).getValue();
	}

	public final void loadSettings( final SurfSettings surfSettings) {
		modeButtons[ surfSettings.online ? 1 : 0 ].setSelected( true );
		// The item is found through a probe RefreshInterval built from the stored time. Whether it
		// matches depends on how ArrayComboBoxModel.indexOf compares items. setSelectedIndex fires
		// actionPerformed, but during SurfSetPanel.loadAllSettings updateDirtyState returns at
		// once because eventsEnabled is false.
		htmlReloadCombo.setSelectedIndex( ((ArrayComboBoxModel)htmlReloadCombo.getModel()).indexOf( new RefreshInterval( surfSettings.htmlReloadTime, 0 )));
		gifReloadCombo.  setSelectedIndex( ((ArrayComboBoxModel)gifReloadCombo.getModel()).indexOf( new RefreshInterval( surfSettings.gifReloadTime, 0 )));
		updateEnabled();

	}

	/**
	 * edited holds values just written from the UI. They are compared against currentSet's saved*
	 * fields, not its current fields, and the result is stored in changed.
	 */
	public final boolean isChanged( SurfSettings edited ) {
	    SurfSettings  current = ((SurfSetPanel)owner.options).currentSet;
		// One differing field is enough. For example, saved online true with edited online false
		// gives true even when both times match.
		return( changed =
			current.savedOnline      != edited.online        ||
			current.savedHtmlReloadTime  != edited.htmlReloadTime   ||
			current.savedGifReloadTime != edited.gifReloadTime
		);
	}

	/**
	 * The hint texts are set in every edition, though only the basic edition adds hintPanel to the
	 * page.
	 */
	public final void updateTexts() {
		super.setFieldText( descriptionPane,          519 );
		modeGroup.setTitleKeys(      520, 520 );
		super.setTextAndTip( modeButtons[ 0 ],     518, 517 );
		super.setTextAndTip( modeButtons[ 1 ],     516, 515 );
		reloadPanel.setTitleKeys(   514, 514 );
		super.setLabelText( htmlReloadLabel,      513 );
		super.setLabelText( gifReloadLabel,       512 );
		hintPanel.setTitleKeys(      356, 356 );
		super.setFieldText( hintPane,       355 );
	}


	/**
	 * The tooltip and the label share the mode group's title key.
	 */
	public final int getTooltipId() {
		return 520;
	}

	public final int getLabelId() {
		return 520;
	}

	public final String getPageKey() {
		return "surfMode";
	}

}
