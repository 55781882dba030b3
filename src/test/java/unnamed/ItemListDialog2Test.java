package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemListDialog2Test extends LicenceWindows {

    /** From the licence window: one counter row per feature; OK closes the list. */
    @Test
    void countersListOneRowPerFeature() throws Exception {
        config();
        LicenseDialog window = openLicenceWindow(false);
        press(buttons(window).get(3));
        ItemListDialog2 counters = Gui.showing(ItemListDialog2.class);
        assertEquals(Feature.values().length, Gui.findAll(counters, ListItemLabel.class).size());
        press(buttons(counters).get(0));
        Gui.waitFor(() -> !counters.isShowing());
        assertFalse(closeLicenceWindow(window));
    }

    /** Cryptlex counters: the refused licence allows no use and records none. */
    @Test
    void cryptlexCountersAllowNoUse() throws Exception {
        LicenseManager3 onPremise = new LicenseManager3(config(), "localhost:1");
        List<ListItemLabel> rows = Gui.findAll(new ItemListDialog2(null, onPremise, "scans", "exports"), ListItemLabel.class);
        assertEquals(List.of("scans 0 / 0", "exports 0 / 0"), rows.stream().map(ListItemLabel::getText).toList());
        assertFalse(onPremise.setCounter("scans", 1));
        assertEquals(0, onPremise.getCounter("scans"));
    }
}
