/*
 * Builds and shows the mirror window in its constructor: URL, surf set and level inputs on top,
 * the index page options below them, a log pane in the middle and four buttons at the bottom.
 * Start copies the index page options into the shared settings, swaps the start and stop buttons,
 * clears the closed flag and starts a PageMirror that is given this frame. Stop sets the closed
 * flag, which isClosed reports, and swaps the buttons back. appendLog adds coloured lines at
 * insertOffset, and clear removes the text up to that offset.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.CellConstraints;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Mirror window with URL, surf set and level inputs, index page options, a coloured log and buttons.
 * The start button hands the inputs to a PageMirror; the other buttons stop it, clear the log or open
 * the mirror help page.
 */
public class MirrorFrame extends JFrame implements ActionListener {
    /**
     * Read in the constructor for the checkbox and radio button defaults, and written each time
     * start is pressed.
     */
    public BrowserSettings settings = AppState.settings;
    
    public JComboBox levelCombo;
    public JTextField urlField;
    public JComboBox surfSetCombo;
    public JButton startButton;
    public JButton stopButton;
    
    public Document logDocument;
    public JTextPane logPane;
    public MutableAttributeSet logStyle;
    /**
     * The colour level that logStyle currently carries, so appendLog resets the foreground only
     * when the level changes.
     */
    public int currentLevel;
    /**
     * The document offset where the next log line is inserted, grown by each line's length; clear
     * removes the text from 0 up to this offset.
     */
    public int insertOffset;
    
    public JCheckBox indexPageCheck;
    public JRadioButton[] indexNameButtons;
    
    public JButton helpButton;
    public JButton clearButton;
    
    /**
     * Set by stop and cleared when a run starts; isClosed reports it.
     */
    public boolean closed = false;
    
