/*
 * Loads and unloads weighted entries for one capturable target on a single background thread, and
 * draws a progress ring over the view while it works. restart bumps a generation counter and
 * submits a new run; a run keeps checking that counter and stops once a newer run has taken over.
 * Each run refreshes the index, checks whether the filtered weight exceeds the limit, and builds
 * one BudgetSelector per item. It then loads missing candidates, in adaptive mode first unloading
 * filtered-out and surplus slots, and commits every callback. A static strict flag decides whether
 * items lacking a callback, owner, limits or selector are skipped, and the progress fields are
 * shared with the overlay and delay hooks.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Registers itself as a frame listener on the target and with the workspace, so its render hooks
 * are called while a job runs.
 */
public class RenderJob implements FrameListener, RenderListener {

    @NonNull
    final Capturable capturable;

    /**
     * A DefaultFilter bound to this job; entries it rejects count as filtered out, both in the
     * weight sum and in the adaptive unload pass.
     */
    private final Predicate<Element2> filter;

    /**
     * Static, so the mode chosen by setRemovalMode applies to every job; the static block sets
     * REMOVE_FIRST as the starting mode.
     */
    private static RemovalMode removalMode;
    private static final AtomicInteger idCounter;
    /**
     * Taken from the shared counter when the instance is created, so each job gets a distinct
     * number that also goes into its worker thread's name.
     */
    private int id = idCounter.incrementAndGet();
    /**
     * One worker thread per job, so submitted runs execute one after another in submission order
     * and never overlap for the same target.
     */
    final ExecutorService executor = Executors.newFixedThreadPool(1, (Runnable runnable) -> new Thread(runnable, STRINGS[0] + id + STRINGS[8]));
    private final ProgressSink progressSink;

    /**
     * Future of the most recently submitted run; restart replaces it and cancels the previous one.
     */
    Future<?> pending = null;
    /**
     * Bumped by every restart; a run captures its value and treats any later change as
     * cancellation.
     */
    AtomicLong generation = new AtomicLong(0);
    private boolean progressing = false;
    /**
     * Grows toward 1.0 during a run as the phase weights are added; drawOverlay turns it into the
     * arc angle.
     */
    private double progress;
    /**
     * True when the filtered weight of all items exceeds LimitConfig.LIMIT; selects the ring
     * colour and is passed to each selector.
     */
    private boolean overLimit;
    /**
     * One selector per item, cleared and refilled by rebuildSelectors at the start of every run.
     */
    private final Map<Options, BudgetSelector> selectors;

    public static void setRemovalMode(RemovalMode mode) {
        removalMode = mode;
    }

    public RenderJob(@NonNull Capturable capturable, @NonNull ProgressSink progressSink) {
        boolean strict = isStrict();
        selectors = new HashMap<>();
        this.capturable = capturable;
        this.progressSink = progressSink;
        this.capturable.addFrameListener(this);
        Workspace.getInstance().register(this);
        filter = new DefaultFilter(this);
        // Flips the static strict flag, which every RenderJob shares, when no current
        // configuration exists at construction time.
        if (Configuration.getCurrent() == null)
            setStrict(!strict);
    }

    /**
     * Restart the current render job (if there is one) or start a new one.
     */
    public synchronized void restart() {
        // The relaxed and detached checks are read before submitting, so the choice between
        // discarding and rendering follows the state at restart time.
        boolean relaxed = isRelaxed();
        var detachedJob = !capturable.isAttached();
        // Incrementing before submission means any run still in progress now sees a different
        // generation and stops at its next check.
        var gen = generation.incrementAndGet();
        Runnable job;
        // A detached target in strict mode is only discarded; otherwise the full render runs.
        if (detachedJob && !relaxed) {
            job = () -> release(gen);
        } else {
            job = () -> runJob(gen);
        }

        var oldJob = pending;
        pending = executor.submit(job);
        if (oldJob != null) {
            // cancel(false) does not interrupt a run already executing; that run stops on its own
            // through the generation check, while a queued run is dropped before it starts.
            oldJob.cancel(false);
        }
    }

