package unnamed;

/** An item of the 4D schedule that has a context menu: a sequence or one of its tasks. */
public interface PageItem extends ItemLists {

    /** A holder nothing fills: always null. */
    static String[] getStrings() {
        return null;
    }
}
