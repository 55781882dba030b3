package unnamed;

/** The SQL type of a query parameter. */
public enum ParamType {
    INT, STRING
}
