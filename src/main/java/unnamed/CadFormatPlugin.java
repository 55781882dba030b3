package unnamed;

import java.io.File;
import java.util.List;

/**
 * The plug-in of one CAD format read through CAD Exchanger (CadExchangeImporter registers one per
 * format): it takes the files of its format's extensions and is available when the importer is.
 */
public abstract class CadFormatPlugin implements Plugin {
    private final PathResolver[] formats;
    private ClassLoader loader;

    protected CadFormatPlugin(PathResolver[] formats) {
        this.formats = formats;
    }

    @Override
    public boolean initialize(Workspace workspace, PluginManager manager) {
        return CadExchangeImporter.available;
    }

    @Override
    public boolean acceptsFile(File file) {
        if (file == null) return false;
        for (PathResolver format : formats) {
            if (!format.getExtension().isEmpty() && format.accepts(file)) return true;
        }
        return false;
    }

    @Override
    public IntQuad getImportFormats() {
        return new IntQuad(0, 1);
    }

    @Override
    public IntQuad getExportFormats() {
        return new IntQuad(0, 0);
    }

    @Override
    public void setClassLoader(ClassLoader loader) {
        this.loader = loader;
    }

    @Override
    public void populate(Object object, List<ListItem> collector) {
    }

    @Override
    public boolean isAvailable() {
        return CadExchangeImporter.available;
    }
}
