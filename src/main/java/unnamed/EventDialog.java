package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * A dialog that shows an event's entries (its fields, buttons and groups) for editing, under the event's
 * options panel in a target panel (an archive's built by OptionsPanelBuilder).
 */
public class EventDialog extends JDialog {

    public EventDialog(Frame owner, Event2 event) {
        super(owner, event.getName(), false);
        TargetPanel panel = new TargetPanel(Workspace.getInstance()) {
            {
                registerRenderer(Archive.class, new OptionsPanelBuilder() { });
            }

            /** Shows the options panel of the target. */
            @Override
            public void update() {
                removeAll();
                JComponent view = buildView();
                if (view != null) {
                    add(view);
                }
                dirty = false;
                revalidate();
            }
        };
        panel.setTarget(event instanceof Context5 target ? target : null);
        panel.update();
        getContentPane().add(panel, BorderLayout.NORTH);
        getContentPane().add(ComponentFactory2.create(event instanceof Context5 target ? target.getOptions() : new ObserverEntry[0]), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }
}
