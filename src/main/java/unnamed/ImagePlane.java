/*
 * Places a square, texture-mapped quad in the 3D scene at one stored point, sized by a workspace
 * setting, and lets that point be set by placing, dragging, text parsing and binary streams.
 * createNode builds the quad and keeps its Shape3D in the node's Config so that applyAppearance
 * can later swap its appearance. placeAt and updateFrom convert a screen coordinate to world
 * space, store it as the point and refresh, and resetAxes rebuilds the bounds from that point.
 * Every label and setting key is read from the strings table, which the static initializer fills
 * before any member can use it.
 */
package unnamed;

import geom.CToken;
import geom.Coordinate;
import geometry.Matrix2;
import geometry.Point3;
import geometry.Vector3;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

/**
 * Rectangular plane to display an image.
 * 
 */
public class ImagePlane extends BaseNode {

	/**
	 * Returned by getTypeCode to identify this node type.
	 */
	public static final int	TYPE_CODE	= 3204;

	/**
	 * Half-extent used when the size setting is absent; corners sit at plus or minus this value,
	 * so the default quad is 6 units wide.
	 */
	private static final int	DEFAULT_SIZE	= 3;
	private static final String	DEFAULT_NAME;

	/**
	 * Fixed table of 19 entries read by index; every label, setting key and message in the class
	 * is looked up here.
	 */
	private static final String[]	strings;
	
	// decodes the string table
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// Length of the first chunk; each later chunk length is the character that follows the
		// previous chunk.
		char chunkLength = '\u001e';
		int position = -1;
		int key = 4;
		boolean lastPart = false;
		while (true) {
			// An empty source fills every remaining slot with the empty string and ends decoding.
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			// Incrementing position first skips the length character, so each chunk starts just
			// past its own length prefix.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 characters and is combined with the current section key
				// before XOR.
				switch (index % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 2;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// If data remains, the character at the new position gives the next chunk's length.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// Switches to the second section, with its own key and first chunk length; lastPart
			// makes the loop stop after that section.
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\r';
			position = -1;
			key = 92;
			lastPart = true;
		}
		strings = decoded;
		// Assigned after the table is filled, because it reads an entry from it.
		DEFAULT_NAME = strings[7];
	}

	public ImagePlane() {
		setPickable(false);
		setMovable(true);
		label = strings[16];
		setSpace(Space.LOCAL);
	}

	public ImagePlane(Workspace session, Options context) {
		super(session, context);
		this.label = DEFAULT_NAME;
		// initDefaults is shared with restore, so newly built and restored planes get the same
		// flags.
		initDefaults();
	}

	@Override
	public void restore(Workspace session, Options context) {
		super.restore(session, context);
		initDefaults();
	}

	private void initDefaults() {
		setPickable(false);
		setMovable(true);
		setSpace(Space.LOCAL);
		setFrame(0L, false);
		setShowBounds(true);
		configure(false, false);
	}

	@Override
	public void reset() {
		// do nothing
	}
	
	@Override
	public void applyValue(Object newValue, Formats format) {
		update(true, false, false);
		super.applyValue(newValue, format);
	}

	@Override
	public boolean setLabel(String value, boolean undoable, boolean repaint) {
		// A null or empty label is replaced with the default name, so this path never stores a
		// blank label.
		if (value == null || value.equals(""))
			value = DEFAULT_NAME;
		return super.setLabel(value, undoable, repaint);
	}

	@Override
	public double getSize() {
		// The setting must hold a Double; any other stored type makes the cast throw
		// ClassCastException.
		double avgBond = (Double) getWorkspace().getSettings().getOrDefault(strings[18], (double) DEFAULT_SIZE);
		return avgBond;
	}

	@Override
	public boolean applyAppearance(SceneNode node) {
		// Returns true for each missing piece, so a node without a stored shape is treated as
		// handled.
		if (node == null)
			return true;
		Config config = (Config) node.getData();
		if (config == null)
			return true;

		Shape3D shape3D = (Shape3D) config.get(strings[3]);
		if (shape3D == null)
			return true;

		Capturable capturable = node.capturable;
		Appearance appearance = Appearances.create(strings[13], capturable);
		shape3D.setAppearance(appearance);

		return true;
	}

