package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.junit.jupiter.api.Test;

/** Playlist: written to JSON with its items (each by its kind); its keys are blank, so they fold into one. */
class PlaylistTest {

    @Test
    void writesItsItems() {
        PlaylistItem item = new PlaylistItem(MediaType.IMAGE, ItemField.NAME, "front");
        Playlist playlist = new Playlist("tour", new Date(), List.of(item));
        JsonObjectBuilder builder = Json.createObjectBuilder();
        assertTrue(playlist.toJson(builder));
        JsonObject written = builder.build();
        assertEquals(1, written.getJsonArray("").size());
        assertEquals("IMAGE", written.getJsonArray("").getJsonObject(0).getString(""));
    }
}
