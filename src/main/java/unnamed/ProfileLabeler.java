/*
 * Labels the height bands of a point cloud model: keyplan elevations become floor slices, body
 * bands and ceiling slices, each stored as a labelled segment in a per-level folder. addBandLabels
 * first builds a height histogram from the model's stats tree, splitting each bin's samples into
 * two kinds by whether they lie below their cache anchor, and logs each occupied bin. Each band is
 * then filled by labelBand, which queries the model inside a box and shrinks the segment to the
 * x/z extent of the samples found. The rest are static helpers that wrap entries in
 * ImportedPointCloud layers and attach them to an archive.
 */
package unnamed;

import spatial.Mode;

import spatial.RouteEntry;

import annotations.NonNull;

import geometry.Point33;

import geometry.Vector4;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class ProfileLabeler {

	/**
	 * Kind codes from classify and kindOf; KIND_FIRST means samples below their cache anchor's y
	 * dominate, KIND_SECOND means samples at or above it dominate.
	 */
	public static final byte KIND_FIRST = 1;
	public static final byte KIND_SECOND = 2;
	public static final byte KIND_NONE = 0;

	/**
	 * Dominance factor for classify: a=11, b=2 gives KIND_FIRST because 11 > 10, while a=10, b=2
	 * gives KIND_NONE.
	 */
	public static final double RATIO_LIMIT = 5.;

	/**
	 * Shared text table indexed by the methods below for log prefixes, folder names, band labels,
	 * kind names and name suffixes.
	 */
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = 7;
		int key = 64;
		boolean last = false;
		int pos = -1;
		while (true) {
			// Slots the loop has not produced are set to the empty string, so no entry in the
			// table is ever left null.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 121;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 6;
						break;
					default:
						mask = 78;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				// The character after each part gives the length of the next part.
				partLength = packed.charAt(pos);
				continue;
			}
			if (last) break;
			packed = "";
			packedLength = "".length();
			partLength = 19;
			key = 86;
			pos = -1;
			last = true;
		}
		strings = decoded;
	}


	/**
	 * Returns null when h is null, its bounds are invalid or Match.of yields nothing; the margin z
	 * is applied to the bounds before the match is built.
	 */
	public static ImportedPointCloud createLayer(Entry h, double z)
	{
		if (h == null) return null;
		Entity bounds = h.getBounds();

		if (!Entity.isValid(bounds)) return null;

		bounds.setMargin(z);

		Match seg = Match.of(bounds, h.getOptions());
		if (seg == null) return null;

		ImportedPointCloud layer = new ImportedPointCloud(Workspace.current(), seg);
		// prepare runs before finish, the same order createNamedLayer uses.
		layer.prepare();
		layer.finish();
		return layer;
	}



	/**
	 * Returns false for no formats, an active entry that is not an ImportedPointCloud, missing
	 * data, invalid bounds, no histogram or a repeated keyplan elevation; otherwise creates the
	 * band folders and returns true.
	 */
	public static boolean addBandLabels(@NonNull Options ok)
	{
		Formats formats = ok.getFormats();
		if (formats == null) return false;

		Entry h = ok.getEntry(ok.getActiveId());

		if (!(h instanceof ImportedPointCloud model)) return false;

		DataNode wall = model.getData();
		if (wall == null) return false;

		Entity bounds = wall.getBounds(true);
		if (!Entity.isValid(bounds)) return false;

		// V is the bin and slice height and gap the space left below the next level, in the same
		// units as plan elevations.
		final double V = .1;
		final double gap = .2;

		// The histogram pass only writes to the debug log; the bands below do not depend on it.
		boolean useHist = true;

		if (useHist) {
			Histogram hist = buildHistogram(wall, V);
			if (hist == null) return false;

			// Evaluates to 2, since 2V/V is 2.
			int windowN = (int) Math.ceil((2.*V)/V);
			int[] peaks = hist.pickPeaks(windowN, true, .6).getCounts();
			byte[] labels = new byte[peaks.length];

			@SuppressWarnings("unchecked")
			final Map<Byte, int[]> dual = (Map<Byte, int[]>)hist.getTag();

			// Without the tag set by buildHistogram both arrays stay null, no bin is classified
			// and every label stays KIND_NONE.
			final int[] A = dual != null ? dual.get(KIND_FIRST) : null;
			final int[] B = dual != null ? dual.get(KIND_SECOND): null;

			// With w at 0 the window holds just bin n, so a and b are A[n] and B[n].
			final int w = 0;

			// sums of the neighbouring bins per kind
			int[] H = new int[peaks.length];
			int[] dualH = new int[peaks.length];

			for (int n=0; n<peaks.length; n++) {

				if (peaks[n] <= 0) continue;

				// Bottom of bin n, for example min 3.0 and n 5 gives 3.5.
				double v = hist.getMin()+(n*V);

				if (A != null && B != null) {

					int a = 0;
					int b = 0;

					for (int i=n-w; i<=n+w; i++) {
						if (i < 0 || i >= peaks.length) continue;
						a += A[i];
						b += B[i];
					}

					labels[n] = classify(a, b);

					// Each index is written once, so H and dualH simply record a and b.
					H[n] += a;
					dualH[n] += b;
				}

				Log.logger.debug(v);
			}

			Log.logger.debug(strings[11]);

			for (int n=0; n<labels.length; n++) {

				if (peaks[n] <= 0) continue;

				double v = hist.getMin()+n*V;

				String s = kindName(labels[n]);
				Log.logger.debug(strings[15]+CollectionUtil.format(v, 1));

				Log.logger.debug(strings[9]+peaks[n]);
				Log.logger.debug(strings[8]+H[n]);
				Log.logger.debug(strings[4]+dualH[n]);
				Log.logger.debug(strings[14]+s);

			}

		}

		// keyplan elevations in millimetres, sorted ascending, with their names
		List<Integer> levels = new ArrayList<>();
		List<String> names = new ArrayList<>();
		Flag duplicate = new Flag(false);

		// Insertion sort keyed on millimetres: 3.2 becomes 3200 and is inserted before the first
		// larger level, with names kept parallel to levels.
		Predicate<PlanEntry> predicate = plan -> {
			// Once a duplicate is seen every later plan is rejected, and addBandLabels returns
			// false before any folder is made.
			if (duplicate.get()) return false;

			if (plan.getKind() == PlanKind.KEYPLAN) {
				int level = (int) (1000.*plan.getElevation());

				// a repeated elevation stops the labelling
				if (levels.contains(level)) {
					duplicate.set(true);
					return false;
				}

				int index = -1;
				for (int i=0; i<levels.size(); i++) {
					if (level < levels.get(i)) {
						index = i;
						break;
					}
				}

				if (index != -1) {
					levels.add(index, level);
					names.add(index, plan.getName());
					return true;
				}

				levels.add(level);
				names.add(plan.getName());
				return true;
			}
			// Plans that are not keyplans are passed over.
			return true;
		};

		formats.getPlans().visit(predicate);
		if (duplicate.get()) return false;

		Point33 low = bounds.getMin();
		Point33 high = bounds.getMax();
		double x0 = low.x;
		double z0 = low.z;
		double x1 = high.x;
		double z1 = high.z;
		// The model's top y serves as the ceiling of the highest level.
		double top = high.y;

		int size = levels.size();

		FolderIndex index = ok.getFolderIndex();
		// Reuses an existing parent folder if found, otherwise creates one under the catalog
		// root's folder.
		Folder parent = index.find(strings[18], false);
		if (parent == null) parent = Folder.create(Workspace.current(), strings[19], ok.getCatalog().getRoot().getFolder(), true, true, new Date());

		for (int n=0; n<size; n++) {

			String name = names.get(n);
			Folder folder = Folder.create(Workspace.current(), name, parent, true, true, new Date());

			double from = levels.get(n);
			// The highest level has no next level and is marked with positive infinity.
			double to = n+1 < size ? levels.get(n+1) : Double.POSITIVE_INFINITY;

			double floor = from/1000.;
			double ceiling = to != Double.POSITIVE_INFINITY ? to/1000. : Double.POSITIVE_INFINITY;

			// Floor slice one V high centred on the level: floor 3.0 gives 2.95 to 3.05.
			labelBand(model, ok, folder, x0, floor-.5*V, z0, x1, floor+.5*V, z1, strings[1]);

			double start = floor+V;
			// With floor 3.0 and next level 6.0, start is 3.1 and end is 5.8.
			double end = ceiling != Double.POSITIVE_INFINITY ? ceiling-gap : top;

			// Body band between the two slices, 3.15 to 5.75 in the example; for the highest level
			// it runs up to the model top.
			labelBand(model, ok, folder, x0, start+.5*V, z0, x1, end-.5*V, z1, strings[13]);

			if (ceiling != Double.POSITIVE_INFINITY) {
				// Ceiling slice centred gap below the next level, 5.75 to 5.85 in the example.
				labelBand(model, ok, folder, x0, end-.5*V, z0, x1, end+.5*V, z1, strings[6]);
			}
		}

		return true;
	}


	// collects the model's samples inside the box and adds a labelled segment spanning them
	private static void labelBand(ImportedPointCloud model, Options ok, Folder folder, double x0, double y0, double z0, double x1, double y1, double z1, String label)
	{
		// The probe box spans the full x/z of the model between y0 and y1 and is prepared before
		// the query uses it.
		Match probe = new Match(null, ok);
		Entity box = new Entity();
		box.addPoint(new Point33(x0, y0, z0));
		box.addPoint(new Point33(x1, y1, z1));
		probe.setBounds(box);
		probe.prepare();

		List<RouteEntry> query = new ArrayList<>();
		query.add(new RouteEntry(probe));

		List<ColorSample> hits = new ArrayList<>();
		model.collect(query, null, hits, Integer.MAX_VALUE, false, 0, null, 0, SampleSink::new, null, 0, 3);

		// No samples in the box means no segment for this band.
		if (CollectionUtil.isEmpty(hits)) return;

		Extent2 extent = new Extent2();
		// The sample's z is stored as the extent's y and read back as z when the span is built.
		for (ColorSample sample : hits) extent.include(sample.getX(), sample.getZ());

		if (!Extent2.isValid(extent)) return;

		Match band = new Match(null, ok);
		Entity span = new Entity();
		// The segment keeps the requested y range but shrinks x and z to where samples were found.
		span.addPoint(new Point33(extent.getMin().x, y0, extent.getMin().y));
		span.addPoint(new Point33(extent.getMax().x, y1, extent.getMax().y));
		band.setBounds(span);
		band.prepare();
		band.setLabel(label, false);

		SegmentLayer layer = SegmentLayer.create(band, false, Mode.NONE);
		// The layer goes into the folder's archive only when SegmentLayer.create returns one.
		if (layer != null) layer.attachTo(folder.getArchive(), null, false, false, false, true);
	}


	private static Histogram buildHistogram(@NonNull DataNode wall, double V)
	{
		Entity bounds = wall.getBounds(true);

		FrameStats stats = wall.getStats();
		if (stats == null) return null;

		Options ok = wall.getOptions();
		Formats formats = ok != null ? ok.getFormatTable() : null;

		final int level = wall.getStats().getLevel();
		final int maxLevel = level+2;

		final double min = bounds.getMin().y;
		// Enough bins to cover the bounds: min 0 and max 2.95 give 29 + 1 = 30 bins, with max at
		// 3.0.
		final int hN = 1+(int)((bounds.getMax().y-min)/V);
		final double max = min+(V*hN);

		// W[0] counts all samples, W[1] holds the largest bin
		final int[] W = new int[]{0, Integer.MIN_VALUE};
		// Counts per bin; A and B split the same bins by kind and are returned through the
		// histogram's tag.
		int[] H = new int[hN];

		final Map<Byte, int[]> dual = new HashMap<>();

		final int[] A = new int[H.length];
		final int[] B = new int[H.length];
		dual.put(KIND_FIRST, A);
		dual.put(KIND_SECOND, B);

		Consumer<ColorSample> consumer = sample -> {

			double y = sample.getValue();
			int n = (int) ((y-min)/V);

			if (n >= 0 && n < H.length) {
				H[n]++;
				// W[1] starts at Integer.MIN_VALUE and stays there when no sample lands in a bin.
				if (H[n] > W[1]) W[1] = H[n];
				W[0]++;

				CacheDirectory cache = formats != null ? formats.lookup(sample.getKey()) : null;
				if (cache != null) {
					// Samples without a cache directory raise H but neither A nor B.
					if (y < cache.getAnchor().y) A[n]++; else B[n]++;
				}

			}
		};

		// Only nodes from the stats level to two levels below it feed the consumer; the callback
		// returns false for deeper nodes.
		stats.walk(node -> {
			final int w = node.getLevel();
			if (w >= level && w <= maxLevel) ((FrameStats) node).walk(consumer, true);
			return w <= maxLevel;
		});

		Histogram hist = new Histogram(H, min, max, V, W[0], W[1]);
		hist.setTag(dual);

		return hist;
	}


	private static Pair<Entity, Byte> collectSpan(@NonNull DataNode wall, Formats formats, double key, double V)
	{
		final FrameStats stats = wall.getStats();
		if (stats == null) return new Pair<>(null, (byte)0);

		final Collector A = new Collector(0);
		final Collector B = new Collector(0);

		final Entity entity = new Entity();

		final int level = wall.getStats().getLevel();
		final int maxLevel = level+2;

		Consumer<ColorSample> consumer = sample -> {

			// Keeps samples strictly within half a bin of key: key 3.0 and V 0.1 accept values
			// between 2.95 and 3.05.
			if (Math.abs(sample.getValue()-key) < .5*V) {
				entity.include(sample);

				CacheDirectory cache = formats != null ? formats.lookup(sample.getKey()) : null;
				if (cache != null) {
					if (cache.getAnchor().y > sample.getValue()) A.increment(); else B.increment();
				}
			}
		};

		stats.walk(node -> {
			final int w = node.getLevel();
			if (w >= level && w <= maxLevel) ((FrameStats) node).walk(consumer, true);
			return w <= maxLevel;
		});

		// No matching samples gives a null entity with kind 0.
		if (!Entity.isValid(entity)) return new Pair<>(null, (byte)0);

		double H = wall.getValue(maxLevel);
		// Widens the span in x and z by the wall value at the deepest level walked.
		entity.pad(H, 0, H);

		byte label = classify(A.getCount(), B.getCount());

		return new Pair<>(entity, label);
	}


	public static String kindName(byte kind)
	{
		if (kind == KIND_FIRST) return strings[10];
		if (kind == KIND_SECOND) return strings[3];
		return strings[21];
	}


	public static byte kindOf(String label)
	{
		if (label == null) return KIND_NONE;
		// Prefix checks run in this order, and null or unmatched labels give KIND_NONE.
		if (label.startsWith(strings[5])) return KIND_FIRST;
		if (label.startsWith(strings[0])) return KIND_SECOND;
		return KIND_NONE;
	}


	// a kind wins when its count exceeds the other's by the ratio limit
	private static byte classify(int a, int b)
	{
		// Both zero gives KIND_NONE; with b at 0 any positive a gives KIND_FIRST.
		if (a == 0 && b == 0) return KIND_NONE;
		if (a > RATIO_LIMIT*b) return KIND_FIRST;
		if (b > RATIO_LIMIT*a) return KIND_SECOND;
		return KIND_NONE;
	}


	private static List<Match> createSegments(@NonNull List<Match> anchors)
	{
		// Returns null for an empty list, anchors with different options or a single anchor.
		if (CollectionUtil.isEmpty(anchors)) return null;

		Options ok = anchors.get(0).getOptions();
		for (Match match : anchors) if (match.getOptions() != ok) return null;

		double limit = 1.;

		int last = anchors.size()-1;
		if (last == 0) return null;

		List<Match> list = new ArrayList<>();

		for (int n=0; n<last; n++) {

			Match head = anchors.get(n);
			Match tail = anchors.get(n+1);

			Entity way = head.getBounds();
			Entity end = tail.getBounds();

			Point33 way_ = way.getMin();
			Point33 wayD = way.getMax();

			Point33 end_ = end.getMin();
			Point33 endD = end.getMax();

			// skip anchors closer than the limit
			if (end.getCenter().y-way.getCenter().y < limit) {
				continue;
			}

			Entity entity = new Entity();
			// The box spans from the head's top at its x/z corners to the tail's bottom at its x/z
			// corners.
			entity.expandTo(way_.x, wayD.y, way_.z);
			entity.expandTo(wayD.x, wayD.y, wayD.z);

			entity.expandTo(end_.x, end_.y, end_.z);
			entity.expandTo(endD.x, end_.y, endD.z);

			String a = CollectionUtil.format(wayD.y, 1, LengthUnit.METRE);
			String b = CollectionUtil.format(end_.y, 1, LengthUnit.METRE);
			// Title joins the head's top and the tail's bottom, formatted in metres to one
			// decimal.
			String title = strings[16]+a+strings[20]+b;

			Log.logger.debug(strings[12]+title);

			Bounds2 bounds = new Bounds2();
			bounds.setCenter((Tuple3d) entity.getCenter());
			bounds.setOrientation((Vector4) VectorMath.defaultOrientation(), false);

			double dX = .5*entity.getWidth();
			double dY = .5*entity.getHeight();
			double dZ = .5*entity.getDepth();

			// Every pair left after the limit check adds one match, so the list can be empty.
			list.add(Match.of(bounds, ok, -dY, -dZ, -dX, dY, dZ, dX, title, .5F, false, false, false, false, false));
		}

		return list;
	}


	private static Entry prepareSource(@NonNull Entry h)
	{
		Catalog catalog = h.getCatalog();

		String label = strings[19];

		// Adds a catalog entry using the root's settings and updates h with it; h is returned
		// itself.
		Directory set = catalog.addEntry(label, 0, catalog.getRoot().getSettings(), null);
		h.update(set, null, false, false, false, true);

		Mesh.markDirty(h);

		return h;
	}


	public static ImportedPointCloud createCopyLayer(@NonNull Entry h)
	{
		Catalog catalog = h.getCatalog();
		Archive home = catalog.getArchive(true);

		// Uses the catalog's archive unless it is missing or locked, then falls back to the root;
		// null if neither exists.
		if (home == null || home.isLocked()) home = catalog.getRoot();
		if (home == null) return null;

		String name = h.getName();
		// The copy takes the original's name plus a suffix, and the layer name uses the base name
		// plus another suffix.
		Entry copy = Catalog.copyAs(h, name+strings[2]);

		copy.setFlags(false, false);

		ImportedPointCloud layer = createNamedLayer(copy, h.getBaseName()+strings[17], home);

		h.setFlags(false, true);

		// The new layer is registered with the current session after both entries' flags are set.
		Session.current().register(layer);

		return layer;
	}


	public static ImportedPointCloud createNamedLayer(@NonNull Entry h, String name, @NonNull Archive home)
	{
		ImportedPointCloud obj = new ImportedPointCloud(Workspace.current(), h);
		obj.setName(name, false);

		obj.prepare();
		obj.finish();

		// Attached to home only after prepare and finish have run.
		obj.attachTo(home, null, true, false, false, true);

		Log.logger.debug(strings[7]+h.getBounds());
		Log.logger.debug(strings[22]+obj.getBounds());

		return obj;
	}

}
