package unnamed;

/** Gives the object that a drag or a copy carries, asked for when the drop or paste takes it. */
public interface TransferSource {

    Object getData();
}
