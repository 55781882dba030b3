package unnamed;

/** Builds and runs the SQL of the table DAOs (DbQueries, RecordDao, SpreadsheetRecordStore). */
public class SqlExecutor {
}
