package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/** A dialog that shows an event's entries (its fields, buttons and groups) for editing. */
public class EventDialog extends JDialog {

    public EventDialog(Frame owner, Event2 event) {
        super(owner, event.getName(), false);
        getContentPane().add(ComponentFactory2.create(event instanceof Context5 target ? target.getOptions() : new ObserverEntry[0]), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }
}
