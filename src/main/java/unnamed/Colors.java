package unnamed;

import java.awt.Color;

/** Colours shared by the user interface: warnings, table selection while searching, palette default. */
public final class Colors {

    /** Foreground of a field whose value needs attention (e.g. a path that does not exist). */
    public static final Color WARNING = new Color(0xE0, 0x80, 0x00);
    /** Same as {@link #WARNING}. */
    public static final Color warning = WARNING;
    /** Default colour of a colour palette. */
    public static final Color defaultColor = new Color(0x80, 0x80, 0x80);
    /** Background of selected table rows. */
    public static final Color selectionBackground = new Color(0xB8, 0xCF, 0xE5);
    /** Background of the selected row while a search is typed. */
    public static final Color searchBackground = new Color(0xFF, 0xE0, 0x80);
    /** Alternate background that makes the searched row blink. */
    public static final Color blinkBackground = new Color(0xFF, 0xF4, 0xD0);

    private Colors() {
    }
}
