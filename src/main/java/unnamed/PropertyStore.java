package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PropertyStore {

    @Deprecated
    protected Config store;

    public PropertyStore(){
        this.store = new Config();
    }

    public PropertyStore(@Nullable PropertyStore other){
        if (other == null)this.store = null;
        else this.store = new Config(other.store);
    }

    public void set(String property, Object value) {
        this.store.set(property, value);
    }

    public void remove(String property) {
        this.store.remove((Object) property);
    }

    public void clear() {
        this.store.clear();
    }

    public void putAll(@Nullable PropertyStore other) {
        if (other != null) {
            this.store.putAll(other.store);
        }
    }

    public void putAll(@Nullable CaseInsensitiveMap other) {
        if (other != null) {
            this.store.putAllFrom(other);
        }
    }

    /**
     * @param property with which the value may be associated
     * @return associated string representation of the value or ""
     */
    @NonNull
    public String get(String property) {
        return this.getOrDefault(property, "");
    }

    public String getOrDefault(String property, String defaultString) {
        if (property == null || this.store == null || !this.store.has(property)) return defaultString;
        Object objectValue = this.store.get(property);
        return objectValue != null ? objectValue.toString() : defaultString;
    }

    public Set<Map.Entry<Object, Object>> entrySet(){
        return this.store.entries();
    }

    @Nullable
    public Object getRaw(@Nullable String property) {
        if (!this.store.has(property)) return null;
        return this.store.get(property);
    }

    public boolean isEmpty() {
        return this.store.size() <= 0;
    }

    // --------------
    // Tools for I/O
    // --------------

    public void loadXml(Element element) {
        this.store = new Config();
        NodeList nodeList = element.getElementsByTagName(strings[3]);
        if(nodeList != null && nodeList.getLength() > 0) {
            for(int i = 0; i < nodeList.getLength(); i++) {
                Element elem = (Element) nodeList.item(i);
                if (elem.getFirstChild() != null) {
                    String propString = elem.getFirstChild().getNodeValue();
                    if (propString.contains(strings[8])) {
                        String[] values = propString.split(strings[8]);
                        String value = "";
                        if (values.length > 1 && values[1] != null) value = values[1].trim();
                        this.set(values[0].trim(), value);
                    }
                }
            }
        }
    }

    public Element toXml(Document doc) {
        if (this.isEmpty()) return null;
        Element rootElement = doc.createElement(strings[12]);

        for(int propertyIndex = 0; propertyIndex < this.store.size(); propertyIndex++) {
            String key = (String) this.store.keyAt(propertyIndex);
            String value = get(key);
            Element subElement = doc.createElement(strings[11]);
            Node node = doc.createTextNode(key + strings[8] + value);
            subElement.appendChild(node);
            rootElement.appendChild(subElement);
        }

        return rootElement;
    }

    /** If there are any properties writes them in a pretty format to writer.
     * @param writer the writer where the properties are to be written. */
    public void writeTo(PrintWriter writer) {
        if(this.isEmpty()) return;
        writer.println(strings[4]);
        writer.println(toString());
        writer.println(strings[0]);
    }

    /** @return the properties, one per line */
    @Override
    @NonNull
    public String toString(){
        return toLineString();
    }

    /** @return the properties joined with the delimited separator.
     *@see {@link PropertyStore#toFormattedString} */
    @NonNull
    public String toDelimitedString(){
        return toFormattedString(new PackSerializer().withDelimiter(strings[6]));
    }

    /** @return the properties, one per line.
     *@see {@link PropertyStore#toFormattedString} */
    @NonNull
    public String toLineString(){
        return toFormattedString(new PackSerializer().withDelimiter("\n"));
    }

    /** Format store into a string backed by {@link PackSerializer}.
     * <p>
     * @param packer a string backer to configure what to add to the string
     * @return {@link String} */
    @NonNull
    public String toFormattedString(@Nullable PackSerializer packer) {

        List<String> items = new ArrayList<>();
        for (Map.Entry<Object, Object> entry : this.store.entries()) {
            String key = (String) entry.getKey();
            String value = entry.getValue() != null
                    ? entry.getValue().toString() : "";
            items.add(formatEntry(key, value));
        }
        appendLines(packer, items);
        return String.join(packer.getDelimiter(), items);
    }

    private String formatEntry(@NonNull String key, @Nullable String value) {
        if (value == null) value = "";
        value = value.replace("\n", strings[5]);
        return key + strings[8] + value;
    }

    /**
     * returns true if the extra lines were appended
     * @param packer the string backer to configure what to add to the string
     * @param items the lines to which the extra lines are appended
     * @return {@link Boolean} false if nothing more was appended
     */
    protected boolean appendLines(@NonNull PackSerializer packer, @NonNull List<String> items) {
        RulesManager rules = packer.getRules();
        Context5 context = packer.getContext();
        if (rules == null || context == null) return false;
        List<String> attrb = new ArrayList<>();
        List<String> dmg = new ArrayList<>();
        rules.applyTo(node-> {collectSections(context, attrb, dmg, (SourceNode) node);}, context);
        items.add(this.formatEntry(strings[1], String.join(strings[2], attrb)));
        items.add(this.formatEntry(strings[7], String.join(strings[5], dmg)));
        return true;
    }
    private void collectSections(Context5 context, List<String> attrb, List<String> dmgCodeMode, SourceNode item){
        this.addEntries(context, attrb, RulesManager.buildPmEntry(item, context));
        this.addEntries(context, dmgCodeMode, RulesManager.buildBubbleEntry(item, context, Flag2.SECONDARY));
    }
    protected void addEntries(Context5 context, List<String> container, ItemBinding node) {
        if(node != null) {
            if(node.item == Column.ALL) {
                ConfigProperty.streamAll().forEach(prop-> container.add(prop.describe(context)));
                return;
            }
            container.add(node.encode());
        }
    }

    // -------
    // Loaders
    // -------

    /**
     * Replaces all properties with those parsed from the content
     * @param content the content to add to the store
     */
    public void replaceWith(String content) {
        this.store = new Config();
        this.parse(content);
    }

    /**
     * Parses the content line by line into key and value
     * and puts each pair into the store
     * @param content the content to add to the store
     */
    public void parse(String content) {
        if(CollectionUtil.isEmpty(content)) return;
        if(this.store==null) this.store = new Config();
        String[] border = content.split("\n");
        for(int j = 0; j < border.length; j++) {
            String line = (border[j]).trim();
            if(line.contains(strings[10])) {
                int delimiterIndex = line.indexOf(strings[8]);
                String prop = line.substring(0, delimiterIndex);
                String value = "";

                if (line.length() > prop.length() + strings[8].length()){
                    value = line.substring(delimiterIndex + strings[8].length());
                }

                value = value.trim();
                value = value.replace(strings[5], "\n");
                this.store.set((Object) prop, (Object) value);
            }
        }
    }

    public void load(Reader r) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(r);
        String line;
        while((line=bufferedReader.readLine())!=null){
            String[] values = line.split(strings[8], 2);
            if (values.length < 2) continue;
            this.set(values[0].trim(),String.join("",
                    Arrays.copyOfRange(values, 1, values.length)).trim().
                    replace(strings[5], "\n"));
        }
    }

    // -------
    // Convenience methods delegating to the store
    // -------

    public void putAll2(PropertyStore other) {
        this.store.putAllNotes(other.store);
    }

    public void putAll2(CaseInsensitiveMap other) {
        this.store.putAllFrom(other);
    }

    public Object[] toArray() {
        return this.store.keys();
    }

    public void clearStore() {
        this.store.clear();
    }

    public void forEach2(@NonNull BiConsumer<Object, Object> consumer) {
        this.store.values.forEach(consumer);
    }

    // -------
    // String table
    // -------

    public static final String KEY_VALUE_SEPARATOR;

    public static final String KEY_FORMAT;

    private static final String[] strings;

    // Decodes the string table from two chunked, xor-masked parts
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int seed = 51;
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
                        mask = 37;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 57;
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
            chunkLength = '\u0004';
            position = -1;
            seed = 84;
        }
        strings = decoded;
        KEY_FORMAT = strings[9];
        KEY_VALUE_SEPARATOR = strings[8];
    }
}