    private int release(long gen) {
        // Discards the target's content; the generation is unused, so a discard is never cut
        // short.
        capturable.discard();
        return 0;
    }

    private void runJob(long gen) {
        boolean strict = isStrict();
        var jobStart = System.nanoTime();
        try {
            Renderer renderer = Renderer.create(null, capturable, null, 1, FrustumMode.DEFAULT);
            // REMOVE_ADAPTIVE runs the adaptive pass and, only when strict mode is off, a
            // remove-first pass after it; every other mode runs remove-first alone.
            switch (removalMode) {
                case REMOVE_ADAPTIVE -> {
                    runRemoveAdaptive(gen, jobStart, renderer);
                    if (strict)
                        return;
                    runRemoveFirst(gen, jobStart, renderer);
                }
                default -> runRemoveFirst(gen, jobStart, renderer);
            }
        } catch (CancellationException | InterruptedException e) {
            // Restores the thread's interrupt flag so the executor still sees the interrupt after
            // this catch.
            if (e instanceof InterruptedException)
                Thread.currentThread().interrupt();
        } catch (Exception exception) {
            Log.logger.error(Log.format(exception));
        }
    }

    /**
     * Turns the state into an exception so a loop can abort from any depth; CancellationException
     * is unchecked, so callers need only declare InterruptedException.
     */
    public void checkAlive(Long gen) throws InterruptedException {
        var state = stateOf(gen);
        if (state == JobState.JOB_INTERRUPTED)
            throw new InterruptedException();
        if (state == JobState.JOB_CANCELLED)
            throw new CancellationException();
    }

    /**
     * Thread.interrupted clears the flag it reads, so an interrupt is reported once; interrupt is
     * checked before generation. For example, a run with gen 1 after a later restart set
     * generation to 2 gets JOB_CANCELLED.
     */
    public JobState stateOf(Long gen) {
        if (Thread.interrupted())
            return JobState.JOB_INTERRUPTED;
        if (generation.get() != gen)
            return JobState.JOB_CANCELLED;
        return JobState.JOB_ALIVE;
    }

    /**
     * Turning progressing on makes shouldDelay and drawOverlay active until stopProgress.
     */
    private void startProgress() {
        progressing = true;
        progress = 0;
    }

    private boolean isProgressing() {
        return progressing;
    }

    /**
     * Called after every run, including a failed or cancelled one, so the overlay and render delay
     * never stay on.
     */
    private void stopProgress() {
        progressing = false;
        progress = 0;
    }

