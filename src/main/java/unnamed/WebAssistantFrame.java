/*
 * Builds and runs the main window of a web-assistant tool: a control bar for surf mode, reload
 * intervals, surf sets and options, up to three traffic-log areas, and a status bar that shows
 * help for whatever control is under the mouse or has focus. The expected order is construction,
 * then initComponents to create every control, then rebuildLayout to place them. Controls, tray
 * and dialog callbacks change the current surf set or settings and call back into updateControls,
 * updateContent or rebuildLayout to refresh the view. Much of the behaviour is gated by static
 * LicenseManager flags and PlatformFlags. Surf sets, settings and the SSL server thread are shared
 * through AppState.
 */
package unnamed;


import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.CellConstraints;
import de.mm3.webassistant.MacOSXDock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.net.ssl.SSLSocketFactory;

/**
 * The frame is the action, mouse and focus listener for most of its own controls, so one handler
 * per event type dispatches on the event source.
 */
public class WebAssistantFrame extends JFrame implements ActionListener, MouseListener, FocusListener
{
	/**
	 * Taken from AppState in the constructor; exit writes it back after storing the window
	 * position in it.
	 */
	public BrowserSettings settings;
	/**
	 * The surf set the controls show. setProfile replaces it together with AppState.currentSurfSet
	 * and profileOptions, so the three stay in step.
	 */
	public SurfSettings profile;
	/**
	 * Always the filterSettings of profile; the two filter toggles read and write it directly.
	 */
	public FilterSettings profileOptions;
	public TaskQueue taskQueue;
	public TrayIconMenu trayMenu;

	// each entry: interval in milliseconds and the message id of its label
	public static final RefreshInterval refreshIntervals[] =
	{
		new RefreshInterval(0L, 613),
		null,
		new RefreshInterval(60000L, 611),
		new RefreshInterval(300000L, 610),
		new RefreshInterval(600000L, 609),
		new RefreshInterval(1800000L, 608),
		new RefreshInterval(3600000L, 607),
		new RefreshInterval(21600000L, 606),
		new RefreshInterval(43200000L, 605),
		new RefreshInterval(86400000L, 604),
		new RefreshInterval(604800000L, 603),
		new RefreshInterval(2419200000L, 602),
		null,
		new RefreshInterval(290304000000L, 600)	
	};
	
	/**
	 * Foreground colours of the three log areas: green for outgoing, blue for incoming and red for
	 * protocol text.
	 */
	public static final Color blueColor = new Color(90, 115, 148);
	public static final Color greenColor = new Color(31, 181, 59);
	public static final Color redColor = new Color(203, 3, 86);
	
	/**
	 * A TrafficMeterPanel when LicenseManager.limitedFeatures is set and a plain empty JPanel
	 * otherwise, so code that needs the meter checks its type first.
	 */
	public JComponent meterPanel;
	/**
	 * Assigned only in rebuildLayout. updateContent adds the centre panel to it, so rebuildLayout
	 * must have run before any log toggle is used.
	 */
	public Container contentArea;
	
	/**
	 * Created and disposed by updateServerFrame; it stays null while settings.showServerFrame is
	 * off.
	 */
	public JFrame serverFrame = null;
	public JTextArea serverTextArea;
	public Action surfModeAction;
	public JToggleButton surfModeButton;
	public JLabel htmlReloadLabel;
	public JLabel gifReloadLabel;
	public Action htmlReloadAction;
	public Action gifReloadAction;
	public JComboBox htmlReloadCombo;
	public JComboBox gifReloadCombo;
	public Action optionsAction;
	public JButton optionsButton;
	public Action surfSetAction;
	public JButton surfSetButton;
	public JComboBox surfSetCombo;
	public JButton frettButton;
	public Action mirrorAction;
	public JButton mirrorButton;
	public JToggleButton urlFilterToggle;
	public JToggleButton sessionFilterToggle;
	public JButton reportButton;
	public JToggleButton outgoingToggle; 
	public JToggleButton incomingToggle; 
	public JToggleButton protocolToggle; 
	public JTextArea outgoingArea;
	public JTextArea incomingArea;
	public JTextArea protocolArea;
	public JScrollPane outgoingScroll;
	public JScrollPane incomingScroll;
	public JScrollPane protocolScroll;
	/**
	 * These counters count append calls since the last clear, not text lines; a single append may
	 * hold many lines.
	 */
	public int outgoingLineCount = 0;
	public int incomingLineCount = 0;
	public int protocolLineCount = 0;
	public JPanel centerPanel;
	public JLabel statusLabel;
	/**
	 * The anchor of the help page for the control last described by updateHelpText; it is empty
	 * when the source matched no control.
	 */
	public String helpAnchor = "";
	public JTextPane helpPane;
	public JPanel bottomPanel;
	/**
	 * Non-null only while the options dialog is open; closeOptions sets it back to null.
	 */
	public OptionsDialog optionsDialog;

	public WebAssistantFrame()
	{
		// The prefix "MM3-WebAssistant " is used only when both the Mac flag and limitedFeatures
		// are set. The licensed name is appended to the prefix as is.
		super(new StringBuffer(29)
			.append(((PlatformFlags.isMac && LicenseManager.limitedFeatures) ? "MM3-WebAssistant " : "WebAssistant "))
			.append(LicenseManager.licensedName)
			.toString());

		// The frame holds its own references to the shared AppState objects, so a later change of
		// AppState.currentSurfSet reaches it only through setProfile.
		this.settings = AppState.settings;
		this.taskQueue = AppState.taskQueue;
		this.profile = AppState.currentSurfSet;
		this.profileOptions = this.profile.filterSettings;

		addWindowListener(new MainWindowListener(this));
	
		try
		{
			// F1 and Shift+Meta+Minus open the help
			JComponent contentPane = (JComponent) getContentPane();
	        // Both key strokes are bound at window level, so they work whichever child has focus,
	        // and they map to the single "help" action key.
	        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
	            	.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
	        contentPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
	            	.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.SHIFT_MASK | KeyEvent.META_MASK), "help");
	
