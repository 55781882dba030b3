package unnamed;

/** A tab of the main window's document area that a model tree is shown in. */
public class MDITab2 {
}
