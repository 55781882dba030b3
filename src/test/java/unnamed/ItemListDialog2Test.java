package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ItemListDialog2Test extends LicenceWindows {

    /** From the licence window: one counter row per feature; OK closes the list. */
    @Test
    void countersListOneRowPerFeature() throws Exception {
        config();
        LicenseDialog window = openLicenceWindow(false);
        // The licence window's fourth button opens the counters.
        press(buttons(window).get(3));
        ItemListDialog2 counters = Gui.showing(ItemListDialog2.class);
        // One ListItemLabel per Feature value, so a new feature adds a row.
        assertEquals(Feature.values().length, Gui.findAll(counters, ListItemLabel.class).size());
        press(buttons(counters).get(0));
        Gui.waitFor(() -> !counters.isShowing());
        closeLicenceWindow(window);
    }
}
