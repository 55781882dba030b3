/*
 * Hosts a JavaFX WebView that loads a local index.html, resolved against the configured base
 * directory, inside a Region. When that page finishes loading, it sends build details and
 * localized labels to objects on the page and exposes an UploadBridge to page scripts. A static
 * initializer fills a positional string table used for log messages, keys, script snippets and
 * path segments. showWindow embeds a new pane in a Swing frame through a JFXPanel and builds it on
 * the JavaFX thread.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class WebViewPane extends Region {

  private static boolean loaded;
  private static String currentLanguage;
  private final WebView webView = new WebView();
  private final WebEngine webEngine = webView.getEngine();
  /**
   * Relative path built from three table entries plus "index.html"; resolveUri anchors it to the
   * base directory.
   */
  private static final Path indexPath;
  /**
   * Replaced by a new instance each time the index page reaches SUCCEEDED, which keeps a Java
   * reference to the object handed to the page.
   */
  private UploadBridge bridge;
  /**
   * Indexed by position; the constructor, buildInfoMap, loadLocalizedPage and showWindow all rely
   * on fixed slots of this table.
   */
  private static final String[] strings;

  static {
    // Decode the string table: length-prefixed segments, XOR-masked per character.
    String[] decoded = new String[75];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 31;
    // Starts at -1 because the substring call pre-increments it before reading.
    int offset = -1;
    int key = 80;
    boolean secondBlock = false;
    while (true) {
      // Once the data is exhausted, the remaining slots are filled with "" so every index up to 74
      // holds a non-null string.
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      String segment = data.substring(++offset, offset + segmentLength);
      char[] chars = segment.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        // The mask cycles with period 7 over character positions and is combined with the block
        // key, so at i = 8 with key 80 each char is XORed with 80 ^ 41 = 121.
        switch (i % 7) {
          case 0:
            mask = 90;
            break;
          case 1:
            mask = 41;
            break;
          case 2:
            mask = 102;
            break;
          case 3:
            mask = 86;
            break;
          case 4:
            mask = 39;
            break;
          case 5:
            mask = 74;
            break;
          default:
            mask = 111;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      // Interned so equal entries share one instance.
      decoded[count++] = new String(chars).intern();
      // Offset now points at the char holding the next segment's length, which the next ++offset
      // steps past.
      offset += segmentLength;
      if (offset < dataLength) {
        segmentLength = data.charAt(offset);
        continue;
      }
      // After the second block ends decoding stops; otherwise it restarts on a second block with
      // length 11 and key 75.
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = 11;
      offset = -1;
      key = 75;
      secondBlock = true;
    }
    strings = decoded;
    indexPath = Paths.get(strings[63], strings[62], strings[41], "index.html");
  }

  public WebViewPane() {

    Log.logger.info(strings[21], indexPath);
    // Registered before load() so the transition to SUCCEEDED cannot be missed.
    webEngine.getLoadWorker().stateProperty().addListener((value, state, state1) -> {

      // Only react to the index page.
      if (!new File(webEngine.getLocation()).getName().equals(indexPath.getFileName().toString())) return;

      if (Worker.State.SUCCEEDED == state1) {
        Log.logger.info(strings[14]);
        JSObject jsObj = (JSObject) webEngine.executeScript(strings[67]);
        JSObject pageBridge = (JSObject) webEngine.executeScript(strings[1]);
        try {
          Log.logger.info(strings[28]);
          // HashMap iteration order is unspecified, so these page calls happen in no fixed order.
          buildInfoMap().entrySet().forEach(o -> pageBridge.call(strings[5], o.getKey(), o.getValue()));
          pageBridge.call(strings[53], strings[25], new String[]{Messages.get(strings[44]), Messages.get(strings[7])}, 1);
          pageBridge.call(strings[13], strings[60], new String[]{Messages.get(strings[33]), Messages.get(strings[45]), Messages.get(strings[19]), Messages.get(strings[17])}, 2);
          // Expose the bridge object to the page.
          bridge = new UploadBridge();
          // Set only after the earlier calls succeed; if any of them throws, the catch logs it and
          // the page gets no bridge.
          jsObj.setMember(strings[56], bridge);
        } catch (IOException | JSException io) {
          Log.logger.error(io.getMessage());
        }
      }
    });

    // This is the process-wide default listener, so each new pane replaces it; the first regex
    // match is stripped from the source id before logging.
    WebConsoleListener.setDefaultListener((view, message, lineNumber, sourceId) -> Log.logger.info(strings[8], sourceId.replaceFirst(strings[18], ""), Integer.valueOf(lineNumber), message));

    // Loading is asynchronous; the state listener fires later on the JavaFX thread.
    webEngine.load(resolveUri(indexPath.toString()));
    Log.logger.info(strings[40], webEngine.getUserAgent());
    Log.logger.info(strings[36], VersionInfo.getVersion());
    Log.logger.info(strings[65], VersionInfo.getRuntimeVersion());
    getChildren().add(webView);
  }

  @SuppressWarnings("SameParameterValue")
  private static String resolveUri(String s) {
    // Path.resolve returns the argument unchanged if it is absolute; otherwise it is appended to
    // the base directory before conversion to a file URI.
    return Paths.get(Settings2.getInstance().getBaseDirectory()).resolve(s).toUri().toString();
  }

  @Override
  protected void layoutChildren() {
    double w = getWidth();
    double h = getHeight();
    // The WebView always fills the whole region.
    layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
  }

  @Override
  protected double computePrefWidth(double v) {
    // Matches the 750x500 Scene created in showWindow.
    return 750;
  }

  @Override
  protected double computePrefHeight(double v) {
    return 500;
  }

  private HashMap<String, String> buildInfoMap() {
    String bName = ProjectManager.getInstance().getCurrentBuild().getName();
    String bVersion = Platform2.getVersion();
    String javaPath = Settings2.getInstance().getJavaPath();

    // If two key entries in the table are equal, the later put overwrites the earlier value.
    HashMap<String, String> buildInfoMap = new HashMap<>();
    buildInfoMap.put(strings[2], bName);
    buildInfoMap.put(strings[0], bVersion);
    buildInfoMap.put(strings[3], Messages.get(strings[61]));
    buildInfoMap.put(strings[31], Messages.get(strings[46]));
    buildInfoMap.put(strings[66], Messages.get(strings[32]));
    buildInfoMap.put(strings[35], Messages.get(strings[24]));
    buildInfoMap.put(strings[43], javaPath);
    buildInfoMap.put(strings[38], Messages.get(strings[72]));
    buildInfoMap.put(strings[58], Messages.get(strings[30]));
    buildInfoMap.put(strings[51], Messages.get(strings[49]));
    buildInfoMap.put(strings[73], Messages.get(strings[16]));
    buildInfoMap.put(strings[11], Messages.get(strings[54]));
    buildInfoMap.put(strings[55], Messages.get(strings[70]));
    buildInfoMap.put(strings[69], Messages.get(strings[47]));
    buildInfoMap.put(strings[52], Messages.get(strings[34]));
    buildInfoMap.put(strings[59], Messages.get(strings[37]));
    buildInfoMap.put(strings[48], Messages.get(strings[23]));
    buildInfoMap.put(strings[6], Messages.get(strings[22]));
    buildInfoMap.put(strings[4], Messages.get(strings[42]));
    buildInfoMap.put(strings[50], Messages.get(strings[20]));
    buildInfoMap.put(strings[71], Messages.get(strings[64]));
    buildInfoMap.put(strings[10], Messages.get(strings[57]));
    buildInfoMap.put(strings[27], Messages.get(strings[12]));
    buildInfoMap.put(strings[39], Messages.get(strings[74]));
    return buildInfoMap;
  }

  public static void loadLocalizedPage() {
    String language = Messages.getLocale().getLanguage();
    // The locale's language code is placed between two table entries to name the file that gets
    // resolved and opened.
    Config2.open(Config2.resolve(strings[68] + language + strings[29], true));
  }

  public static void closeWindow() {
    // Passes a null event, so the listener must not read from it.
    WindowManager.getWindowListener().windowClosing(null);
  }

  private static void showWindow() {
    JFrame frame = WindowManager.getFrame();
    frame.setLocationRelativeTo(AppContext.getInstance().getMainWindow());

    Log.logger.info(strings[15]);
    // Creating a JFXPanel starts the JavaFX runtime, so the runLater below has a thread to run on.
    final JFXPanel jfxPanel = new JFXPanel();
    frame.add(jfxPanel);

    // The pane must be built on the JavaFX thread, so its creation is queued rather than done
    // here.
    Platform.runLater(() -> {
      Log.logger.info(strings[26]);
      WebViewPane webViewPane = new WebViewPane();
      jfxPanel.setScene(new Scene(webViewPane, 750, 500));
    });

    // Keep the JavaFX runtime alive after its last window closes.
    Platform.setImplicitExit(false);
  }

  public static boolean isLoaded() {
    return loaded;
  }

}
