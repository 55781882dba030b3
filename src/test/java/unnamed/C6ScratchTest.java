package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class C6ScratchTest {
    @Test
    void layers(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new Selection(workspace, ViewInfo.MANUAL, false, ""));
            f.setSize(400, 300);
            f.setVisible(true);
            return f;
        });
        try {
            Selection view = Gui.find(frame.getContentPane(), Selection.class);
            Gui.waitFor(() -> view.getCapturable().isShowing());
            Options project = Session.getOptions();
            Capturable c = view.getCapturable();
            ItemCallback layer = c.getLayers().getLayer(project);
            Segment seg = new Segment(null, project);
            long w = layer.load(seg, true);
            assertEquals(seg.getWeight(), w);
            assertEquals(0, layer.load(seg, true));
            int[] n = {0};
            layer.visitSlots(s -> n[0]++, true);
            assertEquals(1, n[0]);
            layer.visitSlots(s -> layer.unload(s, true), true);
            n[0] = 0;
            layer.forEach(e -> n[0]++, true);
            assertEquals(0, n[0]);
            layer.load(seg, false);
            layer.commit();
            layer.refresh();
            layer.add(new Mesh(null, null, true, ""), false);
            System.out.println("DESC " + c.getStorage().describe(project));
            layer.clear();
            layer.reset();
            System.out.println("DESC " + c.getStorage().describe(project));
            c.getUniverseBuilder().setBranchGroups(List.of(new BranchGroup()), new geometry.Matrix2(new double[]{1,0,0,1, 0,1,0,2, 0,0,1,3, 0,0,0,1}));
            c.getUniverseBuilder().setBranchGroups(List.of(new BranchGroup()), null);
            c.setProjection(ProjectionType.ORTHOGRAPHIC);
            c.reset();
            c.refreshImage(null);
            Entity box = new Entity(new org.jogamp.vecmath.Point3d(0,0,0), new org.jogamp.vecmath.Point3d(2,2,2));
            c.showEntity(box, null, true);
            System.out.println("CENTER " + c.getCursorTransform(null));
            geometry.Point33 o = new geometry.Point33(); geometry.Vector3 d = new geometry.Vector3();
            c.getProjector(null).unproject(200, 150, 0, 0, null, o, null, d, null);
            System.out.println("RAY " + o + " " + d + " " + c.pickRay(200,150));
            assertSame(view, c.getSelection());
        } finally {
            Gui.onEdt(frame::dispose);
        }
    }
}
