/*
 * Records a capture source to a Motion JPEG video file through a producer-consumer queue.
 * startRecording starts a thread that opens the VideoWriter and schedules captureFrame at a fixed
 * rate on a single-thread scheduler. It then sets recording, releases the waiting caller through a
 * latch, and drains the queue in writeFrames until recording stops and the queue is empty.
 * captureFrame reuses the cached lastFrame until the frame listener clears it after a post-render,
 * so the same frame is queued again when nothing new was rendered. stopRecording records the queue
 * size so reportProgress can show percentages while the backlog is written.
 */
package unnamed;

import annotations.NonNull;
import app.align.ClPlatform;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.videoio.VideoWriter;

public class ScreenRecorder {
	private static final Path defaultPath;
	private static final int FRAME_RATE = 60;
	/**
	 * Filled by the scheduler thread and polled by the record thread, so it needs a concurrent
	 * queue.
	 */
	private Queue<Mat> frameQueue = new ConcurrentLinkedQueue<>();
	@NonNull
	private CaptureSource source;
	private boolean recording = false;
	private ScheduledFuture<?> captureTask;
	/**
	 * A null value means the next capture tick takes a new screenshot; the render listener resets
	 * it to null on POST_RENDER.
	 */
	private Mat lastFrame;
	private FrameListener renderListener;
	private ProgressListener progressListener;
	/**
	 * totalFrames stays -1 until stopRecording sets it, and reportProgress checks that value to
	 * choose indeterminate progress.
	 */
	private int totalFrames = -1;
	private int framesWritten = -1;
	private int framesWrittenAtStop = -1;
	private File outputFile = null;
	private Dimension captureSize = new Dimension();

	public File getOutputFile() {
		return this.outputFile;
	}

	public ScreenRecorder(CaptureSource source, ProgressListener progressListener) {
		this(source);

		if (progressListener == null) {
			Log.logger.error(strings[10]);
		}

		this.progressListener = progressListener;
	}

	public ScreenRecorder(CaptureSource source) {
		this.source = source;
		// The listener returns false for every stage; its only effect is to clear lastFrame after
		// each post-render.
		this.renderListener = (FrameListener) rendersAt -> {
			if (rendersAt == RenderStage.POST_RENDER) {
				lastFrame = null;
			}
			return false;
		};

		if (Config3.getInstance() == null)
			RecordDialog.setStringTable(new String[5]);
	}

	private @NonNull
	VideoWriter createWriter(File outputFile, Size size) {
		Log.logger.info(strings[4]);
		ImageUtil.init();

		int fourCC = -1;
		// fourcc packs the four characters into OpenCV's codec code for Motion JPEG; the writer
		// takes the capturable's width and height.
		fourCC = VideoWriter.fourcc('M', 'J', 'P', 'G');
		return new VideoWriter(outputFile.getAbsolutePath(), fourCC, FRAME_RATE, size);
	}

	private void writeFrames(VideoWriter writer) {
		framesWritten = 0;
		try {
			// The loop runs while recording is on or frames remain, so frames queued before the
			// stop are still written; an empty poll yields instead of blocking.
			while (!(!recording && frameQueue.isEmpty())) {
				Mat frame = frameQueue.poll();

				if (frame == null) {
					Thread.yield();
				} else {
					framesWritten++;
					// The value passed is the backlog left after this frame was removed from the
					// queue.
					reportProgress(frameQueue.size());

					writer.write(frame);
				}
			}
			Log.logger.info(strings[1]);
			writer.release();
		} catch (Error err) {
			if (recording) {
				Log.logger.error(strings[3], framesWritten);
			} else {
				Log.logger.error(strings[9]);
			}
		}

		// The final progress of 1.0 is sent after the loop ends normally and also after an Error
		// is logged.
		if (progressListener != null) {
			progressListener.accept(1f, strings[2]);
		}
		Log.logger.info(strings[8]);
		frameQueue.clear();
	}

	public boolean startRecording(Path outputFilePath) {
		// In debug mode an empty path string selects defaultPath.
		if (Feature.DebugMode.isEnabled() && "".equals(outputFilePath.toString())) {
			return this.startRecording(defaultPath.toFile());
		}

		return this.startRecording(outputFilePath.toFile());
	}

	public boolean startRecording(String outputFilePath) {
		if (Feature.DebugMode.isEnabled() && "".equals(outputFilePath)) {
			return this.startRecording(defaultPath.toFile());
		}

		new File(outputFilePath);
		return this.startRecording(new File(outputFilePath));
	}

