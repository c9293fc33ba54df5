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
 * Page choosing between two modes. The second mode uses the from and to interval combos.
 */
public class SurfModePanel extends ModeSettingsPanel implements ActionListener, SurfSetPart {

	public LabeledPanel  modeGroup;
	public JRadioButton[]  modeButtons; 
	public LabeledPanel  optionsPanel;
	public JLabel          titleLabel, descLabel, leftIconLabel, rightIconLabel;
	public JComboBox     fromCombo, toCombo;
	public LabeledPanel  textPanel;
	public JTextPane         infoPane;

	public final ImageNode owner;

	public SurfModePanel( ImageNode owner ) {
		super( owner );
		this.owner = owner;
	}

	// Action Listener *************************************************

	public final void actionPerformed( ActionEvent e ) {
		Object source = e.getSource();

		// Only the mode buttons change enabling, but every event, combos included, re-evaluates
		// the dirty state.
		if( modeButtons[0] == source ||
		    modeButtons[1] == source
		) {
			updateEnabled();
		}

		owner.options.updateDirtyState();
	}

	public final void buildComponents() {
		// Index 0 means inactive and index 1 means active, matching saveSettings and loadSettings.
		modeButtons = super.createRadioButtons( 2 );

		for( int i = 2; i --> 0; ) {
			modeButtons[i].addActionListener( this );
			modeButtons[i].setVerticalTextPosition( SwingConstants.TOP );
		}

		titleLabel      = new JLabel();
		descLabel       = new JLabel();
		leftIconLabel   = new JLabel( ImageResources.getIcon( 16 ));
		rightIconLabel  = new JLabel( ImageResources.getIcon( 31 ));

		// The row count equals the interval list length, so the whole list shows without
		// scrolling.
		fromCombo  = new TooltipComboBox( new PageListModel( 0, WebAssistantFrame.refreshIntervals ), 616, true );
		fromCombo.setMaximumRowCount( WebAssistantFrame.refreshIntervals.length );
		fromCombo.addActionListener( this );
		fromCombo.setOpaque( false );

		toCombo = new TooltipComboBox( new PageListModel( 0, WebAssistantFrame.refreshIntervals ), 614, true );
		toCombo.setMaximumRowCount( WebAssistantFrame.refreshIntervals.length );
		toCombo.addActionListener( this );
		toCombo.setOpaque( false );

		CellConstraints cb     = new CellConstraints();
		infoPane               = super.createTextPane( false, 0, 0 );

		FormLayout    textLayout = new FormLayout(
			"p:grow",
			"p"
		);
		textPanel = new LabeledPanel( textLayout );
		textPanel.add( infoPane, cb.xy( 1, 1 ));

		FormLayout    optionsPanelLayout = new FormLayout(
			"p, 3dlu, min, 1dlu, p",
			"p, 3dlu, p"
		);
		optionsPanelLayout.setRowGroups( new int[][] { { 1, 3 } });
		optionsPanel = new LabeledPanel( optionsPanelLayout );

		optionsPanel.add( titleLabel,      cb.xy( 1, 1 ));
		optionsPanel.add( leftIconLabel,   cb.xy( 3, 1 ));
		optionsPanel.add( fromCombo,       cb.xy( 5, 1 ));
		optionsPanel.add( descLabel,       cb.xy( 1, 3 ));
		optionsPanel.add( rightIconLabel,  cb.xy( 3, 3 ));
		optionsPanel.add( toCombo,         cb.xy( 5, 3 ));

		FormLayout    modeGroupLayout = new FormLayout(
			"10dlu, p:grow",
			"p, 3dlu, p, 10dlu, p"
		);
		modeGroupLayout.setRowGroups( new int[][] { { 1, 3 } });

		modeGroup = new LabeledPanel( modeGroupLayout );
		modeGroup.add( modeButtons[ 0 ], cb.xyw( 1, 1, 2 ));
		modeGroup.add( modeButtons[ 1 ], cb.xyw( 1, 3, 2 ));
		modeGroup.add( optionsPanel, cb.xy( 2, 5 ));

		FormLayout panelLayout = new FormLayout(
			"p:grow",
			"p, p"
		);

		contentPanel.setLayout( panelLayout );
		contentPanel.add( descriptionPane,      cb.xy( 1, 1 ));
		contentPanel.add( modeGroup,     cb.xy( 1, 2 ));

		// Appends rows 3 to 5 (gap, info text, trailing gap) and puts the text panel in row 4. The
		// options stay disabled.
		if( LicenseManager.basicEdition ) {
			panelLayout.appendRow( new RowSpec( "15dlu" ));
			panelLayout.appendRow( new RowSpec( "p" ));
			panelLayout.appendRow( new RowSpec( "3dlu" ));
			contentPanel.add( textPanel, cb.xy( 1, 4 ));
			optionsPanel.setEnabled( false );
			titleLabel.setEnabled( false );
			leftIconLabel.setEnabled( false );
			fromCombo.setEnabled( false );
			descLabel.setEnabled( false );
			rightIconLabel.setEnabled( false );
			toCombo.setEnabled( false );
		}
	}

