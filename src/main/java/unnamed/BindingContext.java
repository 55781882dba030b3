package unnamed;

import annotations.NonNull;
import annotations.Nullable;

/**
 * What a bound component (ComponentBinder) shows: one column of a value store, the column's value
 * type, whether it may be edited, and the texts shown for it (its tooltip and its default).
 */
public class BindingContext {
    @NonNull
    private final ValueStore store;
    @NonNull
    private final Column column;
    @NonNull
    private final ValueType columnType;
    @NonNull
    private AccessMode accessMode = AccessMode.ENABLED;
    @Nullable
    private Messages textMessages;
    @Nullable
    private Messages defaultMessages;

    public BindingContext(@NonNull ValueStore store, @NonNull Column column, @NonNull ValueType columnType) {
        this.store = store;
        this.column = column;
        this.columnType = columnType;
    }

    public ValueStore getStore() {
        return store;
    }

    public Column getColumn() {
        return column;
    }

    public ValueType getColumnType() {
        return columnType;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(@NonNull AccessMode accessMode) {
        this.accessMode = accessMode;
    }

    /** The text shown for the value (the tooltip), or null to let the binder make it. */
    @Nullable
    public Messages getTextMessages() {
        return textMessages;
    }

    public void setTextMessages(@Nullable Messages textMessages) {
        this.textMessages = textMessages;
    }

    /** The text of the default value, or null for the column's name. */
    @Nullable
    public Messages getDefaultMessages() {
        return defaultMessages;
    }

    public void setDefaultMessages(@Nullable Messages defaultMessages) {
        this.defaultMessages = defaultMessages;
    }
}
