package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** A chooser filter of several extensions: without a description it is described by its first kind. */
class MultiExtensionFileFilterTest {

    @Test
    void withoutADescriptionTheFirstKindDescribesIt() {
        PathResolver tif = new PathResolver("tif");
        MultiExtensionFileFilter filter = new MultiExtensionFileFilter(null, tif, new PathResolver("tiff"));
        assertEquals(tif.toString(), filter.getDescription());
        assertTrue(filter.accept(new File("scan.tiff")));
    }
}
