package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog2 extends JDialog
{
    private static final long serialVersionUID = 1L;
    private List<String> items;

    public ItemListDialog2(JFrame parent, LicenseManager3 licman, String ... names)
    {
        this(parent, licman, Arrays.asList(names));
    }

    public ItemListDialog2(JFrame parent, LicenseManager3 licman, List<String> items)
    {
        super(parent, ModalityType.APPLICATION_MODAL);
        boolean flag = Flags3.get();
        this.items = items;
        initialize(licman);
        if(Config3.getInstance() == null) Flags3.set(!flag);
    }

    private void initialize(LicenseManager3 licman)
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        boolean flag = Flags3.get();
        setTitle(labels[3]);
        getContentPane().setLayout(new MigLayout("", labels[8], labels[9]));
        setResizable(false);

        sizing:
        {
            if(getParent() != null)
            {
                setBounds(getParent().getX(), getParent().getY(), 356, 356);
                setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
                if(flag)
                    break sizing;
            }
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        JScrollPane pane = buildItemList(licman);
        getContentPane().add(pane, labels[2]);
        JButton okBtn = new JButton(labels[7]);
        okBtn.addActionListener(e -> dispose());
        getContentPane().add(okBtn, labels[10]);
        pack();
    }

    private JScrollPane buildItemList(LicenseManager3 licman)
    {
        JPanel panel = new JPanel();
        boolean flag = Flags3.get();
        StringBuilder rows = new StringBuilder();
        rows.append(labels[4]);
        // one row constraint per item
        int i = 0;
        if(!flag || i < items.size())
        {
            do
            {
                rows.append(labels[1]);
                i++;
            } while(i < items.size());
        }

        panel.setLayout(new MigLayout("", labels[5], rows.toString()));
        int row = 0;
        Iterator iterator = items.iterator();
        if(!flag || iterator.hasNext())
        {
            do
            {
                String key = (String)iterator.next();
                ListItemLabel nameLbl = new ListItemLabel(licman.getCounterInfo(key));
                panel.add(nameLbl, String.format(labels[6], row++));
                panel.add(new JSeparator(), String.format(labels[0], row++));
            } while(iterator.hasNext());
        }

        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setVerticalScrollBarPolicy(22);
        if(getParent() != null)
        {
            scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
            if(flag)
                return scrollPane;
        }
        scrollPane.setMaximumSize(new Dimension(356, 356));
        return scrollPane;
    }

    private static final String labels[];

    static 
    {
        // decode the obfuscated string table
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\r';
        int position = -1;
        int key = 63;
        boolean lastPart = false;
        while(true)
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            if(lastPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            position = -1;
            key = 17;
            lastPart = true;
        }
        labels = decoded;
    }
}
