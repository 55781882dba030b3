package unnamed;

import java.util.Date;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * A configuration item of the project tree (a campaign group and the like): an identified element
 * with named properties, flags and a selectable, enabled and visible state.
 *
 * Its static part is obfuscator residue: holders of Config3 arrays that callers test against null, or
 * fill, in branches that do not change what the program does. A holder nothing fills stays null.
 */
public abstract class Config3 {

    // ---- the item ----

    public abstract String getId();

    public abstract String getTypeLabel();

    public abstract String getTypeName();

    public abstract String getDescription();

    public abstract String getHelpText();

    public abstract long getDuration();

    /** The property of that name, for the given qualifying keys. */
    public abstract Object getProperty(String propertyKey, String... keys);

    public abstract void setValue(String property, Object value, boolean refresh);

    /** Sets a flag of the item; answers whether it changed. */
    public abstract boolean setFlag(String flag, boolean value);

    public abstract void setEnabledFlag(String scope, boolean enabled);

    protected abstract boolean hasFlag(String scope, boolean useOr);

    public abstract boolean isEnabled();

    public abstract boolean isVisible();

    protected abstract boolean isExpired(Date now, boolean ignoreFrameSync);

    public abstract boolean isSelectable(boolean ignoreExpired, boolean ignoreActive);

    public abstract void setSelectable(boolean selectable, boolean propagate);

    protected abstract ColorValue getIcon();

    public abstract Stream<Column> getPropertyKeys();

    public abstract AccessMode checkWriteAccess(Column property, Object value);

    /** Sets the column's property; answers whether it changed (force: even when read-only). */
    public abstract boolean writeProperty(Column key, Object value, boolean force);

    /** What the item stores beside its properties, or null. */
    protected abstract PropertyStore getExtra();

    /** The item's entries in a context menu. */
    public abstract java.util.Collection<ListItem> getChildren(MouseContext context);

    /** The value of the column's property. */
    public Object readProperty(Column key) {
        return getProperty(key.name());
    }

    /** The value of the named property. */
    public Object getValue(String key) {
        return getProperty(key);
    }

    /** A disabled item cannot be changed. */
    public boolean isReadOnly() {
        return !isEnabled();
    }

    /** A one-line description: the description, or the id when there is none. */
    public String getSummary() {
        String d = getDescription();
        return d != null ? d : getId();
    }

    // ---- session keys ----

    private static final String sessionKey = UUID.randomUUID().toString();

    /** The key of this run of the program. */
    public static String getKeyThree() {
        return sessionKey;
    }

    public static String getIdentifier() {
        return sessionKey;
    }

    // ---- obfuscator residue ----

    /** Holds a value, so that ModelDataConverters' state set behind it (the first point added unchecked) stays dead. */
    private static Config3[] instances = new Config3[0];
    private static Config3[] context;
    private static Config3[] configs;
    private static Config3[] shared;
    private static Config3[] registered;
    private static Config3[] unset;

    public static Config3[] getInstances() {
        return instances;
    }

    public static void setInstances(Config3[] value) {
        instances = value;
    }

    public static Config3[] getContext() {
        return context;
    }

    public static void setContext(Config3[] value) {
        context = value;
    }

    public static void setContextItems(Config3[] value) {
        context = value;
    }

    public static void setConfigs(Config3[] value) {
        configs = value;
    }

    public static void setCachedConfigs(Config3[] value) {
        configs = value;
    }

    public static void setShared(Config3[] value) {
        shared = value;
    }

    public static void setSharedHandlers(Config3[] value) {
        shared = value;
    }

    public static void setInterceptors(Config3[] value) {
        shared = value;
    }

    public static void register(Config3[] value) {
        registered = value;
    }

    public static void apply(Config3[] value) {
        registered = value;
    }

    public static void check(Config3[] value) {
        registered = value;
    }

    public static void clear(Config3[] value) {
        registered = value;
    }

    public static void combine(Config3[] value) {
        registered = value;
    }

    public static void configure(Config3[] value) {
        registered = value;
    }

    public static void ensureItems(Config3[] value) {
        registered = value;
    }

    public static void init(Config3[] value) {
        registered = value;
    }

    public static void initAll(Config3[] value) {
        registered = value;
    }

    public static void install(Config3[] value) {
        registered = value;
    }

    public static void process(Config3[] value) {
        registered = value;
    }

    public static void reset(Config3[] value) {
        registered = value;
    }

    public static void setGuard(Config3[] value) {
        registered = value;
    }

    public static void setGuards(Config3[] value) {
        registered = value;
    }

    public static void store(Config3[] value) {
        registered = value;
    }

    public static void update(Config3[] value) {
        registered = value;
    }

    /** The holder the flow-flag toggles test (Playlist, MouseContext, ...): set, so that their dead branches stay dead. */
    public static Config3[] getCurrent() {
        return current;
    }

    private static final Config3[] current = new Config3[0];

    /** Holders nothing fills: always null. */
    public static Config3[] current() {
        return unset;
    }

    /** Holds a value (the current holder), so the string-table resets behind it stay dead. */
    public static Config3[] getInstance() {
        return current;
    }

    /** Holds a value, so that the overlap finder's key reset behind it (Item5.buildTrips) stays dead. */
    public static Config3[] getCurrentInstance() {
        return current;
    }

    public static Config3[] getCache() {
        return unset;
    }

    public static Config3[] getConfig() {
        return unset;
    }

    /** The holder PathChooserPanel's string-table toggle tests: set, so that its dead branch stays dead. */
    public static Config3[] getConfigValue() {
        return current;
    }

    public static Config3[] getDefaults() {
        return unset;
    }

    public static Config3[] getValue() {
        return unset;
    }
}
