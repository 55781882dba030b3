/*
 * Renders SVG content from a URL or from a packaged resource into an ARGB BufferedImage using
 * Batik. The URL path parses the document, rewrites the text of one element depending on the
 * runtime name, then hands the document to paintToImage. The packaged path finds a file through
 * the static PathResolver, parses its text with parseDocument, edits attributes on one child
 * element and paints it the same way. Every lookup string comes from the strings table built in
 * the static initializer, which also creates the resolver, so rendering only works once the class
 * has finished initializing. Caught failures are logged and reported as a null image rather than
 * thrown.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.image.ImageFactory;
import app.image.OpenMode;
import app.image.Resources;
import app.image.TextProperty;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgRenderer {
    /**
     * Static-only utility; the private constructor blocks instances.
     */
    private SvgRenderer() {
    }

    /**
     * Returns null for a null URL, a null factory or an IOException while loading; otherwise the
     * image is width by height pixels. nameToFindInSvg is not read here.
     */
    public static BufferedImage renderSvg(URL url, int width, int height, Color color, String nameToFindInSvg) {
        BufferedImage bufferedImage;
        if (url == null) {
            bufferedImage = null;
        } else {
            try {
                Log.logger.info(strings[25], () -> {
                    return System.getProperty("org.xml.sax.driver");
                });
                // The SAX driver system property is logged and then overwritten for the whole
                // process before the factory is built, so later XML parsing elsewhere in the JVM
                // sees the new value too.
                System.setProperty("org.xml.sax.driver", strings[1]);
                SAXSVGDocumentFactory factory = createFactory();
                if (factory == null) {
                    bufferedImage = null;
                } else {
                    Document document = factory.createDocument(url.toString());
                    String text = "";
                    // text stays empty unless this first tag is present, and its content is then
                    // read from the first element of a second tag.
                    Node node = document.getElementsByTagName(strings[29]).item(0);
                    if (node != null) {
                        text = document.getElementsByTagName(strings[23]).item(0).getTextContent();
                    }
                    // A null runtime name falls back to a table default so the contains() checks
                    // below cannot throw.
                    String runtimeName = AppContext.getRuntimeName();
                    if (runtimeName == null) {
                        runtimeName = strings[11];
                    }
                    String replaced;
                    // Each branch applies two literal replacements in order, so the second one
                    // works on the output of the first.
                    if (runtimeName.contains(strings[24]) || runtimeName.contains(strings[18])) {
                        replaced = text.replace(strings[3], strings[22]).replace(strings[2], strings[16]);
                    } else {
                        replaced = text.replace(strings[20], strings[14]).replace(strings[7], strings[26]);
                    }

                    // The edited text is written back only under the same condition it was read,
                    // so a document without the tag is painted unchanged.
                    if (node != null) {
                        document.getElementsByTagName(strings[23]).item(0).setTextContent(replaced);
                    }

                    bufferedImage = paintToImage(width, height, color, document);
                }
            } catch (IOException e) {
                Log.logger.error(strings[9] + url);
                Log.logger.error(e);
                bufferedImage = null;
            }
        }
        return bufferedImage;
    }

    /**
     * Builds a Batik document factory around the XML parser class that Batik's resource descriptor
     * names.
     */
    private static SAXSVGDocumentFactory createFactory() {
        String parserName = XMLResourceDescriptor.getXMLParserClassName();
        return new SAXSVGDocumentFactory(parserName);
    }

    private static BufferedImage paintToImage(int width, int height, Color color, Document document) {
        UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
        BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
        // Building the GVT tree also fills in the document size that the bridge context reports
        // next.
        GraphicsNode graphicsNode = (new GVTBuilder()).build(bridgeContext, document);
        double documentHeight = bridgeContext.getDocumentSize().getHeight();
        double documentWidth = bridgeContext.getDocumentSize().getWidth();
        // Type 2 is TYPE_INT_ARGB, so pixels that are neither filled nor painted stay transparent.
        BufferedImage bufferedImage = new BufferedImage(width, height, 2);
        Graphics2D graphics2D = (Graphics2D) bufferedImage.getGraphics();
        // A non-null color fills the whole canvas first, giving a background behind transparent
        // SVG areas.
        if (color != null) {
            graphics2D.setColor(color);
            graphics2D.fillRect(0, 0, width, height);
        }

        graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // A uniform scale keeps the aspect ratio: a 100x50 document into 200x200 gives min(2.0,
        // 4.0) = 2.0, so the drawing covers 200x100 and the rest stays background.
        double min = Math.min(width / documentWidth, height / documentHeight);
        graphics2D.scale(min, min);
        graphics2D.translate(0, 0);
        graphicsNode.paint(graphics2D);
        // Only the graphics context is released; the image keeps its pixels.
        graphics2D.dispose();
        return bufferedImage;
    }

    public static BufferedImage renderSvg(URL url, int width, int height) {
        return renderSvg(url, width, height, (Color) null, (String) null);
    }

    public static BufferedImage renderSvg(URL url, int size) {
        return renderSvg(url, size, size, (Color) null, (String) null);
    }

    /**
     * Parses the string as a URL; a malformed string is logged and yields null. Both exits return
     * the same image variable.
     */
    public static BufferedImage renderSvg(String s, int size) {
        URL url = null;

        BufferedImage image;
        render:
        {
            try {
                url = new URL(s);
                image = renderSvg(url, size, size, (Color) null, (String) null);
            } catch (MalformedURLException e) {
                Log.logger.error(strings[19]);
                image = null;
                break render;
            }

            return image;
        }

        return image;
    }

    public static BufferedImage renderSvg(String elementName, Color fillColor, String description) {
        // Fixed 200 by 200 output size.
        return renderStyledSvg(elementName, fillColor, description, 200, 200);
    }

    /**
     * Loads the packaged SVG, finds a child of the root by elementName and sets attributes on it
     * before painting with no background. If the element is missing, the error is logged but the
     * unmodified document is still painted.
     */
    public static BufferedImage renderStyledSvg(String elementName, Color fillColor, String description, int width, int height) {
        // configValues acts only as a flag here: null forces the fallback attributes below.
        String[] configValues = ConfigStrings.getConfigValues();

        try {
            String targetFile = paths.resolve(strings[8], false);
            Path path = Paths.get(targetFile);
            Resources resources = Resources.open(OpenMode.APP_PACKAGE, path);
            TextProperty textProperty = ImageFactory.factory.load(resources);
            Document doc = parseDocument(textProperty);
            if (doc == null) {
                Log.logger.error(strings[4], textProperty);
                return null;
            }

            Element root = doc.getDocumentElement();
            Element element = XmlUtil.findChildByAttribute(root, elementName);
            if (element == null) {
                Log.logger.error(strings[5], elementName);
            } else {
                // This attribute is set on every matched element, whatever the other arguments
                // are.
                element.setAttribute(strings[15], strings[6]);
                if (fillColor != null) {
                    element.setAttribute(strings[13], CollectionUtil.colorToString(fillColor));
                }
                // The fallback value is written when no color was given or config is absent; with
                // both present, only the color attribute above is set.
                if (fillColor == null || configValues == null) {
                    element.setAttribute(strings[10], strings[30]);
                }

                if (description != null) {
                    element.setAttribute(strings[17], description);
                }
                // A missing description or config clears a second attribute to empty; absent
                // config also logs the same error used for a missing element.
                if (description == null || configValues == null) {
                    element.setAttribute(strings[27], "");
                    if (configValues == null) {
                        Log.logger.error(strings[5], elementName);
                    }
                }
            }

            return paintToImage(width, height, null, doc);
        } catch (Exception e) {
            Log.logger.error(Log.formatException(e));
            return null;
        }
    }

    /**
     * Returns null when no factory exists, the property is not readable or parsing throws; the
     * caller treats null as failure.
     */
    private static Document parseDocument(TextProperty property) {
        Document doc = null;

        try {
            SAXSVGDocumentFactory f = createFactory();
            if (f != null && property.isReadable()) {
                // The document is parsed from the property's text with a null URI rather than from
                // a location.
                doc = f.createDocument((String) null, new StringReader(property.getText()));
                // normalize merges adjacent text nodes before the caller edits the tree.
                doc.normalize();
            }

            return doc;
        } catch (Exception e) {
            Log.logger.error(strings[28]);
            Log.logger.error(Log.formatException(e));
            return null;
        }
    }

    /**
     * Created from the first table entry in the static block and used to locate the packaged SVG.
     */
    private static final PathResolver paths;

    /**
     * Table of 31 strings indexed by the methods above, filled once at class load.
     */
    private static final String[] strings;

    static {
        // Two decoding passes with different keys and chunk lengths fill the slots in order; count
        // is the next free slot.
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int key = 120;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            // When a pass has no data, the remaining slots are filled with empty strings, so no
            // index is ever left null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            // position first skips one character before the chunk, then lands just past it, where
            // the next length is read.
            position++;
            decoded[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < dataLength) {
                // the character after each chunk holds the length of the next one
                chunkLength = data.charAt(position);
            } else if (!secondPart) {
                // the second block of strings uses its own key
                data = "";
                dataLength = data.length();
                chunkLength = 5;
                key = 4;
                position = -1;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        // The resolver is created only after the table is assigned because it reads entry 0.
        paths = new PathResolver(strings[0]);
    }

    // XORs every character with the key and a repeating seven-value mask
    private static String decode(String chunk, int key) {
        int[] mask = {114, 9, 33, 109, 115, 127, 80};
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        // intern makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