	@Override
	public SceneNode createNode(Capturable capturable, Object format) {
		SceneNode node = super.createNode(capturable, format);
		BranchGroup branchGroup = node.branchGroup;
		Appearance appearance = Appearances.create(strings[12], capturable);
		
		// Both half-extents take the same value, so the quad is square; a size of 3 gives corners
		// at (±3, ±3).
		double bond = (Double) getWorkspace().getSettings().getOrDefault(strings[0], (double) DEFAULT_SIZE), bond2 = bond;
		Coordinate c = capturable.toScreen(getSpace());
		
		Cache2 cache = capturable.getCache();
		// Without a cache the node is returned with no quad attached.
		if (cache == null)
			return node;
		CacheDirectory cacheDir = cache.getDirectory();
		
		Vector3 up = VectorMath.defaultUp();
		if (cacheDir != null)
			up = cacheDir.getAxis();
		CToken c1 = getPoint();
		
		// Unit vector pointing from the viewer position toward the stored point.
		Vector3 targ = new Vector3(c1.x - c.x, c1.y - c.y, c1.z - c.z);
		targ.normalize();
		
		// Perpendicular to the view direction and to up, so side and up span a plane that faces
		// the viewer.
		Vector3 side = VectorMath.cross(targ, up);
		
		Bounds2 bounds = new Bounds2();
		bounds.setOrigin((Tuple3f) c1);
		bounds.setFrame(side, up, false, false);
		
		QuadArray quadArray = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
		// Corners go around the quad in order, matching the texture coordinates below, so the
		// image fills the quad without being mirrored.
		quadArray.setCoordinate(0, bounds.corner(-bond, -bond2, 0));
		quadArray.setCoordinate(1, bounds.corner(bond, -bond2, 0));
		quadArray.setCoordinate(2, bounds.corner(bond, bond2, 0));
		quadArray.setCoordinate(3, bounds.corner(-bond, bond2, 0));
		
		quadArray.setTextureCoordinate(0, 0, new TexCoord2f(0, 0));
		quadArray.setTextureCoordinate(0, 1, new TexCoord2f(1, 0));
		quadArray.setTextureCoordinate(0, 2, new TexCoord2f(1, 1));
		quadArray.setTextureCoordinate(0, 3, new TexCoord2f(0, 1));

		// textured quad facing the viewer
		Shape3D shape3D = new Shape3D(quadArray, appearance);
		// Lets applyAppearance replace the appearance after the shape is in the scene.
		shape3D.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		
		branchGroup.addChild(shape3D);

		Config data = new Config();
		data.set(strings[5], shape3D);
		node.setData(data);
		return node;
	}
	
	@Override
	public boolean acceptsIndex(SceneNode node, int index) {
		return false;
	}

	@Override
	public void updateFrom(AxisConstraint constraint, Capturable capturable, Coordinate c0, int which, CacheDirectory cacheDir, boolean force) {
		this.setPoint(AppContext5.toWorld(c0, getSpace()), false);
		refresh();
	}

	@Override
	public void parseLines(List<String> lines, Formats format) {
		Config3[] regAG = ConfigRegistry.getConfigs();
		boolean toSpread = false;

		for (String line : lines) {
			// Each line is split into key and value; a line without exactly two parts gets a blank
			// value.
			String[] lineValues = line.split(strings[14]);
			String keyString = lineValues[0];
			String valueString2;
			if (lineValues.length == 2) {
				valueString2 = lineValues[1];
			} else
				valueString2 = "";
			if(regAG==null)valueString2="";
			
			if (keyString.equals(strings[2])) {
				// The format flag is set by an earlier line, so it only affects point lines that
				// come after it.
				toSpread = "".equals(valueString2.trim()); // blank value means no format
			} else if (keyString.equals(strings[6])) {
				setPoint(Exporter2.parse(valueString2, (toSpread? null: format.getFormat(formatKey))), false);
			}
		}
		
		// Bounds are rebuilt and the node is marked modified even if no point line matched.
		resetAxes();
		setModified(true);
	}

	@Override
	public List<String> describeProperties() {
		List<String> list = new ArrayList<String>();
		// The fixed first entry is always present; the position line is added only when a point
		// exists.
		list.add(strings[15]);
		CToken position = getPoint();
		if (position != null){
			String format = Exporter2.format(position);
			list.add(strings[4] + format);
		}
		return list;
	}

	@Override
	public void clearState() {
		// do nothing
	}

	@Override
	public boolean isAllowed(AxisConstraint constraint, Capturable capturable) {
		// Placing is refused while the active constraint is transforming.
		if (constraint != null && constraint.isTransforming())
			return false;
		return true;
	}

