/*
 * A horizontal bar of a right-aligned message label, a 0–100 progress bar and an icon-only cancel
 * button, where the label and button start hidden. Progress is kept as a float field and mirrored
 * into the bar as a truncated int by each setter. The static helpers take a possibly null panel
 * and do nothing (or return 0) when it is null, so callers can pass an optional panel straight
 * through. A property change whose name matches labels[4] drives the bar from a background task,
 * and finish() can dispose the enclosing frame when closeWhenDone is set.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {

	private JLabel label;
	private JProgressBar progressBar;
	private boolean closeWhenDone = false;
	/**
	 * Fractions accumulate here even though the bar only shows whole percents: adding 0.4 three
	 * times gives 1.2, so the bar shows 1.
	 */
	private float progress=0;
	private JButton cancelButton;
	/**
	 * Package-visible so the static helpers can write it; startTask resets it to false, and
	 * isPanelCancelled reads it.
	 */
	boolean cancelled=false;
	
	public void setCloseWhenDone(boolean b){
		closeWhenDone=b;
	}
	
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JLabel getLabel() {
		return label;
	}

	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * setAction reloads the button's properties from the action, which can replace the icon, so
	 * the previous icon is captured first and put back when there was one.
	 */
	public void setCancelAction(Action action) {
		if(cancelButton==null)return;
		String text=cancelButton.getText(), tooltip=cancelButton.getToolTipText();
		Icon icon=cancelButton.getIcon();
		cancelButton.setAction(action);
		if(icon!=null)cancelButton.setIcon(icon);
	}
	
	public void setContentVisible(boolean vis){
		if(progressBar!=null)progressBar.setVisible(vis);
		if(cancelButton!=null)cancelButton.setVisible(vis);
		if(label!=null)label.setVisible(vis);
		validate();
	}
	
	/**
	 * Updates progress, bar, button and label in one call, skipping any part that is null, then
	 * revalidates the layout once.
	 */
	public void updateState(boolean showProgress, boolean showCancel, boolean showMessage, String message, int percent ){
		this.progress=percent;
		if(progressBar!=null) {
			progressBar.setVisible(showProgress);
			progressBar.setValue(percent);
		}
		if(cancelButton!=null)cancelButton.setVisible(showCancel);
		if(label!=null) {
			label.setText(message);
			label.setVisible(showMessage);
		}
		validate();
	}
	public void setLabelText(String s){
		label.setText(s);
	}
	public void setLabelVisible(boolean s){
		label.setVisible(s);
	}
	
	public ProgressPanel(){
		this(true);
		
	}
	
	private static final String[] labels;

	// Builds the label table from the encoded chunks.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001f';
		int pos = -1;
		int key = 62;
		boolean lastPart = false;
		while (true) {
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			decoded[count++] = decode(encoded.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				encoded = "";
				encodedLength = "".length();
				chunkLength = '\u0010';
				pos = -1;
				key = 116;
				lastPart = true;
			}
		}
		labels = decoded;
	}

	/**
	 * Each char is XORed with the key combined with a mask that cycles every seven positions, and
	 * the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 29;
				break;
			case 3:
				mask = 36;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 36;
				break;
			default:
				mask = 99;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < length);
		return new String(chars).intern();
	}
	
	/**
	 * Until updateState, setVisibleParts or startTask is called, only the progress bar is visible,
	 * because the label and cancel button are both hidden here.
	 */
	public ProgressPanel(boolean showCancel) {
		String cancelText = "";
		if (!showCancel)
			cancelText += labels[2];
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		label = new JLabel(labels[1], SwingConstants.RIGHT);
		add(label);
		label.setVisible(false);

		progressBar = new JProgressBar(0, 100);
		setProgressValue(0);
		progressBar.setStringPainted(true);
		progressBar.setForeground(GeoDraw.accentColor);
		// UIManager.put changes look-and-feel defaults for every component created afterwards, not
		// only this bar.
		UIManager.put(labels[3], Color.black);		
		UIManager.put(labels[0], Color.black);
		progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory
		        .createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0, 0,
		        5)));
		add(progressBar);
		
		cancelButton=new JButton();
		
		ImageIcon icon = IconLoader.loadIcon(labels[5],labels[6],12);
		cancelButton.setIcon(icon);
		
		cancelButton.setVisible(false);
		add(cancelButton);
		setCancelAction(new CancelAction(this, ""));
		setOpaque(true);
		validate();

	}

	/**
	 * A null cursor makes the panel inherit its parent's cursor again.
	 */
	public void finish() {
		setCursor(null);
		if (closeWhenDone) {
			UiStyles.toFrame(this).dispose();
		}
	}

	/**
	 * The lock makes the read-modify-write of progress atomic when several threads add progress at
	 * the same time.
	 */
	public void addProgress(float amount) {
		synchronized (this) {
			progress+=amount;
			progressBar.setValue((int) (progress));
		}
	}
	
	public void setProgress(float value) {
		synchronized (this) {
			this.progress=value;
			progressBar.setValue((int) (progress));
		}
	}
	public void setProgressValue(int value) {
		synchronized (this) {
			progress=value;
			progressBar.setValue((int) (progress));
		}
	}

	/**
	 * Double arithmetic keeps i*100 from overflowing a long; for example, i=3 and max=8 give 37.5,
	 * which is stored as 37.
	 */
	public void setProgressRatio(long i, long max) {
		int ip=(int)(100.0*i/max);
		synchronized (this) {
			progress=ip;
			progressBar.setValue((int) (progress));
		}
	}
	
	
	public float getProgress() {
		return progress;
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {
		// The name is compared by reference; string literals and the strings decode returns are
		// interned, so a name with the same text matches. The new value must be an Integer or the
		// cast throws.
		if(labels[4]==evt.getPropertyName()){
			setProgressValue((Integer) evt.getNewValue());
		}
    }
	
	
	@Override
    public void actionPerformed(ActionEvent e) {
    }


	public void setIndeterminate(boolean b) {
		progressBar.setIndeterminate(b);
	}



	/**
	 * Also toggles the bar, but not the label or the cancel button, which keep their own
	 * visibility.
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		progressBar.setVisible(b);
		validate();
	}


	/**
	 * The panel itself is hidden only when all three parts are hidden.
	 */
	public void setVisibleParts(boolean showProgress, boolean showCancel, boolean showMessage ) {
		super.setVisible(showProgress || showCancel || showMessage);
		if(progressBar!=null) {
			progressBar.setVisible(showProgress);
		}
		if(cancelButton!=null)cancelButton.setVisible(showCancel);
		if(label!=null) {
			label.setVisible(showMessage);
		}
		validate();
	}


	public static boolean isPanelCancelled(ProgressPanel p){
		if(p!=null && p.isCancelled()){
			return true;
		}
		return false;
	}

	/**
	 * Shows all three parts at 0 percent, then applies the start value truncated toward zero, so
	 * 42.9 becomes 42.
	 */
	public static void startTask(ProgressPanel p, String text, double progress){
		if(p!=null){
			p.cancelled=false;
			p.updateState(true, true,true, text, 0);
			setProgressOf(p,progress);
		}
	}

	
	public static void hideProgress(ProgressPanel p){
		if(p!=null){
			p.setContentVisible(false);
		}
	}
	
	public static void addProgressTo(ProgressPanel p, double progress){
		if(p!=null){
			p.addProgress((float) progress);

		}
	}
	
	public static void setProgressOf(ProgressPanel p, double progress){
		if(p!=null){
			p.setProgressValue((int) progress);
		}
	}

	/**
	 * Reads the float field directly, so fractional progress from addProgress is kept rather than
	 * the bar's int value.
	 */
	public static double getProgressOf(ProgressPanel p) {
		return p!=null?p.progress:0;
	}
}
