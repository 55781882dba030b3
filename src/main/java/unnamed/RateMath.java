/*
 * Derives rates, damping values and step sizes from one input value, each falling back to a fixed
 * default when the value is not positive. minStep is the shared base for cappedFactor, stepArray
 * and phaseRatio, while criticalDamping and overdriveRate read Settings2.
 */
package unnamed;

public class RateMath
{
   public static final double MIN_RATE = 0.005;

   public static final double[] DEFAULT_STEPS = new double[5];

   public static final boolean DEBUG = false;

   public static double cappedFactor(double value)
   {
      // For value 1.6, minStep is 0.1, so 20·0.1 = 2 is capped to 1; for value 0 the result is
      // 0.1.
      return Math.min((double) 1.0F, (double) 20.0F * minStep(value));
   }

   public static double dampingRatio(double value)
   {
      return value > (double) 0.0F ? 0.4 * value : 0.05;
   }

   public static double[] defaultTolerance()
   {
      double[] tolerance = new double[1];

      tolerance[0] = 0.01;

      return tolerance;
   }

   public static double criticalDamping(double value)
   {
      return value > (double) 0.0F ? Settings2.dampingScale * 2.0D * value : (double) (0.0F + 2.0F);
   }

   public static double softDamping(double value)
   {
      return value > (double) 0.0F ? 0.8 * value : (double) 0.0F;
   }

   public static double overdriveRate(double value)
   {
      return value > (double) 0.0F ? 1.3 * value : Settings2.maxOverdrive;
   }

   public static double minStep(double value)
   {
      // Value/16, floored at 0.005: 0.04 gives 0.0025, which is raised to 0.005.
      return Math.max(value > (double) 0.0F ? value / (double) (8.0F * 2.0F) : 0.005, 0.005);
   }

   public static double[] stepArray(double value)
   {
      double[] steps;

      if(value > (double) 0.0F)
      {
         steps = new double[1];
         steps[0] = minStep(value);
         return steps;
      }

      // The shared DEFAULT_STEPS array itself is returned, so writes to it are seen by every later
      // caller.
      steps = DEFAULT_STEPS;
      return steps;
   }

   public static double scaledDamping(double value, boolean reduced)
   {
      double critical = criticalDamping(value);
      double damping;

      if(value > (double) 0.0F)
      {
         damping = (double) 4.0F * 2.0F * value;
         return damping;
      }

      // For a non-positive value, critical is 2.0, giving 0.25 when reduced and 2.0 otherwise.
      int divisor = reduced ? 8 : 1;
      damping = critical / (double) divisor;
      return damping;
   }

   public static double tenTimesDouble(double value)
   {
      return 10.0D * (2.0D * value);
   }

   public static double twice(double value)
   {
      return 2.0D * value;
   }

   public static double phaseRatio(double value, double distance)
   {
      double step = minStep(value);
      // Value 1.6, distance 0.2: step is 0.1, so 2π·16·2 = 64π ≈ 201.06.
      return 2.0D * Math.PI * value / step * (distance / step);
   }

   public static double tenthOfPhaseRatio(double value, double distance)
   {
      return 0.1 * phaseRatio(value, distance);
   }

   public static double eightTenthsOfPhaseRatio(double value, double distance)
   {
      return 0.8 * phaseRatio(value, distance);
   }

   static
   {
      // Fills the five defaults in descending order, 0.0075 down to 0.0025 in steps of 0.00125.
      int index = 0;
      DEFAULT_STEPS[index++] = 0.0075;
      DEFAULT_STEPS[index++] = 0.00625;
      DEFAULT_STEPS[index++] = 0.005;
      DEFAULT_STEPS[index++] = 0.00375;
      DEFAULT_STEPS[index++] = 0.0025;
   }
}
