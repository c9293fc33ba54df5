/*
 * Small startup window centred on screen, drawn as a red panel with white marks, a title and a
 * growing progress line. The constructor turns the step count into pixels per step. advance or
 * setProgress store the step and repaint. The first paint builds the static picture off-screen
 * once, and later paints only extend the line on that image and copy it out. close disposes the
 * window and its hidden owner Frame.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Window;

public class SplashWindow extends Window { 
    public int width = 130;
    
    public Image bufferImage;
    public Graphics2D bufferGraphics;
    
    public static final Color borderColor = new Color(153, 0, 0);
    public static final Font titleFont = new Font("Hevetica", Font.PLAIN, 15);
    public static final Stroke lineStroke = new BasicStroke(2f, 
        BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
    
    public int textWidth;
    public float progressScale;
    public int progress;
    
    public SplashWindow(int maxSteps) {
        // A new invisible Frame acts as the required owner, and close disposes it too.
        super(new Frame("MM3-WebAssistant"));
        
        try {
            textWidth = getFontMetrics(titleFont).stringWidth(
                "WebAssisntat");
        } catch (Exception cantGetFontMetrix) {
            final int defaultWidth = 76;
            textWidth = defaultWidth;
        }
        
        final int iconWidth = 32;
        final int spacer = 20;
        textWidth += iconWidth;
        width = textWidth + spacer;
        // Both operands are int, so the division truncates before the float is stored: textWidth
        // 108 and maxSteps 10 give 10.0, not 10.8, and maxSteps 0 throws ArithmeticException.
        progressScale = textWidth / maxSteps;
        setSize(width, 50);
        
        final Dimension dimension = getToolkit().getScreenSize();
        
        int posX;
        int posY;
        
        // Centres the window, e.g. a 1920x1080 screen and width 150 give 885, 515, with both
        // values clamped at 0.
        posX = (dimension.width >> 1) - (width >> 1);
        posY = (dimension.height >> 1) - 25;
        
        if (posX < 0) {
            posX = 0;
        }
        
        if (posY < 0) {
            posY = 0;
        }
        
        setLocation(posX, posY);
    }
    

    public final void close() {
        dispose();
        getOwner().dispose();
    }
    
    public final void advance() {
        setProgress(progress + 1);
    }
    
    public final void setProgress(int progress) {
        this.progress = progress;
        repaint();
    }
    
    /**
     * Paints directly and skips the default background clear.
     */
    public final void update(Graphics graphics) {
        paint(graphics);
    }
    
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        
        // The static picture is built only on the first paint. On this pass the window itself is
        // also filled red directly.
        if (bufferImage == null) {
            graphics.setColor(borderColor);
            graphics.fillRect(0, 0, width, 50);
            
            bufferImage = createImage(width, 50);
            bufferGraphics = (Graphics2D) bufferImage.getGraphics();
            
            final int small = 10;
            final int big = 24;
            
            bufferGraphics.setColor(borderColor);
            bufferGraphics.fillRect(0, 0, width, 50);
            bufferGraphics.setColor(Color.white); 
          
            drawWedgeMark(bufferGraphics, small, small);
            drawWedgeMark(bufferGraphics, small, small + 12);
            drawBarMark(bufferGraphics, big, small);
              
            bufferGraphics.setFont(titleFont);
            bufferGraphics.drawString("WebAssistant", big + 18, big + 7);
            bufferGraphics.setStroke(lineStroke);
        }
        
        // Drawn onto the cached image, so earlier segments persist and each paint only extends the
        // line from x 10.
        if (bufferGraphics != null) {
            final int startY = 39;
            final int offsetX = 10;
            
            int endX = (int) (progressScale * progress);
            bufferGraphics.drawLine(offsetX, startY, offsetX + endX, startY);
            
            graphics.drawImage(bufferImage, 0, 0, this);
        }
    }
    
    /**
     * Every stroke is doubled on an adjacent row or column to make lines two pixels thick, and the
     * mark spans 9 by 22 pixels.
     */
    private final void drawBarMark(Graphics graphics, int offsetX, int offsetY) {
        int x = offsetX;
        int y = offsetY;

        graphics.drawLine(x + 2, y + 0, x + 8, y + 0);
        graphics.drawLine(x + 2, y + 1, x + 8, y + 1);
        graphics.drawLine(x + 5, y + 0, x + 5, y + 11);
        graphics.drawLine(x + 6, y + 0, x + 6, y + 11);
        graphics.drawLine(x + 7, y + 0, x + 7, y + 21);
        graphics.drawLine(x + 8, y + 0, x + 8, y + 21);
        graphics.drawLine(x + 0, y + 10, x + 8, y + 10);
        graphics.drawLine(x + 0, y + 11, x + 8, y + 11);
        graphics.drawLine(x + 0, y + 20, x + 8, y + 20);
        graphics.drawLine(x + 0, y + 21, x + 8, y + 21);
    }
    
    /**
     * Draws twelve adjacent vertical lines whose heights alternate in pairs between 10 and 4
     * pixels, with the last four at full height.
     */
    private final void drawWedgeMark(Graphics graphics, int startX, int startY) {
        int x = startX;
        int shortEndY = startY + 3;
        int fullEndY = startY + 9;
        
        // Arguments are evaluated left to right, so each call draws at x before x++ moves to the
        // next column.
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x++, shortEndY);
        graphics.drawLine(x, startY, x++, shortEndY);
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x++, shortEndY);
        graphics.drawLine(x, startY, x++, shortEndY);
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x++, fullEndY);
        graphics.drawLine(x, startY, x, fullEndY);
    }
}
