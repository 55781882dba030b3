package unnamed;

import spatial.ClType;
import spatial.RouteEntry;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector4;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class Sphere2 extends SegmentSet {

 @Deprecated
 public static final String LABEL_NAME;
 @Deprecated
 public static final String LABEL_UNIT;
 @Deprecated
 public static final String LABEL_AREA_UNIT;
 @Deprecated
 public static final String LABEL_RADIUS;
 @Deprecated
 public static final String LABEL_VOLUME;
 @Deprecated
 public static final String LABEL_SURFACE;
 public static final int TYPE_ID = 3408;
 private static final int CONSTRAINT_FLAGS = 2;
 private static final int SNAP_FLAGS = 32;
 private static final int DISPLAY_MASK = 2112;
 private static final int PICK_MASK = 2048;
 private static final String KEY_PIVOT;
 private static final String KEY_EDIT;
 private static final String KEY_FLAG;
 protected Zoom constraintHelper;
 private ConstraintWatcher constraintListener;
 protected AWTEventListener awtListener;
 Map<FrameStats, FrameStats> constraintMap = new HashMap<>();
 private String editMode;
 private int stage = 0;
 private static final String[] strings;

 @Override
 public int getTypeId() {
  return 3408;
 }

 @Override
 public Stream<Column> getPropertyKeys() {
  return Stream.concat(super.getPropertyKeys(), Stream.of(MeasureProperty.values()));
 }

 @Override
 public Map<Column, String> getPropertyLabels() {
  Map<Column, String> v0 = super.getPropertyLabels();
  v0.put(SurfaceProperty.AREA, Messages.format(strings[55], new Object[0]));
  v0.put(MeasureProperty.AREA, Messages.format(strings[35], new Object[0]));
  v0.put(MeasureProperty.VOLUME, Messages.format(strings[39], new Object[0]));
  return v0;
 }

 @Override
 public Map<Column, String> getPropertyHints() {
  Map<Column, String> v0 = super.getPropertyHints();
  Column[] v1 = new Column[]{SurfaceProperty.AREA, MeasureProperty.VOLUME};
  this.addHints(v0, v1);
  this.addHint(MeasureProperty.VOLUME, v0);
  return v0;
 }

 private void onRadiusChanged(double pNewRadius) {
  this.markChanged();
  this.fireEvent(EventType.APPEARANCE_MODIFIED, true);
 }

 private void replaceSolid(Match pRawData) {
  int[] flags = FeatureFlags2.getFlags();
  if (pRawData == null || !pRawData.isValid()) {
   return;
  }
  Bounds2 bounds = new Bounds2(pRawData.getFrame());
  double width = pRawData.getSizeX(false);
  double height = pRawData.getSizeY(false);
  double depth = pRawData.getSizeZ(false);
  if (Zoom.debug) {
   Logger2.instance.log(strings[0] + width + strings[28] + height + strings[36] + depth);
  }
  // same origin, second axis mirrored
  Bounds2 mirrored = new Bounds2();
  mirrored.setOrigin(bounds.getOrigin());
  Vector2 xAxis = bounds.getXAxis();
  Vector2 yAxis = bounds.getYAxis();
  yAxis.negate();
  mirrored.setAxes(xAxis, yAxis, false, false);
  Entry child;
  if (this.getChild(strings[15]) instanceof Entry) {
   child = this.getChild(strings[15]);
  } else {
   child = Match.create(mirrored, this.getOptions(), width, height, depth, "", this.getStyle(), false, false, this.getFillColor(), this.getLineColor(), this.getTextColor());
   child.build();
   this.putChild(strings[15], child, false);
  }
  if (child instanceof Match match) {
   match.setBox(mirrored, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 * width, 0.5 * height, 0.5 * depth);
   if (flags != null) {
    Log.logger.debug(strings[51]);
   }
  } else {
   Log.logger.debug(strings[51]);
  }
  child.update();
  child.markChanged();
  this.fireEvent(EventType.STRUCTURE_MODIFIED, true);
 }

 @Override
 public int getStage() {
  return this.stage;
 }

 public Sphere2() {
 }

 public Sphere2(Workspace workspace, Options archive) {
  super(workspace, archive);
 }

 @Override
 public boolean isValid() {
  if (this.created && this.radius != 0.0f) {
   return true;
  }
  return false;
 }

 @Override
 public void update() {
  this.setTransform(this.getBaseTransform());
  this.localBounds = new BoundingBox();
  this.worldBounds = new BoundingBox();
  if (this.radius == 0.0f) {
   this.radius = (float) Settings2.minSize;
  }
  this.boundingRadius = 1.1f * this.getScale() * this.radius;
  if (!this.isValid()) {
   return;
  }
  this.localBounds.extend(-this.radius, -this.radius, -this.radius);
  this.localBounds.extend(this.radius, this.radius, this.radius);
  Point34 center = this.getCenter();
  double x = center.x;
  double y = center.y;
  double z = center.z;
  float r = this.getRadius(false);
  this.worldBounds.extend(x - r, y - r, z - r);
  this.worldBounds.extend(x + r, y + r, z + r);
  if (this.worldBounds.isDefined()) {
   this.boundingRadius = 1.1f * this.getScale() * (float) Math.min(this.localBounds.getWidth(), Math.max(this.localBounds.getHeight(), this.localBounds.getDepth()));
  }
  this.boundsChanged();
 }

 @Override
 @Deprecated
 public boolean setFromString(String pAttributes) {
  int[] flags = FeatureFlags2.getFlags();
  if (pAttributes == null || "".equals(pAttributes)) {
   return true;
  }
  Config config = ConfigParser.parse(pAttributes);
  boolean result = true;
  if (config == null) {
   return result;
  }
  Iterator<?> iterator = config.entries().iterator();
  boolean checkNext = flags == null;
  while (true) {
   if (checkNext && !iterator.hasNext()) {
    this.markChanged();
    this.update();
    return result;
   }
   checkNext = true;
   Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
   String key = (String) entry.getKey();
   String value = (String) entry.getValue();
   String lowerKey = key.toLowerCase();
   boolean known = true;
   boolean parseLocation = false;
   boolean setMode = false;
   switch (lowerKey.hashCode()) {
    case -1364013995:
     if (lowerKey.equals(strings[41])) {
      parseLocation = true;
     } else {
      known = false;
     }
     break;
    case -938578798:
     if (lowerKey.equals(strings[46])) {
      this.radius = Float.parseFloat(value);
      parseLocation = flags != null;
     } else {
      known = false;
     }
     break;
    case 1369963679:
     if (lowerKey.equals(strings[48])) {
      setMode = true;
     } else {
      known = false;
     }
     break;
    default:
     known = false;
     break;
   }
   if (parseLocation) {
    String[] parts = value.split(" ");
    this.setLocation(-Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[2].trim()), Float.parseFloat(parts[1].trim()));
    if (flags != null) {
     setMode = true;
    }
   }
   if (setMode) {
    this.editMode = value;
    if (flags != null) {
     known = false;
    }
   }
   if (!known) {
    result = false;
   }
  }
 }

 @Override
 public AccessMode getPropertyState(Column pKey, Object pContext) {
  MeasureProperty v0 = pKey.as(MeasureProperty.class);
  if (v0 == null) {
   return super.getPropertyState(pKey, pContext);
  }
  AccessMode v1 = this.isLocked() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
  switch (v0) {
  case AREA:
   v1 = AccessMode.READ_ONLY;
   break;
  case VOLUME:
   break;
  default:
   Log.logger.error(strings[11] + this.getClass().getSimpleName() + strings[49] + String.valueOf(pKey) + "");
   v1 = AccessMode.READ_ONLY;
  }
  return v1;
 }

 @Override
 public Object getPropertyValue(Column pKey) {
  MeasureProperty v0 = pKey.as(MeasureProperty.class);
  if (v0 == null) {
   return super.getPropertyValue(pKey);
  }
  Object v1 = null;
  boolean v7 = false;
  switch (v0) {
  case AREA:
   v1 = new Conversion<SurfaceUnit>(SurfaceUnit.PIVOT, this.getArea(v7));
   break;
  case VOLUME:
   v1 = new Conversion<VolumeUnit>(VolumeUnit.PIVOT, this.getVolume(v7));
   break;
  default:
   Log.logger.error(strings[11] + this.getClass().getSimpleName() + strings[7] + String.valueOf(pKey) + "");
   break;
  }
  return v1;
 }

 @Override
 public boolean setPropertyValue(Column pKey, Object pValue, boolean pNotify) {
  int[] flags = FeatureFlags2.getFlags();
  MeasureProperty v3 = pKey.as(MeasureProperty.class);
  if (v3 == null) {
   return super.setPropertyValue(pKey, pValue, pNotify);
  }
  Object v0 = this.getPropertyValue(pKey);
  switch (v3) {
  case AREA:
   return false;
  case VOLUME:
   if (pValue instanceof Conversion v1) {
    if (v1.hasDimension(Conversion.Kind.VOLUME)) {
     // radius of a sphere with the given volume: (V / (4/3 pi))^(1/3)
     this.setRadius(Math.pow(v1.convertTo(VolumeUnit.METRE3).doubleValue() / 4.1887902047863905, 0.3333333333333333), pNotify);
     if (flags == null) {
      this.firePropertyChanged(pKey, v0, true, pNotify, pNotify);
      return true;
     }
    }
    return false;
   }
   return false;
  default:
   Log.logger.error(strings[6] + this.getClass().getSimpleName() + strings[16] + String.valueOf(pKey) + "");
   return false;
  }
 }

 @Override
 public void setRadius(double pRadius, boolean pNotify) {
  if (pRadius < 0.0d) {
   pRadius = -pRadius;
  }
  if (pRadius < Settings2.minSize / 2.0d) {
   pRadius = Settings2.minSize / 2.0d;
  }
  Conversion<SurfaceUnit> oldArea = new Conversion<SurfaceUnit>(SurfaceUnit.METRE2, this.getArea(false));
  Conversion<VolumeUnit> oldVolume = new Conversion<VolumeUnit>(VolumeUnit.METRE3, this.getVolume(false));
  super.setRadius(pRadius, pNotify);
  this.notifyPropertyChanged(MeasureProperty.AREA, oldArea);
  this.notifyPropertyChanged(MeasureProperty.VOLUME, oldVolume);
 }

 public double getArea(boolean pAsFactorUnit) {
  if (!this.isValid()) {
   return 0.0d;
  }
  double v3 = this.computeArea();
  if (pAsFactorUnit) {
   v3 /= (double) (this.getScale() * this.getScale());
  }
  return v3;
 }

 public double computeArea() {
  if (!this.isValid()) {
   return -1.0d;
  }
  double v2 = this.getRadius(false);
  return 12.566370614359172 * v2 * v2;
 }

 public double getVolume(boolean pAsFactorUnit) {
  if (!this.isValid()) {
   return 0.0d;
  }
  return this.computeVolume() / (this.getScale() * this.getScale() * this.getScale());
 }

 @Override
 public double computeVolume() {
  if (!this.isValid()) {
   return -1.0d;
  }
  double v2 = this.getRadius(false);
  return 12.566370614359172 * v2 * v2 * v2 / 3.0;
 }

 public boolean placeAt(Point33 pPos) {
  if (pPos == null) {
   return false;
  }
  Point34 v1 = this.getCenter();
  this.setCenter(pPos);
  this.notifyMoved(Anchor.CENTER, v1);
  return true;
 }

 @Override
 public void onCreateStep(AxisConstraint pConstraint, Capturable pWindow, Point33 pPos, Vector3 pPoint, CacheDirectory pVectorMemory, boolean pCreateById) {
  int[] flags = FeatureFlags2.getFlags();
  Point33 localPos = AppContext5.toLocal(pPos, this.getOptions());
  Log.logger.debug(strings[27]);
  if (this.stage == 0) {
   this.placeAt(localPos);
   ++this.stage;
   if (flags == null) {
    return;
   }
  }
  if (this.stage == 1) {
   Point2d v2 = pWindow.project((Point3) pPos);
   this.resizeToScreenPoint(pWindow, (int) v2.x, (int) v2.y);
   ++this.stage;
   this.markChanged();
  }
 }

 @Override
 public void onEditStep(AxisConstraint pConstraint, Capturable pWindow, Point33 pPos, int pStage, CacheDirectory pVectorMemory, boolean pCreateById) {
  if (pStage != -1 && pStage < this.getStage() && pPos != null) {
   Point33 v0 = AppContext5.toLocal(pPos, this.getOptions());
   boolean edited = false;
   if (pStage == 0) {
    this.placeAt(v0);
    edited = true;
   } else if (pStage == 1) {
    Point2d v2 = pWindow.project((Point3) pPos);
    this.resizeToScreenPoint(pWindow, (int) v2.x, (int) v2.y);
    edited = true;
   }
   if (edited) {
    this.markChanged();
    if (strings[52].equals(editMode) && this.isValid()) {
     this.updateConstraints(false);
    }
   }
  }
 }

 final void updateConstraints(boolean pReset) {
  DataNode node_data = this.getOptions().getDataNode();
  if ((node_data != null ? node_data.getGraph() : null) != null && this.isValid()) {
   SelectedKey selectedKey = Session.getInstance().getSelectedKey();
   if (this.constraintHelper == null) {
    this.constraintHelper = new Zoom();
    Consumer<Double> onRadius = radius -> this.onRadiusChanged(radius);
    Consumer<Match> onSolid = solid -> this.replaceSolid(solid);
    this.constraintListener = new ConstraintWatcher(this, onRadius, onSolid);
    AxisConstraint.getInstance().addListener(this.constraintListener);
    this.constraintHelper.setListener(this.constraintListener);
    AxisConstraint.getInstance().setFixedAxisY(true);
    AxisConstraint.getInstance().setFixedAxisX(true);
    if (Workspace.getCurrent() != null) {
     Workspace.getCurrent().dispatch(Command.EDIT_CONSTRAINTS_CHANGED, null);
    }
    this.awtListener = new ViewEventListener(this, selectedKey);
    Toolkit.getDefaultToolkit().addAWTEventListener(this.awtListener, 131120L);
   }
   System.out.println(strings[12]);
   this.constraintHelper.show(new Point33(this.getCenter()), this.getRadius(false), Zoom.stepFor(this.getRadius(false)), Settings2.constraintRange, this.getOptions(), selectedKey, AxisConstraint.getInstance().getFixedAxisFlags(), this.constraintMap, pReset);
  }
 }

 @Override
 public void onStateChanged(Object pSender, Formats pService) {
  this.releaseConstraints();
 }

 @Override
 public boolean onRelease() {
  this.releaseConstraints();
  return super.onRelease();
 }

 private void releaseConstraints() {
  if (strings[52].equals(editMode)) {
   if (Workspace.getCurrent() != null) {
    Workspace.getCurrent().dispatch(Command.RELEASE_EDIT_CONSTRAINTS, null);
   }
   FrameStats.clearAll(this.constraintMap);
   if (this.constraintHelper != null) {
    AxisConstraint.getInstance().removeListener(this.constraintListener);
    this.constraintHelper.dispose();
    Toolkit.getDefaultToolkit().removeAWTEventListener(this.awtListener);
    this.constraintListener = null;
   }
  }
 }

 @Override
 public Point34 getHandlePosition(int pIndex, boolean pAsFactorUnit) {
  if (!this.isValid()) {
   return null;
  } else if (pIndex == 0) {
   return pAsFactorUnit ? new Point34() : this.getCenter();
  } else {
   return pIndex == 1 ? null : this.computeHandle(pIndex - 2, pAsFactorUnit);
  }
 }

 private Point34 computeHandle(int pIndex, boolean pAsUnit) {
  Transform v1 = this.getTransform();
  float v2 = this.radius;
  Point34 corner = new Point34();
  if (pIndex == 0) {
   corner.set(-v2, -v2, -v2);
  } else if (pIndex == 1) {
   corner.set(v2, -v2, -v2);
  } else if (pIndex == 2) {
   corner.set(v2, v2, -v2);
  } else if (pIndex == 3) {
   corner.set(-v2, v2, -v2);
  } else if (pIndex == 4) {
   corner.set(-v2, -v2, v2);
  } else if (pIndex == 5) {
   corner.set(v2, -v2, v2);
  } else if (pIndex == 6) {
   corner.set(v2, v2, v2);
  } else if (pIndex == 7) {
   corner.set(-v2, v2, v2);
  }
  if (!pAsUnit && v1 != null) {
   v1.transform(corner);
  }
  return corner;
 }

 private List<Point34> computeFaceCorners(int pFace, boolean pAsUnit) {
  Transform v1 = this.getTransform();
  float v2 = this.radius;
  float v6 = pFace == 0 ? -1 : 1;
  Point34 v7;
  List<Point34> v0 = new ArrayList<Point34>();
  v7 = new Point34(-v2, -v2, v6 * v2);
  if (!pAsUnit && v1 != null) {
   v1.transform(v7);
  }
  v0.add(v7);
  v7 = new Point34(v2, -v2, v6 * v2);
  if (!pAsUnit && v1 != null) {
   v1.transform(v7);
  }
  v0.add(v7);
  v7 = new Point34(v2, v2, v6 * v2);
  if (!pAsUnit && v1 != null) {
   v1.transform(v7);
  }
  v0.add(v7);
  v7 = new Point34(-v2, v2, v6 * v2);
  if (!pAsUnit && v1 != null) {
   v1.transform(v7);
  }
  v0.add(v7);
  return v0;
 }

 @Override
 public float getDisplayRadius() {
  return this.getRadius(true);
 }

 @Override
 public Object getWarnings() {
  List v1 = new ArrayList();
  if (!strings[3].equals(this.editMode)) {
   v1 = ShapeFactory.addWarning(v1, ShapeFactory.warning(strings[19]));
  }
  return v1;
 }

 @Override
 public BranchGroup createBranchGroup(Capturable pWindow) {
  int[] flags = FeatureFlags2.getFlags();
  Object child;
  if (pWindow != null && (child = this.getChild(strings[15])) instanceof Entry) {
   Entry v2 = (Entry) child;
   if (flags == null) {
    Transform childTransform = v2.getWorldTransform();
    Transform inverse = Angles.invert(this.getWorldTransform());
    Transform v2a = Angles.multiply(new Transform[]{inverse, childTransform});
    BranchGroup v3b = new BranchGroup();
    TransformGroup v1 = TransformGroupFactory.create(v2a, false);
    v1.setUserData(this);
    v3b.addChild(v1);
    Object v9 = v2.getGeometry();
    if (v9 != null) {
     Shape3D v4 = new Shape3D();
     ShapeFactory.setGeometry(v4, v9);
     v4.setCapability(13);
     v4.setCapability(15);
     v4.setUserData(this);
     v4.setPickable(this.isPickable());
     v4.setAppearance(this.createAppearance(pWindow));
     v1.addChild(v4);
    }
    return v3b;
   }
  }
  return null;
 }

 @Override
 public void paint(Capturable pWindow, Graphics2D pGraphics) {
  int[] flags = FeatureFlags2.getFlags();
  Session session = Session.getInstance();
  boolean selected = this.isSelected(pWindow.getSelection(), false, true);
  Color selectedColor = Capturable.resolveColor(SelectionState.SELECTED_VERTEX, "", this.getColor(), null, pWindow);
  Color darkGray = Color.DARK_GRAY;
  Color unselectedColor = Capturable.resolveColor(SelectionState.UNSELECTED, "", this.getColor(), null, pWindow);
  AxisConstraint constraint = AxisConstraint.getInstance();
  Options options = this.getOptions();
  drawing: {
   if (this.isVisible() && this.isValid()) {
    if (strings[52].equals(this.editMode)) {
     Point2D mouse = pWindow.getSelection().getMousePosition();
     if (!(this.getChild(strings[15]) instanceof Entry) || mouse == null) {
      break drawing;
     }
     Point33 target = VectorMath.pointOnRay((Point3) pWindow.getEyePosition(null), (Vector4) pWindow.toRay((int) mouse.getX(), (int) mouse.getY(), null));
     Point33 centerPos = AppContext5.toWorld(this.getCenter(), this.getOptions());
     float[] dash = {5.0F};
     Color orange = Color.ORANGE;
     BasicStroke stroke = new BasicStroke(2.0F, 0, 0, 5.0F, dash, 0.0F);
     ConfigStrings.drawLine(centerPos.x, centerPos.y, centerPos.z, target.x, target.y, target.z, false, false, 0.0, false, true, orange, orange, null, stroke, null, null, pWindow, pGraphics);
     if (this.constraintHelper == null || !this.constraintHelper.isActive() || this.constraintListener == null) {
      break drawing;
     }
     ConfigStrings.drawArc(mouse, 20.0, this.constraintHelper.getFraction(this.constraintListener.getValue()) * 6.283185307179586, Color.GREEN, pWindow, pGraphics);
     if (flags == null) {
      break drawing;
     }
    }
    Color outline = darkGray;
    Color fill = Color.WHITE;
    if (selected) {
     fill = this.getColor();
     outline = selectedColor;
    }
    if (!constraint.autoConstrain) {
     for (int face = 0; face < 2; face++) {
      int offset = 4 * face;
      for (int corner = 0; corner < 4; corner++) {
       Point33 cornerPos = AppContext5.toWorld(this.computeHandle(offset + corner, false), options);
       if (2 + corner + offset != this.getSelectedHandle()) {
        ConfigStrings.drawHandle(cornerPos, 6, pWindow, pGraphics, fill, outline, true, true, AppearanceFactory2.halfAlphaComposite);
        if (flags != null) {
         ConfigStrings.drawHandle(cornerPos, 12, pWindow, pGraphics, fill, outline, true, true, AppearanceFactory2.fifthAlphaComposite);
        }
       } else {
        ConfigStrings.drawHandle(cornerPos, 12, pWindow, pGraphics, fill, outline, true, true, AppearanceFactory2.fifthAlphaComposite);
       }
      }
     }
    }
    Point33 centerPos = AppContext5.toWorld(this.getCenter(), options);
    ConfigStrings.drawHandle(centerPos, 3, pWindow, pGraphics, darkGray, unselectedColor, true, true, AppearanceFactory2.halfAlphaComposite);
    if (this.getSelectedHandle() > 1) {
     int decimals = 3;
     int minDecimals = 0;
     String position = ConfigStrings.formatPosition(centerPos, null, session.getSelectedKey());
     String label = strings[32] + position + strings[24];
     String diameter = CollectionUtil.formatNumber((double) (2.0F * this.getRadius(false)), decimals, minDecimals);
     ConfigStrings.drawLabel(centerPos, label + strings[13] + diameter, true, true, null, null, 0, 0, 5, null, pWindow, pGraphics, true);
    }
   }
  }
  if (Entry.showDebugOverlay) {
   this.paintDebug(pWindow, pGraphics);
  }
  this.paintOverlay(pWindow, pGraphics);
 }

 @Override
 public void applyParameters(List<String> pParameters, Formats pService) {
  int[] flags = FeatureFlags2.getFlags();
  this.setTransform(Angles.identity());
  boolean v2 = false;
  Iterator<String> v4 = pParameters.iterator();
  boolean checkNext = flags == null;
  while (true) {
   if (checkNext && !v4.hasNext()) {
    this.update();
    this.refresh(true);
    return;
   }
   checkNext = true;
   String[] v0a = v4.next().split(strings[31]);
   String v1a = v0a[0];
   String v1b;
   if (v0a.length == 2) {
    v1b = v0a[1];
    if (flags != null) {
     v1b = "";
    }
   } else {
    v1b = "";
   }
   boolean parseRadius = false;
   boolean parseCenter = false;
   switch (v1a.hashCode()) {
    case -1885249390:
     parseRadius = v1a.equals(strings[33]);
     break;
    case -1810661438:
     if (v1a.equals(strings[1])) {
      v2 = "".equals(v1b.trim());
      parseRadius = flags != null;
     }
     break;
    case 1984282709:
     parseCenter = v1a.equals(strings[54]);
     break;
    default:
     break;
   }
   if (parseRadius) {
    this.radius = Float.parseFloat(v1b.trim());
    parseCenter = flags != null;
   }
   if (parseCenter) {
    this.setCenter(Exporter2.parsePoint(v1b, v2 ? null : pService.resolveFrame(referenceFrame)));
   }
  }
 }

 @Override
 public List<String> getParameters() {
  List<String> v1 = new ArrayList<String>();
  v1.add(strings[56]);
  float v2 = this.getRadius(false);
  v1.add(strings[29] + v2);
  Point34 v3 = this.getCenter();
  String v3a = Exporter2.formatPoint(v3 != null ? v3 : new Point34());
  v1.add(strings[23] + v3a);
  return v1;
 }

 @Override
 public void addToScene() {
  super.addToScene();
  Object data = this.getChild(strings[43]);
  if (data instanceof Entry) {
   Entry entry = (Entry) data;
   this.removeChild(strings[17], false);
   this.removeChild(strings[15], false);
   entry.setCreated(new Date());
   entry.applyInfo(entry.getInfo(), false);
   entry.setName(strings[15], false);
   Workspace workspace = this.getWorkspace();
   if (workspace != null) {
    entry.setAuthor(workspace.getUserName());
   }
   entry.setStyle(this.getStyle(), false);
   if (this.getOptions() != null && this.getDocument() != null) {
    entry.applyColors(this.getDocument().getDefaultColor(true), null, this.getFillColor(), this.getLineColor(), this.getTextColor(), false);
   }
   entry.setDescription(this.getDescription());
   entry.applyInfo(this.getSourceInfo(), false);
   if (this.getExtraAttributes() != null) {
    entry.addAttributes(this.getExtraAttributes(), true, false);
   }
   Archive archive = this.getContainer();
   if (archive == null) {
    archive = this.getDocument().getRootContainer();
   }
   entry.build();
   entry.markChanged();
   archive.getRoot().getEvents().fire(EventType.ITEM_ADDED, archive.getRoot(), false, entry);
   Session.getInstance().select(entry);
   if (workspace != null) {
    workspace.dispatch(Command.CREATE_ITEM, entry);
   }
   if (workspace != null) {
    workspace.remove(this);
   }
  }
 }

 @Override
 public boolean allowsDirectEdit() {
  if (strings[52].equals(editMode) && this.isValid()) {
   return false;
  }
  return true;
 }

 @Override
 public boolean isCreating(AxisConstraint pConstraints, Capturable pWindow) {
  return !this.created;
 }

 @Override
 public boolean onCommand(String pParameter, AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, Point33 pPos, boolean pLock, CacheDirectory pVectorMemory) {
  boolean v0 = false;
  if (this.clickCount == 2) {
   v0 = true;
   if (strings[52].equals(editMode) && this.isValid()) {
    this.updateConstraints(false);
   }
  }
  return v0;
 }

 @Override
 public boolean onCreateDrag(AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, Point33 pPos, boolean pLock, CacheDirectory pVectorMemory) {
  Vector3 v0a = pWindow.toRay(pDrag.startX, pDrag.startY, null);
  pWindow.toRay(pX, pY, null);
  this.onCreateStep(pConstraint, pWindow, pPos, v0a, pVectorMemory, false);
  this.update();
  return true;
 }

 @Override
 public boolean onResizeDrag(AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, Point33 pPos, boolean pLock, CacheDirectory pVectorMemory) {
  if (this.getStage() <= 1) {
   return false;
  }
  this.resizeToScreenPoint(pWindow, pDrag.startX, pDrag.startY);
  this.update();
  this.markChanged();
  if (strings[52].equals(editMode) && this.isValid()) {
   this.updateConstraints(false);
  }
  return true;
 }

 @Override
 public boolean onHandleDrag(AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, Point33 pPos, boolean pLock, CacheDirectory pVectorMemory) {
  if (this.getSelectedHandle() == -1) {
   return false;
  }
  if (this.getSelectedHandle() == 1) {
   return false;
  }
  if (this.getSelectedHandle() == 0 && pPos != null) {
   this.setCenter(AppContext5.toLocal(pPos, this.getOptions()));
   this.update();
   return true;
  }
  return this.dragCorner(pConstraint, pWindow, pDrag, pX, pY, this.getSelectedHandle() >= 2 ? this.getSelectedHandle() - 2 : 0);
 }

 private boolean dragCorner(AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, int pBoundType) {
  Config v0 = pConstraint != null ? pConstraint.getValueMap() : null;
  if (v0 == null) {
   return false;
  }
  Options v1 = this.getOptions();
  Point33 v2 = (Point33) v0.get(strings[14]);
  float v3 = v0.getFloat(strings[37], 0.0f);
  if (v2 == null) {
   v2 = new Point33(this.computeHandle(pBoundType, false));
   v0.set(strings[34], v2);
   v3 = this.getRadius(true);
   v0.set(strings[50], Float.valueOf(v3));
  }
  double v0a = ConfigParser.dragRatio(pDrag.startX, pDrag.startY, pX, pY, pWindow, v2, new Point33(this.getCenter()), v1);
  boolean v2a = false;
  if (v0a > 0.0d) {
   this.setRadius(v0a * v3, false);
   v2a = true;
   this.firePropertyChanged(SurfaceProperty.RADIUS, Float.valueOf(v3), true, false, false);
  }
  return v2a;
 }

 private boolean resizeToScreenPoint(Capturable pWindow, int pX, int pY) {
  Options v0 = this.getOptions();
  Point33 v1 = new Point33();
  Point33 v1a = new Point33();
  Vector3 v2 = new Vector3();
  Vector3 v3 = new Vector3();
  pWindow.getProjector(v0).unproject(pX, pY, 0, 0, v0, v1, v1a, v2, v3);
  Vector3 viewDirection = new Vector3();
  Vector3 viewUp = new Vector3();
  pWindow.getViewVectors(viewDirection, new Point33(), viewUp, v0);
  Point33 v5 = new Point33(this.getCenter());
  Point33 hit = VectorMath.intersectPlane(v5, viewDirection, v1, v2);
  boolean v8a = false;
  if (hit != null) {
   double v0b = this.getRadius(true);
   this.setRadius(VectorMath.distance((Point3) v5, (Point3) hit), false);
   v8a = true;
   this.firePropertyChanged(SurfaceProperty.RADIUS, Double.valueOf(v0b), true, false, false);
  }
  return v8a;
 }

 @Override
 public boolean contains(double pX, double pY, double pZ) {
  if (!this.isValid()) {
   return false;
  }
  Point34 v1 = this.getCenter();
  return RoutePlanner.containsPoint(v1.x, v1.y, v1.z, this.getRadius(false), pX, pY, pZ);
 }

 @Override
 public double distanceTo(double pX, double pY, double pZ) {
  if (!this.isValid()) {
   return Double.MAX_VALUE;
  }
  Transform v1 = this.getInverseTransform();
  double v2a = VectorMath.pointDistance(Angles.transformX(pX, pY, pZ, 1.0d, v1), Angles.transformY(pX, pY, pZ, 1.0d, v1), Angles.transformZ(pX, pY, pZ, 1.0d, v1), 0.0, 0.0, 0.0);
  return this.getScale() * (v2a - this.radius);
 }

 @Override
 public HitResult intersect(Point33 pRayPos, Vector3 pRayDir) {
  if (!this.isValid()) {
   return null;
  }
  HitResult v0 = RoutePlanner.intersectRay(pRayPos, pRayDir, this.getWorldCenter(), this.getRadius(false));
  if (v0 == null) {
   return null;
  }
  v0.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);
  return v0;
 }

 @Override
 public boolean intersects(BoundingBox pBox) {
  if (!this.isValid()) {
   return false;
  }
  Point34 v1 = this.getCenter();
  return RoutePlanner.intersectsBox(pBox, v1.getX(), v1.getY(), v1.getZ(), this.getRadius(false));
 }

 @Override
 public Containment classify(BoundingBox pBox) {
  if (!this.isValid()) {
   return Containment.EXCLUDED;
  }
  Point34 v1 = this.getCenter();
  return RoutePlanner.classify(v1.getX(), v1.getY(), v1.getZ(), this.getRadius(false), pBox);
 }

 @Override
 public boolean isPrimitive() {
  return true;
 }

 @Override
 public String getTypeName() {
  return strings[38];
 }

 @Override
 public List<String> describe(Matrix2 pExporter, String pName, String pDefaultName) {
  List<String> v1 = new ArrayList<String>();
  String diameter = ReportExporter2.formatScaled(2.0F * this.getRadius(false), pExporter);
  String radiusText = ReportExporter2.formatScaled(this.getRadius(false), pExporter);
  String v7 = "" + CollectionUtil.sanitize(CollectionUtil.isEmpty(this.getLabel()) ? (CollectionUtil.isEmpty(pDefaultName) ? "" : pDefaultName) : this.getLabel());
  v1.add(strings[9] + pName + " " + v7);
  if (!CollectionUtil.isEmpty(this.getDescription())) {
   String v8 = ReportExporter2.cleanText(this.getDescription());
   v1.add(strings[4] + v8 + "");
  }
  v1.add(strings[18]);
  String v9a = this.exportPoint(this.getCenter(), pExporter, null);
  v1.add(strings[47] + v9a);
  v1.add(strings[53] + diameter);
  v1.add(strings[30] + radiusText);
  v1.add(strings[21]);
  String v9b = this.exportPoint(this.getCenter(), pExporter, null);
  v1.add(strings[20] + v9b);
  v1.add(strings[44]);
  v1.add(strings[10] + diameter);
  v1.add(strings[5] + radiusText);
  v1.add(strings[45]);
  return v1;
 }

 @Override
 public int getHandleCount() {
  return 9;
 }

 @Override
 public int pickHandle(int pX, int pY, Capturable pWindow, Point33 pPos, double pEpsilon) {
  if (!this.isValid()) {
   return -1;
  }
  double v0 = Double.POSITIVE_INFINITY;
  int v0a = -1;
  Pair<Integer, Double> v2 = HitTester.findNearest(pX, pY, this.computeFaceCorners(0, false), null, pWindow, pEpsilon);
  if (v2 != null && v2.getValue() < v0) {
   v0 = v2.getValue();
   v0a = 2 + v2.getKey().intValue();
  }
  Pair<Integer, Double> v6a = HitTester.findNearest(pX, pY, this.computeFaceCorners(1, false), null, pWindow, pEpsilon);
  if (v6a != null && v6a.getValue() < v0) {
   v0a = 2 + v6a.getKey().intValue() + 4;
  }
  return v0a;
 }

 @Override
 public SceneData createHandle() {
  return this.createHandleOfType(3);
 }

 public SceneData createHandleOfType(int pId) {
  SceneData v1 = HandleFactory.create(pId, this.radius);
  v1.setMatrix(new Matrix2(this.getTransform()));
  return v1;
 }

 @Override
 public SceneData createMesh(boolean pIncludeMesh, boolean pIncludePoints, double pRadius, int pPolyId, double pRayLength, boolean pColorPyramids, boolean pColorSphere) {
  return this.createHandle();
 }

 @Override
 public boolean isShape() {
  return true;
 }

 @Override
 public boolean isPlanar() {
  return false;
 }

 @Override
 public boolean isClosedSurface() {
  return true;
 }

 @Override
 public boolean canFit() {
  return true;
 }

 @Override
 public AbstractModel createFitModel(List<Diagnostics> pDiagnostics, List<ResultEntry> pTargets, boolean pUseNArgs, int pStartId) {
  Sphere2 v0 = new Sphere2(null, this.getOptions());
  Point34 v1 = this.getCenter();
  double v0a = this.getRadius(false);
  double v2 = v0a + Settings2.tolerance;
  v0.moveTo(v1);
  v0.setRadius(v2, false);
  v0.build();
  List<ResultEntry> v3 = new ArrayList<ResultEntry>();
  v3.add(new RouteEntry(v0));
  List<ResultEntry> v4 = new ArrayList<ResultEntry>();
  if (pTargets != null) {
   v4.addAll(pTargets);
  }
  Sphere2 v6 = new Sphere2(null, this.getOptions());
  double v6a = Math.max(Settings2.minSize, v0a - Settings2.tolerance);
  v6.moveTo(v1);
  v6.setRadius(v6a, false);
  v6.build();
  v4.add(new RouteEntry(v6, ClType.EXCLUDE));
  double[] v6b = RoutePlanner.initialParameters(v1.x, v1.y, v1.z, v0a);
  AbstractModel v0c = new RoutePlanner();
  v0c.setWeights(v6b);
  v0c.fitModel(pDiagnostics, v3, v4, pUseNArgs, pStartId, RoutePlanner.toleranceFor(v0a));
  return v0c;
 }

 public Entry createCopy(double pOffset) {
  double v0 = pOffset * this.getScale();
  Sphere2 v2 = new Sphere2(null, this.getOptions());
  v2.setSize(this.radius + v0, true);
  v2.setTransform(this.getTransform());
  v2.build();
  return v2;
 }

 @Override
 public boolean isCurve() {
  return false;
 }

 @Override
 public void samplePoints(@NonNull final PointExporter pExporter, @Nullable ProgressPanel pManager, final double pTotal) {
  if (!this.isValid()) {
   return;
  }
  double spacing = pExporter.getSpacing();
  double jitter = pExporter.getJitterRange();
  Random random = pExporter.getRandom();
  int count = (int) (this.computeArea() / (spacing * spacing));
  if (count == 0) {
   return;
  }
  double step = pTotal / count;
  double progress = pManager != null ? pManager.getProgress() : 0.0F;
  int percent = (int) (100.0 * progress);
  double sphereRadius = this.getRadius(false);
  Point33 center = this.getWorldCenter();
  Point33 direction = new Point33();
  for (int i = 0; i < count; i++) {
   double longitude = random.nextDouble() * 2.0 * 3.141592653589793;
   double latitude = (random.nextDouble() - 0.5) * 3.141592653589793;
   double distance = sphereRadius + (random.nextDouble() - 0.5) * jitter;
   Angles.toCartesian(new Point2d(longitude, latitude), direction);
   Vector2 normal = new Vector2(direction);
   normal.normalize();
   double x = center.x + distance * normal.x;
   double y = center.y + distance * normal.y;
   double z = center.z + distance * normal.z;
   HitResult point = new SampleHit();
   point.setPoint((float) x, (float) y, (float) z, this.getColor() != null ? this.getColor().getRGB() : 0);
   point.setNormal(SphereMapRenderer.packDirection(normal.x, normal.y, normal.z, 10));
   pExporter.addPoint(point);
   if (pManager != null) {
    progress += step;
    if ((int) (100.0 * progress) > percent) {
     percent = (int) (100.0 * progress);
     ProgressPanel.setProgressOf(pManager, progress);
    }
   }
  }
 }

 @Override
 public int getDisplayMask() {
  return 2112;
 }

 @Override
 public int getPickMask() {
  return 2048;
 }

 @Override
 public int getHighlightMask() {
  return 2112;
 }

 @Override
 public int getSnapMask() {
  return 2048;
 }

 static {
  String[] decoded = new String[57];
  int count = 0;
  String data = "";
  int dataLength = "".length();
  char chunkLength = '\u0014';
  int position = -1;
  int key = 16;
  boolean lastPart = false;
  // each chunk is xor-masked with the part key and a seven-entry table
  while (true) {
   if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
   position++;
   char[] chars = data.substring(position, position + chunkLength).toCharArray();
   int index = 0;
   do {
    int mask;
    switch (index % 7) {
     case 0:
      mask = 60;
      break;
     case 1:
      mask = 101;
      break;
     case 2:
      mask = 103;
      break;
     case 3:
      mask = 44;
      break;
     case 4:
      mask = 68;
      break;
     case 5:
      mask = 122;
      break;
     default:
      mask = 31;
      break;
    }
    chars[index] = (char) (chars[index] ^ (key ^ mask));
    index++;
   } while (index < chars.length);
   decoded[count++] = new String(chars).intern();
   if ((position += chunkLength) < dataLength) {
    chunkLength = data.charAt(position);
    continue;
   }
   if (lastPart) {
    break;
   }
   data = "";
   dataLength = "".length();
   chunkLength = '\u001e';
   position = -1;
   key = 58;
   lastPart = true;
  }
  strings = decoded;
  LABEL_RADIUS = strings[8];
  LABEL_VOLUME = strings[26];
  LABEL_UNIT = strings[2];
  KEY_PIVOT = strings[25];
  KEY_EDIT = strings[52];
  KEY_FLAG = strings[15];
  LABEL_NAME = strings[22];
  LABEL_SURFACE = strings[40];
  LABEL_AREA_UNIT = strings[42];
 }
}
