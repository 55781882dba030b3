/*
 * Fits boxes and axes to 3D point lists by principal component analysis: a masked mean and
 * covariance matrix go through Jama's eigen decomposition, and its eigenvectors become box axes or
 * a best-fit line direction. Points are read from lists of any element type through a reader
 * predicate from CollectionUtil. An optional short mask selects the points whose entry is 1,
 * indexed by list position. Given a direction, computeBoxAlong projects the points into that
 * direction's frame, fits the projected 2D points with LineFitter and maps the result back,
 * falling back to the eigen frame when the fit fails. A pivoting linear solver, Matrix3-to-Jama
 * conversions and two logging self tests sit beside these.
 */
package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix2;
import geometry.Matrix3;
import geometry.Point2d;
import geometry.Point33;
import geometry.TransformMatrix3;
import geometry.UnitPoint;
import geometry.Vector3;
import geometry.Vector4;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

public class BoundingBoxes
{
   /**
    * Shared static array read and replaced through getStringArray and setStringArray; the static
    * initializer sets it to a three-element array.
    */
   private static String[] stringArray;
   /**
    * Nine message strings built once in the static initializer, then looked up by index in the
    * self-test log lines.
    */
   private static final String[] messages;

   /** Returns solution X such that M*X = B, where nxn Matrix M is packed in
    * double[][] A, as A[0][0], A[0][1], ... Implemented with Gaussian elimination.
    * Writes result x into array X. If M is singular, returns false */
   public static boolean solveGaussian(final double[][] A, final double[] B, final double[] X)
   {
      // The size comes from B, so A must be at least n by n; A's row references and B's entries
      // are swapped and reduced in place, so the caller's arrays hold the triangular form
      // afterwards.
      final int n = B.length;
      for (int i0 = 0; i0 < n; i0++)
      {
         // find pivot row and swap
         int max = i0;
         // Partial pivoting picks the row with the largest absolute entry in this column to limit
         // rounding growth. Example: A = [[2,1],[4,3]], B = [3,7] swaps to [[4,3],[2,1]], B =
         // [7,3].
         for (int i = i0 + 1; i < n; i++)
            if (Math.abs(A[i][i0]) > Math.abs(A[max][i0]))
               max = i;
         final double[] temp = A[i0];
         A[i0] = A[max];
         A[max] = temp;
         final double t = B[i0];
         B[i0] = B[max];
         B[max] = t;

         // singular or nearly singular
         if (Math.abs(A[i0][i0]) <= Settings2.epsilon) return false;

         // pivot within A and b
         for (int i = i0 + 1; i < n; i++)
         {
            // Continuing that example, alpha = 2/4 = 0.5, so B[1] = 3 - 3.5 = -0.5 and row 1
            // becomes [0, -0.5]. The inner loop starts at i0 because entries left of the pivot are
            // already zero.
            final double alpha = A[i][i0] / A[i0][i0];
            B[i] -= alpha * B[i0];
            for (int j = i0; j < n; j++)
               A[i][j] -= alpha * A[i0][j];
         }
      }

      // back substitution
      for (int i = n - 1; i >= 0; i--)
      {
         // Solves from the last row upward, each X[i] using the X[j] already found below it. The
         // example gives X[1] = -0.5 / -0.5 = 1, then X[0] = (7 - 3*1) / 4 = 1.
         double sum = 0.0;
         for (int j = i + 1; j < n; j++)
            sum += A[i][j] * X[j];
         X[i] = (B[i] - sum) / A[i][i];
      }
      return true;
   }
   
   
   public static PathResult computeOrientedBox(final List<?> points, final short[] pointMask)
   {
      final PathResult qm = new PathResult();

      // Filled by accumulateMatches and then used both as the box center and as the mean
      // subtracted in covariance.
      final double[] mean = new double[3];
      SampleStats.accumulateMatches(points, pointMask, mean);

      qm.center = new Point33(mean[0], mean[1], mean[2]);

      final Matrix covar = covariance(points, pointMask, mean);

      // The covariance matrix is symmetric, so Jama returns real eigenvalues on the diagonal of D
      // and the matching eigenvectors as the columns of V.
      final EigenvalueDecomposition es = covar.eig();
      final Matrix D = es.getD();
      qm.eigenvalues = new double[3];
      for (int i = 0; i < 3; i++)
         qm.eigenvalues[i] = D.get(i, i);

      // find index of min and max eigenvalue
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      // Strict comparisons keep the first index on ties. Example: eigenvalues [0.2, 5, 1] give
      // minIndex 0 and maxIndex 1.
      for (int i = 0; i < 3; i++)
      {
         if (qm.eigenvalues[i] < min)
         {
            min = qm.eigenvalues[i];
            qm.minIndex = i;
         }
         if (qm.eigenvalues[i] > max)
         {
            max = qm.eigenvalues[i];
            qm.maxIndex = i;
         }
      }

      final Matrix V = es.getV();

      qm.axes = new Vector3[3];
      // Axis i is column i of V, kept in V's column order rather than sorted by eigenvalue, and
      // normalized to unit length.
      for (int i = 0; i < 3; i++)
      {
         qm.axes[i] = new Vector3(V.get(0, i), V.get(1, i), V.get(2, i));
         qm.axes[i].normalize();
      }

      final Bounds2 bb = new Bounds2();
      bb.setOrigin((Tuple3d) qm.center);

      bb.setAxes(qm.axes[0], qm.axes[1], false, false);
      qm.entity = new Entity();
      // The entity keeps the same point list and mask the statistics were computed from.
      qm.entity.setPoints(points, pointMask);

      return qm;
   }

