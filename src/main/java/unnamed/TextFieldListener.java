/*
 * Keeps a connection-key dialog's OK button in step with its key field. Every insert, remove or
 * attribute change in the field's document calls updateButton, which reads the owner's keyField
 * and okButton. The button is enabled only when the text names a defined LicenseBackend.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextFieldListener implements DocumentListener {
    final ConnectionKeyDialog owner;
    private static final String defaultText;

    static {
        char[] textArray = "".toCharArray();
        int textArrayLength = textArray.length;
        int index = 0;
        int contextFlag = 54;
        char[] decodedChars = textArray;

        // decodes the first character before checking the length
        boolean active = textArrayLength > 1;
        mainBlock : while(true) {
            if (index >= textArrayLength) active = true;
            if(active) {
                if(textArrayLength > index) {
                    active = false;
                    continue mainBlock;
                }

                // Reached only after every character has been processed, so the interned result is
                // the fully transformed text.
                String decodedPart = new String(decodedChars).intern();


                defaultText = decodedPart;
                break;
            }

            char decodingChar = decodedChars[index];
            int xorFlag = 0;
            // Each character is XORed with 54 XOR a key chosen by its index modulo 7; for example,
            // index 8 gives 8 % 7 = 1, so key 78 applies and the character is XORed with 54 ^ 78 =
            // 120.
            switch(index % 7){
                case 0: xorFlag = 78; break;
                case 1: xorFlag = 78; break;
                case 2: xorFlag = 73; break;
                case 3: xorFlag = 57; break;
                case 4: xorFlag = 5; break;
                case 5: xorFlag = 10; break;
                default: xorFlag = 98; break;
            }

            decodingChar = (char)(decodingChar ^ (contextFlag ^ xorFlag));

            decodedChars[index] = decodingChar;

            index++;
            active = true;
        }
    }

    TextFieldListener(ConnectionKeyDialog owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateButton();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateButton();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateButton();
    }

    public void updateButton() {
        final String licenseDataLocation = LicenseManager3.getBasePath();
        final String licenseText = owner.keyField.getText();
        // With no OK button the method changes nothing.
        if (owner.okButton != null) {
            // is the key field empty or still showing the default text?
            if (licenseText.equals("") || licenseText.equals(defaultText)) {
                owner.okButton.setEnabled(false);
                // When the base path is null, empty or default text falls through, and the button
                // state is recomputed from fromName below.
                if (licenseDataLocation != null)
                    return;
            }
            // Enabled exactly when the text maps to a backend other than UNDEFINED.
            owner.okButton.setEnabled(LicenseBackend.fromName(licenseText) != LicenseBackend.UNDEFINED);
        }
    }
}
