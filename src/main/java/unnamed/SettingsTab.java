package unnamed;

import javax.swing.Icon;

/** The tabs of the preferences dialog, in their order: general, sharing, bindings, interface, system. */
enum SettingsTab {
    GENERAL, SHARING, BINDINGS, INTERFACE, SYSTEM;

    /** The tab at that place, or null past the last. */
    static SettingsTab fromIndex(int index) {
        SettingsTab[] tabs = values();
        return index >= 0 && index < tabs.length ? tabs[index] : null;
    }

    /** The tab's title (the texts are blank). */
    String getTitle() {
        return "";
    }

    /** The name of the tab's icon in the icon folders (the names are blank). */
    String getIconName() {
        return "";
    }

    Icon getIcon() {
        return IconLoader.load(null, getIconName(), 24);
    }
}