   /** Computes the mean of the squared distances from the points to the line through
    * their mean along the eigenvector of the largest covariance eigenvalue.
    * */
   public static double meanSquaredDistance(final List<?> points, final short[] pointMask, final double[] squaredDistances, final double[] fitDirection, final double[] origin)
   {
      // Stays infinite when no point reader exists for the list or when no point passes the mask.
      double msd = Double.POSITIVE_INFINITY;

      // origin and fitDirection are output arrays: origin receives the masked mean, fitDirection
      // the eigenvector of the largest eigenvalue.
      SampleStats.accumulateMatches(points, pointMask, origin);

      final Matrix covar = covariance(points, pointMask, origin);

      final EigenvalueDecomposition es = covar.eig();
      final Matrix D = es.getD();
      final double[] qcc = new double[3];
      for (int i = 0; i < 3; i++)
         qcc[i] = D.get(i, i);

      // find index of max eigenvalue
      double max = qcc[0];
      int d = 0;
      // Starting from qcc[0] with strict > keeps the lowest index on ties.
      for (int i = 0; i < 3; i++)
         if (qcc[i] > max)
         {
            max = qcc[i];
            d = i;
         }
      final Matrix V = es.getV();

      for (int i = 0; i < 3; i++)
         fitDirection[i] = V.get(i, d);

      final Vector3 fdv = new Vector3(fitDirection[0], fitDirection[1], fitDirection[2]);
      fdv.normalize();

      final BiPredicate supplier = CollectionUtil.pointReader(points);

      if (supplier != null)
      {
         final double[] p = new double[3];
         // Counters and the sum are holder objects because a lambda may only capture effectively
         // final locals. pointCount advances for every list element and indexes the mask and
         // squaredDistances; pointCount2 counts only the selected points.
         final Collector pointCount2 = new Collector(0);
         final Collector pointCount = new Collector(0);
         final Accumulator accum = new Accumulator(0.0);

         points.forEach(point ->
         {

            if (supplier.test(point, p))
               if (pointMask == null || pointMask[pointCount.get()] == 1)
               {
                  final double px = p[0];
                  final double py = p[1];
                  final double pz = p[2];
                  final double delta = VectorMath.distanceToLine(px, py, pz, origin[0], origin[1], origin[2], fdv.x, fdv.y, fdv.z);
                  final double delta2 = delta * delta;

                  if (squaredDistances != null)
                  {
                     // Written at the point's list position, so entries for unselected points keep
                     // whatever the caller put there.
                     squaredDistances[pointCount.get()] = delta2;
                  }

                  accum.set(accum.get() + delta2);
                  pointCount2.increment();
               }

            pointCount.increment();

         });

         // Example: selected distances 1 and 3 give squares 1 and 9, so the result is 10 / 2 = 5.
         msd = pointCount2.get() == 0 ? Double.POSITIVE_INFINITY : accum.get() / pointCount2.get();

      }

      return msd;
   }

