package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.Log;

/**
 * The OpenCL device that benchmarks run on (through JOCL): its context and command queue, and the
 * program being assembled from kernel sources and build options, then built, its kernels, and the
 * device buffers the kernels work on. Unavailable when no OpenCL platform could be opened.
 */
public class ClPlatform {

    /** CL_DEVICE_PREFERRED_WORK_GROUP_SIZE_MULTIPLE (OpenCL 3.0). */
    private static final int PREFERRED_GROUP_SIZE_MULTIPLE = 0x1067;

    private final CLContext context;
    private final CLDevice device;
    private final CLCommandQueue queue;
    private final List<String> sources = new ArrayList<>();
    private final List<String> options = new ArrayList<>();
    private CLProgram program;

    private ClPlatform(CLContext context, CLDevice device, CLCommandQueue queue) {
        this.context = context;
        this.device = device;
        this.queue = queue;
    }

    /** Opens the fastest device of the first OpenCL platform; an unavailable platform if there is none. */
    public static ClPlatform create() {
        CLContext context = null;
        try {
            context = CLContext.create();
            CLDevice device = context.getMaxFlopsDevice();
            return new ClPlatform(context, device, device.createCommandQueue());
        } catch (RuntimeException | LinkageError e) {
            Log.logger.error(String.valueOf(e.getMessage()));
            if (context != null) {
                context.release();
            }
            return new ClPlatform(null, null, null);
        }
    }

    /** Whether a device was opened and is not released. */
    public boolean isAvailable() {
        return context != null && !context.isReleased();
    }

    public CLCommandQueue getQueue() {
        return queue;
    }

    /**
     * The size the device wants work groups to be a multiple of (its warp or SIMD width,
     * CL_DEVICE_PREFERRED_WORK_GROUP_SIZE_MULTIPLE); the largest work group it runs where it does not
     * tell it (before OpenCL 3.0).
     */
    public int getMaxGroupSize() {
        if (device == null) {
            return 1;
        }
        try {
            long multiple = device.getCLAccessor().getLong(PREFERRED_GROUP_SIZE_MULTIPLE);
            if (multiple > 0) {
                return (int) multiple;
            }
        } catch (CLException e) {
            Log.logger.debug(e.getMessage());
        }
        return device.getMaxWorkGroupSize();
    }

    /** The global size rounded up to a multiple of the group size. */
    public int roundUp(int groupSize, int globalSize) {
        int rest = globalSize % groupSize;
        return rest == 0 ? globalSize : globalSize + groupSize - rest;
    }

    /** The built program, or null while none is built. */
    public CLProgram getProgram() {
        return program;
    }

    /** Adds kernel source to the program to build. */
    public void addSource(String source) {
        sources.add(source);
    }

    /** Adds a build option, followed by its value when it has one. */
    public void addOption(String option, String value) {
        options.add(value == null || value.isEmpty() ? option : option + "=" + value);
    }

    /** Adds a preprocessor definition to the build options. */
    public void defineOption(String name) {
        options.add("-D" + name);
    }

    /** Builds the program from the sources added, with the options added; null when the build fails. */
    public CLProgram buildProgram(String name) {
        if (!isAvailable()) {
            return null;
        }
        releaseProgram();
        CLProgram built = null;
        try {
            built = context.createProgram(String.join("\n", sources));
            built.build(String.join(" ", options));
        } catch (CLException e) {
            Log.logger.error(name + " " + (built == null ? e.getMessage() : built.getBuildLog()));
            if (built != null) {
                built.release();
            }
            return null;
        }
        program = built;
        return program;
    }

    /** The kernel of that name in the built program; null while none is built or it has no such kernel. */
    public ClKernel getKernel(String name) {
        return Buffers.kernelOf(program, queue, name);
    }

    /** The global work size for count items: count rounded up to the device's largest work group. */
    public int workGroupCount(ClKernel kernel, int count) {
        return roundUp(getMaxGroupSize(), count);
    }

    private <T extends Buffer> DeviceBuffer<T> allocate(int count, ClType type, int width, Class<T> kind,
            CLMemory.Mem flags) {
        if (!isAvailable()) {
            throw new IllegalStateException();
        }
        return Buffers.allocate(context, count, type, width, kind, flags);
    }

    /** A buffer of count items of width values of the type, seen as ints on the host. */
    public DeviceBuffer<IntBuffer> createBuffer(int count, ClType type, int width, CLMemory.Mem flags) {
        return allocate(count, type, width, IntBuffer.class, flags);
    }

    /** A buffer of count items of width values of the type, seen as that type on the host (bytes for char and uchar). */
    public DeviceBuffer<?> createTypedBuffer(int count, ClType type, int width, CLMemory.Mem flags) {
        switch (type) {
            case CL_INT:
                return createBuffer(count, type, width, flags);
            case CL_FLOAT:
                return allocate(count, type, width, FloatBuffer.class, flags);
            case CL_DOUBLE:
                return allocate(count, type, width, DoubleBuffer.class, flags);
            default:
                return allocateBuffer(count, type, width, flags);
        }
    }

    /** A buffer of count items of width values of the type, seen as bytes on the host. */
    public DeviceBuffer<ByteBuffer> allocateBuffer(int count, ClType type, int width, CLMemory.Mem flags) {
        return allocate(count, type, width, ByteBuffer.class, flags);
    }

    /** A buffer of count structs of size bytes each. */
    public DeviceBuffer<ByteBuffer> createSizedBuffer(int count, int size, CLMemory.Mem flags) {
        return allocate(count, ClType.CL_STRUCT, size, ByteBuffer.class, flags);
    }

    /** Copies the buffer's host side to the device, waiting for it when blocking; false if it cannot. */
    public boolean enqueueWrite(DeviceBuffer<?> buffer, boolean blocking) {
        return Buffers.transfer(queue, buffer, blocking, true);
    }

    /** Copies the buffer's device side to the host, waiting for it when blocking; false if it cannot. */
    public boolean enqueueRead(DeviceBuffer<?> buffer, boolean blocking) {
        return Buffers.transfer(queue, buffer, blocking, false);
    }

    /** Releases the buffer, if any and not yet released. */
    public void free(DeviceBuffer<?> buffer) {
        if (buffer != null && !buffer.isReleased()) {
            buffer.release();
        }
    }

    /** Waits until every command queued has run. */
    public void finishQueue() {
        if (queue != null) {
            queue.finish();
        }
    }

    /** Forgets the sources and options added (the built program stays). */
    public void reset() {
        sources.clear();
        options.clear();
    }

    /** Releases the program and forgets its sources and options; the device stays open. */
    public void cleanup() {
        releaseProgram();
        reset();
    }

    /** Releases everything, the device included. */
    public void release() {
        cleanup();
        if (queue != null && !queue.isReleased()) {
            queue.release();
        }
        if (context != null && !context.isReleased()) {
            context.release();
        }
    }

    private void releaseProgram() {
        if (program != null && !program.isReleased()) {
            program.release();
        }
        program = null;
    }
}
