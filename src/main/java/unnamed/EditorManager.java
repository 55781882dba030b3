package unnamed;

import java.awt.Frame;

/** Opens the editor of a schedule document's element (an entry or an archive): its options' dialog over the editor that asks. */
public class EditorManager {

    public void editEntry(Entry entry, Frame owner) {
        new EventDialog(owner, entry).setVisible(true);
    }

    public void editArchive(Archive archive, Frame owner) {
        new EventDialog(owner, archive).setVisible(true);
    }
}