   /**
    * Population covariance of the selected points about the given mean. It divides by the selected
    * count rather than count minus one, and returns null when no reader exists for the list.
    */
   private static Matrix covariance(final List<?> points, final short[] pointMask, final double[] mean)
   {
      final BiPredicate supplier = CollectionUtil.pointReader(points);

      if (supplier == null) return null;

      final double meanX = mean[0], meanY = mean[1], meanZ = mean[2];

      final double[][] covarianceA = new double[3][3];

      for (int j = 0; j < 3; j++)
         for (int i = 0; i < 3; i++)
            covarianceA[j][i] = 0.0;

      final double[] p = new double[3];
      final Collector pointCount2 = new Collector(0);
      final Collector pointCount = new Collector(0);


      points.forEach(point ->
      {

         if (supplier.test(point, p)) if (pointMask == null || pointMask[pointCount.get()] == 1)
         {
            final double px = p[0];
            final double py = p[1];
            final double pz = p[2];
            // Only the upper triangle is summed; the symmetric lower entries are copied
            // afterwards.
            covarianceA[0][0] += (px - meanX) * (px - meanX);
            covarianceA[0][1] += (px - meanX) * (py - meanY);
            covarianceA[0][2] += (px - meanX) * (pz - meanZ);
            covarianceA[1][1] += (py - meanY) * (py - meanY);
            covarianceA[1][2] += (py - meanY) * (pz - meanZ);
            covarianceA[2][2] += (pz - meanZ) * (pz - meanZ);
            pointCount2.increment();
         }

         pointCount.increment();

      });


      covarianceA[1][0] = covarianceA[0][1];
      covarianceA[2][0] = covarianceA[0][2];
      covarianceA[2][1] = covarianceA[1][2];

      // With no selected point every entry becomes 0 divided by 0, which is NaN.
      for (int r = 0; r < 3; r++)
         for (int c = 0; c < 3; c++)
            covarianceA[r][c] /= pointCount2.get();


      final Matrix covarianceM = new Matrix(covarianceA);
      return covarianceM;
   }
   
   
   /**
    * Copies the nine entries row by row, so q.mRC lands at row R, column C of the Jama matrix.
    */
   public static Matrix toMatrix(final @NonNull Matrix3 q)
   {
      final double[][] q_array;

      q_array = new double[3][3];

      q_array[0][0] = q.m00;
      q_array[0][1] = q.m01;
      q_array[0][2] = q.m02;
      q_array[1][0] = q.m10;
      q_array[1][1] = q.m11;
      q_array[1][2] = q.m12;
      q_array[2][0] = q.m20;
      q_array[2][1] = q.m21;
      q_array[2][2] = q.m22;

      final Matrix Q = new Matrix(q_array);

      return Q;

   }

   /**
    * Takes only the m00 to m22 entries of the transform, in the same row-major layout as toMatrix.
    */
   public static Matrix transformToMatrix(final @NonNull TransformMatrix3 q)
   {
      final double[][] q_array;

      q_array = new double[3][3];

      q_array[0][0] = q.m00;
      q_array[0][1] = q.m01;
      q_array[0][2] = q.m02;
      q_array[1][0] = q.m10;
      q_array[1][1] = q.m11;
      q_array[1][2] = q.m12;
      q_array[2][0] = q.m20;
      q_array[2][1] = q.m21;
      q_array[2][2] = q.m22;

      final Matrix Q = new Matrix(q_array);

      return Q;

   }

   @SuppressWarnings("unused")
   private static void runSelfTest(final int TRIALS, final int POINTS_PER_TRIAL, final double RANDOM_RANGE)
   {
      Log.logger.debug(messages[8]);

      Log.logger.debug(messages[4]);

      Log.logger.debug(messages[6]);

      // Points lie on a grid with x the trial index and y the point index, and z is uniform noise
      // within plus or minus RANDOM_RANGE / 2.
      final List<Point33> points = new ArrayList();

      for (int trialIndex = 0; trialIndex < TRIALS; trialIndex++)
      {

         for (int i = 0; i < POINTS_PER_TRIAL; i++)
            points.add(new Point33(trialIndex, i, (float) (Math.random() - 0.5) * (float) RANDOM_RANGE));
      }

      // All mask entries are set to 1, so every point is used.
      final short[] candidateUtil = new short[points.size()];

      for (int pointIndex = 0; pointIndex < candidateUtil.length; pointIndex++)
         candidateUtil[pointIndex] = 1;

      final double[] squaredDistances = new double[points.size()]; // force do distances
      final double[] fitDirection = new double[3];
      final double[] origin = new double[3];

      final double msd = meanSquaredDistance(points, candidateUtil, squaredDistances, fitDirection, origin);

      final Vector3 fdv = new Vector3(fitDirection[0], fitDirection[1], fitDirection[2]);

      Log.logger.debug(messages[7] + fdv);
      Log.logger.debug(messages[0] + msd);
   }

