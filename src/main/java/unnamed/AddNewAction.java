package unnamed;

import java.io.File;
import java.util.List;

/** Adds a file the user chooses to the project of a ProjectItem. */
class AddNewAction extends FileChoiceAction {

    protected final ProjectItem item;

    AddNewAction(ProjectItem item, AppContext6 context) {
        super(context);
        this.item = item;
    }

    @Override
    protected void accept(File file) {
        item.add(List.of(file));
    }
}
