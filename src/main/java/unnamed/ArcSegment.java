package unnamed;

import annotations.NonNull;
import app.benchmark.Buffers;
import geometry.Matrix2;
import geometry.Point3;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector4;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3f;

public class ArcSegment extends Entry {

   public static final int TYPE_ID = 3410;
   private static final int AXIS_COUNT = 3;
   private static int sides;

   protected boolean closed;
   protected float innerRadius;
   protected float outerRadius;
   protected float angle;
   protected float cosAngle;
   protected float sinAngle;
   protected float halfWidth;
   protected float centerDistance;
   protected Point34 startPoint;
   protected Vector2 startNormal;
   protected Point34 endPoint;
   protected Vector2 endNormal;
   protected float area;
   protected float volume;
   protected int divisionsU;
   protected int divisionsV;
   protected float boundingSize;
   private static volatile int[] radiusOrdinalMap;
   private static volatile int[] unitOrdinalMap;
   private static final String[] stringTable;

   // Decodes the string table and sets the default side count.
   static {
      String[] decoded = new String[34];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0010';
      int offset = -1;
      decode:
      while(true) {
         if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); stringTable = decoded; sides = 24; break; }
         int key = 23;
         ++offset;
         String chunk = packed.substring(offset, offset + chunkLength);
         int mode = -1;

