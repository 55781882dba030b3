package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import javafx.stage.FileChooser;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

/**
 * A path field with a browse button. A path typed (Enter) or chosen is offered to the acceptor;
 * the field shows the last accepted path.
 */
class PathSelector extends JPanel {

    private static final long serialVersionUID = 1L;

    final JTextField field;
    private final Predicate<Path> acceptor;

    PathSelector(Path path, Messages buttonText, List<FileChooser.ExtensionFilter> filters,
            Predicate<Path> acceptor) {
        super(new MigLayout());
        this.acceptor = acceptor;
        field = new JTextField(path.toString(), 30);
        field.addActionListener(e -> offer(Paths.get(field.getText())));
        JButton browse = new JButton(buttonText.getText());
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(path.toAbsolutePath().toFile());
            for (FileChooser.ExtensionFilter filter : filters)
                chooser.addChoosableFileFilter(toSwing(filter));
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                offer(chooser.getSelectedFile().toPath());
        });
        add(field);
        add(browse);
    }

    /** Offers the path to the acceptor; shows it if accepted. */
    boolean offer(Path path) {
        if (!acceptor.test(path))
            return false;
        field.setText(path.toString());
        return true;
    }

    /** A Swing filter matching the JavaFX filter's glob patterns ("*.xml", "*.*"). */
    private static FileFilter toSwing(FileChooser.ExtensionFilter filter) {
        return new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isDirectory() || filter.getExtensions().stream()
                        .anyMatch(glob -> f.toPath().getFileSystem().getPathMatcher("glob:" + glob)
                                .matches(f.toPath().getFileName()));
            }

            @Override
            public String getDescription() {
                return filter.getDescription();
            }
        };
    }
}
