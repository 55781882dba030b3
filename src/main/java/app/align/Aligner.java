package app.align;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import geometry.Matrix2;
import unnamed.CollectionUtil;
import unnamed.ImageUtil;
import unnamed.Angles;
import unnamed.Log;
import unnamed.CacheDirectory;
import unnamed.MultiValueLog;
import unnamed.CaseInsensitiveMap;
import unnamed.ImageFormat;
import unnamed.AppContext5;

public class Aligner {
private static final String[] strings;

// Decodes the packed string table: two blocks of length-prefixed chunks, masked with key 64 and key 100.
private static final String[] prepareStrings() {
String[] stringArray = new String[30];
int count = 0;
String packed = "";
int packedLength = packed.length();
char chunkLength = (char) 33;
int pos = -1;
while (true) {
if (packed.isEmpty()) { java.util.Arrays.fill(stringArray, count, stringArray.length, ""); break; }
pos++;
stringArray[count++] = unmask(packed.substring(pos, pos + chunkLength), 64);
pos += chunkLength;
if (pos >= packedLength) {
break;
}
chunkLength = packed.charAt(pos);
}
packed = "";
packedLength = packed.length();
chunkLength = (char) 13;
pos = -1;
while (true) {
if (packed.isEmpty()) { java.util.Arrays.fill(stringArray, count, stringArray.length, ""); break; }
pos++;
stringArray[count++] = unmask(packed.substring(pos, pos + chunkLength), 100);
pos += chunkLength;
if (pos >= packedLength) {
break;
}
chunkLength = packed.charAt(pos);
}
return stringArray;
}

private static String unmask(String chunk, int key) {
char[] charArray16 = chunk.toCharArray();
int pos = 0;
do {
int salt;
switch (pos % 7) {
case 0:
salt = 113;
break;
case 1:
salt = 43;
break;
case 2:
salt = 75;
break;
case 3:
salt = 124;
break;
case 4:
salt = 114;
break;
case 5:
salt = 25;
break;
default:
salt = 71;
break;
}
charArray16[pos] = (char) (charArray16[pos] ^ (key ^ salt));
pos++;
} while (pos < charArray16.length);
return new String(charArray16).intern();
}

public static void alignImages() {
ImageUtil.init();

Map<Integer, CalibrationEntry> calResult = parseCalibration(Paths.get(strings[1]));
if (CollectionUtil.isEmpty(calResult)) {
return;
}

List<Integer> ids = new ArrayList<>(calResult.keySet());
Collections.shuffle(ids, new Random(0));

Path imagesFolder = Paths.get(strings[21]);
Path calibrationFolder = Paths.get(strings[6]);
String imageFormatStr = strings[28] + ImageFormat.JPG.extension();

MatOfFloat cameraDistCoeffs = new MatOfFloat(0.054477718f, 0.023057126f, -0.021910382f, 0.0056422194f);
Mat cameraMatrix = new Mat(3, 3, CvType.CV_32F);
cameraMatrix.put(0, 0, 847.0f, 0.0f, 959.5f, 0.0f, 847.0f, 719.5f, 0.0f, 0.0f, 1.0f);
FisheyeCamera camera = new FisheyeCamera(cameraMatrix, cameraDistCoeffs, DistortionModel.FISHEYE);

int[] ranges = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
float[] scaleFactors = {1.f, 2.f, 4.f};
FeatureType featureType = FeatureType.SIFT;
Feature2D detector = ImageUtils.createDetector(featureType);
DescriptorMatcher matcher = ImageUtils.createMatcher(featureType);
List<Evaluation> sourceResults = new ArrayList<>();
List<Evaluation> targetResults = new ArrayList<>();

Set<Integer> closeResults = null;
for (int id : ids) {
    Evaluation g = ImageUtils.evaluate(imagesFolder, strings[0], ranges, detector, matcher,
        ImageUtils.loadImage(calibrationFolder, String.format(imageFormatStr, id), id), camera, scaleFactors);

    Path cachePath = imagesFolder.resolve(String.format(strings[26], g.getId()));
    CacheDirectory cd = new CacheDirectory(cachePath);
    cd.load((MultiValueLog)null, (AppContext5)null, (CaseInsensitiveMap)null);

    if (g.isValid(5, -1.0)) {
        Matrix2 imageG = g.getTransform();
Matrix2 cd_scale = cd.getTransform();
Matrix2 cdm44 = Angles.multiply(new Matrix2[]{cd_scale, Angles.invert(imageG)});
        CalibrationEntry calE = calResult.get(id);
        Evaluation uu_c = new Evaluation(calE.getPose());
Matrix2 calibrationG = uu_c.getTransform();
calibrationG = Angles.multiply(new Matrix2[]{cdm44, Angles.invert(calibrationG)});
        Log.logger.info(strings[24] + id + strings[2] + g.getId() + strings[15] + g.getMatchCount() + strings[16] + calibrationG.toString());
        Evaluation source = new Evaluation(cdm44);
        source.setId(id);
        source.setMatchCount(g.getMatchCount());
        Evaluation resultCopy = new Evaluation(calibrationG);
        resultCopy.setId(id);
        resultCopy.setMatchCount(g.getMatchCount());
        sourceResults.add(source);
        targetResults.add(resultCopy);

    }
    else {
        Log.logger.info(strings[27] + id + strings[11]);
    }

    if (targetResults.size() < 5) continue;
    
    MatchResult evaluation = ImageUtils.findCluster(targetResults, 5);
    Log.logger.info(strings[25] + evaluation.spread);
    if (evaluation.spread < 0.6) {
        closeResults = evaluation.members;
        break;
    }
}

if (closeResults != null) {
    List<Evaluation> closestProjections = new ArrayList<>();
    List<Evaluation> closestResults = new ArrayList<>();
    for (int i = 0; i < targetResults.size(); i++) {
        if (closeResults.contains(targetResults.get(i).getId())) {
            closestProjections.add(sourceResults.get(i));
            closestResults.add(targetResults.get(i));
        }
    }
    int[] cluster = ImageUtils.selectPair(closestResults);
    int firstId = closestResults.get(cluster[0]).getId();
    int secondId = closestResults.get(cluster[1]).getId();
    Evaluation ug1 = closestProjections.get(cluster[0]);
    Evaluation ug2 = closestProjections.get(cluster[1]);

    Evaluation uu_compGrount = new Evaluation(calResult.get(firstId).getPose());
    Evaluation uu_compGrount1 = new Evaluation(calResult.get(secondId).getPose());
    double scale = ImageUtils.baselineLength(uu_compGrount, uu_compGrount1, -1);
    scale = ImageUtils.baselineLength(ug1, ug2, -1) / scale;
    Matrix2 scaleMat = new Matrix2(new double[]{
        scale, 0.0, 0.0, 0.0,
        0.0, scale, 0.0, 0.0,
        0.0, 0.0, scale, 0.0,
        0.0, 0.0, 0.0, 1.0
    });

    Matrix2 sg1 = uu_compGrount.getTransform();
    Matrix2 sg2 = uu_compGrount1.getTransform();

    Matrix2 A = ug1.getTransform();
    Matrix2 B = ug2.getTransform();
    Matrix2 m44 = Angles.multiply(new Matrix2[]{A, scaleMat, Angles.invert(sg1)});
    Matrix2 m45 = Angles.multiply(new Matrix2[]{B, scaleMat, Angles.invert(sg2)});
Matrix2 m46 = Evaluation.combine(m44, m45);
uu_compGrount = new Evaluation(m44);
    uu_compGrount1 = new Evaluation(m45);
    Evaluation uu_compGrount2 = new Evaluation(m46);

    Log.logger.info(strings[19] + firstId + strings[18] + uu_compGrount.describe());
    Log.logger.info(strings[22] + secondId + strings[4] + uu_compGrount1.describe());
    Log.logger.info(strings[20] + uu_compGrount2.describe());

    // compare each image's pose with the pose predicted from the combined transform
    for (int id : calResult.keySet()) {
        Evaluation g = ImageUtils.evaluate(imagesFolder, strings[0], ranges, detector, matcher,
            ImageUtils.loadImage(calibrationFolder, String.format(imageFormatStr, id), id), camera, scaleFactors);

        Path cachePath = imagesFolder.resolve(String.format(strings[29], g.getId()));
        CacheDirectory cd = new CacheDirectory(cachePath);
        cd.load((MultiValueLog)null, (AppContext5)null, (CaseInsensitiveMap)null);

        if (g.isValid(5, -1.0)) {
            Matrix2 imageG = g.getTransform();
Matrix2 cd_scale = cd.getTransform();
Matrix2 cdm45 = Angles.multiply(new Matrix2[]{cd_scale, Angles.invert(imageG)});
            CalibrationEntry calE = calResult.get(id);
            Evaluation uu_c = new Evaluation(calE.getPose());
Matrix2 calibrationG = uu_c.getTransform();
calibrationG = Angles.multiply(new Matrix2[]{m46, calibrationG, Angles.invert(scaleMat)});

            double angle = ImageUtils.angleBetween(cdm45, calibrationG);
            double distance = ImageUtils.distanceBetween(cdm45, calibrationG);

            Log.logger.info(strings[3] + id + strings[9] + g.getId() + strings[14] + g.getMatchCount() + strings[23] + angle + strings[8] + distance);
        }
        else {
            Log.logger.info(strings[12] + id + strings[9] + g.getId() + strings[14] + g.getMatchCount() + strings[17]);
        }
    }
}
}

private static Map<Integer, CalibrationEntry> parseCalibration(Path path) {
    try { Map<Integer, CalibrationEntry> result = new TreeMap<>();

    String calibration = null;
    try { calibration = new String(Files.readAllBytes(path));
    } catch (IOException err) { Log.logger.error(Log.formatException(err)); return null; }

    calibration = calibration.replace(strings[5], "\n");

    Matcher entryMatcher = Pattern.compile(strings[7]).matcher(calibration);
    while (entryMatcher.find()) {
        int id = Integer.parseInt(entryMatcher.group(1));
        double[] cameraMat = new double[9];
        for (int g = 0; g < 9; g++) {
            cameraMat[g] = Double.parseDouble(entryMatcher.group(2 + g));
        }
        double[] t = new double[3];
        for (int g = 0; g < 3; g++) {
            t[g] = Double.parseDouble(entryMatcher.group(11 + g));
        }

        Pattern compPtn = Pattern.compile(strings[10] + id + strings[13]);
        Matcher compMatcher = compPtn.matcher(calibration);

        compMatcher.find();
        int compId = Integer.parseInt(compMatcher.group(2));
        result.put(compId, new CalibrationEntry(id, compId, cameraMat, t));
    }

    return result;} catch (Throwable err) { throw rethrow(err); }
    }

static {
strings = prepareStrings();
}

private static java.io.IOException identity(java.io.IOException x) {
return x;
}

private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
{
throw (T)x;
}
}
