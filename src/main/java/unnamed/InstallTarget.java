package unnamed;

import java.util.Locale;

/** The form a project's store is written in: the project's own store, or the store of a site install. */
public enum InstallTarget {
    MYP, SITE_MYP;

    /** The name of the store file of this form: the project file name with the form's extension. */
    public String getFileName() {
        return AppInstall.fileName + "." + name().toLowerCase(Locale.ROOT).replace('_', '.');
    }

    /** The form of the store of a site install or of a project's own. */
    public static InstallTarget of(boolean siteInstall) {
        return siteInstall ? SITE_MYP : MYP;
    }
}
