package unnamed;

import java.util.Collection;

/** A labelled node of a tree holding values of type T, as searched by {@link NodeSearch}. */
public interface TreeNode4<T> {

    Collection<? extends TreeNode4<?>> children();

    String label();
}
