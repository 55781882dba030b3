package unnamed;

/** The variant of the product a build is made for; its name goes into the product's tag. */
public enum ProductVariant {
    DEFAULT;

    public String getName() {
        return name();
    }
}
