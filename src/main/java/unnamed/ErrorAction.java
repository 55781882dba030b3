/*
 * Swing action that logs a fixed message at error level through Log.logger when it fires. The
 * message is built once, in the static block, from a literal and a seven-value key cycle.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private static final String errorMessage;
	static {
		char[] substringArr = "".toCharArray();
		int special = 117;
		int i = 0;
		do {
			// The bounds check comes first, so a source with no characters skips the loop and
			// yields an empty array.
			if (i >= substringArr.length) break;
			int key;
			switch (i % 7) {
			case 0:
				key = 107;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 57;
				break;
			case 4:
				key = 108;
				break;
			case 5:
				key = 111;
				break;
			default:
				key = 90;
				break;
			}
			// Each character is XORed with special ^ key, where key depends on its position modulo
			// 7.
			substringArr[i] = (char) (substringArr[i] ^ (special ^ key));
			i++;
		} while (i < substringArr.length);
		errorMessage = new String(substringArr).intern();
	}

	ErrorAction(String label)  {
		super(label);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		Log.logger.error(errorMessage);
	}


}
