/*
 * Measures the gap between two point readings at unit steps along the first one and saves a
 * two-point segment for each step that finds a match. At each step it locates the sample on the
 * first reading's polyline and asks SegmentLookup.findCrossings for candidate points on the second
 * reading along the local direction. The nearest candidate is joined to the sample by a named
 * segment, filed under a new catalog directory. When the scene's model is a FileModel with a data
 * node, the segment is also rendered into a PNG annotated with its length and height difference.
 * IntReading inputs are checked in accepts, and the decoded strings table feeds every label and
 * message.
 */
package unnamed;

import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

import spatial.RouteEntry;

public class ImageExporter extends BaseTool {
	
	public ImageExporter(final List<ListItem> items, final int mode) {
		super(items, mode);
	}
	
	public ImageExporter(final JToolBar toolbar, final int mode) {
		super(toolbar, mode);
	}
	
	public ImageExporter(final int mode, final List<ButtonFactory> factories) {
		super(mode, factories);
	}

	@Override
	public Messages getKind() {
		return new Messages(strings[12]);
	}

	@Override
	public String getDescription() {
		return null;
	}

	/**
	 * Defers to BaseTool.accepts first; an IntReading then needs a defined state and at least two
	 * points, because execute always reads a point pair (index, index + 1) from it. A rejection is
	 * logged before false is returned.
	 */
	@Override
	public boolean accepts(final Object object) {
		final String tag = BaseTool.getTag();
		if(!super.accepts(object)) {
			return(false);
		}
		
		boolean accept;
		
		if(object instanceof IntReading) {
			accept = ((IntReading) object).isDefined() && ((IntReading) object).getPointCount() >= 2;
		} else if(tag != null) {
			accept = ((IntReading) object).isDefined() && ((IntReading) object).getPointCount() >= 2;
		} else {
			accept = false;
		}
		
		if(!accept) {
			Log.logger.error(strings[7]);
			return(false);
		} else {
			return(true);
		}
	}
	
