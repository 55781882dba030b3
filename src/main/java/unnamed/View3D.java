package unnamed;

import java.lang.ref.WeakReference;
import java.util.DoubleSummaryStatistics;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * How a 3D view draws its point clouds: how it decides that a node is in view, in which order it walks
 * the nodes, the range of levels it draws, its point budget, and the times its frames took. The
 * debugging switches (frozen updates, frustum shown, nodes coloured) hold for every view.
 */
public class View3D {

    /** While set, the views keep the nodes they draw. */
    public static final AtomicBoolean frozen = new AtomicBoolean();
    /**
     * These switches are static, so they hold for every view at once.
     */
    private static volatile boolean showingFrustum;
    private static volatile boolean colorizing;
    /**
     * Keys are weak, so a view goes when its canvas does. View3D holds its canvas only through a
     * weak reference, since a strong one from the value would keep the key reachable.
     */
    private static final Map<Capturable, View3D> VIEWS = new WeakHashMap<>();

    private final WeakReference<Capturable> canvas;
    private final Budget budget = new Budget();
    private final Renderer renderer = new Renderer(budget);
    private final DoubleSummaryStatistics renderStats = new DoubleSummaryStatistics();
    private final DoubleSummaryStatistics updateStats = new DoubleSummaryStatistics();
    private volatile FrustumMode frustumMode = FrustumMode.DEFAULT;
    private volatile SortMode sortMode = SortMode.DEFAULT;
    private volatile boolean oldSort;
    /**
     * The drawn levels run from rangeStart to rangeEnd; the setters take any values without
     * checking their order.
     */
    private volatile int rangeStart = 0;
    private volatile int rangeEnd = 50;

    private View3D(Capturable canvas) {
        this.canvas = new WeakReference<>(canvas);
    }

    /** The way the canvas draws its point clouds (made on first use). */
    public static synchronized View3D of(Capturable canvas) {
        // The map is not thread-safe; the class lock of this method guards it. A null canvas
        // answers null.
        return canvas == null ? null : VIEWS.computeIfAbsent(canvas, View3D::new);
    }

    public static boolean isShowingFrustum() {
        return showingFrustum;
    }

    public static void setShowingFrustum(boolean show) {
        showingFrustum = show;
    }

    public static boolean isColorizing() {
        return colorizing;
    }

    public static void setColorizing(boolean colorize) {
        colorizing = colorize;
    }

    public FrustumMode getFrustumMode() {
        return frustumMode;
    }

    /** Sets how nodes are found in view; with refresh the view is drawn anew. */
    public void setFrustumMode(FrustumMode mode, boolean refresh) {
        frustumMode = mode;
        if (refresh) {
            refresh();
        }
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    public void setSortMode(SortMode mode) {
        // null falls back to DEFAULT.
        sortMode = mode == null ? SortMode.DEFAULT : mode;
    }

    public boolean isOldSort() {
        return oldSort;
    }

    public void setOldSort(boolean oldSort) {
        this.oldSort = oldSort;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int start) {
        rangeStart = start;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int end) {
        rangeEnd = end;
    }

    public Budget getBudget() {
        return budget;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** The times the view's frames took to draw (ns). */
    public DoubleSummaryStatistics getRenderStats() {
        return renderStats;
    }

    /** The times the view's node updates took (ns). */
    public DoubleSummaryStatistics getUpdateStats() {
        return updateStats;
    }

    /** Chooses the nodes anew (unless frozen), timing it. */
    public void refresh() {
        // While frozen, the nodes are not chosen anew, but redraw still draws.
        if (frozen.get()) {
            return;
        }
        Capturable c = canvas.get();
        // A canvas already collected is neither updated nor timed.
        if (c == null) {
            return;
        }
        long start = System.nanoTime();
        c.updateNavigation();
        // The time, in nanoseconds, covers updateNavigation alone.
        updateStats.accept(System.nanoTime() - start);
    }

    /** Draws the view again, timing it. */
    public void redraw() {
        Capturable c = canvas.get();
        if (c == null) {
            return;
        }
        long start = System.nanoTime();
        c.repaintView();
        renderStats.accept(System.nanoTime() - start);
    }
}
