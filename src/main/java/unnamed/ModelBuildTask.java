/*
 * Builds up to three groups of axis-fitted surfaces from a mesh as a background task that reports
 * progress. For each group it places a series of terminal points along a line, isolates the mesh
 * nodes inside an oriented box around each point, and detects clusters there. It then chains the
 * clusters, fits an axis to each chain and creates an inner DoubleReading, which is shown in the
 * group's surface directory, plus an outer one 1.2 times wider that is paired with it in a map.
 * When tuneParameters is set, the shared Settings2 fields are overwritten and applied before the
 * loop and restored after it, so anything reading Settings2 in between sees the tuned values.
 */
package unnamed;

import spatial.Mode;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point33;
import geometry.Vector3;

class ModelBuildTask extends BackgroundTask
{
	private final DataNode context;
	private final double spacingX;
	private final double spacingY;
	private final boolean tuneParameters;
	private final Feature feature;
	private final int pointCountA;
	private final int pointCountB;
	private final int pointCountC;
	private final Options store;
	/**
	 * labels, colors, origins, counts, points, startTangents, endTangents and scales are all
	 * indexed by group 0 to 2, so each needs at least three entries.
	 */
	private final String[] labels;
	private final Archive model;
	private final Color[] colors;
	private final Vector3[] origins;
	/**
	 * counts[group] sets how many terminals each group steps through; pointCountA, pointCountB and
	 * pointCountC only form the progress denominator.
	 */
	private final int[] counts;
	private final Point33[] points;
	private final double spacing;
	private final Vector3[] startTangents;
	private final Vector3[] endTangents;
	private final Vector3[] scales;
	private final Path outputPath;
	private final double thicknessA;
	private final double thicknessB;
	private final double thicknessC;
	private final boolean closed;
	
	ModelBuildTask(ProgressPanel panel, DataNode context,
		double spacingX, double spacingY, boolean tuneParameters,
		Feature feature, int pointCountA, int pointCountB, int pointCountC,
		Options store, String[] labels, Archive model, Color[] colors,
		Vector3[] origins, int[] counts, Point33[] points, double spacing,
		Vector3[] startTangents, Vector3[] endTangents, Vector3[] scales,
		Path outputPath, double thicknessA, double thicknessB, double thicknessC,
		boolean closed)
	{
		super(panel);
		
		this.context = context;
		this.spacingX = spacingX;
		this.spacingY = spacingY;
		this.tuneParameters = tuneParameters;
		this.feature = feature;
		this.pointCountA = pointCountA;
		this.pointCountB = pointCountB;
		this.pointCountC = pointCountC;
		this.store = store;
		this.labels = labels;
		this.model = model;
		this.colors = colors;
		this.origins = origins;
		this.counts = counts;
		this.points = points;
		this.spacing = spacing;
		this.startTangents = startTangents;
		this.endTangents = endTangents;
		this.scales = scales;
		this.outputPath = outputPath;
		this.thicknessA = thicknessA;
		this.thicknessB = thicknessB;
		this.thicknessC = thicknessC;
		this.closed = closed;
	}
	
