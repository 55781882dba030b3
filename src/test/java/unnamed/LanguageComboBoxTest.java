package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** The launcher picks the language of a later start with LanguageComboBox from the system's language. */
class LanguageComboBoxTest {

    private final LanguageComboBox box = new LanguageComboBox();

    @Test
    void theSystemLanguagePicksItsEntryInAnyCase() {
        // Codes match regardless of case: "FR" selects "fr".
        box.selectByCode("FR");
        assertEquals("fr", box.getSelectedCode());
    }

    @Test
    void anUnknownLanguageFallsBackToTheFirstEntry() {
        box.selectByCode("fr");
        // An unknown code selects the first entry, even after another entry was picked.
        box.selectByCode("xx");
        assertSame(box.getItemAt(0), box.getSelectedItem());
    }
}
