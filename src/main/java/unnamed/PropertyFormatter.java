package unnamed;

/** Turns a property's name and its value's text into the text a listing shows. */
@FunctionalInterface
public interface PropertyFormatter {

    String format(String name, String value);
}
