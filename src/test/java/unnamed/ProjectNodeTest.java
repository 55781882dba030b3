package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of the project tree: favourites mark the comment and tell the model's listeners; nodes are found by file name. */
class ProjectNodeTest {

    @Test
    void favouritesAndSearch() {
        ProjectModel model = new ProjectModel();
        List<ConfigNode> told = new ArrayList<>();
        model.getListeners().add(new NodeListener() {
            @Override
            public void onCommentChanged(NodeEventInfo event) {
                // Only comment changes are collected.
                told.add(event.getNode());
            }
        });
        ProjectNode site = new ProjectNode(model);
        site.setName("site");
        site.setComment("site", false);
        ProjectNode survey = new ProjectNode(model);
        survey.setName("survey.e57");
        survey.setComment("survey", false);
        site.addChild(survey);

        survey.setVisible(true);
        assertTrue(survey.isVisible());
        // Marking as favourite puts a star before the comment; unmarking takes it off.
        assertEquals("\u2605 survey", survey.getComment());
        survey.setVisible(false);
        assertFalse(survey.isVisible());
        assertEquals("survey", survey.getComment());
        // One event per change: two in all.
        assertEquals(List.of(survey, survey), told);

        // The short name and the path come from the parent node.
        assertEquals("site", survey.getShortName());
        assertEquals(Paths.get("site"), survey.getPath());
        // Found by file name alone; the folders before it do not matter.
        assertSame(survey, site.findChild(Paths.get("elsewhere", "survey.e57").toString()));
        assertEquals(null, site.findChild("other"));
    }
}
