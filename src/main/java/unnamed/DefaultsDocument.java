package unnamed;

import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/** The apply dialog's file: its format version and each item's steps ({@link Defaults}), in order. */
public class DefaultsDocument {

    private final int version;
    private final List<Defaults> models;

    public DefaultsDocument(int version, List<Defaults> models) {
        this.version = version;
        this.models = models;
    }

    /** The version first, then one object a model. */
    public JsonArray toJson() {
        JsonArrayBuilder array = Json.createArrayBuilder().add(version);
        for (Defaults model : models) {
            JsonObjectBuilder object = Json.createObjectBuilder();
            model.toJson(object);
            array.add(object);
        }
        return array.build();
    }
}
