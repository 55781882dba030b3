package unnamed;

import app.benchmark.Buffers;
import app.benchmark.ClType;
import app.benchmark.ClException;
import app.benchmark.ClKernel;
import app.benchmark.DeviceBuffer;
import app.image.ImageFrame;
import app.spatial.FeatureFlag;
import app.spatial.PatchService;
import annotations.NonNull;
import annotations.Nullable;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

public abstract class AbstractOpenClRenderer {

    // Decodes the packed string table: two packed strings, each split into length-prefixed chunks.
    static {
        final String[] decoded = new String[144];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        boolean secondPart = false;

        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 115;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (14 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            offset = -1;
        }
        strings = decoded;
    }

    protected ClKernel kernel;
    protected List<KernelJob> passes = new ArrayList<>();
    private static final int maxSamples = 50;
    protected DeviceBuffer<FloatBuffer> outputBuffer;
    protected DeviceBuffer<ByteBuffer> maskBuffer;
    protected DeviceBuffer<ByteBuffer> paramBuffer;
    protected DeviceBuffer<FloatBuffer> rayBuffer;
    protected int workGroupSize = 16;
    protected DeviceBuffer<FloatBuffer> sumBuffer;
    private int mode = -10;
    private double fieldOfView;
    @Nullable
    private Matrix2 cameraTransform;
    @NonNull
    private final PatchService scene;
    @NonNull
    private final Buffers context;
    private static final int channelCount = 3;
    private int lastStatus = 0;
    private static final float lowThreshold = 0.5f;
    private static final float highThreshold = 0.9f;

    public Buffers getContext() {
        return context;
    }

    public PatchService getScene() {
        return scene;
    }

    public double getFieldOfView() {
        return fieldOfView;
    }

    @Nullable
    public Matrix2 getTransform() {
        return getCameraTransform();
    }

    public Matrix2 getCameraTransform() {
        return cameraTransform;
    }

    public void setCameraTransform(@Nullable Matrix2 v) {
        cameraTransform = v;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int i) {
        mode = i;
    }

    public List<KernelJob> getPasses() {
        return passes;
    }

    protected AbstractOpenClRenderer() {
        context = Objects.requireNonNull(Buffers.create());
        scene = Objects.requireNonNull(PatchService.createDefault());
    }

    protected void refresh() {
        releaseBuffers();
    }

    protected void releaseBuffers() {
        rayBuffer = getContext().release(rayBuffer);
        sumBuffer = getContext().release(sumBuffer);
        releaseParamBuffer();
        maskBuffer = getContext().release(maskBuffer);
        outputBuffer = getContext().release(outputBuffer);
    }

    protected void releaseParamBuffer() {
        paramBuffer = getContext().release(paramBuffer);
    }

    @NonNull
    protected ProcessResult prepare(@Nullable final Matrix2 transform, @NonNull final ProcessResult input) {
        setCameraTransform(transform);
        if (Buffers.isReloadRequested()) {
            getContext().reload();
        }
        Log.LOGGER.error(strings[16] + CollectionUtil.describe(getContext().getMemoryUsage()));

        final CLProgram program = getContext().buildProgram("/unnamed/AbstractOpenClRenderer.cl");
        if (program == null) {
            Log.LOGGER.error(strings[129]);
            return ProcessResult.of(CompileResult.COMPILE_FAILED);
        }
        kernel = getContext().getKernel("render");
        if (kernel == null) {
            Log.LOGGER.error(strings[105]);
            return ProcessResult.of(CompileResult.COMPILE_FAILED);
        }
        if (!getScene().allocateBuffers()) {
            return ProcessResult.of(CompileResult.CREATE_BUFFERS);
        }
        if (!getScene().uploadFeature(getScene().getFeatureFlag())) {
            return ProcessResult.of(CompileResult.CREATE_BUFFERS);
        }

        final BufferedImage image = input.getImage();
        if (image == null) {
            Log.LOGGER.error(strings[92]);
            return ProcessResult.of(CompileResult.UNPREPARED);
        }
        setFieldOfView(image.getWidth());
        final int pixelCount = image.getWidth() * image.getHeight();
        if (pixelCount <= 0) {
            Log.LOGGER.error(strings[136]);
            return ProcessResult.of(CompileResult.UNPREPARED);
        }

        final int maxAlloc = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / 4.0F, 2.6786182E08F);
        // each queued entry takes 20 bytes
        final int maxEntries = maxAlloc / 20;
        final int groups = getContext().getGlobalWorkSize(kernel, maxEntries / workGroupSize);
        final int entryCount = groups * workGroupSize;
        try {
            paramBuffer = getContext().allocateStructs(entryCount, 20, new CLMemory.Mem[]{CLMemory.Mem.READ_ONLY});
            maskBuffer = getContext().allocateStructs(pixelCount, 28, new CLMemory.Mem[]{CLMemory.Mem.READ_WRITE});
            Log.LOGGER.debug(strings[40] + CollectionUtil.describe(getContext().getMemoryUsage()));
        } catch (Exception e) {
            Log.LOGGER.error(strings[143] + e.getMessage() + strings[75] + pixelCount + strings[80] + maxAlloc
                    + strings[18] + entryCount + strings[22] + groups);
            Log.LOGGER.error(Log.stackTrace(e));
            return ProcessResult.of(CompileResult.CREATE_BUFFERS);
        }

