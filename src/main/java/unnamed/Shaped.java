package unnamed;

import annotations.NonNull;

import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector3;

/** A scene element drawn as a shape: its connected elements, size, state, colour and bounds. */
public interface Shaped {

    ModelElement getInput(int type);

    ModelElement getOutput(int type);

    int getWidth();

    int getHeight();

    boolean isLocked();

    boolean isSelected(int type);

    int getDepth();

    void setElement(int type, @NonNull ModelElement node);

    Transform getShape();

    void setShape(Transform shape);

    Transform createShape(Matrix2 matrix, Config context, boolean boundsOnly, boolean unmarked, boolean depthFirst);

    Transform createShape(Matrix2 matrix, Config context, boolean boundsOnly, boolean unmarked);

    boolean setColor(float red, float green, float blue, boolean sourceNode);

    /** Sets the colour from double components through the float form. */
    default boolean setColor(double red, double green, double blue, boolean sourceNode) {
        return setColor((float) red, (float) green, (float) blue, sourceNode);
    }

    Vector3 getBounds();
}