    public MirrorFrame() {
        super(HtmlPages.getStringDefault(579));
        
        addWindowListener(new CloseListener(this));
        setIconImage(ImageResources.appImage);
       
        JLabel urlLabel = new JLabel(HtmlPages.getStringDefault(577) + ": ");
        urlLabel.setToolTipText(HtmlPages.getStringDefault(576));
        urlField = new JTextField(30);
        urlField.setText("http://");
        
        JLabel surfSetLabel = new JLabel(HtmlPages.getStringDefault(573) + ": ");
        surfSetCombo = new JComboBox(AppState.surfSets);
        
        JLabel levelLabel = new JLabel(HtmlPages.getStringDefault(575) + ": ");
        levelLabel.setToolTipText(HtmlPages.getStringDefault(574));
        
        levelCombo = new JComboBox(new ChoiceModel(
            new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, 5));
        levelCombo.setEditable(false);
        // Setting the row count to the model size lets the dropdown show every level without a
        // scroll bar.
        levelCombo.setMaximumRowCount(levelCombo.getModel().getSize());
        
        indexPageCheck = new JCheckBox(HtmlPages.getStringDefault(572), 
            null, settings.writeIndexPage);
        indexPageCheck.addActionListener(this);
        
        indexNameButtons = new JRadioButton[2];
        indexNameButtons[0] = new JRadioButton(HtmlPages.getStringDefault(571));
        indexNameButtons[1] = new JRadioButton(HtmlPages.getStringDefault(570));
        // indexNaming indexes the array directly, so it must be 0 or 1; any other value throws
        // here.
        indexNameButtons[settings.indexNaming].setSelected(true);
        
        // The button group makes the two index name buttons mutually exclusive.
        ButtonGroup buttonGroup;
        (buttonGroup = new ButtonGroup()).add(indexNameButtons[0]);
        buttonGroup.add(indexNameButtons[1]);
        
        // Help and clear get tooltips; start and stop do not. Stop stays disabled until a run
        // starts.
        helpButton = createButton(530, 529);
        clearButton = createButton(563, 562);
        startButton = createSimpleButton(561);
        stopButton = createSimpleButton(559);
        stopButton.setEnabled(false);
        
        logPane = new NoWrapTextPane(this);
        logStyle = new SimpleAttributeSet();
        StyleConstants.setFontSize(logStyle, 12);
        StyleConstants.setForeground(logStyle, Color.black);
        
        currentLevel = 0;
        insertOffset = 0;
        logDocument = logPane.getDocument();
        
        // Five startup messages in black, green, blue, red and black, with each colour change
        // going through appendLog's level switch.
        logMessage(569, 2);
        logMessage(568, 0);
        logMessage(567, 1);
        logMessage(566, 3);
        logMessage(565, 2);
        appendLog(new StringBuffer("                                                                                                                                                                                                                                  "), 2);
        logPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        
        JScrollPane scrollPane = new JScrollPane(logPane);
        
        // Pressing Enter in the window triggers the start button.
        getRootPane().setDefaultButton(startButton);
     
        FormLayout layout;
        CellConstraints cellConstraints = new CellConstraints();
        
        Container rootPanel;
        
        // Labels sit right-aligned in column 1 and inputs in column 3; the URL field also spans
        // the growing column 4, so only it widens with the window.
        layout = new FormLayout("r:p, 3dlu, p, p:grow", "3dlu," + 
            "p, 3dlu,p, 3dlu,p, 10dlu");
        Container topPanel = new JPanel(layout);
        topPanel.add(urlLabel, cellConstraints.xy(1, 2));
        topPanel.add(urlField, cellConstraints.xyw(3, 2, 2));
        topPanel.add(surfSetLabel, cellConstraints.xy(1, 4));
        topPanel.add(surfSetCombo, cellConstraints.xy(3, 4));
        topPanel.add(levelLabel, cellConstraints.xy(1, 6));
        topPanel.add(levelCombo, cellConstraints.xy(3, 6));
        
        layout = new FormLayout("10dlu, 10dlu, p:grow, 10dlu", "p," + 
            "p,3dlu,p,3dlu,p, 10dlu");
        Container optionsPanel = new JPanel(layout);
        // The radio buttons start one column further right than the checkbox, which indents them
        // under it.
        optionsPanel.add(topPanel, cellConstraints.xyw(2, 1, 2));
        optionsPanel.add(indexPageCheck, cellConstraints.xyw(2, 2, 3));
        optionsPanel.add(indexNameButtons[0], cellConstraints.xyw(3, 4, 2));
        optionsPanel.add(indexNameButtons[1], cellConstraints.xyw(3, 6, 2));
        
        layout = new FormLayout("10dlu, p, max(p;10dlu):grow," + 
            " p, max(p;10dlu):grow, p, 10dlu, p, 10dlu", "3dlu,p,3dlu");
        
        // Grouping columns 2, 4, 6 and 8 gives all four buttons the same width.
        layout.setColumnGroups(new int[][]{
            {2,4,6,8}
        });
        
        Container buttonPanel = new GripPanel(layout);
        buttonPanel.add(helpButton, cellConstraints.xy(2, 2));
        buttonPanel.add(clearButton, cellConstraints.xy(4, 2));
        buttonPanel.add(startButton, cellConstraints.xy(6, 2));
        buttonPanel.add(stopButton, cellConstraints.xy(8, 2));
        
        rootPanel = getContentPane();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(optionsPanel, BorderLayout.NORTH);
        rootPanel.add(scrollPane, BorderLayout.CENTER);
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // The white viewport makes the empty area below the log text match the text background.
        scrollPane.getViewport().setBackground(Color.WHITE);
        
        // The index name buttons are enabled only while the checkbox is ticked.
        updateIndexNameButtons();
        // The constructor packs and shows the frame itself, so creating one opens the window.
        pack();
        setVisible(true);
    }
    
    private final JButton createButton(int titleKey, int tooltipKey) {
        JButton result = new JButton(HtmlPages.getStringDefault(titleKey));
        result.setToolTipText(HtmlPages.getStringDefault(tooltipKey));
        result.addActionListener(this);
        
        return result;
    }
    
    private final JButton createSimpleButton(int titleKey) {
        JButton result = new JButton(HtmlPages.getStringDefault(titleKey));
        result.addActionListener(this);
        
        return result;
    }
    
