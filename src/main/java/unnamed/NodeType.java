package unnamed;

import java.util.Locale;

/** The keywords of PDMS/E3D attribute text (DATAL) that start a line; NULL for any other word. */
public enum NodeType {
    NULL, BUIL, CCEN, CCLA, DELDSG, DSCO, DUTY, END, FALS, HBOR, HCON, HDIR, HPOS, HSTU, INPUT, INSC, LABEL, LHEA,
    LNTP, LSTU, LTAI, NEW, ONERROR, ORI, ORIF, PLANU, POS, POSF, PRES, PSPE, PTSP, RETURN, SHOP, SPKBRK, SPRE, TBOR,
    TCON, TDIR, TEMP, TPOS, TPRESS, TRUE, handle, endhandle;

    /** The keyword the word names (in any case), or NULL. */
    public static NodeType of(String word) {
        if (word == null) return NULL;
        for (NodeType t : values()) {
            if (t.name().equals(word)) return t;
        }
        try {
            return valueOf(word.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return NULL;
        }
    }
}
