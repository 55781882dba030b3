package unnamed;

/** Something that reads from a buffered input stream. */
public interface StreamSource {
    BufferedInput stream();
}
