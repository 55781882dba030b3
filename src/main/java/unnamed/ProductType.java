package unnamed;

/** shell */
public enum ProductType {
}
