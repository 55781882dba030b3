/*
 * Maps archive records to and from the ARCHIVES table through SqlExecutor and DbConnectionManager.
 * It uses columnNames as the shared column layout and a string table that the static initializer
 * builds once. verifySchema creates the table and adds columns, loadRecords and readRow turn rows
 * into Archive objects, and getColumnValue, saveRecords and the delete methods go the other way.
 * columnOfKey links record keys that differ from column names, so row() renames keys before
 * lookups and readRow copies column values back under those keys. getColumnValue's handling of the
 * MODIFIED column depends on the interceptor array that verifySchema may install.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpreadsheetRecordStore {
   private static String[] columnNames;
   /**
    * String table indexed by position throughout the class; the static initializer fills it once
    * with 50 entries, and any slots the blocks do not fill are set to empty strings.
    */
   private static final String[] strings;
   // The columns (named as getColumnValue's hashes give them) of the archive record's keys (Archive.Key) of other names
   private static final Map<String, String> columnOfKey = Map.of("NOTE", "COMMENTS", "DESCRIPTION", "HYPERLINK", "UUID", "METADATA", "ACTIVE", "ISDEFAULT");

   static {
      // Decodes the two encrypted string blocks into the string table
      String[] decoded = new String[50];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Length of the first part; each later part's length is read from the character just before
      // it in the block.
      char partLength = 7;
      // Starts at -1 because every part is read after a pre-increment, which steps over the length
      // character (or onto index 0 for the first part).
      int offset = -1;
      int key = 41;
      boolean lastBlock = false;
      while (true) {
         // An empty block fills the slots from count onward with empty strings and ends decoding
         // at once, so later indices never hold null.
         if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         String part = data.substring(++offset, offset + partLength);
         char[] chars = part.toCharArray();
         int position = 0;
         do {
            int mask;
            // The mask cycles with the character's position modulo 7; positions 5 and 6 share one
            // mask, and position 7 reuses the mask of position 0.
            switch (position % 7) {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 109;
               break;
            case 2:
               mask = 122;
               break;
            case 3:
               mask = 57;
               break;
            case 4:
               mask = 99;
               break;
            case 5:
               mask = 123;
               break;
            default:
               mask = 123;
               break;
            }
            // Each character is XORed with key ^ mask; for example, in the first block at position
            // 0 this is 41 ^ 87 = 126.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
         } while (position < chars.length);
         decoded[count++] = new String(chars).intern();
         // Moves past the part just read; a 7-character first part read from offset 0 leaves
         // offset at 7, whose character becomes the next part's length, and the pre-increment then
         // starts that part at 8.
         if ((offset += partLength) < dataLength) {
            partLength = data.charAt(offset);
            continue;
         }
         if (lastBlock) {
            break;
         }
         // When the first block runs out, the loop switches once to the second block with its own
         // key and first-part length; lastBlock ends the loop when that block runs out as well.
         data = "";
         dataLength = data.length();
         partLength = 8;
         offset = -1;
         key = 62;
         lastBlock = true;
      }
      strings = decoded;
      // Alternating column names and SQL types, 13 columns in all, shared by every SqlExecutor
      // call here so that table creation, reads, updates and export agree on one layout.
      columnNames = new String[]{"ID", "INTEGER", "NAME", "VARCHAR(255)", "COLOR", "VARCHAR(255)", "KIND", "INTEGER DEFAULT 0", "ISDEFAULT", "BOOLEAN", "PARENT", "INTEGER DEFAULT 0", "COMMENTS", "VARCHAR(4000)", "HYPERLINK", "VARCHAR(1000)", "SORT_ORDER", "INTEGER", "CREATED", "TIMESTAMP", "METADATA", "VARCHAR(36)", "MODIFIED", "TIMESTAMP", "LEVEL", "INTEGER"};
   }

   public static boolean verifySchema(DbConnectionManager manager, String schema) {
      // Table creation runs first so that the addColumn calls that follow have a table to alter;
      // ID is passed as the key column list.
      SqlExecutor.createTable(manager, schema, strings[42], "ARCHIVES", columnNames, new String[]{"ID"});
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[24]);
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[47]);
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[32]);
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[37]);
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[16]);
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[21]);
      SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[38]);
      // Only this last addColumn's outcome is returned; the results of the seven calls before it
      // are dropped.
      boolean result = SqlExecutor.addColumn(manager, schema, strings[36], strings[0], columnNames, strings[25]);
      // With no current Config3, installs an array of three null entries as the interceptors;
      // getColumnValue reads DbConnectionManager.getInterceptors() and, when it is non-null, stops
      // falling back to the creation time for MODIFIED.
      if (Config3.getCurrent() == null) {
         DbConnectionManager.setInterceptors(new Config3[3]);
      }

      return result;
   }

   /**
    * Delegates to SqlExecutor.clearTable on ARCHIVES with the shared column layout.
    */
   public static void clearData(DbConnectionManager manager, String schema) {
      SqlExecutor.clearTable(manager, schema, strings[36], "ARCHIVES", columnNames, strings[33]);
   }

   /**
    * Renames the record's keys to column names with row() before asking SqlExecutor whether a
    * matching ARCHIVES row exists.
    */
   public static boolean exists(DbConnectionManager manager, String schema, Config record) {
      return SqlExecutor.containsRecord(manager, schema, "ARCHIVES", columnNames, row(record));
   }

   /**
    * A null archive counts as absent without touching the database; otherwise the archive's Config
    * form is passed as it is, without the key renaming that the Config overload applies.
    */
   public static boolean exists(DbConnectionManager manager, String schema, Archive archive) {
      if (archive == null) {
         return false;
      } else {
         return SqlExecutor.containsRecord(manager, schema, strings[14], columnNames, archive.toConfig());
      }
   }

   /**
    * Wraps the single id in a list so that the selection check, batching and logging of
    * deleteByIds apply to it too.
    */
   public static int deleteById(DbConnectionManager manager, String schema, int id, Catalog catalog) {
      return deleteByIds(manager, schema, CollectionUtil.listOf(new Integer[]{id}), catalog);
   }

   /**
    * An empty id list returns 0 before the catalog is read.
    */
   public static int deleteByIds(DbConnectionManager manager, String schema, List<Integer> ids, Catalog catalog) {
      if (CollectionUtil.isEmpty((Collection) ids)) {
         return 0;
      } else {
         int selectedId = -1;
         // The selected archive's id is cast to int for comparison with the Integer ids; with no
         // selection, -1 is used.
         if (catalog.getSelected(false) != null) {
            selectedId = (int) catalog.getSelected(false).getId();
         }

         List<List<String>> batches = new ArrayList<>();
         List<String> batch = new ArrayList<>();
         batches.add(batch);
         Iterator<Integer> idIterator = ids.iterator();

         while (idIterator.hasNext()) {
            Integer id = idIterator.next();
            // If the selected archive is among the ids, the catalog's selection is cleared before
            // its row is deleted.
            if (id.intValue() == selectedId) {
               catalog.setSelected((Archive) null, true);
            }

            // A new batch starts only once the current one holds more than 10000 ids, so a batch
            // takes up to 10001; for 10002 ids the batches hold 10001 and 1.
            if (batch.size() > 10000) {
               batch = new ArrayList<>();
               batches.add(batch);
            }

            batch.add(String.valueOf(id));
         }

         int deleted = 0;
         Iterator<List<String>> batchIterator = batches.iterator();

         while (batchIterator.hasNext()) {
            List<String> currentBatch = batchIterator.next();
            // Each batch goes to DbConnectionManager.updateByNames separately, and the counts it
            // returns are summed.
            deleted += DbConnectionManager.updateByNames(manager, schema, strings[6], currentBatch);
         }

         // Logs the number of ids requested, which may differ from the deleted count that is
         // returned.
         Log.logger.debug(strings[40] + ids.size() + strings[11]);
         return deleted;
      }
   }

   /**
    * Looks a row up by its ID column only, after the same key renaming that exists(Config)
    * applies.
    */
   private static boolean checkExists(DbConnectionManager manager, String schema, Config record) {
      return SqlExecutor.containsRecordByKey(manager, schema, "ARCHIVES", columnNames, "ID", row(record));
   }

   // The archive record under its columns' names
   private static Config row(Config record) {
      Config row = new Config();
      for (Map.Entry<Object, Object> entry : record.entries()) {
         row.put(columnOfKey.getOrDefault(String.valueOf(entry.getKey()), String.valueOf(entry.getKey())), entry.getValue());
      }
      return row;
   }

   /**
    * Null archives return false; other archives are checked by ID through the private overload.
    */
   public static boolean checkExists(DbConnectionManager manager, String schema, Archive archive) {
      if (archive == null) {
         return false;
      } else {
         assert archive.getId() != 1L;

         if (archive.getId() == 1L) {
         }

         assert archive.getId() != 1L || Boolean.TRUE;

         return checkExists(manager, schema, archive.toConfig());
      }
   }

   /**
    * Selects ARCHIVES rows whose KIND equals value, bound as an INT parameter; the flag is passed
    * to SqlExecutor.select unchanged.
    */
   public static ResultSet queryRows(DbConnectionManager manager, String schema, int value, boolean flag) {
      return SqlExecutor.select(manager, schema, strings[36], "ARCHIVES", columnNames, "KIND", value, ParamType.INT, flag, "ID");
   }

   /**
    * Returns null when the query yields no ResultSet. Otherwise it returns a list, possibly empty,
    * of Configs, each holding the built Archive under "archive" and the row's PARENT id under
    * "parent".
    */
   public static List<Config> loadRecords(DbConnectionManager manager, String schema, int value) {
      List<Config> records = null;
      ResultSet resultSet = queryRows(manager, schema, value, true);
      if (resultSet != null) {
         records = new ArrayList<>();

         try {
            // Any exception while reading ends the loop and is logged; records read before it stay
            // in the returned list.
            while (resultSet.next()) {
               Config row = readRow(resultSet);
               Archive archive = Archive.fromConfig(row);
               Config record = new Config();
               record.put("archive", archive);
               // PARENT is kept as a plain int id; it is not resolved to an Archive here.
               record.put("parent", (int) (Integer) row.get("PARENT"));
               records.add(record);
            }
         } catch (Exception e) {
            Log.logger.fatal(strings[9] + e.getMessage());
         }

         // The close runs after the read loop whether or not that loop failed, and a failure to
         // close is only logged.
         try {
            resultSet.close();
         } catch (Exception e) {
            Log.logger.fatal(strings[3] + e.getMessage());
         }
      }

      return records;
   }

   /**
    * Reads every column of the current row, then copies COMMENTS, HYPERLINK, METADATA and
    * ISDEFAULT also under NOTE, DESCRIPTION, UUID and ACTIVE, so callers such as
    * Archive.fromConfig can read either name.
    */
   public static Config readRow(ResultSet resultSet) {
      Config row = SqlExecutor.readRecord(resultSet, columnNames);
      columnOfKey.forEach((key, column) -> row.put(key, row.get(column)));
      return row;
   }

   /**
    * Returns the archive's value for one column as a string, or null when the column matches no
    * case or no context is found for the archive.
    */
   public static String getColumnValue(Archive archive, String column) {
      String value = null;
      Config3[] interceptors = DbConnectionManager.getInterceptors();
      AppContext5 context = AppContext4.find(archive);
      // Without a context, the error is logged and null is returned before any column is read,
      // even for columns that never use the context.
      if (context == null) {
         Log.logger.error(strings[19] + archive.getName() + strings[35]);
         return null;
      } else {
         // Dispatch on the column name's hash, then confirm with equals
         switch (column.hashCode()) {
         case -1528310836:
            if (column.equals(strings[15])) {
               value = new Timestamp(archive.getCreated().getTime()).toString();
            }
            break;
         case -909688281:
            if (column.equals(strings[46])) {
               value = String.valueOf(archive.getSortOrder());
            }
            break;
         case -757077946:
            if (column.equals(strings[5])) {
               value = archive.getDescription();
               if (value == null) {
                  // Missing text fields become empty strings rather than null, unlike an unmatched
                  // column.
                  value = "";
               }
            }
            break;
         case 2331:
            if (column.equals(strings[33])) {
               value = String.valueOf(archive.getId());
            }
            break;
         case 2242268:
            if (column.equals(strings[17])) {
               // KIND comes from the archive's context, not from the archive itself.
               value = String.valueOf(context.getKind());
            }
            break;
         case 2388619:
            if (column.equals(strings[18])) {
               value = archive.getName();
               if (value == null) {
                  value = "";
               }
            }
            break;
         case 64304963:
            if (column.equals(strings[1])) {
               // Colour is stored as red, green and blue separated by spaces; for example, 255, 0
               // and 128 give "255 0 128".
               value = archive.getColor().getRed() + " " + archive.getColor().getGreen() + " " + archive.getColor().getBlue();
            }
            break;
         case 180211188:
            if (column.equals(strings[48])) {
               value = archive.getNote();
               if (value == null) {
                  value = "";
               }
            }
            break;
         case 332622639:
            if (column.equals(strings[8])) {
               value = archive.getIdentifier().asString();
            }
            break;
         case 663487031:
            if (column.equals(strings[2])) {
               // An archive without a parent is stored with parent id 0, the column's default.
               value = String.valueOf(archive.getParent() != null ? archive.getParent().getId() : 0L);
            }
            break;
         case 1223038284:
            if (column.equals(strings[12])) {
               Timestamp timestamp;
               // Falls back to the creation time only when there is neither a modification time
               // nor an interceptor array; otherwise the modification time is used.
               if (archive.getModified() == null && interceptors == null) {
                  timestamp = new Timestamp(archive.getCreated().getTime());
               } else {
                  timestamp = new Timestamp(archive.getModified().getTime());
               }
               value = timestamp.toString();
            }
            break;
         case 1485465561:
            if (column.equals(strings[20])) {
               value = String.valueOf(archive.getLevel());
            }
            break;
         case 2086966711:
            if (column.equals(strings[22])) {
               value = String.valueOf(archive.isActive() ? 1 : 0);
            }
            break;
         default:
            break;
         }

         return value;
      }
   }

   /**
    * Sets the same column values on every given archive's row in one SqlExecutor.updateRecords
    * call keyed by ID; a null or empty list returns false without touching the database.
    */
   public static boolean saveRecords(DbConnectionManager manager, String schema, List<Archive> archives, Config values) {
      if (archives != null && archives.size() != 0) {
         String[] keys = new String[values.size()];
         String[] columnValues = new String[values.size()];
         int index = 0;

         // Splits values into parallel arrays of keys and texts in iteration order; each key must
         // be a String, and String.valueOf turns a null value into "null".
         Iterator entryIterator = values.entries().iterator();
         while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            String key = (String) entry.getKey();
            String columnValue = String.valueOf(entry.getValue());
            keys[index] = key;
            columnValues[index] = columnValue;
            index++;
         }

         // Collects each archive's id as text for the ID match in the update.
         String[] ids = new String[archives.size()];
         int idIndex = 0;
         Iterator<Archive> archiveIterator = archives.iterator();

         while (archiveIterator.hasNext()) {
            Archive archive = archiveIterator.next();
            ids[idIndex] = String.valueOf(archive.getId());
            ++idIndex;
         }

         return SqlExecutor.updateRecords(manager, schema, strings[36], "ARCHIVES", columnNames, keys, columnValues, "ID", ids);
      } else {
         return false;
      }
   }

   /**
    * Updates one archive's row through the same path as saveRecords.
    */
   public static boolean saveRecord(DbConnectionManager manager, String schema, Archive archive, Config values) {
      List<Archive> archives = new ArrayList<>();
      archives.add(archive);
      return saveRecords(manager, schema, archives, values);
   }

   /**
    * Writes the ARCHIVES table with the shared column layout into the given workbook through
    * SqlExecutor.exportToWorkbook.
    */
   public static boolean exportWorkbook(DbConnectionManager manager, String schema, XSSFWorkbook workbook) {
      return SqlExecutor.exportToWorkbook(manager, schema, strings[36], "ARCHIVES", columnNames, workbook);
   }
}
