package unnamed;

/** A node of the tree of the 4D document's elements ({@link TreeOwner}): one element the tasks move. */
public class ItemHolder implements ConfigNode {

    private final Account account;

    public ItemHolder(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return account == null ? "" : account.getName();
    }
}
