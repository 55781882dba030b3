package unnamed;

import annotations.Nullable;
import geometry.Matrix2;
import geometry.Point33;
import geometry.PolarCoords;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;

import app.image.ImageFrame;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SphereMapRenderer
{
  public static final RenderMode defaultMode;

  private static final int longBits = 15;
  private static final int latBits = 14;
  private static final int depthBits = 3;
  private static final int longBins;
  private static final int latBins;
  private static final int depthBins;
  private static final int longMask = (1 << longBits) - 1;
  private static final int latMask = (1 << latBits) - 1;
  private static final int depthMask = (1 << depthBits) - 1;
  public static final int wordRange = 1 << 16;
  private static final String[] messages;

  // Decodes the message table: each chunk is XORed with a per-part key and a 7-step salt.
  static {
    String[] decoded = new String[16];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0005';
    int pos = -1;
    int key = 24;
    boolean lastPart = false;
    while (true) {
      if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 79;
            break;
          case 1:
            salt = 118;
            break;
          case 2:
            salt = 51;
            break;
          case 3:
            salt = 110;
            break;
          case 4:
            salt = 111;
            break;
          case 5:
            salt = 85;
            break;
          default:
            salt = 92;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '$';
      pos = -1;
      key = 22;
      lastPart = true;
    }
    messages = decoded;
    defaultMode = RenderMode.INT;
    longBins = (int)Math.pow(2, longBits);
    latBins = (int)Math.pow(2, latBits);
    depthBins = (int)Math.pow(2, depthBits);
  }

  public static void main (String[] args) throws IOException
  {
    final String dir = messages[1];
    final Marker[] markers = MarkerState.current();
    final String base = messages[0];
    Log.setup(dir);
    final String task = messages[9];
    int stage;
    if (task.equals(messages[4])) {
      stage = 0;
    } else if (task.equals(messages[12])) {
      stage = 1;
    } else if (task.equals(messages[14])) {
      stage = 2;
    } else {
      return;
    }

    switch (stage)
      {
      case 0:
        ImageUtil.save(renderSphere(ImageFrame.fromImage(ImageUtil.load(dir + "" + base + messages[15]), app.image.ImageFormat.FORMAT_V1), 1024, 1e-3, 0.15, 3, true, RenderMode.FULL), dir + "" + base + messages[3], ImageFormat.PNG);
        if (markers != null) {
          return;
        }

      case 1:
        ImageUtil.save(smoothNormals(ImageFrame.fromImage(ImageUtil.load(dir + "" + base + messages[2]), app.image.ImageFormat.FORMAT_V1), ImageUtil.load(dir + "" + base + messages[6]), true, RenderMode.FULL,
                9,
                0.08726646259971647,	// 5 degrees
                0.017453292519943295,	// 1 degree
                0.01,
                0.1,
                false,
                9, 0.05,
                0.08726646259971647),	// 5 degrees
        dir + "" + base + messages[7], ImageFormat.PNG);
        if (markers != null) {
          return;
        }

      case 2:
        ImageFrame depth = ImageFrame.fromImage(ImageUtil.load(dir + "" + base + messages[2]), app.image.ImageFormat.FORMAT_V1);
        String depthPath = dir + "" + base + messages[6];
        BufferedImage smooth1 = renderSphere(depth, 1024, 1e-3, 0.15, 3, true, RenderMode.FULL);
        ImageUtil.save(smooth1, depthPath, ImageFormat.PNG);
        ImageUtil.save(smoothNormals(depth, smooth1, true, RenderMode.FULL,
                9,
                0.08726646259971647,	// 5 degrees
                0.017453292519943295,	// 1 degree
                0.01,
                0.1,
                true,
                9, 0.05,
                0.08726646259971647),	// 5 degrees
        dir + "" + base + messages[11], ImageFormat.PNG);
        break;
      }
  }

  // Packs azimuth and zenith as 2559 steps each into the colour channels; the weight goes to alpha.
  public static void encodeDirection(int x, int y, double h, double v, double r, int a, BufferedImage map)
    {
      PolarCoords src = Angles.toSpherical(-h, r, v);
      double azimuth = src.x, zenith = src.y + 0.5*Math.PI;
      int azimuthPacked = (int) (0x9FF * azimuth / (2.0 * Math.PI));
      int zenithPacked = (int) (0x9FF * zenith / Math.PI);
      int x2 = azimuthPacked / 256;
      int y3 = zenithPacked / 256;
      int packed =
        (a << 24)
        | ((10 * x2 + y3) << 16)
        | ((zenithPacked - (y3 << 8)) << 8)
        | (azimuthPacked - (x2 << 8));
      map.setRGB(x, y, packed);
    }

  private static int decodeDirection(BufferedImage map, Matrix2 r, int x, int y, Vector3 v)
    {
      if (map == null) {
        return -1;
      }
      int w = map.getWidth();
      map.getHeight();
      int packed = map.getRGB(x % w, y);
      int aa = (packed >> 24) & 0xFF;
      int xx = (packed >> 16) & 0xFF;
      int yy = (packed >> 8) & 0xFF;
      int zz = packed & 0xFF;
      int x2 = xx / 100;
      int y2 = (xx - 100 * x2) / 10;
      int z2 = (xx - 100 * x2 - 10 * y2);
      int azimuthPacked = y2 * 256 + zz;
      int zenithPacked = z2 * 256 + yy;
      if (aa == 0) {
        return -1;
      }
      final Point33 u = Angles.toCartesian(new PolarCoords(azimuthPacked * (2.0 * Math.PI) / 0x9FF,
          -0.5 * Math.PI + zenithPacked * Math.PI / 0x9FF));
      v.set(-u.x, u.z, u.y);
      if (r != null) {r.transform(v);}
      return aa;
    }

  public static void encodeIndex(int x, int y, double azimuth, double altitude, double roll, int a, BufferedImage map)
    {
      int packed = packDirection(azimuth, altitude, roll, a);
      map.setRGB(x, y, packed);
    }

  // 15 bits of azimuth, 14 bits of zenith and 3 bits of weight.
  public static int packDirection(double azimuth, double altitude, double roll, int a)
    {
      PolarCoords src = Angles.toSpherical(-azimuth, roll, altitude);
      double h = src.x, v = src.y + 0.5*Math.PI;
      int xx = (int) (longBins * h / (2.0 * Math.PI));
      if (xx == longBins) {
        xx = longBins - 1;
      }
      int yy = (int) (latBins * v / Math.PI);
      if (yy == latBins) {
        yy = latBins - 1;
      }

      int aa = Math.min(a, depthBins - 1);

      return
        (xx << (latBits + depthBits))
        | (yy << depthBits)
        | aa;
    }
  public static Vector2 unpackDirection(int packed)
    {
      int a = packed & depthMask;
      if (a == 0) { return null; }
      int xx = (packed >> (latBits + depthBits)) &  longMask;
      int zz = (packed >> depthBits) &  latMask;
      double h = 2.0 * Math.PI * xx  / longBins;
      double v = -0.5 * Math.PI + Math.PI * zz / latBins;
      final Point33 u = Angles.toCartesian(new PolarCoords(h,v));
      return new Vector2((float)-u.x, (float)u.z, (float)u.y);
    }
  private static int decodeIndex(BufferedImage map, Matrix2 r, int x, int y, Vector3 v)
    {
      if (map == null) {return -1;}
      int w = map.getWidth();
      map.getHeight();
      int x2 = x % w;
      int packed = map.getRGB(x2, y);
      int a = packed & depthMask;
      if (a == 0) { return -1; }
      Vector2 u = unpackDirection(packed);
      if (u == null) { return -1; }
      v.set(u);
      if (r != null) { r.transform(v); }
      return a;
    }

  private static int readAlpha(BufferedImage bufferedImage, int x, int y)
  {
    if (x < 0 || x >= bufferedImage.getWidth() || y < 0 || y >= bufferedImage.getHeight()) {
      Log.logger.debug(messages[10]);
    }
    int a = bufferedImage.getRGB(x, y) >> 24;
    return a & 0xFF;
  }
  private static int readIndex(BufferedImage bufferedImage, int x, int y)
  {
    if (x < 0 || x >= bufferedImage.getWidth() || y < 0 || y >= bufferedImage.getHeight()) {
      Log.logger.debug(messages[13]);
    }
    return bufferedImage.getRGB(x, y) & depthMask;
  }

  // Azimuth goes to the upper half, zenith to the lower half, both in thousandths of a degree.
  public static void encodeSplit(int x, int y, double h, double v, double r, int a, BufferedImage map)
    {
      final int y2 = (int) (0.5 * map.getHeight());
      PolarCoords src = Angles.toSpherical(-h, r, v);
      final double azimuth = src.x;
      final double zenith0 = src.y;
      final Marker[] markers = MarkerState.current();
      final double zenith = zenith0 + Math.PI / 2.0;
      final int azimuthMilles = (int) (1000.0 * azimuth * 180.0 / Math.PI);
      final int zenithMilles = (int) (1000.0 * zenith * 180.0 / Math.PI);
      final int azimuth1 = azimuthMilles / 0x10000;
      final int azimuth2 = (azimuthMilles - azimuth1 * 0x10000) / 0x100;
      final int azimuth3 = azimuthMilles - azimuth2 * 0x100 - azimuth1 * 0x10000;
      final int zenith1 = zenithMilles / 0x10000;
      final int zenith2 = (zenithMilles - zenith1 * 0x10000) / 0x100;
      final int zenith3 = zenithMilles - zenith2 * 0x100 - zenith1 * 0x10000;
      map.setRGB(x, y, ((0xFF - a) << 24) | (azimuth1 << 16) | (azimuth2 << 8) | azimuth3);
      map.setRGB(x, y + y2, 0xFF000000 | (zenith1 << 16) | (zenith2 << 8) | zenith3);
      if (markers == null) {
        Marker.publish(new Marker[5]);
      }
    }
  public static int decodeSplit(BufferedImage map, Matrix2 r, int x, int y, Vector3 v)
    {
      if (map == null) {return -1;}
      int w = map.getWidth();
      int y2 = (int) (0.5 * map.getHeight());
      int x2 = x % w;
      final int packed0 = map.getRGB(x2, y);
      final int aa = 0xFF - ((packed0 >> 24) & 0xFF);
      if (aa == 0) { return -1; }
      final int azimuth1 = (packed0 >> 16) & 0xFF;
      final int azimuth2 = (packed0 >> 8) & 0xFF;
      final int azimuth3 = packed0 & 0xFF;

      final int packed1 = map.getRGB(x2, y + y2);

      final int azimuthMilles = (azimuth1 * 0x10000) + azimuth2 * 0x100 + azimuth3;
      final int zenithMilles = ((packed1 >> 16) & 0xFF) * 0x10000 + ((packed1 >> 8) & 0xFF) * 0x100 + (packed1 & 0xFF);
      final double azimuth = azimuthMilles * Math.PI / 180000.0;
      final double zenith = -Math.PI / 2 + zenithMilles * Math.PI / 180000.0;
      final Point33 u = Angles.toCartesian(new PolarCoords(azimuth, zenith));
      v.set(-u.x, u.z, u.y);
      if (r != null) {r.transform(v);}
      return aa;
    }
  private static int readSplitAlpha(BufferedImage bufferedImage, int x, int y)
    {
      if (x < 0 || x >= bufferedImage.getWidth() || y < 0 || y >= (int) (0.5 * bufferedImage.getHeight())) {
        Log.logger.debug(messages[10]);
      }
      return 0xFF - ((bufferedImage.getRGB(x, y) >> 24) & 0xFF);
    }

  public static int readSample(BufferedImage bufferedImage, int x, int y, RenderMode editMode)
  {
    switch (editMode) {
    default: return readSplitAlpha(bufferedImage, x, y);
    case MEDIUM: return readAlpha(bufferedImage, x, y);
    case INT: return readIndex(bufferedImage, x, y);
    }
  }
  public static int decodeSample(BufferedImage normal, Matrix2 r, int x, int y, Vector3 v, RenderMode editMode)
  {
    switch (editMode) {
    default: return decodeSplit(normal, r, x, y, v);
    case MEDIUM: return decodeDirection(normal, r, x, y, v);
    case INT: return decodeIndex(normal, r, x, y, v);
    }
  }

  // Fits a normal to the depth samples around each output pixel and encodes it in the given format.
  public static BufferedImage renderSphere(@Nullable ImageFrame depth, int width, double targetThreshold, double ratioThreshold, int windowSize, boolean range,
                                 RenderMode mode)
    {
      final Marker[] markers = MarkerState.current();
      if (depth == null) {
        return null;
      }
      int height = width / 2;
      BufferedImage normals;
      switch (mode) {
      case MEDIUM: case INT: normals = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); break;
      default: normals = new BufferedImage(width, width, BufferedImage.TYPE_INT_ARGB); break;
      }
      int sourceWidth = depth.getWidth();
      int sourceHeight = depth.getHeight();
      double horizontalZoom = (double) sourceWidth / width;
      double focalLength = 0.1;
      double verticalZoom = (double) sourceWidth / 1024;
      final int dx = (int) (windowSize * verticalZoom);
      final int dy = (int) (windowSize * verticalZoom);
      List<Point33> locals = new ArrayList<>();
      double[] mean = new double[3], disp = new double[3];
      final Vector2 e = new Vector2();
      double zooming = Math.PI / sourceHeight;
      double ratioMatch = ratioThreshold * (1 + 2 * dx) * (1 + 2 * dy);
      int total = (int) ratioMatch;
      if (total < 3) { total = 3; }
      final int[] xx = {0, -1, 1};
      final int[] yy = {0, -1, 1};
      Fit local;
      final Vector2 view = new Vector2();

      final Point33 w = new Point33();
      Point33 xyz = new Point33();
      for(int x_ = 0; x_ < width; x_ ++)
      {
        if (range && ((x_ % 100) == 0)) {
          Log.logger.debug(messages[5] + x_);
        }
        final double depth_x_f_ = (double) x_ * horizontalZoom;
        int horizontal = (int) depth_x_f_;
        if (horizontal >= sourceWidth) {
          horizontal = sourceWidth - 1;
        }
        // with no markers the first row is visited even when the image has none
        for(int y_ = 0; y_ < height || (markers == null && y_ == 0); y_ ++)
        {
          final double depth_y_f = y_ * horizontalZoom;
          int vertical = (int) depth_y_f;
          if (vertical >= sourceHeight) {
            vertical = sourceHeight - 1;
          }
          if (vertical - dx < 0 || (vertical + dx >= sourceHeight && markers != null)) {
            continue;
          }
          locals.clear();
          double centralDepth = depth.sampleCentre(sourceWidth, sourceHeight, horizontal, vertical, w);
          if (centralDepth != 0.0) {
            locals=depth.collectNeighbours(sourceWidth, sourceHeight, horizontal, vertical, dy, dx, centralDepth, focalLength);
          }
          if (locals.size() < total && markers != null) {
            continue;
          }
          local = Fit.compute(locals, total, true);
          if (local.error > targetThreshold && markers != null)
          {
            continue;
          }
          int a = Math.min((int) (double) Math.round(Math.log10(1.0 / local.error)), 255);
          e.set(local.normal);
          PixelRays.direction(horizontal, vertical, sourceWidth, sourceHeight, view);
          // the normal has to face the viewer
          if (VectorMath.dot((Tuple3) e, (Tuple3) view) > 0.0) {
            e.negate();
          }
          switch (mode) {
          case MEDIUM:
            encodeDirection(x_, y_, e.x, e.y, e.z, a, normals);
            if (markers != null) {
              break;
            }
          case INT:
            encodeIndex(x_, y_, e.x, e.y, e.z, a, normals);
            if (markers != null) {
              break;
            }
          default:
            encodeSplit(x_, y_, e.x, e.y, e.z, a, normals);
          }
        }
      }
      return normals;
    }

  // Refits each normal from its neighbours with a similar depth, optionally drops pixels that
  // disagree with their surroundings, and encodes the result into a new image.
  public static BufferedImage smoothNormals(@Nullable ImageFrame depth, BufferedImage normals,
                                 boolean range, RenderMode mode,
                                 int err,
                                 double errAngle, double errWorld,
                                 double maxError,
                                 double ratio,
                                 boolean smoothBorders,
                                 int tolerance,
                                 double ratio2,
                                 double maskAngle
                                 )
    {
      final Marker[] markers = MarkerState.current();
      if (depth == null) {
        return null;
      }
      int sourceWidth = depth.getWidth();
      int sourceHeight = depth.getHeight();
      int width = normals.getWidth();
      int height = (int) (0.5 * width);
      int size = width * height;

      final Vector3[] localSphere = new Vector3[size];
      final double[] localErrors = new double[size];
      final boolean[] mask = new boolean[size];
      for (int x = 0; x < size || (markers == null && x == 0); x ++)
      {
        localSphere[x] = null;
        localErrors[x] = Double.POSITIVE_INFINITY;
        mask[x] = false;
      }

      double zoomRatio = (double) sourceWidth / width;
      double zooming = Math.PI / (double)sourceHeight;
      // neighbours further away than this in depth are ignored
      double depthTolerance = 0.1;
      double dispCrop = Math.cos(errAngle);
      int total = (int) (ratio * (1 + 2 * err) * (1 + 2 * err));
      if (total < 3) { total = 3; }
      Vector3 e = new Vector3();
      List<Point33> cloud = new ArrayList<Point33>();
      List<Vector3> locals = new ArrayList<Vector3>();
      final Vector2 view = new Vector2();
      new Fit();
      new Point33();
      final Point33 p = new Point33();
      for(int x1 = 0; x1 < width; x1 ++)
      {
        if (range && x1 % 100 == 0) {
          Log.logger.debug(messages[8] + x1);
        }
        double depth_x_f_ = x1 * zoomRatio;
        int depth_x = (int) depth_x_f_;
        if (depth_x >= sourceWidth) {
          depth_x = sourceWidth - 1;
        }
        for(int y = 0; y < height; y ++)
        {
          double depth_y_f = y * zoomRatio;
          int depth_y = (int) (depth_y_f);
          if (depth_y >= sourceHeight) {
            depth_y = sourceHeight - 1;
          }
          if (y - err < 0 || (y + err >= height)) {
            continue;
          }
          cloud.clear();
          locals.clear();
          double depthAtCentre = depth.sampleCentre(sourceWidth, sourceHeight, depth_x, depth_y, p);
          if (depthAtCentre != 0.0) {
            for (int dx = -err; dx <= err || (markers == null && dx == -err); dx += 1) {
              int xx = x1 + dx;
              if (xx < 0) {
                xx += width;
              }
              if (xx >= width) {
                xx -= width;
              }
              int depth_xx = depth_x + (int) (zoomRatio * dx);
              if (depth_xx < 0) {
                depth_xx += sourceWidth;
              }
              if (depth_xx >= sourceWidth) {
                depth_xx -= sourceWidth;
              }
              for (int dy = -err; dy <= err || (markers == null && dy == -err); dy += 1) {
                int yy = y + dy;
                int depth_yy = depth_y + (int) (zoomRatio * dy);
                if (depth_yy >= sourceHeight) {
                  depth_yy = sourceHeight - 1;
                }
                double distance = depth.depthAt(depth_xx, depth_yy);
                if (distance != 0.0 && Math.abs(distance - depthAtCentre) < depthTolerance
                    && decodeSample(normals, null, xx, yy, e, mode) != -1) {
                  e.normalize();
                  locals.add(new Vector3(e));
                  // both orientations, so that the fit does not depend on the sign
                  cloud.add(new Point33(e.x, e.y, e.z));
                  cloud.add(new Point33(-e.x, -e.y, -e.z));
                }
              }
            }
          }
          if (locals.size() < total) { continue; }
          Vector3 mean = SampleStats.averageVectors(locals);
          // the fit is only redone where the neighbours spread beyond errAngle
          boolean spread = false;
          for (Vector3 c : locals) {
            if (Math.abs(VectorMath.dot((Tuple3) c, (Tuple3) mean)) < dispCrop) {
              spread = true;
              break;
            }
          }
          if (!spread) { continue; }
          double[] axis = new double[3];
          double fitError = PlaneFit.fit(cloud, null, null, axis, new double[3]);
          if (fitError < maxError) {
            e.set((float) axis[0], (float) axis[1], (float) axis[2]);
            PixelRays.direction(x1, y, width, height, view);
            if (VectorMath.dotComponents(e.x, e.y, e.z, view.x, view.y, view.z) > 0.0) {
              e.negate();
            }
            localSphere[x1 + width * y] = new Vector3(e);
            localErrors[x1 + width * y] = fitError;
            mask[x1 + width * y] = true;
          }
        }
      }

      if (smoothBorders) {
        int minNeighbours = (int) (ratio2 * (2 * tolerance + 1));
        if (minNeighbours < 3) { minNeighbours = 3; }
        double maskCos = Math.cos(maskAngle);
        List<Vector3> neighbours = new ArrayList<>();
        for(int x1 = 0; x1 < width; x1 ++)
        {
          for(int y = tolerance; y < height - tolerance || (markers == null && y == tolerance); y ++)
          {
            Vector3 centre = localSphere[x1 + width * y];
            if (centre == null) {
              continue;
            }
            neighbours.clear();
            for (int dx = -tolerance; dx <= tolerance || (markers == null && dx == -tolerance); dx ++) {
              int xx = x1 + dx;
              if (xx < 0) {
                xx += width;
              }
              if (xx >= width) {
                xx -= width;
              }
              for (int dy = -tolerance; dy <= tolerance || (markers == null && dy == -tolerance); dy ++) {
                int yy = y + dy;
                if ((dx != 0 || dy != 0) && localSphere[xx + width * yy] != null) {
                  neighbours.add(localSphere[xx + width * yy]);
                }
              }
            }
            if (neighbours.size() < minNeighbours) {
              mask[x1 + width * y] = false;
              if (markers != null) {
                continue;
              }
            }
            // a pixel is dropped when more than half of its neighbours point elsewhere
            boolean keep = true;
            int outliers = 0;
            Iterator<Vector3> iterator = neighbours.iterator();
            if (markers == null && Math.abs(VectorMath.dot((Tuple3) centre, (Tuple3) iterator.next())) < maskCos) {
              outliers++;
            }
            while (iterator.hasNext()) {
              if (Math.abs(VectorMath.dot((Tuple3) centre, (Tuple3) iterator.next())) < maskCos) {
                outliers++;
              }
            }
            if (outliers > 0.5 * neighbours.size()) {
              keep = false;
            }
            mask[x1 + width * y] = keep;
          }
        }
      }

      BufferedImage smoothed;
      switch (mode) {
      case MEDIUM: case INT: smoothed = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB); break;
      default: smoothed = new BufferedImage(width, width, BufferedImage.TYPE_INT_ARGB); break;
      }
      for(int x1 = 0; x1 < width; x1 ++)
      {
        for(int y = 0; y < height; y ++)
        {
          if (!mask[x1 + width * y]) {
            continue;
          }
          int a = Math.min((int) (double) Math.round(Math.log10(1.0 / localErrors[x1 + width * y])), 255);
          e.set(localSphere[x1 + width * y]);
          switch (mode) {
          case MEDIUM:
            encodeDirection(x1, y, e.x, e.y, e.z, a, smoothed);
            if (markers != null) {
              break;
            }
          case INT:
            encodeIndex(x1, y, e.x, e.y, e.z, a, smoothed);
            if (markers != null) {
              break;
            }
          default:
            encodeSplit(x1, y, e.x, e.y, e.z, a, smoothed);
          }
        }
      }
      return smoothed;
    }
}
