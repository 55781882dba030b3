/*
 * Checks a cache directory and an output location, then writes the cache out either as a plain
 * source export or as a composite export with rendered mask images. Both export methods first call
 * validateOutput and return its result unchanged when it is not SUCCESS. exportSource opens a
 * FileValidator on the output file, writes it, then exports the directory beside that file.
 * exportComposite loads the directory's patch, builds a FileValidator through ImageLoader, points
 * each full image node at the output folder, and encodes JPG masks for the mask requests that no
 * node covers. The exporter field is shared by both export paths and is replaced on each call.
 */
package unnamed;

import annotations.NonNull;

import app.image.BaseImage;
import app.image.ImageFrame;
import image.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

public class ImageExporter3
{
	/**
	 * Assigned from entry 2 of messages in the static block, so it is set only after that table is
	 * filled.
	 */
	public static final String defaultTag;

	/**
	 * Holds the validator opened by the latest export call; a later call overwrites it, and an
	 * early failure leaves the previous one in place.
	 */
	private FileValidator exporter;
	/**
	 * Handed to writeMasks as the sink for mask warnings; the constructor sets it to
	 * Flag2.DEFAULT.
	 */
	@NonNull private MessageSink settings;
	/**
	 * Seven entries, filled once by the two unpack calls in the static block below.
	 */
	private static final String[] messages;

	static
	{
		String[] table = new String[7];
		int next = unpack("", 2, 92, table, 0);
		// Starts at the index the first call returned, so the two runs fill consecutive,
		// non-overlapping slots.
		unpack("", 3, 65, table, next);
		messages = table;
		defaultTag = messages[2];
	}

	public ImageExporter3()
	{
		settings = Flag2.DEFAULT;
	}

