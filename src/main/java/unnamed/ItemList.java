package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * The items of a tool panel, one of each kind, each with the action it runs: double-clicking an
 * item or pressing Enter on it runs its action.
 */
public class ItemList {

    private final Map<Object, Action> actions = new LinkedHashMap<>();
    private final DefaultListModel<Object> model = new DefaultListModel<>();
    private final JList<Object> list = new JList<>(model);
    private final JScrollPane component = new JScrollPane(list);

    public ItemList() {
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    runSelected();
                }
            }
        });
        list.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ItemList.class);
        list.getActionMap().put(ItemList.class, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                runSelected();
            }
        });
    }

    /** Adds the item with its action, in place of an item of the same kind. */
    public void add(Object item, AppContext6 context, Action action) {
        actions.keySet().removeIf(old -> old.getClass() == item.getClass());
        actions.put(item, action);
    }

    /** The item chosen in the list, or null. */
    public Object getSelected() {
        return list.getSelectedValue();
    }

    /** Shows the items added. */
    public void refresh() {
        model.clear();
        actions.keySet().forEach(model::addElement);
    }

    public JComponent getComponent() {
        return component;
    }

    private void runSelected() {
        Action action = actions.get(getSelected());
        if (action != null) {
            action.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, null));
        }
    }
}
