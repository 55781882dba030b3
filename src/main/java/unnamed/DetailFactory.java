package unnamed;

import java.awt.GridLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds the detail panel of a target: a row (name, value) for each column of an edited target
 * (Context5) or each entry of a settings set (Config).
 */
public final class DetailFactory {

	private DetailFactory() {
	}

	/** The detail panel of the target; null for a target of another kind. */
	public static JComponent create(Object target) {
		JPanel panel = new JPanel(new GridLayout(0, 2, 8, 2));
		if (target instanceof Context5 context) {
			context.getKeys().forEach(column -> {
				panel.add(new JLabel(column.getLabel().toString()));
				panel.add(new JLabel(context.getDisplayValue(column)));
			});
		} else if (target instanceof Config config) {
			for (Map.Entry<Object, Object> entry : config.entries()) {
				panel.add(new JLabel(String.valueOf(entry.getKey())));
				panel.add(new JLabel(String.valueOf(entry.getValue())));
			}
		} else {
			return null;
		}
		return panel;
	}
}
