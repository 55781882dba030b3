package unnamed;

import java.util.Collection;
import java.util.stream.Stream;

/** An element of a data tree shown to the user (a chunk of a binary container): a copy of it, its columns, description, properties and menu children. */
public interface TreeElement {

    TreeElement duplicate();

    /** The columns the element shows, or null for none. */
    Stream<Column> getColumns();

    /** What describes the element, or null. */
    String getDescription();

    /** The value of the property named by the key (and the rest of its path), or null. */
    Object getProperty(String key, String... rest);

    /** The entries the element adds to a menu in that context, or null for none. */
    Collection<Child> getChildren(MenuContext context);
}
