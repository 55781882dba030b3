/*
 * Models an editable sphere given by a center and a radius, and serves it to the property editor,
 * the interactive viewer, the exporters and the fitting code. Creation runs in two stages: the
 * first input places the center, the second sets the radius from a screen point. After that,
 * handles, drags and parameter lists feed back into setRadius and setCenter, which drive update
 * and the change events. One edit mode, keyed by a strings table entry, attaches a shared
 * constraint helper, a mouse listener and an axis listener that replaceSolid and onRadiusChanged
 * answer. releaseConstraints detaches them again.
 */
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
 /**
  * Matches the value that getTypeId returns.
  */
 public static final int TYPE_ID = 3408;
 private static final int CONSTRAINT_FLAGS = 2;
 private static final int SNAP_FLAGS = 32;
 /**
  * Display and highlight masks share this value, and pick and snap share the value below; the mask
  * getters return the same literals.
  */
 private static final int DISPLAY_MASK = 2112;
 private static final int PICK_MASK = 2048;
 private static final String KEY_PIVOT;
 private static final String KEY_EDIT;
 private static final String KEY_FLAG;
 /**
  * Created lazily by the first updateConstraints call in the edit mode and disposed in
  * releaseConstraints; paint reads it to draw the progress arc.
  */
 protected Zoom constraintHelper;
 private ConstraintWatcher constraintListener;
 protected AWTEventListener awtListener;
 /**
  * Holds per-frame state that the constraint helper fills when shown; releaseConstraints clears it
  * through FrameStats.clearAll.
  */
 Map<FrameStats, FrameStats> constraintMap = new HashMap<>();
 /**
  * Set only by the mode key in setFromString; paint, the edit steps, allowsDirectEdit and
  * getWarnings test it against entries of the strings table, and null matches none of them.
  */
 private String editMode;
 /**
  * Creation progress: 0 before the center is placed, 1 after it, 2 once the radius has been set;
  * onEditStep and onResizeDrag read it to decide what may be redone.
  */
 private int stage = 0;
 private static final String[] strings;

 @Override
 public int getTypeId() {
  return 3408;
 }

 @Override
 public Stream<Column> getPropertyKeys() {
  // Appends the area and volume keys after the inherited ones, so editors list the sphere's
  // measures last.
  return Stream.concat(super.getPropertyKeys(), Stream.of(MeasureProperty.values()));
 }

 @Override
 public Map<Column, String> getPropertyLabels() {
  Map<Column, String> labels = super.getPropertyLabels();
  // The surface area key is labelled here as well as the measure keys, so both area entries show
  // text in the editor.
  labels.put(SurfaceProperty.AREA, Messages.format(strings[55], new Object[0]));
  labels.put(MeasureProperty.AREA, Messages.format(strings[35], new Object[0]));
  labels.put(MeasureProperty.VOLUME, Messages.format(strings[39], new Object[0]));
  return labels;
 }

 @Override
 public Map<Column, String> getPropertyHints() {
  Map<Column, String> hints = super.getPropertyHints();
  Column[] hintColumns = new Column[]{SurfaceProperty.AREA, MeasureProperty.VOLUME};
  this.addHints(hints, hintColumns);
  // VOLUME is passed through addHints and then once more through addHint.
  this.addHint(MeasureProperty.VOLUME, hints);
  return hints;
 }

 /**
  * Wired as the radius callback of the constraint watcher; it only flags the item dirty and asks
  * views to repaint its appearance.
  */
 private void onRadiusChanged(double pNewRadius) {
  this.markChanged();
  this.fireEvent(EventType.APPEARANCE_MODIFIED, true);
 }

 /**
  * Answers the watcher's solid callback: it fits the child solid kept under one strings table key
  * to the box described by pRawData. Invalid or null data changes nothing.
  */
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
  // An existing child is reused, so repeated callbacks resize one solid instead of stacking new
  // ones.
  if (this.getChild(strings[15]) instanceof Entry) {
   child = this.getChild(strings[15]);
  } else {
   child = Match.create(mirrored, this.getOptions(), width, height, depth, "", this.getStyle(), false, false, this.getFillColor(), this.getLineColor(), this.getTextColor());
   child.build();
   this.putChild(strings[15], child, false);
  }
  if (child instanceof Match match) {
   // The box is centred on the frame origin with half sizes on each side; a width of 4 gives x
   // from -2 to 2.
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
  // Both conditions are needed: a created sphere whose radius is still zero counts as invalid,
  // which makes the area, volume, hit and handle code bail out.
  if (this.created && this.radius != 0.0f) {
   return true;
  }
  return false;
 }

 @Override
 public void update() {
  // Every call rebuilds both boxes from scratch, so bounds never keep values from an older radius
  // or transform.
  this.setTransform(this.getBaseTransform());
  this.localBounds = new BoundingBox();
  this.worldBounds = new BoundingBox();
  // A zero radius is replaced by the configured minimum size, so after update only the created
  // flag can keep the sphere invalid.
  if (this.radius == 0.0f) {
   this.radius = (float) Settings2.minSize;
  }
  // Provisional bound radius; it is kept as is when the sphere is invalid and update returns
  // early.
  this.boundingRadius = 1.1f * this.getScale() * this.radius;
  if (!this.isValid()) {
   return;
  }
  // The local box is the cube of side 2r around the local origin; the world box below uses
  // getRadius(false) around the center.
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
   // For the cube built above, width, height and depth are equal, so this reduces to 1.1 × scale ×
   // local width; with a width of 2 and a scale of 1 that gives 2.2.
   this.boundingRadius = 1.1f * this.getScale() * (float) Math.min(this.localBounds.getWidth(), Math.max(this.localBounds.getHeight(), this.localBounds.getDepth()));
  }
  this.boundsChanged();
 }

 @Override
 @Deprecated
 public boolean setFromString(String pAttributes) {
  int[] flags = FeatureFlags2.getFlags();
  // Null or empty input counts as success and leaves the sphere untouched; update is not called on
  // this path.
  if (pAttributes == null || "".equals(pAttributes)) {
   return true;
  }
  Config config = ConfigParser.parse(pAttributes);
  boolean result = true;
  if (config == null) {
   return result;
  }
  Iterator<?> iterator = config.entries().iterator();
  // When flags is null the loop tests hasNext before every entry; it ends by marking the sphere
  // changed and running update.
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
   // Dispatches on the key's hash and confirms with equals, so any key whose text does not match
   // falls to unknown.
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
      // Float.parseFloat throws NumberFormatException on a bad number, which ends the loop before
      // markChanged and update run.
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
    // The value holds three space-separated numbers; the first is negated and the second and third
    // swap places, so "1 2 3" becomes setLocation(-1, 3, 2).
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
   // An unknown key only turns the result false; the remaining entries are still applied.
   if (!known) {
    result = false;
   }
  }
 }

 @Override
 public AccessMode getPropertyState(Column pKey, Object pContext) {
  MeasureProperty property = pKey.as(MeasureProperty.class);
  if (property == null) {
   return super.getPropertyState(pKey, pContext);
  }
  // Volume follows the lock state, while area is always read-only because it is derived from the
  // radius.
  AccessMode accessMode = this.isLocked() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
  switch (property) {
  case AREA:
   accessMode = AccessMode.READ_ONLY;
   break;
  case VOLUME:
   break;
  default:
   Log.logger.error(strings[11] + this.getClass().getSimpleName() + strings[49] + String.valueOf(pKey) + "");
   accessMode = AccessMode.READ_ONLY;
  }
  return accessMode;
 }

 @Override
 public Object getPropertyValue(Column pKey) {
  MeasureProperty property = pKey.as(MeasureProperty.class);
  if (property == null) {
   return super.getPropertyValue(pKey);
  }
  Object value = null;
  // Both measures are read with the flag false, so the editor gets world-scaled values wrapped in
  // the pivot unit.
  boolean asFactorUnit = false;
  switch (property) {
  case AREA:
   value = new Conversion<SurfaceUnit>(SurfaceUnit.PIVOT, this.getArea(asFactorUnit));
   break;
  case VOLUME:
   value = new Conversion<VolumeUnit>(VolumeUnit.PIVOT, this.getVolume(asFactorUnit));
   break;
  default:
   Log.logger.error(strings[11] + this.getClass().getSimpleName() + strings[7] + String.valueOf(pKey) + "");
   break;
  }
  return value;
 }

 @Override
 public boolean setPropertyValue(Column pKey, Object pValue, boolean pNotify) {
  int[] flags = FeatureFlags2.getFlags();
  MeasureProperty property = pKey.as(MeasureProperty.class);
  if (property == null) {
   return super.setPropertyValue(pKey, pValue, pNotify);
  }
  // Captured before the change, so the property event carries the previous volume.
  Object oldValue = this.getPropertyValue(pKey);
  switch (property) {
  case AREA:
   // Area cannot be set; callers get false and nothing changes.
   return false;
  case VOLUME:
   // A value that is not a Conversion, or one without a volume dimension, is refused with false.
   if (pValue instanceof Conversion conversion) {
    if (conversion.hasDimension(Conversion.Kind.VOLUME)) {
     // radius of a sphere with the given volume: (V / (4/3 pi))^(1/3)
     this.setRadius(Math.pow(conversion.convertTo(VolumeUnit.METRE3).doubleValue() / 4.1887902047863905, 0.3333333333333333), pNotify);
     if (flags == null) {
      this.firePropertyChanged(pKey, oldValue, true, pNotify, pNotify);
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
  // Negative input is mirrored and then clamped to half the minimum size; with a minimum size of
  // 1.0, a request of -0.2 becomes 0.2 and then 0.5.
  if (pRadius < 0.0d) {
   pRadius = -pRadius;
  }
  if (pRadius < Settings2.minSize / 2.0d) {
   pRadius = Settings2.minSize / 2.0d;
  }
  // Old area and volume are read before the super call, so the two notifications below report the
  // values from before the change.
  Conversion<SurfaceUnit> oldArea = new Conversion<SurfaceUnit>(SurfaceUnit.METRE2, this.getArea(false));
  Conversion<VolumeUnit> oldVolume = new Conversion<VolumeUnit>(VolumeUnit.METRE3, this.getVolume(false));
  super.setRadius(pRadius, pNotify);
  this.notifyPropertyChanged(MeasureProperty.AREA, oldArea);
  this.notifyPropertyChanged(MeasureProperty.VOLUME, oldVolume);
 }

 /**
  * Returns 0 for an invalid sphere, whereas computeArea returns -1; when pAsFactorUnit is true the
  * area is divided by the square of the scale.
  */
 public double getArea(boolean pAsFactorUnit) {
  if (!this.isValid()) {
   return 0.0d;
  }
  double area = this.computeArea();
  if (pAsFactorUnit) {
   area /= (double) (this.getScale() * this.getScale());
  }
  return area;
 }

 public double computeArea() {
  if (!this.isValid()) {
   return -1.0d;
  }
  double sphereRadius = this.getRadius(false);
  // 4πr²: a radius of 2 gives about 50.27.
  return 12.566370614359172 * sphereRadius * sphereRadius;
 }

 public double getVolume(boolean pAsFactorUnit) {
  if (!this.isValid()) {
   return 0.0d;
  }
  // Divides by the cube of the scale, the same factor whichever flag is passed.
  return this.computeVolume() / (this.getScale() * this.getScale() * this.getScale());
 }

 @Override
 public double computeVolume() {
  if (!this.isValid()) {
   return -1.0d;
  }
  double sphereRadius = this.getRadius(false);
  // 4πr³/3: a radius of 1 gives about 4.18879, the divisor used in setPropertyValue.
  return 12.566370614359172 * sphereRadius * sphereRadius * sphereRadius / 3.0;
 }

 /**
  * Returns false for a null position; otherwise moves the center and reports the old center
  * through notifyMoved with the CENTER anchor.
  */
 public boolean placeAt(Point33 pPos) {
  if (pPos == null) {
   return false;
  }
  Point34 oldCenter = this.getCenter();
  this.setCenter(pPos);
  this.notifyMoved(Anchor.CENTER, oldCenter);
  return true;
 }

 @Override
 public void onCreateStep(AxisConstraint pConstraint, Capturable pWindow, Point33 pPos, Vector3 pPoint, CacheDirectory pVectorMemory, boolean pCreateById) {
  int[] flags = FeatureFlags2.getFlags();
  // The picked point is converted to local coordinates for placement, while stage 1 below projects
  // the original pPos to the screen.
  Point33 localPos = AppContext5.toLocal(pPos, this.getOptions());
  Log.logger.debug(strings[27]);
  // Stage 0 places the center and advances the stage; with flags null it returns, so one call does
  // one stage.
  if (this.stage == 0) {
   this.placeAt(localPos);
   ++this.stage;
   if (flags == null) {
    return;
   }
  }
  // Stage 1 takes the radius from the screen position of the point and leaves the stage at 2,
  // after which further create steps do nothing.
  if (this.stage == 1) {
   Point2d screenPos = pWindow.project((Point3) pPos);
   this.resizeToScreenPoint(pWindow, (int) screenPos.x, (int) screenPos.y);
   ++this.stage;
   this.markChanged();
  }
 }

 @Override
 public void onEditStep(AxisConstraint pConstraint, Capturable pWindow, Point33 pPos, int pStage, CacheDirectory pVectorMemory, boolean pCreateById) {
  // Only stages already finished can be redone, so an edit cannot run ahead of creation; -1 or a
  // null position makes the call do nothing.
  if (pStage != -1 && pStage < this.getStage() && pPos != null) {
   Point33 localPos = AppContext5.toLocal(pPos, this.getOptions());
   boolean edited = false;
   if (pStage == 0) {
    this.placeAt(localPos);
    edited = true;
   } else if (pStage == 1) {
    Point2d screenPos = pWindow.project((Point3) pPos);
    this.resizeToScreenPoint(pWindow, (int) screenPos.x, (int) screenPos.y);
    edited = true;
   }
   if (edited) {
    this.markChanged();
    // In the constraint edit mode, each successful edit refreshes the helper so it follows the new
    // center and radius.
    if (strings[52].equals(editMode) && this.isValid()) {
     this.updateConstraints(false);
    }
   }
  }
 }

 final void updateConstraints(boolean pReset) {
  DataNode node_data = this.getOptions().getDataNode();
  // Needs a data node with a graph and a valid sphere; without them the call does nothing at all.
  if ((node_data != null ? node_data.getGraph() : null) != null && this.isValid()) {
   SelectedKey selectedKey = Session.getInstance().getSelectedKey();
   // The listeners are built only once; later calls skip this block and only show the helper
   // again.
   if (this.constraintHelper == null) {
    this.constraintHelper = new Zoom();
    Consumer<Double> onRadius = radius -> this.onRadiusChanged(radius);
    Consumer<Match> onSolid = solid -> this.replaceSolid(solid);
    // The watcher connects helper updates back to this sphere: radius changes go to
    // onRadiusChanged and new solids to replaceSolid.
    this.constraintListener = new ConstraintWatcher(this, onRadius, onSolid);
    AxisConstraint.getInstance().addListener(this.constraintListener);
    this.constraintHelper.setListener(this.constraintListener);
    // Fixing the X and Y axes changes global state in the shared AxisConstraint instance that
    // other items also see.
    AxisConstraint.getInstance().setFixedAxisY(true);
    AxisConstraint.getInstance().setFixedAxisX(true);
    if (Workspace.getCurrent() != null) {
     Workspace.getCurrent().dispatch(Command.EDIT_CONSTRAINTS_CHANGED, null);
    }
    this.awtListener = new ViewEventListener(this, selectedKey);
    Toolkit.getDefaultToolkit().addAWTEventListener(this.awtListener, 131120L);
   }
   System.out.println(strings[12]);
   // Shows the helper at the current center with the current radius and a step size derived from
   // that radius; pReset is passed on unchanged.
   this.constraintHelper.show(new Point33(this.getCenter()), this.getRadius(false), Zoom.stepFor(this.getRadius(false)), Settings2.constraintRange, this.getOptions(), selectedKey, AxisConstraint.getInstance().getFixedAxisFlags(), this.constraintMap, pReset);
  }
 }

 @Override
 public void onStateChanged(Object pSender, Formats pService) {
  // Any state change from the service tears down the constraint editing, as release does.
  this.releaseConstraints();
 }

 @Override
 public boolean onRelease() {
  this.releaseConstraints();
  return super.onRelease();
 }

 private void releaseConstraints() {
  // Cleanup runs only in the constraint edit mode, the same mode in which updateConstraints builds
  // the listeners.
  if (strings[52].equals(editMode)) {
   if (Workspace.getCurrent() != null) {
    Workspace.getCurrent().dispatch(Command.RELEASE_EDIT_CONSTRAINTS, null);
   }
   FrameStats.clearAll(this.constraintMap);
   // Listeners are removed only when a helper was created, so a release before any
   // updateConstraints call just dispatches and clears the map.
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

 /**
  * Corner slot of the cube of side 2r around the local origin: slots 0–3 lie on the z = -r face
  * and 4–7 on z = +r, each face in the order (-,-), (+,-), (+,+), (-,+). A slot outside 0–7 gives
  * the origin; unit mode skips the transform.
  */
 private Point34 computeHandle(int pIndex, boolean pAsUnit) {
  Transform currentTransform = this.getTransform();
  float r = this.radius;
  Point34 corner = new Point34();
  if (pIndex == 0) {
   corner.set(-r, -r, -r);
  } else if (pIndex == 1) {
   corner.set(r, -r, -r);
  } else if (pIndex == 2) {
   corner.set(r, r, -r);
  } else if (pIndex == 3) {
   corner.set(-r, r, -r);
  } else if (pIndex == 4) {
   corner.set(-r, -r, r);
  } else if (pIndex == 5) {
   corner.set(r, -r, r);
  } else if (pIndex == 6) {
   corner.set(r, r, r);
  } else if (pIndex == 7) {
   corner.set(-r, r, r);
  }
  if (!pAsUnit && currentTransform != null) {
   currentTransform.transform(corner);
  }
  return corner;
 }

 /**
  * Face 0 uses z = -r and any other value z = +r, with corners in the same order as computeHandle,
  * so list index k on face f matches corner slot 4f + k.
  */
 private List<Point34> computeFaceCorners(int pFace, boolean pAsUnit) {
  Transform currentTransform = this.getTransform();
  float r = this.radius;
  float zSign = pFace == 0 ? -1 : 1;
  Point34 corner;
  List<Point34> corners = new ArrayList<Point34>();
  corner = new Point34(-r, -r, zSign * r);
  if (!pAsUnit && currentTransform != null) {
   currentTransform.transform(corner);
  }
  corners.add(corner);
  corner = new Point34(r, -r, zSign * r);
  if (!pAsUnit && currentTransform != null) {
   currentTransform.transform(corner);
  }
  corners.add(corner);
  corner = new Point34(r, r, zSign * r);
  if (!pAsUnit && currentTransform != null) {
   currentTransform.transform(corner);
  }
  corners.add(corner);
  corner = new Point34(-r, r, zSign * r);
  if (!pAsUnit && currentTransform != null) {
   currentTransform.transform(corner);
  }
  corners.add(corner);
  return corners;
 }

 @Override
 public float getDisplayRadius() {
  // Passes true where most other callers pass false, so the displayed radius may differ from the
  // one used for geometry.
  return this.getRadius(true);
 }

 @Override
 public Object getWarnings() {
  List warnings = new ArrayList();
  // A warning is added whenever the edit mode differs from one strings table entry, including when
  // no mode was ever set.
  if (!strings[3].equals(this.editMode)) {
   warnings = ShapeFactory.addWarning(warnings, ShapeFactory.warning(strings[19]));
  }
  return warnings;
 }

 @Override
 public BranchGroup createBranchGroup(Capturable pWindow) {
  int[] flags = FeatureFlags2.getFlags();
  Object child;
  // Builds scene geometry only when a window is given and the solid child exists; in every other
  // case it returns null.
  if (pWindow != null && (child = this.getChild(strings[15])) instanceof Entry) {
   Entry childEntry = (Entry) child;
   if (flags == null) {
    Transform childTransform = childEntry.getWorldTransform();
    // Child world transform premultiplied by the inverse of this item's world transform, so the
    // child geometry is placed in this item's own frame under the returned branch.
    Transform inverse = Angles.invert(this.getWorldTransform());
    Transform relativeTransform = Angles.multiply(new Transform[]{inverse, childTransform});
    BranchGroup branch = new BranchGroup();
    TransformGroup transformGroup = TransformGroupFactory.create(relativeTransform, false);
    transformGroup.setUserData(this);
    branch.addChild(transformGroup);
    Object childGeometry = childEntry.getGeometry();
    if (childGeometry != null) {
     Shape3D shape = new Shape3D();
     ShapeFactory.setGeometry(shape, childGeometry);
     shape.setCapability(13);
     shape.setCapability(15);
     shape.setUserData(this);
     shape.setPickable(this.isPickable());
     shape.setAppearance(this.createAppearance(pWindow));
     transformGroup.addChild(shape);
    }
    return branch;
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
  // The labelled block lets the edit-mode branch stop drawing handles and labels while still
  // reaching the debug and overlay painting at the end.
  drawing: {
   if (this.isVisible() && this.isValid()) {
    if (strings[52].equals(this.editMode)) {
     Point2D mouse = pWindow.getSelection().getMousePosition();
     // With no solid child or no mouse position, nothing else of the sphere is drawn.
     if (!(this.getChild(strings[15]) instanceof Entry) || mouse == null) {
      break drawing;
     }
     // The dashed line runs from the sphere's world center to a point on the ray under the mouse.
     Point33 target = VectorMath.pointOnRay((Point3) pWindow.getEyePosition(null), (Vector4) pWindow.toRay((int) mouse.getX(), (int) mouse.getY(), null));
     Point33 centerPos = AppContext5.toWorld(this.getCenter(), this.getOptions());
     float[] dash = {5.0F};
     Color orange = Color.ORANGE;
     BasicStroke stroke = new BasicStroke(2.0F, 0, 0, 5.0F, dash, 0.0F);
     ConfigStrings.drawLine(centerPos.x, centerPos.y, centerPos.z, target.x, target.y, target.z, false, false, 0.0, false, true, orange, orange, null, stroke, null, null, pWindow, pGraphics);
     if (this.constraintHelper == null || !this.constraintHelper.isActive() || this.constraintListener == null) {
      break drawing;
     }
     // The arc sweeps the helper's fraction of a full turn; a fraction of 0.25 draws a quarter
     // circle (π/2).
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
    // Corner handles are drawn only when automatic constraining is off.
    if (!constraint.autoConstrain) {
     for (int face = 0; face < 2; face++) {
      int offset = 4 * face;
      for (int corner = 0; corner < 4; corner++) {
       Point33 cornerPos = AppContext5.toWorld(this.computeHandle(offset + corner, false), options);
       // The handle index adds 2 because slots 0 and 1 are the center and the empty slot; the
       // selected corner is drawn larger at a fainter alpha.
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
    // Only a selected corner, that is a handle index of 2 or more, shows the label with the
    // position and the diameter to three decimals.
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
  // The transform is reset before parsing, so parameters always describe the sphere from identity
  // rather than adding to an earlier placement.
  this.setTransform(Angles.identity());
  boolean ignoreFrame = false;
  Iterator<String> iterator = pParameters.iterator();
  // When flags is null, hasNext is tested before each parameter, and the loop ends with update and
  // refresh.
  boolean checkNext = flags == null;
  while (true) {
   if (checkNext && !iterator.hasNext()) {
    this.update();
    this.refresh(true);
    return;
   }
   checkNext = true;
   String[] parts = iterator.next().split(strings[31]);
   String paramName = parts[0];
   String paramValue;
   // A parameter without exactly one separator gets an empty value.
   if (parts.length == 2) {
    paramValue = parts[1];
    if (flags != null) {
     paramValue = "";
    }
   } else {
    paramValue = "";
   }
   boolean parseRadius = false;
   boolean parseCenter = false;
   switch (paramName.hashCode()) {
    case -1885249390:
     parseRadius = paramName.equals(strings[33]);
     break;
    case -1810661438:
     if (paramName.equals(strings[1])) {
      // Sets ignoreFrame when this parameter's value is blank; it takes effect only for center
      // parameters that come after it in the list.
      ignoreFrame = "".equals(paramValue.trim());
      parseRadius = flags != null;
     }
     break;
    case 1984282709:
     parseCenter = paramName.equals(strings[54]);
     break;
    default:
     break;
   }
   if (parseRadius) {
    // A malformed number makes Float.parseFloat throw, leaving the transform reset but update and
    // refresh not run.
    this.radius = Float.parseFloat(paramValue.trim());
    parseCenter = flags != null;
   }
   if (parseCenter) {
    // The center is read in the frame the service resolves for referenceFrame, or in none when
    // ignoreFrame is set.
    this.setCenter(Exporter2.parsePoint(paramValue, ignoreFrame ? null : pService.resolveFrame(referenceFrame)));
   }
  }
 }

 @Override
 public List<String> getParameters() {
  // Produces a header entry, then radius, then center, which applyParameters reads back by name; a
  // missing center is written as the origin.
  List<String> parameters = new ArrayList<String>();
  parameters.add(strings[56]);
  float sphereRadius = this.getRadius(false);
  parameters.add(strings[29] + sphereRadius);
  Point34 center = this.getCenter();
  String centerText = Exporter2.formatPoint(center != null ? center : new Point34());
  parameters.add(strings[23] + centerText);
  return parameters;
 }

 @Override
 public void addToScene() {
  super.addToScene();
  // Only when a child exists under this key does the sphere turn it into a standalone item;
  // otherwise adding to the scene does only the inherited work.
  Object data = this.getChild(strings[43]);
  if (data instanceof Entry) {
   Entry entry = (Entry) data;
   this.removeChild(strings[17], false);
   this.removeChild(strings[15], false);
   // The child takes this item's metadata in turn: date, info, name, author, style, colours,
   // description, source info and extra attributes.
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
   // Falls back to the document's root container when this item has no container of its own.
   if (archive == null) {
    archive = this.getDocument().getRootContainer();
   }
   entry.build();
   entry.markChanged();
   // The child is built before the event fires, so listeners receive a finished entry; it is then
   // selected and announced.
   archive.getRoot().getEvents().fire(EventType.ITEM_ADDED, archive.getRoot(), false, entry);
   Session.getInstance().select(entry);
   if (workspace != null) {
    workspace.dispatch(Command.CREATE_ITEM, entry);
   }
   if (workspace != null) {
    // The sphere removes itself from the workspace, leaving the child in its place; without a
    // workspace it stays.
    workspace.remove(this);
   }
  }
 }

 @Override
 public boolean allowsDirectEdit() {
  // In the constraint edit mode, a valid sphere refuses direct edits so that changes go through
  // the helper instead.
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
  boolean handled = false;
  // Only a double click counts as handled; in the constraint edit mode it also reshows the helper.
  if (this.clickCount == 2) {
   handled = true;
   if (strings[52].equals(editMode) && this.isValid()) {
    this.updateConstraints(false);
   }
  }
  return handled;
 }

 @Override
 public boolean onCreateDrag(AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, Point33 pPos, boolean pLock, CacheDirectory pVectorMemory) {
  Vector3 startRay = pWindow.toRay(pDrag.startX, pDrag.startY, null);
  pWindow.toRay(pX, pY, null);
  // Each drag event is passed to onCreateStep, so a drag takes over the stage logic of creation;
  // update follows so the bounds track the new values.
  this.onCreateStep(pConstraint, pWindow, pPos, startRay, pVectorMemory, false);
  this.update();
  return true;
 }

 @Override
 public boolean onResizeDrag(AxisConstraint pConstraint, Capturable pWindow, DragHandle pDrag, int pX, int pY, Point33 pPos, boolean pLock, CacheDirectory pVectorMemory) {
  // Resizing is refused until creation has reached stage 2.
  if (this.getStage() <= 1) {
   return false;
  }
  // The radius is taken from the drag's start coordinates, and then bounds, change state and any
  // active helper are refreshed.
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
  // Handle -1 means nothing picked and handle 1 has no position; handle 0 moves the center; every
  // other handle resizes through dragCorner with slot handle − 2.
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
  // Starting data for the drag lives in the constraint's value map; without that map, no resize
  // takes place.
  Config valueMap = pConstraint != null ? pConstraint.getValueMap() : null;
  if (valueMap == null) {
   return false;
  }
  Options options = this.getOptions();
  Point33 handlePos = (Point33) valueMap.get(strings[14]);
  float startRadius = valueMap.getFloat(strings[37], 0.0f);
  // The first call of a drag finds no stored handle, so it records the corner position and the
  // starting radius for the later calls.
  if (handlePos == null) {
   handlePos = new Point33(this.computeHandle(pBoundType, false));
   valueMap.set(strings[34], handlePos);
   startRadius = this.getRadius(true);
   valueMap.set(strings[50], Float.valueOf(startRadius));
  }
  double ratio = ConfigParser.dragRatio(pDrag.startX, pDrag.startY, pX, pY, pWindow, handlePos, new Point33(this.getCenter()), options);
  boolean resized = false;
  // The radius scales the starting radius, so a start of 2 with a ratio of 1.5 gives 3; a ratio of
  // zero or below leaves it unchanged and returns false.
  if (ratio > 0.0d) {
   this.setRadius(ratio * startRadius, false);
   resized = true;
   this.firePropertyChanged(SurfaceProperty.RADIUS, Float.valueOf(startRadius), true, false, false);
  }
  return resized;
 }

 private boolean resizeToScreenPoint(Capturable pWindow, int pX, int pY) {
  Options options = this.getOptions();
  Point33 rayOrigin = new Point33();
  Point33 focus = new Point33();
  Vector3 rayDirection = new Vector3();
  Vector3 offsetDirection = new Vector3();
  // Unprojects the screen point into a ray origin and direction for the current options.
  pWindow.getProjector(options).unproject(pX, pY, 0, 0, options, rayOrigin, focus, rayDirection, offsetDirection);
  Vector3 viewDirection = new Vector3();
  Vector3 viewUp = new Vector3();
  pWindow.getViewVectors(viewDirection, new Point33(), viewUp, options);
  Point33 center = new Point33(this.getCenter());
  // Intersects that ray with the plane given by the center and the view direction; the radius
  // becomes the distance from the center to the hit, so a center at (0,0,0) and a hit at (3,4,0)
  // give 5.
  Point33 hit = VectorMath.intersectPlane(center, viewDirection, rayOrigin, rayDirection);
  boolean resized = false;
  // When the ray yields no intersection, the radius and events are left untouched and false is
  // returned.
  if (hit != null) {
   double oldRadius = this.getRadius(true);
   this.setRadius(VectorMath.distance((Point3) center, (Point3) hit), false);
   resized = true;
   this.firePropertyChanged(SurfaceProperty.RADIUS, Double.valueOf(oldRadius), true, false, false);
  }
  return resized;
 }

 @Override
 public boolean contains(double pX, double pY, double pZ) {
  if (!this.isValid()) {
   return false;
  }
  Point34 center = this.getCenter();
  return RoutePlanner.containsPoint(center.x, center.y, center.z, this.getRadius(false), pX, pY, pZ);
 }

 @Override
 public double distanceTo(double pX, double pY, double pZ) {
  if (!this.isValid()) {
   return Double.MAX_VALUE;
  }
  Transform inverse = this.getInverseTransform();
  // The query point is moved into the local frame, where the sphere sits at the origin with the
  // raw radius.
  double distance = VectorMath.pointDistance(Angles.transformX(pX, pY, pZ, 1.0d, inverse), Angles.transformY(pX, pY, pZ, 1.0d, inverse), Angles.transformZ(pX, pY, pZ, 1.0d, inverse), 0.0, 0.0, 0.0);
  // Signed distance scaled back to world units: a local distance of 3 with radius 1 and scale 2
  // gives 4, and points inside come out negative.
  return this.getScale() * (distance - this.radius);
 }

 @Override
 public HitResult intersect(Point33 pRayPos, Vector3 pRayDir) {
  if (!this.isValid()) {
   return null;
  }
  HitResult hit = RoutePlanner.intersectRay(pRayPos, pRayDir, this.getWorldCenter(), this.getRadius(false));
  if (hit == null) {
   return null;
  }
  // The hit carries the item's colour as packed RGB, or 0 when no colour is set.
  hit.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);
  return hit;
 }

 @Override
 public boolean intersects(BoundingBox pBox) {
  if (!this.isValid()) {
   return false;
  }
  Point34 center = this.getCenter();
  return RoutePlanner.intersectsBox(pBox, center.getX(), center.getY(), center.getZ(), this.getRadius(false));
 }

 @Override
 public Containment classify(BoundingBox pBox) {
  if (!this.isValid()) {
   // An invalid sphere counts as wholly outside any box.
   return Containment.EXCLUDED;
  }
  Point34 center = this.getCenter();
  return RoutePlanner.classify(center.getX(), center.getY(), center.getZ(), this.getRadius(false), pBox);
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
  List<String> lines = new ArrayList<String>();
  String diameter = ReportExporter2.formatScaled(2.0F * this.getRadius(false), pExporter);
  String radiusText = ReportExporter2.formatScaled(this.getRadius(false), pExporter);
  // The shown name is the label, else the default name, else empty, and is passed through sanitize
  // either way.
  String displayName = "" + CollectionUtil.sanitize(CollectionUtil.isEmpty(this.getLabel()) ? (CollectionUtil.isEmpty(pDefaultName) ? "" : pDefaultName) : this.getLabel());
  lines.add(strings[9] + pName + " " + displayName);
  if (!CollectionUtil.isEmpty(this.getDescription())) {
   String cleanDescription = ReportExporter2.cleanText(this.getDescription());
   lines.add(strings[4] + cleanDescription + "");
  }
  lines.add(strings[18]);
  // The center, diameter and radius appear twice, each group framed by its own heading lines from
  // the strings table.
  String centerText = this.exportPoint(this.getCenter(), pExporter, null);
  lines.add(strings[47] + centerText);
  lines.add(strings[53] + diameter);
  lines.add(strings[30] + radiusText);
  lines.add(strings[21]);
  String secondCenterText = this.exportPoint(this.getCenter(), pExporter, null);
  lines.add(strings[20] + secondCenterText);
  lines.add(strings[44]);
  lines.add(strings[10] + diameter);
  lines.add(strings[5] + radiusText);
  lines.add(strings[45]);
  return lines;
 }

 @Override
 public int getHandleCount() {
  // Matches the slots in getHandlePosition: the center, one slot without position, then the
  // corners.
  return 9;
 }

 @Override
 public int pickHandle(int pX, int pY, Capturable pWindow, Point33 pPos, double pEpsilon) {
  if (!this.isValid()) {
   return -1;
  }
  double bestDistance = Double.POSITIVE_INFINITY;
  int bestHandle = -1;
  // Each face is tested against its four projected corners; list index k maps to handle 2 + k on
  // face 0 and 2 + k + 4 on face 1, so index 2 on face 1 gives handle 8.
  Pair<Integer, Double> face0Hit = HitTester.findNearest(pX, pY, this.computeFaceCorners(0, false), null, pWindow, pEpsilon);
  if (face0Hit != null && face0Hit.getValue() < bestDistance) {
   bestDistance = face0Hit.getValue();
   bestHandle = 2 + face0Hit.getKey().intValue();
  }
  Pair<Integer, Double> face1Hit = HitTester.findNearest(pX, pY, this.computeFaceCorners(1, false), null, pWindow, pEpsilon);
  // The second face wins only when strictly closer than the first; with no hit within pEpsilon the
  // result stays -1.
  if (face1Hit != null && face1Hit.getValue() < bestDistance) {
   bestHandle = 2 + face1Hit.getKey().intValue() + 4;
  }
  return bestHandle;
 }

 @Override
 public SceneData createHandle() {
  return this.createHandleOfType(3);
 }

 public SceneData createHandleOfType(int pId) {
  SceneData handle = HandleFactory.create(pId, this.radius);
  handle.setMatrix(new Matrix2(this.getTransform()));
  return handle;
 }

 @Override
 public SceneData createMesh(boolean pIncludeMesh, boolean pIncludePoints, double pRadius, int pPolyId, double pRayLength, boolean pColorPyramids, boolean pColorSphere) {
  // All of the mesh arguments are ignored; the mesh is the same handle that createHandle returns.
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
  // The fit is bounded by two helper spheres around the same center: an outer one at r + tolerance
  // that the path follows and an inner one at r − tolerance to exclude. With r = 1 and a tolerance
  // of 0.1 these are 1.1 and 0.9.
  Sphere2 outerSphere = new Sphere2(null, this.getOptions());
  Point34 center = this.getCenter();
  double sphereRadius = this.getRadius(false);
  double outerSphereRadius = sphereRadius + Settings2.tolerance;
  outerSphere.moveTo(center);
  outerSphere.setRadius(outerSphereRadius, false);
  outerSphere.build();
  List<ResultEntry> path = new ArrayList<ResultEntry>();
  path.add(new RouteEntry(outerSphere));
  List<ResultEntry> constraints = new ArrayList<ResultEntry>();
  if (pTargets != null) {
   constraints.addAll(pTargets);
  }
  Sphere2 innerSphere = new Sphere2(null, this.getOptions());
  // The inner radius is clamped to the minimum size, so a small sphere keeps an exclusion sphere
  // of at least that size.
  double innerSphereRadius = Math.max(Settings2.minSize, sphereRadius - Settings2.tolerance);
  innerSphere.moveTo(center);
  innerSphere.setRadius(innerSphereRadius, false);
  innerSphere.build();
  constraints.add(new RouteEntry(innerSphere, ClType.EXCLUDE));
  // Starting weights come from the current center and radius, so the fit begins at the sphere as
  // drawn.
  double[] initialWeights = RoutePlanner.initialParameters(center.x, center.y, center.z, sphereRadius);
  AbstractModel model = new RoutePlanner();
  model.setWeights(initialWeights);
  model.fitModel(pDiagnostics, path, constraints, pUseNArgs, pStartId, RoutePlanner.toleranceFor(sphereRadius));
  return model;
 }

 public Entry createCopy(double pOffset) {
  // The offset is scaled into local units before being added; a radius of 1 with an offset of 0.5
  // at scale 2 gives a copy of radius 2 with the same transform.
  double offset = pOffset * this.getScale();
  Sphere2 copy = new Sphere2(null, this.getOptions());
  copy.setSize(this.radius + offset, true);
  copy.setTransform(this.getTransform());
  copy.build();
  return copy;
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
  // The point count is the area divided by the area per point, truncated; an area of 100 with a
  // spacing of 1 gives 100 points, and a result of zero exports nothing.
  int count = (int) (this.computeArea() / (spacing * spacing));
  if (count == 0) {
   return;
  }
  // Each point adds pTotal / count to the progress; with pTotal 0.5 and 100 points the step is
  // 0.005, so the shown percentage rises every second point.
  double step = pTotal / count;
  double progress = pManager != null ? pManager.getProgress() : 0.0F;
  int percent = (int) (100.0 * progress);
  double sphereRadius = this.getRadius(false);
  Point33 center = this.getWorldCenter();
  Point33 direction = new Point33();
  for (int i = 0; i < count; i++) {
   // Longitude is drawn from [0, 2π) and latitude from [-π/2, π/2), each uniformly.
   double longitude = random.nextDouble() * 2.0 * 3.141592653589793;
   double latitude = (random.nextDouble() - 0.5) * 3.141592653589793;
   // The radial jitter spreads points up to half the jitter range inside or outside the surface.
   double distance = sphereRadius + (random.nextDouble() - 0.5) * jitter;
   Angles.toCartesian(new Point2d(longitude, latitude), direction);
   Vector2 normal = new Vector2(direction);
   normal.normalize();
   double x = center.x + distance * normal.x;
   double y = center.y + distance * normal.y;
   double z = center.z + distance * normal.z;
   HitResult point = new SampleHit();
   point.setPoint((float) x, (float) y, (float) z, this.getColor() != null ? this.getColor().getRGB() : 0);
   // The unit direction from the center also serves as the point's normal, packed by
   // SphereMapRenderer.
   point.setNormal(SphereMapRenderer.packDirection(normal.x, normal.y, normal.z, 10));
   pExporter.addPoint(point);
   if (pManager != null) {
    progress += step;
    // The panel is updated only when the integer percentage grows, which limits the number of
    // progress calls.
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
  // Fills the 57-entry strings table that the labels, keys and log texts of this class read by
  // index; it must finish before the public constants below are assigned.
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
   // After each chunk, the character that follows gives the next chunk's length; reaching the end
   // of the data switches to the next part or stops.
   if ((position += chunkLength) < dataLength) {
    chunkLength = data.charAt(position);
    continue;
   }
   // Only two parts exist; the second starts with its own chunk length and key, and the lastPart
   // flag stops the loop after it.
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
  // The public and private constants are copied from fixed table indices only after the whole
  // table is filled.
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
