/*
 * Builds a scene-graph branch that draws a point cloud through one Shape3D whose shader appearance
 * comes from a static AppearanceFactory. Constructors build that appearance, bind named shader
 * parameters and then load geometry either from a GeometryInfo2 or from a list of colour samples.
 * Methods such as setParameters, applyAnchor and applyOverlay then change shader uniforms on the
 * node's own appearance. Point size and antialiasing live in one static PointAttributes shared by
 * every node, so changing them affects all instances at once. The static block fills the key table
 * and the factory before any node can be built.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import geometry.Color3f2;
import geometry.Point2;
import geometry.Point32;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {
   private static final float UNIT_SCALE = 1f;
   private static final boolean DEFAULT_FLAG = false;

   protected static final PointAttributes smallPointAttributes = new PointAttributes(UNIT_SCALE, DEFAULT_FLAG);
   protected static final PointAttributes mediumPointAttributes = new PointAttributes(UNIT_SCALE, DEFAULT_FLAG);
   protected static final PointAttributes largePointAttributes = new PointAttributes(UNIT_SCALE, DEFAULT_FLAG);
   /**
    * Every appearance made by createAppearance points at this one object, so the static setters
    * below change point rendering for every node together.
    */
   protected static final PointAttributes sharedPointAttributes = new PointAttributes(UNIT_SCALE, DEFAULT_FLAG);

   // 1/pi at float precision
   protected static final double INV_PI = 0.31830987334251404;
   private static final String typeKey;
   private static final String nameKey;
   public static final String userDataKey;
   @Deprecated
   @NotImplemented public static final String deprecatedKeyA;
   @Deprecated @NotImplemented public static final String deprecatedKeyB;
   public static final String sizeKey;
   public static final String colorKey;
   public static final String positionKey;

   /**
    * This initializer runs before any constructor body, so the parameter bindings in the
    * constructor always have an appearance to attach to.
    */
   private ShaderAppearance appearance = createAppearance();
   /**
    * Set from GeometryInfo2.level by applyInfo; a null info resets it to 0.
    */
   private int level = 0;

   public int getLevel() {
      return level;
   }

   private Entity sceneData = null;
   private Shape3D shape;
   private ScheduledFuture<?> pendingTask;
   private boolean highlighted;

   private ShaderParam sizeParam;
   private Point32 anchor;
   private ShaderParam positionParam, alphaParam, radiusParam, spreadParam, falloffParam,
         countParam, scaleParam;

   public void setHighlighted(boolean state) {
      this.highlighted = state;
      factory.setUniform(appearance, STRINGS[17], highlighted ? 1f : 0f);
   }

   public boolean isHighlighted() {
      return highlighted;
   }

   public Entity getSceneData() {
      return sceneData;
   }

   @Override
   public void detach() {
      // The pending task is cancelled with false, so a run already in progress is allowed to
      // finish rather than being interrupted.
      super.detach();
      if (pendingTask != null) {
         pendingTask.cancel(false);
      }
   }

   private static ShaderAppearance createAppearance() {
      // The factory is assigned at the end of the static block, and that block always finishes
      // before any instance field initializer calls this method.
      ShaderAppearance result = factory.createAppearance((Canvas3D) null);
      result.setPointAttributes(sharedPointAttributes);
      return result;
   }

   public PointCloudNode() {
      setPickable(false);
      setCapability(17);
      setUserData(STRINGS[30]);

      sizeParam = factory.createParam(appearance, STRINGS[31], Float.class);
      positionParam = factory.createParam(appearance, STRINGS[33], Point2.class);
      alphaParam = factory.createParam(appearance, STRINGS[37], Float.class);
      radiusParam = factory.createParam(appearance, STRINGS[27], Float.class);
      spreadParam = factory.createParam(appearance, STRINGS[20], Float.class);
      falloffParam = factory.createParam(appearance, STRINGS[26], Float.class);
      countParam = factory.createParam(appearance, STRINGS[24], Integer.class);
      scaleParam = factory.createParam(appearance, STRINGS[28], Float.class);

      factory.setUniform(appearance, STRINGS[7], 1f);
      factory.setUniform(appearance, STRINGS[14], 1f);

      ConfigRegistry.getConfigs();
      factory.setUniform(appearance, STRINGS[29], 1f);

      // The shape takes the node's own appearance here; applyInfo sets it again later, which
      // undoes any appearance passed to setAppearance.
      shape = new Shape3D();
      shape.setCapability(13);
      shape.setCapability(15);
      shape.setAppearance(appearance);
      addChild(shape);

      if (Config3.current() == null) {
         ConfigRegistry.setConfigs(new Config3[2]);
      }
   }

   public boolean applyAnchor(Color3f2 pos) {
      // Only a non-null position that is higher than the stored anchor, or arrives when no anchor
      // is stored, counts as an update.
      boolean result = isAnchorHigher(pos, anchor);
      // Keeps the stored anchor when a non-null position is not higher. For example, with an
      // anchor at y=2, a position at y=1 returns false here and nothing changes.
      if (pos != null && !result) {
         return result;
      }
      // A null position clears the anchor and turns the shader flag off. A higher position, for
      // example y=3 over an anchor at y=2, is stored with w=0 and the method returns true. For a
      // null position the method returns false.
      Point32 point = (pos == null) ? new Point32() : new Point32(pos.x, pos.y, pos.z, 0);
      anchor = (pos == null) ? null : point;

      boolean flag = pos == null;
      factory.setUniform(appearance, STRINGS[10], flag ? 0f : 1f);
      factory.setUniform(appearance, STRINGS[12], point);
      return result;
   }

   private static boolean isAnchorHigher(Color3f2 pos, Point32 anchor) {
      // The comparison is strict, so a position at the same height as the anchor does not replace
      // it.
      return pos != null && (anchor == null || pos.getY() > anchor.getY());
   }

   public PointCloudNode(GeometryInfo2 info, boolean isHighlight) {
      this();
      // This assigns the field directly; setHighlighted is the method that also pushes the value
      // to the shader.
      this.highlighted = isHighlight;
      sceneData = new Entity();
      if (info != null) {
         sceneData.setIdentifier(info.identifier);
      }
      applyInfo(info);
      // A node built from geometry info always starts inactive.
      setActive(false);
   }

   public void applyInfo(GeometryInfo2 info) {
      String userData = (info != null) ? info.getName() : null;
      // With null info the level resets to 0 and the current geometry and user data are left as
      // they are.
      level = (info != null) ? info.level : 0;
      shape.setAppearance(appearance);
      Geometry geom = (info != null) ? info.geometry : null;
      if (geom != null) {
         // Geometry is replaced only when the reference differs, so passing the same info again
         // does not reset the shape's geometry.
         if (shape.getGeometry() != geom) {
            shape.setGeometry(geom);
         }
         shape.setUserData(userData);
      }

   }

   public PointCloudNode(List<ColorSample> points, AppContext5 context) {
      this();

      sceneData = new Entity();
      // With a null or empty list the node keeps an Entity that has no samples and no geometry.
      if (points != null && !points.isEmpty()) {
         sceneData.setSamples(points);
         buildFromList(points, context);
      }
   }

   private void buildFromList(List<ColorSample> points, AppContext5 context) {
      if (CollectionUtil.isEmpty(points)) return;
      GeometryInfo2 info = new GeometryInfo2(points.stream(), points.size(), new float[0],
            false,
            false, 10);
      // Geometry that fails the validity check is dropped and the shape stays unchanged.
      if(info.isValid()) {
         applyInfo(info);
      }
   }

   public void setAppearance(Appearance appearance) {
      if (shape != null) {
         shape.setAppearance(appearance);
      }
   }

   public static void applyRenderContext(Workspace workspace) {
      // Keeps the current antialiasing setting and takes only the point size from the workspace;
      // the static block registers this method as a Workspace consumer.
      boolean flag = sharedPointAttributes.getPointAntialiasingEnable();
      float size = workspace.getPointSize();
      setPointStyle(size, flag);
   }

   public static void setPointStyle(float size, boolean flag) {
      setPointSize(size);
      setPointAntialiasing(flag);
   }

   public static void setPointSize(float size) {
      sharedPointAttributes.setPointSize(size);
   }

   public static void setPointAntialiasing(boolean flag) {
      sharedPointAttributes.setPointAntialiasingEnable(flag);
   }

   public void applyState(float size, boolean useAlpha, double pointScale, Color3f2 anchor,
                          Config configIn) {
   }

   public static boolean isPointAntialiasing() {
      return sharedPointAttributes.getPointAntialiasingEnable();
   }

   public static PointAttributes getPointAttributes() {
      return sharedPointAttributes;
   }

   public void setParameters(Point2 position, float color, float alpha, float scale,
                             float sample, int count) {
      // Arguments go to the shader parameters in order: position, then radius (from the argument
      // named color), alpha, spread (from scale), falloff (from sample) and count.
      this.positionParam.set(position);
      this.radiusParam.set(color);
      this.alphaParam.set(alpha);
      this.spreadParam.set(scale);
      this.falloffParam.set(sample);
      this.countParam.set(count);
   }

   public void setScale(double scalingFactor) {
      // The double is narrowed to float because the shader parameter was bound as Float.
      scaleParam.set((float)scalingFactor);
   }

   public void setSize(float size) {
      // the size parameter is created lazily under its own key when missing
      if (sizeParam == null) {
         sizeParam = factory.createParam(appearance, STRINGS[32], Float.class);
      }
      sizeParam.set(size);
   }

   public void applyOverlay(boolean enabled, OverlayStyle style) {
      Config3[] configs = ConfigRegistry.getConfigs();
      // When enabled, the style values are written. The method returns early only if configs are
      // registered; otherwise it continues and the defaults below are also written.
      if (enabled) {
         factory.setUniform(appearance, STRINGS[23], 1f);
         factory.setUniform(appearance, STRINGS[5], style.getPrimaryValue());
         factory.setUniform(appearance, STRINGS[19], style.getSecondaryValue());
         factory.setUniform(appearance, STRINGS[22], AppearanceFactory.toUniform(style.getSource()));
         factory.setUniform(appearance, STRINGS[13], style.getMode());
         if (configs != null) {
            return;
         }
      }
      // without registered configs the overlay falls back to its defaults
      factory.setUniform(appearance, STRINGS[21], 0f);
      factory.setUniform(appearance, STRINGS[15], OverlayStyle.DEFAULT_PRIMARY);
      factory.setUniform(appearance, STRINGS[9], OverlayStyle.DEFAULT_SECONDARY);
      factory.setUniform(appearance, STRINGS[34], AppearanceFactory.EMPTY_UNIFORM);
      factory.setUniform(appearance, STRINGS[8], 0);
   }

   public void refreshAppearance() {
      factory.refresh(appearance);
   }

   public void setShaderFlag(boolean enabled) {
      factory.setUniform(appearance, STRINGS[4], enabled ? 1f : 0f);
   }

   public void setActive(boolean active) {
      factory.setUniform(appearance, STRINGS[25], active);
   }

   private static AppearanceFactory factory;
   private static final String[] STRINGS;

   static {
      // Decodes the packed string table: every part is preceded by its length (the first part's
      // length is given up front) and XOR-masked with the section key and a rotating mask.
      String[] strings = new String[38];
      // count is the next free slot in strings. position is the index of the length character just
      // before the current part.
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first part's length is given up front, because no length character comes before it in
      // the packed text.
      int partLength = 19;
      int position = -1;
      int key = 119;
      boolean lastSection = false;
      while (true) {
         // With nothing left to decode, the unused slots are filled so that no entry of the table
         // is null.
         if (packed.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
         // The pre-increment skips the length character, so the substring starts on the part's
         // first character.
         position++;
         char[] chars = packed.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask repeats every 7 characters. For example, characters 0 and 7 are both
            // combined with key ^ 57.
            switch (index % 7) {
               case 0:
                  mask = 57;
                  break;
               case 1:
                  mask = 122;
                  break;
               case 2:
                  mask = 17;
                  break;
               case 3:
                  mask = 21;
                  break;
               case 4:
                  mask = 73;
                  break;
               case 5:
                  mask = 64;
                  break;
               default:
                  mask = 1;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning means a decoded key shares the pooled instance of an equal string literal.
         strings[count++] = new String(chars).intern();
         if ((position += partLength) < packedLength) {
            // The character right after a part holds the next part's length as its char code.
            partLength = packed.charAt(position);
            continue;
         }
         if (lastSection) {
            break;
         }
         // After the first section is used up, the loop switches once to a second section with its
         // own key and first length. lastSection makes the next end of text stop the loop.
         packed = "";
         packedLength = packed.length();
         partLength = ' ';
         position = -1;
         key = 4;
         lastSection = true;
      }

      // The named key constants are filled only after the whole table is decoded, because each one
      // reads an entry of the table.
      STRINGS = strings;
      typeKey = STRINGS[16];
      userDataKey = STRINGS[6];
      colorKey = STRINGS[3];
      nameKey = STRINGS[35];
      positionKey = STRINGS[36];
      deprecatedKeyB = STRINGS[11];
      sizeKey = STRINGS[2];
      deprecatedKeyA = STRINGS[1];

      // Capabilities are set on the shared attributes so the static setters can still change them
      // after nodes are live.
      sharedPointAttributes.setCapability(1);
      sharedPointAttributes.setCapability(3);
      Workspace.register((Consumer<Workspace>) PointCloudNode::applyRenderContext, new DefaultTotal(STRINGS[18]));
      // The factory is assigned last. No instance exists before static initialization completes,
      // so every constructor finds it set.
      factory = AppearanceFactory.forName(STRINGS[0]);
   }
}