	@Override
	public boolean placeAt(boolean down, Capturable capturable, DragHandle dragHandle, int button, int mods, Coordinate c, boolean commit, boolean override) {
		boolean ok;
		AxisConstraint constraint = AxisConstraint.getInstance();
		
		ok = isAllowed(constraint, capturable);
		// A non-commit call only reports whether placing is allowed. On commit, the point is
		// stored before refresh and resetAxes so that both use it, and the structure event is
		// fired last.
		if (ok && commit) {
			setModified(new Date());
			setPoint(AppContext5.toWorld(c, getSpace()), false);
			refresh();
			resetAxes();
			setModified(true);
			fire(EventType.STRUCTURE_MODIFIED, true);
		}
		return ok;
	}

	@Override
	public void onChanged(boolean b) {
	}

	@Override
	public ArrayList<Coordinate> findNear(Coordinate c) {
		return null;
	}

	@Override
	public void visit(Flags flags, Matrix2 matrix) {
	}

	@Override
	public String getTypeName() {
		return strings[1];
	}

	@Override
	public String getDisplayName() {
		String label = getTypeName();
		return label;
	}

	@Override
	public void drawSelection(Capturable capturable, Graphics2D g) {
		Color picColor = Capturable.pickColor(SelectionState.SELECTED_VERTEX, "", this.getSelectionColor(), null, capturable);
		
		CToken coords = getPoint();
		
		Coordinate c0 = AppContext5.toView(coords, getSpace());
		double dist = capturable.distanceTo(c0, null);
		double bond = (Double) getWorkspace().getSettings().getOrDefault(strings[0], (double) DEFAULT_SIZE);
		// A selected node is drawn with a fixed 12-pixel radius; otherwise the radius is distance
		// times size, truncated, e.g. 0.2 × 3 = 0.6 gives 0, which is raised to 1.
		int rScr = this.isSelected() ? 12 : (int) (dist * bond);
		if (rScr == 0)
			rScr = 1;
		
		// Selected nodes use the fifth-alpha composite and all others the half-alpha composite.
		Composite originalAlphaComposite = (isSelected()) ? AppearanceFactory2.fifthAlphaComposite : AppearanceFactory2.halfAlphaComposite;
		
		boolean focusSelected = isSelected();
		ConfigStrings.drawPoint(c0.x, c0.y, c0.z, rScr, capturable, g, getSelectionColor(), picColor, true, focusSelected, originalAlphaComposite);
		
		super.drawSelection(capturable, g);
	}

	@Override
	public int getTypeCode() {
		return TYPE_CODE;
	}

	@Override
	public boolean hitTest(Body body) {
		return body.contains(AppContext5.toView(getPoint(), this.getSpace()));
	}

	@Override
	public Map<Column, String> getAxisLabels() {
		Map<Column, String> labels = super.getAxisLabels();
		
		labels.put(CenterKey.CENTER_X, Messages.format(strings[8]));
		labels.put(CenterKey.CENTER_Y, Messages.format(strings[11]));
		labels.put(CenterKey.CENTER_Z, Messages.format(strings[17]));
		
		return labels;
	}

	@Override
	public Map<Column, String> getPropertyLabels() {
		Map<Column, String> labels = super.getPropertyLabels();
		addLabels(labels);
		return labels;
	}

	@Override
	public ManipulationType[] getHandles() {
		return Tool.NO_TYPES;
	}

	@Override
	public int getSpanX() {
		return 4;
	}

	@Override
	public int getSpanY() {
		return 2;
	}

	@Override
	public int getSpanZ() {
		return 4;
	}

	@Override
	public int getSpanW() {
		return 2;
	}

	@Override
	public void resetAxes() {
		// Works only when the bounds are dirty; the minimum is set to the origin and the maximum
		// to the stored point.
		if (this.boundsDirty == false)
			return;

		setNode(getGroup());
		minBounds = new Entity();
		maxBounds = new Entity();

		minBounds.set(0, 0, 0);
		maxBounds.setFrom(this.getPoint());
	}

	@Override
	public void readDocument(@NonNull PackSerializer orec) {
		try {
			// Any write failure is logged and not rethrown, so the caller cannot see it.
			Exporter2.write(getPoint(), null, orec.getOutput());
		} catch (Exception e) {
			Log.logger.error(Messages.format(strings[10]));
		}
	}

	@Override
	public boolean loadStream(DataInputStream dis, String fileName, String pathName) {
		boolean ok = true;
		// Any exception while reading sets ok to false; the failure is logged and false is
		// returned.
		try {
			CToken c = new CToken();
			Exporter2.read(dis, fileName, null, c);
			this.setPoint((Point3) c, false);
			setModified(true);
		} catch (Exception e) {
			ok = false;
		}
		if (!ok)
			Log.logger.error(Messages.format(strings[9]));
		return ok;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

}
