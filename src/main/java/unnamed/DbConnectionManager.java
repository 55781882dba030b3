/*
 * Keeps one JDBC connection per database name and, for each database, a cache of statements keyed
 * by statement kind, each wrapped in a StatementHolder built from a supplier. open() resolves the
 * address and connection properties, opens the connection through connect(), which probes the
 * driver first, stores it and then creates the SIMPLE statement that checkTableEmpty,
 * getColumnNames and updateByNames rely on, so open must run before them. Replacing a cached
 * holder closes the previous holder's statements. Static helpers finish or close connections,
 * build update queries from id lists and log SQLException chains, with message text drawn from a
 * table built in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class DbConnectionManager
{
    public static final int MAX_ROWS = 10000;
    /**
     * Static, so shared by every instance; the static initializer sets it to true when the class
     * loads.
     */
    private static boolean initialized;
    /**
     * When true, finishConnection commits even if its caller passed commit false; the static
     * initializer sets it to true, so closeConnection commits unless this is changed.
     */
    public static boolean forceCommit;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(final boolean initialized) {
        DbConnectionManager.initialized = initialized;
    }

    // region protected-fields

    protected String databaseName;

    public String getDatabaseName() {
        return databaseName;
    }

    protected String userName;

    public String getUserName() {
        return userName;
    }

    /**
     * Maps a database name to the address appended after the JDBC prefix; open fills it, and
     * resetStatements treats a blank entry as a request for a full reset.
     */
    protected Config keyResolver = new Config();
    
    /**
     * Two levels: database name, then statement kind, then the holder for that kind; StatementType
     * values such as SIMPLE are used as keys here.
     */
    protected Map<String, Map<StatementFactory, StatementHolder<Statement>>> statementCache = new HashMap<String, Map<StatementFactory,StatementHolder<Statement>>>();
    
    @NonNull
    protected Map<String, Connection> connections = new HashMap<String, Connection>();
    
    /**
     * Maps a database name to the Properties given to DriverManager; open creates them only when
     * absent, so a later open reuses the first user name.
     */
    protected Config propertiesResolver = new Config();

    /**
     * Assigned once from the text table in the static initializer; resetStatements compares a
     * table entry against it.
     */
    public static final String PROBE_TAG;

    public static final String ENGINE_TAG;

    /**
     * Source of the database address in open; when null, open falls back to a server on localhost.
     */
    protected Options pool;

    // endregion

    // region constructors

    public Options getPool() {
        return pool;
    }

    /**
     * Only stores its arguments; no connection exists until open is called.
     */
    public DbConnectionManager(Options options, String databaseName, String userName) {
        this.databaseName = databaseName;
        this.userName = userName;
        pool = options;
    }

    // endregion

    // region methods

    /**
     * Runs a count query and reports whether it returned zero.
     * A query that yields no row also counts as empty.
     *
     * @param tableName not used
     * @param string    suffix of the count query
     * @return emptiness of table
     */
    public boolean checkTableEmpty(String tableName, String string) {
        // Starts false and stays false when anything throws, so a failed query is reported as not
        // empty.
        boolean res = false;
        try {
            // Uses the SIMPLE statement made by open; without it getStatement returns null and the
            // execute call throws, which the catch below turns into false.
            Statement select = getStatement(getDatabaseName(), StatementType.SIMPLE);
            select.execute(strings[20] + string);
            ResultSet result = select.getResultSet();
            if (result.next()) {
                // Only the first column of the first row is read; a count of 0 gives true, any
                // other number false.
                res = result.getInt(1) == 0;
            } else {
                res = true;
            }
        } catch (Exception e) {
            Log.logger.fatal(strings[8] + e.getMessage());
        }
        return res;
    }

    /**
     * Gets column names of a table
     * @param tableName table name
     * @return list of column names
     */
    public List<String> getColumnNames(String tableName) {
        // Reads the column names from the metadata of a prepared query without executing it; on
        // failure the names gathered so far are returned, possibly none.
        Connection connection = getConnection(getDatabaseName());
        List<String> columnNames = new ArrayList<String>();
        getStatement(getDatabaseName(), StatementType.SIMPLE);
        String query = strings[26] + tableName;
        try {
            ResultSetMetaData metaData = connection.prepareStatement(query).getMetaData();
            int numberOfColumns = metaData.getColumnCount();
            // JDBC numbers columns from 1, so the loop runs from 1 to the column count inclusive.
            for (int count = 1; count <= numberOfColumns; count++) {
                columnNames.add(metaData.getColumnName(count));
            }

        } catch (Exception ex) {
            Log.logger.fatal(strings[6] + ex.getMessage());
            Log.logger.fatal(strings[30] + query);
        }
        return columnNames;
    }

    @Nullable
    public boolean createStatement(String database, StatementType type) {
        // Passes true, so replacing an existing statement of this kind logs a warning.
        return createStatement(database, type, true);
    }

    @Nullable
    public boolean createStatement(String database, StatementType type,
        boolean resetIfExistSkipped) {
        // Returns false when the database has no connection or it is closed; otherwise installs a
        // new holder for this kind, built from a supplier that calls createStatement and, if that
        // throws, logs the error and yields null.
        Connection connection = getConnection(database);
        if (connection == null) {
            return false;
        }
        try {
            if (connection.isClosed()) {
                return false;
            }
            // put returns the holder it replaced; its statements are closed only after the new
            // holder is in the cache.
            StatementHolder<Statement> prevStmtHolder = statementCache
                .computeIfAbsent(database, (k) -> new HashMap<>())
                .put(type, new StatementHolder<>(() -> {
                    try {
                        return connection.createStatement();
                    } catch (Exception e) {
                        Log.logger.fatal(strings[18], e.getMessage());
                    }
                    return null;
                }));
            // Close statement immediately if it exists
            if (prevStmtHolder != null) {
                for (Statement prevStatement : prevStmtHolder.statements()) {
                    prevStatement.close();
                }
                // The flag controls only the warning; open passes false, so its own SIMPLE
                // statement is replaced silently.
                if (resetIfExistSkipped) {
                    Log.logger.warn(strings[15], database, type);
                }
            }
        } catch (Exception e) {
            // A failure here, including while closing old statements, returns false even though
            // the new holder has already been installed.
            Log.logger.fatal(strings[10], e.getMessage());
            return false;
        }
        return true;
    }

    @Nullable
    public Connection getConnection(String database) {
        // Null when open has not been called for this name or resetStatements has removed it.
        return connections.get(database);
    }

    @Nullable
    public Statement getStatement(String database, StatementFactory statementType) {
        Map<StatementFactory, StatementHolder<Statement>> statementHolders = statementCache.get(
            database);
        if (statementHolders == null) {
            return null;
        }
        StatementHolder<Statement> statements = statementHolders.get(statementType);
        if (statements == null) {
            return null;
        }
        return statements.get();
    }

    public boolean
    prepareStatement(String database, StatementFactory statementType, String statementTemplate) {
        // Same replace-then-close pattern as createStatement, but the supplier prepares the given
        // template, the connection is not checked for being closed, and a replacement always logs
        // a warning.
        Connection connection = getConnection(database);
        if (connection == null) {
            return false;
        }
        Map<StatementFactory, StatementHolder<Statement>> statementList = statementCache
            .computeIfAbsent(database, (k) -> new HashMap<>());
        Supplier<Statement> supplier = () -> {
            try {
                return connection.prepareStatement(statementTemplate);
            } catch (Exception e) {
                Log.logger.fatal(strings[16], e.getMessage());
                return null;
            }
        };
        StatementHolder<Statement> prevStmtHolder = statementList
            .put(statementType, new StatementHolder<Statement>(supplier));
        // Close statement immediately if it exists
        if (prevStmtHolder != null) {
            Log.logger.warn(strings[32], database, statementType);
            try {
                for (Statement prevStatement : prevStmtHolder.statements()) {
                    prevStatement.close();
                }
            } catch (SQLException e) {
                // A failure closing the old statements is logged, and the method still returns
                // true.
                Log.logger.error(strings[35], e.getMessage());
                e.printStackTrace();
            }
        }
        return true;
    }

    public void closeAllConnections() {
        // Each connection goes through finishConnection with commit false: it commits when
        // forceCommit is set, otherwise it goes back to the current workspace; none is closed or
        // removed from the map.
        for (Connection connection : connections.values()) {
            closeConnection(connection);
        }
    }

    // **************************************************
    // static
    // **************************************************

    public static boolean closeConnection(Connection connection) {
        return finishConnection(connection, false);
    }

    /**
     * Commits the connection if commit or forceCommit is set,
     * otherwise hands it back to the current workspace
     */
    public static boolean finishConnection(Connection connection, boolean commit) {
        // Order of checks: null gives false; a closed connection, or a failing closed check, gives
        // false; then commit; then release to the workspace.
        if (connection == null) {
            return false;
        }
        try {
            if (connection.isClosed()) {
                Log.logger.error(strings[4]);
                return false;
            }
        } catch (Exception ex) {
            Log.logger.error(strings[2] + Log.format(ex));
            return false;
        }
        try {
            // Returns true right after a successful commit, so a committed connection is not also
            // released to the workspace.
            if (commit || forceCommit) {
                connection.commit();
                return true;
            }
        } catch (Exception e) {
            Log.logger.error(strings[9], Log.format(e));
            return false;
        }
        // Reached only when no commit was asked for and forceCommit is false; with no current
        // workspace the result is false.
        Workspace current = Workspace.current();
        if (current != null) {
            current.release(connection);
            return true;
        }
        return false;
    }

    public boolean resetStatements(String database) {
        boolean wasReset = true;
        // The reset runs only when this table entry equals PROBE_TAG; otherwise nothing is closed
        // and true is returned.
        if (strings[5].equals(PROBE_TAG)) {
            try {
                // A null name or a blank address closes every cached statement and every
                // connection and clears the map; otherwise only the named database's statements
                // and connection are closed.
                if (database == null || CollectionUtil.isBlank((String) keyResolver.get(database))) {
                    for (Map<StatementFactory, StatementHolder<Statement>> statementHolderMap : statementCache
                        .values()) {
                        for (StatementHolder<Statement> statements : statementHolderMap.values()) {
                            try {
                                if (statements != null) {
                                    for (Statement statement : statements.statements()) {
                                        if (statement != null) {
                                            statement.close();
                                        }
                                    }
                                }
                            } catch (SQLException ignored) {
                                // A failure in one holder is logged and the loop moves on to the
                                // remaining holders.
                                Log.logger.debug(Log.format(ignored));
                            }
                        }
                    }
                    for (Connection connection : connections.values()) {
                        tryClose(connection);
                    }
                    connections.clear();
                } else {
                    for (StatementHolder<Statement> statements : statementCache.get(database)
                        .values()) {
                        for (Statement statement : statements.statements()) {
                            if (statement != null) {
                                statement.close();
                            }
                        }
                    }
                    Connection conn = getConnection(database);
                    if (conn != null) {
                        tryClose(conn);
                        connections.remove(database);
                    }
                }
            } catch (SQLException ex) {
                // Identifies the failing user and database for the log; a null name becomes empty
                // text.
                String sheet = (userName != null ? userName : "") + strings[34] +
                    (databaseName == null ? "" : databaseName);
                // An SQLException with error code 50000 and this SQL state is logged at debug
                // level and still counts as a reset; any other SQLException makes the result
                // false.
                if (ex.getErrorCode() == 50000 && strings[28].equals(ex.getSQLState())) {
                    Log.logger.debug(strings[17] + sheet);
                    Log.logger.debug(strings[14]);
                } else {
                    Log.logger.fatal(strings[25] + sheet);
                    Log.logger.fatal(strings[13] + Log.format(ex));
                    wasReset = false;
                }
            } catch (Exception ex) {
                // Errors that are not SQLExceptions are logged but leave the result true.
                Log.logger.error(Log.format(ex));
            }
        }
        return wasReset;
    }

    /**
     * Errors from close are logged; the result comes from isClosed afterwards, so it is false when
     * the connection still reports open or the check throws.
     */
    public static boolean tryClose(@NonNull Connection connection)
    {
        try {
            connection.close();
        } catch (Exception e) {
            Log.logger.fatal(strings[11], e.getMessage());
        }
        try {
            if (connection.isClosed()) {
                return true;
            }
        } catch (Exception ignored) {
            Log.logger.debug(Log.format(ignored));
        }
        return false;
    }

    /**
     * Builds the PostgreSQL URL from the stored address, so keyResolver and propertiesResolver
     * must both hold entries for this name, as open ensures.
     */
    public Connection openConnection(String database, boolean autoCommit) {
        String host = (String) keyResolver.get(database);
        Properties properties = (Properties) propertiesResolver.get(database);
        return connect("jdbc:postgresql:", host, properties, autoCommit);
    }

    /**
     * Opens this manager's database and makes its plain statement. Its address (after the JDBC prefix) is
     * the project's property of the database's name, by default the server on this machine; it connects as
     * this manager's user, its text parameters typed by the server (the DAOs give every value as text).
     */
    public boolean open(boolean autoCommit) {
        String address = pool == null ? "" : pool.resolveValue(databaseName);
        keyResolver.set(databaseName, address.isEmpty() ? "//localhost/" + databaseName : address);
        if (propertiesResolver.get(databaseName) == null) {
            Properties properties = new Properties();
            properties.setProperty("user", userName);
            properties.setProperty("stringtype", "unspecified");
            propertiesResolver.set(databaseName, properties);
        }
        Connection connection = openConnection(databaseName, autoCommit);
        if (connection == null) {
            return false;
        }
        // The connection must be in the map before createStatement, which looks it up by name.
        connections.put(databaseName, connection);
        return createStatement(databaseName, StatementType.SIMPLE, false);
    }

    public static Connection connect(String url, String database, Properties properties,
        boolean autoCommit) {
        // A throwaway probe connection decides whether the real URL gets an extra table suffix;
        // autoCommit is applied only to the real connection.
        boolean canConnect = probeDriver(url, database, properties);
        String connectionString = canConnect ? url + database : url + database + strings[12];
        Connection newConnection = null;
        try {
            newConnection = openDriverConnection(connectionString, properties);
            newConnection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            SQLException ex = e;
            // Logs the message of each SQLException in the chain linked by getNextException; the
            // method then returns null.
            for (; ; ) {
                if (ex != null) {
                    Log.logger.fatal(strings[3] + ex.getMessage());
                    ex = ex.getNextException();
                    continue;
                }
                logSqlException(ex);
                break;
            }
        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
        }
        return newConnection;
    }

    private static Connection openDriverConnection(String connectionString, Properties properties)
        throws SQLException {
        return DriverManager.getConnection(connectionString, properties);
    }

    private static boolean probeDriver(String url, String database, Properties properties) {
        // Any exception while opening the probe makes the result false; a probe that opens is
        // closed at once and never returned.
        boolean canConnect = true;
        Connection probe = null;
        try {
            String connectionString = url + database + strings[1];
            probe = openDriverConnection(connectionString, properties);
        } catch (Exception ex) {
            canConnect = false;
        }
        try {
            if (probe != null) {
                probe.close();
                probe = null;
            }
        } catch (Exception e) {
            Log.logger.fatal(strings[33] + e.getMessage());
        }
        return canConnect;
    }

    // **************************************************
    // updates
    // **************************************************

    public static int updateByIds(
        DbConnectionManager dbManager, String database, @NonNull String query, List<Integer> ids) {
        // An empty list does no update and returns 0; the ids are turned into decimal text and
        // passed on to updateByNames.
        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }
        List<String> localIds = new ArrayList<String>();
        for (Integer i : ids) {
            localIds.add(String.valueOf(i.intValue()));
        }
        return updateByNames(dbManager, database, query, localIds);
    }

    public static int updateByNames(
        DbConnectionManager dbManager, String database, @NonNull String query, List<String> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }
        String where;
        // One id is appended after one table entry; several ids are joined and appended after
        // another.
        if (ids.size() == 1) {
            String id = ids.get(0);
            where = query + strings[27] + id;
        } else {
            String strIds = String.join("", ids);
            where = query + strings[7] + strIds + "";
        }
        // Returns the number of rows the update changed, or 0 when it fails, including when no
        // SIMPLE statement exists for the database.
        int res = 0;
        try {
            Statement updateQuery = dbManager
                .getStatement(database, StatementType.SIMPLE);
            res = updateQuery.executeUpdate(where);
        } catch (Exception ex) {
            Log.logger.fatal(strings[22] + ex.getMessage() +
                strings[19] + where);
        }
        return res;
    }

    // **************************************************
    // exceptions
    // **************************************************

    public static void logSqlException(SQLException ex) {
        // Writes four log lines for each exception in the getNextException chain; a null argument
        // logs nothing.
        for (; ; ) {
            if (ex != null) {
                Log.logger.error(strings[0]);
                Log.logger.error(strings[23] + ex.getSQLState());
                Log.logger.error(strings[24] + ex.getErrorCode());
                Log.logger.error(strings[29] + ex.getMessage());
                ex = ex.getNextException();
                continue;
            }
            break;
        }
    }

    // endregion

    private static Config3[] interceptors;

    /**
     * Static and shared by all instances; the static initializer sets it to null.
     */
    public static void setInterceptors(Config3[] interceptors) {
        DbConnectionManager.interceptors = interceptors;
    }

    public static Config3[] getInterceptors() {
        return interceptors;
    }

    private static final String[] strings;

    // region static-initializer
    static {
        // Builds the 37-entry text table that every log message and query fragment in the class
        // uses; the table must be complete before PROBE_TAG and ENGINE_TAG are read from it.
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        setInterceptors((Config3[]) null);
        int position = -1;
        int key = 45;
        boolean lastPart = false;
        // The string table is stored in two packed parts, each chunk prefixed by its length
        while (true) {
            // When the current packed part has no characters, every slot from count onward is
            // filled and the loop ends.
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on the character's position modulo 7, so it repeats every seven
                // characters.
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                // Each character is combined with the part's key and the position mask by
                // exclusive or.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // The character after a chunk gives the next chunk's length; when the part runs out,
            // the loop switches once to the second part with its own key and first length.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '+';
            position = -1;
            key = 104;
            lastPart = true;
        }
        strings = decoded;
        // Static final fields can be assigned only here, and only after the table is in place.
        PROBE_TAG = strings[36];
        ENGINE_TAG = strings[31];
        // Both flags are set to true at class load, so every instance starts with commits forced.
        initialized = true;
        forceCommit = true;
    }
    // endregion

}
