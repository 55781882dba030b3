package unnamed;

/**
 * One condition of a filter panel's search: the node's attribute named by the key (read through
 * AttributeLookup) matches the searched text in the given mode.
 */
public class FilterCondition {
	private final String key;
	private final ValueType type;
	private final String text;
	private final MatchMode mode;

	public FilterCondition(String key, ValueType type, String text, MatchMode mode) {
		this.key = key;
		this.type = type;
		this.text = text;
		this.mode = mode != null ? mode : MatchMode.CONTAINS;
	}

	/** The match mode named in a filter spec (any case), else null. */
	public static MatchMode parseMulti(String value) {
		for (MatchMode m : MatchMode.values()) {
			if (m.name().equalsIgnoreCase(value.trim())) {
				return m;
			}
		}
		return null;
	}

	/** The value type named in a filter spec (any case), else null. */
	public static ValueType parseSingle(String value) {
		for (ValueType t : ValueType.values()) {
			if (t.name().equalsIgnoreCase(value.trim())) {
				return t;
			}
		}
		return null;
	}

	/** True when the node's value under the key (the node itself without a key) matches the text. */
	public boolean test(Object node) {
		Object value = CollectionUtil.isEmpty(key) ? node : AttributeLookup.lookup(key, node);
		if (type != null && !type.accepts(value)) {
			return false;
		}
		return mode.matches(value, text);
	}
}
