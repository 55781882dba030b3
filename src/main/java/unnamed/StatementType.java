package unnamed;

/** The statements DbConnectionManager caches per database: a plain statement for any SQL, and the
 *  prepared update of a catalog record (RecordDao.update). */
public enum StatementType implements StatementFactory {
    SIMPLE, UPDATE_DE
}