	/**
	 * Decodes a packed run of length-prefixed chunks into the table, starting at index.
	 * Returns the index after the last decoded entry.
	 */
	private static int unpack(String packed, int firstLength, int seed, String[] table, int index)
	{
		// On empty input every remaining slot from index to the end is filled and table.length is
		// returned, so a following call writes nothing.
		if (packed.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); return table.length; }
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			// The first chunk's length comes from firstLength; each later length is the char that
			// follows the previous chunk, and pos steps past it, e.g. firstLength 2 reads chars
			// 0-1, takes the length at 2 and resumes at 3.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				// Each char is XORed with the seed and with a key that repeats every seven
				// positions, counted from 0 within each chunk.
				chars[j] ^= seed ^ keyAt(j);
			}
			table[index++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
			{
				return index;
			}
			length = packed.charAt(pos++);
		}
	}

	/**
	 * Position key for unpack; the value depends only on position modulo 7.
	 */
	private static int keyAt(int position)
	{
		switch (position % 7)
		{
			case 0:
				return 77;
			case 1:
				return 111;
			case 2:
				return 49;
			case 3:
				return 103;
			case 4:
				return 104;
			case 5:
				return 123;
			default:
				return 114;
		}
	}

	public ExportResult exportSource(CacheDirectory dir, File out)
	{
		ExportResult result = validateOutput(dir, out);
		if (result != ExportResult.SUCCESS)
		{
			return result;
		}

		Path outPath = dir.getPath();
		// The new validator is built from the output file and the cache path before open is given
		// the output file again.
		exporter = FileValidator.open(new FileValidator(out.toPath(), outPath, null, true, FileNamer.LOCATOR_LEGACY), out.toPath());

		// The directory export runs only after this write succeeds.
		if (!exporter.write((List) null))
		{
			return ExportResult.ERROR_DATA_CREATION_FAILED;
		}

		// Same export step as exportComposite, but with false as the last argument.
		if (!FileValidator.exportTo(dir, out.toPath().getParent(), false))
		{
			return ExportResult.ERROR_WRITING_TO_FILE_FAILED;
		}

		return ExportResult.SUCCESS;
	}

	public ExportResult exportComposite(CacheDirectory dir, File out)
	{
		ExportResult result;
		CacheConfig cache;
		String id;
		ImageLoader swap;
		Path outPath;
		FileValidator cache1;
		NodeHandle masks;

		result = validateOutput(dir, out);
		if (result != ExportResult.SUCCESS)
		{
			return result;
		}
		// A missing patch and an invalid patch give different results, checked in that order.
		cache = dir.getPatch(true);
		if (cache == null)
		{
			return ExportResult.ERROR_PACK_UNAVAILABLE;
		}
		if (!cache.isValid())
		{
			return ExportResult.ERROR_INVALID_SOURCE;
		}

		id = cache.getNamer().getPrefix();
		swap = ImageLoader.load(cache.getSource(false), null);
		// Masks go into the entry-5 subfolder that getOutputPath places beside the output file.
		outPath = getOutputPath(false, out);

		cache1 = swap.build();
		if (!cache1.isReady()) { return ExportResult.ERROR_DATA_CREATION_FAILED; }
		if (cache1.getSource() == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }

		masks = cache1.getRoot();
		// The label getter is passed as a method reference rather than as an already computed
		// label.
		Log.logger.debug(messages[0], masks::getLabel);

		exporter = FileValidator.open((ExportSource) cache1, out.toPath());
		// settings serves here as the message view that receives warnings for skipped masks.
		if (writeMasks(outPath, cache1, masks, id, settings) != ExportResult.SUCCESS)
		{
			return ExportResult.ERROR_DATA_CREATION_FAILED;
		}

		if (!FileValidator.exportTo(dir, out.toPath().getParent(), true))
		{
			return ExportResult.ERROR_WRITING_TO_FILE_FAILED;
		}

		return ExportResult.SUCCESS;
	}

	public static ExportResult validateOutput(CacheDirectory dir, File out)
	{
		boolean valid;
		File cacheDir;
		Path outDir;

		cacheDir = dir.getPath().toFile();

		// Only a cache directory that passes this check reaches the output-path step.
		valid = CacheDirectory.VALIDATOR.isValid(cacheDir);

		if (!valid)
		{
			Log.logger.error(messages[4], cacheDir);
			return ExportResult.ERROR_INVALID_SOURCE;
		}

		// valid is always true at this point, since the false case has already returned.
		outDir = resolveOutputPath(valid, cacheDir, out);

		// A missing path or a failed directory creation both give ERROR_CREATE_OUT_DIR.
		if (CollectionUtil.isMissing(outDir) || !FileUtil.ensureDirectory(outDir, false))
		{
			return ExportResult.ERROR_CREATE_OUT_DIR;
		}

		Log.logger.debug(messages[6], cacheDir, out);
		return ExportResult.SUCCESS;
	}

	/**
	 * Picks the output directory: empty out is handled first; out with the same parent as cache
	 * (case-insensitive) prepares cache and uses out itself; a non-external out uses the subfolder
	 * beside it; an external out is used as is.
	 */
	protected static Path resolveOutputPath(boolean valid, File cache, File out)
	{
		Path dir = null;
		if (CollectionUtil.isEmptyFile(out))
		{
			// With valid true the empty case returns dir, which is still null here.
			if (!valid)
			{
				return resolveDirPath(dir, cache, out);
			}

			out = cache.toPath().getParent().toFile();
			return dir;
		}
		if (valid && cache.getParent().equalsIgnoreCase(out.getParent()))
		{
			FileUtil.prepare(cache, true);
			dir = out.toPath();
		}
		else if (!PathResolver.LOCAL.isExternal(out))
		{
			dir = getOutputPath(false, out);
		}
		else
		{
			dir = out.toPath();
		}
		return dir;
	}

	/**
	 * For a directory cache the incoming dir is returned unchanged; otherwise the subfolder is
	 * placed beside cache's parent directory.
	 */
	protected static Path resolveDirPath(Path dir, File cache, File out)
	{
		if (cache.isDirectory())
		{
			out = cache.toPath().resolve(cache.getName() + CacheDirectory.VALIDATOR.getSuffix()).toFile();
			return dir;
		}
		dir = getOutputPath(true, cache);
		out = dir.toFile();
		return dir;
	}

	/**
	 * For out /a/b/c.x the result is /a/b plus entry 5, or /a plus entry 5 when isPatch; a path
	 * with no such parent makes result null and resolve then throws NullPointerException.
	 */
	public static Path getOutputPath(boolean isPatch, File out)
	{
		Path result;
		Path anPath;

		anPath = out.toPath();
		result = anPath.getParent();
		if (isPatch)
		{
			result = result.getParent();
		}

		return result.resolve(messages[5]);
	}

	private static ExportResult writeMasks(@NonNull Path outPath, @NonNull FileValidator source, @NonNull NodeHandle root,
										   String prefix, @NonNull MessageView msg)
	{
		if (source.getSource() == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }

		// When the root node is valid no masks are requested; otherwise all four mask requests
		// start as candidates.
		List<ImageRequest> masks = ((RootNode) root.getNode()).isValid() ?
				CollectionUtil.listOf() : CollectionUtil.listOf(ImageRequest.MASK_PRIMARY,
				ImageRequest.MASK_SECONDARY,
				ImageRequest.MASK_TERTIARY,
				ImageRequest.MASK_QUATERNARY);

		// Each non-lightweight image node removes its own request from the candidates and is
		// redirected to a file of the same name under outPath, so only uncovered masks are
		// encoded.
		root.visit((Consumer<NodeHandle>) node ->
				   {
					   FileNode fn = node.getNode();
					   if (fn instanceof ImageNode)
					   {
						   ImageNode imageNode = (ImageNode) fn;
						   if (!imageNode.isLightweight())
						   {
							   masks.remove(imageNode.getRequest());
							   imageNode.setFile(outPath.resolve(imageNode.getSourceFile().getName()).toFile());
						   }
					   }
				   });

		return writeImages(source, masks, outPath, prefix, msg);
	}

	/**
	 * Encodes each remaining mask as JPG under outPath; a request with an unloaded image or no
	 * depth frame is skipped with a warning and does not change the result, while a failed encode
	 * sets ERROR_AT_LEAST_ONE_MASK but the loop continues.
	 */
	private static ExportResult writeImages(@NonNull FileValidator source, @NonNull List<ImageRequest> masks,
											Path outPath, String prefix, @NonNull MessageView msg)
	{
		CacheConfig cache;
		ExportResult result;
		Iterator<ImageRequest> itr;
		ImageRequest r, mTarget;
		BaseImage masked;
		ImageFrame depth;
		BufferedImage backed;

		cache = source.getSource();
		if (cache == null) { return ExportResult.ERROR_PACK_UNAVAILABLE; }
		if (masks.isEmpty()) { return ExportResult.SUCCESS; }

		result = ExportResult.SUCCESS;
		itr = masks.iterator();

		while (itr.hasNext())
		{
			r = itr.next();
			// Image and depth frame are looked up with the flag cleared, but encoding and naming
			// below use the original request.
			mTarget = r.withFlag(false);
			masked = cache.get(mTarget);
			depth = cache.getFrame(mTarget.withColor(ColorMode.DEPTH));
			if (!masked.isLoaded() || depth == null)
			{
				msg.warn(messages[1]);
				continue;
			}

			backed = CacheConfig.encode(r, masked.getData(), depth, ImageFormat.JPG);

			if (backed == null)
			{
				Log.logger.error(messages[3] + r);
				result = ExportResult.ERROR_AT_LEAST_ONE_MASK;
			}
			else
			{
				ImageUtil.write(backed, outPath.resolve(cache.getNamer().buildName(r, prefix, ImageFormat.JPG)));
			}
		}

		return result;
	}
}
