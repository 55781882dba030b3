package unnamed;

/** Holds the file name of the icon of the tool button last chosen on the creation-mode tool bar. */
public class IconState {
    public static String iconName;
}
