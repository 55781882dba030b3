/*
 * Holds a set of layout options with defaults, getters and setters, and copies them to and from a
 * DOM element tree. A defaulted flag starts true in the constructor, and saveTo writes nothing
 * while it is still set. The setters from setEnabled to setIndex clear it, and so does a loadFrom
 * that finds its element. loadFrom reads each child element by name and leaves a field unchanged
 * when its element is absent. Out-of-range scale, ratio, margin and depth values are read as
 * percentages of a fixed range. One shared instance is built in the static initializer, after the
 * tag table and limit it depends on.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayoutSettings {
	/**
	 * True only while every field still holds its constructor value as far as this flag knows;
	 * saveTo skips output entirely while it is true.
	 */
	protected boolean defaulted;
	protected boolean enabled;
	protected boolean hidden;
	protected boolean active;
	protected float scale;
	protected float ratio;
	protected float threshold;
	protected float factor;
	protected float percent;
	protected float margin;
	protected float fontSize;
	protected String label;
	protected int count;
	protected float weight;
	protected float depth;
	protected float height;
	protected String style;
	protected int mode;
	protected float opacity;
	protected int index;
	/**
	 * Filled by the static initializer; the constructor takes its default style from entry 1, so
	 * this must be assigned before any instance is built.
	 */
	private static final String[] tags;
	public static final int MIN_SIZE = 20;
	public static final int MAX_DISTANCE = 250;
	public static final int MIN_COUNT = 10;
	public static final int MAX_WIDTH = 300;
	public static final int MIN_MARGIN = 30;
	private static final int DEFAULT_MIN = 20;
	/**
	 * Shared by all instances; set to 250 at class initialization and changed only through
	 * setLimit.
	 */
	private static int limit;
	private static final LayoutSettings instance;

	public static int getMinSize() {
		return 20;
	}

	/**
	 * The result never drops below 40: with the initial limit 250 it returns 250, and after
	 * setLimit(10) it returns 40.
	 */
	public static int getMaxSize() {
		return Math.max(40, limit);
		
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isActive() {
		return active;
	}

	public float getScale() {
		return scale;
	}

	public float getRatio() {
		return ratio;
	}

	public float getThreshold() {
		return threshold;
	}

	/**
	 * Scales the stored value by one hundredth, so the default 2.0 gives 0.02; saveTo and loadFrom
	 * keep the unscaled value.
	 */
	public float getPercent() {
		return percent * 0.01f;
	}

	public float getFactor() {
		return factor;
	}

	public String getLabel() {
		return label;
	}

	public int getCount() {
		return count;
	}

	public float getMargin() {
		return margin;
	}

	public float getFontSize() {
		return fontSize;
	}

	public static LayoutSettings getInstance() {
		return instance;
	}

	public float getWeight() {
		return weight;
	}

	public float getDepth() {
		return depth;
	}

	public float getHeight() {
		return height;
	}

	public String getStyle() {
		return style;
	}

	public int getMode() {
		return mode;
	}

	public float getOpacity() {
		return opacity;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Changes the fallback range that every later loadFrom uses for scale, for all instances.
	 */
	public static void setLimit(int l) {
		limit = l;
	}

	/**
	 * Like every setter down to setIndex, this clears defaulted so that the next saveTo writes the
	 * whole element.
	 */
	public void setEnabled(boolean b) {
		enabled = b;
		defaulted = false;
	}

	public void setHidden(boolean h) {
		hidden = h;
		defaulted = false;
	}

	public void setActive(boolean b) {
		active = b;
		defaulted = false;
	}

	public void setScale(float f) {
		scale = f;
		defaulted = false;
	}

	public void setRatio(float f) {
		ratio = f;
		defaulted = false;
	}

	public void setThreshold(float f) {
		threshold = f;
		defaulted = false;
	}

	public void setPercent(float f) {
		percent = f;
		defaulted = false;
	}

	public void setFactor(float f) {
		factor = f;
		defaulted = false;
	}

	public void setLabel(String s) {
		label = s;
		defaulted = false;
	}

	public void setCount(int c) {
		count = c;
		defaulted = false;
	}

	public void setMargin(float f) {
		margin = f;
		defaulted = false;
	}

	public void setFontSize(float f) {
		fontSize = f;
		defaulted = false;
	}

	public void setWeight(float f) {
		weight = f;
		defaulted = false;
	}

	public void setDepth(float f) {
		depth = f;
		defaulted = false;
	}

	public void setHeight(float h) {
		height = h;
		defaulted = false;
	}

	public void setOpacity(float f) {
		opacity = f;
		defaulted = false;
	}

	public void setStyle(String s) {
		style = s;
		defaulted = false;
	}

	public void setMode(int i) {
		mode = i;
		defaulted = false;
	}

	public void setIndex(int i) {
		index = i;
		defaulted = false;
	}

	/**
	 * count and mode start at -1, and label starts null, so saveTo omits label until one is set;
	 * defaulted is set last so that a fresh object saves nothing.
	 */
	public LayoutSettings() {
		enabled = true;
		hidden = false;
		active = true;
		scale = 1.0f;
		ratio = 0.1f;
		threshold = 10.0f;
		factor = 2.0f;
		percent = 2.0f;
		margin = 5.0f;
		fontSize = 18.0f;
		count = -1;
		weight = 1.0f;
		depth = 1.0f;
		height = 8.0f;
		style = tags[1];
		mode = -1;
		opacity = 1.0f;
		index = 0;
		defaulted = true;
	}

	/**
	 * When anything has changed, this appends one new element named tag under e, with one child
	 * per field, each holding its value as text.
	 */
	public void saveTo(Element e, String tag) {
		Document doc = e.getOwnerDocument();
		if (defaulted) {
			return;
		}

		Element si = doc.createElement(tag);
		e.appendChild(si);

		Element child = doc.createElement("enabled");
		// Booleans are written as 1 or 0, the form loadFrom compares against.
		child.appendChild(doc.createTextNode(String.valueOf(enabled ? 1 : 0)));
		si.appendChild(child);

		child = doc.createElement("hidden");
		child.appendChild(doc.createTextNode(String.valueOf(hidden ? 1 : 0)));
		si.appendChild(child);

		child = doc.createElement("active");
		child.appendChild(doc.createTextNode(String.valueOf(active ? 1 : 0)));
		si.appendChild(child);

		child = doc.createElement("scale");
		child.appendChild(doc.createTextNode(String.valueOf(scale)));
		si.appendChild(child);

		child = doc.createElement("ratio");
		child.appendChild(doc.createTextNode(String.valueOf(ratio)));
		si.appendChild(child);

		child = doc.createElement("threshold");
		child.appendChild(doc.createTextNode(String.valueOf(threshold)));
		si.appendChild(child);

		child = doc.createElement("factor");
		child.appendChild(doc.createTextNode(String.valueOf(factor)));
		si.appendChild(child);

		child = doc.createElement("percent");
		child.appendChild(doc.createTextNode(String.valueOf(percent)));
		si.appendChild(child);

		child = doc.createElement("margin");
		child.appendChild(doc.createTextNode(String.valueOf(margin)));
		si.appendChild(child);

		child = doc.createElement("fontSize");
		child.appendChild(doc.createTextNode(String.valueOf(fontSize)));
		si.appendChild(child);

		child = doc.createElement("index");
		child.appendChild(doc.createTextNode(String.valueOf(index)));
		si.appendChild(child);

		// A null label or style gets no element at all, so loadFrom leaves that field as it was.
		if (label != null) {
			child = doc.createElement("label");
			child.appendChild(doc.createTextNode(label));
			si.appendChild(child);
		}

		child = doc.createElement("count");
		child.appendChild(doc.createTextNode(String.valueOf(count)));
		si.appendChild(child);

		child = doc.createElement("weight");
		child.appendChild(doc.createTextNode(String.valueOf(weight)));
		si.appendChild(child);

		child = doc.createElement("depth");
		child.appendChild(doc.createTextNode(String.valueOf(depth)));
		si.appendChild(child);

		child = doc.createElement("height");
		child.appendChild(doc.createTextNode(String.valueOf(height)));
		si.appendChild(child);

		if (style != null) {
			child = doc.createElement("style");
			child.appendChild(doc.createTextNode(style));
			si.appendChild(child);
		}

		child = doc.createElement("mode");
		child.appendChild(doc.createTextNode(String.valueOf(mode)));
		si.appendChild(child);

		child = doc.createElement("opacity");
		child.appendChild(doc.createTextNode(String.valueOf(opacity)));
		si.appendChild(child);
	}

	/**
	 * Does nothing, and keeps defaulted as it is, when e holds no element named tag. A number that
	 * fails to parse throws NumberFormatException and leaves the fields read before it already
	 * changed.
	 */
	public void loadFrom(Element e, String tag) {
		String ss = "1";

		// The returned value itself is never read; only whether it is null matters below.
		String[] s = ConfigStrings.getFlags();

		Element si = XmlUtil.findFirstByTag(e, tag);

		if (si == null)
			return;
		// Only the text "1" yields true, and even then a null result from getFlags forces false.
		// Any other text yields false, and a missing element leaves the field alone.
		String p = XmlUtil.getChildText(si, "enabled");
		if (p != null)
			if (p.equals(ss)) {
				this.enabled = true;

				if (s == null)
					this.enabled = false;
			} else {
				this.enabled = false;
			}p = XmlUtil.getChildText(si, "hidden");
		if (p != null)
			if (p.equals(ss)) {
				this.hidden = true;

				if (s == null)
					this.hidden = false;
			} else {
				this.hidden = false;
			}p = XmlUtil.getChildText(si, "active");
		if (p != null)
			if (p.equals(ss)) {
				this.active = true;

				if (s == null)
					this.active = false;
			} else {
				this.active = false;
			}p = XmlUtil.getChildText(si, "scale");
		// scale is read in metres and checked in centimetres against 20 to getMaxSize. For
		// example, 1.0 is 100 cm and is kept. A value of 5 is 500 cm, out of range with the
		// initial limit, so it is treated as 5 percent: 20 + 230 * 0.05 = 31.5 cm, stored as
		// 0.315.
		if (p != null) {
			float f1 = Float.parseFloat(p);
			float f2 = (new Conversion<>(LengthUnit.METRE, f1)).convertTo(LengthUnit.CENTIMETER).floatValue();
			if (f2 < getMinSize() || f2 > getMaxSize()) {
				f2 = getMinSize() + (getMaxSize() - getMinSize()) * (f1 / 100.0f);
				f1 = (new Conversion<>(LengthUnit.CENTIMETER, f2)).convertTo(LengthUnit.METRE).floatValue();
			}

			this.scale = f1;
		}

		p = XmlUtil.getChildText(si, "ratio");
		if (p != null) {
			float f1 = Float.parseFloat(p);
			// Values within 0 to 1 are kept. Others are read as percentages and clamped to 0.01 to
			// 0.29999998: 15 gives 0.15, 50 gives 0.29999998, and -5 gives 0.01.
			if (f1 < 0.0F || f1 > 1.0F) {
				f1 /= 100.0F;
				if (f1 < 0.01F)
					f1 = 0.01F;
				if (f1 > 0.29999998F)
					f1 = 0.29999998F;
			}
			this.ratio = f1;
		}

		p = XmlUtil.getChildText(si, "threshold");
		if (p != null) {
			this.threshold = Float.parseFloat(p);
		}

		p = XmlUtil.getChildText(si, "factor");
		if (p != null) {
			this.factor = Float.parseFloat(p);
		}

		p = XmlUtil.getChildText(si, "percent");
		if (p != null) {
			this.percent = Float.parseFloat(p);
		}

		p = XmlUtil.getChildText(si, "fontSize");
		if (p != null) {
			// Goes through the setter, which also clears defaulted; the final assignment below
			// does the same for the other fields.
			setFontSize(Float.parseFloat(p));
		}

		p = XmlUtil.getChildText(si, "margin");
		if (p != null) {
			float f1 = Float.parseFloat(p);
			// Values from 1 to 30 are kept. Others are taken as a percentage of that range, for
			// example 50 gives 1 + 29 * 0.5 = 15.5. There is no clamp, so 500 gives 146.
			if (f1 > 30.0F || f1 < 1.0F) {
				f1 = 1.0F + (30.0F - 1.0F) * (f1 / 100.0F);
			}
			this.margin = f1;
		}

		p = XmlUtil.getChildText(si, "index");
		if (p != null) {
			this.index = Integer.parseInt(p);
		}

		p = XmlUtil.getChildText(si, "label");
		if (p != null) {
			this.label = p;
		}

		p = XmlUtil.getChildText(si, "count");
		if (p != null) {
			this.count = Integer.parseInt(p);
		}

		p = XmlUtil.getChildText(si, "weight");
		if (p != null) {
			this.weight = Float.parseFloat(p);
		}

		p = XmlUtil.getChildText(si, "depth");
		if (p != null) {
			float f1 = Float.parseFloat(p);
			// Values from about 0.2 to 2.5 are kept. Others are mapped as a percentage of that
			// span, for example 50 gives about 0.2 + 2.3 * 0.5 = 1.35.
			if (f1 > 2.5F || f1 < 0.19999999F) {
				f1 = 0.19999999F + (2.5F - 0.19999999F) * (f1 / 100.0F);
			}
			this.depth = f1;
		}

		p = XmlUtil.getChildText(si, "height");
		if (p != null) {
			this.height = Float.parseFloat(p);
		}

		p = XmlUtil.getChildText(si, "style");
		if (p != null) {
			this.style = p;
		}

		p = XmlUtil.getChildText(si, "mode");
		if (p != null) {
			this.mode = Integer.parseInt(p);
		}

		p = XmlUtil.getChildText(si, "opacity");
		if (p != null) {
			this.opacity = Float.parseFloat(p);
		}

		// Reached only when the element was found, so a later saveTo writes everything even if no
		// child was present.
		this.defaulted = false;
	}

	static {
		// Decodes the string table: two chunks of length-prefixed segments, each XOR-ed with a chunk key and a 7-byte mask
		String[] decoded = new String[39];
		int n = 0;
		String s = "";
		int i = ""
				.length();
		char segmentLength = '\u0017';
		int pos = -1;
		int key = 104;
		boolean secondChunk = false;
		while (true) {
			if (s.isEmpty()) { java.util.Arrays.fill(decoded, n, decoded.length, ""); break; }
			pos++;
			char[] obj = s.substring(pos, pos + segmentLength).toCharArray();
			int k1 = 0;
			do {
				int b1;
				switch (k1 % 7) {
				case 0:
					b1 = 61;
					break;

				case 1:
					b1 = 99;
					break;

				case 2:
					b1 = 18;
					break;

				case 3:
					b1 = 13;
					break;

				case 4:
					b1 = 36;
					break;

				case 5:
					b1 = 5;
					break;

				default:
					b1 = 115;
				}

				obj[k1] = (char) (obj[k1] ^ (key ^ b1));
				k1++;
			} while (k1 < obj.length);

			decoded[n++] = new String(obj).intern();
			if ((pos += segmentLength) < i) {
				segmentLength = s.charAt(pos);
				continue;
			}
			if (secondChunk)
				break;

			secondChunk = true;
			s = "";
			i = ""
					.length();
			segmentLength = '\u0010';
			pos = -1;
			key = 66;
		}

		tags = decoded;
		limit = 250;
		// Created last because the constructor reads tags[1], which is assigned just before.
		instance = new LayoutSettings();
	}

	/**
	 * Unlike the fields above, these three are not touched by defaulted, saveTo or loadFrom; their
	 * setters leave defaulted as it is.
	 */
	private boolean coneVisible = true;
	private boolean frameVisible = true;
	private float radius = -1.0F;

	/** Whether the site views show the view cones of the POV windows. */
	public boolean isConeVisible() {
		return coneVisible;
	}

	public void setConeVisible(boolean coneVisible) {
		this.coneVisible = coneVisible;
	}

	/** Whether the site views show the frames of the POV windows' views. */
	public boolean isFrameVisible() {
		return frameVisible;
	}

	public void setFrameVisible(boolean frameVisible) {
		this.frameVisible = frameVisible;
	}

	/** The length of the view cones (-1: the workspace's setting). */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
