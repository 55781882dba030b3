package unnamed;

import java.nio.file.Path;

/** What owns a store file: its folder holds the store. */
public interface StoreOwner {

    Path getInstancePath();

    boolean isSiteInstall();
}
