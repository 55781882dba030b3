/*
 * Extends the tree node with token, style and label references and a transform shape, and fills in
 * the Shaped contract mostly with fixed defaults: null elements, zero sizes and depth, never
 * locked or selected, and a setElement that does nothing. The shape is the only state these
 * methods use; either setColor overload creates it lazily, getBounds reads it and
 * describeAttributes appends it to the text printTree prints. Both createShape forms throw, so a
 * shape comes only from setShape or setColor.
 */
package unnamed;

import annotations.NonNull;

import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector3;

public class TypedNode extends Node2 implements Shaped {

    protected Directory tokens;
    protected Archive styleInfo;
    protected String label;

    protected Transform shape;

    protected boolean footerEnabled;

    /** Whether the node stands for a group of nodes (it has children) rather than one item. */
    public boolean isGroup() {
        return !getChildren().isEmpty();
    }

    /** Marks the node's text form as ending with its END line. */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setTokens(Directory tokens) {
        this.tokens = tokens;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStyleInfo(Archive styleInfo) {
        this.styleInfo = styleInfo;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reads the archive from tokens rather than the styleInfo field, so setStyleInfo does not
     * change what this returns and tokens must be set first.
     */
    public Archive getStyle() {
        return getTokens().getArchive();
    }

    public Directory getTokens() {
        return tokens;
    }

    @Override
    public ModelElement getInput(int type) {
        return null;
    }

    @Override
    public ModelElement getOutput(int type) {
        return null;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isSelected(int type) {
        return false;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public void setElement(int type, @NonNull ModelElement node) { }

    private static final String marker;

    // Decodes the separator string
    static {
        // Each char is XORed with 97 ^ a mask chosen by its index modulo 7; the break guards the
        // do-while, which would otherwise run its body once before testing the length.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if (index >= chars.length) break;
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (97 ^ mask));
            index++;
        } while (index < chars.length);
        marker = new String(chars).intern();
    }

    @Override
    public String describeAttributes() {
        // Appends the separator and the formatted shape after the base attribute text, so
        // printTree lines for these nodes also show the shape.
        return super.describeAttributes() + marker + Angles.format(shape);
    }

    /** Sets an attribute (the same as putAttribute). */
    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    @Override
    public Transform getShape() {
        return shape;
    }

    @Override
    public void setShape(Transform shape) {
        this.shape = shape;
    }

    @Override
    public Transform createShape(Matrix2 matrix, Config context, boolean boundsOnly, boolean unmarked, boolean depthFirst) {
        // Neither overload builds a shape; callers must use setShape or let setColor create one.
        throw new UnsupportedOperationException();
    }

    @Override
    public Transform createShape(Matrix2 matrix, Config context, boolean boundsOnly, boolean unmarked) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean setColor(float cube, float bingo, float miumiu, boolean sourceNode) {
        // Ensures a shape exists so fillColor has a target, then reports success whatever the
        // values were.
        ensureShape();
        Angles.fillColor(shape, cube, bingo, miumiu);
        return true;
    }

    @Override
    public Vector3 getBounds() {
        try {
            // With no shape yet this returns a new default vector instead of passing null on to
            // bounds.
            if (shape == null)
                return new Vector3();
        } catch (UnsupportedOperationException uoe) {
            throw uoe;
        }
        return Angles.bounds(shape);
    }

    @Override
    public boolean setColor(double cube, double bingo, double miumiu, boolean sourceNode) {
        // Creates the shape first, then hands the values to the default method from Shaped.
        ensureShape();
        return Shaped.super.setColor(cube, bingo, miumiu, sourceNode);
    }

    // Creates the shape on first use; called by both setColor methods
    private void ensureShape() {
        try {
            // Builds the shape only when none is set, so a shape given through setShape is kept
            // and colored in place.
            if (shape == null)
                shape = Angles.createTransform();
        } catch (UnsupportedOperationException uoe) {
            throw uoe;
        }
    }
}
