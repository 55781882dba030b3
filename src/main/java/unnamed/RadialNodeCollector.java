/*
 * Picks the grid nodes that fall inside a sample's view window, for a point given as a horizontal
 * angle x and an elevation y in radians. setSource binds a GridSource and its config. collectNodes
 * turns the point into fractional column and row positions, then walks each column and measures
 * wrapped horizontal and vertical distances. Nodes inside the window get a distance sort key and
 * are appended to the caller's list, and nodes in rejected columns are hidden.
 */
package unnamed;

import java.util.List;

import geometry.Point2d;

public final class RadialNodeCollector
extends BaseSampler
{
	private GridSource source;
	private CacheConfig model;
	private static final String[] strings;
	
	// decodes the obfuscated string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 18;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 110;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 127;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 4;
						break;
					case 5:
						mask = 71;
						break;
					default:
						mask = 7;
						break;
				}
				chars[j] = (char) (chars[j] ^ (74 ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
	
	public RadialNodeCollector(CaptureSource captureSource) {
		super(captureSource);
	}
	
	@Override
	public void reset() {
		this.source = null;
	}
	
	@Override
	public void setSource(Source newSource) {
		// Only a GridSource can be accepted, with the model taken from its config; any other
		// source raises IllegalArgumentException.
		String flag = Grid.getFlag();
		if (newSource instanceof GridSource) {
			source = (GridSource)newSource;
			model = source.getConfig();
			if (flag != null) {
				return;
			}
		}
		throw new IllegalArgumentException(strings[1]);
	}
	
	@Override
	protected boolean collectNodes(Sample sample, Point2d point, List<FadingShape> msgRef, long deadline) {
		Grid grid = this.model.getGrid();
		String flag = Grid.getFlag();
		int col = grid.getColumns();
		int row = grid.getRows();
		double x = point.x;
		double y = point.y;
		// column under the view centre
		double diffMag1;
		// For x above π the column is col·(1 − (3π − x)/2π): with 360 columns and x = 3π/2, that
		// gives 90.
		if (x <= 3.141592653589793) {
			diffMag1 = col * (1.0 - (3.141592653589793 - x) / 6.283185307179586);
			if (flag == null) {
				diffMag1 = col * (1.0 - (9.42477796076938 - x) / 6.283185307179586);
			}
		} else {
			diffMag1 = col * (1.0 - (9.42477796076938 - x) / 6.283185307179586);
		}
		// row under the view centre
		double diffMag = row * (1.5707963267948966 + y) / 3.141592653589793;
		int grid_e = grid.getRowLimit();
		// columns per radian
		double diffMag2 = col / 6.283185307179586;
		// Sample width and height in radians become half-width and height in column units, so all
		// distances below compare in columns.
		double binner_a = sample.width * diffMag2;
		double binner_b = sample.height * diffMag2;
		double binner_a2 = binner_a * 0.5d;
		double binner_c = sample.elevation;
		// A column can qualify only while the sample's elevation is below this limit, which is
		// narrower when the capture reports a limited angle.
		double binner_radius_cur = this.capture.isLimitedAngle() ? 1.5707963267948966 : 2.748893571891069;
		double pointer_displacement = col * this.capture.getRotation() / 6.283185307179586;
		FadingShape[][] array_pointerA = this.source.getNodes();
		if (array_pointerA == null) {
			Log.logger.error(strings[0]);
			return false;
		}
		// without a flag the first pass of each loop runs without the bound check
		boolean skipCheck = flag == null;
		for (int i = 0; skipCheck || i < col; ++i) {
			skipCheck = false;
			// The deadline is checked once per column; running out returns false and leaves later
			// columns untouched.
			if (!hasTimeLeft(deadline)) {
				return false;
			}
			// Columns are visited from the last array entry backwards, so loop index i pairs with
			// array column col − i − 1.
			final FadingShape[] DIVIDER = array_pointerA[col - i - 1];
			boolean isEnabled = binner_c < binner_radius_cur && this.source.isActive();
			
			double diff = 1.0;
			if (isEnabled) {
				// horizontal distance in columns, wrapped around the full circle
				double d2 = diffMag1 - (0.5 + i + pointer_displacement);
				// With 360 columns, view column 10, i = 355 and no rotation, d2 = −345.5 wraps to
				// 14.5, so diff becomes 14.0.
				if (d2 < 0.0d) {
					d2 += (double) col;
				}
				if (d2 > col / 2) {
					d2 = col - d2;
				}
				if (d2 < 0) {
					d2 = -d2;
				}
				diff = d2 - 0.5d;
				if (diff < 0) {
					diff = 0;
				}
				// A column is kept when its edge distance (centre distance minus half a column,
				// floored at 0) is under half the sample width.
				isEnabled = diff < binner_a2;
			}
			
			boolean clearColumn = true;
			if (isEnabled) {
				boolean skipRowCheck = flag == null;
				for (int i2 = row - grid_e; skipRowCheck || i2 < grid_e; ++i2) {
					skipRowCheck = false;
					FadingShape fadingShape = DIVIDER[i2];
					if (fadingShape != null) {
						double mB = diffMag - (0.5 + i2);
						if (mB < 0) {
							mB = -mB;
						}
						double diff2 = mB - 0.5d;
						if (isEnabled && diff2 < binner_b) {
							// The sort key is the squared column-and-row distance, so nodes nearer
							// the view centre get smaller keys.
							fadingShape.setSortKey(diff * diff + diff2 * diff2);
							msgRef.add(fadingShape);
							if (flag != null) {
								continue;
							}
						}
						fadingShape.setState(Visibility.HIDDEN);
						fadingShape.setSortKey(Double.MAX_VALUE);
					}
				}
				clearColumn = flag == null;
			}
			
			if (clearColumn) {
				boolean skipClearCheck = flag == null;
				for (int k = 0; skipClearCheck || k < DIVIDER.length; ++k) {
					skipClearCheck = false;
					FadingShape factual = DIVIDER[k];
					if (factual != null) {
						// Every node of a rejected column is hidden and given the largest key, so
						// it sorts after every collected node.
						double forget_me_not = Double.MAX_VALUE;
						factual.setSortKey(forget_me_not);
						factual.setState(Visibility.HIDDEN);
					}
				}
			}
		}
		
		return true;
	}
	
	@Override
	protected boolean isReady() {
		return this.source != null && model != null;
	}
	
	@Override
	protected Source getSource() {
		return this.source;
	}
	
	@Override
	protected CacheConfig getModel() {
		return this.model;
	}
}
