/*
 * Holds the keypoints and descriptors found in one image or video frame, with an optional frame
 * index, quality, offsets and gains. Features come from one of three sources: values passed
 * straight to a constructor, an OpenCV Feature2D detector run on a frame, or a per-directory cache
 * of three files (a keypoints text file, a descriptors TIFF and a PNG of the image). loadOrDetect
 * links these sources: it reads the cache when it is complete and otherwise detects the features
 * and writes them out. load, detect and loadOrDetect each begin with reset, so no field survives
 * from an earlier use.
 */
package app.align;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

/**
 * 
 * A container for the features (keypoints and descriptors)
 * extracted from an image or video frame.
 * 
 * 
 */
public class FrameFeatures {
					
	/**
	 * Index of the frame the features are extracted from.
	 * Optional.
	 */
	int frameIndex = -1;

	/**
	 * Quality measurement (optional).
	 */
	double quality = -1;
	
	/**
	 * Frame (must correspond with the indices), optional.
	 */
	Mat image = null;
	
	/**
	 * Transform coefficients (optional).
	 */
	double[] offsets = null;
		
	// ---- Core elements -- //

	Mat descriptors = new Mat();
	/**
	 * Both fields are passed as output arrays to detectAndCompute, which fills them in place.
	 */
	MatOfKeyPoint keypoints = new MatOfKeyPoint();
	/**
	 * Only a constructor or setGains gives this a value; no load or detect path fills it.
	 */
	double[] gains = null;
	
	FrameFeatures() { }
	
	FrameFeatures(Mat image, Mat descriptors, MatOfKeyPoint keypoints) {
		this.image = image;		
		this.descriptors = descriptors;
		this.keypoints = keypoints; }
	
	FrameFeatures(
			int frameIndex,
			double quality,
			Mat image, 
			Mat descriptors, 
			MatOfKeyPoint keypoints, 
			double[] offsets, 
			double[] gains) {
		this.frameIndex = frameIndex;
		this.quality = quality;
		this.image = image;		
		this.offsets = offsets;
		this.descriptors = descriptors;
		this.keypoints = keypoints;
		this.gains = gains; }

	FrameFeatures (int frameIndex, Path keypointsFile, Path descriptorsFile, Path imageFile) {
		load(frameIndex, keypointsFile, descriptorsFile, imageFile); }

	FrameFeatures (Path dir, String dirName, int frameIndex, Mat frame, int colorMode, Feature2D algo) {
		this.loadOrDetect(dir, dirName, frameIndex, frame, colorMode, algo); }
	
	/**
	 * Unlike detect, this runs detection on the frame exactly as given, with no colour conversion
	 * and no reset.
	 */
	FrameFeatures (Mat frame, Feature2D algo, int frameIndex, double quality, double[] transform) {
		this.frameIndex = frameIndex;
		this.quality = quality;
		this.image = frame;		
		this.offsets = transform;
		algo.detectAndCompute(this.image, new Mat(), keypoints, descriptors); }

	
	/**
	 * Assigns new Mat objects instead of clearing the old ones, so any Mat handed out earlier
	 * keeps its contents.
	 */
	private void reset() {
		frameIndex = -1;
		quality = -1;
		image = null;
		offsets = null;
		descriptors = new Mat();
		keypoints = new MatOfKeyPoint();
		gains = null; }
	
	public void detect(Mat frame, Feature2D algo, int colorMode) {
	
		reset(); 
		
		// The converted image is stored and detected on, so the saved PNG and the keypoint
		// coordinates refer to the same pixels.
		image = ImageUtils.convert(frame, colorMode);
		algo.detectAndCompute(image, new Mat(), keypoints, descriptors); }
	
	
	/**
	 * Loads features from a given directory. 
	 * If not found, calculates features using the provided algorithm, then saves them.
	 */
	private void loadOrDetect (Path dir, String dirName, int frameIndex, Mat frame, int colorMode, Feature2D algo) {

		// A non-null platform lets the method return straight after a cache hit. With a null
		// platform the cached files are read, then detected again and overwritten.
		String platform = ImageUtils.getPlatform();
			
		reset();
		
		// For example, dirName "cam" with frameIndex 7 gives cam_7_keypoints.txt,
		// cam_7_descriptors.tiff and cam_7.png inside dir.
		Path keypointsFile = dir.resolve(String.format("%s_%d_keypoints.txt", dirName, frameIndex));
		Path descriptorsFile = dir.resolve(String.format("%s_%d_descriptors.tiff", dirName, frameIndex));
		Path imageFile = dir.resolve(String.format("%s_%d.png", dirName, frameIndex));
		
		// The cache is used only when all three files exist; if any one is missing, every file is
		// detected again and rewritten.
		if (Files.exists(keypointsFile) && Files.exists(descriptorsFile) && Files.exists(imageFile)) {
			load(frameIndex, keypointsFile, descriptorsFile, imageFile);
			
			if (platform != null) 			
				return; }

		this.frameIndex = frameIndex;
				
		detect(frame, algo, colorMode);
		save(keypointsFile, descriptorsFile, imageFile);
		
		Log.logger.info(strings[4] + frameIndex + strings[0] + dirName);
	}
	

	private void load(int frameIndex, Path keypointsFile, Path descriptorsFile, Path imageFile) {

		reset();

		this.frameIndex = frameIndex;
		image = Imgcodecs.imread(imageFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
		// IMREAD_UNCHANGED keeps the stored depth and channel count, so the descriptors come back
		// in the form that save wrote.
		descriptors = Imgcodecs.imread(descriptorsFile.toString(), Imgcodecs.IMREAD_UNCHANGED);
		keypoints = ImageUtils.readKeyPoints(keypointsFile.toString());

	}

	/**
	 * Writes to the same three paths that load reads, so a saved set can be reloaded with no
	 * conversion.
	 */
	private void save(Path keypointsFile, Path descriptorsFile, Path imageFile) {

		ImageUtils.writeKeyPoints(keypointsFile.toString(), keypoints);
		Imgcodecs.imwrite(descriptorsFile.toString(), descriptors);
		Imgcodecs.imwrite(imageFile.toString(), image);

	}

	void setGains(double[] gains) {
		this.gains = gains;
	}

	/**
	 * Saves the current image to dirPath followed by fileName
	 * formatted with the frame index.
	 */
	void saveFormatted(String dirPath, String fileName) {
		// fileName is a format pattern: "f_%03d.png" with frameIndex 12 gives "f_012.png". dirPath
		// is joined as plain text, so it needs its own trailing separator.
		Imgcodecs.imwrite(dirPath + String.format(fileName, frameIndex), image); }

	int pixelCount() {
		// Rows times columns; a 480×640 image gives 307200. Needs image to be non-null.
		return (image.size(0) * image.size(1)); }
	
	static final private String strings[];

	// the string table is stored packed; each entry is XOR-decoded on class load
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u001a';
		int offset = -1;
		int key = 100;
		boolean lastBlock = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: mask = 37; break;
					case 1: mask = 69; break;
					case 2: mask = 110; break;
					case 3: mask = 22; break;
					case 4: mask = 87; break;
					case 5: mask = 101; break;
					default: mask = 28; break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			partLength = '\u0012';
			offset = -1;
			key = 36;
			lastBlock = true;
		}
		strings = decoded;
	}

}