   /** test against random orientations and dimensions */
   private static void runRandomTrials()
   {
      final double ELLIPSE_ERROR_EPSILON = 0.001;

      // Fixed seed 0 makes every run draw the same million orientations and sizes.
      final Random r = new Random(0);
      final List<UnitPoint> unitPoints = Samples.EIGHT_CORNERS;

      final int ROT_TEST_COUNT = 1000000;

      Log.logger.debug(messages[5] + ROT_TEST_COUNT + "");

      for (int testIndex = 0; testIndex < ROT_TEST_COUNT; testIndex++)
      {

         final List<Point33> testPoints = new ArrayList();

         final double rx = -1 + 2 * r.nextDouble();
         final double ry = -1 + 2 * r.nextDouble();
         final double rz = -1 + 2 * r.nextDouble();

         final Vector3 orientationV = new Vector3(rx, ry, rz);
         orientationV.normalize();

         final Bounds2 hb = new Bounds2();
         // The transform built from this unit direction places the sample rings before each box is
         // fitted.
         hb.setDirection((Vector4) orientationV, false);

         final Matrix2 hbm = hb.getTransform();

         final double dx = r.nextDouble();
         final double dy = r.nextDouble();
         final double dz = r.nextDouble();

         // Two rings of the eight corner samples sit at heights +dz/2 and -dz/2 in the direction's
         // frame, so one axis of the fitted box is expected to follow orientationV.
         for (final UnitPoint unitP : unitPoints)
         {
            final Point33 rp = new Point33(dx * unitP.getU(), dx * unitP.getV(), dz / 2);
            hbm.transform(rp);
            testPoints.add(rp);
         }

         for (final UnitPoint unitP : unitPoints)
         {
            final Point33 rp = new Point33(dy * unitP.getU(), dy * unitP.getV(), -dz / 2);
            hbm.transform(rp);
            testPoints.add(rp);
         }

         final PathResult box = BoundingBoxes.computeOrientedBox(testPoints, null);

         boolean dominantOrientationFound = false;

         // do we have one eigenvector that is nearly == +/- orientationV ?

         for (int vi = 0; vi < 3; vi++)
            if (Math.abs(VectorMath.dot((Vector4) box.axes[vi], (Vector4) orientationV)) > 1.0 - ELLIPSE_ERROR_EPSILON)
            {
               dominantOrientationFound = true;
               break;
            }

         if (!dominantOrientationFound) Log.logger.error(messages[1] + (testIndex + 1) + messages[2]);
      }

      Log.logger.debug(messages[3]);
   }

   // The box of computeBoxAlong, as a bounding box whose frame takes world points into the box's axes.
   public static BoundingBox fit(final List<?> points, final @Nullable Vector4 direction)
   {
      Bounds2 frame = computeBoxAlong(points, direction);
      if (frame == null) return null;
      geometry.Matrix2 worldToBox = new geometry.Matrix2(frame.getTransform());
      // The frame's transform maps box coordinates into world space; inverting it gives the
      // world-to-box mapping the BoundingBox is built from.
      worldToBox.invert();
      return new BoundingBox(worldToBox);
   }

   public static Bounds2 computeBox(final List<?> points)
   {
      return BoundingBoxes.computeBoxAlong(points, null);
   }

