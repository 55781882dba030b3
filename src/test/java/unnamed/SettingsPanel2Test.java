package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The units preferences: a quantity's unit and precision chosen in the panel become the registry's. */
class SettingsPanel2Test {

    @AfterEach
    void restore() {
        // Puts the static registry back to metres and an unset precision, so later tests start
        // from these.
        UnitFormat.LENGTH.setUnit(LengthUnit.METRE, false);
        SettingsRegistry.setUnitPrecision(UnitFormat.LENGTH, null);
    }

    @Test
    void theLengthUnitAndPrecisionChosenAreKept() throws Exception {
        SettingsPanel2 panel = Gui.onEdt(SettingsPanel2::new);
        List<JComboBox> combos = Gui.findAll(panel, JComboBox.class);
        List<JSpinner> spinners = Gui.findAll(panel, JSpinner.class);
        // the locale row and its default precision, then each setting: its unit and precision (length first)
        JComboBox<?> lengthUnit = combos.get(1);
        JSpinner lengthPrecision = spinners.get(1);
        assertEquals(LengthUnit.METRE, lengthUnit.getSelectedItem());
        // The precision spinner holds strings, so the expected value is "2", not 2.
        assertEquals("2", lengthPrecision.getValue());

        Gui.onEdt(() -> {
            lengthUnit.setSelectedItem(LengthUnit.MILLIMETER);
            lengthPrecision.setValue("4");
        });
        // Both choices reach the registry as they are made, and "4" is read back as the number 4.
        assertEquals(LengthUnit.MILLIMETER, UnitFormat.LENGTH.getUnit());
        assertEquals(4, UnitFormat.LENGTH.getPrecision());
    }
}