	public boolean startRecording(File outputFile) {
		this.outputFile = outputFile;

		if (recording)
			return false;

		ScheduledExecutorService taskExecutor = Executors.newSingleThreadScheduledExecutor();
		// Integer division gives 16 ms, so the scheduler ticks about 62.5 times per second.
		long millisPerFrame = 1000 / FRAME_RATE;
		// The latch blocks the caller until the thread has either turned recording on or failed to
		// create the Robot, so the return value reflects that outcome.
		CountDownLatch latch = new CountDownLatch(1);

		Thread recordThread = new Thread(() -> {
			Capturable capturable = source.getCapturable();
			Size size = new Size(capturable.getWidth(), capturable.getHeight());
			try {
				VideoWriter writer = createWriter(outputFile, size);

				capturable.addFrameListener(renderListener);
				Robot robot = new Robot();

				// The first capture runs after one period, then one runs every 16 ms.
				captureTask = taskExecutor.scheduleAtFixedRate(() -> captureFrame(robot), millisPerFrame, millisPerFrame, TimeUnit.MILLISECONDS);

				recording = true;
				latch.countDown();

				// writeFrames blocks this thread until recording stops and the queue drains.
				writeFrames(writer);
			} catch (AWTException e) {
				Log.logger.error(strings[6]);
				latch.countDown();
			}
		});

		recordThread.start();

		Log.logger.info(strings[7]);

		try {
			// An interrupt is ignored, and the method returns the current recording flag.
			latch.await();
		} catch (InterruptedException e) {
		}
		return recording;
	}

	private void captureFrame(Robot robot) {
		if (lastFrame == null) {
			// Until lastFrame is cleared, the same Mat object is added to the queue on every tick.
			BufferedImage image = ScreenshotDialog.captureScreen(robot, source.getCapturable());
			lastFrame = ClPlatform.toMat(image);
		}

		frameQueue.add(lastFrame);
	}

	public boolean stopRecording() {
		// The backlog at stop time becomes the denominator for reportProgress percentages.
		totalFrames = frameQueue.size();
		framesWrittenAtStop = framesWritten;

		recording = false;

		source.getCapturable().removeFrameListener(renderListener);

		// cancel(false) lets a capture that is already running finish; the method returns false
		// when no task was scheduled.
		if (captureTask != null)
			return captureTask.cancel(false);
		else
			return false;
	}

	/**
	 * Rounds odd dimensions up to even, and the first image fixes captureSize. Later images that
	 * match it are redrawn at that size, and others are scaled to it; for example, a first image
	 * of 1281x721 fixes 1282x722, and a later 1280x720 image is stretched to 1282x722.
	 */
	private BufferedImage fitToSize(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();

		if (image.getWidth() % 2 != 0) {
			width++;
		}

		if (image.getHeight() % 2 != 0) {
			height++;
		}

		if (captureSize.getWidth() == 0 && captureSize.getHeight() == 0) {
			captureSize.setSize(width, height);
			BufferedImage out = new BufferedImage(width, height, image.getType());
			Graphics2D g = out.createGraphics();
			g.drawImage(image, 0, 0, width, height, null);
			g.dispose();
			image = out;
		} else if (width == captureSize.getWidth() && height == captureSize.getHeight()) {
			BufferedImage out = new BufferedImage(width, height, image.getType());
			Graphics2D g = out.createGraphics();
			g.drawImage(image, 0, 0, width, height, null);
			g.dispose();
			image = out;
		} else {
			BufferedImage out = new BufferedImage((int) captureSize.getWidth(), (int) captureSize.getHeight(), image.getType());
			Graphics2D g = out.createGraphics();
			g.drawImage(image, 0, 0, (int) captureSize.getWidth(), (int) captureSize.getHeight(), null);
			g.dispose();
			image = out;
		}

		return image;
	}

	public void setSource(CaptureSource source) {
		this.source = source;
	}

	public CaptureSource getSource() {
		return this.source;
	}

	/**
	 * @param framesUnwritten current amount of frames in the write queue
	 */
	public void reportProgress(int framesUnwritten) {
		if (progressListener == null)
			return;

		// Progress is indeterminate (null) while recording or before any stop. After a stop with
		// 200 queued frames and 50 left, the percent is 1 - 50/200 = 0.75.
		if (recording || totalFrames == -1) {
			progressListener.accept(null, strings[5]);
		} else {
			float percent = 1f - ((float) framesUnwritten / (float) totalFrames);
			progressListener.accept(percent, CollectionUtil.format(strings[11], new Object[]{framesUnwritten}));
		}
	}

	/**
	 * Entry 0 is the default output path used in debug mode; the other entries are log and
	 * progress messages.
	 */
	private static final String[] strings;

	// decodes the packed string table, which is stored in two parts
	static {
		// Two packed parts fill one table; the second part restarts with its own first chunk
		// length and uses mask 77 instead of 12.
		String[] table = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = ')';
		int offset = -1;
		int mask = 12;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 42;
						break;
					case 1:
						key = 108;
						break;
					case 2:
						key = 18;
						break;
					case 3:
						key = 92;
						break;
					case 4:
						key = 13;
						break;
					case 5:
						key = 110;
						break;
					default:
						key = 4;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (mask ^ key));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 'I';
			offset = -1;
			mask = 77;
		}
		strings = table;
		// defaultPath can only be built once the table has been filled.
		defaultPath = Paths.get(strings[0]);
	}
}
