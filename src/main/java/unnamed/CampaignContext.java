package unnamed;

import java.util.List;
import java.util.stream.Stream;

/**
 * A campaign tree as a target of the property panels (Context5): its Config3 property keys and
 * values (the number of campaigns, their list) under Context5's names; the campaign list shows its
 * campaigns by the campaign columns.
 */
public interface CampaignContext extends Context5 {

    Stream<Column> getPropertyKeys();

    Object readProperty(Column key);

    String getDescription();

    @Override
    default Stream<Column> getKeys() {
        return getPropertyKeys();
    }

    @Override
    default Object getValue(Column column) {
        return readProperty(column);
    }

    @Override
    default String getTitle() {
        return getDescription();
    }

    /** The campaigns are listed by the campaign columns. */
    @Override
    default ColumnSet getColumnSet() {
        return () -> List.of(CampaignColumn.values());
    }
}
