/*
 * Renders a scene into an image with OpenCL. processImage is synchronized: it creates blank ARGB
 * result images, then calls prepare to build the program and the "render" kernel, upload scene
 * data, and allocate the parameter, mask and transform buffers into inherited fields. It then runs
 * the "createMask" kernel, builds a ray tracer at the camera position and hands a kernel job to
 * renderPass. Results are read back only after a successful render, the buffers are then released,
 * and progress goes to the message sink at 0, 10, 80 and 100. Failures are carried as
 * CompileResult statuses on the returned ProcessResult rather than thrown, apart from what
 * @SneakyThrows lets escape.
 */
package unnamed;

import app.benchmark.Buffers;
import app.benchmark.ClType;
import app.benchmark.ClException;
import app.benchmark.ClKernel;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ImageSize;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Transform;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

import lombok.SneakyThrows;

public class KernelProcessor extends AbstractOpenClRenderer {
    
    @NonNull
    private Options settings;
    public static final String sourceName;
    public static final ImageFormat imageFormat;
    
    /**
     * The settings must be non-null and are what getOutputTarget returns; the mode starts at -1,
     * unlike the 0 reported by getDefaultMode.
     */
    public KernelProcessor(@Nullable Matrix2 cameraTransform, @NonNull Options settings) {
        this.settings = Objects.requireNonNull(settings, strings7[21]);
        setCameraTransform(cameraTransform);
        setMode(-1);
    }
    
    @Override
    public boolean isStandalone() {
        return true;
    }
    
