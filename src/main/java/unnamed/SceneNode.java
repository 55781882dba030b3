package unnamed;

import annotations.Nullable;

import geometry.Point33;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneNode {

    public static final String label;

    /**
     * Element ids
     */
    public int[] ids = null;

    /**
     * Arbitrary user data
     */
    public Object userData = null;

    /** The Java 3D branch drawing the node, and the view it was made for (BaseNode.createNode). */
    public org.jogamp.java3d.BranchGroup branchGroup = null;
    public Capturable capturable = null;

    public Object getData() {
        return userData;
    }

    public void setData(Object data) {
        userData = data;
    }

    /**
     * Visibility flag
     */
    public boolean visible = false;
	
    /**
     * References parent object
     */
    @Nullable
    private Entry parent = null;
	
    /**
     * Adds an additional reference
     */
    public Object attachment = null;

    /**
     * References root for this object
     */
    public RootElement owner = null;

    /**
     * Defines the base coordinate system for this object
     */
    public Transform3D transform = new Transform3D();
	
    /**
     * References extent for this object
     */
    public Point33 extent = new Point33();

    /**
     * Child group of this object
     */
    @Nullable
    private Group2 child = null;

    /**
     * Stores the clip bounds
     */
    public Point33 clip = null;

    /**
     * Stores a caption
     */
    public String caption = null;

    /**
     * Stores the listener
     */
    public Object listener = null;

    /**
     * Active state
     */
    public Vector3 state = null;

    /**
     * Body of this object
     */
    public Body body = new Body(null);
	
    /**
     * Display offset
     */
    public double offsetX = .0;

    /**
     * Display offset
     */
    public double offsetY = .0;

    /**
     * Scale factor for this object
     */
    public double scale = 1;

    /**
     * Indicates whether the object is hidden
     */
    public boolean hidden = false;

    /**
     * Active state of this object
     */
    public boolean active = true;

    /**
     * Boolean indicating whether the object is locked 
     */
    public boolean locked = false;

    /**
     * Link to another entry
     */
    public Entry link;

    /**
     * Source event
     */
    public Event2 source = null;

    /**
     * Defines a set of children
     */
	private ChildList children = new ChildList();
	
    /**
     * Defines a set of observers
     */
	private ChildList observers = new ChildList();
	
	
	/**
	 * Gets the children set.
	 * @return 
	 */
	public ChildList getChildren() {
		return children;
	}
	
	/**
	 * Gets the observer set.
	 * @return 
	 */
	public ChildList getObservers() {
		return observers;
	}
    
    /**
     * Gets the parent connection object
     * @return 
     */
    @Nullable
    public Entry getParent() {
        return parent;
    }
	
	/**
	 * Gets the bounds of the child, or null.
	 * @return 
	 */
	@Nullable
	public Point33 getBounds() {
		if (getChild() != null)
			return getChild().getPosition();
		return null;
	}
	
	/**
	 * Gets the child object.
	 * @return 
	 */
	@Nullable
	public Group2 getChild() {
		return child;
	}
	
	/**
	 * Sets a copy of the given child object.
	 * @param child
	 * @return 
	 */
	public SceneNode setChild(Group2 child) {
		if(CaptureSource.k && child != null)
			Log.v.debug(strings[19] + child);
		this.child = (child != null) ? new Group2(child) : null;
		return this;
	}

	@Override
	public String toString() {
		String[] fields = {
			strings[25],
			strings[24], 
			strings[12], 
			strings[16], 
			strings[6],
			strings[3], 
			strings[2], 
			strings[4], 
			strings[22] };
		StringBuilder sb = new StringBuilder();
		for(String line : describeFields(fields)) {
			// Append divider
			sb.append(strings[9]);
			sb.append(line);
		}
		return sb.toString();
	}
	
	/**
	 * Describes the fields.
	 * @param fields
	 * @return
	 */
	public List<String> describeFields(String[] fields) {
		List<String> lines = new ArrayList<>();
		for(String field : fields)  {
			String value = strings[0];
			if (field.equals(strings[21])) {
				if (parent != null) {
					value = parent.getName();
				}
			} else if (field.equals(strings[10])) {
				value = extent.toString();
			} else if (field.equals(strings[14])) {
				if (child != null) {
					value = child.toString();
				}
			} else if (field.equals(strings[17])) {
				if (children != null) {
					value = children.toString();
				}
			} else if (field.equals(strings[15])) {
				if (observers != null) {
					value = observers.toString();
				}
			} else if (field.equals(strings[23])) {
				if (owner != null) {
					value = owner.getOwnerLocator().getName();
				}
			} else if (field.equals(strings[8])) {
				if (link != null) {
					value = link.getName();
				}
			} else if (field.equals(strings[5])) {
				if (source != null) {
					value = source.getName();
				}
			} else if (field.equals(strings[7])) {
				if (body != null) {
					value = body.toString();
				}
			} else if (field.equals(strings[1])) {
				value = Boolean.toString(hidden);
			} else if (field.equals(strings[20])) {
				value = Boolean.toString(locked);
			}
			lines.add(String.join(" ", field, "", value));
		}
		return lines;
	}

	/**
	 * Returns the body's flag, or false without a body.
	 * @return 
	 */
	public boolean hasBody() {
		if (this.body == null)
			return false;
		return body.hasShape();
	}
	
	/**
	 * Value check for parent connection object
	 * @return 
	 */
	public boolean hasParent() {
		return parent != null;
	}
	
    /**
     * Update this instance with the a reference to the parent connection object
     * @param container 
     */
    public void setParent(@Nullable Entry container) {
        parent = container;
        if (CaptureSource.k && parent == null) {
            Log.v.error(strings[18]);
        } else if(CaptureSource.k && parent instanceof RootElement) {
			RootElement root = (RootElement)parent;
			Log.v.error(strings[11] + root.getOwnerLocator().getName());
		} else if(CaptureSource.k) {
			Log.v.error(strings[13] + parent.getKey());
		}
    }

    /**
     * Checks if this instance is top view
     * @param viewType
     * @return 
     */
    public boolean isTopView(ViewType viewType) {
		try {
			return body.getViewType().equals(ViewType.TOP_VIEW);
		} catch (NullPointerException ex) {
			return false;
		}
        
    }

	private static final String[] strings;
	static {
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int length = "".length();
		int chunkLength = 4;
		int key = 57;
		boolean second = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 89;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 86;
						break;
					case 5:
						mask = 99;
						break;
					default:
						mask = 45;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (second) {
				break;
			}
			// switch to the second encoded block
			second = true;
			data = "";
			length = "".length();
			chunkLength = '\u0012';
			key = 118;
			pos = -1;
		}
		strings = decoded;
		label = strings[25];
	}

    private static NullPointerException wrapNullPointer(NullPointerException ex) {
        return ex;
    }


    /** The one matrix editor open, or null. */
    private static javax.swing.JDialog matrixEditor;

    /**
     * Opens the editor of an item's matrix: its sixteen values in a table, each edit written into the
     * matrix. A null matrix closes the editor.
     */
    public static void showMatrixEditor(Event2 item, @Nullable geometry.Matrix2 matrix, java.util.Map<String, Object> properties) {
        if (matrixEditor != null) {
            matrixEditor.dispose();
            matrixEditor = null;
        }
        if (matrix == null) {
            return;
        }
        javax.swing.table.AbstractTableModel model = new javax.swing.table.AbstractTableModel() {
            @Override public int getRowCount() { return 4; }
            @Override public int getColumnCount() { return 4; }
            @Override public Object getValueAt(int row, int column) { return matrix.getElement(row, column); }
            @Override public boolean isCellEditable(int row, int column) { return true; }
            @Override public Class<?> getColumnClass(int column) { return Double.class; }
            @Override public void setValueAt(Object value, int row, int column) {
                matrix.setElement(row, column, ((Number) value).doubleValue());
                fireTableCellUpdated(row, column);
            }
        };
        matrixEditor = new javax.swing.JDialog(Workspace.getInstance().getFrame(), item != null ? item.getName() : "");
        matrixEditor.add(new javax.swing.JTable(model));
        matrixEditor.pack();
        matrixEditor.setVisible(true);
    }
}
