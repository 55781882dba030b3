package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DbQueries {
    private static final String[] strings;
    private static final String tableName;
    private static final String keyColumn;
    private static String[] columns;

    static {
        // Strings are stored as length-prefixed chunks, each character XOR-ed with a key and a rotating mask
        int[] masks = {94, 56, 52, 92, 41, 63, 48};
        String[] decoded = new String[36];
        int count = 0;

        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (101 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        encoded = "";
        encodedLength = "".length();
        chunkLength = '\u0007';
        position = -1;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (123 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }

        strings = decoded;
        keyColumn = strings[13];
        tableName = strings[32];
        columns = new String[]{strings[13], strings[15], strings[11], strings[29], strings[22], strings[10], strings[18], strings[30], strings[17], strings[10], strings[33], strings[7], strings[5], strings[6], strings[26], strings[12], strings[9], strings[10], strings[25], strings[10]};
    }

    public static boolean purgeEntries(DbConnectionManager connMgr, String connectionName) {
        SqlExecutor.createTable(connMgr, connectionName, strings[4], strings[32], columns, new String[]{strings[13]});
        SqlExecutor.createIndex(connMgr, connectionName, strings[27], strings[32], columns, strings[9]);
        return SqlExecutor.createIndex(connMgr, connectionName, strings[27], strings[32], columns, strings[25]);
    }

    public static void truncateTable(DbConnectionManager connMgr, String connectionName) {
        SqlExecutor.truncateTable(connMgr, connectionName, strings[27], strings[32], columns, strings[13]);
    }

    public static int removeOne(DbConnectionManager connMgr, String connectionName, CacheDirectory directory) {
        List<CacheDirectory> directories = CollectionUtil.listOf(new CacheDirectory[]{directory});
        return removeByKeys(connMgr, connectionName, directories);
    }

    @Deprecated
    public static int removeAll(DbConnectionManager connMgr, String connectionName, List<CacheDirectory> directories) {
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        if (CollectionUtil.isEmpty(directories)) {
            return 0;
        }
        StringBuilder builder = new StringBuilder(strings[3]);
        List<String> names = new ArrayList<>(directories.size());
        boolean first = true;
        Iterator<CacheDirectory> iterator = directories.iterator();
        boolean checkNext = interceptors == null;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            String name = iterator.next().getName();
            if (first) {
                first = false;
                builder.append("?");
                names.add(name);
                if (interceptors == null) {
                    checkNext = true;
                    continue;
                }
            }
            builder.append("" + "?");
            names.add(name);
            checkNext = true;
        }

        builder.append("");
        int updated = 0;
        Connection connection = connMgr.connections.get(connectionName);
        try {
            try (PreparedStatement statement = connection.prepareStatement(builder.toString())) {
                for (int i = 0; i < names.size(); i++) {
                    statement.setString(i + 1, names.get(i));
                }
                updated = statement.executeUpdate();
            }
        } catch (Exception e) {
            Logger logger = Log.logger;
            logger.fatal(strings[31] + e.getMessage());
        }
        return updated;
    }

    public static int removeByKeys(DbConnectionManager connMgr, String connectionName, List<CacheDirectory> directories) {
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        if (CollectionUtil.isEmpty(directories)) {
            return 0;
        }
        StringBuilder builder = new StringBuilder(strings[19]);
        List<String> placeholders = new ArrayList<>(directories.size());
        Iterator<CacheDirectory> iterator = directories.iterator();
        boolean checkNext = interceptors == null;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            if (iterator.next() != null) {
                placeholders.add("");
            }
            checkNext = true;
        }

        builder.append(String.join(strings[8], placeholders) + "");
        int updated = 0;
        String sql = builder.toString();
        Connection connection = connMgr.connections.get(connectionName);
        try {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                int index = 0;
                boolean checkIndex = interceptors == null;
                while (true) {
                    if (checkIndex && index >= directories.size()) {
                        break;
                    }
                    if (directories.get(index) != null) {
                        statement.setString(index + 1, directories.get(index).getName());
                    }
                    index++;
                    checkIndex = true;
                }
                updated = statement.executeUpdate();
            }
        } catch (Exception e) {
            Logger logger = Log.logger;
            logger.fatal(strings[14] + e.getMessage());
        }
        return updated;
    }

    public static boolean existsMatching(DbConnectionManager connMgr, String connectionName, ArrayList<CacheDirectory> directories, Config params) {
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        if (CollectionUtil.isEmpty(directories)) {
            return false;
        }
        String[] names = new String[params.size()];
        String[] values = new String[params.size()];
        int filled = 0;
        int index = 0;
        boolean checkIndex = interceptors == null;

        while (true) {
            if (checkIndex && index >= params.size()) {
                break;
            }
            String name = (String) params.keyAt(index);
            String value = String.valueOf(params.get(name));
            names[filled] = name;
            values[filled] = value;
            filled++;
            index++;
            checkIndex = true;
        }

        String[] keys = new String[directories.size()];
        int keyIndex = 0;
        Iterator<CacheDirectory> iterator = directories.iterator();
        boolean checkNext = interceptors == null;

        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            keys[keyIndex] = "" + iterator.next().getName() + "";
            keyIndex++;
            checkNext = true;
        }

        return SqlExecutor.updateRows(connMgr, connectionName, strings[27], strings[32], columns, names, values, strings[13], keys);
    }

    public static boolean existsMatchingEntity(DbConnectionManager connMgr, String connectionName, CacheDirectory directory, Config params) {
        ArrayList<CacheDirectory> directories = new ArrayList<>();
        directories.add(directory);
        return existsMatching(connMgr, connectionName, directories, params);
    }

    public static boolean existsEntity(DbConnectionManager connMgr, String connectionName, CacheDirectory directory) {
        return queryExisting(connMgr, connectionName, toParams(directory));
    }

    public static boolean queryExisting(DbConnectionManager connMgr, String connectionName, Config params) {
        return SqlExecutor.insertOrUpdate(connMgr, connectionName, strings[32], columns, strings[13], params);
    }

    public static boolean queryExistingSimple(DbConnectionManager connMgr, String connectionName, Config params) {
        return SqlExecutor.insertRow(connMgr, connectionName, strings[32], columns, params);
    }

    public static boolean existsByKey(DbConnectionManager connMgr, String connectionName, CacheDirectory directory) {
        return SqlExecutor.insertRow(connMgr, connectionName, strings[34], columns, toParams(directory));
    }

    public static ResultSet queryColumnValue(DbConnectionManager connMgr, String connectionName, String column, Object value, ParamType type, boolean flag) {
        return SqlExecutor.select(connMgr, connectionName, strings[27], strings[32], columns, column, value, type, flag, strings[13]);
    }

    public static ResultSet queryColumnValueAlt(DbConnectionManager connMgr, String connectionName, String column, Object value, ParamType type, boolean flag) {
        return SqlExecutor.select(connMgr, connectionName, strings[27], strings[32], columns, column, value, type, flag, strings[13]);
    }

    public static boolean hasRows(DbConnectionManager connMgr, String connectionName, CacheDirectory directory) {
        ResultSet resultSet = queryColumnValueAlt(connMgr, connectionName, strings[13], directory.getName(), ParamType.STRING, false);
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        int count = 0;
        if (resultSet != null) {
            try {
                boolean checkNext = interceptors == null;
                while (true) {
                    if (checkNext && !resultSet.next()) {
                        break;
                    }
                    count++;
                    checkNext = true;
                }
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        return count != 0;
    }

    public static Config readRow(ResultSet resultSet) {
        return SqlExecutor.readRow(resultSet, columns);
    }

    public static String fieldValue(CacheDirectory directory, String field) {
        String value = null;
        Dataset dataset = directory.getContext().getDataset();
        switch (field.hashCode()) {
            case -1528310836:
                if (field.equals(strings[5])) {
                    value = new Timestamp(directory.getModifiedDate().getTime()).toString();
                }
                break;
            case -909688281:
                if (field.equals(strings[33])) {
                    value = String.valueOf(directory.getSize());
                }
                break;
            case -757077946:
                if (field.equals(strings[17])) {
                    value = directory.getDescription();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 2388619:
                if (field.equals(strings[13])) {
                    value = directory.getName();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 47858183:
                if (field.equals(strings[9])) {
                    value = directory.getOwner().toString();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 180211188:
                if (field.equals(strings[18])) {
                    value = directory.getChecksum();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 332622639:
                if (field.equals(strings[26])) {
                    value = directory.getSource().getUrl();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 460497107:
                if (field.equals(strings[25])) {
                    value = directory.getMimeType();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 759388801:
                if (field.equals(strings[11])) {
                    value = directory.getPath().toString();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            case 1458602441:
                if (field.equals(strings[22])) {
                    value = dataset.getTitle();
                    if (value == null) {
                        value = "";
                    }
                }
                break;
            default:
                break;
        }
        return value;
    }

    public static Config toParams(CacheDirectory directory) {
        Context4 context = directory.getContext();
        Config3[] interceptors = DbConnectionManager.getInterceptors();
        Dataset dataset = context.getDataset();
        Config params = new Config();
        params.set(strings[2], directory.getName());
        params.set(strings[0], directory.getPath());
        params.set(strings[28], dataset.getOwner().toString());
        params.set(strings[21], directory.getChecksum());
        params.set(strings[23], directory.getDescription());
        params.set(strings[20], Integer.valueOf(directory.getSize()));
        params.set(strings[24], new Timestamp(directory.getModifiedDate().getTime()));
        String url = directory.getSource().getUrl();
        if (url == null) {
            url = "";
        }

        params.set(strings[35], url);
        params.set(strings[1], directory.getOwner().toString());
        params.set(strings[16], directory.getMimeType());
        if (interceptors != null) {
            Config3.setInterceptors(new Config3[3]);
        }

        return params;
    }

    public static boolean importWorkbook(DbConnectionManager connMgr, String connectionName, XSSFWorkbook workbook) {
        return SqlExecutor.importWorkbook(connMgr, connectionName, strings[27], strings[32], columns, workbook);
    }
}