        try {
            rayBuffer = getContext().createMatrixBuffer((Transform) null);
            sumBuffer = getContext().createMatrixBuffer((Transform) null);
        } catch (ClException e) {
            Log.LOGGER.error(strings[14] + e.getMessage() + strings[85]);
            Log.LOGGER.error(Log.stackTrace(e));
            return ProcessResult.of(CompileResult.CREATE_BUFFERS);
        }

        if (getScene().isAborted()) {
            return ProcessResult.of(CompileResult.ABORT);
        }
        return input.withStatus(CompileResult.SUCCESS);
    }

    private CompileResult uploadLayerTransform(final RenderLayer layer) {
        return uploadNodeTransform(layer.getNode(), layer.getTransform());
    }

    private CompileResult uploadNodeTransform(final TransformNode node, final Matrix2 transform) {
        return uploadTransform(new Transform(Angles.multiply(
                new Matrix2[]{transform, node.getWorldMatrix(false), getCameraTransform()})));
    }

    private CompileResult uploadTransform(final Transform transform) {
        Transform inverse = null;
        try {
            inverse = Angles.invert(transform);
            getContext().setMatrix(rayBuffer, transform);
            getContext().setMatrix(sumBuffer, inverse);
            if (!getContext().writeBuffer(rayBuffer, false)) {
                throw new LoadException(strings[38], CompileResult.EXCEPTION);
            }
            if (!getContext().writeBuffer(sumBuffer, false)) {
                throw new LoadException(strings[53], CompileResult.EXCEPTION);
            }
        } catch (Exception e) {
            Log.LOGGER.error(strings[58] + e.getMessage() + strings[122] + getCameraTransform() + strings[97] + inverse
                    + strings[73] + rayBuffer + strings[127] + sumBuffer);
            Log.LOGGER.error(Log.stackTrace(e));
            return CompileResult.CREATE_BUFFERS;
        }
        return CompileResult.SUCCESS;
    }

    public static float computeFocalScale(int v) {
        return (float) (2.0f * Math.tan(((Math.PI * 2) / v) / 2.));
    }

    public double setFieldOfView(int v) {
        fieldOfView = computeFocalScale(v);
        final FeatureFlag flag = getScene().getFeatureFlag();
        if (flag != null) {
            fieldOfView = getFieldOfView() / getScene().getFeature(flag).getScale();
        }
        return getFieldOfView();
    }

    protected static RenderOutput createRenderer(final Object root, final Point33 position,
            final double par) {
        if (root instanceof Entry) {
            final Entry entry = (Entry) root;
            final Entity node = entry.getEntity();
            if (!Entity.isVisible(node))
                return null;

            final Point33 center = node.getCenter();
            final Matrix2 m = entry.getTransformNode().getMatrix(false);
            final Point33 worldCenter = new Point33(center);
            if (m != null) {
                m.transform(worldCenter);
            }

            final Vector3 dir = VectorMath.direction(position, worldCenter);
            final Matrix2 mvmat = VectorMath.lookAt(position, VectorMath.up(), dir);

            final Point2d fovs = new Point2d();
            final Point34[] corners = node.getCorners();
            for (Point34 w : corners) {
                if (m != null)
                    m.transform(w);

                mvmat.transform(w);

                final Vector3 nw = new Vector3(w);
                nw.normalize();
                // a corner behind the camera cannot be projected
                if (w.z >= 0) {
                    Log.LOGGER.error(strings[60]);
                    return new RayTracer(position, null, par);
                }

                final Point2d fov = new Point2d(Math.atan2(nw.x, -nw.z), Math.atan2(nw.y, -nw.z));

                fovs.x = Math.max(fovs.x, 2 * Math.abs(fov.x));
                fovs.y = Math.max(fovs.y, Math.min(Math.PI, 2 * Math.abs(fov.y)));
            }
            final double thres = 0.9;
            if (fovs.x > thres * Math.PI || fovs.y > thres * Math.PI)
                return new RayTracer(position, null, par);

            Log.LOGGER.debug(String.format(strings[44], fovs.x * 180 / Math.PI, fovs.y * 180 / Math.PI));

            final PerspectiveModel model = new PerspectiveModel(position, dir, VectorMath.up(),
                    fovs.x / 2, fovs.y / 2, 0.1, 600.);

            return new RenderSettings2(model, null, par, 0.0, batch -> false, FrustumMode.PROJECT_BB_BERNARD);
        }

        if (root instanceof SceneNode) {
            return new RayTracer(position, null, par);
        }

        return null;
    }

    private synchronized CompileResult runKernel(final int sampleCount, final Dimension dim, final MessageSink m) {
        if (sampleCount <= 0) {
            return CompileResult.SUCCESS;
        }

        String nreason = "";
        CompileResult result = CompileResult.UNPREPARED;
        if (getScene() == null) {
            nreason = strings[46];
        } else if (getScene().isAborted()) {
            nreason = strings[132];
            result = CompileResult.ABORT;
        } else if (dim == null) {
            nreason = strings[103];
        } else if (lastStatus < 0) {
            nreason = strings[76];
        } else if (kernel == null) {
            nreason = strings[6];
        } else if (paramBuffer == null) {
            nreason = strings[10];
        } else if (outputBuffer == null) {
            nreason = strings[29];
        } else if (sumBuffer == null) {
            nreason = strings[87];
        } else if (maskBuffer == null) {
            nreason = strings[131];
        } else if (getScene().getCenterBuffer() == null) {
            nreason = strings[81];
        } else if (getScene().getHeightBuffer() == null) {
            nreason = strings[137];
        } else if (getScene().getNormalBuffer() == null) {
            nreason = strings[125];
        } else if (getScene().getDepthBuffer() == null) {
            nreason = strings[106];
        } else {
            result = CompileResult.SUCCESS;
        }
        if (result != CompileResult.SUCCESS) {
            m.error(nreason);
            return result;
        }

        final DeviceBuffer<FloatBuffer> centerBuffer = getScene().getCenterBuffer();
        LoadException err = null;

        try {
            kernel.validate();
        } catch (Exception exception) {
            err = new LoadException(strings[83], CompileResult.OCL_KERNEL_ERROR, exception);
        }

        if (err == null) {
            try {
                kernel.rewind();
                final int width = (int) dim.getWidth();
                final int height = (int) dim.getHeight();
                kernel.putBuffer(paramBuffer).putInt(sampleCount).putInt(workGroupSize).putInt(width)
                        .putInt(height).putBuffer(outputBuffer).putBuffer(centerBuffer).putInt(lastStatus)
                        .putInt(getMode()).putBuffer(sumBuffer).putBuffer(getScene().getHeightBuffer())
                        .putBuffer(maskBuffer).putBuffer(getScene().getNormalBuffer())
                        .putBuffer(getScene().getDepthBuffer()).putBuffer(getScene().getShadowBuffer());
            } catch (Exception err2) {
                err = new LoadException(strings[8], CompileResult.OCL_KERNEL_ERROR, err2);
            }
        }
        final int globalWorkSize = getContext().getGlobalWorkSize(kernel, sampleCount);

        if (err == null) {
            try {
                if (getScene().isAborted()) {
                    return CompileResult.SKIPPED;
                }
                if (!getContext().enqueueWrite(paramBuffer)) {
                    throw new Exception(strings[36]);
                }
                kernel.enqueue(0, globalWorkSize, 0, false);

            } catch (Exception err2) {

                err = new LoadException(strings[107], CompileResult.OCL_KERNEL_ERROR, err2);
            }
        }
        if (err != null) {
            String msg = err.getMessage() + strings[4] + paramBuffer.getByteSize() + strings[94]
                    + sampleCount + strings[11] + workGroupSize + strings[35] + dim.getWidth() + strings[33] + dim.getHeight()
                    + strings[21] + outputBuffer.getByteSize() + strings[108] + getScene().getCenterBuffer().getByteSize() + strings[9]
                    + lastStatus + strings[61] + getMode() + strings[62] + sumBuffer.getByteSize() + strings[86]
                    + getScene().getHeightBuffer().getByteSize() + strings[66] + maskBuffer.getByteSize() + strings[72]
                    + getScene().getNormalBuffer().getByteSize() + strings[104] + getScene().getDepthBuffer().getByteSize()
                    + strings[79] + getScene().getShadowBuffer().getByteSize();
            m.fail(msg, err);
            return err.getStatus();
        }

        return CompileResult.SUCCESS;
    }

    protected synchronized CompileResult runMaskKernel(final ImageFrame frame,
            @NonNull final MessageSink m) {

        final ClKernel maskKernel = getContext().getKernel("mask");
        final ClKernel fillKernel = getContext().getKernel("fill");

        String emsg = "";
        CompileResult result = CompileResult.MASK;
        if (getScene() == null) {
            emsg = strings[64];
        } else if (getScene().isAborted()) {
            emsg = strings[90];
            result = CompileResult.ABORT;
        } else if (maskKernel == null) {
            emsg = strings[50];
        } else if (fillKernel == null) {
            emsg = strings[133];
        } else if (rayBuffer == null) {
            emsg = strings[128];
        } else if (getScene().getShadowBuffer() == null) {
            emsg = strings[1];
        } else {
            result = CompileResult.SUCCESS;
        }
        if (result != CompileResult.SUCCESS) {
            final String msg = strings[37] + emsg;
            Log.LOGGER.error(msg);
            return result;
        }

        LoadException err = null;

        if (frame == null) {
            m.error(strings[24]);
            return CompileResult.UNPREPARED;
        }
        if (!frame.isLoaded()) {
            m.error(strings[89]);
            return CompileResult.UNPREPARED;
        }

        final int width = frame.getWidth();
        final int height = frame.getHeight();
        final int len = width * height;
        if (len <= 0) {
            m.error(strings[109]);
            return CompileResult.UNPREPARED;
        }
        final int maskWorkSize = getContext().getGlobalWorkSize(maskKernel, len / 2);
        final int fillWorkSize = getContext().getGlobalWorkSize(fillKernel, len);
        outputBuffer = getContext().release(outputBuffer);
        final int primitiveCount = ProjectManager.getInstance().getPrimitives().size();
        if (primitiveCount == 0) {
            Log.LOGGER.error(strings[34]);
        }
        if (getScene().getHeightBuffer().getNioBuffer().capacity()
                != primitiveCount * getScene().getViews().size() * 33) {
            m.error(strings[116]);
            return CompileResult.MASK;
        }
        uploadNodeTransform(getOutputTarget(), null);

        DeviceBuffer sourceBuffer = null;
        try {
            final BufferedImage img = frame.getImage();
            sourceBuffer = getContext().createImageBuffer(img, CLMemory.Mem.READ_ONLY);

            outputBuffer = getContext().allocateFloat(len, ClType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);

        } catch (Exception e) {
            err = new LoadException(strings[17], CompileResult.CREATE_BUFFERS, e);
        }
        if (err == null) {
            if (sourceBuffer == null) {
                err = new LoadException(strings[115], CompileResult.MASK);
            } else if (outputBuffer == null) {
                err = new LoadException(strings[3], CompileResult.MASK);
            }
        }
        if (err == null) {
            try {
                maskKernel.rewind();
                maskKernel.putBuffer(outputBuffer).putBuffer(maskBuffer).putBuffer(sourceBuffer)
                        .putBuffer(getScene().getShadowBuffer()).putBuffer(rayBuffer)
                        .putBuffer(getScene().getHeightBuffer()).putInt(width).putInt(height);
                fillKernel.rewind();
                fillKernel.putBuffer(outputBuffer).putInt(width).putInt(height);
            } catch (Exception exception) {
                err = new LoadException(strings[77], CompileResult.MASK, exception);
            }
        }
        if (err == null) {
            try {
                maskKernel.validate();
                if (!getContext().enqueueWrite(getScene().getShadowBuffer())) {
                    err = new LoadException(strings[70], CompileResult.OCL_KERNEL_ERROR);
                } else {
                    maskKernel.execute(0, maskWorkSize, 0);
                }
            } catch (Exception exception2) {
                err = new LoadException(strings[130], CompileResult.OCL_KERNEL_ERROR, exception2);
            }
        }
        if (err == null) {
            try {
                fillKernel.validate();
                fillKernel.execute(0, fillWorkSize, 0);

            } catch (Exception exception2) {
                err = new LoadException(strings[2], CompileResult.OCL_KERNEL_ERROR, exception2);
            }
        }
        if (err != null) {
            result = err.getStatus();

            String msg = strings[59] + err.getMessage() + strings[110] + fillWorkSize + strings[119] + maskWorkSize
                    + strings[91] + ((outputBuffer != null) ? outputBuffer.getByteSize() : strings[67])
                    + strings[12] + ((maskBuffer != null) ? maskBuffer.getByteSize() : strings[45])
                    + strings[78] + ((rayBuffer != null) ? rayBuffer.getByteSize() : strings[45])
                    + strings[27] + ((getScene().getShadowBuffer() != null) ? getScene().getShadowBuffer().getByteSize() : strings[45])
                    + strings[74] + ((sourceBuffer != null) ? sourceBuffer.getByteSize() : strings[45])
                    + strings[31] + getScene().getHeightBuffer().getByteSize() + strings[30] + width + strings[28] + height
                    + strings[141] + Log.stackTrace(err.getCause());

            m.error(msg);
            outputBuffer = getContext().release(outputBuffer);
        }
        Log.LOGGER.debug(strings[26]);
        getContext().release(sourceBuffer);
        return result;
    }

    @NonNull
    protected abstract Options getOutputTarget();

    public void exportToImage(final DeviceBuffer<FloatBuffer> source, final ImageFrame target) {
        DebugImages.write(target.getImage(), strings[120]);
        if (!getContext().readBuffer(source, true)) {
            return;
        }
        final int width = target.getWidth();
        final int height = target.getHeight();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer buffer = source.getNioBuffer();
        for (int i = 0; i < width * height; i++) {
            final float value = buffer.get(i);
            final int y = i / width;
            final int x = i % width;
            if (value == 0.0F) {
                image.setRGB(x, y, Color.BLACK.getRGB());
            } else if (value == Float.POSITIVE_INFINITY) {
                image.setRGB(x, y, Color.CYAN.getRGB());
            } else if (value == Float.NEGATIVE_INFINITY) {
                image.setRGB(x, y, Color.RED.getRGB());
            } else if (value > 0.0F) {
                image.setRGB(x, y, Color.GREEN.getRGB());
            } else if (value < 0.0F) {
                image.setRGB(x, y, Color.YELLOW.getRGB());
            } else if (Float.isNaN(value)) {
                image.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                image.setRGB(x, y, Color.PINK.getRGB());
            }
        }
        DebugImages.write(image, strings[43]);
    }

    protected final synchronized ProcessResult renderPass(final KernelJob job,
            @NonNull final MessageSink m,
            long maxTicks,
            final ProcessResult kyInit) {
        if (!kyInit.isPrepared()) {
            return ProcessResult.of(CompileResult.UNPREPARED);
        }
        if (kernel == null) {
            getContext().logStatus();
            m.error(strings[39]);
            return ProcessResult.of(CompileResult.COMPILE_FAILED);
        }

        final HistogramRenderer histo = buildHistogram(job, maxTicks);
        if (histo.getSampleCount() == 0)
            m.accept(-1f, Messages.format(strings[99], new Object[0]));

        final ByteBuffer buf = paramBuffer.getNioBuffer();
        buf.rewind();

        final AtomicLong processedSamples = new AtomicLong(0);
        final Supplier<CompileResult> progressSupplier = createProgressSupplier(kyInit.getImage(), m, histo, buf, processedSamples);
        final CompileResult renderResult = runPassLayers(job, progressSupplier);

        if (renderResult != CompileResult.SUCCESS) {
            return ProcessResult.of(renderResult);
        }

        if (processedSamples.get() > histo.getSampleCount()) {
            m.warn(strings[54] +
                    processedSamples.get() + "" + histo.getSampleCount());
        }
        final CompileResult result = getScene().isAborted() ? CompileResult.ABORT : CompileResult.SUCCESS;
        return kyInit.withStatus(result);
    }

    private final Supplier<CompileResult> createProgressSupplier(@NonNull final BufferedImage img,
            @NonNull final MessageSink m,
            final HistogramRenderer histo,
            final ByteBuffer buf,
            final AtomicLong processedSamples) {
        final Supplier<CompileResult> progressSupplier = () -> {
            if (getScene().isAborted()) {
                return CompileResult.ABORT;
            }
            final int currentSampleEst = buf.position();
            if (currentSampleEst == 0) {
                return CompileResult.SUCCESS;
            }
            // each queued entry takes 20 bytes
            final int priorSampleEst = currentSampleEst / 20;

            buf.rewind();
            final long allSamples = processedSamples.addAndGet(priorSampleEst);
            Log.LOGGER.debug(strings[114] + priorSampleEst);
            m.accept(CollectionUtil.clamp(100f * allSamples / histo.getSampleCount(), 0f, 100f),
                    allSamples + Messages.format(strings[15], new Object[0]));

            return runKernel(priorSampleEst, new Dimension(img.getWidth(), img.getHeight()), m);
        };
        return progressSupplier;
    }

    private final Predicate<Event4> createVisitPredicate(final ByteBuffer buf,
            final Supplier<CompileResult> finSupplier,
            final Predicate<ColorSample> visitor) {

        final Predicate<Event4> vPred = w -> {
            final SampleBatch batch = (SampleBatch) w;

            if (visitor == null) {
                final Iterator<?> iterator = batch.iterator();
                while (iterator.hasNext()) {
                    writeEntry(buf, finSupplier, (ColorSample) iterator.next());
                }
            } else {
                final Iterator<?> iterator = batch.iterator();
                while (iterator.hasNext()) {
                    final ColorSample color = (ColorSample) iterator.next();
                    if (visitor.test(color)) {
                        writeEntry(buf, finSupplier, color);
                    }
                }
            }
            batch.release();

            return !getScene().isAborted();
        };
        return vPred;
    }

    private final void writeEntry(final ByteBuffer buf, final Supplier<CompileResult> finSupplier,
            final ColorSample sample) {
        final int position = buf.position();
        // flush the queued entries when the next one does not fit
        if (buf.capacity() - position < 20) {
            final CompileResult result = finSupplier.get();
            if (result != CompileResult.SUCCESS) {
                getScene().abort();
                final String message;
                if (result == CompileResult.ABORT) {
                    message = strings[93];
                } else {
                    message = strings[56] + result;
                }
                throw new LoadException(message, result);
            }
        }
        try {
            buf.putFloat(sample.getX()).putFloat(sample.getY()).putFloat(sample.getZ())
                    .putInt(sample.getPrimitive()).putInt(sample.getView());
        } catch (Exception e) {
            throw new LoadException(strings[55], CompileResult.CREATE_BUFFERS, e);
        }
    }

    private final Predicate<Event4> combineFilter(final SampleFilter filter, final Predicate<Event4> predicate) {
        return event -> {
            if (!filter.test(event)) {
                return false;
            }
            return predicate.test(event);
        };
    }

    private final CompileResult runPassLayers(final KernelJob job, final Supplier<CompileResult> progressSupplier) {
        final Iterator<?> iterator = job.getLayers().iterator();
        while (iterator.hasNext()) {
            final RenderLayer layer = (RenderLayer) iterator.next();
            final SampleFilter filter = layer.narrowFilter(job.getFilter());
            final CompileResult transformResult = uploadLayerTransform(layer);
            if (transformResult != CompileResult.SUCCESS) {
                return transformResult;
            }
            final CompileResult modelResult = prepareModel(layer.getModel(), job.getMode());
            if (modelResult != CompileResult.SUCCESS) {
                return modelResult;
            }

            final Predicate<Event4> visitor = createVisitPredicate(paramBuffer.getNioBuffer(), progressSupplier,
                    layer.getSampleFilter((Event4) null));
            Predicate<Event4> filtered = null;
            if (visitor != null) {
                filtered = combineFilter(filter, visitor);
            }
            CompileResult result;
            if (visitor != null && filtered != null) {
                result = layer.render(filtered);
            } else {
                result = CompileResult.PROJECTION;
            }
            if (result == CompileResult.SUCCESS && getScene().isAborted()) {
                result = CompileResult.ABORT;
            }
            if (result != CompileResult.SUCCESS) {
                Log.LOGGER.error(strings[126]);
                releaseBuffers();
                return result;
            }

            final CompileResult flushResult = progressSupplier.get();
            if (flushResult != CompileResult.SUCCESS) {
                Log.LOGGER.error(strings[140]);
                return flushResult;
            }
        }
        return CompileResult.SUCCESS;
    }

    protected final List<RenderLayer> collectLayers(final boolean fromScene) {
        if (!fromScene) {
            return ProjectManager.getInstance().getLayers();
        }
        final List<RenderLayer> layers = new ArrayList<>();
        final Iterator<?> iterator = getScene().getEntries().iterator();
        while (iterator.hasNext()) {
            final SceneEntry entry = (SceneEntry) iterator.next();
            if (entry.getContent() instanceof LayerOwner) {
                layers.add(((LayerOwner) entry.getContent()).getLayer());
            }
        }
        return layers;
    }

    private final CompileResult prepareModel(final SceneModel model, int requestedMode) {
        final Options layerTarget = model.getOwner().getLayer().getTarget();
        final Options outputTarget = getOutputTarget();
        if (requestedMode >= 0) {
            if (outputTarget == layerTarget) {
                requestedMode = getDefaultMode();
            } else {
                requestedMode = 0;
            }
            setMode(requestedMode);
        }
        if (!getScene().load(model, null, requestedMode)) {
            lastStatus = 0;
            releaseBuffers();
            return CompileResult.CREATE_BUFFERS;
        }
        lastStatus = getScene().getPatchCount();
        if (lastStatus < 0) {
            Log.LOGGER.error(strings[124] + lastStatus);
            return CompileResult.CREATE_BUFFERS;
        }
        return CompileResult.SUCCESS;
    }

    protected abstract int getDefaultMode();

    private static HistogramRenderer buildHistogram(final KernelJob job, final long maxTicks) {
        final long start = System.currentTimeMillis();
        final SampleFilter filter = job.getFilter();
        final int perTick = filter.getFrustumMode() == FrustumMode.EYE_BASED ? 4 : maxSamples;
        final List layers = job.getLayers();
        final long limit = maxTicks * perTick;
        final HistogramRenderer histo = new HistogramRenderer(maxSamples, layers);
        histo.estimate(filter);
        final long end = System.currentTimeMillis();
        if (histo.getTotalSamples() == 0L) {
            Log.LOGGER.error(strings[49]);
            return histo;
        }
        histo.limit(limit);
        double total = 1.0;
        for (Object layer : layers) {
            total += (double) ((SampleBatch) ((RenderLayer) layer).getSamples()).getSampleCount();
        }
        final double percent = 100.0F * histo.getSampleCount() / total;
        Log.LOGGER.info(String.format(strings[100], filter.getFrustumMode(), histo.getSampleCount() / 1E06,
                total / 1E06, percent, histo.getRatio(), histo.getTotalSamples() / 1E06, end - start));
        return histo;
    }

    @Deprecated
    public abstract boolean isStandalone();

    protected final synchronized CompileResult readResults(final BufferedImage image, final BufferedImage overlay,
            @NonNull final MessageSink m) {
        CompileResult result = CompileResult.UNPREPARED;
        String reason = "";
        if (getScene() == null) {
            reason = strings[98];
        } else if (getScene().isAborted()) {
            reason = strings[95];
            result = CompileResult.ABORT;
        } else if (image == null) {
            reason = strings[19];
        } else if (overlay == null) {
            reason = strings[13];
        } else if (maskBuffer == null) {
            reason = strings[121];
        } else if (outputBuffer == null) {
            reason = strings[96];
        } else if (rayBuffer == null) {
            reason = strings[113];
        } else if (getScene().getNormalBuffer() == null) {
            reason = strings[142];
        } else if (getScene().getDepthBuffer() == null) {
            reason = strings[117];
        } else if (isStandalone() != (getMode() == -1)) {
            reason = strings[135] + getMode();
        } else {
            result = CompileResult.SUCCESS;
        }
        if (result != CompileResult.SUCCESS) {
            m.error(strings[51] + reason);
            return result;
        }

        DeviceBuffer colorBuffer = null;
        DeviceBuffer overlayBuffer = null;
        final int width = image.getWidth();
        final int height = image.getHeight();
        final ClKernel resolveKernel = getContext().getKernel("resolve");
        if (resolveKernel == null) {
            m.error(strings[41]);
            result = CompileResult.COMPILE_FAILED;
        }
        final int pixelCount = width * height;
        final int globalWorkSize = getContext().getGlobalWorkSize(resolveKernel, pixelCount);
        try {
            colorBuffer = getContext().allocate(pixelCount, ClType.CL_UCHAR, 4,
                    new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
            overlayBuffer = getContext().allocate(pixelCount, ClType.CL_UCHAR, 4,
                    new CLMemory.Mem[]{CLMemory.Mem.WRITE_ONLY});
        } catch (Exception e) {
            m.error(strings[69] + e.getMessage() + "\n" + Log.stackTrace(e));
            result = CompileResult.CREATE_BUFFERS;
        }
        if (result == CompileResult.SUCCESS) {
            try {
                m.status(strings[102]);
                resolveKernel.rewind();
                resolveKernel.putBuffer(colorBuffer).putBuffer(overlayBuffer).putBuffer(maskBuffer)
                        .putBuffer(outputBuffer).putBuffer(rayBuffer).putInt(width).putInt(height)
                        .putBuffer(getScene().getNormalBuffer()).putBuffer(getScene().getDepthBuffer())
                        .putInt(getMode());
                resolveKernel.execute(0, globalWorkSize, 0);
            } catch (Exception e) {
                final String details = strings[57] + e.getMessage() + "\n" + Log.stackTrace(e) + strings[139]
                        + globalWorkSize + strings[7] + colorBuffer.getByteSize() + strings[63] + overlayBuffer.getByteSize()
                        + strings[71] + maskBuffer.getByteSize() + strings[42] + outputBuffer.getByteSize() + strings[101]
                        + rayBuffer.getByteSize() + strings[84] + width + strings[111] + height + strings[118]
                        + getScene().getNormalBuffer().getByteSize() + strings[112] + getScene().getDepthBuffer().getByteSize()
                        + strings[5] + getMode();
                m.error(details + strings[25]);
                m.exception(e);
                result = CompileResult.OCL_KERNEL_ERROR;
            }
        }
        if (result == CompileResult.SUCCESS) {
            Log.LOGGER.debug(strings[123]);
            try {
                if (image == null) {
                    Log.LOGGER.error(strings[88]);
                }
                m.status(strings[32]);
                getContext().readImage(image, colorBuffer);
                getContext().readImage(overlay, overlayBuffer);
            } catch (Exception e) {
                m.error(strings[82] + e.getMessage() + "\n" + Log.stackTrace(e));
                result = CompileResult.DL_BUFFERS;
            }
        }
        getContext().release(colorBuffer);
        getContext().release(overlayBuffer);
        return result;
    }

    private final void smoothMask(final BufferedImage image, final BufferedImage mask, final int unused) {
        final Buffers buffers = Buffers.create();
        final int width = mask.getWidth();
        final int height = mask.getHeight();
        final ClKernel smoothKernel = buffers.getKernel(strings[65]);
        final int globalWorkSize = buffers.getGlobalWorkSize(smoothKernel, width * height);
        DeviceBuffer pixelBuffer = null;
        DeviceBuffer flagBuffer = null;
        try {
            pixelBuffer = getContext().createPixelBuffer(mask, CLMemory.Mem.READ_WRITE);
            flagBuffer = buffers.allocateByte(globalWorkSize, ClType.CL_CHAR, 1, CLMemory.Mem.READ_ONLY);
        } catch (Exception e) {
            Log.LOGGER.error(strings[52] + e.getMessage() + "\n" + Log.stackTrace(e));
            getContext().release(pixelBuffer);
            getContext().release(flagBuffer);
            return;
        }
        final IntBuffer pixels = (IntBuffer) pixelBuffer.getNioBuffer();
        final ByteBuffer flags = (ByteBuffer) flagBuffer.getNioBuffer();
        try {
            // one flag per pixel: set where the mask pixel is non-zero
            for (int i = 0; i < pixels.capacity(); i++) {
                flags.put((byte) (pixels.get() == 0 ? 0 : 1));
            }
            if (!buffers.writeBuffer(flagBuffer, false)) {
                throw new Exception(strings[47]);
            }
        } catch (Exception e) {
            Log.LOGGER.error(strings[20] + e.getMessage() + "\n" + Log.stackTrace(e));
            return;
        }
        try {
            smoothKernel.rewind();
            smoothKernel.putBuffer(pixelBuffer).putBuffer(flagBuffer).putInt(width).putInt(height)
                    .putInt(channelCount).putFloat(lowThreshold).putFloat(highThreshold);
            smoothKernel.execute(0, globalWorkSize, 0);
            getContext().readImage(mask, pixelBuffer);
        } catch (Exception e) {
            Log.LOGGER.error(strings[23] + e.getMessage() + "\n" + Log.stackTrace(e));
            return;
        }
        getContext().release(flagBuffer);
        getContext().release(pixelBuffer);
    }

    private static final String[] strings;

}