	private void updateEnabled() {
		// Acts only under limitedFeatures. Otherwise enabling is left as it is, including the
		// disabling done in buildComponents.
		if( LicenseManager.limitedFeatures ) {
			boolean active = modeButtons[1].isSelected();
			titleLabel.setEnabled( active );
			fromCombo.setEnabled( active );
			descLabel.setEnabled( active );
			toCombo.setEnabled( active );
			leftIconLabel.setEnabled( active );
			rightIconLabel.setEnabled( active );
		}
	}

	public final void saveSettings( SurfSettings surfSettings) {
		surfSettings.online                   = modeButtons[ 1 ].isSelected();
		surfSettings.htmlReloadTime  = ((RefreshInterval)fromCombo.getSelectedItem()).getValue();
		surfSettings.gifReloadTime = ((RefreshInterval)toCombo.  getSelectedItem()).getValue();
	}

	public final void loadSettings( final SurfSettings surfSettings) {
		modeButtons[ surfSettings.online ? 1 : 0 ].setSelected( true );
		fromCombo.setSelectedIndex( ((PageListModel)fromCombo.getModel()).indexOf( new RefreshInterval( surfSettings.htmlReloadTime, 0 )));
		toCombo.  setSelectedIndex( ((PageListModel)toCombo.getModel()).indexOf( new RefreshInterval( surfSettings.gifReloadTime, 0 )));
		updateEnabled();

	}

	/**
	 * s1 holds values just written from the UI. They are compared against currentSet's was/saved
	 * fields, not its current fields, and the result is stored in changed.
	 */
	public final boolean isChanged( SurfSettings s1 ) {
	    SurfSettings  surfSettings = ((SurfSetPanel)owner.options).currentSet;
		return( changed =
			surfSettings.savedOnline      != s1.online        ||
			surfSettings.savedHtmlReloadTime  != s1.htmlReloadTime   ||
			surfSettings.savedGifReloadTime != s1.gifReloadTime
		);
	}

	public final void updateTexts() {
		super.setFieldText( descriptionPane,          519 );
		modeGroup.setTitleKeys(      520, 520 );
		super.setTextAndTip( modeButtons[ 0 ],     518, 517 );
		super.setTextAndTip( modeButtons[ 1 ],     516, 515 );
		optionsPanel.setTitleKeys(   514, 514 );
		super.setLabelText( titleLabel,      513 );
		super.setLabelText( descLabel,       512 );
		textPanel.setTitleKeys(      356, 356 );
		super.setFieldText( infoPane,       355 );
	}


	public final int getTertiaryId() {
		return 520;
	}

	public final int getSecondaryId() {
		return 520;
	}

	public final String getPageKey() {
		return "surfMode";
	}

}
