package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import geometry.Transform;

/**
 * Adds a page to the 4D window's document: the name typed, placed as the page the dialog was opened on; OK adds the
 * new page to the document (and so to its pages' folder), whose views are told.
 */
public class PageAddDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    final JTextField nameField = new JTextField(20);
    final JButton okButton = new JButton("");
    private final MainFrame4 frame;
    private final CameraSequence page;

    public PageAddDialog(String title, MainFrame4 frame, CameraSequence page) {
        super(frame, title);
        this.frame = frame;
        this.page = page;
        okButton.addActionListener(e -> {
            addPage();
            dispose();
        });
        getContentPane().add(nameField, BorderLayout.CENTER);
        getContentPane().add(okButton, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** The page made from the typed name, added to the window's document. */
    PageNode addPage() {
        Document3 document = frame.getController();
        PageNode added = new PageNode(document.nextId(), nameField.getText(), "", 0L, new Transform(page.getTransform()));
        document.addSequence(added);
        return added;
    }
}
