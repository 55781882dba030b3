package app.benchmark;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.jogamp.vecmath.Tuple3f;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLException;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import geometry.Transform;
import unnamed.Log;

/**
 * The program's OpenCL set-up: the devices found, the one chosen, and one OpenCL context on that
 * device, shared by all its users (so their buffers can be put to each other's kernels); per user a
 * command queue, a built program and the device memory it holds: buffers made, written, read back
 * (into images too) and released, and the program's kernels. Also the helpers for sizing work and
 * filling byte buffers for the kernels.
 */
public class Buffers {
    /** Flags of buffers the kernels only read, and of those they only write. */
    public static final CLMemory.Mem[] inputFlags = { CLMemory.Mem.READ_ONLY };
    /**
     * Public arrays: a change to an element affects every allocation made with them.
     */
    public static final CLMemory.Mem[] outputFlags = { CLMemory.Mem.WRITE_ONLY };

    /**
     * Only getInstance sets this; the shared instance never opens a context of its own, create
     * does.
     */
    private static Buffers instance;
    private static List<CLDevice> devices;
    private static CLDevice selected;
    /**
     * Volatile so isReloadRequested can be read without the class lock.
     */
    private static volatile boolean reloadRequested;
    private static CLContext shared;
    /**
     * Weakly held, so a user dropped without closing is no longer counted by settleReload.
     */
    private static final Set<Buffers> users = Collections.newSetFromMap(new WeakHashMap<>());