    /**
     * Appends one line in the colour for colorLevel: 0 green, 1 blue, 2 black, anything else
     * red. The style changes only when the level differs from the previous call. A newline is
     * appended to the caller's buffer. A null buffer does nothing, and insert errors are dropped.
     */
    public final void appendLog(StringBuffer textBuffer, int colorLevel) {
        // A null buffer adds nothing and leaves the offset and colour level unchanged.
        if (textBuffer != null) {
            int length;
            
            if (currentLevel != colorLevel) {
                currentLevel = colorLevel;
                
                switch(currentLevel) {
                    case 0 :
                        StyleConstants.setForeground(logStyle, WebAssistantFrame.greenColor);
                        break;
                    case 1 :
                        StyleConstants.setForeground(logStyle, WebAssistantFrame.blueColor);
                        break;
                    case 2 :
                        StyleConstants.setForeground(logStyle, Color.black);
                        break;
                    default :
                        StyleConstants.setForeground(logStyle, WebAssistantFrame.redColor);
                        break;
                }
            }
            
            try {
                // The newline goes into the caller's buffer before its length is taken, so the
                // offset moves past it: "Done" inserts 5 characters and advances insertOffset by
                // 5.
                textBuffer.append('\n');
                length = textBuffer.length();
                
                logDocument.insertString(insertOffset, textBuffer.toString(), logStyle);
                insertOffset += length;
                
                // Moving the caret to the end scrolls the pane to the newest line.
                logPane.setCaretPosition(insertOffset);
            } catch (Exception cantInsert) {
                // ignore
            }
        }
    }
    
    private final void logMessage(int labelKey, int colorLevel) {
        appendLog(new StringBuffer(HtmlPages.getStringDefault(labelKey)), colorLevel);
    }
    
    private final void updateIndexNameButtons() {
        // The radio buttons follow the checkbox: ticked enables both, unticked disables both.
        final boolean enable = indexPageCheck.isSelected();
        indexNameButtons[0].setEnabled(enable);
        indexNameButtons[1].setEnabled(enable);
    }
    
    public final boolean isClosed() {
        return this.closed;
    }
    
    public final void stop() {
        closed = true;
        setControlEnabled(startButton, true);
        setControlEnabled(stopButton, false);
    }
    
    private final void setControlEnabled(JComponent control, boolean enable) {
        // Focus moves on before disabling, so keyboard focus does not stay on a control that can
        // no longer be used, such as the stop button after it is pressed.
        if (!enable && control.isFocusable()) {
            control.transferFocus();
        }
        
        control.setEnabled(enable);
    }
 
    public final void actionPerformed(ActionEvent actionEvent) {
        Object sender = actionEvent.getSource();
        
        if (this.indexPageCheck == sender) {
            updateIndexNameButtons();
            
        } else if (this.startButton == sender) {
            // The buttons are swapped before the run starts, so start cannot be pressed again
            // while a run is active.
            setControlEnabled(startButton, false);
            setControlEnabled(stopButton, true);

            // Copies the index page options into settings before the run starts.
            settings.writeIndexPage = this.indexPageCheck.isSelected();
            // The first radio button maps to 0 and the second to 1, the same indexing the
            // constructor uses to select one.
            settings.indexNaming = this.indexNameButtons[0].isSelected() ? 0 : 1;
            
            PageMirror mirror;
            
            int recursionLevel = ((ChoiceModel) this.levelCombo.getModel()).getSelectedValue();
            SurfSettings surfSet = (SurfSettings) this.surfSetCombo.getSelectedItem();
            
            // Cleared before the mirror is created, so isClosed reports false for the new run even
            // after an earlier stop.
            this.closed = false;
            
            // If PageMirror cannot be created or started, the error is logged and the buttons are
            // swapped back, as no run is active.
            try {
                // The URL text goes over exactly as typed, along with the chosen level, the surf
                // set and this frame.
                mirror = new PageMirror(this.urlField.getText(), 
                    recursionLevel, surfSet, this);
                
                mirror.start();
            } catch (Exception thrown) {
                // Level 3 falls to the default case of appendLog, so the exception text shows in
                // red.
                appendLog(new StringBuffer(thrown.toString()), 3);
                stop();
                return;
            }
            
        } else if (this.stopButton == sender) {
            stop();
        } else if (this.clearButton == sender) {
            try {
                // The removal length is insertOffset, the total appendLog has inserted; resetting
                // it makes the next line start at offset 0.
                logDocument.remove(0, insertOffset);
                insertOffset = 0;
            } catch (BadLocationException cantRemove) {
                // ignore
            }
        } else if (this.helpButton == sender) {
            // The help page task is queued with invokeLater, so it runs on the event thread after
            // this click has been handled.
            SwingUtilities.invokeLater(new OpenMirrorHelpTask(this));
        }
    }
}