    /**
     * Two passes per item: first find the selector's candidates the callback does not already
     * hold, then load them while checking the generation. For example, with 14 entries to load,
     * each load adds 0.7 / 14 = 0.05 to progress. The three phase weights sum to 1.0.
     */
    private void runRemoveFirst(long gen, long jobStart, Renderer renderer) throws InterruptedException {
        boolean strict = isStrict();
        try {
            try (var profiler = new Profiler(STRINGS[12], 5)) {
                startProgress();
                this.progress = 0;

                final double LOAD_WEIGHT = .1, UNLOAD_WEIGHT = .2, UPDATE_WEIGHT = 0.7;

                var addCollector = new Collector(0);
                var removeCollector = new Collector(0);

                ItemManager manager = ItemManager.getInstance();
                var index = capturable.index();
                index.refresh();
                int filteredWeight = sumFilteredWeights();
                profiler.begin(capturable.current().getPrefix() + STRINGS[3]);
                // Counts only entries passing the filter; the result decides the over-limit state
                // for this run.
                overLimit = filteredWeight > LimitConfig.LIMIT;

                // The selectors see the over-limit state only when the current view is POV, and
                // get the session's matching entries as input.
                rebuildSelectors(overLimit && capturable.current() != null && capturable.current().getViewType() == ViewType.POV, findEntries());
                this.progress += LOAD_WEIGHT;
                profiler.begin(capturable.current().getPrefix() + STRINGS[5]);
                Map<Options, Set<Entry>> candidates = new HashMap<>();
                // For every item
                accumulate:
                for (var item : manager.getItems()) {
                    ItemCallback callback = index.callbackFor(item);
                    if (callback == null && strict) continue accumulate;
                    OwnerInfo owner = item.getOwner();
                    if (owner == null && strict) continue accumulate;
                    var limits = owner.getLimits();
                    if (limits == null && strict) continue accumulate;
                    var selector = selectors.get(item);
                    if (selector == null && strict) continue accumulate;
                    var visited = new HashSet<Entry>();
                    var unregistered = new HashSet<Entry>();
                    // Marks each entry the callback visits that the selector accepts as a
                    // candidate, and adds its weight to the loaded total; the lambda returns the
                    // negation of candidacy.
                    callback.visit(entry -> {
                        boolean candidate = selector.isCandidate(entry);
                        if (candidate) {
                            visited.add(entry);
                            addCollector.add(entry.getWeight());
                            removeCollector.reset();
                            progressSink.report(removeCollector.total(), addCollector.total());
                        }
                        return !candidate;
                    }, false);
                    progressSink.report(removeCollector.total(), addCollector.total());
                    // The set is stored now and filled just below, so later passes read the
                    // completed set through the map.
                    candidates.put(item, unregistered);
                    // Keeps only candidates the callback did not visit; these are the entries the
                    // next pass loads.
                    selector.forEachItem(entry -> {
                        if (!selector.isCandidate(entry)) return;
                        if (visited.contains(entry)) return;
                        unregistered.add(entry);
                    });
                }
                this.progress += UNLOAD_WEIGHT;
                profiler.begin(capturable.current().getPrefix() + STRINGS[2]);
                // Total entries still to load, the divisor for per-entry progress; if it is zero
                // every retained set is empty, so the division below never runs.
                int total = candidates.values().stream().mapToInt(Set::size).sum();
                for (var item : manager.getItems()) {
                    ItemCallback callback = index.callbackFor(item);
                    if (callback == null && strict) continue;
                    OwnerInfo owner = item.getOwner();
                    if (owner == null && strict) continue;
                    var limits = owner.getLimits();
                    if (limits == null && strict) continue;
                    var selector = selectors.get(item);
                    if (selector == null && strict) continue;
                    String prefix = capturable.current().getPrefix();
                    String name = item.getName();
                    String label = prefix + STRINGS[6] + name;
                    // forEachItem cannot be broken out of, so this flag makes every remaining call
                    // return early once the run is superseded.
                    Flag stopped = new Flag(false);
                    var retained = candidates.get(item);
                    selector.forEachItem(entry -> {
                        if (stopped.isSet()) return;
                        if (!retained.contains(entry)) return;
                        var state = stateOf(gen);
                        if (state == JobState.JOB_INTERRUPTED || state == JobState.JOB_CANCELLED) {
                            progressSink.report(removeCollector.total(), addCollector.total());
                            stopped.set(true);
                            return;
                        }
                        if (stopped.isSet()) return;
                        // The load result is added to the running weight total that is reported to
                        // the progress sink.
                        addCollector.add(callback.load(entry, false));
                        removeCollector.reset();
                        progressSink.report(removeCollector.total(), addCollector.total());
                        this.progress += 1 / (double) total * UPDATE_WEIGHT;
                    });
                    // Checked after each item so a superseded run throws instead of moving to the
                    // next item; the unchecked exception is swallowed below.
                    checkAlive(gen);
                }
                profiler.begin(capturable.current().getPrefix() + STRINGS[9]);
                commitAll();
            }
        } catch (CancellationException ignored) {
        } catch (Throwable e) {
            Log.report(e, STRINGS[16]);
        }
        stopProgress();
    }

