package unnamed;

/** The kind of media a playlist entry plays; NONE for an entry that plays none. */
public enum MediaType {
    NONE, IMAGE, VIDEO, AUDIO
}
