/*
 * File chooser filter that accepts directories and any file whose name-derived PathResolver equals
 * one of a set of KeyProvider filters. The filters come either from an explicit list or from a
 * FilterType. When no description is given, the text of the first filter is used.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class MultiExtensionFileFilter extends FileFilter {
    protected KeyProvider[] filters;
    protected String description;
    protected FilterType type;

    public MultiExtensionFileFilter(final String description, final KeyProvider... filters) {
        this(null, description == null ? filters[0].toString() : description);
        // The array is cloned so later changes to the caller's array do not alter this filter; the
        // delegated constructor got a null type, so it set no filters.
        this.filters = filters.clone();
    }

    public MultiExtensionFileFilter(final FilterType type, final String description) {
        super();
        final boolean b = Archive2.getFlags() != null;
        this.type = type;
        if (type != null) {
            this.filters = type.getFilters();
        }
        if (description == null) {
            this.description = this.filters[0].toString();
            if (b) {
                return;
            }
        }
        this.description = description;
    }

    public FilterType getType() {
        return this.type;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public KeyProvider[] getFilters() {
        return this.filters;
    }

    @Override
    public boolean accept(final File file) {
        final boolean b = Archive2.getFlags() != null;
        if (file.isDirectory()) {
            return true;
        }
        final PathResolver key = PathResolver.fromName(file.getName());
        int i = 0;
        final int length = this.filters.length;
        boolean checkBounds = b;
        // The loop alternates a bounds test with an equality test: it returns true on the first
        // filter equal to key, and false once i passes the last filter.
        while (true) {
            if (checkBounds) {
                if (i >= length) {
                    return false;
                }
                checkBounds = false;
                continue;
            }
            if (key.equals(this.filters[i])) {
                return true;
            }
            ++i;
            checkBounds = true;
        }
    }
}