	        contentPane.getActionMap().put("help", new HelpAction(this));
		}
		catch (Throwable t) {}
			
	}

	/**
	 * Closes both servers and the window first, then stores every surf set, the selected set, the
	 * window position and the settings, removes the tray icon and ends the VM. Because System.exit
	 * ends the method, nothing placed after it would run.
	 */
	public final void exit()
	{
		ServerThread.closeServer();
					
		SslServerThread serverThread = AppState.serverThread;
		
		if (serverThread != null) serverThread.closeSocket();
		
		this.dispose();

		// the bar changes the surf sets, the log toggles and the window position: all are kept
		SurfSetFile setStore = new SurfSetFile();
		for (int i = 0; i < AppState.surfSets.getSize(); i++)
			setStore.saveSurfSet((SurfSettings) AppState.surfSets.getElementAt(i));

		SelectedSurfSetFile store = new SelectedSurfSetFile();
		store.saveSelected(AppState.currentSurfSet);

		// The position is read after dispose; it is the last location the frame had on screen.
		this.settings.windowX = this.getX();
		this.settings.windowY = this.getY();
		new SettingsWriter().write(this.settings);

		if (this.trayMenu != null)
			this.trayMenu.removeTrayIcon();
		
		System.exit(130);
	}

	/**
	 * Every branch is inside the limitedFeatures check, so without that flag all button and toggle
	 * events are ignored here. The filter buttons and the reset button are handled only when
	 * restrictedFeatures is also set.
	 */
	public final void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		
		if (LicenseManager.limitedFeatures)
		{
			if (this.outgoingToggle == source)
			{
				// A log toggle stores the new state in the settings, rebuilds the centre area for
				// the new combination and packs the frame so its size fits the areas now shown.
				settings.showOutgoing = this.outgoingToggle.isSelected();
				updateContent();
				pack();
				return;
			}
			else if (this.incomingToggle == source)
			{
				settings.showIncoming = this.incomingToggle.isSelected();
				updateContent();
				pack();
				return;
			}
			else if (this.protocolToggle == source)
			{
				settings.showProtocol = this.protocolToggle.isSelected();
				updateContent();
				pack();
				return;
			}
			else if (this.reportButton == source)
			{
				// The report button clears all three log areas and, if it is open, the server
				// frame's text area. It then zeroes the append counters and
				// HttpSessionBase.pendingRequests.
				this.outgoingArea.setText("");
				this.incomingArea.setText("");
				this.protocolArea.setText("");
				
				if (this.serverTextArea != null)
					this.serverTextArea.setText("");
				
				this.outgoingLineCount = 0;
				this.incomingLineCount = 0;
				this.protocolLineCount = 0;

				HttpSessionBase.pendingRequests = 0;

				return;	
			}
			
			if (LicenseManager.restrictedFeatures)
			{
		        if (this.frettButton == source)
				{
					// The tick is reset only when the meter really is a TrafficMeterPanel, since
					// meterPanel may be a plain JPanel.
					if (this.meterPanel instanceof TrafficMeterPanel)
					{
						((TrafficMeterPanel) this.meterPanel).resetTick();					
					}
					// Clears the task queue and the HTTP session statistics as well as the meter
					// tick.
					taskQueue.clear();
					HttpSessionBase.resetStats();
					
					return;
				}
				else if (this.urlFilterToggle == source)
				{
					// The filter toggles write straight into the current surf set's filter
					// settings; nothing is refreshed or saved here.
					this.profileOptions.urlFilterEnabled = this.urlFilterToggle.isSelected();
					return;
				}
				else if (this.sessionFilterToggle == source)
				{
					this.profileOptions.sessionEnabled = this.sessionFilterToggle.isSelected();
				}
			}	
		}
	}

	/**
	 * Appends only when the traffic log and the protocol view are both on, so text that arrives
	 * while hidden is dropped and is not kept for later.
	 */
	public final void appendProtocol(String message)
	{
		if (LicenseManager.limitedFeatures)
		{
			if ((this.settings.showTrafficLog == false) ||
				(this.settings.showProtocol == false))
			{
				return;
			}
			
			// the log is cleared after 1000 appends
			if (this.protocolLineCount > 1000)
			{
				this.protocolArea.setText("");
				this.protocolLineCount = 0;
			}
			
			this.protocolArea.append(message);
			this.protocolLineCount++;
			
			// The caret move is queued on the Swing event thread so it runs after the append has
			// been handled.
			SwingUtilities.invokeLater(new CaretToEndOfProtocolTask(this));			
		}
	}

	/**
	 * Works like appendProtocol for the incoming area. With the count check before the append, the
	 * area holds at most 1001 appends: after 1001 calls the count is 1001, which is over 1000, so
	 * the 1002nd call clears the text first and leaves the count at 1.
	 */
	public final void appendIncoming(StringBuffer buffer)
	{
		if (LicenseManager.limitedFeatures)
		{
			if ((this.settings.showTrafficLog == false) ||
				(this.settings.showIncoming == false))
			{
				return;
			}
			
			if (this.incomingLineCount > 1000)
			{
				this.incomingArea.setText("");
				this.incomingLineCount = 0;
			}
			
			this.incomingArea.append(buffer.toString());
			this.incomingLineCount++;
			
			SwingUtilities.invokeLater(new CaretToEndOfIncomingTask(this));			
		}
	}

	/**
	 * Looks up the icon by its image id and hands it to the Icon version.
	 */
	private final JToggleButton createToggle(int imageId, boolean selected)
	{
		return createToggle(ImageResources.getIcon(imageId), selected);
	
	}

	/**
	 * Mac gets plain Swing toggles and other platforms a FallbackToggle. Either way the frame
	 * listens for actions, hover and focus, so clicks reach actionPerformed and hovering or
	 * focusing updates the help text.
	 */
	private final JToggleButton createToggle(Icon icon, boolean selected)
	{
		JToggleButton toggle = (PlatformFlags.isMac)
			? new JToggleButton(icon, selected)
			: new FallbackToggle(icon, selected);
		
		toggle.addActionListener(this);
		toggle.addMouseListener(this);
		toggle.addFocusListener(this);
		toggle.setOpaque(false);
		toggle.setBorderPainted(true);
		
		return toggle;
	
	}

	/**
	 * Same wiring as createToggle, with rollover turned on instead of the opacity and border
	 * settings.
	 */
	private final JButton createButton(Icon icon)
	{
		JButton button = (PlatformFlags.isMac)
			? new JButton(icon)
			: new FallbackButton(icon);

		button.addActionListener(this);
		button.addMouseListener(this);
		button.addFocusListener(this);
		button.setRolloverEnabled(true);
		
		return button;
	}

	/**
	 * Builds the button from an Action, so its enabled state follows the action. openOptions and
	 * openSurfSets use this to block a second open.
	 */
	private final JButton createButton(Action action)
	{
		JButton button = (PlatformFlags.isMac)
			? new JButton(action)
			: new FallbackButton(action);

		button.addActionListener(this);
		button.addMouseListener(this);
		button.addFocusListener(this);
		button.setRolloverEnabled(true);
		
		return button;
	}

	private final JButton createButton(int imageId)
	{
		return createButton(ImageResources.getIcon(imageId));
	}

	/**
	 * Creates every control and registers listeners, but adds nothing to the content pane;
	 * rebuildLayout places the controls afterwards. It must run before updateControls,
	 * rebuildLayout or any append method, since those use the fields created here.
	 */
	public final void initComponents()
	{
		this.setLocation(this.settings.windowX, this.settings.windowY);
		
		this.setIconImage(ImageResources.appImage);
		
		{
		// The surf-mode control is a check box driven by an Action, with its own icons for the off
		// and on states. It gets mouse and focus listeners but no action listener from this frame,
		// so its clicks go only to the action.
		this.surfModeAction = new ToggleOnlineAction(this);
		
		JCheckBox checkBox = (PlatformFlags.isMac) ? new JCheckBox(this.surfModeAction) : new FallbackCheckBox(this.surfModeAction);
		this.surfModeButton = checkBox; 
		checkBox.setIcon(ImageResources.getIcon(29));
		checkBox.setSelectedIcon(ImageResources.getIcon(30));
		checkBox.addMouseListener(this);
		checkBox.addFocusListener(this);
		}

		this.htmlReloadLabel = new JLabel(ImageResources.getIcon(16));
		this.htmlReloadLabel.addMouseListener(this);
	
		this.gifReloadLabel = new JLabel(ImageResources.getIcon(31));
		this.gifReloadLabel.addMouseListener(this);

		this.htmlReloadAction = new SelectHtmlReloadAction(this);
		this.gifReloadAction = new SelectGifReloadAction(this);

		{
		// Both reload combos share the refreshIntervals table, each through its own model, and
		// show every entry without a scroll bar. Selection changes go to the matching
		// Select…ReloadAction. Hover is tracked on the combo's first child component so that
		// moving over it updates the help text too.
		JComboBox comboBox = new JComboBox(new ArrayComboBoxModel(0, refreshIntervals));
		this.htmlReloadCombo = comboBox;
		comboBox.setRenderer(new TooltipCellRenderer(comboBox.getRenderer(), false));
		comboBox.setMaximumRowCount(refreshIntervals.length);
		comboBox.addActionListener(this.htmlReloadAction);
		comboBox.getComponent(0).addMouseListener(new ComboBoxHoverListener(this, comboBox));
		comboBox.addFocusListener(this);
		}

		{
		JComboBox comboBox = new JComboBox(new ArrayComboBoxModel(0, refreshIntervals));
		this.gifReloadCombo = comboBox;
		comboBox.setRenderer(new TooltipCellRenderer(comboBox.getRenderer(), false));
		comboBox.setMaximumRowCount(refreshIntervals.length);
		comboBox.addActionListener(this.gifReloadAction);
		comboBox.getComponent(0).addMouseListener(new ComboBoxHoverListener(this, comboBox));
		comboBox.addFocusListener(this);
		}
		
		this.optionsAction = new OpenOptionsAction(this);
		this.optionsButton = createButton(this.optionsAction);
        this.optionsButton.setIcon(ImageResources.getIcon(44));		
	
		this.surfSetAction = new OpenSurfSetsAction(this);
		this.surfSetButton = createButton(this.surfSetAction);
        this.surfSetButton.setIcon(ImageResources.getIcon(32));		
	
		{
		// The surf-set combo uses AppState.surfSets directly as its model, so it shares the list
		// and selection that the surf-set editor and tray menu use. Up to 20 rows show before
		// scrolling.
		JComboBox comboBox = new JComboBox(AppState.surfSets);
		this.surfSetCombo = comboBox;
		
		comboBox.addActionListener(new ProfileSelectionListener(this));
		comboBox.setMaximumRowCount(20);
		comboBox.getComponent(0).addMouseListener(new ComboBoxHoverListener(this, comboBox));
		comboBox.addFocusListener(this);
		}
		
		// The button's icon is a CountIcon built on the task queue; updateControls repaints this
		// button so the icon is drawn again.
		this.frettButton = createButton(new CountIcon(this.taskQueue));
		
		{
		this.mirrorAction = new NewWindowAction(this);
		this.mirrorButton = createButton(this.mirrorAction);
        this.mirrorButton.setIcon(ImageResources.getIcon(33));
		}
		
		// The filter toggles start from the current surf set's filter flags, and the log toggles
		// below start from the global settings.
		this.urlFilterToggle = createToggle(ImageResources.getIcon(42), this.profileOptions.urlFilterEnabled);
		this.sessionFilterToggle = createToggle(ImageResources.getIcon(43), this.profileOptions.sessionEnabled);

		this.reportButton = createButton(37);

		this.outgoingToggle = createToggle(34, this.settings.showOutgoing);
		// Each log area is paired with its own scroll pane with no border; updateContent places
		// these scroll panes, not the areas themselves.
		this.outgoingArea = new JTextArea(5, 2);
		this.outgoingArea.setForeground(greenColor);
		this.outgoingArea.setAutoscrolls(true);
		this.outgoingArea.setBorder(BorderFactory.createEmptyBorder());
		this.outgoingArea.addMouseListener(this);
		
		this.outgoingScroll = new JScrollPane(this.outgoingArea); 
		this.outgoingScroll.setBorder(BorderFactory.createEmptyBorder());

		this.incomingToggle = createToggle(35, this.settings.showIncoming);
		this.incomingArea = new JTextArea(5, 2);
		this.incomingArea.setForeground(blueColor);
		this.incomingArea.setAutoscrolls(true);
		this.incomingArea.setBorder(BorderFactory.createEmptyBorder());
		this.incomingArea.addMouseListener(this);
		
		this.incomingScroll = new JScrollPane(this.incomingArea); 
		this.incomingScroll.setBorder(BorderFactory.createEmptyBorder());

		this.protocolToggle = createToggle(36, this.settings.showProtocol);
		this.protocolArea = new JTextArea(5, 1);
		this.protocolArea.setForeground(redColor);
		this.protocolArea.setAutoscrolls(true);
		this.protocolArea.setBorder(BorderFactory.createEmptyBorder());
		this.protocolArea.addMouseListener(this);
		
		this.protocolScroll = new JScrollPane(this.protocolArea); 
		this.protocolScroll.setBorder(BorderFactory.createEmptyBorder());

		this.statusLabel = new JLabel("MM3-WebAssistant");
		this.statusLabel.setVerticalAlignment(JLabel.BOTTOM);

		this.helpPane = new JTextPane();
	
		this.helpPane.setOpaque(false);
		this.helpPane.setContentType("text/html");
		this.helpPane.setBorder(BorderFactory.createEmptyBorder());
	
		this.helpPane.setEditable(false);
		this.helpPane.addHyperlinkListener(new HyperlinkHandler(this));
		// The help pane shows one "?" link; HyperlinkHandler handles clicks on it and can use
		// helpAnchor to pick the help section.
		this.helpPane.setText("<html>&#160;<a href='jump'>?</a>&#160;");

		JPanel statusBar = new StatusBarPanel(this, new BorderLayout(5, 0));
		this.bottomPanel = statusBar;
	
		statusBar.add(BorderLayout.NORTH, Box.createVerticalStrut(2));
		statusBar.add(BorderLayout.WEST, this.helpPane);
		statusBar.add(BorderLayout.CENTER, this.statusLabel);

		// Without limitedFeatures the meter slot holds an empty panel, so rebuildLayout can add
		// meterPanel in both cases.
		if (LicenseManager.limitedFeatures)
		{
			JComponent meterPanel = new TrafficMeterPanel(this.taskQueue);
			this.meterPanel = meterPanel;
			meterPanel.addMouseListener(this);
		}
		else
		{
			this.meterPanel = new JPanel();
		}
	
		this.centerPanel = new JPanel();

		// Runs after all controls exist, because updateControls sets the state of the mode button,
		// combos and toggles and may start the SSL server.
		this.updateControls();

		if (BrowserSettings.trayAvailable)
        {
			if (this.settings.showTrayIcon)
			{
	        	try
				{
					// Windows gets a tray menu and Mac is attached to the dock; other platforms
					// get neither even when the tray counts as available.
					if (PlatformFlags.isWindows)
					{
						this.trayMenu = new TrayIconMenu();
						this.trayMenu.initTrayIcon(this);
					}
					else
					{
						if (PlatformFlags.isMac)
							MacOSXDock.getInstance()
								.attach(this);
					}
				}
	        	catch (Throwable ooe)
				{
					// Any failure turns tray support off for the whole run and also clears
					// showTrayIcon and startHidden in the settings, which exit later saves.
					BrowserSettings.trayAvailable = false;
					this.settings.showTrayIcon = this.settings.startHidden = false;
					this.trayMenu = null;
				}
			}
        }

		try
		{
			if (PlatformFlags.isMac)
			{
				MacAppHandler appHandler = MacAppHandler.getInstance();
				appHandler.register(this);
			}
			else
			{
				// Off the Mac, one FallbackToggleUi instance is shared by all six toggle-style
				// controls, so they look alike.
				FallbackToggleUi toggleUi = new FallbackToggleUi();
				
				this.urlFilterToggle.setUI(toggleUi);
				this.sessionFilterToggle.setUI(toggleUi);
				this.outgoingToggle.setUI(toggleUi);
				this.incomingToggle.setUI(toggleUi);
				this.protocolToggle.setUI(toggleUi);
				this.surfModeButton.setUI(toggleUi);
			}
		}
		catch (Exception ex) 
		{
		}

		try
		{
			// Tooltips appear after one second and stay for twenty seconds. Since this is the
			// shared manager, the delays apply to every component in the application.
			ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
			toolTipManager.setInitialDelay(1000);
			toolTipManager.setDismissDelay(20000);
		}
		catch (Exception ex) 
		{
		}
	}

	public final void mousePressed(MouseEvent event)
	{
	}

	/**
	 * Empties the content pane and builds it again from the current settings and license flags, so
	 * it can be called again after settings change. Because it starts with updateControls, the
	 * controls show the current surf set before they are placed.
	 */
	public final void rebuildLayout()
	{
		this.updateControls();
		
		CellConstraints builder = new CellConstraints();

		Container contentPane = this.contentArea = this.getContentPane();

		contentPane.removeAll();
		contentPane.setLayout(new BorderLayout());

		// The basic edition shows only three buttons. Columns 1, 3, 5 and 7 are a column group, so
		// the gaps around and between the buttons grow to the same width and centre them.
		if (LicenseManager.basicEdition)
		{
			this.surfModeButton.setSelectedIcon(ImageResources.getIcon(47));
			this.surfModeButton.setIcon(ImageResources.getIcon(48));
		
			FormLayout layout = new FormLayout(
					"max(2dlu;p):grow, p, max(2dlu;p):grow, p, max(2dlu;p):grow, p, max(2dlu;p):grow",
					"p");

			layout.setColumnGroups(new int[][] {{1, 3, 5, 7}});
			
			JComponent surfBar = new JPanel(layout);
			
			surfBar.add(this.surfModeButton, builder.xy(2, 1));
			surfBar.add(this.surfSetButton, builder.xy(4, 1));
			surfBar.add(this.optionsButton, builder.xy(6, 1));
			
			contentPane.add(surfBar, BorderLayout.NORTH);
		}
		
		else
		{
			// The seven base columns are: 1 mode button, 2 gap, 3 reload labels, 4 gap, 5 reload
			// combos, 6 gap, and 7 the surf-set and options buttons. restrictedFeatures adds
			// columns 8 to 11. The two content rows form a row group, so they have equal height.
			String format = (!LicenseManager.restrictedFeatures) ? "p,4dlu, p,2px,p, 3dlu,p" : "p,4dlu, p,2px,p, 3dlu,p, p, p, p, p";
			
			FormLayout layout = new FormLayout(format, "c:p, c:p, 1px");
	
			layout.setRowGroups(new int[][] {{1, 2}});

			JComponent surfBar = new JPanel(layout);
			
			surfBar.add(this.surfModeButton, builder.xywh(1, 1, 1, 2));
			surfBar.add(this.htmlReloadLabel, builder.xy(3, 1));
			surfBar.add(this.gifReloadLabel, builder.xy(3, 2));
			surfBar.add(this.htmlReloadCombo, builder.xy(5, 1));
			surfBar.add(this.gifReloadCombo, builder.xy(5, 2));
			surfBar.add(this.surfSetButton, builder.xy(7, 1));
			surfBar.add(this.optionsButton, builder.xy(7, 2));

			// index of the last used column
			int columnIndex = 7;
			
			if (LicenseManager.restrictedFeatures)
			{
				surfBar.add(this.surfSetCombo, builder.xyw(8, 1, 4));
				surfBar.add(this.frettButton, builder.xy(8, 2));
				surfBar.add(this.mirrorButton, builder.xy(9, 2));
				surfBar.add(this.urlFilterToggle, builder.xy(10, 2));
				surfBar.add(this.sessionFilterToggle, builder.xy(11, 2));

				columnIndex = 11;
			}
			
			// Despite its name this flag is only settings.showTrafficLog; it decides whether the
			// log toggles and the log areas are shown.
			boolean useProxy = this.settings.showTrafficLog;

			if (useProxy)
			{
				this.outgoingToggle.setSelected(this.settings.showOutgoing);
				this.incomingToggle.setSelected(this.settings.showIncoming);
				this.protocolToggle.setSelected(this.settings.showProtocol);
				
				// Adds three columns: a 3dlu gap and two preferred-size columns. Skipping two past
				// the last used column passes the gap. For example, with restrictedFeatures the
				// log toggles go to column 13, the report and protocol buttons to 14, and the
				// meter to 15; without it they go to 9, 10 and 11.
				layout.appendColumn(new ColumnSpec("3dlu"));
				layout.appendColumn(new ColumnSpec("p"));
				layout.appendColumn(new ColumnSpec("p"));
	
				columnIndex += 2;
				surfBar.add(this.outgoingToggle, builder.xy(columnIndex, 1));
				surfBar.add(this.incomingToggle, builder.xy(columnIndex, 2));
				
				columnIndex++;
				surfBar.add(this.reportButton, builder.xy(columnIndex, 1));
				surfBar.add(this.protocolToggle, builder.xy(columnIndex, 2));
			}

			if (this.settings.showStatusPanel)
			{
				columnIndex++;
				layout.appendColumn(new ColumnSpec("p"));
				
				// The meter spans both rows and is centred both ways in its cell.
				surfBar.add(this.meterPanel, builder.xywh(columnIndex, 1, 1, 2, "c, c"));
			}
			
			contentPane.add(surfBar, BorderLayout.NORTH);

			// The centre area is added only when at least one log is enabled. Otherwise it stays
			// out, because removeAll above has already taken the old one away.
			if (useProxy && (this.settings.showOutgoing || this.settings.showIncoming || this.settings.showProtocol))
			{
				this.updateContent();
			}
		}		

		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		// Packing only a visible frame keeps its size from being set before it is shown.
		if (this.isVisible())
			this.pack();
	}

	/**
	 * Picks what the centre shows from the three show flags. A single log is shown as its scroll
	 * pane, two logs as a vertical split, and all three as a split of the outgoing/incoming split
	 * above the protocol pane. With no flag set, the centre panel is emptied but still added.
	 */
	private final void updateContent()
	{
		if (LicenseManager.limitedFeatures)
		{
			JComponent component = null;
		
			if (this.settings.showOutgoing || this.settings.showIncoming || this.settings.showProtocol)
			{
				if (this.settings.showOutgoing && (this.settings.showIncoming == false) && (this.settings.showProtocol == false))
				{
					component = this.outgoingScroll;
				}
	
				else if ((this.settings.showOutgoing == false) && this.settings.showIncoming && (this.settings.showProtocol == false))
				{
					component = this.incomingScroll;
				}
	
				else if ((this.settings.showOutgoing == false) && (this.settings.showIncoming == false) && this.settings.showProtocol)
				{
					component = this.protocolScroll;
				}
	
				else if (this.settings.showOutgoing && this.settings.showIncoming && (this.settings.showProtocol == false))
				{
					JSplitPane outXinSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.outgoingScroll, this.incomingScroll);
	
					outXinSplitPanel.setBorder(BorderFactory.createEmptyBorder());
					outXinSplitPanel.setDividerSize(7);
					outXinSplitPanel.setOneTouchExpandable(true);
	
					component = outXinSplitPanel;
				}
	
				else if (this.settings.showOutgoing && (this.settings.showIncoming == false) && this.settings.showProtocol)
				{
					JSplitPane outXprotoSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.outgoingScroll, this.protocolScroll);
	
					outXprotoSplitPanel.setBorder(BorderFactory.createEmptyBorder());
					outXprotoSplitPanel.setDividerSize(7);
					outXprotoSplitPanel.setOneTouchExpandable(true);
	
					component = outXprotoSplitPanel;		
				}
				
				else if ((this.settings.showOutgoing == false) && this.settings.showIncoming && this.settings.showProtocol)
				{
					JSplitPane inXprotoSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.incomingScroll, this.protocolScroll);
	
					inXprotoSplitPanel.setBorder(BorderFactory.createEmptyBorder());
					inXprotoSplitPanel.setDividerSize(7);
					inXprotoSplitPanel.setOneTouchExpandable(true);
	
					component = inXprotoSplitPanel;				
				}
	
				else if (this.settings.showOutgoing && this.settings.showIncoming && this.settings.showProtocol)
				{
					JSplitPane outXinSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.outgoingScroll, this.incomingScroll);
	
					outXinSplitPanel.setBorder(BorderFactory.createEmptyBorder());
					outXinSplitPanel.setDividerSize(7);
					outXinSplitPanel.setOneTouchExpandable(true);
	
					JSplitPane inXoutXprotoSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, outXinSplitPanel, this.protocolScroll);
	
					inXoutXprotoSplitPanel.setBorder(BorderFactory.createEmptyBorder());
					inXoutXprotoSplitPanel.setDividerSize(7);
					inXoutXprotoSplitPanel.setOneTouchExpandable(true);
	
					component = inXoutXprotoSplitPanel;
				}
			}
			
			// The old split panes are dropped and new ones are built on each call, so divider
			// positions are not kept across changes.
			this.centerPanel.removeAll();
			this.centerPanel.setLayout(new BorderLayout());
	
			if (component != null)
				this.centerPanel.add(component);
	
			this.centerPanel.invalidate();
			this.centerPanel.validate();
			// Needs contentArea, which only rebuildLayout assigns. Adding a component that is
			// already there just moves it, so repeated calls leave a single centre panel.
			this.contentArea.add(this.centerPanel, BorderLayout.CENTER);
		}
	}

	/**
	 * Only changes the combo's selection and repaints it; the frame's profile is changed by
	 * setProfile.
	 */
	public final void selectProfile(SurfSettings profile)
	{
		this.surfSetCombo.setSelectedItem(profile);
		this.surfSetCombo.repaint();
	}

	/**
	 * Updates the frame, AppState.currentSurfSet and profileOptions together, then refreshes the
	 * controls; this may start, restart or stop the SSL server.
	 */
	public final void setProfile(SurfSettings profile)
	{
		AppState.currentSurfSet = this.profile = profile;
		this.profileOptions = this.profile.filterSettings;

		this.updateControls();
	}

	/**
	 * Makes the controls match the current surf set. For example, turning online off disables both
	 * reload labels and combos. With restrictedFeatures it also starts or stops the SSL server to
	 * match the set's settings.
	 */
	public final void updateControls()
	{
		boolean active = this.profile.online;

		this.surfModeButton.setSelected(active);
		
		updateHelpText(this.surfModeButton); 

		if (LicenseManager.limitedFeatures)
		{
			// When going offline, focus leaves a reload combo before the combo is disabled, so it
			// does not stay on a disabled control.
			if ((active == false) && (this.htmlReloadCombo.hasFocus() || this.gifReloadCombo.hasFocus()))
				this.surfModeButton.grabFocus();
		
			this.htmlReloadLabel.setEnabled(active);

			// The combo selection is found by looking up the set's reload time in the model
			// through a probe RefreshInterval that uses label id 0.
			this.htmlReloadCombo.setSelectedIndex(
					((ArrayComboBoxModel) this.htmlReloadCombo.getModel()).indexOf(new RefreshInterval(this.profile.htmlReloadTime, 0)));
			this.htmlReloadCombo.setEnabled(active);
		
		    this.gifReloadLabel.setEnabled(active);

	        this.gifReloadCombo.setSelectedIndex(
					((ArrayComboBoxModel) this.gifReloadCombo.getModel()).indexOf(new RefreshInterval(this.profile.gifReloadTime, 0)));
			this.gifReloadCombo.setEnabled(active);

			if (LicenseManager.restrictedFeatures)
			{
				this.sessionFilterToggle.setSelected(this.profileOptions.sessionEnabled);
				this.urlFilterToggle.setSelected(this.profileOptions.urlFilterEnabled);
			
				this.frettButton.repaint();
				
			    // When the set has the SSL server off, any running server thread is shut down and
			    // released.
			    if (this.profile.sslServerEnabled == false)
			    {
			        if (AppState.serverThread != null)
			        {
			        	AppState.serverThread.shutdown();
			        	AppState.serverThread = null;
			        }
			    }
			    else
			    {
			    	// restart the server when the port has changed
			    	if ((AppState.serverThread != null) && (this.profile.sslServerPort != AppState.serverThread.getLocalPort()))
			    	{
			    		AppState.serverThread.shutdown();
			    		AppState.serverThread = null;			    	
			    	}
	
			    	// Also reached on first use and after a failed start, so a start is tried
			    	// again whenever the server is still missing.
			    	if (AppState.serverThread == null)
						this.startServer();
				}
			}
		}
		
		this.updateTrayMenu();
	}

	/**
	 * Only the pro edition starts anything. The SSL context is created lazily once, and its socket
	 * factory is shared with SslConnection and ProxyTunnelConnection, so outgoing SSL needs this
	 * to have run.
	 */
	private final void startServer()
	{
		if (LicenseManager.proEdition)
		{
			try
			{
				if (SslContextHolder.socketFactory == null)
				{
					new SslContextHolder();
					SSLSocketFactory selectedFactory = SslContextHolder.socketFactory;
					
					SslConnection.sslFactory = selectedFactory;
					ProxyTunnelConnection.sslFactory = selectedFactory;
				}
	
				if (AppState.serverThread == null)
				{
			    	try
					{
						// The server listens on the profile's port; the log message adds that port
						// to a localized text.
						AppState.serverThread = 
							new SslServerThread(SslContextHolder.serverSocketFactory, this.profile.sslServerPort);
		
						AppState.serverThread.start();
			    		
			    		HtmlPages.logMessage(
								new StringBuffer(100)
									.append(HtmlPages.getStringDefault(626))
									.append(this.profile.sslServerPort)
									.toString());
					
			    	}
			    	catch (Exception ex)
			        {
			 	    	// A thread that was created but failed is shut down and dropped, so the
			 	    	// next updateControls starts from no server.
			 	    	if (AppState.serverThread != null)
						{
			    			AppState.serverThread.shutdown();
							AppState.serverThread = null;							
						}

					    String message = (ex.getMessage() != null) ? ex.getMessage() : "";
				                	
			            new AboutDialog(this, 
	                		624, 
	                		new String[] {message, Integer.toString(this.profile.sslServerPort)}, 
	                		false);

			            // After a failure the three HTTPS-related flags of the surf set are turned
			            // off, so later updateControls calls take the disabled branch and do not
			            // try again with the same settings.
			            this.profile.sslServerEnabled = false;
			    		this.profile.httpsTransform = false;
			    		this.profile.proxyHttpsEnabled = false;
			        }
				}
			}
			catch (Exception e)
			{
				// The outer handler covers failures while building the SSL context. It shows the
				// exception message in parentheses, or an empty string when there is none, and
				// turns off the same three flags.
				new AboutDialog(this, 
	                    625, 
	                    new String[] {
	           					(e.getMessage() != null) 
	           						? new StringBuffer(100)
	           							.append('(').append(e.getMessage()).append(')')
	           							.toString()
	           						: ""}, 
	                    false);
	
	            this.profile.sslServerEnabled = false;
	    		this.profile.httpsTransform = false;
	    		this.profile.proxyHttpsEnabled = false;
			}
		}
	}

	/**
	 * Same gating and clear-after-1000 rule as appendIncoming, applied to the outgoing area.
	 */
	public final void appendOutgoing(StringBuffer buffer)
	{
		if (LicenseManager.limitedFeatures)
		{
			if ((this.settings.showTrafficLog == false) ||
				(this.settings.showOutgoing == false))
			{
				return;
			} 
	
			if (this.outgoingLineCount > 1000)
			{
				this.outgoingArea.setText("");
				this.outgoingLineCount = 0;
			}
			
			this.outgoingArea.append(buffer.toString());
			this.outgoingLineCount++;
	
			SwingUtilities.invokeLater(new CaretToEndOfOutgoingTask(this));
		}
	}

	/**
	 * The help task is queued, not run, so it runs on the event thread after the current event.
	 */
	public final void scheduleMenuHelp()
	{
		MainMenuHelpTask task = new MainMenuHelpTask(this);
		
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Opens the server log window the first time showServerFrame is on and disposes it when the
	 * flag is off. Calling it again while the frame is open changes nothing.
	 */
	public final void updateServerFrame()
	{
		if (LicenseManager.limitedFeatures)
		{
			if (this.settings.showServerFrame)
			{
				if (this.serverFrame == null)
				{
					this.serverFrame = new JFrame("Browser Server Protocol");
					
					this.serverFrame.setSize(400, 800);
					this.serverFrame.setLocation(0, 0);
					this.serverFrame.addWindowListener(new WindowCloseHandler(this));
					
					Container contentPane = this.serverFrame.getContentPane();
					
					contentPane.setLayout(new BorderLayout());
					
					this.serverTextArea = new JTextArea(1, 1);			
					
					contentPane.add(BorderLayout.CENTER, new JScrollPane(this.serverTextArea));
					
			        this.serverFrame.setVisible(true);
			        
			        this.serverFrame.setIconImage(ImageResources.appImage);   
				}
			}
			else
			{
				if (this.serverFrame != null)
				{
					this.serverFrame.dispose();
					this.serverFrame = null;
				}
			}
		}
	}

	/**
	 * Disabling optionsAction turns off the options button and lets the tray menu reflect it. An
	 * open dialog is brought to the front and reused instead of creating a second one.
	 */
	public final void openOptions(int type)
	{
		this.optionsAction.setEnabled(false);
		this.updateTrayMenu();

	    if (this.optionsDialog == null)
		{
			this.optionsDialog = new OptionsDialog(this);
		}
		else
		{
			this.optionsDialog.toFront();
		}
		
		this.optionsDialog.showAt(type);
	}

	/**
	 * Expected to be called when the dialog closes. Clearing the field makes the next openOptions
	 * build a new dialog.
	 */
	public final void closeOptions()
	{
		this.optionsAction.setEnabled(true);
	
		this.optionsDialog = null;
	
		this.updateTrayMenu();
	}

	/**
	 * Only changes to the surf set shown in this frame refresh the controls; changes to other sets
	 * are ignored.
	 */
	public final void onProfileChanged(Object source)
	{
		if (this.profile == source)
		{
			this.updateControls();
		}
	}

	private final void updateTrayMenu()
	{
		if (this.trayMenu != null)
			this.trayMenu.updateMenuStates();
	}

	/**
	 * The disabled action acts as the open flag, so a second call while the editor is open only
	 * updates the tray menu.
	 */
	public final void openSurfSets()
	{
	    if (this.surfSetAction.isEnabled())
		{
	    	this.surfSetAction.setEnabled(false);
	    	new SurfSetPanel(this, AppState.surfSets);
		}	

		this.updateTrayMenu();
	}

	public final void closeSurfSets()
	{
		this.surfSetAction.setEnabled(true);
		// The editor moves the selection of the list it shares with the surf-set combo, which
		// fires no event, so the combo would not notice being set back.
		AppState.surfSets.setSelectedItem(this.profile);
		this.selectProfile(this.profile);

		// The tray popup is built again instead of only updated, since the editor may have added,
		// removed or renamed surf sets.
		if (this.trayMenu != null)
			this.trayMenu.buildPopupMenu();
	}

	public final void mouseClicked(MouseEvent event)
	{
	}

	public final void mouseReleased(MouseEvent event)
	{
	}

	public final void mouseEntered(MouseEvent event)
	{
		updateHelpText(event.getSource());
	}

	/**
	 * Chooses the status text and help anchor for a control. Controls with fixed text set a
	 * message id that is looked up at the end. Reload, surf-set-combo and reset texts are built
	 * here and include the current selection or depth. An unknown source, including null, clears
	 * the anchor and leaves the status text as it was.
	 */
	public final void updateHelpText(Object source)
	{
		String helpText = null;
		int messageId = -1;
		
		if (this.surfModeButton == source)
		{
			// The text depends on the current online state, so updateControls calls this after
			// changing the mode button.
			messageId = ((this.profile.online)
					? 619
					: 618);
			
			this.helpAnchor = "#surfMode";
		}
		else if ((this.htmlReloadLabel == source) || (this.htmlReloadCombo == source))
		{
			helpText = new StringBuffer(30)
					.append(HtmlPages.getStringDefault(617))
					.append(this.htmlReloadCombo.getSelectedItem())
					.toString();

			this.helpAnchor = "#surfMode";
		}
		else if ((this.gifReloadLabel == source) || (this.gifReloadCombo == source))
		{
			helpText = new StringBuffer(30)
					.append(HtmlPages.getStringDefault(615))
					.append(this.gifReloadCombo.getSelectedItem())
					.toString();

			this.helpAnchor = "#surfMode";
		}
		else if (this.surfSetButton == source)
		{
			messageId = 525;
			this.helpAnchor = "#surfSet";
		}
		else if (this.surfSetCombo == source)
		{
			helpText = HtmlPages.getStringDefault(524);

			// Only with restrictedFeatures does the text name the selected surf set after a colon.
			if (LicenseManager.restrictedFeatures)
				helpText = new StringBuffer(30).append(helpText).append(": ").append(this.surfSetCombo.getSelectedItem()).toString();

			this.helpAnchor = "#surfSet";
		}
		else if (this.optionsButton == source)
		{
			messageId = 589;
			this.helpAnchor = "#option";
		}
		else if (this.frettButton == source)
		{                                                       
			StringBuffer buffer = new StringBuffer(100)
				.append(HtmlPages.getStringDefault(598));

			int frettDepth = this.profile.frettDepth;
			
			// Depth 0 and depth 1 have their own texts. Any other depth, such as 3, is passed as
			// the string "3" to a lookup template.
			if (frettDepth == 0)
				buffer.append(HtmlPages.getStringDefault(594));
			else if (frettDepth == 1)
				buffer.append(HtmlPages.getStringDefault(592));
			else
				HtmlPages.appendLookupSingle(buffer, 590, Integer.toString(frettDepth));

			helpText = buffer.toString();
			
			this.helpAnchor = "#frett";
		}
		else if (this.mirrorButton == source)
		{
			messageId = 578;
			this.helpAnchor = "#mirror";
		}
		else if (this.urlFilterToggle == source)
		{
			messageId = 436;
			this.helpAnchor = "#urlFilter"; 
		}
		else if (this.sessionFilterToggle == source)
		{
			messageId = 420;
			this.helpAnchor = "#sessionFilter";
		}
		else if ((this.outgoingToggle == source) || (this.outgoingArea == source))
		{
			messageId = 587;
			this.helpAnchor = "#report";
		}
		else if ((this.incomingToggle == source) || (this.incomingArea == source))
		{
			messageId = 586;
			this.helpAnchor = "#report";
		}
		else if ((this.protocolToggle == source) || (this.protocolArea == source))
		{
			messageId = 585;
			this.helpAnchor = "#report";
		}
		else if (this.reportButton == source)
		{
			messageId = 588;
			this.helpAnchor = "#report";
		}
		else if (this.meterPanel == source)
		{
			messageId = 584;
			this.helpAnchor = "#report";
		}
		else
		{
			this.helpAnchor = "";
			return;
		}

		if (messageId != -1)
			helpText = HtmlPages.getStringDefault(messageId);
		
		this.statusLabel.setText(helpText);
	}

	/**
	 * When the mouse leaves a control, the status goes back to the help for the focused control.
	 * If the focus owner is null or unknown, only the anchor is cleared.
	 */
	public final void mouseExited(MouseEvent event)
	{
		updateHelpText(getFocusOwner());
	}

	public final void focusGained(FocusEvent event)
	{
		updateHelpText(event.getSource());
	}

	public final void focusLost(FocusEvent event)
	{
	}
}
