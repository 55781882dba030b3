/*
 * FieldNode is a Java 3D branch that shows one textured surface for a BaseShape source, with a
 * Switch holding two slots. The constructor builds that Switch, a shader and one shared
 * Appearance. load rebuilds everything for a source and mode: it picks a page, builds a primary
 * texture from the page image and a secondary texture that paints sampled values in gradient
 * colours over that image, then builds the surface mesh into slot 1. update calls load only when
 * the source, the mode or the inverted flag changes; otherwise it rebuilds only the textures whose
 * inputs changed. pick and measure reuse the current source, mode and inverted flag to get a frame
 * from FrameBuilder, so they depend on the last load.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point3;
import geometry.Tuple3;
import geometry.Vector3;
import geometry.VertexPoint;
import geometry.WorldPoint;

import app.image.BaseImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;

public class FieldNode extends BranchGroup {

   private static final boolean ENABLED = true;

   private static final float HALF_SCALE = 0.5F;
   public static final int SMOOTH_WINDOW = 50;
   private static final double BASE_SCALE = 100.0;
   public static final double UNIT_SCALE = 100.0;

   /**
    * Seven steps that fall from 1.0 to 0.001, each half or a fifth of the one before; filled in
    * the static initialiser.
    */
   public static final double[] STEP_SIZES;

   /**
    * Lookup table of mode names and keys filled by the static initialiser; the code refers to
    * entries only by index.
    */
   private static final String[] strings;

   /**
    * Returns null for a null image. Otherwise both texture axes are set to CLAMP, so edge texels
    * stretch instead of repeating across the surface.
    */
   private static TextureCache wrapTexture(BufferedImage image) {
      if ( image == null ) return null;
      Texture texture = ImageUtil.toTexture(image);
      texture.setBoundaryModeS(Texture.CLAMP);
      texture.setBoundaryModeT(Texture.CLAMP);
      texture.setMagFilter(Texture.NICEST);
      return new TextureCache(texture);
   }

   /**
    * Source, mode and inverted together form the key that update compares; a change in any of them
    * forces a full load.
    */
   private BaseShape source = null;
   private String mode = "";
   private boolean inverted = false;
   /**
    * When non-null, these pages take priority over the source's own images in primaryPageAt and
    * secondaryPageAt; load clears both, so lookups then go to the source.
    */
   private BaseImage primaryPage;
   private BaseImage secondaryPage;
   private TextureCache primaryTexture = null;
   private TextureCache secondaryTexture = null;
   private Switch switchNode = null;
   private ShaderAppearance shader = null;
   private Appearance appearance = null;
   private boolean smoothed = false;
   private boolean textured;
   private boolean showSecondary;
   private boolean active;

   /**
    * The fields set here are overwritten at the end of the constructor, so a new node reports
    * inactive until load succeeds.
    */
   public FieldNode() {

      textured = true;
      showSecondary = false;
      active = true;

      switchNode = new Switch();
      switchNode.setCapability(Switch.ALLOW_SWITCH_WRITE);
      switchNode.setCapability(Switch.ALLOW_CHILDREN_WRITE);
      // Two empty children must exist before setChild and setWhichChild use indexes 0 and 1.
      addPlaceholders(switchNode, 2);
      BranchGroup placeholderGroup = new BranchGroup();
      placeholderGroup.setPickable(true);
      placeholderGroup.setCapability(BranchGroup.ALLOW_DETACH);
      placeholderGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      placeholderGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      placeholderGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      placeholderGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
      placeholderGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
      // The outer group is tagged with a table string as user data, likely so it can be recognised
      // when picked; it is kept pickable, unlike the placeholders.
      placeholderGroup.setUserData(strings[11]);
      placeholderGroup.addChild(switchNode);
      this.addChild(placeholderGroup);

      AppearanceFactory factory = AppearanceFactory.forName(strings[2]);
      shader = factory.createShader((Canvas3D) null);
      factory.setParam(shader, strings[5], 0.5F);
      factory.setParam(shader, strings[14], 0.05F);
      factory.setParam(shader, strings[1], -60.0F);

      // One Appearance is shared by every mesh load builds, so setTexture on it retextures the
      // current surface without rebuilding geometry.
      appearance = new Appearance();
      appearance.setCapability(0);
      appearance.setCapability(1);
      appearance.setCapability(14);
      appearance.setCapability(15);
      appearance.setCapability(8);
      appearance.setCapability(9);
      appearance.setCapability(16);
      appearance.setCapability(17);
      appearance.setCapability(18);
      appearance.setCapability(19);
      appearance.setCapability(12);
      appearance.setCapability(13);
      appearance.setCapability(10);
      appearance.setCapability(11);
      appearance.setCapability(6);
      appearance.setCapability(7);
      appearance.setCapability(2);
      appearance.setCapability(3);

      PolygonAttributes polyAttrs = new PolygonAttributes();
      polyAttrs.setPolygonMode(PolygonAttributes.POLYGON_FILL);
      polyAttrs.setCullFace(PolygonAttributes.CULL_NONE);
      // Culling is off and back-face normals are flipped, so the surface is lit from either side.
      polyAttrs.setBackFaceNormalFlip(true);
      appearance.setPolygonAttributes(polyAttrs);

      TextureAttributes texAttrs = new TextureAttributes();
      texAttrs.setPerspectiveCorrectionMode(TextureAttributes.NICEST);
      appearance.setTextureAttributes(texAttrs);

      // Resets the state to "nothing loaded", so the first update call sees the source and mode
      // differ and runs load.
      source = null;
      mode = "";
      inverted = false;
      smoothed = false;
      textured = true;
      showSecondary = false;
      active = false;
      primaryTexture = null;
      secondaryTexture = null;
      switchNode.setWhichChild(1);
      // When there is no current environment, FrameBuilder is given five zeroed slots.
      if ( Environment.current() == null )
         FrameBuilder.setSlots(new int[5]);
   }

   /**
    * The changed-flags are computed before the fields are overwritten, since they compare old
    * values against new ones.
    */
   public void update(BaseShape shape, String modeName, boolean isTextured, boolean isSmoothed,
                          boolean isShowSecondary, boolean isInverted, boolean force) {
      boolean textureChanged = false;
      if ( source != shape || !mode.equals(modeName) || inverted != isInverted ) {
         load(shape, modeName, isTextured, isSmoothed, isShowSecondary, isInverted);
         return;
      }
      boolean texturedChanged = textured != isTextured;
      boolean smoothedChanged = smoothed != isSmoothed;
      boolean secondaryChanged = showSecondary != isShowSecondary;
      textured = isTextured;
      smoothed = isSmoothed;
      showSecondary = isShowSecondary;
      if ( source != null ) {
         if ( smoothedChanged ) {
            // Only these two modes rebuild the primary texture when the smoothing flag flips. The
            // page is 1 for the strings[15] mode and 2 otherwise.
            if ( mode.equals(strings[0]) || mode.equals(strings[7]) ) {
               primaryTexture = buildTexture(
                  primaryPageAt(modeName.equals(strings[15]) ? 1 : 2), smoothed, true, smoothedChanged);
               textureChanged = true;
            }
         }
         // force re-renders the secondary texture even when showSecondary is unchanged, for
         // example after the sampled values have changed.
         if ( secondaryChanged || force ) {
            if ( mode.equals(strings[4]) || mode.equals(strings[15]) ) {
               int page = modeName.equals(strings[15]) ? 1 : 2;
               RecordRules record = source.getRecord(page);
               secondaryTexture = renderField(source.getBounds(page), record.width,
                  page, HALF_SCALE, 0.0F);
               textureChanged = true;
            }
         }
      }
      if ( texturedChanged || smoothedChanged || secondaryChanged || textureChanged ) {
         // showSecondary chooses which texture is shown. The texture is cleared when texturing is
         // off or the chosen texture could not be built.
         TextureCache secondary = showSecondary ? secondaryTexture : primaryTexture;
         Texture texture = textured && secondary != null ? secondary.getTexture() : null;
         appearance.setTexture(texture);
      }
   }
   /**
    * Unlike update, always reloads, even when the source and mode are unchanged.
    */
   public void refresh(BaseShape s, String mode, boolean b, boolean b1, boolean b2, boolean b3) {
      load(s, mode, b, b1, b2, b3);
   }

   /**
    * b2 upscales the image by 5, passing b3 through; otherwise b3 works on a copy, and with
    * neither the page's own image is used. With b1 the contrast is stretched in place, so the b2
    * or b3 choice decides whether the page's image gets modified.
    */
   private static TextureCache buildTexture(BaseImage page, boolean b1, boolean b2, boolean b3) {
      if ( page == null || !page.isLoaded() ) return null;
      BufferedImage image = page.getImage();
      if ( image == null ) return null;
      BufferedImage processed = null;
      if ( b2 )
         processed = ImageUtil.scale(image, 5, b3);
      else if ( b3 )
         processed = ImageUtil.copy(image);
      else
         processed = image;
      if ( b1 ) {
         int[] histogram = Histogram.colorHistogram(processed);
         // Bin 0 is cleared so that value is ignored when the central range is found.
         histogram[0] = 0;
         int[] range = Histogram.findCentralRange(histogram, 0.05, 50);
         ImageUtil.applyRange(processed, range);
      }
      return wrapTexture(processed);
   }

   /**
    * Upscales the primary image and overwrites pixels with gradient colours of the values the
    * source reports at the world points behind each pixel of the secondary image. stepSize is
    * world units per secondary pixel; for example, a worldWidth of 200 over a 400-pixel-wide field
    * gives 0.5.
    */
   private TextureCache renderField(Bounds2 bounds, double worldWidth, int page, float threshold, float colorBias) {
      BaseImage primary = primaryPageAt(page);
      if ( primary == null || !primary.isLoaded() ) return null;
      BufferedImage primaryImage = primary.getImage();
      BaseImage secondary = secondaryPageAt(page);
      // If the secondary page is not loaded and smoothing is off, the raw primary image is
      // returned without the clamped wrapping.
      if ( !secondary.isLoaded() && !smoothed )
         return new TextureCache(primaryImage);
      BufferedImage field = secondary.getImage();
      double stepSize = worldWidth / field.getWidth();
      int alpha = 0xff;
      boolean flag = true;
      BufferedImage output = null;
      if ( primaryImage == null ) return null;
      if ( flag )
         output = ImageUtil.scale(primaryImage, 1, true);
      else
         output = ImageUtil.copy(primaryImage);
      if ( output == null ) return null;
      if ( smoothed ) {
         int[] histogram = Histogram.colorHistogram(output);
         int[] range = Histogram.findCentralRange(histogram, 0.05, 50);
         ImageUtil.applyRange(output, range);
      }
      if ( field != null ) {
         int fieldWidth = field.getWidth();
         int fieldHeight = field.getHeight();
         int outWidth = output.getWidth();
         int outHeight = output.getHeight();
         for ( int row = 0; row < fieldWidth; row++ ) {
            for ( int col = 0; col < fieldHeight; col++ ) {
               // Maps field coordinates onto the output image, clamped to its last pixel. For
               // example, with a field width of 100 and an output width of 250, row 99 gives
               // round(247.5) = 248.
               int outRow = Math.min(Math.round((float) row * outWidth / fieldWidth), outWidth - 1);
               int outCol = Math.min(Math.round((float) col * outHeight / fieldHeight), outHeight - 1);
               WorldPoint worldPos = PixelSampler.sample(field, bounds, stepSize, row, col);
               // Pixels with no world point, or whose sampled value is positive infinity, keep the
               // underlying image colour.
               if ( worldPos == null ) continue;
               double value = source.sampleAt(worldPos, page);
               if ( value == Double.POSITIVE_INFINITY ) continue;
               Color color = Settings4.gradientRamp.colorAt((float) value);
               // A pixel is painted only when the value's magnitude exceeds colorBias. With the
               // callers' 0.0, that means every nonzero value. The colour is packed as opaque
               // ARGB.
               if ( value > colorBias || value < -colorBias ) {
                  output.setRGB(outRow, outCol,
                     (alpha << 24) | (color.getRed() << 16)
                     | (color.getGreen() << 8) | color.getBlue());
               }
            }
         }
      }
      return wrapTexture(output);
   }
   /**
    * Replaces one Switch child with an empty, unpickable group and keeps the child count. An index
    * past the last child is ignored.
    */
   private void setPlaceholder(Switch parent, int index) {
      if ( parent == null ) return;
      if ( index >= parent.numChildren() ) return;
      BranchGroup placeholder = new BranchGroup();
      placeholder.setPickable(false);
      placeholder.setCapability(BranchGroup.ALLOW_DETACH);
      placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
      placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
      placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
      placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
      parent.setChild(placeholder, index);
   }

   private void addPlaceholders(Switch parent, int count) {
      if ( parent == null ) return;
      for ( int index = 0; index < count; index++ ) {
         BranchGroup placeholder = new BranchGroup();
         placeholder.setPickable(false);
         placeholder.setCapability(BranchGroup.ALLOW_DETACH);
         placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
         placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
         placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
         placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
         placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
         parent.addChild(placeholder);
      }
   }

   /**
    * The third argument is stored as textured. The order of parameters here differs from update,
    * which passes them in positionally.
    */
   private void load(BaseShape shape, String modeName,
                     boolean doShowSecondary, boolean smoothed,
                     boolean showSecondary, boolean inverted) {
      source = shape;
      mode = modeName;
      this.inverted = inverted;
      this.smoothed = smoothed;
      textured = doShowSecondary;
      this.showSecondary = showSecondary;
      active = false;
      primaryTexture = null;
      this.secondaryPage = null;
      primaryPage = null;
      // With no source, slot 1 is emptied but the switch selection is not changed.
      if ( source == null ) {
         setPlaceholder(switchNode, 1);
         return;
      }
      // These modes only select slot 0, which is the empty placeholder from the constructor.
      if ( mode.equals(strings[3]) || mode.equals(strings[9]) ) {
         active = true;
         switchNode.setWhichChild(0);
      }
      else if ( mode.equals(strings[4]) || mode.equals(strings[15]) ) {

         int page = modeName.equals(strings[15]) ? 1 : 2;
         RecordRules record = source.getRecord(page);
         // With no record for the page, load returns with active still false and no mesh built.
         if ( record == null ) return;
         primaryTexture = buildTexture(primaryPageAt(page), smoothed, true, true);
         secondaryTexture = renderField(source.getBounds(page), record.width,
                                        page, HALF_SCALE, 0.0F);
         if ( textured ) {
            TextureCache secondary = showSecondary ? secondaryTexture : primaryTexture;
            if ( secondary != null ) {
               appearance.setTexture(secondary.getTexture());
            } else {
               appearance.setTexture(null);
            }
         }
         // The frame's offset is the point that gets centred. Without it, the textures are set but
         // the mesh is not built and the node stays inactive.
         Bounds2 frame = FrameBuilder.buildFrameByName(source, mode, this.inverted);
         Vector3 origin = frame != null ? frame.getOffset() : null;
         if ( origin == null ) return;
         Transform3D centeringTransform = new Transform3D();
         List<VertexPoint> worldVertices = new ArrayList<>();
         // Translates by the negative origin scaled by UNIT_SCALE. For example, an origin of (1,
         // 2, 3) gives a shift of (-100, -200, -300).
         centeringTransform.set(new Vector3(
            -UNIT_SCALE * origin.x,
            -UNIT_SCALE * origin.y,
            -UNIT_SCALE * origin.z
         ));
         for ( WorldPoint vertex : record.points ) {
            // Each vertex is copied before being transformed, so the record's own points are left
            // unchanged.
            WorldPoint scaledVertex = new WorldPoint(vertex);
            centeringTransform.transform(scaledVertex);
            worldVertices.add(new VertexPoint(scaledVertex));
         }
         Shape3D shape3d = GeometryFactory.buildShape(worldVertices, record.style, appearance, false);
         BranchGroup placeholder = new BranchGroup();
         placeholder.setPickable(true);
         placeholder.setCapability(BranchGroup.ALLOW_DETACH);
         placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
         placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
         placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
         placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
         placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
         placeholder.addChild(shape3d);
         // The new mesh replaces slot 1 and is selected. It is pickable, unlike the placeholders.
         switchNode.setChild(placeholder, 1);
         switchNode.setWhichChild(1);
         active = true;
      }
   }

   private BaseImage primaryPageAt(int page) {
      if ( source == null ) return null;
      if ( primaryPage != null ) return primaryPage;
      return source.imageAt(page);
   }

   private BaseImage secondaryPageAt(int page) {
      if ( source == null ) return null;
      if ( secondaryPage != null ) return secondaryPage;
      return source.secondaryImageAt(page);
   }

   public ShapeContext getSource() {
      return source != null ? source.getContext() : null;
   }

   /**
    * Returns the projected length of a segment starting at the frame's corner and running distance
    * units along the frame's x-axis, using the capturable's projection. Returns 0 when there is no
    * frame.
    */
   public double measure(@NonNull Capturable source, double distance) {
      Bounds2 frame = FrameBuilder.buildFrameByName(this.source, mode, inverted);
      if ( frame == null ) return 0.0;
      Point3 p1 = (Point3) source.project(frame.corner(0.0F, 0.0F, 0.0F));
      Point3 p2 = (Point3) source.project((Point3) frame.offsetPoint(distance, 0.0, 0.0));
      return VectorMath.distance(p1, p2);
   }

   public Config pick(@NonNull Capturable source, int x, int y) {
      Config result = new Config();
      // The first flag defaults to false and is returned as is by every early exit below.
      result.set(strings[6], false);
      if ( mode.equals(strings[8]) || mode.equals(strings[13]) )
         return result;
      if ( this.source == null ) return result;
      // Page 1 for the strings[15] mode, 2 for the strings[4] mode. Any other mode gives -1 and an
      // empty result.
      int sourcePage = mode.equals(strings[15]) ? 1 : mode.equals(strings[4]) ? 2 : -1;
      if ( sourcePage == -1 ) return result;
      RecordRules record = this.source.getRecord(sourcePage);
      BaseImage image = secondaryPageAt(sourcePage);
      if ( image == null || !image.isLoaded() ) return result;
      BufferedImage bimage = image.getImage();
      if ( bimage == null ) return result;
      Bounds2 bounds2 = FrameBuilder.buildFrameByName(this.source, mode, inverted);
      if ( bounds2 == null ) return result;
      double stepSize = record.width / bimage.getWidth();
      WorldPoint ray = source.pickRay(x, y);
      WorldPoint proj = VectorMath.projectPoint(ray, bounds2.getOrigin(), bounds2.getDirection(), false);
      WorldPoint scale = bounds2.pointFor(proj.x, proj.y, proj.z);
      // Converts frame coordinates centred on the record into offsets from its edge, with y
      // flipped. For example, with width 10, scale.x = -5 gives px = 0.
      double px = (scale.x + 0.5 * record.width);
      double py = (-scale.y + 0.5 * record.height);
      List<WorldPoint> worldPoints = new ArrayList<>();
      // Samples a 5 by 5 block of secondary pixels around the pixel under the cursor, keeping only
      // the ones that map to world points.
      for ( int row = -2; row <= 2; row++ ) {
         for ( int col = -2; col <= 2; col++ ) {
            WorldPoint worldPt = PixelSampler.sample(bimage, bounds2, stepSize,
               (int) Math.round(px / stepSize) + col,
               (int) Math.round(py / stepSize) + row);
            if ( worldPt != null ) worldPoints.add(worldPt);
         }
      }
      Vector3 rayO = new Vector3();
      WorldPoint rayD = new WorldPoint();
      source.captureRay(rayO, rayD, new Vector3(), null);
      WorldPoint best = null;
      // Router.route runs only when at least one candidate exists. Otherwise best stays null and
      // the found flag is false.
      if ( worldPoints.size() != 0 )
         best = Router.route(worldPoints, this.source.getContext(),
            new WorldPoint(rayD), ray, null);
      boolean doBest = best != null;
      result.set(strings[12], best);
      result.set(strings[10], doBest);
      return result;
   }

   static {
      // Builds the string table from two packed blocks. Each chunk is XORed with the block key
      // combined with a mask that cycles through seven values by position, and the character that
      // follows a chunk gives the length of the next one.
      String[] decoded = new String[16];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = 4;
      int pos = -1;
      int key = 115;
      boolean lastBlock = false;
      // decodes the string table: two packed blocks of length-prefixed, xor-masked chunks
      while ( true ) {
         // If a block is empty, every remaining slot is filled and decoding stops.
         if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
         char[] chars = packed.substring(++pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch ( index % 7 ) {
               case 0:
                  mask = 1;
                  break;
               case 1:
                  mask = 69;
                  break;
               case 2:
                  mask = 111;
                  break;
               case 3:
                  mask = 76;
                  break;
               case 4:
                  mask = 9;
                  break;
               case 5:
                  mask = 114;
                  break;
               default:
                  mask = 119;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while ( index < chars.length );
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if ( pos < packedLength ) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         // After the first block, the second starts with a chunk length of 24 and key 40.
         // lastBlock ends the loop once that block is used up.
         if ( lastBlock ) break;
         packed = "";
         packedLength = packed.length();
         chunkLength = 24;
         pos = -1;
         key = 40;
         lastBlock = true;
      }
      strings = decoded;
      STEP_SIZES = new double[] { 1.0D, 0.5D, 0.1D, 0.05D, 0.01D, 0.005D, 0.001D };
   }

   /**
    * True only after load has selected slot 0 or built a mesh into slot 1.
    */
   public boolean isActive() {
      return active;
   }

}
