package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** The help button of the path editor: shows the editor's help text. */
class ActionListenerAdapter implements ActionListener {
    private final ObjectEditorFrame editor;

    ActionListenerAdapter(ObjectEditorFrame editor, String command) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(editor, editor.buildLabel());
    }
}
