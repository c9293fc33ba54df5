package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Header component that paints a title on the left and the logo on the right.
 */
public class HeaderBanner extends JComponent {
	
	/**
	 * Color used to draw wave and arrow artwork.
	 */
	public static final Color accentColor = new Color(0x99, 0x00, 0x00);
	
	/**
	 * Font of the title text.
	 */
	public Font titleFont;
	
	/**
	 * Font used to display application name.
	 */
	public Font bodyFont;
	
	/**
	 * Creates an instance of this class.
	 */
	public HeaderBanner() {
		titleFont = new Font("Hevetica", Font.BOLD, 16);
		bodyFont = new Font("Hevetica", Font.PLAIN, 15);
		// The 40-pixel height matches the background fill and the separator lines at y 38 and 39.
		setPreferredSize(new Dimension(200, 40));
	}
	
	/**
	 * -1 means a normal status drawn in black; any other code draws the text in red.
	 */
	public int statusCode = -1;
	public String statusText;
	
	public final void setStatus(int code, String text) {
		this.statusCode = code;
		this.statusText = text;
		// Repaints so the new status is shown at once.
		repaint();
	}
	
	public final void paintComponent(Graphics g) {
		int width = super.getWidth();
		Graphics2D g2d = (Graphics2D) g;
		if (ThemeUtil.isXpTheme(this)) {
			// draw gradient
			g2d.setPaint(new GradientPaint(0, 40f, Color.white, width, 0f, new Color(0xEC, 0xE9, 0xD8)));
			g2d.fillRect(0, 0, width, 40);
			// g and g2d are the same object, so this gradient paints the separator line at y 38.
			g2d.setPaint(new GradientPaint(0, 0f, new Color(0xEC, 0xE9, 0xD8), width, 0f, new Color(0xEC, 0xE9, 0xD8).darker()));
			g.drawLine(0, 38, width, 38);
			g.setColor(Color.white);
			g.drawLine(0, 39, width, 39);
		}
		// use default gray
		else {
			g.setColor(new Color(0xCC, 0xCC, 0xCC));
			g.fillRect(0, 0, width, 40);
			g.setColor(Color.gray);
			g.drawLine(0, 38, width, 38);
			g.setColor(Color.white);
			g.drawLine(0, 39, width, 39);
		}
		
		// set anti-aliasing for text
		g2d.setRenderingHint(
			RenderingHints.KEY_TEXT_ANTIALIASING, 
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		int textStart = 0;
		if (statusText != null) {
			g.setFont(titleFont);
			g.setColor(statusCode == -1 ? Color.black : Color.red);
			g.drawString(statusText, 10, 25);
			// textStart becomes the right edge of the status text, 10 pixels of margin plus its
			// width.
			textStart += 10 + g.getFontMetrics(titleFont).stringWidth(statusText);
		}

		// calculate start for icon graphics
		int iconStart = width -
			(47 + g.getFontMetrics(bodyFont).stringWidth("WebAssistant"));
		
		// Keeps the logo from overlapping the status text. For example, width 400 and a name 90
		// wide give 400 - 137 = 263. A narrow banner pushes the logo right, where it can be
		// clipped.
		if (iconStart < textStart) iconStart = textStart;
		
		g.setColor(accentColor);
		
		// draw line
		drawLogoWave(g, 10 + iconStart, 10);
		// The second wave is drawn 12 pixels below the first. The waves cover x+10 to x+21, the
		// arrow x+24 to x+32 and the name starts at x+37; 47 leaves a 10-pixel right margin.
		drawLogoWave(g, 10 + iconStart, 10 + 12);
		// draw arrow
		drawArrow(g, 24 + iconStart, 10);
		// draw application name
		g.setFont(bodyFont);
		g.drawString("WebAssistant", 37 + iconStart, 31);
	}
	
	/**
	 * Paints the 'Arrow' part of the logo to the specified position.
	 */
	private final void drawArrow(Graphics g, int x, int y) {
		// draw arrow
		g.drawLine(x + 2, y + 0, x + 8, y + 0);
		// Each stroke is doubled, giving 2-pixel-thick lines.
		g.drawLine(x + 2, y + 1, x + 8, y + 1);
		g.drawLine(x + 5, y + 0, x + 5, y + 11);
		g.drawLine(x + 6, y + 0, x + 6, y + 11);
		g.drawLine(x + 7, y + 0, x + 7, y + 21);
		g.drawLine(x + 8, y + 0, x + 8, y + 21);
		g.drawLine(x + 0, y + 10, x + 8, y + 10);
		g.drawLine(x + 0, y + 11, x + 8, y + 11);
		g.drawLine(x + 0, y + 20, x + 8, y + 20);
		g.drawLine(x + 0, y + 21, x + 8, y + 21);
	}
	
	/**
	 * Paints a wave part of the logo.
	 */
	private final void drawLogoWave(Graphics g, int x, int y) {
		// Draws 12 vertical columns, x to x+11, in pairs of 9 and 3 pixels. The arguments are
		// evaluated left to right, so each x++ draws a vertical line and then moves right.
		int mid = y + 3, bottom = y + 9;
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x++, mid);
		g.drawLine(x, y, x++, mid);
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x++, mid);
		g.drawLine(x, y, x++, mid);
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x++, bottom);
		g.drawLine(x, y, x, bottom);
	}

}
