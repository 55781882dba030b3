/*
 * Decides whether the application may run under its license file. The main constructor finds a
 * license file in the install's data folder and loads it through loadLicense. It then checks, in
 * order, the product key, the license text and expiry date, the validation status, the days
 * remaining, an optional volume serial binding, an optional machine ID binding and an optional
 * password prompt. Each failed check shows an error dialog and returns early, leaving valid false;
 * only reaching the end of the constructor sets it true. All user-facing text and the file filter
 * come from a message table built once at class load.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {
    /**
     * Product type handed to LicenseParser when a license file is parsed.
     */
    private static final ProductType product = ProductType.MYSURVEYPROJECT;

    /**
     * Starts false and becomes true only at the end of the main constructor, so any early return
     * leaves the license rejected.
     */
    private boolean valid;
    public boolean isValid() {return this.valid;}
    private void setValid(boolean value) { this.valid = value; }

    private LicenseManager2 licenseInfo;
    public LicenseManager2 getLicenseInfo() { return this.licenseInfo; }
    public void setLicenseInfo(LicenseManager2 licenseInfo) { this.licenseInfo = licenseInfo; }

    /**
     * Licenses with this many days or fewer remaining (10 here) still pass, but the user first
     * sees an expiry warning.
     */
    private final long timeoutDays;
    public static final boolean debugMode = false;

    public LicenseChecker(java.awt.Window owner, AppContext context, AppInstall appInstallInfo)
    {
        this.timeoutDays = 10;
        this.valid = false;

        // Dialogs need a parent window, so a new JFrame is used as the parent when no owner is
        // given.
        Window realOwner = owner != null ? owner : new JFrame();
        setValid(false);
        // When the install info is not usable, every check is skipped and control falls through to
        // setValid(true).
        if (appInstallInfo.isUsable()) {
            Path baseFolder = appInstallInfo.timestamp();
            File dataFolder = baseFolder.toFile();
            // Null when the filter matches nothing; otherwise the first entry of the list FileUtil
            // returns.
            File licenseFile = findLicenseFile(dataFolder);
            if (licenseFile == null) {
                String message = messages[2] + messages[17] + baseFolder + messages[28];
                JOptionPane.showMessageDialog(realOwner, message + messages[27], messages[15], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                return;
            }
            // loadLicense already shows its own error dialog on failure, so a null result returns
            // here without another message.
            licenseInfo = loadLicense(realOwner, licenseFile);
            if (licenseInfo == null) {
                return;
            }
            // The license's project ID must exactly equal the install's active path; a missing ID
            // and a different ID get different messages.
            if (licenseInfo.getProductKey() == null || !licenseInfo.getProductKey().equals(appInstallInfo.activePath())) {
                String message = messages[8] + messages[10];
                if (licenseInfo.getProductKey() == null) {
                    message += messages[9];
                    JOptionPane.showMessageDialog(realOwner, message, messages[39], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                    return;
                }
                message += licenseInfo.getProductKey() + messages[3];
                JOptionPane.showMessageDialog(realOwner, message, messages[39], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                return;
            }
            License lic = licenseInfo.getLicense();
            // The expiry date must exist before days remaining can be computed below.
            if (lic.getLicenseText() == null || lic.getLicenseText().getLicenseExpireDate() == null) {
                JOptionPane.showMessageDialog(realOwner, messages[29] + messages[33], messages[40], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                return;
            }
            long licenseId = lic.getLicenseText().getLicenseID();
            if (!lic.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                String invalidMsg = messages[18] + licenseId + messages[35] + messages[22];
                JOptionPane.showMessageDialog(realOwner, invalidMsg, messages[24], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                return;
            }
            Date expireDate = lic.getLicenseText().getLicenseExpireDate();
            // daysBetween rounds up, so expiry 2.3 days ahead gives 3, and expiry 12 hours ago
            // gives ceil(-0.5), which becomes 0 and is handled as a warning rather than as
            // expired.
            long daysRemaining = (long)this.daysBetween(new Date(), expireDate);
            if (daysRemaining < 0) {
                String message = messages[4] + licenseId + messages[25] + messages[23];
                JOptionPane.showMessageDialog(realOwner, message, messages[42], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                return;
            }
            else if (daysRemaining <= timeoutDays) {
                String expiredMessage = messages[41] + licenseId + messages[0];
                // One day gets its own singular wording instead of the count.
                if (daysRemaining == 1) 
                {
                    expiredMessage += messages[34];
                } 
                else 
                {
                    expiredMessage += messages[31] + daysRemaining + messages[1];
                }
                JOptionPane.showMessageDialog(realOwner, expiredMessage, messages[13], JOptionPane.WARNING_MESSAGE, ResourceLocator.getLogoIcon());
            }
            // The serial binding applies only when the stored serial is non-null, non-empty and
            // differs from one message value; otherwise the check is skipped.
            if (!(licenseInfo.getSerialNumber() != null && !licenseInfo.getSerialNumber().equals("") && !licenseInfo.getSerialNumber().equals(messages[16]))) {
                //skip check
            } else 
            {
                String drive = appInstallInfo.tag();
                String volumeSerial = drive.substring(0,2);
                // The stored serial must equal the hex serial of the volume holding the install's
                // store path; a null result fails the check.
                volumeSerial = getVolumeSerial(appInstallInfo.store());
                if (volumeSerial == null || !licenseInfo.getSerialNumber().equals(volumeSerial)) {
                    JOptionPane.showMessageDialog(realOwner, messages[36] + messages[37], messages[38], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                    return;
                }
            }
            // The same pattern applies to the machine ID, taken from the LICDNS feature in
            // loadLicense.
            if (!(licenseInfo.getMachineId() != null && !licenseInfo.getMachineId().equals("") && !licenseInfo.getMachineId().equals(messages[32]))) {
                //skip check
            } else 
            {
                String hwid = context.getMachineId();
                // A missing hardware ID is treated as empty, so a bound license then fails the
                // case-insensitive comparison.
                if (hwid == null) {
                    hwid = "";
                }
                if (!licenseInfo.getMachineId().equalsIgnoreCase(hwid)) {
                    JOptionPane.showMessageDialog(realOwner, messages[14] + messages[19], messages[45], JOptionPane.ERROR_MESSAGE, ResourceLocator.getLogoIcon());
                    return;
                }
            }
            // For a forced refresh the user must enter a non-empty password; cancel or empty input
            // returns with valid false. The entered text is stored as the activation code and is
            // not checked here.
            if (licenseInfo.isForceRefresh()) 
            {
                String serverCode = "";                
                PasswordDialog promptPw = new PasswordDialog(realOwner);
                String inputPw = promptPw.promptPassword();
                if (inputPw == null || inputPw.equals("")) {
                    return;
                } else {
                    licenseInfo.setActivationCode(inputPw);
                }
            }
        }
        setValid(true);
    }

    /**
     * Loads the license with no dialog parent and runs none of the checks, so valid stays false.
     */
    public LicenseChecker(File inTorrentFile)
    {
        timeoutDays = 10;
        valid = false;
        licenseInfo = loadLicense(null, inTorrentFile);
    }

    /**
     * Fractional days are rounded up; for example, 36 hours apart gives 2, and d2 earlier than d1
     * gives zero or a negative count.
     */
    public int daysBetween(java.util.Date d1, java.util.Date d2) {
        return (int)( Math.ceil((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24)) ); 
    }

    /**
     * Built in the static block from a message entry, because it depends on the message table.
     */
    public static final KeyProvider fileFilter;
    private static File findLicenseFile(File inDir)
    {
        List<File> result = FileUtil.listFiles(inDir, fileFilter, false);
        return (result.isEmpty() ? null : result.get(0));
    }

    /**
     * Reads the whole file, parses it for this product and rejects it unless the activation status
     * is completed or not required. Read failures and other exceptions show separate dialogs, and
     * each failure returns null.
     */
    public static LicenseManager2 loadLicense(Component owner, File source)
    {
        License parsedLicense = null;
        LicenseManager2 loadedLicense = null;
                            
        if (source != null) 
        {
            try {
                // Stays at this default message value when the parser returns no license.
                String activationStatus = messages[43];
                String rawContent = FileUtils.readFileToString(source);
                LicenseParser parser = new LicenseParser(rawContent, product);
                parsedLicense = parser.loadLicense();
                if (parsedLicense != null) {
                    ActivationStatus parsedActivationStatus = parsedLicense.getActivationStatus(); 
                    activationStatus = parsedActivationStatus.toString(); 
                }
                if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) && !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    String message = messages[46] + activationStatus + messages[30];
                    JOptionPane.showMessageDialog(owner, message, messages[5], JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException ex1) {
                String message = messages[44];
                JOptionPane.showMessageDialog(owner, message, messages[7], JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception ex3) {
                String exStr = Log.describe(ex3);
                String message = messages[11] + exStr;
                JOptionPane.showMessageDialog(owner, message, messages[6], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        
        // Each feature is looked up by its enum name: LICDNS becomes the machine ID, LICHWID
        // becomes the serial number and KEYSTRING becomes the customer ID after padding.
        String projectId = LicenseParser.getFeatureValue(parsedLicense, LicenseField.PROJECTID.name());
        String refreshString = LicenseParser.getFeatureValue(parsedLicense, LicenseField.LICCODE.name());
        String dnsStr = LicenseParser.getFeatureValue(parsedLicense, LicenseField.LICDNS.name());
        String serialNumber = LicenseParser.getFeatureValue(parsedLicense, LicenseField.LICHWID.name());
        String hw = LicenseParser.getFeatureValue(parsedLicense, LicenseField.KEYSTRING.name());
        String validationStatus = parsedLicense.getValidationStatus().toString();
        // A manager is created only when the license has text; otherwise null is returned, after
        // applyFeatures has still run.
        if (parsedLicense.getLicenseText() != null) 
        {
            loadedLicense = new LicenseManager2(ProductType.MYSURVEYPROJECT, parsedLicense, source);
            loadedLicense.setProductKey(projectId);
            boolean refreshFlag = false;
            // A forced refresh is triggered when LICCODE matches either of two message values,
            // ignoring case.
            if (refreshString.equalsIgnoreCase(messages[26]) || refreshString.equalsIgnoreCase(messages[21])) {
                refreshFlag = true;
            }
            loadedLicense.setForceRefresh(refreshFlag);
            if (serialNumber != null) {
                loadedLicense.setSerialNumber(serialNumber);
            }
            if (dnsStr != null) {
                loadedLicense.setMachineId(dnsStr);
            }
            String padded = padToLength(hw);
            loadedLicense.setCustomerId(padded);
        }
        // Runs whether or not a manager was built above.
        LicenseParser.applyFeatures(parsedLicense, false);
        return loadedLicense;
    }

    /**
     * Returns null for null input.
     */
    public static String padToLength(String val)
    {
        if (val == null) {
            return null;
        }
        for (String inner = val; inner.length() < 44;) {
            inner += "";
            val = inner;
        }
        return val;
    }

    /**
     * Returns null when the path is empty, when no file store is found, or when an IOException
     * occurs, which is logged. The store attribute holds a decimal integer that is turned into
     * uppercase hex; for example, 305419896 gives "12345678", and a negative value such as -1
     * gives its two's-complement form "FFFFFFFF".
     */
    @Nullable
    public static String getVolumeSerial(Path file)
    {
        FileStore store = null;
        if (PathUtil.isEmpty(file)) {
            return null;
        }
        try {
            store = Files.getFileStore(file.getRoot());
            if (store == null) {
                return null;
            }
            String volumeSerialStr = store.getAttribute(messages[20]).toString();
            if (volumeSerialStr == null) {
                return null;
            }
            String hex = Integer.toHexString(Integer.parseInt(volumeSerialStr.trim())).toUpperCase();
            for (String res = hex;;) {
                if (res.length() >= 8) {
                    return res;
                }
                res = "" + res;
            }
        } catch (IOException e) {
            Log.logger.error(e);
            return null;
        }
    }

    // Message strings, decoded at class load from segmented blocks;
    // each segment after the first is preceded by a char holding its length
    private static final String[] messages;
    static {
        // A single 47-slot table receives both blocks in order, because count is not reset between
        // blocks.
        String[] decoded = new String[47];
        int count = 0;
        String[] blocks = { "", "" };
        int[] firstLengths = { 37, 29 };
        int[] keys = { 46, 88 };
        int[] mask = { 92, 91, 30, 95, 112, 77, 64 };
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int segmentLength = firstLengths[block];
            // Starts at -1 so the first pos++ lands on index 0; each later pos++ steps past the
            // length char read at the end of the previous segment.
            int pos = -1;
            while (true) {
                if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                pos++;
                char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    // Each char is XORed with the block's key combined with a mask entry chosen by
                    // position modulo 7.
                    chars[j] = (char) (chars[j] ^ (keys[block] ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= encoded.length()) {
                    break;
                }
                // The char after a segment gives the next segment's length as its numeric value.
                segmentLength = encoded.charAt(pos);
            }
        }
        messages = decoded;
        // Assigned after messages is set, because the filter is built from one of its entries.
        fileFilter = new PathResolver(messages[12]);
    }
}
