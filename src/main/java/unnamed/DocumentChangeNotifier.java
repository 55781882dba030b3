/*
 * Turns every insert, remove and attribute change on a text document into a ChangeEvent for one
 * listener, with the text component as its source. Each change bumps a counter, and the notify
 * task only fires when that counter has moved since the last notification. In deferred mode,
 * several changes made before the first queued task runs on the event dispatch thread therefore
 * produce a single event.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class DocumentChangeNotifier implements DocumentListener
{
    private final ChangeListener listener;
    private final JTextComponent component;
    private final boolean notifyImmediately;
    private int lastNotified;
    private int changeCount;
    
    DocumentChangeNotifier(final ChangeListener listener, final JTextComponent component, final boolean notifyImmediately) {
        this.listener = listener;
        this.component = component;
        this.notifyImmediately = notifyImmediately;
        this.changeCount = 0;
        this.lastNotified = 0;
    }
    
    @Override
    public void insertUpdate(final DocumentEvent documentEvent) {
        this.changedUpdate(documentEvent);
    }
    
    @Override
    public void removeUpdate(final DocumentEvent documentEvent) {
        this.changedUpdate(documentEvent);
    }
    
    @Override
    public void changedUpdate(final DocumentEvent documentEvent) {
        ++this.changeCount;
        // notifies only once per batch of changes
        final Runnable runnable = () -> {
            if (this.lastNotified != this.changeCount) {
                this.lastNotified = this.changeCount;
                this.listener.stateChanged(new ChangeEvent(this.component));
            }
        };
        // In immediate mode, each change fires its own event, because the counter was just bumped
        // and always differs from lastNotified.
        if (this.notifyImmediately) {
            runnable.run();
        }
        else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
