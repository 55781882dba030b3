package unnamed;

/** Tells, for a shared document, whether the user owns it and its sharing state as the user sees it. */
public interface ItemHandler {

    boolean isOwnedBy(Document2 item);

    ResultCode getStateFor(Document2 item);
}
