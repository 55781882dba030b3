package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** Editor of a FontComboBox: shows the family of the chosen font; a typed family name picks that font's entry. */
class FontComboEditor extends BasicComboBoxEditor {
    private final FontComboBox combo;

    FontComboEditor(FontComboBox combo) {
        this.combo = combo;
    }

    @Override
    public Object getItem() {
        String text = editor.getText().trim();
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            if (item.toString().equalsIgnoreCase(text)) {
                return item;
            }
        }
        return combo.getSelectedItem();
    }
}
