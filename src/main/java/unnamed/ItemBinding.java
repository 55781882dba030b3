package unnamed;

import annotations.Nullable;

/**
 * What a display rule binds: the column (item) it names, the value the rule gives for it, and
 * whether the rule folds the item (collapsed).
 */
public class ItemBinding {
    @Nullable
    public Column item;
    @Nullable
    public String value;
    public boolean collapsed;

    /** The column's label followed by the value; empty when there is no value. */
    public String encode() {
        if (this.item == null || this.value == null || this.value.isEmpty()) {
            return "";
        }
        return this.item.getLabel() + this.value;
    }
}
