package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Dialogs that let the user choose among the program's items. */
public final class FrameDialogs {

    private FrameDialogs() {
    }

    /**
     * Asks for a folder of the current catalog (the archives the filter accepts, the top one first,
     * each before its children). Null when none is chosen or there is none to choose.
     */
    public static Archive selectArchive(Component parent, Predicate<Archive> filter) {
        Archive current = Session.getCurrent();
        if (current == null) {
            return null;
        }
        Archive top = current;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        List<Archive> choices = new ArrayList<>();
        collect(top, filter, choices);
        if (choices.isEmpty()) {
            return null;
        }
        JList<Archive> list = new JList<>(choices.toArray(new Archive[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer((l, archive, index, selected, focus) -> new javax.swing.DefaultListCellRenderer()
                .getListCellRendererComponent(l, archive.getName(), index, selected, focus));
        list.setSelectedValue(current, true);
        int answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(list), "", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        return answer == JOptionPane.OK_OPTION ? list.getSelectedValue() : null;
    }

    private static void collect(Archive archive, Predicate<Archive> filter, List<Archive> choices) {
        if (filter.test(archive)) {
            choices.add(archive);
        }
        archive.forEachChild(child -> collect(child, filter, choices));
    }
}