    /**
     * Three passes per item: sort each existing slot into filtered-out, candidate or removable;
     * unload all filtered-out slots; then load each missing candidate. Before each load, removable
     * slots are unloaded until the weight fits. The four phase weights sum to 1.0.
     */
    private void runRemoveAdaptive(long gen, long jobStart, Renderer renderer) throws InterruptedException {
        boolean strict = isStrict();
        try {
            try (var profiler = new Profiler(STRINGS[4], 5)) {
                startProgress();
                this.progress = 0;

                final double LOAD_WEIGHT = .1, ACCUM_WEIGHT = .1, UNLOAD_WEIGHT = .1, UPDATE_WEIGHT = 0.7;

                var addCollector = new Collector(0);
                var removeCollector = new Collector(0);

                ItemManager manager = ItemManager.getInstance();
                var index = capturable.index();
                index.refresh();
                int filteredWeight = sumFilteredWeights();
                profiler.begin(capturable.current().getPrefix() + STRINGS[14]);
                overLimit = filteredWeight > LimitConfig.LIMIT;

                rebuildSelectors(overLimit && capturable.current() != null && capturable.current().getViewType() == ViewType.POV, findEntries());
                this.progress += LOAD_WEIGHT;
                profiler.begin(capturable.current().getPrefix() + STRINGS[17]);
                Map<Options, Set<Entry>> candidates = new HashMap<>();
                // Per item, visible slots whose entries are not candidates; these are the
                // removable pool used when a load would exceed the limit.
                Map<Options, Map<Entry, Slot>> intersects = new HashMap<>();
                // Per item, slots whose entries the filter rejects; all of them are unloaded in
                // the second pass.
                Map<Options, Map<Entry, Slot>> visited = new HashMap<>();
                for (var item : manager.getItems()) {
                    ItemCallback callback = index.callbackFor(item);
                    if (callback == null && strict) continue;
                    OwnerInfo owner = item.getOwner();
                    if (owner == null && strict) continue;
                    var limits = owner.getLimits();
                    if (limits == null && strict) continue;
                    var selector = selectors.get(item);
                    if (selector == null && strict) continue;
                    var candidate = new HashSet<Entry>();
                    var unregistered = new HashMap<Entry, Slot>();
                    intersects.put(item, unregistered);
                    var inVisible = new HashMap<Entry, Slot>();
                    visited.put(item, inVisible);
                    callback.visitSlots(slot -> {
                        // Read per slot, so a change to the static flag during the pass affects
                        // the remaining slots.
                        boolean strictMode = isStrict();
                        Entry entry = slot.getEntry();
                        if (entry == null) return;
                        // Each entry is sorted into exactly one bucket unless strict mode is off
                        boolean placed = false;
                        // In strict mode a filtered-out entry goes only into the filtered-out map.
                        // Otherwise placed stays false, so the same entry is also tested for
                        // candidacy and may land in a second bucket.
                        if (!filter.test(entry)) {
                            inVisible.put(entry, slot);
                            placed = strictMode;
                        }
                        if (!placed) {
                            if (selector.isCandidate(entry)) {
                                candidate.add(entry);
                                placed = strictMode;
                            }
                            if (!placed)
                                unregistered.put(entry, slot);
                        }
                        // Every slot's weight is counted, whatever its bucket, so the total
                        // reflects what the callback currently holds.
                        addCollector.add(entry.getWeight());
                        removeCollector.reset();
                    }, false);
                    var unregistered2 = new HashSet<Entry>();
                    candidates.put(item, unregistered2);
                    progressSink.report(removeCollector.total(), addCollector.total());
                    // As in remove-first, only candidates without a slot are queued for loading.
                    selector.forEachItem(entry -> {
                        if (!selector.isCandidate(entry)) return;
                        if (candidate.contains(entry)) return;
                        unregistered2.add(entry);
                    });
                }
                this.progress += ACCUM_WEIGHT;
                profiler.begin(capturable.current().getPrefix() + STRINGS[11]);
                for (var item : manager.getItems()) {
                    ItemCallback callback = index.callbackFor(item);
                    if (callback == null && strict) continue;
                    var filteredOut = visited.get(item);
                    if (CollectionUtil.isEmpty(filteredOut) && strict) continue;
                    // Each unload subtracts the entry's weight and counts one removal, keeping the
                    // weight total in step with what is still loaded.
                    for (Slot slot : filteredOut.values()) {
                        callback.unload(slot, false);
                        addCollector.add(-slot.getEntry().getWeight());
                        removeCollector.add(-1);
                        progressSink.report(removeCollector.total(), addCollector.total());
                    }
                    // Clearing the map drops the unloaded slots so nothing later touches them
                    // again.
                    filteredOut.clear();
                }
                this.progress += UNLOAD_WEIGHT;
                profiler.begin(capturable.current().getPrefix() + STRINGS[10]);
                int total = candidates.values().stream().mapToInt(Set::size).sum();
                for (var item : manager.getItems()) {
                    ItemCallback callback = index.callbackFor(item);
                    if (callback == null && strict) continue;
                    OwnerInfo owner = item.getOwner();
                    if (owner == null && strict) continue;
                    var limits = owner.getLimits();
                    if (limits == null && strict) continue;
                    var selector = selectors.get(item);
                    if (selector == null && strict) continue;
                    String prefix = capturable.current().getPrefix();
                    String name = item.getName();
                    String label = prefix + STRINGS[15] + name;
                    Flag stopped = new Flag(false);
                    var retained = candidates.get(item);
                    var removals = intersects.get(item);
                    selector.forEachItem(entry -> {
                        boolean relaxed = isRelaxed();
                        if (stopped.isSet()) return;
                        if (!retained.contains(entry)) return;
                        var state = stateOf(gen);
                        if (state == JobState.JOB_INTERRUPTED || state == JobState.JOB_CANCELLED) {
                            progressSink.report(removeCollector.total(), addCollector.total());
                            stopped.set(true);
                            return;
                        }
                        if (stopped.isSet()) return;
                        // For example, with a limit of 100, 90 already loaded and a new entry of
                        // 25, newWeight is 115 and delta is 15.
                        final int newImageWeight = entry.getWeight();
                        final var currentImageWeight = addCollector.total();
                        final var newWeight = currentImageWeight + newImageWeight;
                        final int limit = LimitConfig.LIMIT;
                        if (newWeight > limit) {
                            // Unload kept entries until enough weight is freed for the new one
                            final int delta = newWeight - limit;
                            var weightSum = 0;
                            List<Entry> unloaded = new ArrayList<>();
                            // Unloads removable slots in the map's iteration order. In strict mode
                            // it stops once the freed weight exceeds delta: with weights 10 then
                            // 8, the sum reaches 18 > 15 after two unloads. Relaxed mode unloads
                            // the whole pool. If the pool runs out first, the load still happens
                            // above the limit.
                            for (var removal : removals.entrySet()) {
                                Entry targetFile = removal.getKey();
                                callback.unload(removal.getValue(), false);
                                unloaded.add(targetFile);
                                addCollector.add(-targetFile.getWeight());
                                removeCollector.add(-1);
                                progressSink.report(removeCollector.total(), addCollector.total());
                                if ((weightSum += targetFile.getWeight()) > delta && !relaxed)
                                    break;
                            }
                            // Removal waits until after the loop so the map is not changed while
                            // its entry set is being iterated, and unloaded slots are never
                            // offered again.
                            for (Entry entry1 : unloaded) {
                                removals.remove(entry1);
                            }
                        }
                        addCollector.add(callback.load(entry, false));
                        removeCollector.reset();
                        progressSink.report(removeCollector.total(), addCollector.total());
                        // Guards the division, unlike the remove-first pass.
                        if (total != 0)
                            this.progress += 1 / (double) total * UPDATE_WEIGHT;
                    });
                    checkAlive(gen);
                    // Commits each item as soon as its loads finish; commitAll later commits every
                    // item again and fits the target to its content.
                    callback.commit();
                }
                profiler.begin(capturable.current().getPrefix() + STRINGS[7]);
                commitAll();
            }
        } catch (CancellationException ignored) {
        } catch (Throwable e) {
            Log.report(e, STRINGS[1]);
        }
        stopProgress();
    }

