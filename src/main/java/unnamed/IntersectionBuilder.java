/*
 * Builds a pair of RadialHandle objects from a Sphere2 and a Segment whose line runs through the
 * sphere. The segment's position and direction are first transformed into the sphere's options
 * space. The line's offset from the centre then gives a depth of sqrt(r² − d²), which is set on
 * both handles, each with a differently scaled radius. execute attaches the results to the default
 * catalog on the sphere's layer. prepare resets the sphere beforehand.
 */
package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Vector2;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

public class IntersectionBuilder extends BaseTool {
	
	static {
		// Ten slots for the strings[...] lookups below; filled the same way as in the other tool
		// classes.
		final String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\f';
		int position = -1;
		int key = 100;
		boolean lastPart = false;
		
		// Unpacks length-prefixed entries, each XOR-masked with the key and a seven-step pattern
		while(true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			position++;
			final char[] chars = packed.substring(position, position + partLength).toCharArray();
			int offset = 0;
			do {
				final int pattern;
				switch(offset % 7) {
					case 0:
						pattern = 101;
						break;
					case 1:
						pattern = 99;
						break;
					case 2:
						pattern = 57;
						break;
					case 3:
						pattern = 31;
						break;
					case 4:
						pattern = 87;
						break;
					case 5:
						pattern = 13;
						break;
					default:
						pattern = 48;
						break;
				}
				chars[offset] = (char) (chars[offset] ^ (key ^ pattern));
				offset++;
			} while(offset < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if(position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if(lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '0';
			position = -1;
			key = 109;
			lastPart = true;
		}
		strings = decoded;
	}
	
	@Override
	protected Preparation prepare(final Object object) {
		final Sphere2 sphere = (Sphere2) items.get(0);
		
		if(sphere != null) {
			sphere.reset(false, true);
		}
		
		return(super.prepare(object));
	}
	
	@Override
	public List<ColumnSpec> getInputs() {
		return(CollectionUtil.listOf(new ColumnSpec[] {new ColumnSpec(Sphere2.class, new Messages(strings[5]), strings[1]), new ColumnSpec(Segment.class, new Messages(strings[3]), strings[7])}));
	}
	
	public IntersectionBuilder(final List<ListItem> items, final int mode) {
		super(items, mode);
	}
	
	public IntersectionBuilder(final JToolBar toolbar, final int mode) {
		super(toolbar, mode);
	}
	
	public IntersectionBuilder(final int mode, final List<ButtonFactory> factories) {
		super(mode, factories);
	}

	@Override
	public Messages getKind() {
		return new Messages(strings[4]);
	}

	@Override
	public String getDescription() {
		return(strings[9]);
	}

	@Override
	public boolean accepts(final Object object) {
		if(super.accepts(object)) {
			// Only in mode 1 is the candidate taken as a Segment and required to be valid; other
			// modes accept whatever the base class accepts.
			if(mode == 1) {
				if(!((Segment) object).isValid()) {
					Log.logger.error(strings[8]);
					return(false);
				}
			}
			return(true);
		} else {
			return(false);
		}
	}
	
	@Override
	public Object execute() {
		final Sphere2 subject = (Sphere2) items.get(0);
		final String tag = BaseTool.getTag();
		final RadialHandle[] handles = intersectCircle(subject, (Segment) items.get(1));
		// Null means the segment was invalid; a miss gives an empty array, which the loop simply
		// skips.
		if(handles == null) {
			return(null);
		}
		for(final RadialHandle handle: handles) {
			handle.setCatalog(Catalog.getDefault(), subject.getLayer());
			handle.refresh();
		}
		
		return(handles);
	}
	
	public static RadialHandle[] intersectCircle(final Sphere2 parent, final Segment segment) {
		final String tag = BaseTool.getTag();
		// Validity is checked again here because this static method can also be called without
		// accepts.
		if(!segment.isValid()) {
			Log.logger.error(strings[6]);
			return(null);
		}
		final RadialHandle[] result = new RadialHandle[2];
		final boolean enableNumbers = true;
		final Options targetOptions = parent.getOptions();
		result[0] = new RadialHandle(Workspace.current(), targetOptions);
		result[1] = new RadialHandle(Workspace.current(), targetOptions);
		
		final double radius = parent.getRadius(enableNumbers);
		final Point33 sourcePoint0 = AppContext4.transformPoint(new Point33(segment.getPosition()), segment.getOptions(), targetOptions);
		final Vector3 sourceDirection = AppContext4.transformVector(segment.getDirection(), segment.getOptions(), targetOptions);
		final Point34 sphereTranslation = parent.getCenter();
		final Point33 targetPoint0 = new Point33(sphereTranslation);
		
		final Point33 localIntersection = new Point33();
		
		final double lateralOffset = VectorMath.lineOffset(sourcePoint0.x,  sourcePoint0.y,  sourcePoint0.z,  sourceDirection.x,  sourceDirection.y,  sourceDirection.z,  targetPoint0.x,  targetPoint0.y,  targetPoint0.z,  sourceDirection.x,  sourceDirection.y,  sourceDirection.z,  localIntersection);
		// Example: radius 5 and offset 3 give a depth of sqrt(25 − 9) = 4; at or beyond the radius
		// the depth is 0 and the method returns below.
		final double depthOffset = Math.abs(lateralOffset) < radius ? Math.sqrt(radius * radius - lateralOffset* lateralOffset) : 0.0f;
		int i;
		float directionFlag;
		
		// A line that misses or just touches the sphere yields an empty array rather than null.
		if(Math.abs(lateralOffset) >= radius) {
			return(new RadialHandle[] {});
		}
		
		i = 0;
		directionFlag = 1.0f;
		
		while(i < result.length) {
			// directionFlag alternates +1, -1, so with radius 5 and offset 3 the first handle gets
			// scaled radius 8 and the second 2.
			result[i].setRadiusScaled((float) (radius + lateralOffset * directionFlag), enableNumbers);
			result[i].setOffset((float) depthOffset, enableNumbers);
			result[i].setRadius((float) radius, enableNumbers);
			// Names run 1 and 2, followed by the sphere's and segment's names.
			result[i].setName(strings[0] + (i + 1) + " " + parent.getName() + strings[2] + segment.getName(), false);
			final Point34 point = new Point34(sphereTranslation);
			point.add(VectorMath.scaled(new Vector2(sourceDirection), (float) lateralOffset * directionFlag));
			result[i].setPosition(point, true);
			// The direction is flipped before each assignment, so the first handle gets the
			// reversed direction and the second the original one.
			sourceDirection.scale(-1.0);
			result[i].setDirection(sourceDirection);
			directionFlag *= -1.0f;
			i++;
		}
		
		return(result);
	}
	
	private static final String[] strings;
}
