package unnamed;

/** The root of a rule tree: an item with no condition and no action. */
public class EmptyItem extends Item {

    public EmptyItem() {
        super(null);
    }

    @Override
    public EmptyItem copy() {
        return new EmptyItem();
    }
}
