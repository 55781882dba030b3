package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;

/** Small helpers for the GUI tests: run on the event thread, wait for a state, find components and windows. */
final class Gui {

    private Gui() {
    }

    /** Behind the licence check: the workspace ApplicationLauncher creates, executed on a project in the home. */
    static AppContext3 workspace(java.nio.file.Path home) {
        AppConfig config = AppConfig.getInstance();
        config.setBaseDir(home.toString());
        AppContext3 workspace = new AppContext3();
        workspace.initialize();
        RecordStore records = new RecordStore("", "");
        config.loadFrom(records);
        Options project = AppContext4.createProject(AppInstall.open(home.resolve("project"), true), config, records);
        org.junit.jupiter.api.Assertions.assertEquals(ExitCode.SUCCESS, workspace.execute(config, project, java.util.Map.of()));
        try {
            onEdt(() -> { }); // the main window the workspace opens on the event thread is open
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return workspace;
    }

    static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** Waits up to twenty seconds for the condition. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    /** The components of the kind inside the container, in depth-first order. */
    static <T> List<T> findAll(Container root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (kind.isInstance(c)) {
                found.add(kind.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, kind));
            }
        }
        return found;
    }

    static <T> T find(Container root, Class<T> kind) {
        List<T> found = findAll(root, kind);
        assertTrue(!found.isEmpty(), kind.getSimpleName());
        return found.get(0);
    }

    /** Closes every window left open (the main window the workspace opened among them). */
    static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Answers the message box with the value, again until its window closes: the box resets its value
     * when the event of its showing comes, which may come after an answer.
     */
    static void answer(JOptionPane pane, Object value) {
        Window window = SwingUtilities.getWindowAncestor(pane);
        try {
            waitFor(() -> {
                try {
                    onEdt(() -> pane.setValue(value));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return !window.isShowing();
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for a showing window of the kind and answers it once the events of its opening are handled. */
    static <T extends Window> T showing(Class<T> kind) throws InterruptedException {
        AtomicReference<T> window = new AtomicReference<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    window.set(kind.cast(w));
                    return true;
                }
            }
            return false;
        });
        try {
            SwingUtilities.invokeAndWait(() -> { }); // the window-opened event its showing posted is handled
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return window.get();
    }

    /** An off-screen 3D universe of size by size pixels, clipping at the virtual eye, up to 100 units away. */
    static SimpleUniverse offScreen(int size) {
        Canvas3D canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration(), true);
        Screen3D screen = canvas.getScreen3D();
        screen.setSize(size, size);
        screen.setPhysicalScreenWidth(0.0254 / 90 * size);
        screen.setPhysicalScreenHeight(0.0254 / 90 * size);
        canvas.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,
                new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB)));
        SimpleUniverse universe = new SimpleUniverse(canvas);
        View view = universe.getViewer().getView();
        view.setFrontClipPolicy(View.VIRTUAL_EYE);
        view.setBackClipPolicy(View.VIRTUAL_EYE);
        view.setBackClipDistance(100);
        return universe;
    }
}
