package unnamed;

import annotations.Nullable;

/**
 * What an entry is read from ({@link EntryFactory#create(EntryOptions)}): its stream, the options
 * of the project it goes into, whether the stream starts with the header string a pack file's
 * serializer writes, the path relative paths are resolved against, the version of the format and
 * the entry it belongs to.
 */
public record EntryOptions(StreamSource source, @Nullable Options context, boolean headed, String parentPath,
                           String version, @Nullable Entry parent) {
}
