package unnamed;

/** A change of an item of the session (ViewListener.onItemChanged): the item and what changed. */
public class ChangeEvent4 {

    private final Item3 item;
    private final ChangeType type;

    public ChangeEvent4(Item3 item, ChangeType type) {
        this.item = item;
        this.type = type;
    }

    public Item3 getItem() {
        return item;
    }

    public ChangeType getType() {
        return type;
    }
}
