package unnamed;

/** Outcome of a step of the OpenCL render pipeline (kernel build, buffer set-up, kernel run) or of a publish compile. */
public enum CompileResult {
    SUCCESS,
    SKIPPED,
    ABORT,
    UNKNOWN,
    UNPREPARED,
    COMPILE_FAILED,
    CREATE_BUFFERS,
    DL_BUFFERS,
    OCL_KERNEL_ERROR,
    PROJECTION,
    MASK,
    EXCEPTION
}
