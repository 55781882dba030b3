package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The unit settings the program's start sets (locale) and the panels change (precision, normalisation). */
@SuppressWarnings("deprecation")
class SettingsRegistryTest {

    /**
     * The registry is static and shared by every test, so each test's changes are put back here:
     * default locale, precision 2, no length precision, no normalisation of lengths.
     */
    @AfterEach
    void reset() {
        SettingsRegistry.setLocales(Locale.getDefault());
        SettingsRegistry.setPrecision(2);
        SettingsRegistry.setUnitPrecision(UnitFormat.LENGTH, null);
        UnitFormat.LENGTH.setNormalizeTo(LengthUnit.METRE, false);
    }

    @Test
    void precisionAndLocaleShapeNormalisedLengthsAndAngles() {
        List<Object> heard = new ArrayList<>();
        Observer observer = (o, format) -> heard.add(format);
        SettingsRegistry.addObserver(observer, UnitFormat.LENGTH);
        SettingsRegistry.setLocales(Locale.FRANCE);
        SettingsRegistry.setUnitPrecision(UnitFormat.LENGTH, 3);
        // The locale and precision changes together bring only one notification, naming the length
        // format.
        assertEquals(List.of(UnitFormat.LENGTH), heard);
        // Changing the normalisation target notifies the observer a second time.
        assertTrue(UnitFormat.LENGTH.setNormalizeTo(LengthUnit.MILLIMETER, true));
        assertEquals(2, heard.size());
        // The observer is removed before formatting so the static registry does not keep it for
        // later tests.
        SettingsRegistry.removeObserver(observer, UnitFormat.LENGTH);

        Conversion<ValueSource> length = SettingsRegistry.normalizeLength(1.5);
        assertEquals(LengthUnit.MILLIMETER, length.getUnit());
        // 1.5 m normalised to millimetres is 1500, with three decimals from the length precision
        // and a French decimal comma.
        assertEquals("1500,000 mm", UnitFormat.LENGTH.format(length, false));
        Conversion<ValueSource> angle = SettingsRegistry.normalizeAngle(Math.PI);
        // π radians is 180 degrees, and the angle format keeps the default precision of 2.
        assertEquals(180.0, angle.doubleValue(), 1e-9);
        assertEquals("180,00", UnitFormat.ANGLE.format(angle, true));
    }

    @Test
    void theReportHasTheDefaultPrecisionAndTwoLinesPerFormat() {
        List<String> values = new ArrayList<>();
        StringWriter text = new StringWriter();
        SettingsRegistry.writeReport((writer, key, value) -> values.add(value), new PrintWriter(text));
        // There is one value for the global precision, then two for each unit format.
        assertEquals(1 + 2 * UnitFormat.values().length, values.size());
        assertEquals("2", values.get(0));
        assertTrue(values.contains(LengthUnit.METRE.name()));
    }

    @Test
    void typedQuantitiesAreFoundInTheirGroupOrRefused() {
        SettingsRegistry.setLocale(Locale.US);
        Conversion<ValueSource> c = SettingsRegistry.findConversion("25 mm");
        assertEquals(LengthUnit.MILLIMETER, c.getUnit());
        assertEquals(25.0, c.doubleValue());
        assertEquals(AngleUnit.DEGREE, SettingsRegistry.findConversion("90 degree", UnitGroup.ANGLE).getUnit());
        // A length unit found in the angle group gives null.
        assertNull(SettingsRegistry.findConversion("90 mm", UnitGroup.ANGLE));
        assertNull(SettingsRegistry.findConversion("no number"));
        // A length unit is refused as the normalisation target of the angle format.
        assertFalse(UnitFormat.ANGLE.setNormalizeTo(LengthUnit.METRE, false));
        // A setting line that holds only a key is refused.
        assertFalse(SettingsRegistry.readSetting(List.of("only a key")));
    }
}
