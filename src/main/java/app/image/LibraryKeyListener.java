package app.image;

/** Holds the shared default texture, made on first use. */
final class LibraryKeyListener {

    static final CachedTextureProperty instance = CachedTextureProperty.loadDefault();

    private LibraryKeyListener() {
    }
}
