/*
 * Exposes render settings for the first 3D view in the current workspace as observable options.
 * getOptions builds the option entries, each tied to a RenderOption key with this object as its
 * context. Reads and writes of those entries come back through getValue and setValue. Those
 * methods route each key to the found view, to its budget or workspace, or to static settings on
 * View3D, RenderSettings and Renderer. Observers are kept per column in the registry. While
 * active, a self-rescheduling loop notifies the PERF and HISTO observers and redraws the preview
 * icon.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ViewOptions implements Context5 {
    /**
     * Shows the image that refreshIcon renders from the current view.
     */
    JLabel iconLabel = new JLabel("");

    /**
     * Checked on each pass of scheduleUpdates; once false, that pass does not schedule another, so
     * the loop ends.
     */
    private boolean active = false;
    /**
     * Held in the range 0 to 1 by setValue and passed to the renderer by refreshIcon.
     */
    private double alpha = 0;
    private boolean highlighted = false;

    /**
     * Holds observers per column; scheduleUpdates notifies through it with an empty string as the
     * argument.
     */
    private final ObserverHub registry = new ObserverHub();

    // Labels are kept encoded and decoded once when the class loads.
    private static final String[] strings;

    static {
        // Slots 0 to 25 are read by getTitle, getOptions and the PERF format, so the array must
        // hold 26 entries.
        String[] decoded = new String[26];
        // The first call returns how many slots it filled, and the second call continues writing
        // from that index.
        int count = decode("", 9, 107, decoded, 0);
        decode("", 5, 60, decoded, count);
        strings = decoded;
    }

    // Each packed string holds chunks, every chunk after the first prefixed by its length.
    private static int decode(String packed, int length, int key, String[] out, int count) {
        // When the input is empty, the remaining slots from count on are filled with empty
        // strings, and the full length is returned so any later call adds nothing.
        if (packed.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // Each character is XOR-ed with the caller's key combined with a mask chosen by
                // its position modulo 7 within the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return count;
            // Reads the next chunk's length from one character, then skips past it.
            length = packed.charAt(pos++);
        }
    }

    /**
     * Notifies observers first, so they refresh even on the final pass after active turns false.
     */
    private void scheduleUpdates() {
        registry.notifyObservers(RenderOption.PERF, "");
        registry.notifyObservers(RenderOption.HISTO, "");
        if (active) {
            refreshIcon();
            Scheduler.schedule(this::scheduleUpdates, 1000000000L, 1000000L);
        }
    }

    /**
     * Does nothing when no 3D view is found, so the label keeps its previous icon.
     */
    private void refreshIcon() {
        findView().ifPresent(view -> {
            iconLabel.setIcon(new ImageIcon(
                view.getRenderer().render(150, null, highlighted, 3, alpha, 0L, view.getBudget().getMaxPoints(), false)));
        });
    }

    /**
     * Starting with true runs one pass at once, and that pass reschedules itself while active
     * stays true.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (this.active)
            scheduleUpdates();
    }

    @Override
    public void addObserver(Column column, Observer observer) {
        registry.add(column, observer);
    }

    @Override
    public void removeObserver(Column column, Observer observer) {
        registry.remove(column, observer);
    }

    @Override
    public String getTitle() {
        return strings[25];
    }

    @Override
    public ObserverEntry[] getOptions() {

        // One layout object is shared by all three group options.
        MigLayoutSpec layout = new MigLayoutSpec(strings[1], strings[6], strings[12]);

        // Passing this as the context makes each entry's reads and writes go through getValue and
        // setValue, with its RenderOption as the column.
        return new ObserverEntry[]{
            new EnumOption<FrustumMode>(new DefaultTotal(strings[22]), RenderOption.METHOD, this, FrustumMode::values, FrustumMode::name, null),
            new EnumOption<SortMode>(new DefaultTotal(strings[13]), RenderOption.WALK_METHOD, this, SortMode::values, SortMode::name, null),
            new BoolOption(new DefaultTotal(strings[9]), RenderOption.OLD_SORT, this),
            new BoolOption(new DefaultTotal(strings[8]), RenderOption.RANGE_START, this),
            new BoolOption(new DefaultTotal(strings[21]), RenderOption.RANGE_END, this),
            new GroupOption(new DefaultTotal(strings[4]), 0, layout,
                new BoolOption(new DefaultTotal(strings[10]), RenderOption.OVERLAP, this),
                new BoolOption(new DefaultTotal(strings[23]), RenderOption.INFLATE, this),
                new BoolOption(new DefaultTotal(strings[7]), RenderOption.GO_BEHIND, this),
                new BoolOption(new DefaultTotal(strings[11]), RenderOption.BY_TAN, this)),
            new BoolOption(new DefaultTotal(strings[15]), RenderOption.MAX_POINTS, this),
            new GroupOption(new DefaultTotal(strings[17]), 0, layout,
                new BoolOption(new DefaultTotal(strings[0]), RenderOption.HISTO_POINTS, this),
                new BoolOption(new DefaultTotal(strings[14]), RenderOption.HISTO_SPIKES, this)),
            new ActionOption(this, new DefaultTotal(strings[18]), RenderOption.HISTO, this),
            new GroupOption(new DefaultTotal(strings[16]), 0, layout,
                new BoolOption(new DefaultTotal(strings[3]), RenderOption.FREEZE_UPDATE, this),
                new BoolOption(new DefaultTotal(strings[2]), RenderOption.SHOW_FRUSTUM, this),
                new BoolOption(new DefaultTotal(strings[20]), RenderOption.SHOW_BB, this),
                new BoolOption(new DefaultTotal(strings[5]), RenderOption.COLORIZE_NODES, this)),
            new BoolOption(new DefaultTotal(strings[24]), RenderOption.PERF, this)
        };
    }

    @Override
    public Stream<Column> getKeys() {
        return Stream.of(RenderOption.values());
    }

    @Override
    public Object getValue(Column column) {
        // A column that maps to no RenderOption yields null here and skips the switch, falling
        // through to the interface default.
        RenderOption option = RenderOption.of(column);
        Optional<View3D> opt = findView();
        if (option != null) switch (option) {
            case METHOD:
                // These fallbacks are returned when no 3D view is open.
                return opt.map(View3D::getFrustumMode).orElse(FrustumMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
            case OLD_SORT:
                return opt.map(View3D::isOldSort).orElse(false);
            case FREEZE_UPDATE:
                return View3D.frozen.get();
            case SHOW_BB:
                return opt.isPresent() ? opt.get().getBudget().isShowBounds() : false;
            case SHOW_FRUSTUM:
                return View3D.isShowingFrustum();
            case COLORIZE_NODES:
                return View3D.isColorizing();
            case WALK_METHOD:
                return opt.map(View3D::getSortMode).orElse(SortMode.DEFAULT);
            case MAX_POINTS:
                // Without a view or budget the reported limit is 10000000.
                return opt.map(View3D::getBudget).map(Budget::getMaxPoints).orElse(10000000L);
            case RANGE_START:
                return opt.map(View3D::getRangeStart).orElse(0);
            case RANGE_END:
                return opt.map(View3D::getRangeEnd).orElse(50);
            case OVERLAP:
                return RenderSettings.getOverlap();
            case INFLATE:
                return Renderer.getInfo();
            case PERF:
                // Without a view, both averages become NaN and show in the formatted text that
                // way.
                double render = opt.map(View3D::getRenderStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                double update = opt.map(View3D::getUpdateStats).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                double frame = FrameStats.frameTimes().getAverage();
                // Example: a frame average of 0.00002 gives 1000 / 0.00002 / 1000000 = 50, and the
                // text shows the frame time as 0.00002 * 1000000 = 20; an average of 0 gives
                // Infinity, not an exception.
                double fps = 1000.0 / frame / 1000000.0;
                double gpu = FrameStats.renderTimes().getAverage();
                double gpufps = 1000.0 / gpu / 1000000.0;

                // The format string must take six floating-point arguments, in the order passed
                // below.
                String perf = strings[19];
                return String.format(perf, render, update, frame * 1000000.0, fps, gpu * 1000000.0, gpufps);
            case HISTO_POINTS:
                return highlighted;
            case HISTO_SPIKES:
                return alpha;
            case BY_TAN:
                return RenderSettings.isByTan();
            case GO_BEHIND:
                return RenderSettings.getGoBehind();
        }
        // Keys not listed above, such as HISTO, get the interface's default value.
        return Context5.super.getValue(column);
    }

    @Override
    public boolean setValue(Column column, Object value, boolean isSet) {
        RenderOption option = RenderOption.of(column);
        Optional<View3D> opt = findView();
        // An unknown column changes nothing and triggers no refresh or redraw.
        if (option == null)
            return false;
        switch (option) {
            case METHOD:
                // A value that is not a FrustumMode is ignored, yet the method still refreshes,
                // redraws and returns true.
                if (value instanceof FrustumMode)
                    if (opt.isPresent()) opt.get().setFrustumMode((FrustumMode)value, true);
                break;
            case GO_BEHIND:
                // The casts here and below throw if the value has the wrong type; the exception is
                // not caught in this method.
                RenderSettings.setGoBehind(((Number)value).doubleValue());
                break;
            case BY_TAN:
                RenderSettings.setByTan((Boolean)value);
                break;
            case OLD_SORT:
                opt.ifPresent(view -> view.setOldSort((Boolean)value));
                break;
            case FREEZE_UPDATE:
                View3D.frozen.set((Boolean)value);
                break;
            case SHOW_BB:
                if (opt.isPresent()) opt.get().getBudget().setShowBounds(true);
                break;
            case SHOW_FRUSTUM:
                View3D.setShowingFrustum((Boolean)value);
                break;
            case COLORIZE_NODES:
                View3D.setColorizing((Boolean)value);
                break;
            case WALK_METHOD:
                opt.ifPresent(view -> view.setSortMode((SortMode)value));
                break;
            case MAX_POINTS:
                // Example: 25000000 becomes 25, which is passed on; 500000 becomes 0.5, so the
                // budget is set to 1 instead.
                double millions = ((Number)value).doubleValue() / 1000000;
                if (millions > 1)
                    Workspace.current().ifPresent(ws -> ws.setPointBudget(millions, true));
                else
                    Workspace.current().ifPresent(ws -> ws.setPointBudget(1, true));
                break;
            case RANGE_START:
                int start = ((Number)value).intValue();
                opt.ifPresent(view -> view.setRangeStart(start));
                break;
            case RANGE_END:
                int end = ((Number)value).intValue();
                opt.ifPresent(view -> view.setRangeEnd(end));
                break;
            case OVERLAP:
                RenderSettings.setOverlap(((Number)value).doubleValue());
                break;
            case INFLATE:
                Renderer.setInflate(((Number)value).doubleValue());
                break;
            case HISTO_POINTS:
                highlighted = (Boolean)value;
                refreshIcon();
                break;
            case HISTO_SPIKES:
                // Example: 1.7 is stored as 1 and -0.2 as 0, and the icon is redrawn with the new
                // value.
                alpha = CollectionUtil.clamp(((Number)value).doubleValue(), 0, 1);
                refreshIcon();
                break;
            // PERF and HISTO reach this branch, so they return false without refreshing the view.
            default:
                return false;
        }
        // Every handled key ends here, refreshing the view and then redrawing it.
        opt.ifPresent(View3D::refresh);
        opt.ifPresent(View3D::redraw);
        return true;
    }

    @Override
    public AccessMode getStatus(Column column, Object value) {
        // Every option stays enabled, whatever its column or value.
        return AccessMode.ENABLED;
    }

    private Optional<View3D> findView() {
        // Returning null from the mapping function makes the Optional empty, so callers see no
        // view when no window matches.
        return java.util.Optional.ofNullable(Workspace.current()).map(ws -> {
            // The first VIEW3D window whose canvas maps to a view wins, and later windows are not
            // checked.
            for (CaptureSource wnd : ws.getWindows(ViewType.VIEW3D)) {
                View3D view = View3D.of(wnd.getPanel().getCanvas());
                if (view != null)
                    return view;
            }
            return null;
        });
    }
}