    /**
     * Adds up the weight of every owner entry passing the filter, across all items.
     */
    private int sumFilteredWeights() {
        boolean strict = isStrict();
        ItemManager manager = ItemManager.getInstance();
        var index = capturable.index();
        var counter = new Collector();
        outer:
        for (var item : manager.getItems()) {
            ItemCallback callback = index.callbackFor(item);
            if (callback == null && strict) continue outer;
            OwnerInfo owner = item.getOwner();
            if (owner == null && strict) continue outer;
            owner.forEach(entry -> {
                if (!filter.test(entry)) return;
                counter.add(entry.getWeight());
            });
        }
        return counter.total();
    }

    @Deprecated
    private List<Entry> findEntries() {
        boolean strict = isStrict();
        var list = new ArrayList<Entry>();
        findEntries:
        {
            var exoticEntry = Session.getCurrentEntry();
            if (exoticEntry == null) break findEntries;
            if (exoticEntry.getContainer() instanceof Archive arc) {
                arc.forEachEntry(entry -> {
                    if (entry.matches(capturable.current())) {
                        list.add(entry);
                    }
                });
                if (strict)
                    break findEntries;
            }
            if (exoticEntry.matches(capturable.current())) {
                list.add(exoticEntry);
            }
        }
        return list;
    }

