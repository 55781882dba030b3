package unnamed;

import javax.swing.DefaultComboBoxModel;

/**
 * The saved settings a navigation panel can take its values from: choosing one whose name is an
 * input setting's key puts its value into that setting's control.
 */
class PresetComboModel extends DefaultComboBoxModel<SettingsEntry> {

    private final MouseSettingsPanel panel;

    PresetComboModel(MouseSettingsPanel panel, SettingsEntry[] entries) {
        super(entries);
        this.panel = panel;
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        if (item instanceof SettingsEntry entry) {
            for (SettingKey key : SettingKey.values()) {
                if (key.name().equals(entry.name())) {
                    panel.applyControlValue(key, entry.value());
                }
            }
        }
    }
}
