package app.benchmark;

/** The address space of an OpenCL kernel argument (its qualifier is {@link ClKernel#accessNames} at its ordinal). */
public enum NotNull {
    GLOBAL,
    LOCAL,
    CONSTANT,
    PRIVATE
}
