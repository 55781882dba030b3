/*
 * Runs one render of an image for a GridSource owner and a frame as a chain of CompletableFuture
 * stages kept in pipeline. start must be called first because it creates pipeline; runThumbnail,
 * generateImage and generatePreview then extend that chain, and finish attaches error logging and
 * reports whether the owner is complete. The request variants used by these steps are derived once
 * in the constructor. Log lines are built from the messages table and measured against startTime.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.BaseImage;
import app.image.CachedTextureProperty;
import image.Point3Like;
import image.TextureKey;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.Texture;

class RenderTask
{
	/**
	 * Scales are read from the quality level at construction, so later quality changes do not
	 * affect this task.
	 */
	final ImageRequest thumbnailSpec, previewSpec;
	@NonNull final ImageRequest maskSpec, originalSpec;
	final String label;
	/**
	 * Read only by logWhenDone: while false, steps are passed through without an elapsed-time log.
	 */
	boolean cancelled;
	/**
	 * Null until start runs; the methods that extend it dereference it.
	 */
	private CompletableFuture<Void> pipeline;
	@NonNull private final ImageRequest spec;
	@NonNull private final GridSource owner;
	private final CacheConfig image;
	private final long startTime;
	/**
	 * Entry 10 formatted with label and frame; it is formatted again with each step's text.
	 */
	private final String logFormat;
	private long frame;

	RenderTask(@NonNull GridSource owner, @NonNull CacheConfig image,
			   @NonNull ImageRequest spec, long frame)
	{
		this.owner = Objects.requireNonNull(owner);
		this.frame = frame;

		this.image = Objects.requireNonNull(image);
		this.label = image.getStatus().getLabel();
		this.logFormat = CollectionUtil.format(messages[10], label, frame);
		this.spec = Objects.requireNonNull(spec);
		this.thumbnailSpec = ImageRequest.THUMBNAIL.forQuality(GraphicsSettings.getQualityLevel().getThumbnailScale());
		this.previewSpec = ImageRequest.PREVIEW.forQuality(GraphicsSettings.getQualityLevel().getPreviewScale());
		// The adjusted-origin variant drives the upload in start; the original-origin variant is
		// loaded by generateImage.
		this.maskSpec = spec.withOrigin(PatchOrigin.ADJUSTED);
		this.originalSpec = spec.withOrigin(PatchOrigin.ORIG);
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * The first elapsed log is written at call time; a failure is logged and mapped to null so the
	 * async stage still runs and returns the owner's completion status.
	 */
	CompletableFuture<Boolean> finish()
	{
		Log.logElapsed(CollectionUtil.format(messages[12], label, frame, spec.toString()), startTime);
		return pipeline.exceptionally(e ->
		{
			Log.logElapsed(CollectionUtil.format(messages[3], label, frame), startTime);
			Log.logger.error(messages[7], label, Log.wrap(e));
			return null;
		}).thenApplyAsync((p) ->
		{
			boolean complete = owner.getStatus().isComplete();
			Log.logger.debug(CollectionUtil.format(messages[8], image.getStatus().getCount(),
					owner.getName()));
			Log.logger.debug(CollectionUtil.format(messages[4], image.getStatus().getElapsed()));
			Log.logElapsed(CollectionUtil.format(messages[9], label, frame), startTime);
			return complete;
		});
	}

	void start(ProgressReporter2 reporter, RenderOptions opt)
	{
		boolean expand;

		// With no current environment the reporter's future is replaced, so rendering waits only
		// for the upload.
		expand = Environment.current() != null;

		BaseImage p = this.image.get(maskSpec);
		CompletableFuture<Texture> upload = owner.upload(p);

		CompletableFuture<?> test;
		if (reporter != null)
		{
			// The reporter itself is the future that rendering also waits on; progress is set to 5
			// once the texture arrives.
			test = logWhenDone(messages[11], reporter);
			upload = upload.thenApply(tex ->
			{
				reporter.setProgress(5f);
				return tex;
			});
			if (!expand)
			{
				test = CompletableFuture.completedFuture(false);
			}
		}
		else
		{
			test = CompletableFuture.completedFuture(false);
		}

		String test1 = CollectionUtil.format(logFormat, messages[13]);
		// Render starts only after upload and test both finish; its result is discarded, and any
		// failure is logged and turned into a normal completion with null.
		pipeline = CompletableFuture.allOf(logWhenDone(test1, upload), test
				  ).thenApply(x -> owner.render(opt, spec, reporter, image)).thenAccept(x ->
		{
			Log.logElapsed(CollectionUtil.format(logFormat, messages[6]), startTime);
		}).exceptionally(e ->
		{
			Log.logger.error(messages[1], Log.wrap(e));
			return null;
		});
	}

	@Nullable CachedTextureProperty runThumbnail()
	{
		// Returns null unless isDisabled is true and the image holds the thumbnail request.
		if (!GraphicsSettings.isDisabled() || !image.contains(thumbnailSpec))
		{
			return null;
		}
		CachedTextureProperty texture = createTexture(thumbnailSpec, thumbnailSpec.getPoint());
		String action = CollectionUtil.format(logFormat, messages[0] + thumbnailSpec.toString());
		pipeline = pipeline.thenCompose(v -> texture.whenLoaded()).thenAccept(p -> owner.refreshView());
		// appendStep returns a non-null future once pipeline is set, so this returns the texture,
		// completed after it loads and the view refreshes.
		return appendStep(action) != null ? texture : null;
	}

	public @Nullable BaseImage generateImage()
	{
		if (!GraphicsSettings.loggingEnabled || !image.contains(originalSpec))
		{
			return null;
		}
		// The owner check runs when the stage executes, not at call time; a rejected image
		// completes with null and the loaded value is dropped.
		String action = CollectionUtil.format(logFormat, messages[2] + originalSpec);
		BaseImage p = image.get(originalSpec).bind(owner);
		pipeline = pipeline.thenCompose((x) ->
										{
											if(owner.accepts(p)) return p.load();
											return CompletableFuture.completedFuture(null);
										}).thenAccept(loaded -> {});
		return appendStep(action) != null ? p : null;
	}

	public @Nullable BaseImage generatePreview()
	{
		boolean expand = Environment.current() != null;
		{
			// Session release and deactivation happen before the guard, so they occur even when
			// null is returned.
			if(owner.getSession() != null) owner.getSession().release(owner);

			owner.getStatus().setActive(false);

			if(!GraphicsSettings.isDisabled() || !image.contains(previewSpec)) return null;

			BaseImage p = image.find(previewSpec);
			String action = CollectionUtil.format(logFormat, messages[2] + previewSpec);
			// The already formatted action is used as a second format with the request text.
			action = CollectionUtil.format(action, previewSpec.toString());

			// Only an already loaded preview is chained: it is loaded again and the owner is
			// reactivated afterwards; otherwise it is returned bound without touching pipeline.
			if (p.isLoaded())
			{
				pipeline = pipeline.thenCompose(v -> p.load()).thenAccept((g) -> owner.getStatus().setActive(true));

				appendStep(action);
				if (!expand) Log.logger.debug(messages[5], p);
			}
			else
			{
				Log.logger.debug(messages[5], p);
				return p.bind(owner);
			}
			return p.bind(owner);
		}
	}

	private CachedTextureProperty createTexture(ImageRequest spec, Point3Like point)
	{
		// The key combines the image's key for the request with the point.
		TextureKey key = TextureKey.of(image.getKey(spec), point);
		return GridSource.TEXTURE_LOADER.create(key);
	}

	private CompletableFuture<Void> appendStep(String s)
	{
		// Replaces pipeline with its logged form, so later steps chain after the log stage.
		pipeline = logWhenDone(s, pipeline);
		return pipeline;
	}

	private <T> CompletableFuture<T> logWhenDone(String s, CompletableFuture<T> p)
	{
		if (!cancelled)
		{
			return p;
		}
		// Adds an elapsed-time log that passes the value through unchanged.
		return p.thenApply(x ->
						   {
							   Log.logElapsed(s, startTime);
							   return x;
						   });
	}

	/**
	 * Fourteen entries, filled once by the two unpack calls below.
	 */
	private static final String[] messages;

	static
	{
		String[] table = new String[14];
		int next = unpack("", 15, 125, table, 0);
		// Begins at the index returned by the first call, continuing the same table.
		unpack("", 54, 56, table, next);
		messages = table;
	}

	/**
	 * Decodes a packed run of length-prefixed chunks into the table, starting at index.
	 * Returns the index after the last decoded entry.
	 */
	private static int unpack(String packed, int firstLength, int seed, String[] table, int index)
	{
		if (packed.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); return table.length; }
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			// Later chunk lengths are read from the char following each chunk; pos skips that
			// char.
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				// XORs each char with the seed and a seven-position repeating key, restarting at
				// position 0 in every chunk.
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
	 * Position key for unpack, chosen by position modulo 7.
	 */
	private static int keyAt(int position)
	{
		switch (position % 7)
		{
			case 0:
				return 36;
			case 1:
				return 48;
			case 2:
				return 42;
			case 3:
				return 60;
			case 4:
				return 97;
			case 5:
				return 34;
			default:
				return 73;
		}
	}
}