    /**
     * The parameter shadows the field, so each selector receives both the raw over-limit field and
     * the POV-qualified flag passed in.
     */
    private void rebuildSelectors(boolean overLimit, List<Entry> entries) {
        boolean strict = isStrict();
        ItemManager manager = ItemManager.getInstance();
        var index = capturable.index();
        selectors.clear();
        outer:
        for (var item : manager.getItems()) {
            ItemCallback callback = index.callbackFor(item);
            if (callback == null && strict) continue outer;
            OwnerInfo owner = item.getOwner();
            if (owner == null && strict) continue outer;
            var limits = owner.getLimits();
            if (limits == null && strict) continue outer;
            var selector = new BudgetSelector(limits, capturable.current(), entries, filter, this.overLimit, LimitConfig.LIMIT, overLimit);
            selectors.put(item, selector);
        }
    }

    /**
     * Commits every item's callback, then refits the target so its bounds match what is now
     * loaded.
     */
    private void commitAll() {
        boolean strict = isStrict();
        ItemManager manager = ItemManager.getInstance();
        var index = capturable.index();
        for (var item : manager.getItems()) {
            ItemCallback callback = index.callbackFor(item);
            if (callback == null && strict) continue;
            callback.commit();
        }
        capturable.fitToContent();
    }

    /**
     * Builds one block per item: a header with the item name, a newline, the selector's own
     * description and a newline. In strict mode a non-null onlyItem, compared by identity, limits
     * output to that item; when strict is off, onlyItem is ignored. Selectors come from the last
     * run, so this reflects the most recent rebuild.
     */
    public String describe(Options onlyItem) {
        boolean strict = isStrict();
        ItemManager manager = ItemManager.getInstance();
        var index = capturable.index();
        String description = "";
        for (var item : manager.getItems()) {
            if (onlyItem != null && item != onlyItem && strict) continue;
            ItemCallback callback = index.callbackFor(item);
            if (callback == null && strict) continue;
            var spec = item.getOwner();
            if (spec == null && strict) continue;
            var config = spec.getLimits();
            if (config == null && strict) continue;
            var selector = selectors.get(item);
            if (selector == null && strict) continue;
            String s1 = selector.describe();
            String name = item.getName();
            description += STRINGS[13] + name;
            description += "\n";
            description += s1;
            description += "\n";
        }
        return description;
    }

    @Override
    public boolean shouldDelay(RenderStage stage) {
        // While a run is in progress, every render stage except PRE_RENDER is asked to wait.
        return stage != RenderStage.PRE_RENDER && this.isProgressing();
    }

