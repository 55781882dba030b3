/*
 * Wraps one Java 3D light whose concrete kind is picked by an integer type code. configure builds
 * an AmbientLight, DirectionalLight or PointLight and sets its capability bits. It then pushes
 * position, direction, color and an origin-centred influence sphere through the setters, each of
 * which returns quietly while no light exists. Direction reaches only directional lights and
 * position only point lights, chosen by the same type code. The ready flag and index are plain
 * state kept beside the light and not used by it.
 */
package unnamed;

import geometry.Color3f;
import geometry.Point3;
import geometry.Point3d;
import geometry.Vector3;

import org.jogamp.java3d.AmbientLight;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.PointLight;

public class SceneLight
{
	/**
	 * Type codes accepted by configure; the default type 0 matches none of them, so a fresh
	 * instance has no light and every setter does nothing.
	 */
	public final static int AMBIENT_TYPE = 1;
	public final static int DIRECTIONAL_TYPE = 2;
	public final static int POINT_TYPE = 3;

	private String name = "";
	private Light light = null;
	private int type = 0;
	private boolean ready = false;
	/**
	 * Starts at -1 until setIndex stores a value; nothing in this class reads it.
	 */
	private int index = -1;
	private Point3 position = null;

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getName()
	{
		return name;
	}

	public Light getLight()
	{
		return light;
	}



	public SceneLight()
	{
		light = null;
	}

	public void configure(String name, int type, Color3f color, Point3 position,
		Vector3 direction, double r)
	{
		// Each case below ends its branch only when ConfigStrings.getStrings() returns a non-null
		// array.
		String strDebug[] = ConfigStrings.getStrings();

		this.name = name;
		light = null;
		this.type = type;

		// capability bits are set one at a time
		switch( type ) {
			// Capability bits have to be set before the node is compiled or made live, because
			// Java 3D refuses capability changes on a live node.
			case AMBIENT_TYPE:
				light = new AmbientLight();
				light.setCapability(14);
				light.setCapability(15);
				light.setCapability(16);
				light.setCapability(17);
				if( strDebug != null ) break;

			case DIRECTIONAL_TYPE:
				light = new DirectionalLight();
				light.setCapability(18);
				light.setCapability(19);
				light.setCapability(14);
				light.setCapability(15);
				light.setCapability(16);
				light.setCapability(17);
				if( strDebug != null ) break;

			case POINT_TYPE:
				light = new PointLight();
				light.setCapability(18);
				light.setCapability(19);
				light.setCapability(14);
				light.setCapability(15);
				light.setCapability(16);
				light.setCapability(17);
				if( strDebug != null ) break;
				return;

			// An unknown type code returns before any setter runs, leaving light null, so every
			// later setter call is a no-op.
			default:
				return;
		}
		// Each setter ignores a null argument, so an ambient light can be configured with null
		// position and direction.
		setPosition2(position);
		setDirection2(direction);
		setColor(color);
		setBoundsRadius(r);
	}

	public void setDirection2(Vector3 v)
	{
		String strDebug[] = ConfigStrings.getStrings();

		if( light == null ) return;

		if( v == null ) return;

		switch( type ) {
			case AMBIENT_TYPE:
				if( strDebug != null ) break;

			// Only directional lights take a direction; the vector is converted to the
			// single-precision vecmath type that Java 3D expects.
			case DIRECTIONAL_TYPE:
				((DirectionalLight) light).setDirection(new org.jogamp.vecmath.Vector3f(v));
				if( strDebug != null ) break;

			case POINT_TYPE:
				if( strDebug != null ) break;
		}
	}

	public void setPosition2(Point3 p)
	{
		String strDebug[] = ConfigStrings.getStrings();

		if( light == null ) return;

		if( p == null ) return;

		switch( type ) {
			case AMBIENT_TYPE:
				if( strDebug != null ) break;

			case DIRECTIONAL_TYPE:
				if( strDebug != null ) break;

			// Only point lights have a position; ambient and directional lights ignore it.
			case POINT_TYPE:
				((PointLight) light).setPosition(p.toPoint3f());
				if( strDebug != null ) break;
		}
	}

	public void setColor(Color3f c)
	{
		if( light == null ) return;

		if( c != null ) light.setColor(c);
	}

	public void setBoundsRadius(double r)
	{
		if( light == null ) return;

		// Java 3D lights affect only geometry inside their influencing bounds, so r = 50 lights
		// only objects within 50 units of the origin, wherever a point light itself sits.
		light.setInfluencingBounds(	new BoundingSphere(new Point3d(0.0,0.0,0.0),r)	);
	}

	public void setEnabled(boolean b)
	{
		if( light == null ) return;

		light.setEnable(b);
	}

	public boolean isEnabled()
	{
		// Reports false rather than failing when configure has not produced a light.
		if( light == null ) return false;

		return light.getEnable();
	}

	public void setReady(boolean b)
	{
		// Only records the flag; switching the light on or off goes through setEnabled.
		ready = b;
	}

	public boolean isReady()
	{
		return ready;
	}
}
