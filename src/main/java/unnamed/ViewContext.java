package unnamed;

/** The frame a view reports coordinates in (null: world coordinates). */
public interface ViewContext {
}
