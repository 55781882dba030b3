package unnamed;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Keywords of an attribute definition ("new attribute Name key=value ... end"): the definition itself
 * and the keys that set the defined property's type, labels, visibility, editability and access.
 */
public enum KeywordKind {
    UNDEFINED(null),
    ATTRIBUTE(null),
    ATTRIBUT(null),
    TYPE((p, v) -> p.setValueType(v.get(0))),
    PRIMARY((p, v) -> p.setPrimaryValue(String.join(" ", v))),
    SECONDARY((p, v) -> p.setSecondaryValue(String.join(" ", v))),
    VISIBILITY((p, v) -> p.setVisibility(v.get(0).toUpperCase())),
    EDITABILITY((p, v) -> p.setEditability(v.get(0).toUpperCase())),
    ACCESS((p, v) -> p.setAccessMode(v.get(0).toUpperCase()));

    private final BiConsumer<ConfigProperty, List<String>> setter;

    KeywordKind(BiConsumer<ConfigProperty, List<String>> setter) {
        this.setter = setter;
    }

    /** Sets the key's part of the property from its values (keys without one change nothing). */
    public void apply(ConfigProperty property, List<String> values) {
        if (setter != null && !values.isEmpty()) {
            setter.accept(property, values);
        }
    }
}