	@Override
	public Integer doInBackground()
	{
		super.doInBackground();
		
		ProgressPanel panel = getPanel();
				
		// Initialize progress
		
		ProgressPanel.startTask(panel, Messages.get(strings[6], new Object[0]), 0.0);
		
		if (panel != null) panel.setIndeterminate(false);
		
		updateProgress(0);
		
		// Create mesh
		
		Mesh mesh = new Mesh(context, null, true, strings[4]);
		
		// Configure processing options
		
		ExportOptions options =
				new ExportOptions(null, true, spacingX, spacingY);
		
		// Back up surface parameters
		
		double savedStepSize = Settings2.stepSize;
		// Saved so the four tuned fields can be put back and re-applied once every group is built.
		int savedPointCount = Settings2.pointCount;
		double savedTolerance = Settings2.tolerance;
		double savedGrowthRatio = Settings2.growthRatio;
		
		// Tune surface parameters
		
		if (tuneParameters)
		{
			Settings2.stepSize = 0.002;
			Settings2.pointCount = 5;
			Settings2.tolerance = 0.2;
			Settings2.growthRatio = 1.2;
			
			Settings2.apply();
		}
		
		// Refresh feature
		
		feature.update();
		
		new Point33();
		
		Log.LOGGER.debug(strings[5]);
		
		// Iterate through surface groups

		Map<Integer, List<DoubleReading>> groupRigidClusterMap = new HashMap<>();
		
		Map<Entry, Entry> featureHandleClusterMap = new HashMap<>();
		
		// Terminal counter across all groups, starting at -1 so the first increment reports 0
		// percent.
		int i = -1;
		
		// Denominator for progress: with point counts 4, 3 and 3 the total is 10, and it is shared
		// across all three groups.
		int count = pointCountA + pointCountB + pointCountC;
		
		for (int group = 0; group < 3; group++)
		{
			Log.LOGGER.debug(strings[8] + (group + 1));
			
			// Partition model into surface groups
			
			Directory groups = store.getDirectories().
					create(strings[9] + labels[group], model.getDirectory());
			
			groups.getLayer().setColor(colors[group]);
						
			// Create rigid surface segmentation
			
			Directory rigidClusters = store.getDirectories().create(strings[2], groups);
			
			rigidClusters.getLayer().setColor(colors[group]);
			
			Directory surfaceClusters = store.getDirectories().create(strings[7], groups);
			
			surfaceClusters.getLayer().setColor(colors[group]);
			
			new ArrayList<>();
			
			// Create surface group
			
			List<DoubleReading> rigidClusterList = new ArrayList<>();
			
			groupRigidClusterMap.put(group, rigidClusterList);
			
			Vector3 origin = origins[group];
			
			// Select rigid clusters
			
			List terminalPointList = new ArrayList<>();
			
			Log.LOGGER.debug(strings[11]+counts[group]+strings[1]);
			
			for (int j = 0; j < counts[group]; j++)
			{
				i += 1;
				// Example: with a count of 10, the fourth terminal overall has i = 3 and reports
				// (int)(100 * 3 / 10) = 30.
				updateProgress((int) (100.0F * i / count));
				
				// Create rigid terminal
								
				Log.LOGGER.debug(strings[0] + (j + 1));
				
				// Each terminal is offset from points[group] using origins[group] and a distance
				// of j * spacing; with a spacing of 0.5 the third terminal (j = 2) is passed 1.0.
				Point33 terminalPoint = VectorMath.translate(points[group],
					origin, j * spacing);
				
				// Create surface domain

				Bounds2 bounds = new Bounds2();
				
				bounds.setCenter((Tuple3d) terminalPoint);
				
				bounds.setOrientation(startTangents[group], endTangents[group], false, false);
				
				// Adjust surface accuracy
				
				double maxX = scales[group].x * 0.6;
				double maxY = scales[group].y * 0.6;
				double maxZ = scales[group].z * 0.5;
				
				Match matchBox = Match.create(bounds, store, maxX, maxY, maxZ);
				
				// The box is added in ISOLATE mode only for the node collection that follows.
				mesh.add(matchBox, store, Mode.ISOLATE);
				
				// Collect nodes inside the box
				
				List nodeList = Router.collect(mesh, store, 2, null,
					0, Builder::new, null);
				
				// Removed straight after collection so the next terminal's box starts from a mesh
				// without this one.
				mesh.remove((Solid) matchBox);
				
				// Create rigid cluster
				
				if (CollectionUtil.isEmpty(nodeList)) continue;
				
				// Per-terminal label, for example label "A" with j = 0 gives "A1"; it is passed
				// with outputPath to the detector.
				String subLabel = labels[group] + (j + 1);
				
				ClusterFinder clusterFinder = ClusterFinder.detect(
					bounds, 2 * maxX, 2 * maxY, store, nodeList,
					Settings2.clusterTolerance, 0.00, outputPath, subLabel, true,
					null, thicknessA, thicknessB, spacingX, spacingY,
					Settings2.clusterLimit);
				
				// Store rigid cluster
				
				if (clusterFinder != null &&
					!CollectionUtil.isEmpty(clusterFinder.getClusters()))
						terminalPointList.add(clusterFinder.getClusters());
			}

			// Estimate surface groups
			
			List<List<Cluster>> clusterList = ClusterGroups.group(
					terminalPointList, thicknessC, closed, false,
					true);
			
			// A group with no chained clusters is skipped, but its three directories created above
			// stay in place.
			if (CollectionUtil.isEmpty(clusterList)) continue;
			
			// Iterate through surface clusters
			
			Log.LOGGER.debug(strings[3]+labels[group]+
				strings[12]+clusterList.size()+strings[10]);
			
			int k = 0;
			
			for (List<Cluster> clusters : clusterList)
			{
				k++;
				
				// Collect group cluster
				
				Pair<Point33[], ?> surfaceCollection =
						ClusterGroups.fitAxis(clusters);
				
				// A null pair or a null point array from fitAxis skips that chain, so no surface
				// is made for it.
				Point33[] termini = surfaceCollection != null ?
						surfaceCollection.getKey() : null;
				if (termini == null) continue;
				
				// Average cluster radius
				
				double internalClusterDiameter = 0;
				
				for (Cluster cluster : clusters)
					internalClusterDiameter += cluster.radius;
				
				// Mean of the cluster radii: radii 0.2 and 0.4 give 0.3, which becomes the inner
				// surface's size.
				internalClusterDiameter /= clusters.size();
				
				// Create inner surface
				
				DoubleReading surface1 =
						new DoubleReading(null, store);

				surface1.setName(labels[group] + k, false);
				
				surface1.setGeometry(termini[0], termini[1],
					internalClusterDiameter);
				
				surface1.refresh();

				// Clip surface against the mesh
				
				if (tuneParameters && SliceBuilder.extendEnds(surface1, mesh,
						options.settings, false, null, 2, null, ""))
				{
					List boxList = new ArrayList<>();
					
					boxList.add(mesh.getSelection().getShape());
					
					List evaluationList = mesh.getMeshes();
					
					AbstractModel gradient = surface1 == null ? null :
						surface1.clip(boxList, evaluationList, false, 0);
				}
				
				// Show surface
				
				surface1.addToGroup(surfaceClusters.getLayer(), "", true, true, false, true);
								
				// rigidClusterList was put into groupRigidClusterMap before the loop, so adding
				// here fills that map's entry for this group.
				rigidClusterList.add(surface1);
				
				// Create exterior surface
				
				DoubleReading surface2 =
						new DoubleReading(null, store);

				// The outer surface shares the inner one's axis but is 1.2 times larger (0.3
				// becomes 0.36); it is neither named nor added to a layer.
				surface2.setGeometry(termini[0], termini[1],
					internalClusterDiameter * 1.2);
				
				surface2.refresh();
								
				// Keyed by the inner surface, so each inner surface maps to its own outer surface.
				featureHandleClusterMap.put(surface1, surface2);
			}
		}

		// Restore surface parameters
		
		if (tuneParameters)
		{
			Settings2.stepSize = savedStepSize;
			Settings2.pointCount = savedPointCount;
			Settings2.tolerance = savedTolerance;
			Settings2.growthRatio = savedGrowthRatio;
			
			Settings2.apply();
		}
		
		// Wrap up
		
		Log.LOGGER.debug(strings[13]);
		
		// Math.min(100, 100) is 100, so completion is reported before the panel is hidden.
		updateProgress(Math.min(100, 100));
		
		ProgressPanel.hideProgress(panel);
		
		return null;
	}
	