	@Override
	public Object execute() {
		// The order follows getInputs: slot 0 is the reading walked along, slot 1 the reference
		// searched for matches.
		final IntReading reading = (IntReading) items.get(0);
		final IntReading intReading = (IntReading) items.get(1);
		
		final String tag = BaseTool.getTag();
		final Options options = reading.getOptions();
		final Catalog catalog = options.getCatalog();
		final SceneModel sceneModel = options.getSceneModel();
		// The null-guarded chain yields a mesh only for a FileModel that has a data node; fullMesh
		// == null later turns off all image output, while segments are still created.
		final Diagnostics model = sceneModel != null ? sceneModel.getModel() : null;
		final FileModel fileModel = model instanceof FileModel ? (FileModel) model : null;
		final DataNode dataNode = fileModel != null ? fileModel.getDataNode() : null;
		final boolean enableOcclusion = true;
		final Mesh fullMesh = dataNode != null ? new Mesh(dataNode, null, enableOcclusion, strings[0]) : null;
		final List<Point34> vector34s = reading.getPoints(false);
		final double length = reading.getLength(false);
		final int vertexCount = vector34s.size();
		final List<Point34> referenceSequence = intReading.getPoints(false);
		final double upIncrement = 1.0;
		double upRunningLength = 0.0;
		final String baseDirection = reading.getLabel() + strings[9];
		// One directory per run, placed under the parent of the reading's folder; every segment
		// from the loop is attached to its node.
		final Directory importDir = catalog.createDirectory(baseDirection, reading.getFolder().getParent());
		importDir.getNode().setColor(AppearanceFactory2.whiteColor);
		final List<Diagnostics> models = CollectionUtil.listOf(new Diagnostics[] {model});
		int trailingStrategy;
		double maxMargin;
		double marginInFrame;
		
		// Images go to baseDirectory/strings[8]/(label + strings[4]), created up front and again
		// before each write.
		final Path directoryPath = Paths.get(options.getBaseDirectory(), strings[8], reading.getLabel() + strings[4]);
		FileUtil.ensureDirectory(directoryPath);
		
		int index;
		index = 0;
		// With trailingStrategy 2 the Match weight below is 1 - 2/4 = 0.5; marginInFrame 1.5 gives
		// a frame 3.0 wide and 2.0 high.
		trailingStrategy = 2;
		maxMargin = 0.003;
		marginInFrame = 1.5;
		
		if(tag != null) {
			Marker.register(new Marker[3]);
		}
		
		boolean done;
		done = false;
		// done is set only after the first pass, so there is always at least one sample. Samples
		// fall at 0, 1, 2, ... until the running length reaches the reading's length, e.g. a
		// length of 3.2 gives samples at 0, 1, 2 and 3, with index running 1 to 4.
		while(!done) {
			index++;
			
			// The key is the segment's start vertex and the value the blend factor along it; a
			// null result skips this sample.
			final Pair<Integer, Double> queryResult = SegmentLookup.findNearest(vector34s, upRunningLength);
			final Point34 inducedVector;
			
			// Leaving this block still advances along the line
			candidate: if(queryResult != null) {
				final int tupleIndex = queryResult.getKey().intValue();
				final double blendFactor = queryResult.getValue().doubleValue();
				final Point34 segmentStart = vector34s.get(tupleIndex + 0);
				final Point34 segmentEnd = vector34s.get(tupleIndex + 1);
				final Vector2 inducedDirection = VectorMath.direction(segmentStart, segmentEnd);
				inducedVector = VectorMath.interpolate(segmentStart, inducedDirection, blendFactor);
				final List<Point33> referenceTargets = SegmentLookup.findCrossings(referenceSequence, false, new Point33(inducedVector), new Vector3(inducedDirection));
				
				if(CollectionUtil.isEmpty(referenceTargets)) {
					break candidate;
				} else if(referenceTargets.size() > 1) {
					Log.logger.error(strings[13]);
				}
				
				double minimumDistance = Double.POSITIVE_INFINITY;
				Point33 maximumCorrespondence = null;
				
				for(final Point33 currentCandidate: referenceTargets) {
					final double currentDistance = VectorMath.distance(inducedVector, currentCandidate);
					// Strict less-than keeps the first candidate when distances tie.
					if(currentDistance < minimumDistance) {
						minimumDistance = currentDistance;
						maximumCorrespondence = currentCandidate;
					}
				}
				
				if(maximumCorrespondence == null) {
					break candidate;
				}
				
				final Segment segment = new Segment(null, options);
				// index is bumped for every sample, including skipped ones, so segment and image
				// numbers follow the sample position and can have gaps.
				segment.setName(strings[11] + index, false);
				final List<Point33> tuples = new ArrayList<Point33>();
				tuples.add(new Point33(inducedVector));
				tuples.add(new Point33(maximumCorrespondence));
				segment.setPoints(tuples);
				if(fullMesh != null) {
					final Vector3 e0 = VectorMath.difference(tuples.get(0), tuples.get(1));
					// Dropping the y component gives a horizontal viewing axis, so the frame stays
					// upright however steep the segment is.
					final Vector3 e1 = new Vector3(e0.x, 0.0, e0.z);
					e1.normalize();
					final double frameWidth2 = marginInFrame * 2;
					final double frameHeight2 = 2.0;
					final Bounds2 frame = new Bounds2();
					frame.setCenter(VectorMath.midpoint(tuples.get(0), tuples.get(1)));
					frame.setOrientation(e1, VectorMath.upVector(), false, false);
					final ImageFormat format = ImageFormat.PNG;
					
					final String baseName = reading.getLabel() + strings[1] + index;
					final RenderTarget target = new RenderTarget(frame, options, frameWidth2, frameHeight2, maxMargin, Settings2.renderStyle, false, false, false, Settings2.renderProfile);
					// Match gets half the frame size (1.5 by 1.0), i.e. the extent from the centre
					// set above.
					final Match match = Match.create(frame, options, 0.5 * frameWidth2, 0.5 * frameHeight2, 1.0f - (float) trailingStrategy / 4.0f);
					
					final List<RouteEntry> trail = new ArrayList<RouteEntry>();
					trail.add(new RouteEntry(match));
					final SceneRenderer renderer = new SceneRenderer(models, trail, SceneFactory::new);
					
					renderer.render(target, 0.0, true, false, null);
					
					final BufferedImage sourceImage = target.getImage();
					FileUtil.ensureDirectory(directoryPath);
					final File outputFile = directoryPath.resolve(baseName + format.getExtension()).toFile();
					
					try {
						ImageIO.write(sourceImage, format.getFormatName(), outputFile);
					} catch (final IOException iae) {
						iae.printStackTrace();
					}
					
					final int unmaskedWidth = target.getWidth();
					final int unmaskedHeight = target.getHeight();
					final BufferedImage mask = new BufferedImage(unmaskedWidth, unmaskedHeight, sourceImage.getType());
					final Graphics2D context = mask.createGraphics();
					context.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
					// The render is copied into a fresh image of the same size and type, so the
					// overlays below leave target's image untouched.
					context.drawImage(sourceImage, 0, 0, unmaskedWidth, unmaskedHeight, null);
					final Point33 frameOrigin = tuples.get(0);
					final Point33 frameEnd = tuples.get(1);
					
					
					// Frame-local coordinates are shifted by half the frame and scaled to pixels,
					// e.g. with 600 px width localX -1.5 gives 0 and localX 0 gives 300. localY is
					// negated because image rows grow downward: with height 400, localY 1.0 maps
					// to row 0 and -1.0 to row 400.
					final double sx0 = (frame.localX(frameOrigin) + 0.5 * frameWidth2) * unmaskedWidth / frameWidth2;
					final double sy0 = (frame.localY(frameOrigin) * -1 + 0.5 * frameHeight2) * unmaskedHeight / frameHeight2;
					
					final double sx1 = (frame.localX(frameEnd) + 0.5 * frameWidth2) * unmaskedWidth / frameWidth2;
					final double sy1 = (frame.localY(frameEnd) * -1 + 0.5 * frameHeight2) * unmaskedHeight / frameHeight2;
					// The green line joins both ends and is labelled with their 3-D distance at
					// its midpoint.
					ConfigStrings.drawLine(context, new Point2d(sx0, sy0), new Point2d(sx1, sy1), Color.GREEN, new BasicStroke(2), null);
					ConfigStrings.drawLabel(0.5 * (sx0 + sx1), 0.5 * (sy0 + sy1), CollectionUtil.formatNumber(VectorMath.distance(frameOrigin, frameEnd), 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceFactory2.textAttributes, context, true);
					
					// The orange line drops from the first end to the second end's row and carries
					// the signed y difference, first point minus second.
					ConfigStrings.drawLine(context, new Point2d(sx0, sy0), new Point2d(sx0, sy1), Color.ORANGE, new BasicStroke(2), null);
					ConfigStrings.drawLabel(sx0, 0.5 * (sy0 + sy1), CollectionUtil.formatNumber(frameOrigin.y - frameEnd.y, 3, 0), true, true, Color.GRAY, Color.GREEN, 0, 0, 10, AppearanceFactory2.textAttributes, context, true);
					
					context.dispose();
					
					// The annotated copy is written under the same file name as the plain render
					// saved just above.
					ImageUtil.write(mask, directoryPath.resolve(baseName + format.getExtension()), format);
				}
				
				segment.attach(importDir.getNode(), null, reading.getDisplayColor(), reading.getDisplayWidth(), reading.getDisplayStyle(), true);
			}
			
			
			// Advancing happens outside the labelled block, so a skipped sample still moves on by
			// one unit.
			upRunningLength += upIncrement;
			done = upRunningLength >= length;
		}
		
		
		Log.logger.error(strings[10]);
		
		return(false ? reading : null);
	}
	
	@Override
	public List<ColumnSpec> getInputs() {
		// Two IntReading inputs, matching the slots execute reads.
		return(CollectionUtil.listOf(new ColumnSpec[] {new ColumnSpec(IntReading.class, new Messages(strings[5]), strings[3]), new ColumnSpec(IntReading.class, new Messages(strings[6]), strings[2])}));
	}
	
	private static final String[] strings;
	
	static {
		// Fourteen slots, indexed by every strings[...] lookup in this class.
		final String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Each part's first character holds its length; this is the length of the first part.
		char partLength = '\u001a';
		int position = -1;
		int key = 99;
		boolean lastPart = false;
		
		// Unpacks length-prefixed entries, each XOR-masked with the key and a seven-step pattern
		while(true) {
			// If no packed data remains, the unfilled slots are set to empty strings so no lookup
			// returns null.
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			final char[] chars = packed.substring(position, position + partLength).toCharArray();
			int offset = 0;
			do {
				final int pattern;
				switch(offset % 7) {
					case 0:
						pattern = 106;
						break;
					case 1:
						pattern = 115;
						break;
					case 2:
						pattern = 32;
						break;
					case 3:
						pattern = 88;
						break;
					case 4:
						pattern = 78;
						break;
					case 5:
						pattern = 40;
						break;
					default:
						pattern = 119;
						break;
				}
				// Each character is XORed with key ^ pattern, with the pattern cycling every seven
				// characters from the part's start.
				chars[offset] = (char) (chars[offset] ^ (key ^ pattern));
				offset++;
			} while(offset < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			// If more data follows, the character after the part gives the next part's length.
			if(position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if(lastPart) {
				break;
			}
			// After the first packed string, one more pass runs with its own starting length and
			// key; lastPart ends decoding after it.
			packed = "";
			packedLength = packed.length();
			partLength = '3';
			position = -1;
			key = 104;
			lastPart = true;
		}
		strings = decoded;
	}
}
