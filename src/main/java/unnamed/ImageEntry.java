package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import geometry.CameraState;

class ImageEntry {
    final String label;
    private final String description;
    private int frameWidth;
    private int frameHeight;
    private long imageOffset;
    private int imageLength;
    private long thumbnailOffset;
    private int thumbnailLength;
    ImageFormat format;
    Quat4d rotation;
    CameraState placement;
    private boolean hasImage;
    final Archive2 archive;

    ImageEntry(Archive2 archive, Node node) {
        int[] flags = Archive2.getFlags();
        this.archive = archive;
        this.hasImage = false;
        NodeList childNodes = node.getChildNodes();
        String description = "";
        String label = "";
        // Without flags the first child is read before the bounds check.
        for (int index = 0; (flags == null && index == 0) || index < childNodes.getLength(); ++index) {
            Node item = childNodes.item(index);
            final String nodeName = item.getNodeName();
            int step;
            if (nodeName.equals("visualReferenceRepresentation")) {
                step = 0;
            } else if (nodeName.equals("sphericalRepresentation")) {
                step = 1;
            } else if (nodeName.equals("pose")) {
                step = 2;
            } else if (nodeName.equals(STRINGS[7])) {
                step = 3;
            } else if (nodeName.equals(STRINGS[11])) {
                step = 4;
            } else {
                step = -1;
            }
            // Without flags a matched step falls through to the ones after it.
            switch (step) {
                case 0:
                    this.parseImageData(item);
                    if (flags != null) {
                        break;
                    }
                case 1:
                    this.hasImage = true;
                    this.parseImageData(item);
                    if (flags != null) {
                        break;
                    }
                case 2:
                    this.parseChild(item);
                    if (flags != null) {
                        break;
                    }
                case 3:
                    description = item.getTextContent();
                    if (flags != null) {
                        break;
                    }
                case 4:
                    label = item.getTextContent();
                    break;
                default:
                    break;
            }
        }
        this.description = description;
        this.label = label;
    }

    public BufferedImage readImage() throws FileNotFoundException, IOException {
        try (BlockFileReader inputStream = new BlockFileReader(this.archive.getFile(), this.archive.header.blockSize)) {
            inputStream.seek(this.imageOffset + 16L);
            return ImageIO.read(new BoundedInputStream(inputStream, this.imageLength));
        }
    }

    public BufferedImage readThumbnail() throws FileNotFoundException, IOException {
        try (BlockFileReader inputStream = new BlockFileReader(this.archive.getFile(), this.archive.header.blockSize)) {
            inputStream.seek(this.thumbnailOffset + 16L);
            return ImageIO.read(new BoundedInputStream(inputStream, this.thumbnailLength));
        }
    }

    private void parseChild(Node node) {
        int[] flags = Archive2.getFlags();
        NodeList childNodes = node.getChildNodes();
        for (int index = 0; (flags == null && index == 0) || index < childNodes.getLength(); ++index) {
            final Node child = childNodes.item(index);
            if (child instanceof Element || flags == null) {
                final Element element = (Element) child;
                final String nodeName = element.getNodeName();
                if (nodeName.equals("translation")) {
                    this.placement = XmlUtil.readVector3(element);
                } else if (nodeName.equals("rotation")) {
                    this.rotation = XmlUtil.readQuaternion(element);
                    if (flags == null) {
                        this.placement = XmlUtil.readVector3(element);
                    }
                }
            }
        }
    }

    public boolean isValid() {
        return this.hasImage && !CollectionUtil.isEmpty(this.placement) && !CollectionUtil.isEmpty(this.rotation);
    }

    private void parseImageData(Node node) {
        int[] flags = Archive2.getFlags();
        final NodeList childNodes = node.getChildNodes();
        int n = 0;

        while ((flags == null && n == 0) || n < childNodes.getLength()) {
            final Node child = childNodes.item(n);
            if (child instanceof Element) {
                final Element element = (Element) child;
                final String nodeName = element.getNodeName();
                int step;
                if (nodeName.equals("imageWidth")) {
                    step = 0;
                } else if (nodeName.equals("imageHeight")) {
                    step = 1;
                } else if (nodeName.equals("jpegImage")) {
                    step = 2;
                } else if (nodeName.equals(STRINGS[19])) {
                    step = 3;
                } else {
                    step = -1;
                }
                // Without flags a matched step falls through to the ones after it.
                switch (step) {
                    case 0:
                        this.frameWidth = new SampleDecoder(element).getValue().intValue();
                        if (flags != null) {
                            break;
                        }
                    case 1:
                        this.frameHeight = new SampleDecoder(element).getValue().intValue();
                        if (flags != null) {
                            break;
                        }
                    case 2:
                        this.imageOffset = Archive2.parseOffset(element.getAttribute("fileOffset"), node.getNodeName() + STRINGS[1], true);
                        this.imageLength = Integer.parseInt(element.getAttribute("length"));
                        this.format = ImageFormat.JPG;
                        if (flags != null) {
                            break;
                        }
                    case 3:
                        this.thumbnailOffset = Archive2.parseOffset(element.getAttribute(STRINGS[18]), node.getNodeName() + STRINGS[12], true);
                        this.thumbnailLength = Integer.parseInt(element.getAttribute(STRINGS[3]));
                        break;
                    default:
                        break;
                }
            }
            ++n;
        }
    }

    private static final String[] STRINGS;

    static {
        // The strings are stored XOR-encoded in two packed runs of length-prefixed parts.
        final String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0014';
        int position = -1;
        int key = 20;
        boolean lastRun = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            final char[] chars = packed.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastRun) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000b';
            position = -1;
            key = 52;
            lastRun = true;
        }
        STRINGS = decoded;
    }
}
