package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** The editor of ProjectDialog's project combo: a recent project shows as its folder, which can be typed. */
public class ProjectComboEditor extends BasicComboBoxEditor {

    @Override
    public void setItem(Object item) {
        super.setItem(item instanceof ProjectInfo ? ((ProjectInfo) item).getDirectory() : item);
    }
}
