package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** Something written to and read back from a JSON object (playlists, their items, view states). */
public interface JsonConvertible {

    /** Adds this object's values to the builder; false if there was nothing to write. */
    boolean toJson(JsonObjectBuilder builder);

    /** Reads this object's values from the JSON object; false if it could not be read. */
    boolean fromJson(JsonObject json);
}
