package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CaseInsensitiveMap{

    public static final String KEY_VALUE_SEP;
    public static final String EMPTY = "";

    @NonNull
    protected final Map<String, String> map;

    private static final String[] strings;

    public CaseInsensitiveMap(){
        this.map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public CaseInsensitiveMap(CaseInsensitiveMap other){
        this.map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.map.putAll(other.map);
    }

    public String put(String key, String value) {
        return this.map.put(key, value);
    }

    public String remove(String property){
        return this.map.remove(property);
    }

    public void clear() {
        this.map.clear();
    }

    public void putAll(@Nullable CaseInsensitiveMap other) {
        if (other != null) {
            this.map.putAll(other.map);
        }
    }

    @Nullable
    public String get(String key){
        return this.map.get(key);
    }

    @NonNull
    public String getOrEmpty(@Nullable String key) {
        if (key == null) return EMPTY;
        return this.map.getOrDefault(key, EMPTY);
    }

    public Set<Map.Entry<String, String>> entrySet(){
        return this.map.entrySet();
    }

    public boolean isEmpty(){
        return this.map.isEmpty();
    }

    public int size() {
        return this.map.size();
    }

    public void loadXml(Element element) {
        this.map.clear();
        NodeList nodeList = element.getElementsByTagName(strings[6]);
        if(nodeList != null && nodeList.getLength() > 0) {
            for(int membersIndex = 0; membersIndex < nodeList.getLength(); membersIndex++) {
                Element elem = (Element) nodeList.item(membersIndex);
                if (elem.getFirstChild() != null) {
                    String membersText = elem.getFirstChild().getNodeValue();
                    if (membersText.contains(strings[1])) {
                        String[] values = membersText.split(strings[5]);
                        String value = "";
                        if (values.length > 1 && values[1] != null) value = values[1].trim();
                        this.put(values[0].trim(), value);
                    }
                }
            }
        }
    }

    public Element toXml(Document doc) {
        if (this.isEmpty()) return null;

        Element rootElement = doc.createElement(strings[8]);

        for (Map.Entry<String, String> entry : this.entrySet()) {
            String membersValue, membersKey = entry.getKey(); membersValue = entry.getValue();
            Element subElement = doc.createElement(strings[0]);
            Node node = doc.createTextNode(membersKey + strings[5] + membersValue);
            subElement.appendChild(node);
            rootElement.appendChild(subElement);
        }
        return rootElement;
    }

    @Override
    public String toString(){
        return this.toDelimitedString("\n");
    }

    public String toLineString() {
        return this.toDelimitedString(strings[4]);
    }

    public String toDelimitedString(String lineDelimiter) {
        if (this.isEmpty()) return strings[7];

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : this.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) value = "";

            if (sb.length() != 0) sb.append(lineDelimiter);
            sb.append(key).append(strings[5]).append(value.replace("\n", strings[3]));
        }
        return sb.toString();
    }

    /** replaces all properties */
    public boolean reload(String content) {
        this.map.clear();
        return parse(content);
    }

    public boolean parse(String content) {
        if(CollectionUtil.isEmpty(content)) return false;
        String[] border = content.split("\n");
        for(int j = 0; j < border.length; j++) {
            String line = border[j].trim();
            if(line.contains(strings[5])) {
                int delimiterIndex = line.indexOf(strings[5]);
                String prop = line.substring(0, delimiterIndex);
                String value = "";

                if (line.length() > prop.length() + strings[5].length()){
                    value = line.substring(delimiterIndex + strings[5].length());
                }
                value = value.trim().replace(strings[2], "\n");
                this.map.put(prop, value);
            }
        }

        return true;
    }

    public void load(Reader reader) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            String[] values = line.split(strings[5], 2);
            if (values.length < 2) continue;
            this.put(values[0].trim(),String.join("",
                    Arrays.copyOfRange(values, 1, values.length)).trim().replace(strings[2], "\n"));
        }
    }

    // -----------------
    // Convenience methods
    // -----------------

    public Set<String> keySet() {
        return this.map.keySet();
    }

    public void forEach(BiConsumer<? super String, ? super String> consumer) {
        map.forEach(consumer);
    }

    // -----------------
    // String table
    // -----------------

    // Decodes the string table from two chunked, xor-masked parts
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int seed = 98;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) break;
            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            seed = 37;
        }
        strings = decoded;
        KEY_VALUE_SEP = strings[5];
    }
}
