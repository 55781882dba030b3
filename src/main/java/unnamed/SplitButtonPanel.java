package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A split button made of two buttons: the main button shows the selected item,
 * and the arrow button opens a popup listing all items.
 */
public class SplitButtonPanel extends JPanel
        implements ActionListener {
    protected JButton mainButton;
    protected JButton arrowButton;
    protected List<ButtonFactory> items;
    protected List<Action> actions;
    protected MouseContext popup;
    protected boolean fireOnSelect;
    public static int separatorWidth = 16; // Initial right width

    public SplitButtonPanel(List<ButtonFactory> items) {

        this(items, true);
    }

    // region initilization
    public SplitButtonPanel(List<ButtonFactory> items,
            boolean fireOnSelect) {
        this(items, fireOnSelect, new Dimension(51, 35));
    }

    public SplitButtonPanel(List<ButtonFactory> items,
            Dimension minWidth) {
        this(items, true, minWidth);
    }

    public SplitButtonPanel(List<ButtonFactory> items,
            boolean fireOnSelect, Dimension minWidth) {

        super();
        this.fireOnSelect = fireOnSelect;
        this.items = items;
        this.setMaximumSize(minWidth);
        initLayout();
    }

    protected void initLayout() {
        initActions(items);
        buildPopup(items);
        setLayout(new MigLayoutSpec(
                texts[0], texts[5], texts[7]).createLayout());
        setMainItem(items.get(0));
        arrowButton = new BasicArrowButton(SwingConstants.SOUTH);
        arrowButton.addActionListener(this);
        Dimension dim = new Dimension(separatorWidth, getMaximumSize().height);
        arrowButton.setMaximumSize(dim);
        add(arrowButton, 1);
        setAlignmentY(Component.CENTER_ALIGNMENT);
    }

    // endregion

    @Override
    public void setEnabled(boolean b) {

        super.setEnabled(b);
        arrowButton.setEnabled(b);
        mainButton.setEnabled(b);
    }

    public void setArrowEnabled(boolean b) {
        arrowButton.setEnabled(b);
    }

    public void buildPopup(List<ButtonFactory> items) {
        List menuItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            menuItems.add(
                    items.get(i)
                            .createMenuItem(actions.get(i)));
        }
        this.popup = new MouseContext(
                this,
                ItemLists.of(menuItems),
                new Point());
    }

    public void initActions(List<ButtonFactory> items) {
        this.items = items;
        this.actions = new ArrayList<>();
        for (ButtonFactory button : this.items) {
            Runnable r = () -> {
                setMainItem(button);
                if (fireOnSelect) {
                    button.getAction().actionPerformed(
                            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                }
            };
            actions.add(
                    ButtonFactory.createAction(r));
        }
    }

    // region getters

    public JButton getMainButton() {
        return this.mainButton;
    }

    public JButton getArrowButton() {
        return this.arrowButton;
    }
    // endregion

    private void setMainItem(ButtonFactory buttonFactory) {
        String[] flags = ControlFlags.get();
        if (mainButton != null)
            remove(mainButton);
        if (buttonFactory == null) {
            Log.logger.error(texts[3]);
            mainButton = new JButton();
            if (flags != null) {
                mainButton = (JButton) buttonFactory.createComponent();
                mainButton.setText("");
            }
        } else {
            mainButton = (JButton) buttonFactory.createComponent();
            mainButton.setText("");
        }
        add(mainButton, 0);
        Dimension dim = getMaximumSize();
        dim.width -= separatorWidth;
        mainButton.setMaximumSize(dim);
        mainButton.setMinimumSize(dim);

        mainButton.setEnabled(true);
        invalidate();
        updateUI();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(() -> {
            popup.positionBelow(getMainButton()).invoke();
        });
    }

    public Point getPopupLocation() {
        Point point = getLocationOnScreen();
        return new Point(point.x, point.y + this.getHeight());
    }

    // region demo
    private static final String[] texts;
    // decodes the class's string table from two encoded texts
    static {
        String[] decoded = new String[15];
        int index = 0;
        String text = "";
        char freq = '%';
        int seed = 86;
        boolean lastText = false;
        int z = -1;
        while (true) {
            if (text.isEmpty()) { java.util.Arrays.fill(decoded, index, decoded.length, ""); break; }
            z++;
            char[] content = text.substring(z, z + freq).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 0x24;
                        break;
                    case 1:
                        key = 'c';
                        break;
                    case 2:
                        key = 'g';
                        break;
                    case 3:
                        key = 0x24;
                        break;
                    case 4:
                        key = '_';
                        break;
                    case 5:
                        key = 0x04;
                        break;
                    default:
                        key = 0x19;
                        break;
                }
                content[j] = (char) (content[j] ^ (seed ^ key));
                j++;
            } while (j < content.length);
            decoded[index++] = new String(content).intern();
            z += freq;
            if (z < text.length()) {
                freq = text.charAt(z);
                continue;
            }
            if (lastText) {
                break;
            }
            // the second text has its own first chunk length and seed
            lastText = true;
            text = "";
            freq = '\u000f';
            seed = 24;
            z = -1;
        }
        texts = decoded;
    }

    /**
     * Shows a demo frame with a toolbar that holds a plain button and a split
     * button panel.
     */
    public static void showDemo() {

        JFrame frame = new JFrame(texts[8]);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        Container cp = frame.getContentPane();
        cp.setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        JToolBar bar = new JToolBar(texts[10]);
        List<ButtonFactory> items = new ArrayList<>();
        Messages factory = new Messages(texts[13]);
        items.add(new ButtonFactory(
                factory,
                Messages.DEFAULT_STYLE,
                texts[4], 32,
                AccessMode.ENABLED, true, JButton.class));
        items.add(new ButtonFactory(
                factory,
                Messages.DEFAULT_STYLE,
                texts[4], 32,
                AccessMode.ENABLED, true, JButton.class));
        SplitButtonPanel pa = new SplitButtonPanel(
                items, true,
                new Dimension(32 + separatorWidth, 32));

        bar.add(new JButton(texts[1]));
        bar.add(pa);
        MigLayoutSpec spec = new MigLayoutSpec(texts[2], "", texts[12]);
        spec.setSuffixEnabled(true);
        bar.setLayout(spec.createLayout());
        buttonPanel.add(new JLabel(texts[9]), BorderLayout.CENTER);
        cp.add(bar, BorderLayout.NORTH);
        cp.add(buttonPanel, BorderLayout.CENTER);

        frame.setSize(200, 100);
        frame.show();
    }

    public static void main(String[] args) {
        showDemo();
    }
    // endregion
}
