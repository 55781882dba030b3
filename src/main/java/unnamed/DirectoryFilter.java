package unnamed;

import java.io.File;
import java.io.FileFilter;

import javax.swing.JComboBox;

/** Lets DirectoryComboBox's folder scan see only the sub-folders. */
public class DirectoryFilter implements FileFilter {

    public DirectoryFilter(JComboBox<?> box) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