    private final List<CLMemory<?>> allocations = new ArrayList<>();
    private CLContext context;
    private CLDevice device;
    private CLCommandQueue queue;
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
        // Searched once per run: if listing fails, the empty list is kept and no device is found
        // later.
        if (devices == null) {
            List<CLDevice> found = new ArrayList<>();
            // Throwable, so errors too, such as a native library failing to link, leave the list
            // empty.
            try {
                for (CLPlatform platform : CLPlatform.listCLPlatforms()) {
                    Collections.addAll(found, platform.listCLDevices());
                }
            } catch (Throwable e) {
                Log.logger.warn(Log.stackTrace(e));
            }
            devices = found;
            // The score is compute units times clock in MHz, widened to long first; e.g. 64 units
            // at 1500 MHz score 96000. Null when nothing was found; a tie keeps the device listed
            // first.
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
        // Only a device from the found list is accepted, compared with equals.
        if (d == null || !findDevices().contains(d)) {
            return false;
        }
        // Choosing the current device again requests no rebuild.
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
            context = sharedContext(d);
            // The context is made on one device, so its first device is that one.
            device = context.getDevices()[0];
            queue = device.createCommandQueue();
            // Tracked only after device is set, and close untracks before clearing it, so every
            // tracked user has a device for settleReload.
            track(this, true);
            return true;
        } catch (Throwable e) {
            Log.logger.error(Log.stackTrace(e));
            // Undoes what was set before the failure; the user stays untracked.
            close();
            return false;
        }
    }

    /** The context on the device that all users share (made anew when the device changed). */
    private static synchronized CLContext sharedContext(CLDevice d) {
        // Users still holding the previous context keep it; only new opens and reloads get this
        // one.
        if (shared == null || shared.isReleased() || !shared.getDevices()[0].equals(d)) {
            shared = CLContext.create(d);
        }
        return shared;
    }

    private void close() {
        track(this, false);
        if (queue != null && !queue.isReleased()) {
            queue.release();
        }
        if (program != null && !program.isReleased()) {
            program.release();
        }
        context = null;
        device = null;
        queue = null;
        program = null;
    }

    /** Rebuilds this context on the chosen device, with the program it had. */
    public synchronized void reload() {
        // The program is rebuilt only if this user had one and the new context opened.
        String name = programName;
        // Kernels got before keep the old program and queue, and buffers made before stay on the
        // old context; ask for them again after this.
        close();
        if (open() && name != null) {
            buildProgram(name);
        }
        // Runs even when open failed: a user that could not open is untracked and no longer holds
        // the request.
        settleReload();
    }

    private static synchronized void track(Buffers user, boolean open) {
        if (open) {
            users.add(user);
        } else {
            users.remove(user);
        }
    }

    /** The request stays until every open user is on the chosen device. */
    private static synchronized void settleReload() {
        reloadRequested = users.stream().anyMatch(u -> !u.device.equals(selected));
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
        // Without an open context nothing can be built.
        if (context == null) {
            return null;
        }
        // The name is resolved as a class resource: relative to this package unless it starts with
        // a slash.
        try (InputStream source = Buffers.class.getResourceAsStream(resourceName)) {
            if (source == null) {
                Log.logger.error(resourceName);
                return null;
            }
            // Replaced only on success; programName then names the source that reload rebuilds.
            program = context.createProgram(source).build();
            programName = resourceName;
            return program;
        } catch (IOException | RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /** The device memory this user holds now. */
    public synchronized List<CLMemory<?>> getAllocations() {
        // Buffers released elsewhere are dropped from the list here.
        allocations.removeIf(CLMemory::isReleased);
        return new ArrayList<>(allocations);
    }

    /** The bytes of device memory this user holds. */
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
        // e.g. group 64, count 100: remainder 36, answer 128. A group size of 0 throws
        // ArithmeticException; a count near Integer.MAX_VALUE can overflow.
        int r = globalSize % groupSize;
        return r == 0 ? globalSize : globalSize + groupSize - r;
    }

    /** Puts the tuple's x, y and z into the buffer as floats. */
    public static void write(ByteBuffer buffer, Tuple3f t) {
        // Advances the buffer's position by 12 bytes, in the buffer's own byte order.
        buffer.putFloat(t.x).putFloat(t.y).putFloat(t.z);
    }

    // ---- kernels ----

    /** The kernel of that name in the built program, on this context's queue; null if there is none. */
    public ClKernel getKernel(String name) {
        return kernelOf(program, queue, name);
    }

    static ClKernel kernelOf(CLProgram program, CLCommandQueue queue, String name) {
        // Null also after the program was released, so no kernel is made from a closed program.
        if (program == null || program.isReleased() || queue == null) {
            return null;
        }
        try {
            // An unknown kernel name comes back as a CLException, logged with the name.
            CLKernel kernel = program.createCLKernel(name);
            return kernel == null ? null : new ClKernel(kernel, queue);
        } catch (CLException e) {
            Log.logger.error(name + " " + e.getMessage());
            return null;
        }
    }

    /** The global work size for count items of the kernel: count rounded up to the device's largest work group. */
    public int getGlobalWorkSize(ClKernel kernel, int count) {
        // With no device a group of 1 leaves the count as it is.
        return roundUp(device == null ? 1 : device.getMaxWorkGroupSize(), count);
    }

    /** Same as {@link #getGlobalWorkSize(ClKernel, int)}. */
    public int globalSize(ClKernel kernel, int count) {
        return getGlobalWorkSize(kernel, count);
    }

    /** Same as {@link #getKernel(String)}. */
    public ClKernel createKernel(String name) {
        return getKernel(name);
    }

    // ---- device memory ----

    /**
     * A device buffer of count items, each width values of the type, seen on the host through the
     * given kind of nio buffer (native byte order).
     */
    static <T extends Buffer> DeviceBuffer<T> allocate(CLContext context, int count, ClType type, int width,
            Class<T> kind, CLMemory.Mem... flags) {
        // Bytes per item; e.g. a 4-byte type of width 4 gives 16, and 10 items take 160 bytes.
        // count times itemBytes overflows int for very large buffers.
        int itemBytes = type.getSize() * width;
        // Direct memory in native order, so the device sees the values as the host wrote them.
        ByteBuffer bytes = ByteBuffer.allocateDirect(count * itemBytes).order(ByteOrder.nativeOrder());
        // Any kind other than these three is served by the bytes themselves.
        Buffer view = kind == IntBuffer.class ? bytes.asIntBuffer() : kind == FloatBuffer.class ? bytes.asFloatBuffer()
                : kind == DoubleBuffer.class ? bytes.asDoubleBuffer() : bytes;
        // kind must be IntBuffer, FloatBuffer, DoubleBuffer or ByteBuffer; any other fails this
        // cast.
        CLBuffer<T> buffer = context.createBuffer(kind.cast(view), flags);
        // Elements of the view per item; e.g. 16 bytes an item in a float view give 4. At least 1,
        // so an item narrower than one element still counts as one.
        int length = Math.max(1, itemBytes / buffer.getElementSize());
        // A struct counts as one value per item, whatever its byte size.
        return new DeviceBuffer<>(buffer, length, type, type == ClType.CL_STRUCT ? 1 : width, kind);
    }

    /** A buffer of this user's, as {@link #allocate(CLContext, int, ClType, int, Class, CLMemory.Mem...)} makes it. */
    private synchronized <T extends Buffer> DeviceBuffer<T> allocate(int count, ClType type, int width, Class<T> kind,
            CLMemory.Mem... flags) {
        // Allocation needs an open context; after close or a failed open it throws.
        if (context == null) {
            throw new IllegalStateException();
        }
        DeviceBuffer<T> buffer = allocate(context, count, type, width, kind, flags);
        // Recorded so getAllocations and getMemoryUsage count it.
        allocations.add(buffer.getBuffer());
        return buffer;
    }

    /** A buffer of count structs of size bytes each. */
    public DeviceBuffer<ByteBuffer> allocateStructs(int count, int size, CLMemory.Mem[] flags) {
        return allocate(count, ClType.CL_STRUCT, size, ByteBuffer.class, flags);
    }

    /** A float buffer of count items of width values of the type. */
    public DeviceBuffer<FloatBuffer> allocateFloat(int count, ClType type, int width, CLMemory.Mem flags) {
        return allocate(count, type, width, FloatBuffer.class, flags);
    }

    /** A byte buffer of count items of width values of the type. */
    public DeviceBuffer<ByteBuffer> allocateByte(int count, ClType type, int width, CLMemory.Mem flags) {
        return allocate(count, type, width, ByteBuffer.class, flags);
    }

    /** A buffer of count items of width values of the type, seen as the nio buffer of the type (bytes for char and uchar). */
    public DeviceBuffer<?> allocate(int count, ClType type, int width, CLMemory.Mem[] flags) {
        // Char, uchar, struct and every other type get a byte view.
        switch (type) {
            case CL_INT:
                return allocate(count, type, width, IntBuffer.class, flags);
            case CL_FLOAT:
                return allocate(count, type, width, FloatBuffer.class, flags);
            case CL_DOUBLE:
                return allocate(count, type, width, DoubleBuffer.class, flags);
            default:
                return allocate(count, type, width, ByteBuffer.class, flags);
        }
    }

    /** A buffer of the 16 floats of a 4x4 matrix, holding the transform when one is given; ClException if the device cannot make it. */
    public DeviceBuffer<FloatBuffer> createMatrixBuffer(Transform transform) {
        DeviceBuffer<FloatBuffer> buffer;
        try {
            // Only allocation failures become ClException; setting the matrix below is not
            // wrapped.
            buffer = allocate(16, ClType.CL_FLOAT, 1, FloatBuffer.class, CLMemory.Mem.READ_ONLY);
        } catch (CLException | IllegalStateException e) {
            throw new ClException(e.getMessage(), e);
        }
        if (transform != null) {
            setMatrix(buffer, transform);
        }
        return buffer;
    }

    /** Same as {@link #createMatrixBuffer(Transform)}. */
    public DeviceBuffer<FloatBuffer> createTransformBuffer(Transform transform) {
        return createMatrixBuffer(transform);
    }

    /** Same as {@link #allocateFloat(int, ClType, int, CLMemory.Mem)}. */
    public DeviceBuffer<FloatBuffer> createScalarBuffer(int count, ClType type, int width, CLMemory.Mem flags) {
        return allocateFloat(count, type, width, flags);
    }

    /** Same as {@link #allocateStructs(int, int, CLMemory.Mem[])}. */
    public DeviceBuffer<ByteBuffer> createBuffer(int count, int size, CLMemory.Mem flags) {
        return allocateStructs(count, size, new CLMemory.Mem[] { flags });
    }

    /** Puts the transform's 16 values, row by row, into the buffer's host side. */
    public void setMatrix(DeviceBuffer<FloatBuffer> buffer, Transform transform) {
        FloatBuffer floats = buffer.getNioBuffer();
        // Filled from position 0 and rewound after, so a following write sends all 16 values.
        floats.rewind();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                floats.put((float) transform.getElement(row, col));
            }
        }
        floats.rewind();
    }

    /** A buffer holding the image's ARGB pixels, one int each, written to the device. */
    public DeviceBuffer<IntBuffer> createImageBuffer(BufferedImage image, CLMemory.Mem flags) {
        int width = image.getWidth();
        int height = image.getHeight();
        // One item of four CL_UCHAR values per pixel, seen as one int each.
        DeviceBuffer<IntBuffer> buffer = allocate(width * height, ClType.CL_UCHAR, 4, IntBuffer.class, flags);
        IntBuffer pixels = buffer.getNioBuffer();
        pixels.rewind();
        // getRGB gives the pixels row by row in the default ARGB form.
        pixels.put(image.getRGB(0, 0, width, height, null, 0, width));
        pixels.rewind();
        // A buffer that cannot be written is released and null is returned.
        return writeBuffer(buffer, true) ? buffer : release(buffer);
    }

    /** Same as {@link #createImageBuffer(BufferedImage, CLMemory.Mem)}. */
    public DeviceBuffer<IntBuffer> createPixelBuffer(BufferedImage image, CLMemory.Mem flags) {
        return createImageBuffer(image, flags);
    }

    /** Reads the buffer back and sets the image's pixels from it (one ARGB int, or 4 bytes, a pixel). */
    public void readImage(BufferedImage image, DeviceBuffer<?> buffer) {
        // Blocking, so the host side holds the device data before it is read.
        if (!readBuffer(buffer, true)) {
            throw new IllegalStateException(String.valueOf(buffer));
        }
        Buffer data = buffer.getNioBuffer();
        // A ByteBuffer duplicate is big-endian, so the order is set again to native, as allocate
        // wrote it. The duplicates leave the buffer's own position alone.
        IntBuffer pixels = data instanceof ByteBuffer ? ((ByteBuffer) data).duplicate().order(ByteOrder.nativeOrder())
                .rewind().asIntBuffer() : ((IntBuffer) data).duplicate().rewind();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] argb = new int[width * height];
        // Copies no more than the buffer holds; pixels beyond it are set to 0.
        pixels.get(argb, 0, Math.min(argb.length, pixels.remaining()));
        image.setRGB(0, 0, width, height, argb, 0, width);
    }

    /** Copies the buffer's host side to the device (blocking or not); false if it cannot. */
    public boolean writeBuffer(DeviceBuffer<?> buffer, boolean blocking) {
        return transfer(queue, buffer, blocking, true);
    }

    /** Copies the buffer's host side to the device and waits for it; false if it cannot. */
    public boolean enqueueWrite(DeviceBuffer<?> buffer) {
        return writeBuffer(buffer, true);
    }

    /** Copies the buffer's device side to the host (blocking or not); false if it cannot. */
    public boolean readBuffer(DeviceBuffer<?> buffer, boolean blocking) {
        return transfer(queue, buffer, blocking, false);
    }

    static boolean transfer(CLCommandQueue queue, DeviceBuffer<?> buffer, boolean blocking, boolean write) {
        // Not sent when this user has no queue or the buffer is missing or released.
        if (queue == null || buffer == null || buffer.isReleased()) {
            return false;
        }
        try {
            if (write) {
                // Without blocking, the host side must stay unchanged until the queue has run the
                // transfer.
                queue.putWriteBuffer(buffer.getBuffer(), blocking);
            } else {
                queue.putReadBuffer(buffer.getBuffer(), blocking);
            }
            return true;
        } catch (CLException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** Releases the buffer (if any and not yet released); answers null, for the field that held it. */
    public <T extends Buffer> DeviceBuffer<T> release(DeviceBuffer<T> buffer) {
        if (buffer != null && !buffer.isReleased()) {
            buffer.release();
        }
        // Always null, so a caller writes field = release(field) to drop its reference.
        return null;
    }
}
