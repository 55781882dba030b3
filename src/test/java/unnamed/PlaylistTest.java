package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.junit.jupiter.api.Test;

/** Playlist: written to JSON with its items under its field names, and read back the same. */
class PlaylistTest {

    @Test
    void writtenPlaylistReadsBackWithItsItems() {
        PlaylistItem item = new PlaylistItem(MediaType.IMAGE, ItemField.NAME, "front");
        Playlist playlist = new Playlist("tour", new Date(), List.of(item));
        JsonObjectBuilder builder = Json.createObjectBuilder();
        assertTrue(playlist.toJson(builder));

        Playlist read = new Playlist();
        assertTrue(read.fromJson(builder.build()));
        assertEquals("tour", read.getTitle());
        assertEquals(1, read.getItems().size());
        PlaylistItem back = read.getItems().get(0);
        assertEquals(MediaType.IMAGE, back.getKind());
        assertEquals(ItemField.NAME, back.getSource());
        assertEquals("front", back.getLabel());
    }
}
