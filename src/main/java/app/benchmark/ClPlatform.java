package app.benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLProgram;

import java.util.ArrayList;
import java.util.List;

import unnamed.Log;

/**
 * The OpenCL device that benchmarks run on (through JOCL): its context and command queue, and the
 * program being assembled from kernel sources and build options, then built. Unavailable when no
 * OpenCL platform could be opened.
 */
public class ClPlatform {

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

    /** Largest work group the device runs. */
    public int getMaxGroupSize() {
        return device == null ? 1 : device.getMaxWorkGroupSize();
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
        CLProgram built = context.createProgram(String.join("\n", sources));
        try {
            built.build(String.join(" ", options));
        } catch (CLException e) {
            Log.logger.error(name + " " + built.getBuildLog());
            built.release();
            return null;
        }
        program = built;
        return program;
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
