package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class HoverListPanel extends JPanel implements MessageView {
	
    private static final long serialVersionUID = 7318150672720215839L;
    private static final String layoutConstraints;
    private List<String> items = new ArrayList<>();
    @NonNull
    private ActionHandler listener;
    private int index = -1;
    private static final MessageType type;
    private DisplayMode mode = DisplayMode.HOVER;
    private static final String iconBase;
    
    static
    {
        // Decodes the XOR-encoded string table; every chunk after the first is preceded by its length
        final String[] decoded = new String[44];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        int seed = 73;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0: {
                        key = 82;
                        break;
                    }
                    case 1: {
                        key = 95;
                        break;
                    }
                    case 2: {
                        key = 51;
                        break;
                    }
                    case 3: {
                        key = 103;
                        break;
                    }
                    case 4: {
                        key = 42;
                        break;
                    }
                    case 5: {
                        key = 98;
                        break;
                    }
                    default: {
                        key = 71;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (seed ^ key));
                ++pos;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0010';
            offset = -1;
            seed = 64;
            lastPart = true;
        }
        strings = decoded;
        layoutConstraints = decoded[12];
        iconBase = decoded[13];
        type = MessageType.SUBSCRIPTIONNOTIFICATION;
    }
    
    private JLabel titleLabel;
    private JLabel countLabel;
    private JButton replyButton;
    private JButton secondaryButton;
    private JButton expandButton;
    private JTextArea textArea;
    private JLabel statusLabel;
    private JButton tertiaryButton;
    private static final String[] strings;
    
    public HoverListPanel(@NonNull final ActionHandler eh) {
        super();
        this.setBorder(new BevelBorder(0, null, null, null, null));
        this.listener = eh;
        final Config3[] configs = ConfigRegistry.getConfigs();
        this.items.add(HoverListPanel.strings[23]);
        this.items.add(HoverListPanel.strings[34]);
        final LineBorder lineBorder = new LineBorder(new Color(0, 0, 0), 2, true);
        final EtchedBorder etchedBorder = new EtchedBorder(1, null, null);
        this.setBorder(etchedBorder);
        this.setLayout(new MigLayout(HoverListPanel.strings[3], HoverListPanel.strings[20], HoverListPanel.strings[21]));
        final JPanel panel = new JPanel();
        panel.setBorder(new BevelBorder(0, null, null, null, null));
        this.add(panel, HoverListPanel.strings[10]);
        panel.setLayout(new MigLayout(HoverListPanel.strings[13], HoverListPanel.strings[1], HoverListPanel.strings[24]));
        final JLabel label = new JLabel();
        label.setIcon(IconLoader.getIcon(HoverListPanel.strings[12], HoverListPanel.strings[4], 14));
        panel.add(label, HoverListPanel.strings[27]);
        this.titleLabel = new JLabel(HoverListPanel.strings[22]);
        this.titleLabel.setFont(new Font(HoverListPanel.strings[16], 1, 11));
        panel.add(this.titleLabel, HoverListPanel.strings[2]);
        (this.expandButton = new JButton()).addActionListener(actionEvent -> eh.createListener(this));
        this.expandButton.setIcon(IconLoader.getIcon(HoverListPanel.strings[12], HoverListPanel.strings[43], 16));
        this.expandButton.setMaximumSize(new Dimension(40, 40));
        if (eh != null) {
            this.expandButton.addActionListener(eh.createListener(this));
        }
        panel.add(this.expandButton, HoverListPanel.strings[31]);
        final JLabel label2 = new JLabel();
        final String formatDateTime = DateTimeUtil.formatDateTime();
        (this.tertiaryButton = new JButton("")).addActionListener(actionEvent -> {
            return;
        });
        this.tertiaryButton.setIcon(IconLoader.getIcon(HoverListPanel.strings[42], HoverListPanel.strings[6], 16));
        this.tertiaryButton.setMaximumSize(new Dimension(40, 40));
        this.tertiaryButton.setMargin(new Insets(0, 0, 0, 0));
        panel.add(this.tertiaryButton, HoverListPanel.strings[9]);
        label2.setText(formatDateTime);
        panel.setBackground(null);
        panel.add(label2, HoverListPanel.strings[17]);
        this.statusLabel = new JLabel(HoverListPanel.strings[29]);
        panel.add(this.statusLabel, HoverListPanel.strings[26]);
        final JPanel body = new JPanel();
        final JToggleButton button = new JToggleButton();
        button.setIcon(IconLoader.getIcon(HoverListPanel.strings[12], HoverListPanel.strings[35], 16));
        button.setMaximumSize(new Dimension(40, 30));
        button.setToolTipText(Messages.format(HoverListPanel.strings[28], new Object[0]));
        button.addActionListener(e2 -> {
            final Config3[] current = ConfigRegistry.getConfigs();
            body.setVisible(button.isSelected());
            if (button.isSelected()) {
                this.setBorder(lineBorder);
                if (current == null) {
                    this.setBorder(etchedBorder);
                }
            }
            else {
                this.setBorder(etchedBorder);
            }
            if (this.mode == DisplayMode.HOVER) {
                AppContext3.getInstance().getViewManager().update(this);
            }
        });
        panel.add(button, HoverListPanel.strings[40]);
        this.add(body, HoverListPanel.strings[15]);
        body.setLayout(new MigLayout(HoverListPanel.strings[13], HoverListPanel.strings[0], HoverListPanel.strings[37]));
        final JPanel panel2 = new JPanel();
        body.add(panel2, HoverListPanel.strings[14]);
        panel2.setLayout(new MigLayout(HoverListPanel.strings[13], HoverListPanel.strings[5], HoverListPanel.strings[19]));
        this.countLabel = new JLabel(HoverListPanel.strings[41]);
        panel2.add(this.countLabel, HoverListPanel.strings[30]);
        (this.secondaryButton = new JButton()).setIcon(IconLoader.getIcon(HoverListPanel.strings[12], HoverListPanel.strings[18], 16));
        (this.replyButton = new JButton()).setIcon(IconLoader.getIcon(HoverListPanel.strings[12], HoverListPanel.strings[33], 16));
        panel2.add(this.replyButton, HoverListPanel.strings[38]);
        panel2.add(this.secondaryButton, HoverListPanel.strings[39]);
        final JScrollPane viewportView = new JScrollPane();
        viewportView.setHorizontalScrollBarPolicy(31);
        body.add(viewportView, HoverListPanel.strings[7]);
        (this.textArea = new JTextArea()).setWrapStyleWord(true);
        this.textArea.setLineWrap(true);
        this.textArea.setText(HoverListPanel.strings[36]);
        this.textArea.setEditable(false);
        this.textArea.setToolTipText(HoverListPanel.strings[8]);
        viewportView.setViewportView(this.textArea);
        body.setVisible(this.expandButton.isSelected());
        if (configs == null) {
            Config3.setConfigs(new Config3[2]);
        }
    }
    
    @Override
    public void setTitle(final String title) {
        this.titleLabel.setText(TextUtils.abbreviateMiddle(title, 24));
        this.notifyChanged();
    }
    
    @Override
    public String getTitle() {
        return this.titleLabel.getText();
    }
    
    public void setCount(final String str) {
        this.countLabel.setText(HoverListPanel.strings[11] + str);
    }
    
    public void setStatus(final String text) {
        this.statusLabel.setText(text);
    }
    
    public void setText2(final String text) {
        this.textArea.setText(text);
    }
    
    public void addReplyListener(final ActionListener actionListener) {
        this.replyButton.addActionListener(actionListener);
    }
    
    public void setReplyTooltip(final String toolTipText) {
        this.replyButton.setToolTipText(toolTipText);
    }
    
    public Component getReplyButton() {
        return this.replyButton;
    }
    
    public void addSecondaryListener(final ActionListener actionListener) {
        this.secondaryButton.addActionListener(actionListener);
    }
    
    public void setSecondaryTooltip(final String toolTipText) {
        this.secondaryButton.setToolTipText(toolTipText);
    }
    
    public Component getSecondaryButton() {
        return this.secondaryButton;
    }
    
    public void addTertiaryListener(final ActionListener actionListener) {
        this.tertiaryButton.addActionListener(actionListener);
    }
    
    public void setTertiaryTooltip(final String toolTipText) {
        this.tertiaryButton.setToolTipText(toolTipText);
    }
    
    public Component getTertiaryButton() {
        return this.tertiaryButton;
    }
    
    @Override
    public void setIndex(final int index) {
        this.index = index;
    }
    
    @Override
    public int getIndex() {
        return this.index;
    }
    
    @Override
    public MessageKind getType() {
        return HoverListPanel.type;
    }
    
    @Override
    public Component applyMode(final DisplayMode mode) {
        final Config3[] configs = ConfigRegistry.getConfigs();
        this.mode = mode;
        switch (this.mode) {
            case HOVER: {
                this.getExpandButton().setText("");
                this.getExpandButton().setIcon(null);
                if (configs != null) {
                    this.setAlignmentX(0.0f);
                    this.getPreferredSize();
                    this.setOpaque(false);
                    break;
                }
                // falls through
            }
            case LIST: {
                this.getExpandButton().setText("");
                this.getExpandButton().setIcon(IconLoader.getIcon(HoverListPanel.strings[32], HoverListPanel.strings[25], 16));
                this.setAlignmentX(0.0f);
                this.getPreferredSize();
                this.setOpaque(false);
                break;
            }
            default: {
                this.setAlignmentX(0.0f);
                this.getPreferredSize();
                this.setOpaque(false);
                break;
            }
        }
        return this;
    }
    
    @Override
    public void notifyChanged() {
        this.listener.onChanged();
    }
    
    @Override
    public AbstractButton getExpandButton() {
        return this.expandButton;
    }
    
    @Override
    public List<String> getItems() {
        return this.items;
    }
    
    @Override
    public void addItem(final String e) {
        this.items.add(e);
    }
    
    @Override
    public void addItems(final String[] array) {
        final Config3[] configs = ConfigRegistry.getConfigs();
        int i = 0;
        if (configs == null) {
            this.items.add(array[0]);
            i++;
        }
        for (; i < array.length; i++) {
            this.items.add(array[i]);
        }
    }
    
    @Override
    public void removeItems(final String[] array) {
        final Config3[] configs = ConfigRegistry.getConfigs();
        int i = 0;
        if (configs == null) {
            this.items.remove(array[0]);
            i++;
        }
        for (; i < array.length; i++) {
            this.items.remove(array[i]);
        }
    }
    
    @Override
    public void removeItem(final String o) {
        this.items.remove(o);
    }
    
    @Override
    public void detach() {
        this.listener.remove(this);
    }
    
    @Override
    @Nullable
    public MultiValueLog getHelp() {
        return null;
    }
    
    @Override
    public void onUpdate(final String s, final String s2) {
    }
    
    @Override
    public void setHeading(final String s) {
        this.showHeading(s);
    }
}
