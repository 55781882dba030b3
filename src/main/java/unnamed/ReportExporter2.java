package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Transform;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportExporter2 {

    private static final Locale frenchLocale;
    private static final int precision = 5;
    public static final Messages primaryUnit;
    public static final Messages secondaryUnit;
    public static final Messages areaUnit;
    public static final Messages lengthUnit;
    public static final Messages volumeUnit;
    public static final Messages massUnit;
    public static final Messages timeUnit;
    public static final Messages angleUnit;
    public static final Messages densityUnit;
    public static final Messages speedUnit;
    public static final Messages forceUnit;
    public static final Messages energyUnit;
    public static final Messages powerUnit;
    public static final Messages pressureUnit;
    public static final Messages temperatureUnit;
    public static final Messages flowUnit;
    public static final Messages loadUnit;
    public static final Messages stressUnit;
    public static final Messages rateUnit;
    public static final String headerTitle;
    public static final String headerLabel;
    public static final String headerKey;
    public static final String headerName;
    public static final String headerValue;
    public static final String emptyA = "";
    public static final String emptyB = "";
    public static final String emptyC = "";
    public static final String newline = "\n";
    public static final String lineEnding;
    public static final String systemNewline;
    public static final String tab = "\t";
    public static final String tabText;
    public static final PathResolver sectionFormatA;
    public static final PathResolver sectionFormatB;
    public static final PathResolver sectionFormatC;
    public static final PathResolver sectionFormatD;
    public static final PathResolver sectionFormatE;
    public static final PathResolver sectionFormatF;
    public static final PathResolver sectionFormatG;
    public static final PathResolver sectionFormatH;
    public static final PathResolver sectionFormatI;
    public static final PathResolver sectionFormatJ;
    public static final PathResolver sectionFormatK;
    public static final PathResolver sectionFormatL;
    public static final PathResolver sectionFormatM;
    public static final PathResolver sectionFormatN;
    public static final PathResolver sectionFormatO;
    public static final PathResolver sectionFormatP;
    public static final PathResolver sectionFormatQ;
    public static final PathResolver sectionFormatR;
    public static final PathResolver sectionFormatS;
    public static final PathResolver sectionFormatT;
    public static final PathResolver sectionFormatU;
    public static final PathResolver sectionFormatV;
    public static final PathResolver sectionFormatW;
    public static final PathResolver sectionFormatX;
    public static final PathResolver sectionFormatY;
    public static final PathResolver sectionFormatZ;
    public static final PathResolver sectionFormatAa;
    public static final PathResolver sectionFormatAb;
    public static final PathResolver sectionFormatAc;
    public static final PathResolver sectionFormatAd;
    public static final PathResolver sectionFormatAe;
    public static final PathResolver sectionFormatAf;
    public static final PathResolver sectionFormatAg;
    public static final PathResolver sectionFormatAh;
    public static final PathResolver sectionFormatAi;
    public static final PathResolver sectionFormatAj;
    public static final PathResolver sectionFormatAk;
    public static final PathResolver sectionFormatAl;
    public static final PathResolver sectionFormatAm;
    public static final PathResolver sectionFormatAn;
    public static final PathResolver sectionFormatAo;
    public static final PathResolver defaultSectionFormat;
    public static final FilterType[] sampleTypes;
    private static final String[] stringTable;

    private ReportExporter2() {
    }

    public static boolean exportXml(File file, Event2 event, Matrix2 transform) {
        String[] debugStrings = PathFilter2.flags();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(stringTable[85]);
            document.appendChild(root);
            if (event instanceof Archive) {
                ((Archive) event).forEachChild(element -> root.appendChild(document.createElement(element.getName())));
            }
            for (Entry entry : Archive.entriesOf(event)) {
                root.appendChild(document.createElement(entry.getType()));
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(stringTable[29], stringTable[68]);
            transformer.setOutputProperty(stringTable[130], emptyB);
            transformer.transform(new DOMSource(document), new StreamResult(file));
            return true;
        } catch (ParserConfigurationException | TransformerException ex) {
            Log.LOGGER.debug(Log.describe(ex));
            return false;
        }
    }

    private static Charset charset() {
        return Charset.forName(stringTable[63]);
    }

    public static BufferedWriter openWriter(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = charset();
        return new BufferedWriter(new FileWriter(file, charset));
    }

    private static File resolveFile(Path path) {
        return sectionFormatB.resolvePath(path, true).toFile();
    }

    public static BufferedReader openReader(Path path) throws IOException {
        File file = resolveFile(path);
        Charset charset = charset();
        return new BufferedReader(new FileReader(file, charset));
    }

    public static List<String> readLines(Path path) throws IOException {
        return Files.readAllLines(path, charset());
    }

    public static boolean exportGroups(Path path, Map<String, List<Entry>> buckets) {
        String[] debugStrings = PathFilter2.flags();
        for (Map.Entry<String, List<Entry>> bucket : buckets.entrySet()) {
            String key = bucket.getKey();
            List<Entry> group = bucket.getValue();
            Log.LOGGER.info(stringTable[91], key);
            if (!SectionExporter.export(path, key, group, Flag2.ENABLED)) {
                Log.LOGGER.error(stringTable[125], key);
                return false;
            }
        }
        return true;
    }

    public static void putFormatted(Column column, Object value, Map<Column, String> output) {
        output.put(column, formatValue(value, frenchLocale, precision));
    }

    public static String formatValue(Object value, Locale locale, int precision) {
        String[] debugStrings = PathFilter2.flags();
        if (value == null) {
            return null;
        }
        String raw;
        if (value instanceof Conversion) {
            raw = formatQuantity((Conversion<?>) value, locale, precision);
        } else if (value instanceof Color) {
            raw = NumericCheck.toText((Color) value);
        } else if (value instanceof Number) {
            raw = NumericCheck.isIntegral((Number) value)
                    ? value.toString()
                    : ValueSource.format((Number) value, precision, 1, locale);
        } else if (value instanceof ColorValue) {
            raw = value.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        } else {
            Log.LOGGER.error(stringTable[67], value);
            raw = value.toString();
        }
        return CollectionUtil.normalize(raw);
    }

    private static String formatQuantity(Conversion<?> value, Locale locale, int precision) {
        String[] debugStrings = PathFilter2.flags();
        switch (value.getKind()) {
            case VOLUME:
                return value.toVolume(VolumeUnit.METRE3).format(precision, locale);
            case SURFACE:
                return value.toSurface(SurfaceUnit.METRE2).format(precision, locale);
            case LENGTH:
                return value.toLength(LengthUnit.METRE).format(precision, locale);
            case ANGLE:
                return value.toAngle(AngleUnit.RADIAN).format(precision, locale);
            case TIME:
                return value.toTime(Currency.SECONDS).format(precision, locale);
            default:
                return value.format(precision, locale);
        }
    }

    public static Map<String, List<Entry>> groupByName(Event2 event) {
        return groupByKey(Archive.entriesOf(event));
    }

    public static Map<String, List<Entry>> groupByKey(List<Entry> input) {
        String[] debugStrings = PathFilter2.flags();
        Map<String, List<Entry>> map = new HashMap<>();
        if (input != null) {
            for (Entry entry : input) {
                String key = entry.getType();
                List<Entry> bucket = map.get(key);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    map.put(key, bucket);
                }
                bucket.add(entry);
            }
        }
        return map;
    }

    public static boolean exportWithColors(File file, Event2 event, ArrayList<Color> colors, Matrix2 transform) {
        List<String> sectionLines = new ArrayList<>();
        Workspace workspace = Workspace.getInstance();
        String workspaceName = workspace.getName();
        String gridInfo = workspace.getDetails();
        sectionLines.add(stringTable[13] + workspaceName + stringTable[110] + gridInfo + emptyA);
        sectionLines.add(emptyB);
        sectionLines.add(new SimpleDateFormat(stringTable[117]).format(new Date()));
        sectionLines.add(stringTable[58]);
        sectionLines.add(stringTable[132]);
        sectionLines.add(stringTable[75]);

        String[] debugStrings = PathFilter2.flags();
        sectionLines.add(stringTable[37]);
        sectionLines.add(stringTable[7]);
        sectionLines.add(emptyA + event.getName());
        event.appendLines(sectionLines, 0, event, colors, transform);
        sectionLines.add(stringTable[98]);
        sectionLines.add(stringTable[44]);
        sectionLines.add(emptyC);

        String sectionText = String.join(newline, sectionLines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(sectionText);
            return true;
        } catch (IOException ex) {
            Log.LOGGER.error(stringTable[97] + Log.describe(ex));
            return false;
        }
    }

    public static boolean isSampleTypeA(FilterType type) {
        return ExportFormat.MSZ.equals(type) || ExportFormat.VSZ.equals(type);
    }

    public static boolean isSampleTypeB(KeyProvider format) {
        return ExportFormat.MSZ.matches(format)
            || ExportFormat.MSZ2.matches(format)
            || ExportFormat.VSZ.matches(format);
    }

    public static boolean exportDefault(File file, Event2 event, Matrix2 transform) {
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return exportWithColors(file, event, colors, transform);
    }

    public static void exportVoid(File file, Event2 event, Matrix2 transform, boolean exportNested) {
        exportReport(file, event, transform, exportNested);
    }

    public static boolean exportReport(File file, Event2 event, Matrix2 transform, boolean exportNested) {
        SimpleDateFormat formatter = new SimpleDateFormat(stringTable[121]);
        String[] debugStrings = PathFilter2.flags();
        List<String> reportLines = new ArrayList<>();
        String author = AppContext.defaultUserName();
        AppContext context = AppContext.current();
        if (context != null) {
            author = context.getFirstName() + emptyA + context.getLastName();
        }

        reportLines.add(stringTable[74]);
        String workspaceName = Workspace.getInstance().getName();
        reportLines.add(stringTable[70] + workspaceName);
        reportLines.add(stringTable[22]);
        reportLines.add(stringTable[15]);
        String stamp = formatter.format(new Date());
        reportLines.add(stringTable[4] + stamp);
        reportLines.add(stringTable[46] + author);
        reportLines.add(stringTable[107]);
        reportLines.add(stringTable[41]);
        event.appendReportLines(reportLines, 0, event, transform, stringTable[131], exportNested);

        boolean wrote = false;
        String content = String.join(newline, reportLines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
            wrote = true;
        } catch (IOException ex) {
            Log.LOGGER.error(stringTable[120] + Log.describe(ex));
        }

        boolean success = true;
        Archive container = null;
        List<IntReading> localReadings = new ArrayList<>();

        if (event instanceof IntReading) {
            container = ((IntReading) event).getArchive();
            localReadings.add((IntReading) event);
        } else if (event instanceof Archive) {
            Archive localContainer = (Archive) event;
            localContainer.forEachEntry(entry -> {
                if (entry instanceof IntReading) {
                    localReadings.add((IntReading) entry);
                }
            });
            container = localContainer;
        }

        if (!CollectionUtil.isEmpty(localReadings) && container != null) {
            String delimiter = tab;
            String blank = emptyA;
            List<String> lines = new ArrayList<>();
            lines.add(stringTable[80]);
            lines.add(stringTable[111] + Workspace.getInstance().getName());
            lines.add(stringTable[64]);
            lines.add(stringTable[114]);
            lines.add(stringTable[90] + formatter.format(new Date()));
            lines.add(stringTable[76] + author);
            lines.add(stringTable[23]);

            boolean hasData = false;
            for (IntReading reading : localReadings) {
                if (!reading.isExportable()) {
                    continue;
                }
                List<? extends Tuple3f> points = reading.getPoints(false);
                if (CollectionUtil.isEmpty(points) || points.size() < 2) {
                    continue;
                }

                hasData = true;
                String datasetName = container.getPath().relativize(reading.getArchive().getPath()).toString();
                String entryName = reading.getName().replaceAll(" ", blank);
                String header = stringTable[82] + entryName + delimiter + stringTable[96] + blank + datasetName + blank;
                String extra = cleanText(reading.getComment());
                if (!CollectionUtil.isBlank(extra)) {
                    String sanitized = extra.replace(blank, emptyB);
                    header = header + delimiter + stringTable[0] + blank + sanitized + blank;
                }
                lines.add(header);

                // closed outlines get an extra segment back to the first point
                int vertexCount = reading.isClosed() ? points.size() : points.size() - 1;
                for (int i = 0; i < vertexCount; i++) {
                    Point33 start = new Point33(points.get(i));
                    Point33 end = new Point33(points.get((i + 1) % points.size()));
                    String startStr = formatPoint(start, reading.getFrame(), transform, null);
                    String endStr = formatPoint(end, reading.getFrame(), transform, null);
                    String width = formatScaled(2.0f * reading.getRadius(false), transform);
                    String row = stringTable[40] + delimiter
                        + stringTable[72] + startStr + delimiter
                        + stringTable[84] + endStr + delimiter
                        + stringTable[127] + blank + width + blank;
                    lines.add(row);
                }
            }

            if (hasData) {
                String parent = FileUtil.stripExtension(file.getAbsolutePath());
                File pointFile = new File(parent + stringTable[93]);
                String pointText = String.join(newline, lines);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(pointFile))) {
                    writer.write(pointText);
                } catch (IOException ex) {
                    String details = Log.describe(ex);
                    Log.LOGGER.error(stringTable[34] + details);
                    success = false;
                }
            }
        }

        return success && wrote;
    }

    public static String formatName(String rawName, int index, Event2 event, boolean includePrefix) {
        String name = CollectionUtil.isBlank(rawName) ? Entry.defaultName(index) : rawName;
        String value = emptyA + CollectionUtil.clean(name);
        if (includePrefix && event instanceof Archive) {
            String prefix = ((Archive) event).prefixFor(event, includePrefix);
            value = prefix + value;
        }
        value = value.replaceAll(" ", emptyB);
        return value;
    }

    public static String cleanText(String value) {
        return value != null
            ? CollectionUtil.clean(value.replace(newline, emptyB))
            : emptyB;
    }

    public static String formatPoint(Point33 source, Matrix2 frame, Matrix2 transform, String label) {
        Point33 scaled = new Point33(source);
        scaled = Coords.apply(scaled, transform);

        float xValue = (float) scaled.x * 1000.0f;
        String[] debugStrings = PathFilter2.flags();
        float yValue = (float) scaled.y * 1000.0f;
        float zValue = (float) scaled.z * 1000.0f;

        String xText = String.format(Locale.US, stringTable[112], xValue);
        String yText = String.format(Locale.US, stringTable[112], yValue);
        String zText = String.format(Locale.US, stringTable[112], zValue);
        String labelText = CollectionUtil.isBlank(label) ? emptyB : stringTable[81] + label;

        String formatted = stringTable[36] + xText + stringTable[31] + yText + stringTable[56] + zText + stringTable[9] + labelText;
        if (Config3.getInstance() == null) {
            PathFilter2.setFlags(new String[4]);
        }
        return formatted;
    }

    public static String formatVector(Transform orientation, Matrix2 cameraTransform, AppContext5 camera) {
        cameraTransform = Angles.compose(new Object[] { cameraTransform, orientation });
        Matrix2 fused = Angles.multiply(new Matrix2[] { camera.getTransform(false), cameraTransform });
        orientation = new Transform(fused);
        return Coords.format(orientation, true, false);
    }

    public static String formatMeters(double value) {
        double scaled = VectorMath.round(value);
        String number = String.format(Locale.US, stringTable[112], scaled);
        return number + stringTable[108];
    }

    public static String formatScaled(double value, Matrix2 transform) {
        double scale = transform != null ? transform.getScale() : 1.0;
        double result = scale * value * 1000.0;
        String number = String.format(Locale.US, stringTable[69], result);
        return number + stringTable[79];
    }

    public static String normalizeUnit(String unit) {
        String[] debugStrings = PathFilter2.flags();
        String normalized = unit.toUpperCase();
        if (normalized.equals(stringTable[106])) {
            return stringTable[131];
        }
        if (normalized.equals(stringTable[87])) {
            return stringTable[73];
        }
        return stringTable[10];
    }

    public static boolean exportAllSections(Path path, Map<String, List<Entry>> buckets) {
        String[] debugStrings = PathFilter2.flags();
        for (Map.Entry<String, List<Entry>> bucket : buckets.entrySet()) {
            if (!writeSectionA(path, bucket.getKey(), bucket.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean exportAllSectionsB(Path path, Map<String, List<Entry>> buckets) {
        String[] debugStrings = PathFilter2.flags();
        for (Map.Entry<String, List<Entry>> bucket : buckets.entrySet()) {
            if (!writeSectionB(path, bucket.getKey(), bucket.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean runMerge(File file, Path executable) {
        Path outputPath = file.toPath().resolve(stringTable[14]);
        if (!CollectionUtil.isEmptyPath(executable) && executable.toFile().exists()) {
            if (!FileUtil.ensureDirectory(outputPath, true)) {
                return false;
            }
            int code = CommandRunner.runCommand(executable.toString(), file.toString(), outputPath.toString());
            return code == 0;
        }
        Log.LOGGER.error(stringTable[128] + executable);
        return false;
    }

    public static boolean writeSectionA(Path path, String type, List<Entry> entries) {
        String[] debugStrings = PathFilter2.flags();
        if (entries.isEmpty()) {
            return true;
        }
        Entry first = entries.get(0);
        if (!first.supportsSectionA()) {
            return true;
        }

        String fileName = sectionFormatA.fileName(type, true);
        File output = path.resolve(fileName).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(output))) {
            writer.write(CommentStyle.INSTANCE.prefix() + stringTable[71] + DateTimeUtil.formatCurrentDate() + newline);

            writer.write(CommentStyle.INSTANCE.prefix() + CollectionUtil.join(tab, first.getColumns()) + stringTable[33]);

            for (Entry entry : entries) {
                entry.writeSectionA(writer);
            }
        } catch (IOException ex) {
            Log.LOGGER.error(stringTable[83] + Log.describe(ex));
            return false;
        }

        return true;
    }

    public static boolean writeSectionB(Path path, String type, List<Entry> entries) {
        String[] debugStrings = PathFilter2.flags();
        if (entries.isEmpty()) {
            return true;
        }
        Entry first = entries.get(0);
        if (!first.supportsSectionB()) {
            return true;
        }

        String fileName = sectionFormatC.fileName(type, true);
        File output = path.resolve(fileName).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(output))) {
            writer.write(HeaderStyle.INSTANCE.prefix()
                + HeaderStyle.INSTANCE.format(stringTable[20], DateTimeUtil.formatCurrentDate()) + newline);
            writer.write(newline);

            for (Entry entry : entries) {
                entry.writeSectionB(writer);
            }
        } catch (IOException ex) {
            Log.LOGGER.error(stringTable[62] + Log.describe(ex));
            return false;
        }

        return true;
    }

    public static boolean exportText(File file, Event2 event, Matrix2 transform) {
        String[] debugStrings = PathFilter2.flags();
        try (Flags writer = new Flags(file)) {
            List<Entry> entries = Archive.entriesOf(event);
            if (entries != null) {
                for (Entry entry : entries) {
                    entry.export(writer, transform);
                }
            }
            return true;
        } catch (IOException ex) {
            Log.LOGGER.debug(Log.describe(ex));
            return false;
        }
    }

    public static boolean exportReportAgain(File file, Event2 event, Matrix2 transform, boolean exportNested) {
        return exportReport(file, event, transform, exportNested);
    }

    public static boolean exportNone(File file, Event2 event, Matrix2 transform) {
        return false;
    }

    static {
        // decodes the string table in two parts, each with its own key
        String[] decoded = new String[134];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 99;
        boolean lastPart = false;
        while (true) {
            if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 120; break;
                    case 1: mask = 117; break;
                    case 2: mask = 1; break;
                    case 3: mask = 18; break;
                    case 4: mask = 43; break;
                    case 5: mask = 104; break;
                    default: mask = 18; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 24;
            lastPart = true;
        }

        stringTable = decoded;
        headerName = stringTable[104];
        headerLabel = stringTable[32];
        headerKey = stringTable[1];
        headerValue = stringTable[60];
        lineEnding = stringTable[8];
        tabText = stringTable[115];
        headerTitle = stringTable[129];
        frenchLocale = Locale.FRENCH;
        primaryUnit = new Messages(stringTable[78]);
        secondaryUnit = new Messages(stringTable[52]);
        areaUnit = new Messages(stringTable[30]);
        lengthUnit = new Messages(stringTable[24]);
        volumeUnit = new Messages(stringTable[5]);
        massUnit = new Messages(stringTable[109]);
        timeUnit = new Messages(stringTable[49]);
        angleUnit = new Messages(stringTable[25]);
        densityUnit = new Messages(stringTable[55]);
        speedUnit = new Messages(stringTable[116]);
        forceUnit = new Messages(stringTable[18]);
        energyUnit = new Messages(stringTable[11]);
        powerUnit = new Messages(stringTable[21]);
        pressureUnit = new Messages(stringTable[35]);
        temperatureUnit = new Messages(stringTable[6]);
        flowUnit = new Messages(stringTable[102]);
        loadUnit = new Messages(stringTable[122]);
        stressUnit = new Messages(stringTable[77]);
        rateUnit = new Messages(stringTable[124]);
        systemNewline = System.lineSeparator();
        sectionFormatA = new PathResolver(stringTable[103]);
        sectionFormatB = new PathResolver(stringTable[2]);
        sectionFormatC = new PathResolver(stringTable[88]);
        sectionFormatD = new PathResolver(stringTable[126]);
        sectionFormatE = new PathResolver(stringTable[65]);
        sectionFormatF = new PathResolver(stringTable[42]);
        sectionFormatG = new PathResolver(stringTable[48]);
        sectionFormatH = new PathResolver(stringTable[17]);
        sectionFormatI = new PathResolver(stringTable[47]);
        sectionFormatJ = new PathResolver(stringTable[118]);
        sectionFormatK = new PathResolver(stringTable[53]);
        sectionFormatL = new PathResolver(stringTable[38]);
        sectionFormatM = new PathResolver(stringTable[28]);
        sectionFormatN = new PathResolver(stringTable[123]);
        sectionFormatO = new PathResolver(stringTable[16]);
        sectionFormatP = new PathResolver(stringTable[27]);
        sectionFormatQ = new PathResolver(stringTable[66]);
        sectionFormatR = new PathResolver(stringTable[39]);
        sectionFormatS = new PathResolver(stringTable[3]);
        sectionFormatT = new PathResolver(stringTable[59]);
        sectionFormatU = new PathResolver(stringTable[51]);
        sectionFormatV = new PathResolver(stringTable[113]);
        sectionFormatW = new PathResolver(stringTable[133]);
        sectionFormatX = new PathResolver(stringTable[50]);
        sectionFormatY = new PathResolver(stringTable[100]);
        sectionFormatZ = new PathResolver(stringTable[101]);
        sectionFormatAa = new PathResolver(stringTable[61]);
        sectionFormatAb = new PathResolver(stringTable[95]);
        sectionFormatAc = new PathResolver(stringTable[19]);
        sectionFormatAd = new PathResolver(stringTable[12]);
        sectionFormatAe = new PathResolver(stringTable[45]);
        sectionFormatAf = new PathResolver(stringTable[89]);
        sectionFormatAg = new PathResolver(stringTable[94]);
        sectionFormatAh = new PathResolver(stringTable[86]);
        sectionFormatAi = new PathResolver(stringTable[119]);
        sectionFormatAj = new PathResolver(stringTable[54]);
        sectionFormatAk = new PathResolver(stringTable[99]);
        sectionFormatAl = new PathResolver(stringTable[43]);
        sectionFormatAm = new PathResolver(stringTable[26]);
        sectionFormatAn = new PathResolver(stringTable[92]);
        sectionFormatAo = new PathResolver(stringTable[57]);
        defaultSectionFormat = FormatMode.isAlternate() ? sectionFormatAn : sectionFormatAo;
        sampleTypes = new FilterType[] { FilterType.DEFAULT };
    }
}
