package unnamed;

import java.io.File;

/** Adds a file to the patch service's project and compiles its patches at once (debug mode). */
class DebugAddNewAction extends AddNewAction {

    DebugAddNewAction(DebugItem item, AppContext6 context) {
        super(item, context);
    }

    @Override
    protected void accept(File file) {
        super.accept(file);
        item.service.compile(null);
    }
}
