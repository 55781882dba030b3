package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ready-made message views. */
public final class MessageViews {

    /** A view that logs its messages and keeps them in a list. */
    public static final MessageView DEFAULT = new MessageView() {
        private final List<String> items = new ArrayList<>();
        private int index;

        public int getIndex() { return index; }
        public void setIndex(int i) { index = i; }
        public List<String> getItems() { return items; }
        public void addItem(String item) { items.add(item); }
        public void addItems(String[] all) { items.addAll(Arrays.asList(all)); }
        public void removeItem(String item) { items.remove(item); }
        public void removeItems(String[] all) { items.removeAll(Arrays.asList(all)); }
    };

    private MessageViews() {
    }
}
