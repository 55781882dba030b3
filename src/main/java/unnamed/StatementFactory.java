package unnamed;

/** Names an SQL statement: the key under which DbConnectionManager caches its prepared statement. */
public interface StatementFactory {
}