	/**
	 * Built once when the class initializes; indices 0 to 13 supply the message and log text used
	 * above.
	 */
	private static final String[] strings = decodeStrings();
	
	/**
	 * Reads fixed-length chunks from a first data string with one key, then from a second with
	 * another key, and decodes each chunk into the next slot. After the first chunk of each part,
	 * every chunk is preceded by one character whose code gives its length.
	 */
	private static String[] decodeStrings()
	{
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 18;
		int position = -1;
		int key = 51;
		boolean lastPart = false;
		
		// Each chunk is preceded by its length; the data holds two parts
		
		while (true)
		{
			// When the data has no characters, the slots from count onward are filled with empty
			// strings and returned, so no substring is taken.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); return decoded; }
			position++;
			
			decoded[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
			
			// Example: position starts at -1, becomes 0, the chunk spans 0 to 17, position moves
			// to 18, and the character there is the next length; the loop's increment then skips
			// it.
			position += chunkLength;
			
			if (position < length)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			
			if (lastPart) return decoded;
			
			data = "";
			length = data.length();
			chunkLength = 9;
			position = -1;
			key = 68;
			lastPart = true;
		}
	}
	
	/**
	 * XORs each character with key XOR a mask chosen by the character's index modulo 7, so the
	 * masks repeat every seven characters. The do-while touches index 0 before testing the length,
	 * so the chunk must not be empty.
	 */
	private static String decodeChunk(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		
		do
		{
			int mask;
			
			switch (index % 7)
			{
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 43;
					break;
			}
			
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		
		// Interned so that equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
