package unnamed;

public class ProjectComboEditor {
}
