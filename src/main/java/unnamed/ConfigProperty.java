package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Represents a configuration property with metadata such as value type, visibility rules, and access mode.
 * It provides methods for managing property values, visibility, and access restrictions based on context.
 */
public class ConfigProperty implements ConfigPropertyLike {
    @NonNull
    protected final String name;
    @NonNull
    protected ValueType valueType = ValueType.STRING;
    @Nullable
    private DefaultTotal primaryValue;
    @Nullable
    private DefaultTotal secondaryValue;
    @NonNull
    protected Visibility2 visibility = Visibility2.HIDE; // Visibility rules for this property
    @NonNull
    protected Visibility2 editability = Visibility2.HIDE; // Editability rules for this property
    @NonNull
    protected AccessMode accessMode = AccessMode.READ_ONLY; // Default access mode

    public String getName() {
        return name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public ValueType getValueType() {
        return valueType;
    }
    public DefaultTotal getPrimaryValue() {
        return primaryValue;
    }

    @Override
    public Messages getMessages() {
        return getPrimaryValue();
    }

    public DefaultTotal getSecondaryValue() {
        return secondaryValue;
    }
    public Visibility2 getVisibility() {
        return visibility;
    }
    public Visibility2 getEditability() {
        return editability;
    }

    /**
     * Retrieves the access mode, adjusting if the context is a configuration that is forced to read-only.
     *
     * @param context The context from which access mode is determined.
     * @return The determined AccessMode for the given context.
     */
    @Override
    public AccessMode getAccessMode(Context5 context) {
        if (context instanceof Config3) {
            Config3 config = (Config3) context;
            if (config.isReadOnly()) {
                return AccessMode.READ_ONLY;
            }
        }
        return accessMode;
    }

    /**
     * Finds a ConfigProperty by its name.
     *
     * @param name The name of the property to find.
     * @return The found ConfigProperty or null if not found.
     */
    @Nullable
    public static ConfigProperty findByName(String name) {
        return streamAll()
            .filter(property -> property.hasName(name))
            .findFirst()
            .orElse(null);
    }

    /**
     * Streams all defined configuration properties.
     *
     * @return A stream of all configuration properties.
     */
    public static Stream<ConfigProperty> streamAll() {
        RulesManager rulesManager = RulesManager.getInstance();
        @SuppressWarnings("unchecked") Stream<ConfigProperty> result = (Stream<ConfigProperty>) (Object) rulesManager.getItems();
        return result;
    }

    /**
     * Constructs a ConfigProperty with the specified name.
     *
     * @param name The name of the configuration property.
     */
    public ConfigProperty(@NonNull String name) {
        this.name = Objects.requireNonNull(name);
    }

    /**
     * Compares this ConfigProperty to another object for equality based on name.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConfigProperty) {
            ConfigProperty other = (ConfigProperty) obj;
            return getName().equalsIgnoreCase(other.getName());
        }
        return false;
    }

    /**
     * Returns the hash code of the property name in uppercase.
     */
    @Override
    public int hashCode() {
        return getName().toUpperCase().hashCode();
    }

    /**
     * Attempts to retrieve the value associated with this property from the given context.
     *
     * @param context The context containing the configuration.
     * @return The string value, an empty string if none is available, or null if the context is not a configuration.
     */
    public Object readValue(Context5 context) {
        Config3 value;
        String newValue;

        if (context instanceof Config3) {
            value = (Config3) context;
            Object v = value.getValue(getName());
            if (!(v instanceof String) || isNotDebugMode()) {
                try {
                    newValue = "";
                } catch (IllegalArgumentException iae) {
                    throw iae;
                }
                return newValue;
            }
            return v;
        }
        Log.LOGGER.warn(messages[12]
                , context.getClass().getSimpleName()
                , getName());
        return null;
    }

    /**
     * Saves a value to this property within the given context.
     *
     * @param context The context in which to save the value.
     * @param value   The value to save.
     * @param reset   Indicates if the value was reset.
     * @return False if the context is not a configuration; otherwise, true.
     */
    @Override
    public boolean writeValue(Context5 context, Object value, boolean reset) {
        if (context instanceof Config3) {
            Config3 configuration = (Config3) context;
            if (value instanceof String) {
                configuration.setValue(this.getName(), value, reset);
                return true;
            }
            if (value instanceof ColorValue) {
                ColorValue colorValue = (ColorValue) value;
                configuration.setFlag(getName(), true);
                configuration.setValue(getName(), colorValue, reset);
            }
            return true;
        } else {
            Log.LOGGER.error(messages[2]
                    + getName()
                    + messages[11]
                    + context.getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Sets the secondary value for this property.
     *
     * @param value The secondary value to set.
     */
    public void setSecondaryValue(String value) {
        this.secondaryValue = new DefaultTotal(value);
    }

    /**
     * Sets the primary value for this property.
     *
     * @param value The primary value to set.
     */
    public void setPrimaryValue(String value) {
        this.primaryValue = new DefaultTotal(value);
    }

    /**
     * Sets the access mode based on a string representation.
     *
     * @param mode The string representation of the AccessMode.
     * @return True if the access mode was set successfully; otherwise, false.
     */
    public boolean setAccessMode(String mode) {
        try {
            this.accessMode = AccessMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            Log.LOGGER.error(mode + messages[4]);
            return false;
        }
        return true;
    }

    /**
     * Sets the value type based on a string representation.
     *
     * @param type The string representation of the ValueType.
     * @return True if the value type was set successfully; otherwise, false.
     */
    public boolean setValueType(String type) {
        ValueType newVal = CollectionUtil.parseEnum(ValueType.class, type);
        if(newVal == null) {
            Log.LOGGER.error(type + messages[8]);
            return false;
        }
        valueType = newVal;
        return true;
    }

    /**
     * Sets the visibility rules based on a string representation.
     *
     * @param type The string representation of the Visibility.
     * @return True if visibility was set successfully; otherwise, false.
     */
    public boolean setVisibility(String type) {
        try {
            this.visibility = Visibility2.valueOf(type);
        } catch (IllegalArgumentException e) {
            Log.LOGGER.error(type + messages[9]);
            return false;
        }
        return true;
    }

    /**
     * Overrides the existing visibility setting for this property.
     *
     * @param visibility The new visibility setting.
     * @return True if the visibility was successfully changed; otherwise, false.
     */
    public boolean setVisibility(@Nullable Visibility2 visibility) {
        if(visibility == null) {
            return false;
        }
        this.visibility = visibility;
        return true;
    }

    /**
     * Sets the mutability of this property based on a string representation.
     *
     * @param mode The string representation of the Visibility.
     * @return True if mutability was set successfully; otherwise, false.
     */
    public boolean setEditability(String mode) {
        try {
            this.editability = Visibility2.valueOf(mode);
        } catch (IllegalArgumentException e) {
            Log.LOGGER.error(mode + messages[16]);
            return false;
        }
        return true;
    }

    /**
     * Reads a string value from the given configuration using a fixed key.
     *
     * @param config The configuration to read from.
     * @return The string value or null if not found.
     */
    public static String readDefaultString(Config3 config) {
        return readString(config, messages[6]);
    }

    /**
     * Static method to read a string value from a configuration object using the provided key.
     *
     * @param config The configuration object containing various properties.
     * @param key    The key for the property whose value is sought.
     * @return The string value associated with the given key, or null if not found.
     */
    public static String readString(Config3 config, String key) {
        Object result = config.getValue(key);
        return result instanceof String ? (String) result : null;
    }

    /**
     * Generates a description for this property based on configuration context.
     *
     * @param context The context containing configuration values.
     * @return A formatted string describing this property, or an empty string if the context has no value for it.
     */
    public String describe(Context5 context) {
        StringBuilder builder = new StringBuilder();
        String value = context.getDisplayValue(this);
        try {
            if (!value.isEmpty()) {
                builder.append(getMessages())
                        .append(messages[7])
                        .append(value);
            }
        } catch (IllegalArgumentException iae) {
            throw iae;
        }
        return builder.toString();
    }

    /**
     * Provides a string representation of this property, including its attributes.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(messages[1] + getName());
        result.append(messages[13] + getValueType());
        result.append(messages[15] + getPrimaryValue());
        result.append(messages[10] + getSecondaryValue());
        result.append(messages[5] + getVisibility().name());
        result.append(messages[14] + getEditability().name());
        result.append(messages[17] + getAccessMode((Context5) null).name());
        return result.toString();
    }

    /**
     * Checks whether the component type matches the string read from the item.
     *
     * @param item The source configuration object.
     * @param type The component type to check against.
     * @return True if the component type matches; otherwise, false.
     */
    public static boolean matches(Selector item, ComponentType type) {
        return type.matches(readDefaultString((Config3) item));
    }

    /**
     * Checks whether any of the provided component types matches the string read from the item.
     *
     * @param item  The source configuration object.
     * @param types A list of component types to check against.
     * @return True if the list is empty or any component type matches; otherwise, false.
     */
    public static boolean matchesAny(Selector item, List<ComponentType> types) {
        if (CollectionUtil.isEmpty(types)) {
            return true;
        }
        for (ComponentType type : types) {
            if (matches(item, type)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public AccessMode getAccessMode(Source source) {
        return getAccessMode((Context5) source);
    }

    @Override
    public Object getValue(Source source) {
        return readValue((Context5) source);
    }

    public final static String DEFAULT_LABEL;
    public final static String DEFAULT_KEY;
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        ConfigProperty.debugMode = enable;
    }
    public static boolean isDebugMode() {
        return debugMode;
    }
    public static boolean isNotDebugMode() {
        return !isDebugMode();
    }
    private static final String[] messages;

    static {
        String[] decoded = new String[18];
        setDebugMode(true);
        int count = decodeSection("", 3, 40, decoded, 0);
        decodeSection("", 31, 124, decoded, count);
        messages = decoded;
        DEFAULT_KEY = messages[3];
        DEFAULT_LABEL = messages[0];
    }

    /**
     * Decodes length-prefixed chunks of the given data into the target array.
     *
     * @return The next free index in the target array.
     */
    private static int decodeSection(String data, int firstLength, int key, String[] target, int index) {
        if (data.isEmpty()) { java.util.Arrays.fill(target, index, target.length, ""); return target.length; }
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int c = 0; c < chars.length; c++) {
                chars[c] = (char) (chars[c] ^ (key ^ mask(c)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 60;
            case 1:
                return 80;
            case 2:
                return 63;
            case 3:
                return 24;
            case 4:
                return 125;
            case 5:
                return 122;
            default:
                return 104;
        }
    }
}
