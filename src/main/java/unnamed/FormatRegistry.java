package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The kinds of files of one sort that the program knows, found by their extension. */
public final class FormatRegistry<T> {

    /** The point-cloud files the program imports. */
    public static final FormatRegistry<CloudType> CLOUD = new FormatRegistry<>(CloudType.values(), CloudType::getExtension);

    private final T[] kinds;
    private final Function<T, PathResolver> extension;

    private FormatRegistry(T[] kinds, Function<T, PathResolver> extension) {
        this.kinds = kinds;
        this.extension = extension;
    }

    /** The kind of the extension, or null when none has it. */
    public T lookup(PathResolver ext) {
        for (T kind : kinds) {
            if (extension.apply(kind).equals(ext)) return kind;
        }
        return null;
    }

    /**
     * The file filters of a chooser for these kinds: one of all of them, then one a kind. The kinds are
     * the same to open or to save; withEach false keeps only the first.
     */
    public List<MultiExtensionFileFilter> list(boolean importing, boolean withEach) {
        List<MultiExtensionFileFilter> filters = new ArrayList<>();
        PathResolver[] all = new PathResolver[kinds.length];
        for (int i = 0; i < kinds.length; i++) all[i] = extension.apply(kinds[i]);
        filters.add(new MultiExtensionFileFilter("", all));
        if (withEach) {
            for (PathResolver one : all) filters.add(new MultiExtensionFileFilter("", one));
        }
        return filters;
    }
}
