package unnamed;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a language entry of LanguageComboBox ({name, label, code}) by its name; an entry without a
 * name by the language's own name for itself (its code's display language).
 */
public class LanguageRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
            boolean focused) {
        Object text = value;
        if (value instanceof String[]) {
            String[] entry = (String[]) value;
            Locale language = new Locale(entry[2]);
            text = entry[0].isEmpty() ? language.getDisplayLanguage(language) : entry[0];
        }
        return super.getListCellRendererComponent(list, text, index, selected, focused);
    }
}
