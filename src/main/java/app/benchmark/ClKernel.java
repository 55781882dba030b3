package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * An OpenCL kernel of a built program (JOCL) with the command queue it runs on: its arguments are
 * put in order from the first (or set by index), then it is queued over a 1D range of work items.
 */
public class ClKernel {

    /** OpenCL C address space qualifiers of kernel arguments, by access kind. */
    public static final String[] accessNames = { "__global", "__local", "__constant", "__private" };

    private final CLKernel kernel;
    private final CLCommandQueue queue;

    public ClKernel(CLKernel kernel, CLCommandQueue queue) {
        this.kernel = kernel;
        this.queue = queue;
    }

    /** The JOCL kernel. */
    public CLKernel getKernel() {
        return kernel;
    }

    /** Throws when the kernel can no longer run (released, or no queue to run on). */
    public void validate() {
        if (kernel == null || kernel.isReleased() || queue == null || queue.isReleased()) {
            throw new IllegalStateException(String.valueOf(kernel));
        }
    }

    /** The next argument put is the first again. */
    public ClKernel rewind() {
        kernel.rewind();
        return this;
    }

    public ClKernel reset() {
        return rewind();
    }

    /** Puts the device buffer as the next argument. */
    public ClKernel putBuffer(DeviceBuffer<?> buffer) {
        kernel.putArg(buffer.getBuffer());
        return this;
    }

    public ClKernel pushBuffer(DeviceBuffer<?> buffer) {
        return putBuffer(buffer);
    }

    public ClKernel putArg(DeviceBuffer<?> buffer) {
        return putBuffer(buffer);
    }

    /** Puts the int as the next argument. */
    public ClKernel putInt(int value) {
        kernel.putArg(value);
        return this;
    }

    public ClKernel addIntArg(int value) {
        return putInt(value);
    }

    public ClKernel putIntArg(int value) {
        return putInt(value);
    }

    /** Puts the long as the next argument. */
    public ClKernel pushLong(long value) {
        kernel.putArg(value);
        return this;
    }

    /** Puts the float as the next argument. */
    public ClKernel putFloat(float value) {
        kernel.putArg(value);
        return this;
    }

    /** Sets the argument at that index to the int. */
    public ClKernel setIntArg(int index, int value) {
        kernel.setArg(index, value);
        return this;
    }

    /** Sets the argument at that index to the device buffer. */
    public ClKernel setBufferArg(int index, DeviceBuffer<?> buffer) {
        kernel.setArg(index, buffer.getBuffer());
        return this;
    }

    /** Queues the kernel over globalSize work items from offset, in groups of localSize (0: the device chooses). */
    public void enqueue(int offset, int globalSize, int localSize) {
        queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
    }

    /** Queues the kernel and, when asked, waits until it has run. */
    public void enqueue(int offset, int globalSize, int localSize, boolean wait) {
        enqueue(offset, globalSize, localSize);
        if (wait) {
            queue.finish();
        }
    }

    /** Runs the kernel: queues it and waits until it has run. */
    public void execute(int offset, int globalSize, int localSize) {
        enqueue(offset, globalSize, localSize, true);
    }
}
