package unnamed;

/** A statement made on demand by its supplier, kept for reuse. */
public class StatementHolder<T> {
}
