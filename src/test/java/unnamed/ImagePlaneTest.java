package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Coordinate;
import geometry.Matrix2;
import geometry.Point33;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An image plane placed in a view showing a picture: drawn with the picture as its texture, saved in an archive and read back. */
class ImagePlaneTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void aPlacedPlaneShowsThePictureAndIsReadBack(@TempDir Path home) throws Exception {
        Gui.workspace(home);
        Color red = new Color(220, 30, 40);
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(red);
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        CacheDirectory picture = new CacheDirectory(Files.createDirectories(home.resolve("picture")));
        picture.setPreview(image, false);
        Matrix2 upright = new Matrix2(new double[] {1, 0, 0, 0, 0, 0, -1, 0, 0, 1, 0, 0, 0, 0, 0, 1}); // its up axis is z
        picture.setTransform(upright);
        Capturable view = new Capturable(Capturable.getPreferredConfiguration());
        view.setController(new Cache2(picture, ImageRequest.DEFAULT_REQUEST, "", true));
        Gui.onEdt(() -> view.lookAt(new Point33(0, -10, 0), null, new Point33(), null, new Vector3(0, 0, 1), null, false, false));

        ImagePlane plane = (ImagePlane) EntryFactory.newEntry(ImagePlane.TYPE_CODE, null);
        Coordinate picked = new Coordinate();
        picked.set(0, 0, 0);
        assertTrue(plane.placeAt(true, view, null, 1, 0, picked, true, false));
        BranchGroup branch = plane.buildScene(view);
        assertNotNull(Entry.createShape(plane, view));
        SimpleUniverse universe = offScreen(branch);
        try {
            Canvas3D canvas = universe.getCanvas();
            Gui.waitFor(() -> isColour(render(canvas), red));
        } finally {
            universe.cleanup();
        }

        Archive survey = new Archive((OwnerInfo) null);
        survey.setName("survey", false);
        Coordinate moved = new Coordinate();
        moved.set(1, 2, 3);
        plane.placeAt(true, view, null, 1, 0, moved, true, false);
        survey.addEntry(plane);
        Path file = home.resolve("survey.pkg");
        survey.saveTo(file);
        ImagePlane read = assertInstanceOf(ImagePlane.class, Archive.load(file).getEntries().get(0));
        assertEquals(1f, read.getPoint().x, 1e-6);
        assertEquals(2f, read.getPoint().y, 1e-6);
        assertEquals(3f, read.getPoint().z, 1e-6);
        assertNotNull(Entry.createShape(read, view));

        AxisConstraint.getInstance().mode = ManipulationType.TRANSLATE; // a move under way refuses the placement
        try {
            assertFalse(plane.placeAt(true, view, null, 1, 0, picked, true, false));
            assertEquals(1f, plane.getPoint().x, 1e-6);
        } finally {
            AxisConstraint.getInstance().mode = ManipulationType.DEFAULT;
        }
    }

    @Test
    void aClickInAViewInTheToolBarsImagePlaneModePlacesAPlane(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Sender view = SenderTest.openedFor(workspace, SenderTest.picture(home, "station", 64));
        Gui.onEdt(() -> {
            ToolPanel tools = Gui.findAll(javax.swing.SwingUtilities.getWindowAncestor(view), ToolPanel.class).get(0); // the window's strip
            Gui.findAll(tools.getInputPanel(), javax.swing.JRadioButton.class).stream()
                    .filter(b -> b.getActionCommand().equals("3204")).findFirst().orElseThrow().doClick();
        });
        Capturable canvas = view.getCanvas();
        int x = canvas.getWidth() / 3, y = canvas.getHeight() / 4; // above the view's tool bar
        Gui.onEdt(() -> canvas.dispatchEvent(new java.awt.event.MouseEvent(canvas, java.awt.event.MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1)));

        java.util.List<Entry> entries = Session.getOptions().getCatalog().getArchive(true).getEntries();
        ImagePlane plane = assertInstanceOf(ImagePlane.class, entries.get(entries.size() - 1));
        geometry.Point34 at = plane.getVertex(0, true);
        Point33 eye = canvas.getPosition();
        Vector3 towards = new Vector3(at.x - eye.x, at.y - eye.y, at.z - eye.z);
        towards.normalize();
        assertEquals(1, towards.dot(canvas.toRay(x, y, null)), 1e-6); // under the mouse
        boolean[] drawn = {false};
        canvas.getScene().getLayer(Session.getOptions()).visit(e -> !(drawn[0] = e == plane), true);
        assertTrue(drawn[0]);
    }

    /** An off-screen universe drawing the branch, looking at the origin from (0, -10, 0), z up. */
    private static SimpleUniverse offScreen(BranchGroup branch) {
        SimpleUniverse universe = Gui.offScreen(64);
        Transform3D eye = new Transform3D();
        eye.lookAt(new Point3d(0, -10, 0), new Point3d(), new Vector3d(0, 0, 1));
        eye.invert();
        universe.getViewingPlatform().getViewPlatformTransform().setTransform(eye);
        BranchGroup root = new BranchGroup();
        root.addChild(branch);
        universe.addBranchGraph(root);
        return universe;
    }

    private static BufferedImage render(Canvas3D canvas) {
        canvas.renderOffScreenBuffer();
        canvas.waitForOffScreenRendering();
        return canvas.getOffScreenBuffer().getImage();
    }

    private static boolean isColour(BufferedImage drawn, Color colour) {
        Color c = new Color(drawn.getRGB(32, 32));
        return Math.abs(c.getRed() - colour.getRed()) < 16 && Math.abs(c.getGreen() - colour.getGreen()) < 16
                && Math.abs(c.getBlue() - colour.getBlue()) < 16;
    }
}