   /**
    * With a null direction the box comes straight from the eigen frame of all points. Otherwise
    * each point is split into in-plane coordinates U and V and a height W along the direction's
    * frame; the 2D fit supplies the in-plane center and axes, and the W range supplies the height
    * center. Returns null only when no point reader exists on the direction path.
    */
   public static Bounds2 computeBoxAlong(final List<?> coarseNormals, final @Nullable Vector4 bbDirection)
   {
      Bounds2 axialGsBox = new Bounds2();
      

      if (bbDirection == null)
      {

         final PathResult oobb = BoundingBoxes.computeOrientedBox(coarseNormals, null);

         axialGsBox.setOrigin((Tuple3d) oobb.center);
         axialGsBox.setAxes(oobb.axes[0], oobb.axes[1], true, true);

      }
      else
      {
         final BiPredicate supplier = CollectionUtil.pointReader(coarseNormals);

         if (supplier == null) return null;

         final Bounds2 hbm = new Bounds2();

         hbm.setDirection(bbDirection, true);

         final List<Point2d> uv_points = new ArrayList<>();
         final double[] xyzD = new double[3];

         // These stay infinite unless at least one point is read, and that is the test for running
         // the 2D fit.
         double minZ = Double.POSITIVE_INFINITY;
         double maxZ = Double.NEGATIVE_INFINITY;

         for (int i = 0; i < coarseNormals.size(); i++)
         {
            if (supplier.test(coarseNormals.get(i), xyzD))
            {
               final double xt = hbm.projectU(xyzD);
               final double yt = hbm.projectV(xyzD);

               uv_points.add(new Point2d(xt, yt));

               final double zt = hbm.projectW(xyzD);
               if (zt < minZ) minZ = zt;
               if (zt > maxZ) maxZ = zt;
            }

         }

         LineFit oobb = null;

         if (minZ != Double.POSITIVE_INFINITY && maxZ != Double.NEGATIVE_INFINITY) oobb = LineFitter.fit(uv_points, false, 0.0, 0.0, 0.0, true);

         // The fallback call passes null, so it takes the eigen branch and cannot recurse again.
         if (oobb == null || CollectionUtil.isInvalid(oobb.axisU) || oobb.axisU.length() == 0.0
               || CollectionUtil.isInvalid(oobb.axisV) || oobb.axisV.length() == 0.0)
            // fall back to the box computed without a direction
         axialGsBox = computeBoxAlong(coarseNormals, null);
         else
         {

            // The fit center is lifted to mid-height. Example: W values 2, 5 and 3 give 0.5 * (2 +
            // 5) = 3.5.
            axialGsBox.setOrigin((Tuple3d) hbm.toWorldPoint(oobb.center.x, oobb.center.y, 0.5 * (minZ + maxZ)));
            // Both axes get a zero W component, so they stay in the plane of the direction's
            // frame.
            axialGsBox.setAxes(hbm.toWorldVector(oobb.axisU.x, oobb.axisU.y, 0.0), hbm.toWorldVector(oobb.axisV.x, oobb.axisV.y, 0.0), true, true);
         }

      }

      return axialGsBox;
   }
   
   

   // decodes the string table
   static
   {
      // Each pass XORs every character of a chunk with the key XOR a mix value chosen by the
      // character's position modulo 7, and interns the result. A pass on empty input fills the
      // remaining entries with empty strings and ends the loop.
      final String[] decoded = new String[9];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = 8;
      int pos = -1;
      BoundingBoxes.setStringArray(new String[3]);
      int key = 124;
      boolean lastBlock = false;
      while (true)
      {
         if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         pos++;
         final char[] chunk = encoded.substring(pos, pos + chunkLength).toCharArray();
         for (int k = 0; k < chunk.length; k++)
         {
            final int mix;
            switch (k % 7)
            {
            case 0:
               mix = 71;
               break;
            case 1:
               mix = 118;
               break;
            case 2:
               mix = 107;
               break;
            case 3:
               mix = 84;
               break;
            case 4:
               mix = 48;
               break;
            case 5:
               mix = 28;
               break;
            default:
               mix = 125;
               break;
            }
            chunk[k] = (char) (chunk[k] ^ (key ^ mix));
         }
         decoded[count++] = new String(chunk).intern();
         if ((pos += chunkLength) < encodedLength)
         {
            // The character after a chunk gives the next chunk's length.
            chunkLength = encoded.charAt(pos);
            continue;
         }
         // A second segment with its own key and chunk length is processed once, and lastBlock
         // ends the loop after it.
         if (lastBlock) break;
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = 4;
         pos = -1;
         key = 105;
         lastBlock = true;
      }
      messages = decoded;
   }

   public static String[] getStringArray()
   {
      return stringArray;
   }

   public static void setStringArray(final String[] stringArray)
   {
      BoundingBoxes.stringArray = stringArray;
   }

}
