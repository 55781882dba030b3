package unnamed;

/** A slot holding the texture of one layer (null while it has none). */
public interface TextureSlot<T> {
    T getValue();
}
