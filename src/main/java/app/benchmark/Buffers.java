package app.benchmark;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import unnamed.Log;

/**
 * The program's OpenCL set-up: the devices found, the one chosen, and per user an OpenCL context on
 * that device with its command queue, built program and the device memory it holds. Also the
 * helpers for sizing work and filling byte buffers for the kernels.
 */
public class Buffers {
    /** Flags of buffers the kernels only read, and of those they only write. */
    public static final CLMemory.Mem[] inputFlags = { CLMemory.Mem.READ_ONLY };
    public static final CLMemory.Mem[] outputFlags = { CLMemory.Mem.WRITE_ONLY };

    private static Buffers instance;
    private static List<CLDevice> devices;
    private static CLDevice selected;
    private static volatile boolean reloadRequested;

    private CLContext context;
    private CLDevice device;
    private CLProgram program;
    private String programName;

    /** The program-wide set-up, holding the devices found. */
    public static synchronized Buffers getInstance() {
        if (instance == null) {
            instance = new Buffers();
        }
        return instance;
    }

    /** A new context on the chosen device; null when there is no OpenCL device. */
    public static Buffers create() {
        Buffers b = new Buffers();
        return b.open() ? b : null;
    }

    /** Looks for the OpenCL devices (once) and chooses the fastest. */
    public synchronized void start() {
        findDevices();
    }

    private static synchronized List<CLDevice> findDevices() {
        if (devices == null) {
            List<CLDevice> found = new ArrayList<>();
            try {
                for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                    Collections.addAll(found, platform.listCLDevices());
                }
            } catch (Throwable e) {
                Log.logger.warn(Log.stackTrace(e));
            }
            devices = found;
            selected = found.stream().max(Comparator.comparingLong(
                    d -> (long) d.getMaxComputeUnits() * d.getMaxClockFrequency())).orElse(null);
        }
        return devices;
    }

    public boolean isAvailable() {
        return !findDevices().isEmpty();
    }

    public List<CLDevice> getDevices() {
        return new ArrayList<>(findDevices());
    }

    public CLDevice getSelectedDevice() {
        findDevices();
        return selected;
    }

    /** Chooses the device; the contexts in use are rebuilt on it. True if it is now the chosen one. */
    public synchronized boolean selectDevice(CLDevice d) {
        if (d == null || !findDevices().contains(d)) {
            return false;
        }
        if (d != selected) {
            selected = d;
            reloadRequested = true;
        }
        return true;
    }

    /** True when the chosen device changed and contexts must be rebuilt. */
    public static boolean isReloadRequested() {
        return reloadRequested;
    }

    public static boolean needsReset() {
        return reloadRequested;
    }

    private synchronized boolean open() {
        CLDevice d = getSelectedDevice();
        if (d == null) {
            return false;
        }
        try {
            context = CLContext.create(d);
            device = context.getDevices()[0];
            return true;
        } catch (Throwable e) {
            Log.logger.error(Log.stackTrace(e));
            close();
            return false;
        }
    }

    private void close() {
        if (context != null && !context.isReleased()) {
            context.release();
        }
        context = null;
        device = null;
        program = null;
    }

    /** Rebuilds this context on the chosen device, with the program it had. */
    public synchronized void reload() {
        String name = programName;
        close();
        reloadRequested = false;
        if (open() && name != null) {
            buildProgram(name);
        }
    }

    public void reset() {
        reload();
    }

    /** The device of this context. */
    public CLDevice getDevice() {
        return device;
    }

    /** Builds the kernel program from the OpenCL source resource of that name; null if it cannot. */
    public synchronized CLProgram buildProgram(String resourceName) {
        if (context == null) {
            return null;
        }
        try (InputStream source = Buffers.class.getResourceAsStream(resourceName)) {
            if (source == null) {
                Log.logger.error(resourceName);
                return null;
            }
            program = context.createProgram(source).build();
            programName = resourceName;
            return program;
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /** The device memory this context holds now. */
    public List<CLMemory<?>> getAllocations() {
        return context == null ? Collections.emptyList() : new ArrayList<>(context.getMemoryObjects());
    }

    /** The bytes of device memory this context holds. */
    public long getMemoryUsage() {
        long total = 0;
        for (CLMemory<?> m : getAllocations()) {
            total += m.getCLSize();
        }
        return total;
    }

    /** Logs the device and the memory held. */
    public void logStatus() {
        Log.logger.info(String.valueOf(device));
        Log.logger.info(Long.toString(getMemoryUsage()));
    }

    /** The global work size: the item count rounded up to a multiple of the group size. */
    public static int roundUp(int groupSize, int globalSize) {
        int r = globalSize % groupSize;
        return r == 0 ? globalSize : globalSize + groupSize - r;
    }

    /** Puts the tuple's x, y and z into the buffer as floats. */
    public static void write(ByteBuffer buffer, Tuple3f t) {
        buffer.putFloat(t.x).putFloat(t.y).putFloat(t.z);
    }
}
