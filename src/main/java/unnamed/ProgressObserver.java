/*
 * Forwards progress events from a Base_ProgressStatus to its owning ModelReader. Value changes are
 * scaled by 0.2 and passed to the reader's progress consumer. Completion logs a message with this
 * observer's label substituted into it.
 */
package unnamed;

import cadex.Base_ProgressStatus;
import cadex.Base_ProgressStatus.Observer;

final class ProgressObserver extends Observer {
	private static final String COMPLETED_MESSAGE;
	static {
		// The message is built once at class load by XORing each char with 126 and a mask based on
		// its position.
		char[] chars = "".toCharArray();
		int pos = 0;
		do {
			if (pos >= chars.length) break;
			chars[pos] ^= 126 ^ mask(pos);
			pos++;
		} while (pos < chars.length);
		COMPLETED_MESSAGE = new String(chars).intern();
	}

	private static int mask(int i) {
		switch (i % 7) {
		case 0:
			return 53;
		case 1:
			return 31;
		case 2:
			return 5;
		case 3:
			return 115;
		case 4:
			return 11;
		case 5:
			return 67;
		default:
			return 48;
		}
	}
    
    private String label;

    public ProgressObserver(ModelReader modelReader, String label) {
        this.owner = modelReader;
        this.label = label;
    }

    final ModelReader owner;
    
    @Override
    public void Completed(Base_ProgressStatus state) {
        // The label is inserted into the message through CollectionUtil.format.
        Log.v.info(CollectionUtil.format(COMPLETED_MESSAGE, new Object[] {label}));
    }

    @Override
    public void ChangedValue(Base_ProgressStatus state) {
        // Scales the status value, so a value of 0.5 is reported as 0.1.
        owner.progress.accept(0.2f * state.Value());        
    }
	
}
