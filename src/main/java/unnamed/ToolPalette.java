package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

public class ToolPalette extends JPanel {

	private static final long serialVersionUID = 1L;
	/** The button panel. */
    private JPanel buttonPanel;
	public static final String FIRST_LABEL;
	public static final String SECOND_LABEL;
	public static final String THIRD_LABEL;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	/** The first mode button. */
    private JToggleButton firstButton;
    /** The second mode button. */
    private JToggleButton secondButton;
    /** The third button. */
    private JToggleButton thirdButton;

    /** Decoded strings. */
    private static final String[] LABELS;
    static {
        final String[] labels = new String[14];
        int labelIndex = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\r';
        int offset = -1;
        int key = 115;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(labels, labelIndex, labels.length, ""); break; }
            offset++;
            final char[] chars = data.substring(offset, offset + partLength).toCharArray();
            // the first character is decoded before the length is checked
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 0x37;
                        break;
                    case 1:
                        mask = 0x33;
                        break;
                    case 2:
                        mask = 0x3C;
                        break;
                    case 3:
                        mask = 0x1F;
                        break;
                    case 4:
                        mask = 0x10;
                        break;
                    case 5:
                        mask = 0x7f;
                        break;
                    default:
                        mask = 0xb;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            labels[labelIndex++] = new String(chars).intern();
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) break;
            data = "";
            dataLength = data.length();
            partLength = '\u0005';
            offset = -1;
            key = 18;
            lastBlock = true;
        }
        LABELS = labels;
        THIRD_LABEL = LABELS[11];
        FIRST_LABEL = LABELS[13];
        SECOND_LABEL = LABELS[6];
    }
    private static String buttonLabel = LABELS[2];

    public ToolPalette(final Workspace workspace, final Container field) {
    	setBorder(null);
    	try {
            buttonPanel = new JPanel();
            setLayout(new MigLayout(LABELS[12], LABELS[9], LABELS[8]));
            setPreferredSize(new Dimension(99, 168));
            
            buttonPanel.setLayout(new MigLayout(LABELS[7],LABELS[3],LABELS[5]));
    	    add(buttonPanel, LABELS[4]);
    	    
    	    
    	    {
    	        firstButton = new JToggleButton(buttonLabel);
    	        buttonPanel.add(firstButton, LABELS[0]);
    	        
    	    }
    	    {
    	        secondButton = new JToggleButton(buttonLabel);
    	        buttonPanel.add(secondButton, LABELS[1]);
    	        
    	    }
    	    {
    	        thirdButton = new JToggleButton(buttonLabel);
    	        buttonPanel.add(thirdButton, LABELS[10]);
    	        
    	    }
		}
		catch (final Exception e) {
		    Log.logger.error(e);
		}
    }
	
	/**
	 * Refreshes the buttons when the observed object changes.
	 *
     * @param o the observed object
     * @param arg an argument passed to the <code>notifyObservers</code>
     */
    public void onModelChanged(Observable o, Object arg) {
        refreshButtons();
    }

    public void refreshButtons() {
    }
}
