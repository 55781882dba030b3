package unnamed;

/** Tool-tip texts of projects: a project shows its display name and its folder. */
public class Tooltips {

    public static String of(Options project) {
        return describe(project);
    }

    public static String describe(Options project) {
        return project == null ? "" : project.getDisplayName() + " (" + project.getPath() + ")";
    }
}
