package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds and runs the SQL of the table DAOs (DbQueries, RecordDao, SpreadsheetRecordStore) on a
 * connection of a DbConnectionManager. A table is given by its schema (blank: none), its name and its
 * columns: names at the even positions of the array, their SQL definitions at the odd ones. Failures
 * are logged and answered as false, 0 or null.
 */
public class SqlExecutor {

    private static String table(String schema, String table) {
        return schema == null || schema.isEmpty() ? table : schema + "." + table;
    }

    private static List<String> names(String[] columns) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < columns.length; i += 2) {
            names.add(columns[i]);
        }
        return names;
    }

    private static Connection connection(DbConnectionManager manager, String database) {
        Connection connection = manager.getConnection(database);
        if (connection == null) {
            Log.logger.error(database);
        }
        return connection;
    }

    /** Runs one statement with its parameters; answers the update count, or -1 on failure. */
    private static int execute(DbConnectionManager manager, String database, String sql, List<?> params) {
        Connection connection = connection(manager, database);
        if (connection == null) {
            return -1;
        }
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            statement.execute();
            return Math.max(statement.getUpdateCount(), 0);
        } catch (Exception e) {
            Log.logger.fatal(e.getMessage() + sql);
            return -1;
        }
    }

    /** Runs a query; its statement closes with the result set. */
    private static ResultSet query(DbConnectionManager manager, String database, String sql, List<?> params) {
        Connection connection = connection(manager, database);
        if (connection == null) {
            return null;
        }
        try {
            PreparedStatement statement = connection.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (Exception e) {
            Log.logger.fatal(e.getMessage() + sql);
            return null;
        }
    }

    private static boolean hasColumn(DbConnectionManager manager, String database, String table, String column) {
        Connection connection = connection(manager, database);
        if (connection == null) {
            return false;
        }
        try {
            DatabaseMetaData meta = connection.getMetaData();
            for (String name : new String[]{column, column.toUpperCase(), column.toLowerCase()}) {
                for (String tableName : new String[]{table, table.toUpperCase(), table.toLowerCase()}) {
                    try (ResultSet set = meta.getColumns(null, null, tableName, name)) {
                        if (set.next()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.logger.fatal(e.getMessage());
        }
        return false;
    }

    // ---- schema ----

    /** Creates the table, with the key columns as its primary key, unless it exists. */
    public static boolean createTable(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String[] keys) {
        if (hasColumn(manager, database, table, columns[0])) {
            return true;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table(schema, table)).append(" (");
        for (int i = 0; i < columns.length; i += 2) {
            sql.append(columns[i]).append(' ').append(columns[i + 1]).append(", ");
        }
        sql.append("PRIMARY KEY (").append(String.join(", ", keys)).append("))");
        return execute(manager, database, sql.toString(), Collections.emptyList()) >= 0;
    }

    public static boolean setup(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String[] keys) {
        return createTable(manager, database, schema, table, columns, keys);
    }

    public static boolean setup(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String key) {
        return createTable(manager, database, schema, table, columns, new String[]{key});
    }

    /** Whether the table has that column. */
    public static boolean check(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String column) {
        return hasColumn(manager, database, table, column);
    }

    /** Upgrades the table by a column ("NAME TYPE"), unless it has it already; a blank definition names none. */
    public static boolean addColumn(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String definition) {
        if (definition.isBlank()) {
            return true;
        }
        String name = definition.trim().split("\\s+")[0];
        if (hasColumn(manager, database, table, name)) {
            return true;
        }
        return execute(manager, database, "ALTER TABLE " + table(schema, table) + " ADD " + definition,
                Collections.emptyList()) >= 0;
    }

    public static boolean createIndex(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String column) {
        return execute(manager, database, "CREATE INDEX " + table + "_" + column + " ON " + table(schema, table)
                + " (" + column + ")", Collections.emptyList()) >= 0;
    }

    /** Deletes every row. */
    public static boolean clearTable(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String key) {
        return execute(manager, database, "DELETE FROM " + table(schema, table), Collections.emptyList()) >= 0;
    }

    public static boolean truncateTable(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String key) {
        return clearTable(manager, database, schema, table, columns, key);
    }

    // ---- rows ----

    /**
     * The record's entries that are columns of the table, a key matching the column of its name (an
     * {@code Archive.Key} its column), as JDBC takes them: a date as a timestamp, a colour as "red green blue".
     */
    private static Map<String, Object> columnValues(String[] columns, Config record) {
        Map<String, Object> values = new java.util.LinkedHashMap<>();
        List<String> names = names(columns);
        for (Map.Entry<Object, Object> entry : record.entries()) {
            String name = String.valueOf(entry.getKey());
            if (names.contains(name)) {
                values.put(name, jdbcValue(entry.getValue()));
            }
        }
        return values;
    }

    private static Object jdbcValue(Object value) {
        if (value instanceof java.util.Date date && !(value instanceof java.sql.Timestamp)) {
            return new java.sql.Timestamp(date.getTime());
        }
        if (value instanceof java.awt.Color color) {
            return color.getRed() + " " + color.getGreen() + " " + color.getBlue();
        }
        return value;
    }

    private static boolean exists(DbConnectionManager manager, String database, String table, Map<String, Object> where) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table);
        String joint = " WHERE ";
        for (String column : where.keySet()) {
            sql.append(joint).append(column).append(" = ?");
            joint = " AND ";
        }
        try (ResultSet set = query(manager, database, sql.toString(), new ArrayList<>(where.values()))) {
            return set != null && set.next() && set.getInt(1) > 0;
        } catch (Exception e) {
            Log.logger.fatal(e.getMessage());
            return false;
        }
    }

    /** Inserts the record (insertRow, under the name its caller gives it). */
    public static boolean containsRecord(DbConnectionManager manager, String database, String table, String[] columns,
            Config record) {
        return insertRow(manager, database, table, columns, record);
    }

    /** Updates or inserts the record by its key (insertOrUpdate, under the name its caller gives it). */
    public static boolean containsRecordByKey(DbConnectionManager manager, String database, String table,
            String[] columns, String key, Config record) {
        return insertOrUpdate(manager, database, table, columns, key, record);
    }

    public static boolean insertRow(DbConnectionManager manager, String database, String table, String[] columns,
            Config record) {
        Map<String, Object> values = columnValues(columns, record);
        String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
        return execute(manager, database, sql, new ArrayList<>(values.values())) >= 0;
    }

    /** Updates the row with the record's key, or inserts the record where there is none. */
    public static boolean insertOrUpdate(DbConnectionManager manager, String database, String table, String[] columns,
            String key, Config record) {
        Map<String, Object> values = columnValues(columns, record);
        Object keyValue = values.remove(key);
        if (!exists(manager, database, table, Collections.singletonMap(key, keyValue))) {
            return insertRow(manager, database, table, columns, record);
        }
        List<String> sets = new ArrayList<>();
        for (String column : values.keySet()) {
            sets.add(column + " = ?");
        }
        List<Object> params = new ArrayList<>(values.values());
        params.add(keyValue);
        return execute(manager, database, "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + key
                + " = ?", params) >= 0;
    }

    /** Inserts or updates the record by its first column. */
    public static boolean save(DbConnectionManager manager, String database, String table, String[] columns,
            Config record) {
        return insertOrUpdate(manager, database, table, columns, columns[0], record);
    }

    /** Sets the named columns to the values in the rows whose key is one of the keys. */
    public static boolean updateRows(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String[] names, String[] values, String key, String[] keys) {
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            sets.add(names[i] + " = ?");
            params.add(values[i]);
        }
        Collections.addAll(params, (Object[]) keys);
        String sql = "UPDATE " + table(schema, table) + " SET " + String.join(", ", sets) + " WHERE " + key + " IN ("
                + String.join(", ", Collections.nCopies(keys.length, "?")) + ")";
        return execute(manager, database, sql, params) >= 0;
    }

    public static boolean updateRecords(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String[] names, String[] values, String key, String[] keys) {
        return updateRows(manager, database, schema, table, columns, names, values, key, keys);
    }

    /** The rows whose column has the value, ordered by the order column if sorted. */
    public static ResultSet select(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, String column, Object value, ParamType type, boolean sorted, String order) {
        Object param = type == ParamType.INT ? (Object) Integer.valueOf(String.valueOf(value)) : String.valueOf(value);
        return query(manager, database, "SELECT " + String.join(", ", names(columns)) + " FROM " + table(schema, table)
                + " WHERE " + column + " = ?" + (sorted ? " ORDER BY " + order : ""), List.of(param));
    }

    /** Every row, ordered by the order column if sorted. */
    public static ResultSet select(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, boolean sorted, String order) {
        return query(manager, database, "SELECT " + String.join(", ", names(columns)) + " FROM " + table(schema, table)
                + (sorted ? " ORDER BY " + order : ""), Collections.emptyList());
    }

    /** The current row as a record of column name to value. */
    public static Config readRow(ResultSet set, String[] columns) {
        Config row = new Config();
        try {
            List<String> names = names(columns);
            for (int i = 0; i < names.size(); i++) {
                row.set(names.get(i), set.getObject(i + 1));
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return row;
    }

    public static Config readRecord(ResultSet set, String[] columns) {
        return readRow(set, columns);
    }

    // ---- spreadsheets ----

    /** Writes the table to a new sheet: a header row of column names, then one row a record. */
    public static boolean export(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, XSSFWorkbook workbook) {
        List<String> names = names(columns);
        try (ResultSet set = select(manager, database, schema, table, columns, false, null)) {
            if (set == null) {
                return false;
            }
            Sheet sheet = table.isEmpty() ? workbook.createSheet() : workbook.createSheet(table);
            Row header = sheet.createRow(0);
            for (int i = 0; i < names.size(); i++) {
                header.createCell(i).setCellValue(names.get(i));
            }
            while (set.next()) {
                Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                for (int i = 0; i < names.size(); i++) {
                    Object value = set.getObject(i + 1);
                    if (value instanceof Number) {
                        row.createCell(i).setCellValue(((Number) value).doubleValue());
                    } else if (value != null) {
                        row.createCell(i).setCellValue(value.toString());
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.logger.fatal(e.getMessage());
            return false;
        }
    }

    public static boolean exportToWorkbook(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, XSSFWorkbook workbook) {
        return export(manager, database, schema, table, columns, workbook);
    }

    /** Inserts the rows of the workbook's first sheet, whose first row names the columns. */
    public static boolean importWorkbook(DbConnectionManager manager, String database, String schema, String table,
            String[] columns, XSSFWorkbook workbook) {
        Sheet sheet = workbook.getSheetAt(0);
        Row header = sheet.getRow(sheet.getFirstRowNum());
        if (header == null) {
            return false;
        }
        DataFormatter formatter = new DataFormatter();
        boolean success = true;
        for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            Config record = new Config();
            for (Cell cell : header) {
                Cell value = row.getCell(cell.getColumnIndex());
                if (value != null) {
                    record.set(cell.getStringCellValue(), formatter.formatCellValue(value));
                }
            }
            success &= insertRow(manager, database, table(schema, table), columns, record);
        }
        return success;
    }
}
