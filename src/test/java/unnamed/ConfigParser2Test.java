package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Options text: the offset option is read (its key is blank, like every literal); an unknown option marks the text invalid. */
class ConfigParser2Test {

    @Test
    void parsesOptions() {
        // A blank key with the value 2.5 sets the offset option.
        ConfigParser2 options = new ConfigParser2("=2.5");
        assertTrue(options.isValid());
        assertTrue(options.isOffsetXSet());
        assertEquals(2.5, options.getOffsetX(), 1e-9);
        // One unknown key makes the whole text invalid.
        assertFalse(new ConfigParser2("unknown=1").isValid());
    }
}
