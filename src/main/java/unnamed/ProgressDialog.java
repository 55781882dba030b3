/*
 * Borderless, fixed-size dialog that shows a message above an indeterminate progress bar. The
 * constructor lays it out, packs it and centres it on the parent. It offers no way to change the
 * message or progress, so the caller decides when to show and dispose it.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog
{

	private static final long serialVersionUID = 1L;

	public ProgressDialog(final Frame parent, boolean modal)
	{
		super(parent, modal);
		buildLayout();
		this.setLocationRelativeTo(parent);
	}

	private JLabel messageLabel;
	private JProgressBar progressBar;

	private void buildLayout()
	{

		progressBar = new JProgressBar();
		messageLabel = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(strings[1]);
		setResizable(false);
		setUndecorated(true); // Supprime la barre de titre de la fenêtre
		// This second call overrides DISPOSE_ON_CLOSE, so a window-system close request does
		// nothing.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		progressBar.setIndeterminate(true);

		messageLabel.setText(strings[0]);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the bar has a fixed width of 352 (the -2 values are PREFERRED_SIZE) and a
		// flexible gap up to 32767 pushes it to the right. The label is indented 155 pixels.
		// Vertically, a 19 gap comes first, then the label, an 18 gap and the bar at height 25.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(progressBar, -2, 352, -2).addContainerGap()).addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel).addGap(18, 18, 18).addComponent(progressBar, -2, 25, -2).addContainerGap()));
		// Packing here, inside buildLayout, gives the constructor's setLocationRelativeTo the
		// final size to centre on.
		pack();
	}

	private static final String strings[];
	/**
	 * Same chunked XOR scheme as the other dialog: the first chunk length is 13, the key is 103,
	 * and there is a single block. Reading stops when no length character follows a chunk or when
	 * data is empty.
	 */
	static
	{
		String data = "";
		int dataLength = data.length();
		char partLength = '\r';
		int pos = -1;
		String decoded[] = new String[2];
		int count = 0;
		int key = 103;
		do
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char chars[] = data.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do
			{
				char c;
				switch(k % 7)
				{
				case 0:
					c = 'J';
					break;

				case 1:
					c = ':';
					break;

				case 2:
					c = '\001';
					break;

				case 3:
					c = 'e';
					break;

				case 4:
					c = '7';
					break;

				case 5:
					c = '\004';
					break;

				default:
					c = '\035';
					break;
				}
				chars[k] = (char) (chars[k] ^ key ^ c);
				k++;
			}
			while(k < chars.length);
			decoded[count++] = (new String(chars)).intern();

			pos += partLength;
			if(pos < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			break;
		}
		while(true);
		strings = decoded;
	}
}
