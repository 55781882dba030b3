/*
 * A Swing window for creating or editing a single task taken from a CameraSequence, with its
 * visible texts drawn from a static string table decoded when the class loads. The constructor
 * builds the form, a time button, save and cancel buttons, and a ButtonFactory button whose
 * Messages come from getSummary. The task comes from the sequence's payload when its kind is 1;
 * otherwise saving creates a new Task4. Saving copies the title field and the time picker's date
 * into the task and hands it back through the sequence's save method.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class TaskDialog extends JFrame implements KeyHandler, MouseListener {

    private JPanel contentPanel;
    private Document3 session = null;
    private TimePickerDialog reminder;
    CameraSequence s = null;
    private Task4 task = null;

    /**
     * Holds 37 decoded entries, indexed directly by the constructor and getSummary.
     */
    private static final String[] strings;

    // Decodes the string table from two encoded blobs of length-prefixed segments
    static {
        String[] decoded = new String[37];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Length of the first segment; each later segment's length is the single char that
        // precedes it in the blob.
        char segmentLength = '\t';
        int offset = -1;
        // Per-blob key, combined with a mask that cycles every 7 chars; for example, char index 8
        // uses mask 98, so it is XORed with 74 ^ 98 = 40.
        int key = 74;
        boolean firstBlob = true;
        while (true) {
            // With no blob data, every slot not yet filled is set and decoding stops.
            if (blob.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            // Starting at -1, this increment moves to char 0 for the first segment and steps past
            // the length char for later ones.
            offset++;
            char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Jumps past the decoded segment; if data remains, the char there gives the next
            // segment's length.
            if ((offset += segmentLength) < blobLength) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            // The second blob has been decoded, so the table is complete.
            if (!firstBlob) {
                break;
            }
            // Resets the position and switches to the second blob's own first length and key
            // before decoding continues.
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u001b';
            offset = -1;
            key = 32;
            firstBlob = false;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        // Construction is deferred to the event dispatch thread through StartupRunner.
        EventQueue.invokeLater(new StartupRunner());
    }
    
    /**
     * Builds and shows the window for the given sequence; with a null sequence it returns after
     * only setting the title and creating an unattached panel, so nothing is shown.
     */
    public TaskDialog(Document3 session, CameraSequence run) {
    	
    	setTitle(strings[2]);
        contentPanel = new JPanel();

        this.session = session;
        s = run;
        if (s == null) {
        	return;
        }
        
        JPanel panel = new JPanel();

        contentPanel.setLayout(new MigLayout("", strings[28], strings[20]));
        contentPanel.add(panel, strings[25]);
        setContentPane(contentPanel);

        addWindowFocusListener(new WindowFocusHandler(this));

        // Only a kind of 1 supplies an existing task; any other kind leaves task null and the form
        // starts blank.
        if (s.getKind() == 1) {
        	task = s.getPayload();
        }
        
        panel.setLayout(new MigLayout("", strings[16], strings[22]));
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        JLabel lblEventTitle = new JLabel(strings[31]);
        panel.add(lblEventTitle, strings[3]);

        final JTextField title = new JTextField();
        title.setText(task != null ? task.getTitle() : "");
        title.setColumns(10);
        panel.add(title, strings[5]);

        JLabel lblStartTime = new JLabel(strings[13]);
        panel.add(lblStartTime, strings[29]);

        JButton button = new JButton(strings[1]);
        button.addActionListener(e -> {
        	// The picker opens at the task's start time, or at the current time for a new task,
        	// and is kept in reminder for the save handler.
        	final Date current = (task != null) ? task.getStart().getTime() : new Date();
            reminder = new TimePickerDialog(2, current);
        });
        panel.add(button, strings[15]);

        JPanel panel_1 = new JPanel();
        contentPanel.add(panel_1, strings[35]);
        JButton save = new JButton(strings[36]);
        save.addActionListener(e -> {

	        	final String text_ = title.getText();
	    		
	        	// Created lazily so that an existing task is updated in place rather than
	        	// replaced.
	        	if (task == null) {
	        		task = new Task4();
	        	}
	        	
	        	task.setTitle(text_);

	        	// Start and end both receive the same picked date.
	        	task.getStart().setTime(reminder.getDate());
	        	task.getEnd().setTime(reminder.getDate());

	        	s.save(task);
	        	setVisible(false);
	        	
	        });


        panel_1.setLayout(new MigLayout("", strings[19], strings[11]));
        panel_1.add(save, strings[17]);

        JButton btnCancel = new JButton(strings[6]);
        btnCancel.addActionListener(e -> setVisible(false));
        panel_1.add(btnCancel, strings[21]);

        // The summary text is built once, when the window is created, and passed to the factory
        // button.
        final Messages messages = new Messages(getSummary());
        final JButton privacy = ButtonFactory.createButton(null, strings[26], strings[26], strings[26], strings[26], strings[27], null, new TextHandler(this, ""), messages, 0x20);
        privacy.setSelected(false);
        panel_1.add(privacy, strings[4]);
        
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(400, 200));
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The window is shown first and then packed, so its size is settled by pack using the
        // preferred 400 by 200.
        setVisible(true);

        pack();
    }
    
    /**
     * Concatenates fixed table entries in a set order, inserting the label between two wrapper
     * entries when it is not null.
     */
    public String getSummary() {
    	String label = strings[34];
		String summary = strings[10].concat(strings[32]);
		if (label != null) {
			summary = summary.concat(strings[24]).concat(label).concat(strings[33]);
		}
		summary = summary.concat(strings[18]);
		summary = summary.concat(strings[7]);
		summary = summary.concat(strings[30]);
		summary = summary.concat(strings[8]);
		summary = summary.concat(strings[23]);
		summary = summary.concat(strings[12]);
		summary = summary.concat(strings[0]);
		summary = summary.concat(strings[9]);
		return summary.toString();
    }
    
    /**
     * Returns true for every key code, the control key included.
     */
    @Override
    public boolean handleKey(final KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
        
    }

	@Override
	public void mouseClicked(final MouseEvent event) {

	}

	@Override
	public void mouseEntered(MouseEvent event) {

	}

	@Override
	public void mouseExited(MouseEvent event) {

	}

	@Override
	public void mousePressed(MouseEvent event) {

	}

	@Override
	public void mouseReleased(MouseEvent event) {

	}
	
}
