package unnamed;

import java.util.List;

import javax.swing.DefaultListModel;

/** A controller's view of the workspace's projects: a list model of the project nodes, updated when the project chooser saves them. */
public class ProjectView {

    private final Model model = new Model();

    public Model getModel() {
        return model;
    }

    /** The project nodes shown. */
    public static class Model extends DefaultListModel<Object> {
        private static final long serialVersionUID = 1L;

        /** Shows these nodes instead of the former ones. */
        public void update(List<?> nodes) {
            clear();
            addAll(nodes);
        }
    }
}