         while(true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int limit = chars.length;
            int index = 0;
            int salt = key;
            int finished;
            if(limit <= 1) {
               finished = 0;
            } else {
               finished = 1;
            }

            while(true) {
               if(finished != 0) {
                  if(limit <= index) {
                     String text = (new String(chars)).intern();
                     switch(currentMode) {
                     case 0:
                        decoded[count++] = text;
                        if((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           break;
                        }

                        stringTable = decoded;
                        sides = 24;
                        break decode;
                     default:
                        decoded[count++] = text;
                        if((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           continue decode;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000f';
                        offset = -1;
                        break;
                     }

                     key = 88;
                     ++offset;
                     chunk = packed.substring(offset, offset + chunkLength);
                     mode = 0;
                     break;
                  }

                  finished = 0;
                  continue;
               }

               int mixKey = salt;
               char[] target = chars;
               int position = index;

               while(true) {
                  int mask;
                  switch(index % 7) {
                  case 0:
                     mask = 126;
                     break;
                  case 1:
                     mask = 52;
                     break;
                  case 2:
                     mask = 74;
                     break;
                  case 3:
                     mask = 53;
                     break;
                  case 4:
                     mask = 52;
                     break;
                  case 5:
                     mask = 55;
                     break;
                  default:
                     mask = 23;
                  }

                  target[position] = (char)(target[position] ^ (mixKey ^ mask));
                  ++index;
                  if(salt != 0) {
                     finished = 1;
                     break;
                  }

                  mixKey = salt;
                  target = chars;
                  position = salt;
               }
            }
         }
      }
   }

   public boolean isClosed() {
      return this.closed;
   }

   public void setClosed(boolean closed) {
      if(this.closed != closed) {
         this.closed = closed;
         this.invalidate();
      }
   }

   public void setClosed(boolean closed, boolean recalculate, boolean markDirty) {
      if(this.closed != closed) {
         this.closed = closed;
         this.invalidate();
         if(recalculate) {
            this.fireEvent(EventType.RECALCULATE_SHAPE, false);
         }

         if(markDirty) {
            this.markDirty(false);
         }
      }
   }

   public void setInnerRadius(double value) {
      this.innerRadius = (float)value;
   }

   public void setOuterRadius(double value) {
      this.outerRadius = (float)value;
   }

   public void setAngle(double value) {
      this.angle = (float)value;
   }

   public float getHalfWidth(boolean scaled) {
      return this.scaledValue(this.halfWidth, scaled);
   }

   public float getCenterDistance(boolean scaled) {
      return this.scaledValue(this.centerDistance, scaled);
   }

   public Point34 getStartPoint(boolean scaled) {
      return this.scaledPoint(this.startPoint, scaled);
   }

   public Point34 getEndPoint(boolean scaled) {
      return this.scaledPoint(this.endPoint, scaled);
   }

   public Vector2 getStartNormal(boolean scaled) {
      return this.scaledVector(this.startNormal, scaled);
   }

   public Vector2 getEndNormal(boolean scaled) {
      return this.scaledVector(this.endNormal, scaled);
   }

   public float getInnerRadius(boolean scaled) {
      return this.scaledValue(this.innerRadius, scaled);
   }

   public float getOuterRadius(boolean scaled) {
      return this.scaledValue(this.outerRadius, scaled);
   }

   public float getAngle() {
      return this.angle;
   }

   public float getArcLength(boolean scaled) {
      return this.getAngle() * this.getCenterDistance(scaled);
   }

   public void setInnerRadiusClamped(double value, boolean internal) {
      if(!internal) {
         value /= (double)this.getUnitScale();
      }

      this.innerRadius = (float)Math.min(Math.max(Settings2.minRadius, Math.abs(value)), (double)this.outerRadius);
      this.setProperty(ArcProperty.RADIUS_AVE, (Object)null);
      this.setProperty(ArcProperty.RADIUS_TUBE, (Object)null);
   }

   public void setOuterRadiusClamped(double value, boolean internal) {
      if(!internal) {
         value /= (double)this.getUnitScale();
      }

      this.outerRadius = (float)Math.max(Math.max(Settings2.minRadius, Math.abs(value)), (double)this.innerRadius);
      this.setProperty(ArcProperty.RADIUS_AVE, (Object)null);
      this.setProperty(ArcProperty.RADIUS_TUBE, (Object)null);
   }

   public void setAngleClamped(double value) {
      this.angle = (float)Math.max(Settings2.minAngle, Math.abs(value));
      this.setProperty(ArcProperty.CENTER_FACE1, (Object)null);
      this.setProperty(ArcProperty.CENTER_FACE2, (Object)null);
      this.setProperty(ArcProperty.NORMAL_FACE1, (Object)null);
      this.setProperty(ArcProperty.NORMAL_FACE2, (Object)null);
   }

   @Override
   public Point34 getPointAt(int id, boolean world) {
      return null;
   }

   @Override
   public int getTypeCode() {
      return 0;
   }

   @Override
   public void reloadShape() {
      this.rebuild(true);
   }

   public void rebuild(boolean recalculate) {
      this.invalidate();
      this.computeGeometry();
      this.refresh(true);
   }

   public ArcSegment() {
      this.closed = true;
      this.innerRadius = 0.0F;
      this.outerRadius = 0.0F;
      this.angle = 0.0F;
      this.startPoint = null;
      this.startNormal = null;
      this.endPoint = null;
      this.endNormal = null;
      this.divisionsU = 0;
      this.divisionsV = 0;
   }

   public ArcSegment(Workspace workspace, Options options) {
      super(workspace, options);
      this.closed = true;
      this.innerRadius = 0.0F;
      this.outerRadius = 0.0F;
      this.angle = 0.0F;
      this.startPoint = null;
      this.startNormal = null;
      this.endPoint = null;
      this.endNormal = null;
      this.divisionsU = 0;
      this.divisionsV = 0;
      this.assignId(0L, false);
      this.updateDerived();
   }

   @Override
   public void bind(Workspace workspace, Options options) {
      super.bind(workspace, options);
      this.updateDerived();
   }

   @Override
   public void updateDerived() {
      this.refreshDerived(false);
   }

   @Override
   public void computeGeometry() {
      int[] flags = FeatureFlags2.current();
      Transform transform = this.getTransform();
      if(transform == null) {
         return;
      }

      double wrapped = (double)this.angle % 6.283185307179586D;
      if(wrapped < 0.0D) {
         wrapped += 6.283185307179586D;
      }

      this.cosAngle = (float)Math.cos(wrapped);
      this.sinAngle = (float)Math.sin(wrapped);
      ArcResult result = ArcBuilder.build((float)wrapped, this.innerRadius, this.outerRadius, sides, 0.1308997F);
      this.halfWidth = result.halfWidth;
      this.centerDistance = result.centerDistance;
      this.divisionsU = result.divisionsU;
      this.divisionsV = result.divisionsV;
      this.startPoint = result.startPoint;
      this.startNormal = result.startNormal;
      this.endPoint = result.endPoint;
      this.endNormal = result.endNormal;
      this.area = result.area;
      this.volume = result.volume;
      this.localBounds = new Entity();
      this.worldBounds = new Entity();
      if(result.points != null) {
         Point34[] points = result.points;
         int count = points.length;
         int index = 0;
         boolean checkIndex = flags == null;

         while(true) {
            if(checkIndex) {
               if(index >= count) {
                  break;
               }

               checkIndex = false;
            } else {
               Point34 point = points[index];
               this.localBounds.add(point);
               Point34 worldPoint = new Point34(point);
               transform.transform(worldPoint);
               this.worldBounds.add(worldPoint);
               ++index;
               checkIndex = true;
            }
         }
      }

      if(!this.worldBounds.isEmpty()) {
         this.boundingSize = 1.1F * this.getUnitScale() * (float)Math.min(this.localBounds.getSizeX(), Math.max(this.localBounds.getSizeY(), this.localBounds.getSizeZ()));
      }

      this.finishUpdate();
   }

   @Override
   public void clearState() {
   }

   @Override
   public Object saveState() {
      return ShapeFactory.create(this.innerRadius, this.outerRadius, this.angle, sides, this.closed);
   }

   @Override
   public Point34[] getPoints(int index, boolean world) {
      return null;
   }

   @Override
   public ArrayList<Point34> getPointList(int index, boolean world) {
      return null;
   }

   @Override
   public float getBoundingSize() {
      return this.boundingSize;
   }

   @Override
   public boolean isPickable(AxisConstraint constraint, Capturable capture) {
      return constraint == null || !constraint.isTransforming();
   }

   @Override
   public void paint(Capturable capture, Graphics2D graphics) {
      super.paint(capture, graphics);
   }

   @Override
   public void setRendered(boolean rendered) {
      this.rendered = rendered;
   }

   @Override
   public Transform getBaseTransform() {
      return Coords.identity();
   }

   @Override
   public boolean containsPoint(double x, double y, double z) {
      if(!this.isValid()) {
         return false;
      } else {
         Transform inverse = this.getInverseTransform();
         double localZ = Angles.localZ(x, y, z, 1.0D, inverse);
         if(Math.abs(localZ) > (double)this.halfWidth) {
            return false;
         } else {
            double localX = Angles.localX(x, y, z, 1.0D, inverse);
            double localY = Angles.localY(x, y, z, 1.0D, inverse);
            double radius = Math.sqrt(localX * localX + localY * localY);
            double dirX = localX / radius;
            double dirY = localY / radius;
            if((double)this.sinAngle >= 0.0D) {
               if(dirY < 0.0D || dirX < (double)this.cosAngle) {
                  return false;
               }
            } else if(dirY < 0.0D && dirX > (double)this.cosAngle) {
               return false;
            }

            double distance = localX * dirX + localY * dirY;
            return (distance - (double)this.centerDistance) * (distance - (double)this.centerDistance) + localZ * localZ <= (double)(this.halfWidth * this.halfWidth);
         }
      }
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      Point34 local = new Point34((float)x, (float)y, (float)z);
      Transform inverse = this.getInverseTransform();
      int[] flags = FeatureFlags2.current();
      inverse.transform(local);
      float planar = (float)Math.sqrt((double)(local.x * local.x + local.y * local.y));
      float dirX = local.x / planar;
      float dirY = local.y / planar;
      double theta = Math.acos((double)dirX);
      if(dirY < 0.0F) {
         theta = -theta;
      }

      if(theta < 0.0D) {
         theta += 6.283185307179586D;
      }

      if(theta > 6.283185307179586D) {
         theta -= 6.283185307179586D;
      }

      float sweep = this.angle % 6.2831855F;
      if(sweep < 0.0F) {
         sweep = (float)((double)sweep + 6.283185307179586D);
      }

      float distance;
      if(theta >= 0.0D && theta <= (double)sweep) {
         distance = (float)VectorMath.distance((Point3)local, (Point3)new Point34(this.centerDistance * dirX, this.centerDistance * dirY, 0.0F)) - this.halfWidth;
         if(flags == null) {
            return (double)(this.getUnitScale() * distance);
         }
      }

      Vector2 faceNormal;
      Point34 faceCenter;
      if(theta < 0.0D) {
         faceNormal = this.startNormal;
         faceCenter = this.startPoint;
      } else {
         faceNormal = this.endNormal;
         faceCenter = this.endPoint;
      }

      Point34 projected = VectorMath.closestPoint(local, faceCenter, faceNormal, false);
      if(VectorMath.distance((Point3)projected, (Point3)faceCenter) <= (double)this.halfWidth) {
         distance = (float)VectorMath.distance((Point3)projected, (Point3)local);
         if(flags == null) {
            return (double)(this.getUnitScale() * distance);
         }
      }

      Vector2 offset = new Vector2(projected.x - faceCenter.x, projected.y - faceCenter.y, projected.z - faceCenter.z);
      offset.normalize();
      distance = (float)VectorMath.distance((Point3)new Point34(faceCenter.x + this.halfWidth * offset.x, faceCenter.y + this.halfWidth * offset.y, faceCenter.z + this.halfWidth * offset.z), (Point3)local);
      return (double)(this.getUnitScale() * distance);
   }

   @Override
   public String getTypeName() {
      return stringTable[22];
   }

   @Override
   public int getDivisionsU() {
      return this.divisionsU;
   }

   @Override
   public int getDivisionsV() {
      return this.divisionsV;
   }

   @Override
   public int getSubdivisionsU() {
      return this.divisionsU;
   }

   @Override
   public int getSubdivisionsV() {
      return this.divisionsV;
   }

   @Override
   public int getTypeId() {
      return 3410;
   }

   @Override
   public Map<Column, String> getPropertyLabels() {
      Map<Column, String> labels = super.getPropertyLabels();
      labels.put(ArcProperty.RADIUS_OUTER, Messages.getMessage(stringTable[15], new Object[0]));
      labels.put(ArcProperty.RADIUS_INNER, Messages.getMessage(stringTable[30], new Object[0]));
      labels.put(ArcProperty.ANGLE, Messages.getMessage(stringTable[32], new Object[0]));
      return labels;
   }

   @Override
   public Map<Column, String> getPropertyHints() {
      Map<Column, String> hints = super.getPropertyHints();
      this.addHints(hints);
      this.addHint(ArcProperty.RADIUS_OUTER, hints);
      this.addHint(ArcProperty.RADIUS_INNER, hints);
      this.addHint(ArcProperty.ANGLE, hints);
      return hints;
   }

   @Override
   public List<String> getInfoLines(Matrix2 frame, String label, String suffix) {
      List<String> lines = new ArrayList<>();
      String tail = suffix != null ? " " + suffix : "";
      lines.add(stringTable[7] + tail);
      if(!CollectionUtil.isBlank(this.getNotes())) {
         String notes = ReportExporter2.cleanText(this.getNotes());
         lines.add(stringTable[11] + notes + "");
      }

      String position = this.describePosition(this.getPosition(), frame, null);
      lines.add(stringTable[24] + position);
      String direction = this.describeDirection(frame);
      lines.add(stringTable[4] + direction);
      String inner = ReportExporter2.formatScaled(this.getInnerRadius(false), frame);
      lines.add(stringTable[8] + inner);
      String outer = ReportExporter2.formatScaled(this.getOuterRadius(false), frame);
      lines.add(stringTable[26] + outer);
      String angleText = ReportExporter2.formatMeters(this.getAngle());
      lines.add(stringTable[20] + angleText);
      return lines;
   }

   @Override
   public SceneData buildMesh(boolean smooth, boolean wireframe, double tolerance, int segments, double scale, boolean capped, boolean preview) {
      double wrapped = (double)this.angle % 6.283185307179586D;
      if(wrapped < 0.0D) {
         wrapped += 6.283185307179586D;
      }

      SceneData mesh = ArcBuilder.build((float)wrapped, this.innerRadius, this.outerRadius, sides, 0.1308997F).toMesh(this.closed);
      mesh.setTransform(new Matrix2(this.getWorldTransform()));
      return mesh;
   }

   @Override
   public boolean isDrawable() {
      return true;
   }

   public List<Point34> getTransformedPoints() {
      int[] flags = FeatureFlags2.current();
      Transform transform = this.getWorldTransform();
      List<?> samples = ArcBuilder.sample(this.angle, this.innerRadius, this.outerRadius, 0.1308997F);
      List<Point34> reversed = new ArrayList<>();
      int size = samples.size();
      int index = 0;
      boolean checkIndex = flags == null;

      // Copies the sampled points in reverse order.
      while(true) {
         if(checkIndex) {
            if(index >= size) {
               break;
            }

            checkIndex = false;
            continue;
         }

         reversed.add((Point34)samples.get(size - 1 - index));
         ++index;
         checkIndex = true;
      }

      if(transform != null) {
         Iterator<Point34> iterator = reversed.iterator();
         boolean checkNext = flags == null;

         while(true) {
            if(checkNext) {
               if(!iterator.hasNext()) {
                  break;
               }

               checkNext = false;
            } else {
               transform.transform(iterator.next());
               checkNext = true;
            }
         }
      }

      return reversed;
   }

   @Override
   public int getPointCount() {
      return 4;
   }

   @Override
   public List<String> getSummaryStrings() {
      double inner = this.getInnerRadius(false) * 1000.0F;
      double outer = this.getOuterRadius(false) * 1000.0F;
      double halfThickness = (outer - inner) / 2.0D;
      double middle = outer - halfThickness;
      List<String> lines = new ArrayList<>();
      Locale locale = Locale.US;
      String middleText = String.format(locale, stringTable[5], Double.valueOf(middle));
      String thicknessText = String.format(Locale.US, stringTable[14], Double.valueOf(halfThickness));
      String angleText = String.format(Locale.US, stringTable[14], Float.valueOf(this.angle));
      lines.add(stringTable[12] + middleText + stringTable[17] + thicknessText + stringTable[25] + angleText);
      return lines;
   }

   public static Transform buildFrame(Point34 anchor, Vector2 dir, int type) {
      Bounds2 bounds = new Bounds2();
      bounds.add((Tuple3f)anchor);
      bounds.expand(dir, true);
      Vector2 u;
      Vector2 v;
      Vector2 w;
      switch (type) {
         case 0:
            u = bounds.getAxisX();
            v = bounds.getAxisY();
            w = bounds.getAxisZ();
            break;
         case 1:
            u = bounds.getAxisZ();
            v = bounds.getAxisX();
            w = bounds.getAxisY();
            break;
         default:
            u = bounds.getAxisY();
            v = bounds.getAxisZ();
            w = bounds.getAxisX();
      }
      return Angles.buildTransform((Point3)anchor, (Vector4)u, (Vector4)v, (Vector4)w);
   }

   @Override
   public void loadFromStrings(List<String> lines, Formats formats) {
      this.innerRadius = 0.0F;
      int[] flags = FeatureFlags2.current();
      this.outerRadius = 0.0F;
      this.angle = 0.0F;
      Transform transform = new Transform();
      transform.setIdentity();
      Iterator<String> iterator = lines.iterator();
      boolean checkNext = flags == null;

      while(true) {
         if(checkNext && !iterator.hasNext()) {
            this.applyTransform(transform);
            this.computeGeometry();
            this.refresh(true);
            return;
         }

         checkNext = true;
         String[] parts = iterator.next().split(stringTable[6]);
         String key = parts[0];
         String value;
         if(parts.length == 2) {
            value = parts[1];
            if(flags != null) {
               value = "";
            }
         } else {
            value = "";
         }

         // 0 transform line, 1 inner radius, 2 outer radius, 3 angle, 4 closed flag
         int target = -1;
         switch(key.hashCode()) {
         case -1080687544:
            if(key.equals(stringTable[28])) {
               target = 4;
            }
            break;
         case -656682698:
            if(key.equals(stringTable[9])) {
               target = 1;
            }
            break;
         case -392480883:
            if(key.equals(stringTable[31])) {
               target = 2;
            }
            break;
         case 62423219:
            if(key.equals(stringTable[18])) {
               target = 3;
            }
            break;
         case 312313489:
            if(key.equals(stringTable[10])) {
               target = 0;
            }
            break;
         case 1944420249:
            if(key.equals(stringTable[13])) {
               target = 0;
            }
            break;
         case 1944420250:
            if(key.equals(stringTable[33])) {
               target = 0;
            }
            break;
         case 1944420251:
            if(key.equals(stringTable[19])) {
               target = 0;
            }
            break;
         default:
            break;
         }

         switch(target) {
         case 0:
            Angles.parseInto(parts, transform);
            if(flags == null) {
               break;
            }
         case 1:
            this.innerRadius = Float.parseFloat(value.trim());
            if(flags == null) {
               break;
            }
         case 2:
            this.outerRadius = Float.parseFloat(value.trim());
            if(flags == null) {
               break;
            }
         case 3:
            this.angle = Float.parseFloat(value.trim());
            if(flags == null) {
               break;
            }
         case 4:
            if(Integer.parseInt(value.trim()) == 0) {
               this.setClosed(false);
               if(flags == null) {
                  break;
               }
            }

            this.setClosed(true);
            break;
         default:
            break;
         }
      }
   }

   @Override
   public List<String> toStringList() {
      List<String> lines = Angles.toLines(this.getWorldTransform());
      lines.add(stringTable[0] + this.innerRadius);
      lines.add(stringTable[21] + this.outerRadius);
      lines.add(stringTable[27] + this.angle);
      if(!this.closed) {
         lines.add(stringTable[16]);
      }

      return lines;
   }

   @Override
   public void save(@NonNull PackSerializer serializer) {
      try {
         DataOutputStream stream = serializer.getOutput();
         Angles.writeTransform(this.getTransform(), stream, serializer.getVersion(), serializer.getFlags());
         stream.writeFloat(this.innerRadius);
         stream.writeFloat(this.outerRadius);
         stream.writeFloat(this.angle);
         stream.writeBoolean(this.closed);
      } catch (Exception e) {
         Log.logger.error(Log.stackTrace(e));
      }

   }

   @Override
   public boolean load(DataInputStream stream, String source, String context) {
      try {
         Transform transform = Angles.readTransform(stream, false);
         this.applyTransform(transform);
         this.innerRadius = stream.readFloat();
         this.outerRadius = stream.readFloat();
         this.angle = stream.readFloat();
         this.closed = stream.readBoolean();
         this.computeGeometry();
         this.refresh(true);
         return true;
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   @Override
   public int getFileTypeCode() {
      return 15;
   }

   @Override
   public boolean writeToBuffer(ByteBuffer buffer) {
      buffer.putFloat(this.angle).putFloat(this.centerDistance).putFloat(this.halfWidth);
      Buffers.write(buffer, this.startNormal);
      Buffers.write(buffer, this.startPoint);
      Buffers.write(buffer, this.endNormal);
      Buffers.write(buffer, this.endPoint);
      return true;
   }

   @Override
   public boolean isVolumetric() {
      return false;
   }

   public double getArea(boolean normalized) {
      double value = this.getRawArea();
      if(normalized) {
         value /= (double)(this.getUnitScale() * this.getUnitScale());
      }

      return value;
   }

   @Override
   public double getRawArea() {
      return (double)this.area;
   }

   public double getVolume(boolean normalized) {
      double value = this.getRawVolume();
      if(normalized) {
         value /= (double)(this.getUnitScale() * this.getUnitScale() * this.getUnitScale());
      }

      return value;
   }

   @Override
   public double getRawVolume() {
      return (double)this.volume;
   }

   @Override
   public Stream<Column> columnStream() {
      return Stream.concat(super.columnStream(), Stream.of(ArcProperty.values()));
   }

   @Override
   @Deprecated
   public String formatProperty(Column column, PropertyFormatter formatter) {
      int[] flags = FeatureFlags2.current();
      ArcProperty property = column.getAttribute(ArcProperty.class);
      if(property == null) {
         return super.formatProperty(column, formatter);
      }

      String text = stringTable[29];
      switch(getPropertyOrdinalMap()[property.ordinal()]) {
      case 1:
      case 2:
      case 3:
      case 5:
         text = Objects.toString(this.getPropertyValue(property));
         if(flags != null) {
            text = this.describeValue(property);
         }
         break;
      case 6:
      case 7:
      case 8:
      case 9:
         text = this.describeValue(property);
         break;
      default:
         break;
      }

      return formatter.format(column.toString(), text);
   }

   @Override
   public Object getPropertyValue(Column column) {
      boolean scaled = false;
      ArcMeasure measure = column.getAttribute(ArcMeasure.class);
      if(measure != null) {
         switch(getUnitOrdinalMap()[measure.ordinal()]) {
         case 1:
            return SettingsRegistry.normalizeLength(2.0F * this.getHalfWidth(scaled));
         case 3:
            return SettingsRegistry.normalizeLength(this.getArcLength(scaled));
         default:
            break;
         }
      }

      ArcProperty property = column.getAttribute(ArcProperty.class);
      if(property == null) {
         return super.getPropertyValue(column);
      } else {
         switch(getPropertyOrdinalMap()[property.ordinal()]) {
         case 1:
            return SettingsRegistry.normalizeLength(this.getInnerRadius(scaled));
         case 2:
            return SettingsRegistry.normalizeLength(this.getOuterRadius(scaled));
         case 3:
            return SettingsRegistry.normalizeLength(this.getCenterDistance(scaled));
         case 4:
            return SettingsRegistry.normalizeLength(this.getHalfWidth(scaled));
         case 5:
            return SettingsRegistry.normalizeAngle(this.getAngle());
         case 6:
            return this.getStartPoint(scaled);
         case 7:
            return this.getEndPoint(scaled);
         case 8:
            return this.getStartNormal(scaled);
         case 9:
            return this.getEndNormal(scaled);
         default:
            Logger logger = Log.logger;
            String className = this.getClass().getSimpleName();
            String columnText = String.valueOf(column);
            logger.error(stringTable[23] + className + stringTable[2] + columnText + "");
            return null;
         }
      }
   }

   @Override
   public boolean setPropertyValue(Column column, Object value, boolean fireChange) {
      int[] flags = FeatureFlags2.current();
      ArcProperty property = column.getAttribute(ArcProperty.class);
      if(property == null) {
         return super.setPropertyValue(column, value, fireChange);
      } else {
         boolean internal = false;
         Object oldValue = this.getPropertyValue(column);
         switch(getPropertyOrdinalMap()[property.ordinal()]) {
         case 1:
            if(value instanceof Conversion conversion) {
               if(conversion.hasDimension(Conversion.Kind.LENGTH)) {
                  this.setInnerRadiusClamped(conversion.valueIn(LengthUnit.METRE).doubleValue(), internal);
                  if(flags == null) {
                     break;
                  }
               }

               return false;
            }

            return false;
         case 2:
            if(value instanceof Conversion conversion) {
               if(conversion.hasDimension(Conversion.Kind.LENGTH)) {
                  this.setOuterRadiusClamped(conversion.valueIn(LengthUnit.METRE).doubleValue(), internal);
                  if(flags == null) {
                     break;
                  }
               }

               return false;
            }

            return false;
         case 5:
            if(value instanceof Conversion conversion) {
               if(conversion.hasDimension(Conversion.Kind.ANGLE)) {
                  this.setAngleClamped(conversion.valueIn(AngleUnit.RADIAN).doubleValue());
                  if(flags == null) {
                     break;
                  }
               }

               return false;
            }

            return false;
         default:
            Logger logger = Log.logger;
            String className = this.getClass().getSimpleName();
            String columnText = String.valueOf(column);
            logger.error(stringTable[1] + className + stringTable[3] + columnText + "");
            return false;
         }

         this.applyProperty(column, oldValue, true, fireChange, fireChange);
         return true;
      }
   }

   @Override
   public AccessMode getPropertyMode(Column column, Object value) {
      ArcProperty property = column.getAttribute(ArcProperty.class);
      if(property != null) {
         AccessMode mode = this.isLocked()?AccessMode.READ_ONLY:AccessMode.ENABLED;
         switch(getPropertyOrdinalMap()[property.ordinal()]) {
         case 1:
         case 2:
         case 5:
            return mode;
         default:
            return AccessMode.READ_ONLY;
         }
      } else {
         return super.getPropertyMode(column, value);
      }
   }

   static int[] getPropertyOrdinalMap() {
      try {
         int[] cached = radiusOrdinalMap;
         if(cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         throw propagate(error);
      }

      int[] map = new int[ArcProperty.values().length];

      try {
         map[ArcProperty.ANGLE.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.CENTER_FACE1.ordinal()] = 6;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.CENTER_FACE2.ordinal()] = 7;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.NORMAL_FACE1.ordinal()] = 8;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.NORMAL_FACE2.ordinal()] = 9;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.RADIUS_AVE.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.RADIUS_INNER.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.RADIUS_OUTER.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcProperty.RADIUS_TUBE.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }

      radiusOrdinalMap = map;
      return map;
   }

   static int[] getUnitOrdinalMap() {
      try {
         int[] cached = unitOrdinalMap;
         if(cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError error) {
         throw propagate(error);
      }

      int[] map = new int[ArcMeasure.values().length];

      try {
         map[ArcMeasure.DIAMETER.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcMeasure.LENGTH.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcMeasure.LIST_ELBOWS.ordinal()] = 5;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcMeasure.RADIUS.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         map[ArcMeasure.VOLUME.ordinal()] = 4;
      } catch (NoSuchFieldError ignored) {
      }

      unitOrdinalMap = map;
      return map;
   }

   private static NoSuchFieldError propagate(NoSuchFieldError error) {
      return error;
   }
}
