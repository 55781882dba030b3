package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import spatial.Mode;
import spatial.RouteEntry;

/** A run of three segments split at a picked point: the middle one goes, the two left make the group that replaces it. */
class BulkDeleteTaskTest {

    @Test
    void runActionSplitsTheGroupAtThePickAndSkipsPicksOnThePartLeft(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Options project = AppContext4.createProject(AppInstall.open(home.resolve("runs"), true), AppConfig.getInstance(),
                new RecordStore("", ""));
        // the folder worked in: made in the project's tree and chosen
        Archive archive = project.getDirectories().create("", project.getOwnerInfo().getRoot()).getArchive();
        project.getCatalog().setSelected(archive, false);
        GroupEntry run = new GroupEntry(null, project);
        // Three unit segments along x: 0–1, 1–2 and 2–3. The pick at 1.5 falls in the middle one.
        for (int i = 0; i < 3; i++) {
            Segment member = new Segment(null, project);
            member.setPoints(List.of(new Point33(i, 0, 0), new Point33(i + 1, 0, 0)));
            run.addMember(member);
        }
        archive.addEntry(run);
        Entry middle = run.getMembers().get(1);

        // The first pick is in the middle segment. The second, at 0.5, is in the first segment,
        // which is left after the split.
        List<Triple<Point33, Vector3, Options>> picks = List.of(new Triple<>(new Point33(1.5, 0, 0), new Vector3(0, 1, 0), project),
                new Triple<>(new Point33(0.5, 0, 0), new Vector3(0, 1, 0), project));
        BulkDeleteTask task = new BulkDeleteTask(project, picks, List.of(), false, 0, true, false, false, false, true, false, null);
        new RunAction(task, "").actionPerformed(null);
        Gui.waitFor(task::isDone);

        assertFalse(archive.getEntries().contains(run));
        // The run itself is gone, so the replacing group is found by its type.
        GroupEntry left = (GroupEntry) archive.getEntries().stream().filter(e -> e instanceof GroupEntry).findFirst().orElseThrow();
        assertEquals(2, left.getMembers().size());
        assertFalse(left.getMembers().contains(middle));
        assertTrue(left.isCached());
        // Point 3 counts the remaining members' points 0–1 and 2–3 in turn, so it is the far end
        // at x = 3.
        assertEquals(new Point34(3, 0, 0), left.getPoint(3, false));

        // the part left is excluded from further picks: the second pick lay in it and was skipped
        List<ResultEntry> results = task.getResults();
        // Only one result: the pick at 0.5 produced none.
        assertEquals(1, results.size());
        RouteEntry done = assertInstanceOf(RouteEntry.class, results.get(0));
        assertEquals(Mode.EXCLUDE, done.getMode());
        assertTrue(done.getEntry().holds(new Point33(0.5, 0, 0)));
    }
}
