/*
 * Represents one file row whose settings come from an archive opened when the object is built. The
 * constructor opens Archive2 for the file, and getSettings looks up the stored key in it.
 * buildFileName joins the base name, the asset name and path from those settings, and a
 * zero-padded index into one name. The static prefix is set once at class load and goes before
 * every formatted index.
 */
package unnamed;

import java.io.File;

public class FileItem extends FileNode2 {

    private String sourceKey;
    private File file;
    private Archive2 reader;
    private static final String prefix;

    // Decodes the index prefix by XOR-ing each char with the key and a rotating mask.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 16;
        do {
            if (index >= length) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 76;
                    break;
            }
            // Each position picks its mask by index % 7, so position 8 uses the case-1 mask
            // because 8 % 7 is 1.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < length);
        prefix = new String(chars).intern();
    }

    public FileItem(FileTable table, File file, String key, String name, int index, boolean loadSource) {
        super(table, file, SceneType.E57RGBBW, name, index, -1, "");
        this.sourceKey = key;
        this.file = file;
        // Opened once here, so every getSettings call reads from this same reader.
        this.reader = Archive2.open(this.file, loadSource);
    }

    public Settings3 getSettings() {
        return reader.lookup(sourceKey);
    }

    public String buildFileName(int index, boolean includeExt, boolean includeFolder, boolean includeExtra, boolean includeIndex, int position, String delimiter) {
        String base = "",
                res = FileNode2.defaultBase();

        // Each optional part starts as an underscore so that, once filled, it carries its own
        // separator. Parts left as a bare underscore are cleared below, and the leading underscore
        // of the result is dropped.
        String assetName = "_", functionId = "_", indexPart = "_";

        // Asset name and path are read only for the sectionFormatO format, so other formats never
        // call getSettings.
        if (ReportExporter2.sectionFormatO.equals(getFormat())) {
            Settings3 settings = getSettings();
            if (includeFolder) {
                assetName += settings.getAssetName();
            }
            if (includeExtra) {
                functionId += settings.getAssetPath();
            }
        }
        if (includeExt) {
            base = getBaseName();
        }
        if (includeIndex) {
            indexPart += formatIndex(index);
        }

        if (base.equals("_")) base = "";
        if (assetName.equals("_")) assetName = "";
        if (functionId.equals("_")) functionId = "";
        if (indexPart.equals("_")) indexPart = "";

        String s = base + assetName + functionId + indexPart;

        if (s.startsWith("_")) s = s.substring(1);

        // A nonzero position cuts around the first delimiter. A negative one keeps the text after
        // it and returns that at once when defaultBase() is null. Otherwise the text is cut to its
        // first idx - 1 characters: "ab_cd" with "_" and position 1 gives idx 2 and "a".
        if (position != 0) {
            int idx = s.indexOf(delimiter);
            if (idx > -1) {
                if (position < 0) {
                    s = s.substring(idx + delimiter.length());
                    if (res == null) return s;
                }
                s = s.substring(0, idx - 1);
            }
        }

        return s;
    }

    /**
     * Pads to three digits, so 7 gives "007". A value of four or more characters, such as 1000,
     * makes the array size negative and throws NegativeArraySizeException.
     */
    public String formatIndex(int index) {
        String str = String.valueOf(index);
        str = new String(new char[3 - str.length()]).replace('\0', '0') + str;
        return prefix + str;
    }

}
