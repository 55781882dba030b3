/*
 * A Swing window for moving one task's element with sliders. The constructor builds an info panel
 * with two reset buttons, a slider for each enabled and visible channel of the task's tracker, and
 * a time slider when the task has a schedule. It then calls resetSliders, which centres every
 * slider and calls applyTransform. applyTransform builds a matrix from the offset, depth, centre
 * and a camera-derived scale, applies it to the element, and pushes it down the subtask tree
 * through applyToChildren. Every label and layout constraint is read from stringTable, which the
 * static initializer fills once when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Transform;
import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class ModelViewer extends javax.swing.JFrame {
	private JPanel rootPanel;
	private JPanel panelsPanel;
	private JPanel infoPanel;
	private JPanel sliderPanel;
	private JPanel timePanel;
	/**
	 * Set from the frame's controller; applyTransform declares its own local Camera of the same
	 * name.
	 */
	Document3 camera;
	Task3 target;
	/**
	 * Zeroed by resetSliders and mapped through the session camera before it enters the matrix.
	 */
	Vector3 offset = new Vector3();
	/**
	 * Receives the starting midpoint of the channel whose label matches, in createSlider.
	 */
	double pitch = 0;
	double yaw = 0;
	double roll = 0;
	Vector3 center = VectorMath.defaultCenter();
	double depth = 0;
	double tiltX = 0;
	double tiltY = 0;
	double tiltZ = 0;
	private JSlider firstSlider;
	private JSlider secondSlider;
	private JSlider thirdSlider;
	private JSlider fourthSlider;
	private JSlider fifthSlider;
	private JSlider sixthSlider;
	private JSlider timeSlider;

	/**
	 * Returns before any content is built when target is null, and returns after only the root
	 * panel is installed when the task has no element. resetSliders runs last so that
	 * applyTransform sees every slider that was created.
	 */
	public ModelViewer(MainFrame4 frame, Task3 target) {
		if (target == null)
			return;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));
		rootPanel = new JPanel();
		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(rootPanel);
		rootPanel.setLayout(new MigLayout("", stringTable[20], stringTable[24]));
		this.setAlwaysOnTop(true);
		camera = frame.getController();
		this.target = target;
		Account account = this.target.getElement();
		if (account == null)
			return;
		if (this.target == null)
			return;
		panelsPanel = new JPanel();

		panelsPanel.setLayout(new MigLayout("", stringTable[25], stringTable[4]));
		rootPanel.add(panelsPanel, stringTable[28]);
		infoPanel = new JPanel();
		infoPanel.setLayout(new MigLayout("", stringTable[25], stringTable[22]));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				stringTable[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panelsPanel.add(infoPanel, stringTable[28]);

		JLabel elementTitle = new JLabel(stringTable[13]);
		infoPanel.add(elementTitle, stringTable[9]);

		JLabel nameLabel = new JLabel(account.getName());
		infoPanel.add(nameLabel, stringTable[0]);

		// сбросить преобразование элемента
		JButton resetButton = new JButton(stringTable[30]);
		// Applies an identity matrix with the element's own config, then dispatches an event for
		// the element through MainFrame4.
		resetButton.addActionListener(e -> {
			Matrix2 m = new Matrix2();
			m.setIdentity();
			account.applyTransform(m, account.getConfig(), true, true, true);
			MainFrame4.dispatchEvent(account);
		});
		infoPanel.add(resetButton, stringTable[10]);

		// сбросить ползунки
		JButton resetSliders = new JButton(stringTable[1]);
		resetSliders.addActionListener(event -> resetSliders());
		infoPanel.add(resetSliders, stringTable[16]);

		// панель с ползунками
		sliderPanel = new JPanel();
		sliderPanel.setLayout(new MigLayout("", stringTable[25], stringTable[22]));
		sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				stringTable[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panelsPanel.add(sliderPanel, stringTable[26]);

		Channel first = this.target.getTracker().first;
		Channel second = this.target.getTracker().second;
		Channel third = this.target.getTracker().third;
		Channel fourth = this.target.getTracker().fourth;
		Channel fifth = this.target.getTracker().fifth;
		Channel sixth = this.target.getTracker().sixth;
		// One counter shared by all six createSlider calls. Only channels that get a slider
		// advance it, so rows stay packed: if the second channel is hidden, the third channel
		// lands in row 1.
		Collector collector = new Collector(0);
		firstSlider = createSlider(first, collector);
		secondSlider = createSlider(second, collector);
		thirdSlider = createSlider(third, collector);
		fourthSlider = createSlider(fourth, collector);
		fifthSlider = createSlider(fifth, collector);
		sixthSlider = createSlider(sixth, collector);

		// панель с ползунком времени
		timePanel = new JPanel();
		timePanel.setLayout(new MigLayout("", stringTable[25], stringTable[22]));
		timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				stringTable[32], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panelsPanel.add(timePanel, stringTable[27]);
		// The task's properties are read and stored as attributes before the time slider is built,
		// and only for scheduled tasks.
		if (this.target.getSchedule() != null) {
			Config config = this.target.getProperties();
			this.target.setAttributes(config);
			timeSlider = createTimeSlider();
		}
		this.target.loadProperties();
		if (this.target.getSchedule() != null)
			this.target.resetTiming();
		resetSliders();
	}

	@Deprecated
	private void resetSliders() {
		offset.set(0, 0, 0);
		depth = 0;
		if (firstSlider != null)
			firstSlider.setValue((firstSlider.getMaximum() + firstSlider.getMinimum()) / 2);
		if (secondSlider != null)
			secondSlider.setValue((secondSlider.getMaximum() + secondSlider.getMinimum()) / 2);
		if (thirdSlider != null)
			thirdSlider.setValue((thirdSlider.getMaximum() + thirdSlider.getMinimum()) / 2);
		if (fourthSlider != null)
			fourthSlider.setValue((fourthSlider.getMaximum() + fourthSlider.getMinimum()) / 2);
		if (fifthSlider != null)
			fifthSlider.setValue((fifthSlider.getMaximum() + fifthSlider.getMinimum()) / 2);
		if (sixthSlider != null)
			sixthSlider.setValue((sixthSlider.getMaximum() + sixthSlider.getMinimum()) / 2);
		if (timeSlider != null)
			timeSlider.setValue(0);
		applyTransform(true, true);
	}

	// создать ползунок времени
	private JSlider createTimeSlider() {
		JLabel timeLabel = new JLabel(stringTable[5]);
		timePanel.add(timeLabel, stringTable[17]);
		long startTime = this.target.getStartCalendar().getTimeInMillis();
		// Span between the end and start calendars in whole seconds. One hour gives a slider from
		// 0 to 3600 with a major tick every 360.
		long deltaTime = (this.target.getEndCalendar().getTimeInMillis() - startTime) / 1000;
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, (int) deltaTime, 0);
		// The listener receives the start time in milliseconds together with this viewer.
		slider.addChangeListener(new TimeChangeListener(this, startTime));
		slider.setMajorTickSpacing((int) deltaTime / 10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		timePanel.add(slider, stringTable[12]);
		return slider;
	}

	// создать ползунок для канала
	@Deprecated
	private JSlider createSlider(Channel channel, Collector collector) {
		Config3[] context = BaseDialog2.getContextItems();
		JSlider slider = null;
		// A disabled or hidden channel adds nothing to the panel and yields null.
		if (channel.enabled && channel.visible) {
			JLabel label = new JLabel(channel.label);
			sliderPanel.add(label, stringTable[29] + collector.getCount() + stringTable[21]);
			// The cast applies to the sum before the integer division: min -10.5 and max 20 sum to
			// 9.5, which truncates to 9 and gives a start value of 4.
			int delta = (int) (channel.minValue + channel.maxValue) / 2;
			slider = new JSlider(JSlider.HORIZONTAL, (int) channel.minValue, (int) channel.maxValue, delta);
			// When getContextItems returns null, the first matching label sets its field and
			// leaves the block. When it returns an array, the checks go on past a match.
			checks: {
				if (channel.label.equals(stringTable[2])) {
					pitch = delta;
					if (context == null)
						break checks;
				}
				if (channel.label.equals(stringTable[11])) {
					yaw = delta;
					if (context == null)
						break checks;
				}
				if (channel.label.equals(stringTable[23])) {
					roll = delta;
					if (context == null)
						break checks;
				}
				if (channel.label.equals(stringTable[31])) {
					tiltX = delta;
					if (context == null)
						break checks;
				}
				if (channel.label.equals(stringTable[6])) {
					tiltY = delta;
					if (context == null)
						break checks;
				}
				if (channel.label.equals(stringTable[18]))
					tiltZ = delta;
			}
			// The listener receives the starting value and the channel, so later moves can be
			// measured against that start.
			slider.addChangeListener(new TiltChangeListener(this, delta, channel));
			// The channel step is truncated to an int for the tick spacing.
			slider.setMajorTickSpacing((int) channel.step);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			// The row index from the counter is spliced between two table entries to form this
			// slider's constraint.
			sliderPanel.add(slider, stringTable[7] + collector.getCount() + stringTable[3]);
			collector.setCount(collector.getCount() + 1);
		}
		return slider;
	}

	// наложить параметры преобразования
	@Deprecated
	private void applyTransform(boolean recursive, boolean cache) {
		Camera camera = Session.current().getCamera();

		// The offset and a unit vector are both mapped through the session camera. The second
		// mapping yields per-axis scale factors, made non-negative below.
		geometry.Vector3 offset_ = camera.transformPoint(offset, true);
		geometry.Vector3 scale = camera.transformPoint(new Vector3(1.0, 1.0, 1.0), true);
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
		Transform transformation = new Transform();
		transformation.setIdentity();

		// The translation entries of the freshly reset Transform are passed alongside the offset,
		// depth, centre and scale.
		Matrix2 matrix = Angles.buildMatrix(offset_.x, offset_.y, offset_.z,
				depth,
				center.x, center.y, center.z,
				transformation.m03, transformation.m13, transformation.m23, scale.x, scale.y, scale.z);
		Account account = target.getElement();
		if (account == null)
			return;
		Config config = null;
		// With cache true, the config comes from the task's stored properties; otherwise it is the
		// element's current config.
		if (cache)
			config = target.getProperties();
		else
			config = account.getConfig();
		account.applyTransform(matrix, config, true, recursive, true);
		// The rest matrix is rebuilt from the chosen config and acts as the parent frame for the
		// subtasks.
		Matrix2 restMatrix = new Matrix2(Task3.extractMatrix(config, account));
		applyToChildren(target, matrix, restMatrix, recursive);
	}

	// наложить преобразование на дочерние задачи
	@Deprecated
	private void applyToChildren(Task3 task, Matrix2 matrix, Matrix2 parent, boolean recursive) {
		Config3[] context = BaseDialog2.getContextItems();
		ArrayList children = task.getSubtasks();
		if (children != null) {
			// A null list and an empty list both end the call without changes.
			if (children.size() <= 0)
				return;
			Account elementA = task.getElement();
			BoundingBox bboxA = elementA.getBoundingBox();
			Matrix2 transform = new Matrix2();

			for (Iterator it = children.iterator(); it.hasNext();) {
				Task3 childTask = (Task3) it.next();
				Record depends = childTask.getDependencies().get(0);
				boolean enabled = depends.isEnabled();
				Account account = childTask.getElement();

				// при активной связи далёкие элементы пропускаются, для близких предлагается отключить связь
				if (enabled) {
					// With the link active and no context items, a child farther than 0.1 from the
					// parent's bounding box is skipped entirely. A nearer child triggers a yes/no
					// prompt, and yes disables the link. Either way, that child is then
					// transformed.
					Point33 centerB = account.getBoundingBox().getCenter();
					double distance = bboxA.distanceTo(centerB.x, centerB.y, centerB.z);
					if (distance > 0.1 && context == null)
						continue;
					if (depends.isEnabled()) {
						if (JOptionPane.showConfirmDialog(this, stringTable[15], stringTable[19],
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
							depends.setEnabled(false);
					}
				}
				// One Matrix2 is reused across iterations, so it is reset to identity on each
				// pass.
				transform.setIdentity();
				Config config2 = account.getConfig();
				Matrix2 restMatrix = new Matrix2(Task3.extractMatrix(config2, account));
				transform.mul(parent);
				transform.mul(matrix);
				Matrix2 invert = new Matrix2(parent);
				invert.invert();
				if (invert != null)
					transform.mul(invert);
				applyToChildren(childTask, transform, parent, recursive);
				transform.mul(restMatrix);
				account.applyTransform(transform, config2, recursive, true);
			}
		}
	}

	/**
	 * Holds 33 entries, read by index throughout the class.
	 */
	private static final String[] stringTable;
	// расшифровка таблицы строк: каждый символ части складывается по XOR с ключом этапа и семишаговой маской
	static {
		String[] table = new String[33];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char partLength = 14;
		int position = -1;
		int key = 90;
		boolean secondSource = false;
		while (true) {
			// Fills every slot from count onward with an empty string and stops once the current
			// source is empty.
			if (source.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			position++;
			// position starts at -1, so the first part covers indices 0 to 13. After a part, the
			// char at the next position holds the length of the following part: with a first part
			// of 14, index 14 holds the next length, and the next part starts at 15.
			char[] chars = source.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 94;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 76;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Decoded parts are interned and stored in order of appearance.
			table[count++] = new String(chars).intern();
			position += partLength;
			if (position < sourceLength) {
				partLength = source.charAt(position);
				continue;
			}
			// After the second source is used up the loop ends; the first source's end switches to
			// the second source with its own key and initial part length.
			if (secondSource)
				break;
			// оставшиеся строки берутся из второго источника со своим ключом
			source = "";
			sourceLength = source.length();
			partLength = 10;
			position = -1;
			key = 108;
			secondSource = true;
		}
		stringTable = table;
	}

}
