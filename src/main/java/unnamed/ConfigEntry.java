package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigEntry
  {

    public String getLabel()
      {
        return this.label;
      }

    public String getText() { return this.text; }

    public List<ItemEntry> getEntries() { return Collections.unmodifiableList(entries); }

    private String label = null;
    private String text = null;
    private List<ItemEntry> entries = null;

    @Override
    public String toString()
    {
    	if ((getText() == null) && (getLabel() == null))   return null;   else   if (getText() == null)
        return getLabel();

      return new Messages(getText()).toString();
    }

    public void readXml(final Element node)
      {
	label = XmlUtil.getAttribute(node, labels[0]);
	text = XmlUtil.getAttribute(node, labels[1]);

          entries = new LinkedList<>();
          final NodeList entrieList = node.getElementsByTagName(labels[2]);
          for (int i = 0; i < entrieList.getLength(); i++)
            {
              final Node entrie = entrieList.item(i);
              final ItemEntry item = new ItemEntry();
              item.readXml((Element) entrie);
              entries.add(item);
            }

      }
    private static final String[] labels;

    static
      {
        // the labels are stored XOR-encoded in one packed string
        String[] values = new String[3];
        int filled = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int index = -1;
        while (true)
          {
            if (packed.isEmpty()) { java.util.Arrays.fill(values, filled, values.length, ""); break; }
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do
              {
                int mask;
                switch (pos % 7)
                  {
                    case 0: mask = 29; break;
                    case 1: mask = 25; break;
                    case 2: mask = 42; break;
                    case 3: mask = 20; break;
                    case 4: mask = 63; break;
                    case 5: mask = 75; break;
                    default: mask = 96; break;
                  }
                chars[pos] = (char) (chars[pos] ^ (51 ^ mask));
                pos++;
              }
            while (pos < chars.length);
            values[filled++] = new String(chars).intern();
            if ((index += partLength) < packedLength)
              {
                partLength = packed.charAt(index);
                continue;
              }
            break;
          }
        labels = values;
      }
  }
