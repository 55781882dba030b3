package app.benchmark;

/** The OpenCL C types of buffer elements and kernel arguments, with their OpenCL names and byte sizes. */
public enum ClType {
    CL_VOID("void", 0),
    CL_CHAR("char", 1),
    CL_UCHAR("uchar", 1),
    CL_INT("int", 4),
    CL_FLOAT("float", 4),
    CL_DOUBLE("double", 8),
    CL_STRUCT("struct", 1);

    private final String typeName;
    private final int size;

    ClType(String typeName, int size) {
        this.typeName = typeName;
        this.size = size;
    }

    /** The type's name in OpenCL C source. */
    public String getTypeName() {
        return typeName;
    }

    /** The size of one element in bytes (a struct counts bytes, so 1). */
    public int getSize() {
        return size;
    }
}
