/*
 * Swing panel for one progress message: a title box, an action button, a wrapping message area, a
 * progress bar and, once details exist, a details button, laid out with MigLayout. Text and
 * progress setters update their widgets and then ask the ActionHandler to refresh, and detach asks
 * it to remove this panel. The panel also keeps a string item list, a lazily created detail log
 * and a start time for elapsed-time queries. updateState adjusts the button and maximum size for a
 * display mode and returns the panel for placing.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ProgressPanel2 implements MessageSink {

	public static final int MAX_LABEL_LENGTH = 65;
	private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	protected long startTime;
	private static final MessageType barKind = MessageType.PROGRESSBAR;
	@NonNull
	private ActionHandler controller;
	private List<String> items = new ArrayList<>();
	@Nullable
	private MultiValueLog details;
	private JPanel panel = new JPanel();
	/**
	 * Negative means no index is set; getIndex turns any negative value into -1.
	 */
	private int index = -1;
	@NonNull
	private final ProgressPanel bar;
	private JLabel titleLabel = new JLabel(strings[1]);
	private JTextArea messageArea;
	private JButton actionButton;
	@Nullable
	private JButton detailsButton;

	public ProgressPanel2(ActionHandler controller) {
		this.controller = controller;
		this.items.add(strings[13]);
		Box titleBox = Box.createHorizontalBox();
		titleBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		titleBox.add(titleLabel);

		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		messageArea = new JTextArea();
		messageArea.setLineWrap(true);
		messageArea.setMinimumSize(new Dimension(300, 0));
		messageArea.setWrapStyleWord(true);
		messageArea.setText(strings[10]);
		messageArea.setOpaque(false);

		bar = new ProgressPanel();

		panel.setLayout(new MigLayout("", strings[8], strings[3]));
		panel.add(titleBox, strings[0]);
		actionButton = new JButton();
		panel.add(actionButton, strings[12]);
		// The controller builds the button's listener with this panel as its argument.
		actionButton.addActionListener(controller.createActionListener(this));
		panel.add(messageArea, strings[2]);
		panel.add(bar, strings[4]);

		// resetStartTime is final, so this call from the constructor cannot reach a subclass
		// override.
		this.resetStartTime();
	}

	public ActionHandler getController() {
		return this.controller;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return this.index < 0 ? -1 : this.index;
	}

	@Override
	public String getTitle() {
		return this.titleLabel.getText();
	}

	@Override
	public MessageKind getKind() {
		return barKind;
	}

	@Override
	public void setMessage(@Nullable String newText) {
		if (newText == null) {
			newText = "";
		}
		this.messageArea.setText(newText);
		this.refresh();
	}

	@Override
	public void setTitle(String newVal) {
		// Longer titles are cut to 64 characters: a 70-character title keeps its first 64.
		if (newVal.length() > MAX_LABEL_LENGTH) {
			newVal = newVal.substring(0, MAX_LABEL_LENGTH - 1);
		}
		titleLabel.setText(newVal);
		this.refresh();
	}

	@Override
	public boolean setProgress(@Nullable Float progress) {
		// Null changes nothing and returns false.
		if (progress == null) {
			return false;
		}
		// the bar is hidden for negative and for finished progress
		boolean barVisible;
		if (progress < 0) {
			barVisible = false;
		} else if (progress >= 100) {
			// Values of 100 or more are clamped, so 150 is stored as 100 with the bar hidden.
			progress = 100f;
			barVisible = false;
		} else {
			barVisible = true;
		}
		this.bar.setVisible(barVisible);
		// The value reaches the bar even while it is hidden.
		this.bar.setProgress(progress);
		this.refresh();
		return true;
	}

	@Override
	public float getProgress() {
		return this.bar.getProgress();
	}

	@Override
	public void reset() {
		MessageSink.super.reset();
		this.bar.setVisible(false);
		// The details button is shown again only when a log exists and has entries.
		if (detailsButton != null && this.getDetails() != null)
			detailsButton.setVisible(!this.getDetails().isEmpty());
	}

	@Override
	public JPanel updateState(DisplayMode state) {
		// HOVER clears the button's text and icon, LIST gives it a 16-pixel icon, and other modes
		// leave it unchanged.
		switch (state) {
		case HOVER:
			this.getButton().setText("");
			this.getButton().setIcon(null);
			break;
		case LIST:
			this.getButton().setText("");
			this.getButton().setIcon(IconLoader.getIcon(strings[9], strings[5], 16));
			break;
		default:
		}
		this.panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
				BorderFactory.createEmptyBorder(1, 5, 0, 5)));
		panel.getPreferredSize();
		// Width is capped 2 pixels under the mode's width, e.g. 300 gives 298, and height at the
		// preferred height.
		panel.setMaximumSize(
				new Dimension(state.getWidth() - 2,
						(int) panel.getPreferredSize().getHeight()));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		return this.panel;
	}

	@Override
	public void refresh() {
		this.controller.refresh();
	}

	@Override
	public AbstractButton getButton() {
		return this.actionButton;
	}

	@Override
	public List<String> getItems() {
		return this.items;
	}

	@Override
	public void addItem(String item) {
		this.items.add(item);
	}

	@Override
	public void addItems(String[] items2) {
		// Duplicates are kept, and items are appended in array order.
		Collections.addAll(this.items, items2);
	}

	@Override
	public void removeItem(String item) {
		// Only the first equal entry is removed.
		this.items.remove(item);
	}

	@Override
	public void removeItems(String[] items2) {
		for (String i : items2) {
			items.remove(i);
		}
	}

	@Override
	public ProgressPanel getBar() {
		return this.bar;
	}

	@Override
	public void detach() {
		this.controller.remove(this);
	}

	@Override
	public void addDetail(String title, String message) {
		// The first detail creates the log and the button; the later addDetailsButton call then
		// returns false because the button exists.
		if (this.details == null) {
			this.details = new MultiValueLog();
			this.addDetailsButton();
		}
		details.addEntry(title, message);
		this.addDetailsButton();
	}

	protected boolean addDetailsButton() {
		if (this.detailsButton == null) {
			detailsButton = new JButton(strings[11]);
			this.panel.add(detailsButton, strings[7]);
			// The dialog dumps the log as it is at click time, under the current title text.
			detailsButton.addActionListener(e -> {
				new TextInfoDialog(AppContext3.getInstance().getMainFrame(), strings[6], this.titleLabel.getText(),
						details.dump()).setVisible(true);
			});
			return true;
		}
		return false;
	}

	@Override
	public void clearDetails() {
		// The button is hidden but stays in the panel, and a later addDetail does not show it
		// again; reset shows it once entries exist.
		this.details = null;
		if (detailsButton != null) {
			detailsButton.setVisible(false);
		}
	}

	@Override
	@Nullable
	public MultiValueLog getDetails() {
		return this.details;
	}

	@Override
	public final void resetStartTime() {
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public long getStartTime() {
		return this.startTime;
	}

	@Override
	public long getElapsedTime() {
		// Milliseconds since construction or the last resetStartTime call.
		return System.currentTimeMillis() - this.startTime;
	}

}
