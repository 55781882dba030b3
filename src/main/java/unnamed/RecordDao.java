package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao {
    private static final String tableName;
    // column names at the even positions, their definitions at the odd ones
    private static String[] columns;
    private static final String[] strings;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int pos = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            // each character is masked with the part's key and a rotating table of seven values
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            pos = -1;
            key = 88;
            lastPart = true;
        }
        strings = decoded;
        tableName = strings[10];
        String[] table = new String[6];
        table[0] = strings[7];
        table[1] = strings[11];
        table[2] = strings[12];
        table[3] = strings[8];
        table[4] = strings[2];
        table[5] = strings[13];
        columns = table;
    }

    public static void remove(DbConnectionManager connection, String database) {
        SqlExecutor.setup(connection, database, strings[6], strings[10], columns, strings[7]);
    }

    public static boolean removeIfPresent(DbConnectionManager connection, String database) {
        SqlExecutor.setup(connection, database, strings[6], strings[10], columns, new String[]{strings[7]});
        return SqlExecutor.check(connection, database, strings[6], strings[10], columns, strings[2]);
    }

    public static boolean removeRecord(DbConnectionManager connection, String database, Config config) {
        return SqlExecutor.save(connection, database, strings[10], columns, config);
    }

    public static List<Config> findAll(DbConnectionManager connection, String database, boolean sorted) {
        List<Config> list = null;
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        ResultSet set = SqlExecutor.select(connection, database, strings[6], strings[10], columns, sorted, strings[7]);
        if (set != null) {
            list = new ArrayList<>();
            try {
                if (interceptors != null) {
                    list.add(mapRow(set));
                }
                while (set.next()) {
                    list.add(mapRow(set));
                }
            } catch (Exception e) {
                Log.logger.fatal(strings[0] + e.getMessage());
            }
            try {
                set.close();
            } catch (Exception e) {
                Log.logger.fatal(strings[5] + e.getMessage());
            }
        }
        return list;
    }

    public static boolean update(DbConnectionManager connection, String database, Catalog catalog) {
        boolean success = true;
        PreparedStatement statement = (PreparedStatement) connection.getStatement(database, StatementType.UPDATE_DE);
        if (statement == null) {
            return false;
        }
        int index = 1;
        try {
            statement.setInt(index, catalog.getId());
            index++;
            statement.setString(index, catalog.getName());
            index++;
            int archiveId = 0;
            Archive archive = catalog.getArchive(false);
            if (archive != null) {
                archiveId = (int) archive.getId();
            }
            statement.setInt(index, archiveId);
            index++;
            statement.setInt(index, catalog.getId());
            index++;
            statement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(strings[17] + e.getMessage());
            success = false;
        }
        return success;
    }

    public static Config mapRow(ResultSet set) {
        if (set == null) {
            return null;
        }
        Config config = null;
        try {
            config = new Config();
            config.set(strings[1], Integer.valueOf(set.getInt(1)));
            config.set((Object) strings[19], (Object) set.getString(2));
            config.set(strings[9], Integer.valueOf(set.getInt(3)));
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return config;
    }

    public static Config findById(DbConnectionManager connection, String database, int id) {
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        ResultSet set = null;
        Statement statement = connection.getStatement(database, StatementType.SIMPLE);
        String query = strings[4];
        int column = 0;
        if (interceptors != null) {
            query = query + columns[0] + strings[18] + columns[0];
            column = 1;
        }
        while (column < columns.length / 2) {
            if (column == 0) {
                query = query + columns[2 * column];
            } else {
                query = query + strings[18] + columns[2 * column];
            }
            column++;
        }
        try {
            set = statement.executeQuery(query + strings[16] + id);
        } catch (Exception e) {
            Log.logger.fatal(strings[14] + e.getMessage());
        }
        if (set == null) {
            return null;
        }
        Config record = null;
        try {
            record = new Config();
            if (interceptors != null) {
                record = mapRow(set);
            }
            while (set.next()) {
                record = mapRow(set);
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return record;
    }

    public static boolean writeWorkbook(DbConnectionManager connection, String database, XSSFWorkbook workbook) {
        return SqlExecutor.export(connection, database, strings[15], strings[3], columns, workbook);
    }
}
