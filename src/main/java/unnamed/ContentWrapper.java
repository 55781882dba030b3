package unnamed;

/** What owns the content of tree nodes (a tree's owner, a diagnostics set...). */
public interface ContentWrapper {
}
