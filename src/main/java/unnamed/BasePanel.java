/*
 * Abstract base for the wizard's pages. Subclasses supply initial focus, text refresh and button
 * handling. This class paints the background and offers helpers that set component text from
 * HtmlPages string IDs, build read-only HTML panes styled with the body rules, and disable
 * components while moving focus away first.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.StringReader;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public abstract class BasePanel extends JPanel
{
	public WizardBase owner;

	public BasePanel(WizardBase owner)
	{
		this.owner = owner;
		// Adds a 10-pixel empty margin on every side; the panel is non-opaque and paintComponent
		// draws its own fill.
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setOpaque(false);
	}

	/**
	 * This hook, canFinish, canGoBack and isReady all return true, so a page that does not
	 * override them places no restriction.
	 */
	public boolean allowsBack()
	{
		return true;
	}

	public boolean canFinish()
	{
		return true;
	}

	public abstract void focusInitial();

	public abstract void updateText();

	public abstract int handleButton(int ID);

	/**
	 * Final, so every page reports the same title ID.
	 */
	public final int getTitleId()
	{
		return 195;
	}

	public final void paintComponent(Graphics graphics)
	{
		final int width = this.getWidth();
		final int height = this.getHeight();
		final Graphics2D g2d = (Graphics2D) graphics;

		// XP themes get a diagonal gradient from white at the top-left to the fixed colour at the
		// bottom-right; other themes get a flat fill of that colour.
		if (ThemeUtil.isXpTheme(BasePanel.this))
		{
			g2d.setPaint(new GradientPaint(0, 0, Color.white,
				width, height, new Color(204, 204, 204)));
		}
		else
		{
			g2d.setColor(new Color(204, 204, 204));
		}

		// Fills the whole panel with whichever paint was set above; super.paintComponent is not
		// called.
		g2d.fillRect(0, 0, width, height);
	}

	public boolean canGoBack()
	{
		return true;
	}

	public boolean isReady()
	{
		return true;
	}

	public final void setLabelText(JLabel label, int ID)
	{
		label.setText(HtmlPages.getStringDefault(ID));
	}

	public final void setFieldText(JTextComponent field, int ID)
	{
		field.setText(HtmlPages.getStringDefault(ID));
	}

	public final void setButtonText(AbstractButton button, int ID)
	{
		button.setText(HtmlPages.getStringDefault(ID));
	}

	public final void setLabelWithColon(JLabel label, int ID)
	{
		// Appends a colon to the looked-up string, so "Name" would become "Name:".
		label.setText(new StringBuffer().append(HtmlPages.getStringDefault(ID)).append(':').toString());
	}

	public final JEditorPane createHtmlPane()
	{
		final JEditorPane result = new JEditorPane();
		result.setOpaque(false);
		// The content type must be set before getEditorKit, so the cast to HTMLEditorKit below
		// gets the HTML kit.
		result.setContentType("text/html");
		result.setBorder(BorderFactory.createEmptyBorder());
		result.setEditable(false);

		try
		{
			final HTMLEditorKit editorKit = (HTMLEditorKit) result.getEditorKit();
			final StyleSheet styleSheet = editorKit.getStyleSheet();
			final String rules = HtmlPages.getBodyStyle();
			// If the cast or rule loading throws, the pane is still returned, without the body
			// rules.
			styleSheet.loadRules(new StringReader(rules), null);
		}
		catch (Exception any) { }

		return result;
	}

	public final JEditorPane createLinkPane(int tooltipKey)
	{
		final JEditorPane result = this.createHtmlPane();
		result.addHyperlinkListener(new HyperlinkTooltipListener(BasePanel.this,
			result, tooltipKey));

		return result;
	}

	public final void setEnabledSafe(JComponent component, boolean enable)
	{
		// Focus moves on only when disabling an enabled, focused component, so focus does not stay
		// on a disabled control.
		if (!enable && component.isEnabled() && component.hasFocus()) component.transferFocus();
		component.setEnabled(enable);
	}

	public final void setFieldEnabled(JTextComponent field, boolean enable)
	{
		this.setEnabledSafe(field, enable);
		// Enabled fields get a white background; disabled fields get a light fixed colour.
		field.setBackground((enable) ? Color.white : new Color(240, 240, 240));
	}
}