    @NonNull
    public ProcessResult createEmptyResult(ImageSize rendererTargetDim) {
        if (rendererTargetDim == null) {
            rendererTargetDim = ImageSize.defaultDim;
        }
        
        // Create the raw image:
        final BufferedImage finishedSceneImage = new BufferedImage(rendererTargetDim.getWidth(), rendererTargetDim.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        // Derive the processed image from the raw one
        final BufferedImage processedImage =
                ImageUtil.createCompatible(finishedSceneImage, true,
                        finishedSceneImage.getType());
        // Create & return the result bundle
        return new ProcessResult(finishedSceneImage, processedImage, null, CompileResult.SUCCESS);
    }
    
    @NonNull
    @SneakyThrows
    public synchronized ProcessResult processImage(Matrix2 cameraTransform, ImageSize targetSize, @NonNull MessageSink messageSink) {
        final long startTime = System.currentTimeMillis();
        final ProcessResult emptyResult;
        ProcessResult returnResult;
        RayTracer rayTracer;
        
        // A missing transform becomes the identity, which places the camera at the origin for the
        // position read below.
        if (cameraTransform == null) {
            // Create a blank camera transform
            cameraTransform = new Matrix2();
            cameraTransform.setIdentity();
        }
        
        emptyResult = createEmptyResult(targetSize);
        messageSink.accept(0f, Messages.get(strings7[1]));
        returnResult = this.prepare(cameraTransform, emptyResult);
        Dimension imageSize = returnResult.getSize();
        final int fullImageSize = imageSize.width * imageSize.height;
        // Global work size for the mask kernel, derived from the pixel count of the prepared
        // image.
        final int imageSizeMultiple = getContext().globalSize(kernel, fullImageSize);
        
        // On failure only the status is returned, so the blank images from createEmptyResult are
        // dropped.
        if (!returnResult.isSuccess()) {
            // Preparation failed; return its status
            return ProcessResult.fromStatus(returnResult.getStatus());
        }
        
        try {
            
            {
                // A single read-write float scalar, checked for null below before any rendering.
                outputBuffer = getContext().createScalarBuffer(1, ClType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
                
                ClKernel createMaskKernel = getContext().createKernel("createMask");
                createMaskKernel.rewind();
                
                // Set the generate mask kernel args
                createMaskKernel.putArg(maskBuffer).putIntArg(fullImageSize);
                
                // Run the mask creation kernel
                createMaskKernel.enqueue(0, imageSizeMultiple, 0);
            }
            
            // check if buffer allocation succeeded:
            if (outputBuffer == null) {
                releaseBuffers();
                return ProcessResult.fromStatus(CompileResult.ABORT);
            }
            // The camera position is read from the m03, m13 and m23 entries, the translation part
            // of the transform.
            Point33 cameraPos = new Point33(
                    cameraTransform.m03,
                    cameraTransform.m13,
                    cameraTransform.m23);
            
            rayTracer = new RayTracer(cameraPos, null, getFieldOfView());
            
            messageSink.accept(10f, Messages.get(strings7[20]));
            Point2d imageDim = rayTracer.getDimensions();
            
            // Because prepare sets the field of view to the image width, this is the arctangent of
            // that width.
            double angle = Math.atan(getFieldOfView());
            
            // For example, with a field of view of 1 the angle is about 0.785, so dimensions of
            // 100 by 100 give about 16,211 rays; the cast drops the fraction.
            long rayCount = (long) (imageDim.x / angle * imageDim.y / angle);
            
            KernelJob kernelJob =
                    new KernelJob(rayTracer, collectLayers(false), -1);
            // Progress from renderPass is remapped by 0.7 * p + 10, so 0 becomes 10, 50 becomes 45
            // and 100 becomes 80, fitting between the 10 and 80 reports; a null progress stays
            // null.
            returnResult =
                    renderPass(kernelJob, messageSink.mapProgress((progress, message) -> messageSink.accept(progress == null ? null : 0.7f * progress + 10, message)), rayCount, returnResult);
            
        } catch(Exception e) {
            // Any exception inside the rendering block is logged with its stack trace and turned
            // into OCL_KERNEL_ERROR. Execution then continues to post-processing and buffer
            // release.
            Log.logger.error(strings7[24] + e.getMessage() + '\n' + Log.stackTrace(e));
            returnResult = ProcessResult.fromStatus(CompileResult.OCL_KERNEL_ERROR);
        }
        
        // post-processing:
        messageSink.accept(80f, Messages.get(strings7[16]));
        
        if (returnResult.isSuccess()) {
            // readResults supplies the final status, so a failed read turns a successful render
            // into a failed result.
            returnResult =
                    returnResult.withStatus(
                            readResults(returnResult.getSceneImage(), returnResult.getProcessedImage(), messageSink));
        }
        releaseBuffers();
        
        if (returnResult.isSuccess()) {
            // Elapsed milliseconds are divided by 1000 so the log message shows seconds.
            final long elapsed = System.currentTimeMillis() - startTime;
            Log.logger.debug(String.format(
                    strings7[9], elapsed / 1000.0f));
            messageSink.accept(100f, Messages.get(strings7[4]));
        } else {
            // Every non-success result reaches the sink as a failure before being returned.
            messageSink.fail(strings7[23]);
        }
        return returnResult;
    }
    
    @Override
    @NonNull
    @SneakyThrows
    protected ProcessResult prepare(@Nullable Matrix2 cameraTransform, final @NonNull ProcessResult processResult) {
        // Each step below returns early with its own status, so the caller only needs to check
        // isSuccess.
        setCameraTransform(cameraTransform);
        
        // The context is reset before any program or buffer is created whenever Buffers reports
        // that a reset is needed.
        if (Buffers.needsReset()) {
            getContext().reset();
        }
        
        Log.logger.error(strings7[10] + CollectionUtil.join(getContext().getAllocations()));
        
        // Create the program from the source code
        CLProgram program =
                getContext().buildProgram("/unnamed/AbstractOpenClRenderer.cl");
        
        if (program == null) {
            Log.logger.error(strings7[7]);
            return processResult.withStatus(CompileResult.COMPILE_FAILED);
        }
        
        // Create the first kernel
        kernel =
                getContext().createKernel("render");
        
        if (kernel == null) {
            Log.logger.error(strings7[19]);
            return processResult.withStatus(CompileResult.COMPILE_FAILED);
        }
        if (!getScene().initBuffers()) {
            return processResult.withStatus(CompileResult.CREATE_BUFFERS);
        }
        if (!getScene().upload(getScene().getData())) {
            return processResult.withStatus(CompileResult.CREATE_BUFFERS);
        }
        
        // locate and save target size:
        final BufferedImage finishedSceneImage = processResult.getSceneImage();
        if (finishedSceneImage == null) {
            Log.logger.error(strings7[5]);
            return processResult.withStatus(CompileResult.UNPREPARED);
        }
        // The field of view is set from the image width in pixels, which processImage later passes
        // to Math.atan.
        setFieldOfView(finishedSceneImage.getWidth());
        final int fullImageSize = finishedSceneImage.getWidth() * finishedSceneImage.getHeight();
        // A zero dimension, or a product that wraps below zero for a very large image, ends
        // preparation with UNPREPARED.
        if (fullImageSize <= 0) {
            Log.logger.error(strings7[22]);
            return processResult.withStatus(CompileResult.UNPREPARED);
        }
        final int bytesPerFloat = 4;
        final int angleBufferCount = 4;
        // The float count is the device's largest single allocation divided by four bytes, capped
        // by a constant. For example, a 400,000,000-byte limit gives 100,000,000 floats, then
        // 5,000,000 after dividing by 20, and with a work-group size of 64 the value 78,125 goes
        // to globalSize.
        int rayBufferMax = (int) Math.min(getContext().getDevice().getMaxMemAllocSize() / (float) bytesPerFloat, 2.6786182E08F);
        int bufferSize = rayBufferMax / 20;
        int rayMax =
                getContext().globalSize(kernel, bufferSize / workGroupSize);
        // The ray buffer size is a whole number of work groups.
        int rayBufferSize = workGroupSize * rayMax;
        try {
            paramBuffer = getContext().createBuffer(rayBufferSize, 20, CLMemory.Mem.READ_ONLY);
            // Each pixel gets angleBufferCount * 7, that is 28, in the mask buffer.
            maskBuffer = getContext().createBuffer(fullImageSize, angleBufferCount * 7, CLMemory.Mem.READ_WRITE);
            Log.logger.debug(strings7[6] + CollectionUtil.join(getContext().getAllocations()));
        } catch(Exception e) {
            // The log records the sizes computed above, so a failed allocation can be matched
            // against them.
            Log.logger.error(strings7[14] + e.getMessage() +
                    strings7[0] + fullImageSize +
                    strings7[11] + rayBufferMax +
                    strings7[3] + rayBufferSize +
                    strings7[13] + rayMax);
            Log.logger.error(Log.stackTrace(e));
            return processResult.withStatus(CompileResult.CREATE_BUFFERS);
        }
        try {
            // The cast to Transform selects the overload that takes a transform; both buffers
            // start from a null transform.
            rayBuffer = getContext().createTransformBuffer((Transform) null);
            sumBuffer = getContext().createTransformBuffer((Transform) null);
        } catch(ClException e) {
            // Log error details
            Log.logger.error(strings7[15] + e.getMessage() +
                    strings7[8]);
            Log.logger.error(Log.stackTrace(e));
            return processResult.withStatus(CompileResult.CREATE_BUFFERS);
        }
        // A cancelled scene yields ABORT even after all buffers were allocated.
        if (getScene().isCancelled()) {
            return processResult.withStatus(CompileResult.ABORT);
        }
        return processResult.withStatus(CompileResult.SUCCESS);
    }
    
    @Override @NonNull
    public Options getOutputTarget() {
        return settings;
    }
    
    @Override
    protected int getDefaultMode() {
        return 0;
    }
    
    private static final String[] strings7;
    
    // Decodes the class's string table
    static {
        // Fills a table of 25 strings from one joined text. The first piece is 9 characters long,
        // the value of the tab character, and each later piece's length is the character just
        // before it. Each piece is decoded by XORing every character with a seed and with a mask
        // chosen by position modulo 7.
        final String[] k = new String[25];
        int invisibleChars = 0;
        
        String joinerString = "";
        int tokenLength = joinerString.length();
        int tokenEnd = '\t';
        // tokenStart begins one before the text, so the pre-increment lands on index 0; later
        // increments skip past each length character.
        int tokenStart = -1;
        
        search:
        while (true) {
            // If the joined text has no characters, every slot not yet filled gets an empty string
            // and decoding stops.
            if (joinerString.isEmpty()) { java.util.Arrays.fill(k, invisibleChars, k.length, ""); break; }
            int s = 50;
            ++tokenStart;
            String currentToken = joinerString.substring(tokenStart, tokenStart + tokenEnd);
            int mode = -1;
            
            while (true) {
                char[] chars = currentToken.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 103;
                            break;
                        case 2:
                            mask = 102;
                            break;
                        case 3:
                            mask = 68;
                            break;
                        case 4:
                            mask = 86;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 23;
                            break;
                    }
                    chars[i] ^= s ^ mask;
                    i++;
                } while (i < chars.length);
                
                String hidden = new String(chars).intern();
                if (mode == 0) {
                    k[invisibleChars++] = hidden;
                    if ((tokenStart += tokenEnd) >= tokenLength) {
                        break search;
                    }
                    tokenEnd = joinerString.charAt(tokenStart);
                } else {
                    k[invisibleChars++] = hidden;
                    if ((tokenStart += tokenEnd) < tokenLength) {
                        tokenEnd = joinerString.charAt(tokenStart);
                        continue search;
                    }
                    
                    // When the first joined text is used up, decoding moves to a second text with
                    // seed 105 and a first piece length of 25; mode 0 marks that later pieces come
                    // from this second text.
                    joinerString = "";
                    tokenLength = joinerString.length();
                    tokenEnd = 25;
                    tokenStart = -1;
                }
                s = 105;
                ++tokenStart;
                currentToken = joinerString.substring(tokenStart, tokenStart + tokenEnd);
                mode = 0;
            }
        }
        
        strings7 = k;
        // sourceName is entry 12 of the decoded table, and imageFormat is fixed to PNG.
        sourceName = strings7[12];
        imageFormat = ImageFormat.PNG;
    }
}
