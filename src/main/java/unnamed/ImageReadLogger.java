/*
 * Receives image-reader progress callbacks during an ImageTiler read. Pixel progress is scaled and
 * forwarded to the owner's reportProgress together with the owner's last reported percentage,
 * while abort, sequence and thumbnail events are only written to the log. The owner, scale, target
 * task, abort flag and reader are all fixed in the constructor and never change afterwards. The
 * start and completion callbacks for a single image do nothing.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ImageReadLogger implements IIOReadProgressListener {
    final ImageTiler owner;

    /**
     * Multiplier applied to the reader's fraction before it is reported; for example, a scale of
     * 0.5 turns 80 done into 40.
     */
    private final float progressScale;
    private final BackgroundTask target;
    /**
     * When true, every progress callback aborts the reader right after reporting, so reading stops
     * after the first reported step.
     */
    private final boolean notifyProgress;
    /**
     * Reader that gets aborted, kept apart from the source argument each callback receives.
     */
    private final ImageReader reader;

    ImageReadLogger(ImageTiler owner, float progressScale, BackgroundTask target, boolean notifyProgress, ImageReader reader) {
        this.owner = owner;
        this.progressScale = progressScale;
        this.target = target;
        this.notifyProgress = notifyProgress;
        this.reader = reader;
    }

    @Override
    public void imageComplete(ImageReader source) {
        //Do nothing.
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        // The scaled value becomes the new percentage, passed alongside owner.lastPercent as read
        // at the moment of the call.
        float percent = percentageDone * this.progressScale;
        this.owner.reportProgress(this.target, true, this.owner.lastPercent, percent, lookupStrings[9]);
        if (this.notifyProgress) {
            this.reader.abort();
        }
    }

    @Override
    public void imageStarted(ImageReader source, int imageIndex) {
        //Do nothing.
    }

    @Override
    public void readAborted(ImageReader source) {
        // An abort is only logged; no progress is reported for it.
        Log.logger.info(lookupStrings[3] + source);
    }

    @Override
    public void sequenceComplete(ImageReader source) {
        Log.logger.info(lookupStrings[0] + source);
    }

    @Override
    public void sequenceStarted(ImageReader source, int minIndex) {
        // Logs the reader and the first image index of the sequence.
        Log.logger.info(lookupStrings[2] + source + lookupStrings[8] + minIndex);
    }

    @Override
    public void thumbnailComplete(ImageReader source) {
        Log.logger.info(lookupStrings[10] + source);
    }

    @Override
    public void thumbnailProgress(ImageReader source, float percentageDone) {
        // Thumbnail progress is logged unscaled and is never forwarded to the task.
        Log.logger.info(lookupStrings[6] + source + lookupStrings[1] + percentageDone + "");
    }

    @Override
    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
        Log.logger.info(lookupStrings[7] + source + lookupStrings[5] + thumbnailIndex + lookupStrings[4] + imageIndex);
    }

    private static final String[] lookupStrings;

    static {
        // Fills the eleven message slots used by the log and progress calls above. Each source
        // character is XORed with a key and with one of seven values picked by its position modulo
        // 7. The first pass uses key 124 and later passes use key 43. Any slots still unset when
        // the source text runs out are filled by Arrays.fill.
        String[] strings = new String[11];
        int i = 0;
        String string = "";
        int length = string.length();
        int number = 18;
        int startPos = -1;
        main:
        while (true) {
            if (string.isEmpty()) { java.util.Arrays.fill(strings, i, strings.length, ""); break; }
            int key = 124;
            String string2 = string.substring(++startPos, startPos + number);
            int mode = -1;
            while (true) {
                char[] array = string2.toCharArray();
                int length2 = array.length;
                int index = 0;
                do {
                    char number6;
                    switch (index % 7) {
                        case 0:
                            number6 = 118;
                            break;
                        case 1:
                            number6 = 81;
                            break;
                        case 2:
                            number6 = 60;
                            break;
                        case 3:
                            number6 = 15;
                            break;
                        case 4:
                            number6 = 75;
                            break;
                        case 5:
                            number6 = 1;
                            break;
                        default:
                            number6 = 6;
                            break;
                    }

                    array[index] = (char) (array[index] ^ key ^ number6);
                    ++index;
                } while (index < length2);

                String string3 = new String(array).intern();
                switch (mode) {

                    case 0: {
                        strings[i++] = string3;
                        // The character right after each entry gives the length of the next entry,
                        // so lengths are read from the text itself.
                        if ((startPos += number) < length) {
                            number = string.charAt(startPos);
                            break;
                        }
                        break main;

                    }
                    default: {
                        strings[i++] = string3;
                        if ((startPos += number) < length) {
                            number = string.charAt(startPos);
                            continue main;
                        }
                        // Once the first text is consumed, decoding moves to a second text with
                        // length 20, and mode 0 is used from then on.
                        string = "";
                        length = string.length();
                        number = 20;
                        startPos = -1;
                        break;

                    }
                }
                key = 43;
                string2 = string.substring(++startPos, startPos + number);
                mode = 0;
            }
        }
        lookupStrings = strings;
    }
}
