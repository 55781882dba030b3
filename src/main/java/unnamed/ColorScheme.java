package unnamed;

/** How a point-cloud source colours the samples it creates for a view. */
public interface ColorScheme {
}
