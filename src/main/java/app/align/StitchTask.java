package app.align;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import app.spatial.PatchService;
import unnamed.Busy;
import unnamed.CacheDirectory;
import unnamed.AppContext;
import unnamed.CommandRunner;
import unnamed.FileUtil;
import unnamed.MessageViews;
import unnamed.ImageFormat;
import unnamed.ImageRequest;
import unnamed.Messages;
import unnamed.MessageSink;
import unnamed.MessageView;

/**
 * A generic image stitcher running an external command-line tool.
 */
public class StitchTask {
	
	// ------- tool location ----------- //
	
	private static final String[] strings;

	// the string table is stored packed; each entry is XOR-decoded on class load
	static {
		String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0003';
		int offset = -1;
		int key = 96;
		boolean lastBlock = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: mask = 119; break;
					case 1: mask = 108; break;
					case 2: mask = 118; break;
					case 3: mask = 60; break;
					case 4: mask = 117; break;
					case 5: mask = 55; break;
					default: mask = 31; break;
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
			partLength = '!';
			offset = -1;
			key = 26;
			lastBlock = true;
		}
		strings = decoded;
	}
	
	private static final Boolean enabled = true;
	
	private static final Path toolPath = Paths.get(strings[17], strings[4], strings[23], strings[8], strings[18]);
	
	static public Path getToolPath() {
		String stitchTool = ImageUtils.getPlatform();
		if (Busy.useBundledTool()) {
			Path runDir;
			if (isEnabled())
				if (stitchTool != null)
					runDir = Paths.get(strings[6], strings[13], strings[15], strings[12], strings[29]);
				else 
					runDir = Paths.get(strings[19], strings[11], strings[24], strings[9], strings[30]);
			else 
				runDir = Paths.get(strings[19], strings[11], strings[24], strings[9], strings[30]);
			return toolPath.resolve(runDir);
			} else
				return Paths.get(AppContext.getInstance().getStitchToolPath());
	}
		
	private static boolean isEnabled() {return enabled; }
	
	// ------------------------------------------------- //

	public  boolean verbose = true; 			// enable detailed process report
	public  int tileSize = 16;					// base tile size
	public  int overlap = 8;
	public  int minSpacing = 0;
	public  int minCount = 1;
	public  int scaleX = 1;
	public  int scaleY = 1;
	public  int threadCount = 2;
	public  float  threshold = 0.5F;
	public  boolean blend = true;
	public  @NonNull String  extraArgs = "";

	public  final @NonNull Path inputDir;
	public  final @NonNull Path outputDir;
	public  final @NonNull LayoutMode layout;
	public  final @NonNull MessageView log;

			
	public StitchTask (
			@NonNull Path inputDir, 
			@NonNull Path outputDir, 
			@Nullable LayoutMode layout,
			@Nullable MessageView log) {

		this.inputDir = Objects.requireNonNull(inputDir);
		this.outputDir = Objects.requireNonNull(outputDir);
		this.layout = layout == null ? LayoutMode.FOLDER : layout;
		this.log = log == null ? MessageViews.DEFAULT : log;

	}

	public StitchTask (@NonNull Path inputDir, @NonNull  Path outputDir, @Nullable LayoutMode layout) {
		this(inputDir, outputDir, layout, null);
	}

	public StitchTask (@NonNull Path inputDir,	@NonNull Path outputDir) {
		this(inputDir, outputDir, null);
	}
	
	public int run() {

		if(!validate()) {
			log.error(strings[5]);
			return -1; }
		
		List<String> opts = new ArrayList<>();
		
		opts.add(getToolPath().toString());
		opts.add(inputDir.toString());
		opts.add(outputDir.toString());
		opts.add(layout.name().toLowerCase());

		if (!isEnabled()) {	
			opts.add(strings[20]);
			opts.add(Boolean.toString(verbose));
			opts.add(strings[22]);
			opts.add(Integer.toString(tileSize));
			opts.add(strings[34]);
			opts.add(Integer.toString(overlap));
			opts.add(strings[27]);
			opts.add(Integer.toString(minSpacing));
			opts.add(strings[0]);
			opts.add(Integer.toString(minCount));
			opts.add(strings[3]);
			opts.add(Integer.toString(threadCount));
			opts.add(strings[1]);
			opts.add(Float.toString(threshold));
			opts.add(strings[25]);
			opts.add(Boolean.toString(blend));
			if (scaleX != 1) {
				opts.add(strings[16]);
				opts.add(Integer.toString(scaleX)); }
			if (scaleY != 1) {
				opts.add(strings[14]);
				opts.add(Integer.toString(scaleY)); }
			if (!extraArgs.isEmpty()) {
				opts.add(strings[31]);
				opts.add(extraArgs); }
		}
					
		StringWriter toolOutput = new StringWriter(1000);
		int exitCode = CommandRunner.runProcess(
				toolOutput, 
				getToolPath().getParent().toFile(),
				opts.toArray(new String[0]));

		log.info(toolOutput.toString());
					
		log.info(strings[32] + exitCode);
		log.done();

		return exitCode;
	}
	
	public  boolean validate() {
		
		Path stitchTool = getToolPath();
		if (!stitchTool.toFile().exists()) {
			this.log.error(stitchTool + strings[28]);
			return false; }
		
		if (!inputDir.toFile().exists()) {
			this.log.error(inputDir + strings[21]);
			return false; }
		
		if (!outputDir.toFile().exists()) {
			this.log.error(outputDir + strings[21]);
			return false; }
		
		if (layout == null)
			return false;
		
		if (tileSize < 1)
			return  false;

		if (overlap < 1)
			return  false;
		
		if (minSpacing < 0)
			return  false;

		if (threadCount < 1)
			return  false;

		if (threshold < 0.05F)
			return  false;

		if (minCount < 1)
			return  false;
		
		return  true;
	}

	
	// ---------------------------- Shortcuts ------------------------------ ///

	static public boolean stitch (@NonNull CacheDirectory cd) {
	
		PatchService service = PatchService.getInstance();
		MessageSink probe = service.createSink(Messages.get(strings[2]) + strings[10] + cd.getName());
		probe.setStatus(Messages.get(strings[33]));
	
		boolean res = stitch(cd, probe);
			
		probe.done();
	
		return res;
	}	
	
	static public boolean stitch (@NonNull CacheDirectory cd, @Nullable MessageSink msink) {
					
		boolean res = false;
		
		if (cd.isInvalid()) {
			msink.error(strings[7]);
			return res; }
	
		Path outFrameDir = null;
		try {
			outFrameDir = FileUtil.prepareDirectory(cd.getOutputDir(), 100.0F);
		} catch (FileAlreadyExistsException e) {
			msink.exception(e);
			return res; }
		
		Path seqDir = cd.getSequenceDir();

		if (!cd.isFolder()) {
			String seqExt = cd.getSettings().get(ImageRequest.FILE_NAME);
			seqDir = seqDir.resolve(ImageFormat.JPG.toFileName(seqExt, false)); }

		LayoutMode mode = (cd.isFolder()) ? LayoutMode.STITCHED_UHD_FOLDER : LayoutMode.SINGLE_IMAGE;

		StitchTask stitchTask = new StitchTask(seqDir, outFrameDir, mode, msink);
		
		stitchTask.verbose = true;
					
		int rc = stitchTask.run();

		if (rc != 0)
			msink.error(strings[26]);
		else
			res = true;
		
		return res;
	}	

}
