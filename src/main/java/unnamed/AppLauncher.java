package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AppLauncher
{
    /**
     * Show a clickable link message.
     *
     * @param parent parent component
     */
    public static void showLinkMessage(Component parent)
    {
        JLabel linkLabel = new JLabel(Messages.get(strings[12], new Object[0]));
        linkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        linkLabel.addMouseListener(new LinkClickListener());
        JOptionPane.showMessageDialog(parent, linkLabel,
                Messages.get(strings[11], new Object[0]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Show the main window (dialog).
     *
     * @param window the main window
     * @param config The application configuration object.
     */
    public static void showMainWindow(Window window, AppConfig config)
    {
        if (config == null)
        {
            Log.logger.error(strings[18]);
            return;
        }

        // Fall back to a new frame
        Window mainWindow = (window != null) ? window : new JFrame();

        // Set app icon
        BufferedImage bufferedImage = IconLoader.load(strings[19]);
        if (bufferedImage != null)
        {
            mainWindow.setIconImage(bufferedImage);
        }

        // Centered to the screen
        mainWindow.setLocationRelativeTo(null);

        // Show main window
        mainWindow.setVisible(true);
        mainWindow.toFront();

        Log.logger.info(strings[8]);

        // Show license dialog
        new LicenseDialog(mainWindow, config).setVisible(true);

        // Hide main window
        mainWindow.setVisible(false);
    }

    /**
     * Check a specific survey application license feature.
     *
     * @param config  The application configuration object.
     * @param feature Feature to check
     * @return <code>true</code> if access is granted
     */
    public static boolean runSurveyCheck(@NonNull AppConfig config, @NonNull Feature feature)
    {
        Log.logger.info(strings[3], feature);

        if ((config == null) || (feature == null))
        {
            Log.logger.error(strings[15]);
            return (false);
        }

        LicenseManager3 lm = new LicenseManager3(config, ProductType.MYSURVEYAPPLICATION);
        config.setLicence(lm);

        lm.setOfflineAllowed(false);

        boolean fup = lm.checkLicense(false);
        if (fup)
        {
            fup = lm.verifyLicense();
        }

        if (fup)
        {
            fup = feature.isGranted();
        }

        return (fup);
    }

    /**
     * Initialise the hosted handler and check the feature.
     *
     * @param feature  Feature to check
     * @param callback Progress callback
     * @return <code>true</code> if the handler and the feature grant access
     */
    public static boolean isHostedReady(@NonNull Feature feature, ProgressCallback callback)
    {
        Log.logger.info(strings[7], feature);

        if (feature == null)
        {
            Log.logger.error(strings[5]);
            return (false);
        }

        // Initialise
        CryptlexHandler ch = CryptlexHandler.HOSTED;
        ch.initialize(null, callback, false);

        // Get token
        ch.requestToken();

        boolean hasAccess = ch.hasAccess();
        if (hasAccess && feature.isGranted())
        {
            return (true);
        } else
        {
            return (false);
        }
    }

    /**
     * Main application start.
     *
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        // Start job (input dispatch/event queue thread) on EDT
        EventQueue.invokeLater(() ->
        {
            try
            {
                // Init logging
                Log.init(Paths.get(System.getProperty("user.home") + strings[16]));

                // Messages
                Messages2.load();

                // Set look and feel
                LookAndFeelManager.setLookAndFeelByName(LookAndFeelManager.getCurrentLafName());

                // Application configuration
                AppConfig config = AppConfig.getInstance();

                String appPath = config.getAppPath();
                Log.logger.info(strings[6], appPath);

                String basePath = config.getBasePath((PathContext) null);
                Log.logger.info(strings[10], basePath);

                String argText = config.getArgumentText();
                Log.logger.info(strings[0], argText);

                // Log environment
                Log.logger.info(strings[2], System.getenv(strings[13]));
                Log.logger.info(strings[4], config.getArgumentText());

                // data dir
                Path dataDir = config.getDataDir(null, false);
                Log.logger.info(strings[1], () ->
                {
                    return dataDir.toString();
                });

                // Initialise Cryptlex
                LicenseManager3 lm = new LicenseManager3(config, ProductType.MYSURVEYAPPLICATION);
                config.setLicence(lm);

                // Check license, offer a reset when offline without access
                lm.checkLicense(true);
                if (lm.isCryptlexOffline() && !lm.hasAccess())
                {
                    boolean isYes = (JOptionPane.showConfirmDialog(null, strings[17], strings[14], JOptionPane.YES_NO_OPTION) == 0);
                    if (isYes)
                    {
                        // Flush local file-cache also
                        lm.flushCache(true);
                    }
                }

                // Be done
                System.exit(0);
            } catch (Exception ex)
            {
                Log.logger.error(Log.describe(ex));
                System.exit(1);
            }
        });
    }

    /**
     * Decoded string table.
     */
    private static final String[] strings;

    static
    {
        String[] decoded = new String[20];
        int count = 0;

        // First block: chunks prefixed by their length, key 118
        String data = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int pos = -1;
        do
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 118);
            pos += chunkLength;
            if (pos < length)
            {
                chunkLength = data.charAt(pos);
            }
        } while (pos < length);

        // Second block, key 7
        data = "";
        length = "".length();
        chunkLength = 'S';
        pos = -1;
        do
        {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), 7);
            pos += chunkLength;
            if (pos < length)
            {
                chunkLength = data.charAt(pos);
            }
        } while (pos < length);

        strings = decoded;
    }

    /**
     * XOR-decodes one chunk of the string table.
     */
    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
