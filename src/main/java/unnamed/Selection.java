package unnamed;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Color3f2;
import geometry.Locatable;
import geometry.Matrix2;
import geometry.Transform;
import geometry.Vector2;
import geometry.Vector3;
import geometry.Vector4;

import annotations.Exposed;
import annotations.NonNull;
import annotations.Nullable;

import benchmark.ClashType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Selection extends CaptureSource implements ActionListener, Account
{
	private static final List<ToolMode> defaultTools;
	protected static final List<ToolMode> reducedTools;

    private String label    = "";
    private Color3f2 ambientColor = new Color3f2(1.0f,1.0f,1.0f);
    private int[]            position   = new int[2];
    private int              windowWidth = 500;
    private int              windowHeight = 500;
    private double[]         viewOffset = {2.0,2.0,2.0};
    
    List<Point34> extraGeometry = new ArrayList<Point34>();

	private Config settings = new Config();

	private boolean active = false;
	private NavigationMode navigationMode;
	private final Consumer<ColorConfig> eventHandler = this::handleEvent;

	private static final String[] strings;

    /**
     * Defines the active state of this window.
     * @param flag the active state value
     */
    public void setActive( boolean flag )
    {
        active = flag;
        if (isCapturing())
            Camera.setRendering(false);
    } // setActive
    
    @Override
    public boolean isActive()
    {
        return active;
    }

    public void enableSetting( String key )
    {
        settings.set(key, true);
    }

    @Override
    public String getLabel()
    {
        return label;
    } // getLabel

    @Override
    @Exposed
    public String getTypeName()
    {
        return strings[32];
    } // getTypeName

    /**
     * returns true if this component is compatible with 'ol'.
     * @param ol
     * @return true if ths is compatible with ol
     */
    @Override
    public boolean isCompatible( CaptureSource ol )
    {
        if (GraphicsSettings.keepAspect)
        {
            if (isCapturing())
            {
                if (!super.isCompatible(ol))
                {
                    if (ol.getViewType() != ViewType.TOP_VIEW)
                    {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public BranchGroup buildGraph(CaptureSource ol, BranchGroup scene)
    {
        if (ol instanceof SessionHolder)
        {
            return buildOrientationGraph((SessionHolder) ol, scene);
        }
        return null;
    }

    public BranchGroup buildOrientationGraph(SessionHolder oc, BranchGroup scene)
    {
    	LayoutSettings layout = oc.getLayoutSettings();
		if (layout == null)
		{
			return null;
		}

		if (!isCompatible(oc))
		{
			return null;
		}

		boolean keepAspect = GraphicsSettings.keepAspect;
		boolean hidden = getProjection() != ProjectionType.ORTHOGRAPHIC
				&& !isVisible() && isPlaneVisible();
		if (!keepAspect || hidden)
		{
			return null;
		}

        double length = appContext.settings().getDouble(strings[4], 25.0);
        if (layout.getMargin() != -1.0f)
			length = layout.getMargin();
        
        Vector2 unit = VectorMath.unitVector();
        
        int width = getCapturable().getWidth();
        int height = getCapturable().getHeight();
        if (width == 0 || height == 0)
            return null;
        
        BranchGroup cursor = new BranchGroup();

        cursor.setCapability(BranchGroup.ALLOW_DETACH);
        
        Vector3 xedVect = new Vector3();
        Point33 yEdLoc = new Point33();
        Vector3 zEdVect = new Vector3();
        getCapturable().getView(xedVect,yEdLoc,zEdVect,null);
        
        double scale = getCapturable().getPixelScale();
        
        Vector3 vect = new Vector3(0,0,length);
        vect.normalize();
        Vector3 vect0 = VectorMath.rotate(unit,vect);
                
		Color yellow = Color.yellow;
        
		Appearance off = Capturable.createAppearance(
				SelectionState.UNSELECTED, strings[10], 
				"", false, null, yellow, oc.getCapturable(), true);
		Appearance model = Capturable.createAppearance(
				SelectionState.UNSELECTED, strings[29], 
				"", false, null, new Color(255, 255, 0), oc.getCapturable(), true);
		Appearance lines = Capturable.createAppearance(
				SelectionState.UNSELECTED, "", 
				"", false, null, yellow, oc.getCapturable(), false);

        Point34[] coords = GeometryFactory.buildArrowPoints(
        		new Point34(), true, new Vector2(vect), new Vector2(vect0),
        		(float) (0.5 * scale), (float) length, 180
        );
		if (coords == null)
			return null;

		Shape3D cube = ShapeFactory.createShape(ShapeFactory.loadModel(strings[19]), model);
        TransformGroup tg = new TransformGroup();
        tg.addChild(cube);

        Transform3D t3d = new Transform3D();
        t3d.setScale(0.25);
        tg.setTransform(t3d);
        
		Shape3D shape = new Shape3D();
		GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		gi.setCoordinates(coords);
		gi.setStripCounts(new int[] { coords.length });
		Triangulator tr = new Triangulator();
		tr.triangulate(gi);
		NormalGenerator ng = new NormalGenerator();
		ng.generateNormals(gi);
		Stripifier st = new Stripifier();
		st.stripify(gi);
		shape.addGeometry(gi.getGeometryArray());
		shape.setAppearance(off);
        
        Shape3D outline = new Shape3D(GeometryFactory.buildShape(
        		coords, true, new Color3f2( yellow ), 0.0f ) );
        outline.setAppearance(lines);
        
        Vector3 crossVect = VectorMath.cross(zEdVect,xedVect);
        Bounds2 arrowTransform = new Bounds2();
        arrowTransform.setCenter((Tuple3d) new Point33(yEdLoc.x,yEdLoc.y + 100.0,yEdLoc.z));
        arrowTransform.setBounds(crossVect, zEdVect, false, false);
        Transform transform = arrowTransform.getTransform();
        TransformGroup tGroup = new TransformGroup();

        Transform3D theTransform = new Transform3D(transform);
        tGroup.setTransform(theTransform);
        tGroup.addChild(shape);
        tGroup.addChild(outline);
        tGroup.addChild(tg);
        tGroup.setUserData(this);
        cursor.setPickable(true);
        cursor.addChild(tGroup);

		if (showMarker)
		{
			Cursor3D cross3D = appContext.cursor();
			Point33 position = ViewerState.pointer.position();
			if (ViewerState.pointer.isVisible())
			{
				cursor.addChild(cross3D.buildGroup(yellow, getCapturable().getCursorSize(null), position));
			}
		}

        return cursor;
    } // buildOrientationGraph

    private void handleEvent( ColorConfig colors )
    {
        Camera.panBy(colors.getX(), colors.getY());
    }

    public Selection( Workspace workspace, ViewInfo viewInfo, boolean isMultipleView, String label )
    {
        super(workspace, false, isMultipleView, ViewType.VIEW3D);
        int stageCount = RenderStage.getCount();
        
        getCapturable().setAutoFit( true );
        
		setShownFlag(false);
        this.viewInfo = viewInfo;
        this.label  = label;

		Config settings = workspace != null ? context().settings() : new Config();
        double aspect = 500;
        
		if (settings.has(strings[27]))
		{
            ambientColor = settings.getTyped(strings[16], Color3f2.class);
		}
		if (settings.has(strings[36]))
		{
            position = settings.getTyped(strings[17], int[].class);
		}
		if (settings.has(strings[5]))
		{
            viewOffset = settings.getTyped(strings[0], double[].class);
		}
		if( settings.has(strings[6]) )
		{
            setLocked((Boolean) settings.get(strings[33]));
		}

        windowWidth = settings.getInt(strings[25], 500);
        windowHeight = settings.getInt(strings[39], 500);
        aspect = settings.getDouble(strings[3],500.0);
        getCapturable().setRadius(aspect);
        double fov = settings.getOrDefault(strings[31], double.class, Double.valueOf(1.6)).doubleValue();
        getCapturable().setFov(fov);
        getCapturable().setNear(fov);
        getCapturable().setLocked(false);
        setVisibleFlag(true);
        setGridFlag(true);
        setAxesFlag(true);
        setBorderFlag(false);
        setCameraEvent(CameraEvent.CHANGE_CAMERA_POSITION);
        getCapturable().setDebug( false );
        getCapturable().setDebug( false );

        initLayout();
        setBounds(position[0], position[1], windowWidth, windowHeight);
        setMode(NavigationMode.FLY);

        if(Config3.current() == null)
        {
        	stageCount++;
        	RenderStage.setDepth(stageCount);
        }
    }
    
	@Override
	protected List<ToolMode> getToolItems()
	{
		return defaultTools;
	}

    private void initLayout()
    {
        getCapturable().setInteractive(false);
        
        getCapturable().refresh();

        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        add(BorderLayout.CENTER, getCapturable());
		if (getHeader() != null)
		{
			getHeader().setVisible(false);
		}

		ColorConfig colors = AppContext.get().colors();
		colors.addListener(eventHandler);
		handleEvent(colors);
		
		com.jogamp.opengl.GL gl = null;
		try
		{
			gl = GLContext.getCurrentGL();
		}
		catch (GLException ignored)
		{
			// if we can't get the gl we want to proceed anyway
		}
		
		GraphicsContext3D graphicsContext3D = getCapturable().getGraphicsContext3D();
		Log.logGraphics(strings[24], graphicsContext3D, gl);
    }
    
    public void detachListeners()
    {
		ColorConfig colors = AppContext.get().colors();
		colors.removeListener(eventHandler);
        setShown(false);
    }

    @Override
    public Vector3 getUpVector()
    {
        return new Vector3(0.0,1.0,0.0);
    }

	@Override
	public void actionPerformed(ActionEvent event)
	{
	}

	@Override
	protected boolean checkState(RenderStage stage)
	{
        boolean result = super.checkState(stage) || VectorFactory.getInstance().isBusy();
        boolean clashes = !AppContext4.isReady() && Camera.hasFlag(ClashType.CLASHES.code());
        return result | clashes;
	}

    public void loadFromXml(Element root, @Nullable BackgroundTask monitor)
    {
        if(root == null)
            return;

        String visible = XmlUtil.getChildText(root, "visible");
        if(visible != null)
            setShown(visible.equals("true"));

        String name = XmlUtil.getChildText(root, "label");
        if(name != null)
            setLabel(name, true);

        // determine view Direction (on XZ plane)
        String direction = XmlUtil.getChildText(root, "direction");
		Vector3 eyeVector = null;
        if(direction != null)
        {
            String[] eyeVectors = direction.split(" ");
            double xComp = -Double.parseDouble(eyeVectors[0].trim());
            double zComp = Double.parseDouble(eyeVectors[2].trim());
            double yComp = Double.parseDouble(eyeVectors[1].trim());
            if(Math.abs(zComp) > 0.99) // clamp near-vertical directions
            {
                zComp = 0.9f;
                yComp = Math.sqrt(1 - (zComp * zComp));
            }
            eyeVector = new Vector3(xComp, zComp, yComp);
            eyeVector.normalize();
        }

        // Origin
        String origin = XmlUtil.getChildText(root, "origin");
		Point33 eyeLoc = null;
        if(origin != null)
        {
            String[] eyeLocStrings = origin.split(" ");
            double xComp = -Double.parseDouble(eyeLocStrings[0].trim());
            double zComp = Double.parseDouble(eyeLocStrings[2].trim());
            double yComp = Double.parseDouble(eyeLocStrings[1].trim());
            eyeLoc = new Point33(xComp, zComp, yComp);
        }

        // determine view focus
        if(eyeLoc != null && eyeVector != null)
        {
            Point33 focusPt = new Point33(eyeLoc.x + eyeVector.x, eyeLoc.y + eyeVector.y, eyeLoc.z + eyeVector.z);
            getCapturable().lookAt(eyeLoc, null, focusPt, null, true, true);
        }
        
        String upVector = XmlUtil.getChildText(root, "upVector");
        if(upVector != null)
        {
            String[] upVectors = upVector.split(" ");
            double xComp = -Double.parseDouble(upVectors[0].trim());
            double zComp = Double.parseDouble(upVectors[2].trim());
            double yComp = Double.parseDouble(upVectors[1].trim());
            getCapturable().setUpVector(xComp, zComp, yComp, null);
        }

        // radius
        String radius = XmlUtil.getChildText(root, "radius");
        if(radius == null)
            return;

        try
        {
            getCapturable().setRadius((float)Double.parseDouble(radius.trim()));
        }
        catch(NumberFormatException e)
        {
            Log.logger.error(strings[30]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

	public void saveToXml(Document xmlDoc, Element parent)
	{
		int stageCount = RenderStage.getCount();
		
		String at;
		
		Element root = xmlDoc.createElement("view");
		parent.appendChild(root);
		
		Element el = xmlDoc.createElement("viewId");
		el.appendChild(xmlDoc.createTextNode(String.valueOf(viewId)));
		root.appendChild(el);
		if (getLabel() != null && !getLabel().equals(""))
		{
			el = xmlDoc.createElement("label");
			el.appendChild(xmlDoc.createTextNode(String.valueOf(getLabel())));
			root.appendChild(el);
		}
		
		if (isCapturing())
		{
			at = "true";
			if (stageCount != 0)
			{
				Config3.setGuards(new Config3[3]);
				at = "false";
			}
		}
		else
		{
			at = "false";
		}
		el = xmlDoc.createElement("visible");
		el.appendChild(xmlDoc.createTextNode(at));
		root.appendChild(el);
		
		Vector3 eyeVector0 = new Vector3();
		Vector3 eyeVector2 = new Vector3();
		Point33 eyeVector1 = new Point33();
		getCapturable().getView(eyeVector0, eyeVector1, eyeVector2, null);
		float xComp, yComp, zComp;
		xComp = Math.round(eyeVector0.x * 1000.0) / 1000.0f;
		yComp = Math.round(eyeVector0.y * 1000.0) / 1000.0f;
		zComp = Math.round(eyeVector0.z * 1000.0) / 1000.0f;
		if (Math.abs(zComp) > 0.99) // clamp near-vertical directions
		{
			zComp = 0.9f;
			yComp = (float) Math.sqrt(1.0f - (zComp * zComp));
		}
		
		at = String.valueOf(-xComp) + " " + String.valueOf(zComp) + " " + String.valueOf(yComp);
				
		el = xmlDoc.createElement("direction");;
		el.appendChild(xmlDoc.createTextNode(at));
		root.appendChild(el);
		
		xComp = Math.round(eyeVector1.x * 1000.0) / 1000.0f;
		yComp = Math.round(eyeVector1.y * 1000.0) / 1000.0f;
		zComp = Math.round(eyeVector1.z * 1000.0) / 1000.0f;
		at = String.valueOf(-xComp) + " " + String.valueOf(zComp) + " " + String.valueOf(yComp);
		el = xmlDoc.createElement("origin");;
		el.appendChild(xmlDoc.createTextNode(at));
		root.appendChild(el);
		
		Point33 eyePos = getCapturable().getCameraPosition((ViewContext) null);
		if (eyePos != null)
		{
			xComp = Math.round(eyePos.x * 1000.0) / 1000.0f;
			yComp = Math.round(eyePos.y * 1000.0) / 1000.0f;
			zComp = Math.round(eyePos.z * 1000.0) / 1000.0f;
			at = String.valueOf(-xComp) + " " + String.valueOf(zComp) + " " + String.valueOf(yComp);
			el = xmlDoc.createElement("position");;
			el.appendChild(xmlDoc.createTextNode(at));
			root.appendChild(el);
		}
		
		float aspect = Math.round(getCapturable().getAspect() * 1000.0) / 1000.0f;
		at = String.valueOf(aspect);
		el = xmlDoc.createElement("aspect");
		el.appendChild(xmlDoc.createTextNode(at));
		root.appendChild(el);
	}

    @Override
    public boolean hasSetting( String key )
    {
		if( settings == null )
		{
			return false;
		}
        return settings.getBoolean( key, false );
    }

    /**
     * Retrieves the picked items at the current mouse position.
     * @param mouseContext
     * @return the picked items, or null if none
     */
    @Override
    public List<ListItem> getPickedItems( MouseContext mouseContext )
    {
        if( appContext == null )
            return null;

        ViewPicker viewPicker = appContext.viewPicker();
        if( viewPicker == null )
        {
            return null;
        }

        Point mp = getMousePosition();
        
        MouseContext mc = mouseContext.withPoint(mp);

        return viewPicker.pick( mc );
    }

    /** The view's context menu: the items picked at the mouse. */
    @Override
    public List<ListItem> getMenuItems( MouseContext mouseContext )
    {
        return getPickedItems( mouseContext );
    }

	public boolean isWalkMode()
	{
		if (navigationMode == NavigationMode.WALK)
			return true;
		return false;
	}

	public void toggleWalkMode()
	{
		int stageDepth = RenderStage.getDepth();
		
		if(isWalkMode())
		{
			setMode(NavigationMode.FLY);
			if (stageDepth != 0)
				return;
		}
        setMode(NavigationMode.WALK);
	}

	public boolean isMoveLocked()
	{
		return false;
	}

    /**
     * Returns the global orientation flag.
     */
    public static boolean getOrientationFlag()
    {
        return GraphicsSettings.keepAspect;
    }

    /**
     * Sets the global orientation flag and notifies all workspaces.
     * @param aSpect the new flag value
     */
    public static void setOrientationFlag(boolean aSpect)
    {
        GraphicsSettings.keepAspect = aSpect;
        Workspace.forEachWorkspace((Consumer<Workspace>) workspace -> {
			workspace.broadcast(session -> session.dispatch(EventType3.EVT_TYPE_ORIENT_CHANGE), true);
			AppContext.get().refresh();
		});
    }

    /**
     * Updates this view's camera for the current navigation mode.
     */
    public void updateCamera()
    {
		int stageDepth = RenderStage.getDepth();
		
        Camera.setAnimating(false);
        cameraEvent = CameraEvent.CHANGE_CAMERA_POSITION;
        if(isWalkMode())
        {
            super.applyMode(NavigationMode.WALK);
			if (stageDepth == 0)
				super.applyMode(NavigationMode.FLY);
        }
        else
        {
            super.applyMode(NavigationMode.FLY);
        }

        Camera.setSpeed((float)Camera.getSpeed());
        Vector3 eyeVector = new Vector3();
        Point33 eyePoint = new Point33();
        Camera.getView(eyeVector, eyePoint, null, null);
        
        Point33 eyeFocus = VectorMath.offset(eyePoint, eyeVector, Camera.getEyeHeight());
        Camera.setLocation(eyeFocus.x, eyeFocus.y, eyeFocus.z, null);
        Camera.setViewState(getCapturable().getViewState());
        refreshView();
    }

    /**
     * Sets this view's navigation mode.
     */
    public void setMode(NavigationMode mode)
    {
        if(mode != NavigationMode.FLY && mode != NavigationMode.WALK)
			throw new UnsupportedOperationException(strings[8]);
        navigationMode = mode;
        updateCamera();
    }

	public boolean snapToFloor()
	{
		Capturable view = getCapturable();
		Matrix2 m = view.getRotation();
		Point33 current = Angles.fromMatrix(m);

		Float floorHeight = findFloorHeight(current, view);
		if (floorHeight == null)
			return false;

		float spacingMeters = DisplayScale.getScale();
		Point33 location = new Point33(current.x, floorHeight.floatValue(), current.z);
		Vector3 normal = new Vector3(0.0, 1.0, 0.0);
		Point3 target = (Point3) VectorMath.offset(location, normal, spacingMeters);
		Angles.applyLocation(m, target);
		view.setRotation(m, null, true);
		return true;
	}

	/**
	 * Finds the world-space Y coordinate of the first surface that is
	 * passed while casting a ray downward from the given coordinates.
	 *
	 * @param coords Where to determine the floor height.
	 * @return The found height value or <code>null</code> if nothing was hit.
	 */
	public static Float findFloorHeight(@NonNull Point33 coords, @NonNull Capturable view)
	{
        final Vector3 dir = new Vector3(0.0, -1.0, 0.0);
        Group2 hit = view.picker().pick(coords, dir);
        Float yVal = hit != null ? new Float(hit.getNode().getLocation().y) : null;
		
        Float magicNumber = sampleFloorHeight(coords, dir, view);
        Float result = null;

		if (magicNumber == null && yVal == null)
		{
			Log.logger.warn(strings[21] + String.valueOf(Coords.format(coords)));
			return null;
		}
		else if (magicNumber == null)
		{
			result = yVal;
		}
		else if (yVal == null)
		{
			result = magicNumber;
		}
		else if (Math.abs(magicNumber.floatValue() - coords.y) < Math.abs(yVal.floatValue() - coords.y))
		{
			result = magicNumber;
		}
		else
		{
			result = yVal;
		}
		Log.logger.debug(String.format(strings[28], result));
		return result;
	}

    @Override
    protected void applyViewpoint(Point33 destination, @Nullable Event2 originEvent, boolean sameView)
    {
        int stageCount = RenderStage.getCount();
        
        super.applyViewpoint(destination, null, false);
        
        if (sameView)
        {
            if (originEvent == null)
            {
                Vector3 oldEyeLine = getCapturable().getViewVector();
                Vector3 eyeLine = VectorMath.scaleOffset(destination, oldEyeLine);
                eyeLine.scale(1.5);
                Point33 newEyeLoc = VectorMath.add((Locatable) destination, (Vector4) eyeLine);
                getCapturable().lookAt(newEyeLoc, null, destination, null, false, false);
                if (stageCount != 0)
                    getCapturable().setRotation(originEvent.getRotation(), originEvent.getPosition(), false);
            }
            else
            {
                getCapturable().setRotation(originEvent.getRotation(), originEvent.getPosition(), false);
            }
        }
        getCapturable().centerOn(destination, null);
    }

	@Nullable
	public static Float sampleFloorHeight(@NonNull Point33 p, @NonNull Vector3 query, @NonNull Capturable view)
	{
		float totalHeight = 0;
		int count = 0;

		// multisample a 3x3 grid of points
		float displacementMeters = 0.15f;
		boolean checkFirst = RenderStage.getCount() == 0;
		int delta = -1;
		boolean checkOuter = checkFirst;
		while (!checkOuter || delta < 2)
		{
			int z = -1;
			boolean checkInner = checkFirst;
			while (!checkInner || z < 2)
			{
				Point33 point = new Point33(
						p.x + delta * displacementMeters,
						p.y,
						p.z + z * displacementMeters);
				Group2 hit = view.pick(new PickGeometry(point, query), 2, false,0, false);
				if (hit != null && hit.getIntersection() != null)
				{
					totalHeight += hit.getIntersection().getDistance();
					++count;
				}

				++z;
				checkInner = true;
			}
			delta++;
			checkOuter = true;
		}
		
		if (count == 0)
			return null;

		return totalHeight / count;
	}

	@Override
	protected boolean handleDrop(DropTargetDropEvent dropEvt)
	{
		Transferable transfer = dropEvt.getTransferable();
		NodeTransferable nodeFlavorTransfer = null;
		try
		{
			nodeFlavorTransfer = (NodeTransferable) transfer.getTransferData(NodeTransferable.FLAVOR);
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}

		if (nodeFlavorTransfer.hasContent() == false)
		{
			return false;
		}

		Workspace workspace = Workspace.current();
		if( workspace == null )
		{
			return false;
		}

		ConfigNode configNode = nodeFlavorTransfer.getNode();

		if (configNode instanceof DropHandler)
		{
			DropHandler dropOnviewNode = (DropHandler) configNode;
			dropOnviewNode.accept(this);
		}
		
		return true;
	}
    
	static
	{
		String[] decoded = new String[40];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char segmentLength = '\u0012';
		int key = 99;
		boolean secondPart = false;
		int index = -1;

		while (true)
		{
			if (encoded.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			index++;
			char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0: mask = 65; break;
					case 1: mask = 1; break;
					case 2: mask = 70; break;
					case 3: mask = 107; break;
					case 4: mask = 41; break;
					case 5: mask = 84; break;
					default: mask = 125; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);

			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < encodedLength)
			{
				segmentLength = encoded.charAt(index);
				continue;
			}
			if (secondPart)
				break;

			// switch to the second encoded block
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u0006';
			index = -1;
			key = 14;
			secondPart = true;
		}

		strings = decoded;
		defaultTools = new ArrayList<>();
		defaultTools.add(ToolMode.MOVE_AROUND);
        defaultTools.add(ToolMode.MOVE_LEGACY);
        defaultTools.add(ToolMode.FLY_WALK);
        defaultTools.add(ToolMode.HUMAN_HEIGHT);
        defaultTools.add(ToolMode.PROJECTION_CAMERA);
        defaultTools.add(ToolMode.RESET_VIEW);
        defaultTools.add( ToolMode.SEPARATOR );
        defaultTools.add( ToolMode.DISPLAY_POINT_CLOUD );
        defaultTools.add( ToolMode.DISPLAY_STATIONS );
        defaultTools.add( ToolMode.DISPLAY_AUTOLOAD );
        reducedTools = new ArrayList<>();
        reducedTools.add( ToolMode.MOVE_AROUND );
        reducedTools.add( ToolMode.MOVE_LEGACY );
        reducedTools.add( ToolMode.PROJECTION_CAMERA );
	}
}
