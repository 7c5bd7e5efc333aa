/*
 * Draws a text label that fits a fixed width. The label passes through a normal format string, and
 * when the result is too wide it is shortened with a second format string. The shortened text is
 * computed lazily, on the first layout or paint after setLabel, and cached until the label
 * changes.
 */
package de.telvatix.conveyordesigner.workflow;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import org.netbeans.api.visual.widget.Scene;
import org.netbeans.api.visual.widget.Widget;

class FormatLabelWidget extends Widget {

    private final String formatString;
    private final String formatShort;
    private final int width;
    private String realLabel;
    /**
     * Null means the text must be recomputed; the empty string means there is no label.
     */
    private String visibleLabel;

    public FormatLabelWidget(Scene scene, String formatNormal, int maxWidth, String formatShort) {
        super(scene);
        this.formatString = formatNormal;
        this.width = maxWidth;
        this.formatShort = formatShort;
    }

    @Override
    protected Rectangle calculateClientArea() {
        if (visibleLabel == null) {
            calculateVisibleLabel();
        }
        Graphics2D gr = getGraphics();
        if (gr == null) {
            return super.calculateClientArea();
        }
        FontMetrics fontMetrics = gr.getFontMetrics(getFont());
        // An empty label is measured as "M", so the widget keeps one line of height instead of
        // collapsing.
        Rectangle2D stringBounds = fontMetrics.getStringBounds(visibleLabel.equals("") ? "M" : visibleLabel, gr);
        // The width is always the configured maximum; only the height follows the font.
        return new Rectangle(width, (int) Math.ceil(stringBounds.getHeight()));
    }

    @Override
    protected void paintWidget() {
        if (visibleLabel == null) {
            calculateVisibleLabel();
        }
        // The visible label is still null when no font is set yet, so nothing is drawn.
        if (visibleLabel == null) {
            return;
        }

        Graphics2D gr = getGraphics();
        gr.setFont(getFont());
        FontMetrics fontMetrics = gr.getFontMetrics();
        Rectangle clientArea = getClientArea();
        int x = clientArea.x;
        // The baseline sits one descent above the bottom edge, so descenders stay inside the
        // client area.
        int y = clientArea.y + clientArea.height - fontMetrics.getDescent();
        gr.translate(x, y);

        gr.setColor(getForeground());
        gr.drawString(visibleLabel, 0, 0);
    }

    public void setLabel(String label) {
        // The same label again does nothing, which avoids a needless relayout.
        if (realLabel != null && realLabel.equals(label)) {
            return;
        }
        realLabel = label;
        visibleLabel = null;
        revalidate();
    }

    private void calculateVisibleLabel() {
        if (getFont() == null) {
            return;
        }
        if (realLabel == null) {
            visibleLabel = "";
            return;
        }
        visibleLabel = String.format(formatString, realLabel);
        if (visibleLabel.equals("")) {
            return;
        }
        TextLayout lt = new TextLayout(visibleLabel, getFont(), new FontRenderContext(null, false, false));
        // The width test is strict, so text exactly as wide as the limit is shortened too.
        if (lt.getBounds().getWidth() < width) {
            return;
        }
        // Drops leading characters one at a time, starting with the whole label in the short
        // format. For "abcdef" it tries short("abcdef"), then short("bcdef"), and so on. If
        // nothing fits, the last try, with only "f", remains.
        for (int i = 0; i < realLabel.length(); i++) {
            visibleLabel = String.format(formatShort, realLabel.substring(i));
            lt = new TextLayout(visibleLabel, getFont(), new FontRenderContext(null, false, false));
            if (lt.getBounds().getWidth() < width) {
                return;
            }
        }
    }
}
