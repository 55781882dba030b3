/*
 * Builds one combo box row that shows a font's name, then a sample of the spec's fontFamily string
 * drawn in that font at the spec's fontSize. If the font name is null, the row shows a horizontal
 * separator instead. toString gives the font's family, or an empty string for a separator row.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Font panel in the combo box, with font preview.
 */
class FontPreviewPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    final Font font;
    /**
     * True only when the font name was null; font is then null and the row shows a separator.
     */
    final boolean useFallback;
    final FontComboBox spec;

    private static final String separatorConstraint = new String(("Center").toCharArray()).intern();

    FontPreviewPanel( FontComboBox spec, String fontName ) { super();
        this.spec = spec;
        if (fontName != null) { this.font = new Font(fontName, Font.PLAIN, spec.fontSize); this.useFallback = false;
        } else { this.font = null; this.useFallback = true; }
        setOpaque(true);
        if (!useFallback) {
            final FlowLayout laYYYout;
            (laYYYout = new FlowLayout(FlowLayout.LEFT)).setVgap(0);
            setLayout(laYYYout);
            add(new JLabel(font.getName()));
            if (spec.fontFamily != null) {
                // preview only the characters this font can display
                final StringBuilder preview = new StringBuilder();
                for (int sp = 0; sp < spec.fontFamily.length(); sp++) {
                    char lm = spec.fontFamily.charAt(sp);
                    // Characters the font cannot show are dropped, so a font that shows none of
                    // them gets an empty sample label.
                    if (font.canDisplay(lm)) { preview.append(lm); }
                }
                final JLabel liz;
                (liz = new JLabel(preview.toString())).setFont(font);
                add(liz);
            }
        } else { setLayout(new BorderLayout()); add(new JSeparator(JSeparator.HORIZONTAL), separatorConstraint); }
    }

    public String toString() { return (font != null ? font.getFamily() : ""); } }
