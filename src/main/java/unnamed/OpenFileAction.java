package unnamed;

import java.io.File;

import app.spatial.PatchService;

/** Opens the project of a file the user chooses in the patch service, and shows the file in its item. */
class OpenFileAction extends FileChoiceAction {

    private final FileItem2 item;

    OpenFileAction(FileItem2 item, AppContext6 context) {
        super(context);
        this.item = item;
    }

    @Override
    protected void accept(File file) {
        item.setFile(file);
        PatchService.getCurrent().open(file);
    }
}
