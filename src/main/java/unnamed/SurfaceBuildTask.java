/*
 * Adds end surfaces to every DoubleReading and IntReading in the model as a background task that
 * reports progress. It first enlarges each feature and adds the enlarged shape to a mesh in
 * EXCLUDE mode, so every feature is in the mesh before any surface is built. It then takes each
 * feature's two end points, radius and end tangents and passes them to Validator.buildSurface once
 * per end. Output goes to a subdirectory of the store's output directory, which is created first.
 * If the model has no such features, the task hides its panel and returns at once.
 */
package unnamed;

import spatial.Mode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point33;
import geometry.Vector3;

class SurfaceBuildTask extends BackgroundTask
{
	private final DataNode context;
	private final Options store;
	private final Archive model;
	
	SurfaceBuildTask(ProgressPanel panel, DataNode context, Options store,
		Archive model)
	{
		super(panel);
		
		this.context = context;
		this.store = store;
		this.model = model;
	}
	
	@Override
	public Integer doInBackground()
	{
		super.doInBackground();
		
		ProgressPanel panel = getPanel();
		
		// Initialize progress (%)
		
		ProgressPanel.startTask(panel, Messages.get(strings[0], new Object[0]), 0.00);
		
		// Set progress (%)
		
		if (panel != null) panel.setIndeterminate(false);
		
		updateProgress(0);
		
		Mesh mesh = new Mesh(context, null, true, strings[4]);
		
		// Create or load output directory
		
		Path outputPath = Paths.get(store.getOutputDirectory(), strings[1]);
		
		// Created before any build because each buildSurface call receives outputPath.
		FileUtil.createDirectories(outputPath);
		
		// Select export entities
		
		List<Entry> featureList = new ArrayList<Entry>();
		
		// Only DoubleReading and IntReading entities are kept; any other entity is ignored.
		model.forEachEntity(entity ->
		{
			if (entity instanceof DoubleReading) featureList.add(entity);
			else if (entity instanceof IntReading) featureList.add(entity);
		});
		
		if (CollectionUtil.isEmpty(featureList))
		{
			// Math.min(0, 100) evaluates to 0, which is the value reported before hiding.
			updateProgress(Math.min(0, 100));
			
			ProgressPanel.hideProgress(panel);
			
			return null;
		}
		
		double spacingX = 0.002;
		double spacingY = 0.02;
		
		int pointCount = 5;
		
		// Growth factor: each feature is enlarged by 20 percent of its radius.
		double ratio = 1.2;
		
		// Create surface directory
		
		Directory parent = store.getDirectories().create(strings[2], model.getDirectory());
		
		// Iterate through features
		
		String separator = strings[3];
		
		for (Entry entity : featureList)
		{
			// Enlarge each feature

			Entry target = null;
			
			if (entity instanceof DoubleReading)
			{
				// Half the diameter is the radius, so a diameter of 2.0 gives 0.5 * 0.2 * 2.0 =
				// 0.2, the same amount as the IntReading branch for a radius of 1.0.
				double size = 0.5 * (ratio - 1) * ((DoubleReading) entity)
					.getDiameter(false);
				
				target = ((DoubleReading) entity).enlarge(size);
			}
			else if (entity instanceof IntReading)
			{
				double size = (ratio - 1) * ((IntReading) entity).getRadius(false);
				
				target = ((IntReading) entity).inflate(size);
			}
			
			// Target stays null for any other type, and nothing is added then.
			if (target != null)
				mesh.add(target, store, Mode.EXCLUDE);
		}
		
		// Compute dimensions of each feature
				
		int i = -1;

		int count = featureList.size();
		
		for (Entry entity : featureList)
		{
			// The pre-increment makes the first feature report 0; with four features the values
			// are 0, 25, 50 and 75.
			updateProgress((int) (100.0F * (++i) / count));
			
			// Collect feature dimensions
			
			Point33 startPoint = null, endPoint = null;
			
			Vector3 vector = null, centralVector = null;
			
			double distance = 0;
			
			if (entity instanceof DoubleReading)
			{
				// Compute terminal coordinates

				Point33 pointA = ((DoubleReading) entity).getEndPoint(0, false);
				Point33 pointB = ((DoubleReading) entity).getEndPoint(1, false);
				
				startPoint = pointA;
				endPoint = pointB;
				
				// Adjust radius
				
				distance = 0.5 * ((DoubleReading) entity).getDiameter(false);
				
				// Adjust surface tangents
				
				Vector3 axis = ((DoubleReading) entity).getAxis(false);
				
				// The start end is given the reversed axis and the far end the axis itself, so the
				// two ends face opposite ways.
				vector = new Vector3(-axis.x, -axis.y, -axis.z);
				
				centralVector = axis;
			}
			else if (entity instanceof IntReading)
			{
				// Create terminal coordinates
				
				Point33 pointA = new Point33(((IntReading) entity).getPoint(0, false));
				// The ends are the first and last points, so the reading needs at least two
				// points; with five points they are indices 0 and 4.
				Point33 pointB = new Point33(((IntReading) entity)
					.getPoint(((IntReading) entity).getPointCount() - 1, false));
				
				startPoint = pointA;
				endPoint = pointB;
				
				// Adjust radius
				
				distance = ((IntReading) entity).getRadius(false);
				
				// Adjust surface tangents
				
				Point33 pointE = new Point33(((IntReading) entity).getPoint(1, false));
				Point33 pointF = new Point33(((IntReading) entity)
					.getPoint(((IntReading) entity).getPointCount() - 2, false));
				
				// Each tangent runs from an end point toward its neighbour: with five points,
				// point 1 minus point 0 at the start and point 3 minus point 4 at the end.
				vector = VectorMath.subtract(pointE, pointA);
				centralVector = VectorMath.subtract(pointF, pointB);
			}

			// Iterate through terminal coordinates
			
			Map<Point33, Vector3> vectorMap = new HashMap<Point33, Vector3>();
			int w = 2;
			
			boolean repeated = true;
			
			for (int index = 0; index < w; index++)
			{
				// Build a surface from each end of the feature
								
				Point33 center = index == 0 ? startPoint : endPoint;
				Vector3 translation = index == 0 ? vector : centralVector;
				
				// Each surface is labelled with the feature name, the separator and 1 or 2 for its
				// end.
				IntReading surface = Validator.buildSurface(center, translation,
					distance, mesh, pointCount, outputPath, entity.getName() + separator + (index + 1),
					vectorMap, repeated, parent.getLayer());
				
				// Show visibility node
				
				if (surface != null && !repeated)
					
					surface.addToGroup(parent.getLayer(), "", true, true, false, true);
			}
			
			FrameStats.clearAll(vectorMap);
		}
		
		// Wrap up
		
		updateProgress(Math.min(0, 100));
		
		ProgressPanel.hideProgress(panel);
		
		return null;
	}
	
	private static final String[] strings = decodeStrings();
	
	private static String[] decodeStrings()
	{
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 15;
		int position = -1;
		int key = 23;
		boolean lastPart = false;
		
		// Each chunk is preceded by its length; the data holds two parts
		
		while (true)
		{
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); return decoded; }
			position++;
			
			decoded[count++] = decodeChunk(data.substring(position, position + chunkLength), key);
			
			position += chunkLength;
			
			if (position < length)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			
			if (lastPart) return decoded;
			
			data = "";
			length = data.length();
			chunkLength = 6;
			position = -1;
			key = 26;
			lastPart = true;
		}
	}
	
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
					mask = 20;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 17;
					break;
				default:
					mask = 24;
					break;
			}
			
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		
		return new String(chars).intern();
	}
}
