package unnamed;

/** How a filter condition compares a node's value with the searched text. */
public enum MatchMode {
	CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH, LESS, GREATER;

	/** True when the value matches the text in this mode (text compares ignore case; LESS/GREATER compare numbers). */
	public boolean matches(Object value, String text) {
		if (value == null) {
			return false;
		}
		if (this == LESS || this == GREATER) {
			try {
				double a = value instanceof Number n ? n.doubleValue() : Double.parseDouble(value.toString().trim());
				double b = Double.parseDouble(text.trim());
				return this == LESS ? a < b : a > b;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		String s = value.toString().toLowerCase();
		String t = text.toLowerCase();
		switch (this) {
		case EQUALS:
			return s.equals(t);
		case STARTS_WITH:
			return s.startsWith(t);
		case ENDS_WITH:
			return s.endsWith(t);
		default:
			return s.contains(t);
		}
	}
}
