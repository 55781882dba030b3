package unnamed;

/** The column under which a value holder's value is read; a holder with one value reads it under null. */
public interface ValueContext extends Column {
}
