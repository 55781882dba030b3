package unnamed;

import java.util.Locale;

/**
 * The keywords of PDMS/E3D attribute text (DATAL) that start a line, NULL for any other word; and how a
 * dataset node shows: as the 3D view of its pictures (DATA) or as its page (PAGE).
 */
public enum NodeType {
    NULL, BUIL, CCEN, CCLA, DELDSG, DSCO, DUTY, END, FALS, HBOR, HCON, HDIR, HPOS, HSTU, INPUT, INSC, LABEL, LHEA,
    LNTP, LSTU, LTAI, NEW, ONERROR, ORI, ORIF, PLANU, POS, POSF, PRES, PSPE, PTSP, RETURN, SHOP, SPKBRK, SPRE, TBOR,
    TCON, TDIR, TEMP, TPOS, TPRESS, TRUE, handle, endhandle, DATA, PAGE;

    /** The keyword the word names (in any case), or NULL. */
    public static NodeType of(String word) {
        // A null word is no keyword.
        if (word == null) return NULL;
        // Declaration order decides, and DATA and PAGE are matched too, so the words "data" and
        // "page" give those display kinds.
        for (NodeType t : values()) {
            if (t.name().equalsIgnoreCase(word)) return t;
        }
        try {
            return valueOf(word.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NULL;
        }
    }
}
