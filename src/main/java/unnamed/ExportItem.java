package unnamed;

import java.io.File;

/** A format a file is imported with, as the import dialog asks it: what options apply to its files. */
public interface ExportItem {

    /** Whether names read from its files may be corrected to their original case. */
    boolean supportsCaseCorrection();

    /** Whether the file is placed with the default coordinate system (the dialog's choice of system applies). */
    boolean acceptsDefaultSource(File file);

    /** Whether a length unit applies to its files. */
    boolean supportsUnits();

    /** Whether its files may hold others to import with them. */
    boolean supportsRecursive();

    /** The format described (its name). */
    FilterType getFormatInfo();
}
