package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo
{
    /**
     * Fixed prefix joined with the product variant name.
     */
    public static final String productTag;

    public static final String appName;

    public static final boolean enabled = true;

    /**
     * Directory below a fixed base, named after the product tag.
     */
    public static final java.nio.file.Path dataDir;

    private static final String appId;

    /**
     * Just an empty string.
     */
    private static final String emptyText = "";

    /**
     * Text representation of build timestamp
     */
    private static String buildTimestamp;

    /**
     * Version info text.
     */
    private static String versionText;

    /**
     * Manifest content.
     */
    private static String manifestText;

    /**
     * Decoded string table.
     */
    private static final String[] strings;

    /**
     * Manifest text.
     *
     * @return that
     */
    public static String getManifestText()
    {
        return (manifestText);
    }

    /**
     * Get application label.
     *
     * @return Label string.
     */
    public static String getLabel()
    {
        return (strings[12]);
    }

    /**
     * Get version suffix.
     *
     * @return Suffix string.
     */
    public static String getSuffix()
    {
        return ("");
    }

    /**
     * Build timestamp text.
     *
     * @return that
     */
    public static String getBuildTimestamp()
    {
        return (buildTimestamp);
    }

    /**
     * Version text.
     *
     * @return that
     */
    public static String getVersionText()
    {
        return (versionText);
    }

    /**
     * Prevent class instantiation.
     */
    private BuildInfo()
    {
    }

    static
    {
        String[] decoded = new String[33];
        int count = 0;

        // First block: chunks prefixed by their length, key 101
        String data = "";
        int length = "".length();
        char chunkLength = '\f';
        int pos = -1;
        do
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 101);
            pos += chunkLength;
            if (pos < length)
            {
                chunkLength = data.charAt(pos);
            }
        } while (pos < length);

        // Second block, key 109
        data = "";
        length = "".length();
        chunkLength = '\u000b';
        pos = -1;
        do
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 109);
            pos += chunkLength;
            if (pos < length)
            {
                chunkLength = data.charAt(pos);
            }
        } while (pos < length);

        strings = decoded;
        appId = strings[32];
        appName = strings[30];
        String variantName = ProductVariant.DEFAULT.getName();
        productTag = strings[21] + variantName;
        dataDir = Paths.get(strings[31], productTag);
        buildTimestamp = strings[3];
        versionText = strings[18];
    }

    /**
     * XOR-decodes one chunk of the string table.
     */
    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Build manifest load.
     *
     * @param manifest the manifest to read
     */
    public static void loadManifest(Manifest manifest)
    {
        System.out.println(strings[22]);

        // Build manifest values
        Attributes mainAttributes = manifest.getEntries().get(strings[9]);
        String basePath = LicenseManager3.getBasePath();
        String tag = strings[13];
        String version = "";
        String suffix = null;
        if (mainAttributes != null)
        {
            List<String> attributeList = new ArrayList<>(mainAttributes.size());
            for (Map.Entry<Object, Object> entry : mainAttributes.entrySet())
            {
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                attributeList.add(key + strings[26] + value);

                // Without a base path a matched key also fills the fields after it
                if (key.equals(strings[19]))
                {
                    buildTimestamp = value;
                    if (basePath == null)
                    {
                        version = value;
                        tag = value;
                        suffix = value;
                    }
                }
                else if (key.equals(strings[27]))
                {
                    version = value;
                    if (basePath == null)
                    {
                        tag = value;
                        suffix = value;
                    }
                }
                else if (key.equals(strings[24]))
                {
                    tag = value;
                    if (basePath == null)
                    {
                        suffix = value;
                    }
                }
                else if (key.equals(strings[29]))
                {
                    suffix = value;
                }
            }

            attributeList.sort((String o1, String o2) -> o1.compareTo(o2));
            manifestText = String.join("\n", attributeList);

            versionText = String.format(strings[5], tag, version);
        }

        // Append suffix?
        if ((suffix != null) && (!suffix.equals(emptyText)))
        {
            versionText = String.format(strings[8], versionText, suffix);
        }
    }

    /**
     * Version info load.
     *
     * @param cd_props
     *                     Hardcoded version info properties.
     * @param cd_advProps
     *                     Hardcoded version info properties.
     * @param cd_myRelease
     *                     Hardcoded version info properties.
     */
    public static void loadVersionInfoFrom(Properties cd_props, Properties cd_advProps,
            Properties cd_myRelease)
    {
        loadVersionInfo(cd_advProps, cd_myRelease);
    }

    /**
     * Version info load.
     *
     * @param cd_advProps
     *                     Version number and suffix properties.
     * @param cd_myRelease
     *                     Build number properties.
     */
    public static void loadVersionInfo(Properties cd_advProps, Properties cd_myRelease)
    {
        int major = Integer.parseInt(cd_advProps.getProperty(strings[25], emptyText));
        int minor = Integer.parseInt(cd_advProps.getProperty(strings[1], emptyText));
        int incre = Integer.parseInt(cd_advProps.getProperty(strings[23], emptyText));
        int build = Integer.parseInt(cd_myRelease.getProperty(strings[0], emptyText));

        // Append suffix?
        String suffix = cd_advProps.getProperty(strings[16], emptyText);

        // Version info text
        versionText = String.format(strings[15], major, minor, incre, build);
        if ((suffix != null) && (!suffix.equals(emptyText)))
        {
            versionText = String.format(strings[6], versionText, suffix);
        }

        // Build timestamp
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[10]);
        Date date = new Date();
        buildTimestamp = dateFormat.format(date);
        versionText += strings[2];
    }
}