    @Override
    public boolean drawOverlay(Graphics2D g2, ViewType viewfinderType, CaptureSource source) {
        if (!isActiveFor(source))
            return false;
        if (!isProgressing())
            return false;
        var progressRadius = 20.0;
        // A full run maps to a full circle; for example, progress 0.5 gives an angle of pi, a half
        // ring.
        var angle = this.progress * 2 * Math.PI;
        var center = new Point2D.Double(50.0, 50.0);
        // Cyan marks a run whose filtered weight is over the limit, green one within it.
        var color = overLimit ? Color.CYAN : Color.GREEN;
        var STRIP_FACTOR = 0.7;
        ConfigStrings.drawArc(center, progressRadius, angle, color, source.getTarget(), g2);
        var clampRadians = VectorMath.arcAngle(20f);
        // The dot is drawn only once the arc is longer than the clamp angle. It sits at 0.7 of the
        // radius, trailing the arc's end by that angle.
        if (angle > clampRadians) {
            var cos = Math.cos(angle - clampRadians);
            var sin = Math.sin(angle - clampRadians);
            ConfigStrings.drawDot(center.getX() + STRIP_FACTOR * progressRadius * cos,
                    center.getY() + STRIP_FACTOR * progressRadius * sin, 2, g2, Color.BLACK, Color.WHITE, true, 1, true, null);
        }
        return true;
    }

    @Override
    public boolean isActiveFor(CaptureSource source) {
        // Active only when the source targets this exact capturable, compared by identity, and
        // that target is still attached.
        return source != null && capturable == source.getTarget() && capturable.isAttached();
    }

    /**
     * Shared by all jobs; the static block sets it to true first, and constructors and setStrict
     * may change it later.
     */
    private static boolean strict;

    /**
     * Filled once in the static block and indexed by constant positions for thread names, profiler
     * labels and log messages.
     */
    private static final String[] STRINGS;

    public static void setStrict(boolean strict) {
        RenderJob.strict = strict;
    }

    public static boolean isStrict() {
        return strict;
    }

    public static boolean isRelaxed() {
        return !isStrict();
    }

    // Two packed tables of length-prefixed chunks, each table decoded with its own key
    private static String[] decodeStrings() {
        // Holds 18 slots. A table whose packed text is empty fills every remaining slot with an
        // empty string, so no slot is left null.
        String[] strings = new String[18];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 12;
        int position = -1;
        // The first chunk's length is fixed; after each chunk, the character that follows gives
        // the next chunk's length, and the loop ends when the position reaches the table's end.
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            String chunk = packed.substring(++position, position + chunkLength);
            strings[count++] = decodeChunk(chunk, 35);
            position += chunkLength;
            if (position >= length)
                break;
            chunkLength = packed.charAt(position);
        }
        packed = "";
        length = packed.length();
        chunkLength = 10;
        position = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            String chunk = packed.substring(++position, position + chunkLength);
            strings[count++] = decodeChunk(chunk, 59);
            position += chunkLength;
            if (position >= length)
                break;
            chunkLength = packed.charAt(position);
        }
        return strings;
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions.
     * For example, with key 35 at index 8, 8 % 7 is 1, the mask is 34 and the character is XORed
     * with 35 ^ 34 = 1. The do-while reads index 0 before testing the length, so a chunk needs at
     * least one character.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 101;
                case 1 -> 34;
                case 2 -> 119;
                case 3 -> 116;
                case 4 -> 47;
                case 5 -> 98;
                default -> 32;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    static {
        // Strict is set before STRINGS is decoded; decodeStrings does not read it, but every later
        // run and describe call does.
        setStrict(true);
        STRINGS = decodeStrings();
        removalMode = RemovalMode.REMOVE_FIRST;
        // Runs before any instance exists, so every job's id field reads an initialised counter.
        idCounter = new AtomicInteger(0);
    }

}
