/*
 * Models one link in a chain of entries, each holding a length in millimetres and a color, and
 * builds the Swing controls that edit it. Changes to the length model, the color model or the
 * parent entry all go through one forwarder. The forwarder re-fires a change from this object to
 * its own listeners, so one edit ripples down to every entry chained below. The label built by
 * buildControls shows this entry's length, the sum of its parents' lengths and the grand total,
 * and it is refreshed on each such event.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultFormatter;

class LinkedColorSpinner {
	private ColorSelectionModel colorModel;
	private SpinnerNumberModel lengthModel;
	private EventListenerList listeners;
	private LinkedColorSpinner parent;
	/**
	 * One listener instance is shared by the length model, the color model and the parent, so
	 * removeChangeListener in setParent can detach exactly what was attached.
	 */
	private final ChangeListener forwarder;
	/**
	 * Set only while fireChanged is dispatching, so a change that loops back into this entry
	 * during dispatch is dropped instead of recursing.
	 */
	private boolean firing;
	final Palette owner;
	private static final String[] strings;
	
	// decodes the obfuscated string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 24;
		int key = 28;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 99;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 13;
						break;
					case 4:
						mask = 56;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 14;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second block of encoded text
			data = "";
			dataLength = data.length();
			chunkLength = 11;
			key = 112;
			pos = -1;
			lastPart = true;
		}
		strings = decoded;
	}
	
	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}
	
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(ChangeListener.class, l);
	}
	
	/**
	 * The incoming event is ignored; listeners always receive a new event whose source is this
	 * entry, whatever model raised the change.
	 */
	private void fireChanged(ChangeEvent event) {
		if (firing) {
			return;
		}
		
		try {
			firing = true;
			UiStyles.fireStateChanged(listeners, new ChangeEvent(this));
		} finally {
			firing = false;
		}
	}
	
	LinkedColorSpinner(Palette palette, Conversion len, Color col, LinkedColorSpinner parentSpinner) {
		owner = palette;
		listeners = new EventListenerList();
		forwarder = this::fireChanged;
		colorModel =  new DefaultColorSelectionModel(col);
		// Starts at 1, with minimum 1, no maximum and step 1, all as Float, so getValue reads a
		// float back.
		lengthModel = new SpinnerNumberModel(Float.valueOf(1), Float.valueOf(1), null, Float.valueOf(1));
		// The initial length is set before the forwarder is attached, so construction itself fires
		// no change event.
		setLength(len);
		lengthModel.addChangeListener(forwarder);
		colorModel.addChangeListener(forwarder);
		setParent(parentSpinner);
	}
	
	public void setLength(Conversion<LengthUnit> len) {
		lengthModel.setValue(Float.valueOf(len.convertTo(LengthUnit.MILLIMETER).floatValue()));
	}
	
	private void setParent(LinkedColorSpinner parentSpinner) {
		if (parent != null) {
			parent.removeChangeListener(forwarder);
		}
		
		parent = parentSpinner;
		if (parent != null) {
			parent.addChangeListener(forwarder);
		}

	}
	
	public Color getColor() {
		return colorModel.getSelectedColor();
	}
	
	// own length plus the lengths of all parents
	private Conversion<LengthUnit> getTotal() {
		// Recurses up the parent chain: with a grandparent of 5 mm, a parent of 3 mm and this
		// entry at 2 mm, the result is 2 + (3 + 5) = 10 mm.
		Conversion<LengthUnit> val = getValue();
		if (parent != null) {
			Conversion<LengthUnit> val2 = parent.getTotal();
			return LengthUnit.MILLIMETER.of(Float.valueOf(val2.floatValue() + val.floatValue()));
		} else {
			return val;
		}
	}
	
	private Conversion<LengthUnit> getParentValue() {
		if (parent == null) {
			return LengthUnit.MILLIMETER.of(Integer.valueOf(0));
		} else {
			return parent.getTotal();
		}
	}
	
	final Conversion<LengthUnit> getValue() {
		float f = lengthModel.getNumber().floatValue();
		return LengthUnit.MILLIMETER.of(Float.valueOf(f));
	}
	
	public void buildControls(JPanel panel, Runnable action) {
		final JLabel l = new JLabel("");
		String[] flags = PathFilter2.flags();
		JSpinner spinner = new JSpinner(lengthModel);
		DefaultFormatter f = (DefaultFormatter)((JFormattedTextField)spinner.getEditor().getComponent(0)).getFormatter();
		// Each valid keystroke commits to lengthModel at once, which fires the change chain and
		// updates the labels while the user types.
		f.setCommitsOnValidEdit(true);
		panel.add(spinner, strings[0]);
		panel.add(l);
        JButton button = new JButton(Messages.get(strings[1], new Object[0]));
        ColorButtons.create(button, colorModel, Palette.getDialogParent(owner), null);
        // Filled once now, then again by the listener below on every change to this entry, its
        // color or any parent.
        this.updateLabel(l);
		this.addChangeListener((ChangeListener)(event)->this.updateLabel(l));
		panel.add(button);
        JButton button2 = new JButton(Messages.get(strings[3], new Object[0]));
        // The second button is enabled only when an action is supplied and PathFilter2.flags()
        // returns null.
        if (action != null) {
        	button2.addActionListener(e->action.run());
        	if (flags != null) {
        		button2.setEnabled(false);
        	}
        } else {
        	button2.setEnabled(false);
        }
		panel.add(button2, strings[4]);
	}
	
	private void updateLabel(JLabel label) {
		Conversion<LengthUnit> len = getValue();
		Conversion<LengthUnit> parentLen = getParentValue();
		
		// Same sum as getTotal; the three values (own, parent, total) are each converted to the
		// small length unit before formatting.
		float f = len.floatValue() + parentLen.floatValue();
		Conversion<LengthUnit> total = new Conversion<>(LengthUnit.MILLIMETER, f);
		label.setText(CollectionUtil.format(Messages.get(strings[2], new Object[0]), new Object[]{len.convertTo(UnitFormat.LENGTH_SMALL.getUnit()).format(0), parentLen.convertTo(UnitFormat.LENGTH_SMALL.getUnit()).format(0), total.convertTo(UnitFormat.LENGTH_SMALL.getUnit()).format(0)}));

	}

}
