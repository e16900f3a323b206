// Stand-in for Icy's GraphicsUtil: draws a hint box.
package icy.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class GraphicsUtil
{
    /**
     * Draws the lines of the text in a box filled with bgColor, its top left corner at (x, y).
     */
    public static void drawHint(Graphics2D g, String text, int x, int y, Color bgColor, Color textColor)
    {
        final String[] lines = text.split("\n");
        final FontMetrics metrics = g.getFontMetrics();
        final int margin = 4;

        int width = 0;
        for (String line : lines)
            width = Math.max(width, metrics.stringWidth(line));

        g.setColor(bgColor);
        g.fillRect(x, y, width + (2 * margin), (lines.length * metrics.getHeight()) + (2 * margin));

        g.setColor(textColor);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], x + margin, y + margin + (i * metrics.getHeight()) + metrics.getAscent());
    }
}
