package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the setup wizard: a modal dialog that shows one page at a time under a heading, with a
 * hint line and the Back and Next buttons below it. Subclasses build the pages and choose the
 * routes between them.
 *
 * A page's handleButton answers each button: -2 keeps the page, -1 takes the button's own step
 * (goBack for Back, handleAction(1) for Next), and any other answer to Next is handed to
 * handleAction as the ID.
 */
public abstract class WizardBase extends ValidatingDialog implements ActionListener
{
	public BasePanel[] pages;
	public int currentPage = -1;

	/**
	 * True when the program's start waits on the wizard, so cancelling it ends the program.
	 */
	public boolean startup = false;

	/**
	 * Outcome of the last activation: the Integer response code, an error text, or null.
	 */
	public Object result = null;

	/**
	 * The Next button, also the root pane's default button.
	 */
	public JButton nextButton;
	public JButton backButton;
	public JLabel headingLabel;
	public JLabel hintLabel;
	public JPanel pagePanel;

	public WizardBase(JDialog owner, String title)
	{
		super(null, owner, title);

		this.headingLabel = new JLabel(" ");
		this.headingLabel.setFont(this.headingLabel.getFont().deriveFont(Font.BOLD, 14f));
		this.headingLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.pagePanel = new JPanel(new BorderLayout());
		this.hintLabel = new JLabel(" ");

		this.backButton = new JButton();
		this.backButton.addActionListener(this);
		this.nextButton = new JButton();
		this.nextButton.addActionListener(this);

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(this.backButton);
		buttonPanel.add(this.nextButton);

		final JPanel footer = new JPanel(new BorderLayout());
		footer.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
		footer.add(this.hintLabel, BorderLayout.CENTER);
		footer.add(buttonPanel, BorderLayout.EAST);

		this.getContentPane().add(this.headingLabel, BorderLayout.NORTH);
		this.getContentPane().add(this.pagePanel, BorderLayout.CENTER);
		this.getContentPane().add(footer, BorderLayout.SOUTH);
		this.getRootPane().setDefaultButton(this.nextButton);
	}

	public abstract BasePanel createPage(int index);

	public abstract void handleAction(int ID);

	public abstract void goBack();

	/**
	 * Hands the wizard's work on once it has finished.
	 */
	public abstract void onFinish();

	/**
	 * Shows the first page and the dialog. Being modal, the dialog blocks the caller until the
	 * wizard ends.
	 */
	public final void start(int index, boolean startup)
	{
		this.startup = startup;
		this.showPage(index);
		this.refreshText();
		this.setSize(640, 480);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Pages are built on their first visit and kept, so a page shown again keeps its input. Once
	 * the dialog is shown, a call from another thread is handed to the event thread.
	 */
	public final void showPage(int index)
	{
		if (this.isVisible() && !SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new ShowPageTask(this, index));
			return;
		}

		if (this.pages[index] == null) this.pages[index] = this.createPage(index);

		final BasePanel page = this.pages[index];
		this.currentPage = index;
		this.pagePanel.removeAll();
		this.pagePanel.add(page, BorderLayout.CENTER);

		// Heading, hint and the Next label start from their defaults, and the page's updateText
		// sets its own.
		this.setTitleText(page.getTitleId());
		this.setButtonHint(-1, -1);
		page.updateText();
		this.refreshButtons();
		this.pagePanel.revalidate();
		this.pagePanel.repaint();

		// Before the dialog is shown, the page gets its focus when the window opens.
		if (this.isVisible()) page.focusInitial();
	}

	public final void refreshButtons()
	{
		final BasePanel page = this.pages[this.currentPage];
		page.setEnabledSafe(this.backButton, page.canGoBack());
		page.setEnabledSafe(this.nextButton, page.isReady());
	}

	public final void actionPerformed(ActionEvent event)
	{
		final BasePanel page = this.pages[this.currentPage];

		if (event.getSource() == this.backButton)
		{
			if (page.handleButton(0) != -2) this.goBack();
		}
		else
		{
			final int ID = page.handleButton(1);
			if (ID != -2) this.handleAction((ID == -1) ? 1 : ID);
		}
	}

	/**
	 * Closing the window cancels the wizard, except on a page that cannot be left (canFinish).
	 */
	protected final void processWindowEvent(WindowEvent event)
	{
		if (event.getID() == WindowEvent.WINDOW_CLOSING)
		{
			if (this.pages[this.currentPage].canFinish()) this.exit(true);
			return;
		}

		super.processWindowEvent(event);

		if (event.getID() == WindowEvent.WINDOW_OPENED)
		{
			this.pages[this.currentPage].focusInitial();
		}
	}

	/**
	 * Ends the wizard. A finished wizard hands its work on through onFinish. A cancelled one
	 * that the program's start waits on ends the program, since nothing else would start it.
	 */
	public final void exit(boolean cancel)
	{
		this.dispose();

		if (!cancel)
		{
			this.onFinish();
		}
		else if (this.startup)
		{
			System.exit(130);
		}
	}

	/**
	 * Sets the button texts and lets the current page set its texts again.
	 */
	public void refreshText()
	{
		this.backButton.setText(HtmlPages.getStringDefault(196));
		this.setButtonHint(-1, -1);
		this.pages[this.currentPage].updateText();
	}

	public final void setTitleText(int ID)
	{
		this.headingLabel.setText(HtmlPages.getStringDefault(ID));
	}

	/**
	 * Shows a text in the hint line beside the buttons.
	 */
	public final void setHint(int ID)
	{
		this.hintLabel.setText(HtmlPages.getStringDefault(ID));
	}

	/**
	 * Sets the Next button's label and the hint line. A negative label ID gives the standard
	 * label, and a negative hint ID an empty hint line.
	 */
	public final void setButtonHint(int labelID, int hintID)
	{
		this.nextButton.setText(HtmlPages.getStringDefault((labelID < 0) ? 197 : labelID));
		this.hintLabel.setText((hintID < 0) ? " " : HtmlPages.getStringDefault(hintID));
	}

	/**
	 * Link to a documentation page of the current edition and language, named without its
	 * ".html" ending.
	 */
	public final String getPageUrl(String name)
	{
		return AppState.urlDoc(new StringBuffer(name.length() + 5).append(name)
			.append(".html").toString());
	}
}
