package unnamed;

/** A tool bar part that shows the current item: told each time another item becomes current. */
public interface ToolbarItem {

    /** Shows the item of the state (its item null: none is current). */
    void updateState(ItemState state);
}
