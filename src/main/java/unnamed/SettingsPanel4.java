/*
 * Builds a settings form of five labelled spinners, each seeded from a static field of Settings
 * and bounded by its SpinnerNumberModel. Label texts are looked up in Messages2, and MigLayout
 * constraints are read from the same string table, which the static initializer decodes once.
 * Edits reach Settings only when the button is pressed.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel4 extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public SettingsPanel4() {
		setLayout(new MigLayout("", STRINGS[11], STRINGS[9]));
		
		JLabel label1 = new JLabel(Messages2.get(STRINGS[18]));
		SpinnerNumberModel model1 = new SpinnerNumberModel(Settings.numSamples, 3, 10, 1);
		JSpinner spinner1 = new JSpinner();
		spinner1.setModel(model1);
		add(label1, STRINGS[0]);
		add(spinner1, STRINGS[16]);
		
		JLabel label2 = new JLabel(Messages2.get(STRINGS[5]));
		SpinnerNumberModel model2 = new SpinnerNumberModel(Settings.samplingRatio, 0.05, 1.0, 0.05);
		JSpinner spinner2 = new JSpinner();
		spinner2.setModel(model2);
		add(label2, STRINGS[7]);
		add(spinner2, STRINGS[8]);
		
		JLabel label3 = new JLabel(Messages2.get(STRINGS[13]));
		SpinnerNumberModel model3 = new SpinnerNumberModel(Settings.lightCompensation, 0.1, 1.0, 0.05);
		JSpinner spinner3 = new JSpinner();
		spinner3.setModel(model3);
		add(label3, STRINGS[17]);
		add(spinner3, STRINGS[15]);
		
		JLabel label4 = new JLabel(Messages2.get(STRINGS[1]));
		SpinnerNumberModel model4 = new SpinnerNumberModel(Settings.numThreads, 1, 50, 1);
		JSpinner spinner4 = new JSpinner();
		spinner4.setModel(model4);
		add(label4, STRINGS[10]);
		add(spinner4, STRINGS[2]);
		
		JLabel label5 = new JLabel(Messages2.get(STRINGS[6]));
		// Epsilon is shown multiplied by 1000 and stepped by 0.5 on that scale: a stored 0.0025
		// appears as 2.5, and the listener divides by 1000 again.
		SpinnerNumberModel model5 = new SpinnerNumberModel(Settings.epsilon * 1000.0, 0, 10, 0.5);
		JSpinner spinner5 = new JSpinner();
		spinner5.setModel(model5);
		add(label5, STRINGS[4]);
		add(spinner5, STRINGS[14]);
		
		JButton button = new JButton(Messages2.get(STRINGS[3]));
		button.addActionListener(event -> {
			// The casts unbox each spinner value, so it must come back as the boxed type its model
			// was built with; the float fields are narrowed on store.
			int numSamples = (int) spinner1.getValue();
			double samplingRatio = (double) spinner2.getValue();
			double lightCompensation = (double) spinner3.getValue();
			int numThreads = (int) spinner4.getValue();
			double epsilon = (double) spinner5.getValue() / 1000;
			
			Settings.numSamples = numSamples;
			Settings.samplingRatio = (float) samplingRatio;
			Settings.lightCompensation = (float) lightCompensation;
			Settings.epsilon = (float) epsilon;
		});
		add(button, STRINGS[12]);
	}
	
	private static final String[] STRINGS;
	
	static {
		// Decode the string table from two length-prefixed blobs, each with its own key
		int[] mask = { 2, 83, 32, 45, 122, 72, 11 };
		String[] data = new String[19];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		int chunkLength = 8;
		int position = -1;
		int key = 43;
		boolean secondBlob = false;
		// Each pass XORs one chunk with the key combined with a cycling seven-entry mask and
		// stores it, then reads the char after the chunk as the next chunk length; when the first
		// blob runs out, the loop restarts once on the second blob with its own key.
		while (true) {
			if (blob.isEmpty()) { java.util.Arrays.fill(data, count, data.length, ""); break; }
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int h = 0;
			do {
				chars[h] = (char) (chars[h] ^ (key ^ mask[h % 7]));
				h++;
			} while (h < chars.length);
			data[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = ""
					.length();
			chunkLength = 8;
			position = -1;
			key = 27;
		}
		STRINGS = data;
	}
}
