package unnamed;

import geometry.Vector3;
import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GeoShape implements ShapeReader
{
	public static boolean useBuffer;
	private Bounds2 bounds;
	private Entity header;
	private int[] offsets;
	private Polygon clipShape;
	private Object data;
	private boolean compressed;
	private static final String[] keys;

	static
	{
		// Decodes the string table.
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0005';
		int position = -1;
		outer: while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); keys = decoded; useBuffer = true; break; }
			int key = 100;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int mode = -1;
			while (true)
			{
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int activeKey = key;
				int decoding;
				if (charCount <= 1)
				{
					decoding = 0;
				}
				else
				{
					decoding = 1;
				}
				while (true)
				{
					if (decoding != 0)
					{
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = activeKey;
						limit = limitCopy;
						if (limitCopy <= index)
						{
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							switch (currentMode)
							{
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(position);
										break;
									}
									keys = decoded;
									useBuffer = true;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength)
									{
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0002';
									position = -1;
									break;
							}
							key = 46;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						decoding = 0;
						continue;
					}
					int xorBase = activeKey;
					char[] target = buffer;
					int start = index;
					while (true)
					{
						char[] targetChars = target;
						int slot = start;
						int mask = xorBase;
						char original = target[start];
						int salt;
						switch (index % 7)
						{
							case 0:
								salt = 77;
								break;
							case 1:
								salt = 9;
								break;
							case 2:
								salt = 117;
								break;
							case 3:
								salt = 69;
								break;
							case 4:
								salt = 1;
								break;
							case 5:
								salt = 79;
								break;
							default:
								salt = 77;
								break;
						}
						targetChars[slot] = (char) (original ^ (mask ^ salt));
						index++;
						if (activeKey != 0)
						{
							decoding = 1;
							break;
						}
						xorBase = activeKey;
						target = buffer;
						start = activeKey;
					}
				}
			}
		}
	}

	@Override
	public Bounds2 getBounds()
	{
		return bounds;
	}

	@Override
	public Entity getHeader()
	{
		return header;
	}

	public GeoShape(List<?> points, boolean compress)
	{
		this(points, compress, useBuffer);
	}

	public GeoShape(List<?> points, boolean compress, boolean bb)
	{
		super();
		String[] flags = ShapeTables.getStringTable();
		offsets = new int[4];
		if (CollectionUtil.isEmpty((Collection<?>) points))
		{
			return;
		}
		compressed = compress;
		Map<Object, Object> data = ShapeMath.parse(points, compressed, bb);
		bounds = data != null ? (Bounds2) data.get("bounds") : null;
		if (bounds == null)
		{
			return;
		}
		header = (Entity) data.get("header");
		if (!Entity.isValid(header))
		{
			return;
		}
		offsets = (int[]) data.get("offsets");
		if (compressed)
		{
			this.data = (byte[]) data.get("bytes");
			if (flags != null)
			{
				this.data = (float[]) data.get(keys[1]);
			}
		}
		else
		{
			this.data = (float[]) data.get("floats");
		}
		clipShape = (Polygon) data.get("clip");
	}

	@Override
	public boolean isValid()
	{
		if (Entity.isValid(header) && bounds != null && data != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean contains(double x, double y)
	{
		return clipShape != null ? clipShape.contains(10000.0 * x, 10000.0 * y) : containsPoint(x, y);
	}

	@Override
	public double getValueAt(double x, double y)
	{
		return computeValue(x, y);
	}

	@Override
	public boolean isReady()
	{
		return checkReady();
	}

	public static boolean readShape(ByteBuffer bb, List<Vector3> points)
	{
		GeoShape bs = new GeoShape(points, false);
		if (bs.isValid())
		{
			return bs.readFrom(bb);
		}
		return false;
	}

	@Override
	public int getCount()
	{
		return isValid() ? ShapeMath.countPoints(data, compressed) : 0;
	}

	@Override
	public float getX(int index)
	{
		return isValid() ? ShapeMath.xAt(index, data, offsets, compressed, clipShape) : 0;
	}

	@Override
	public float getY(int index)
	{
		return isValid() ? ShapeMath.yAt(index, data, offsets, compressed, clipShape) : 0;
	}

	@Override
	public float getMinValue(int index)
	{
		return isValid() ? ShapeMath.minValueAt(index, data, offsets, compressed) : 0;
	}

	@Override
	public float getMaxValue(int index)
	{
		return isValid() ? ShapeMath.maxValueAt(index, data, offsets, compressed) : 0;
	}

	@Override
	public float getSlope(int index)
	{
		return isValid() ? ShapeMath.slopeAt(index, data, offsets, compressed) : 0;
	}

	@Override
	public float getMinX()
	{
		return isValid() ? ShapeMath.minX(data, offsets, compressed) : 0;
	}

	@Override
	public float getMinY()
	{
		return isValid() ? ShapeMath.minY(data, offsets, compressed) : 0;
	}

	@Override
	public float getMaxX()
	{
		return isValid() ? ShapeMath.maxX(data, offsets, compressed) : 0;
	}

	@Override
	public float getMaxY()
	{
		return isValid() ? ShapeMath.maxY(data, offsets, compressed) : 0;
	}

	@Override
	public List<Integer> getIndices()
	{
		return isValid() ? ShapeMath.indices(data, offsets, compressed) : null;
	}
}
