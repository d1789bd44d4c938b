/*
 * Wraps a Java 3D light as a hierarchy node, creating an ambient, directional, point or spot light
 * on request and exposing its enable state, color, attenuation, spot concentration and spread, and
 * influence sphere in int and float units. A static counter shared by all instances numbers each
 * new node for its name and id. The light field is filled by the typed constructor, by
 * init3DObject, or during clone; type-specific setters do nothing for other light types and the
 * matching getters return zeros.
 */
package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.hierarchy.util.LightType;
import bradato.bin.util.Utilities;

import java.awt.Color;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Light;
import javax.media.j3d.Node;
import javax.media.j3d.PointLight;
import javax.media.j3d.SpotLight;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

public class J3DeLight extends J3DeObject {
	
	private Light object;
	
	/**
	 * Incremented by both constructors, including the one clone uses.
	 */
	private static long numOfNodes = 0;

	/**
	 * Leaves the light unset; clone relies on this and fills it through init3DObject.
	 */
	public J3DeLight() {
		super("Light", HNodeType.LIGHT, numOfNodes);
		
		numOfNodes++;
	}
	
	public J3DeLight(LightType type) {
		super("Light["+numOfNodes+"]_"+type, HNodeType.LIGHT, numOfNodes);
		
		numOfNodes++;
		
		if(type == LightType.AMBIENTLIGHT){
			object = new AmbientLight();
			initObject(object);
		} else if(type == LightType.DIRECTIONALLIGHT){
			object = new DirectionalLight();
			initObject(object);
		} else if(type == LightType.POINTLIGHT){
			object = new PointLight();
			initObject(object);
		} else if(type == LightType.SPOTLIGHT){
			object = new SpotLight();
			initObject(object);
		}
		
		// Every new light gets a sphere of radius 100 at the origin, which the bounds accessors
		// below cast to BoundingSphere.
		object.setInfluencingBounds(new BoundingSphere(new Point3d(0,0,0), 100));
		
		setCapabilities();
	}
	
	private void setCapabilities(){
    	object.setCapability(Light.ALLOW_COLOR_READ);
    	object.setCapability(Light.ALLOW_COLOR_WRITE);
    	object.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_READ);
    	object.setCapability(Light.ALLOW_INFLUENCING_BOUNDS_WRITE);
    	object.setCapability(Light.ALLOW_SCOPE_READ);
    	object.setCapability(Light.ALLOW_SCOPE_WRITE);
    	object.setCapability(Light.ALLOW_STATE_READ);
    	object.setCapability(Light.ALLOW_STATE_WRITE);
    	// A SpotLight is also a PointLight, so spot lights get the attenuation capabilities too.
    	if(object instanceof PointLight){
    		object.setCapability(PointLight.ALLOW_ATTENUATION_READ);
    		object.setCapability(PointLight.ALLOW_ATTENUATION_WRITE);
    	}
    	if(object instanceof SpotLight){
    		object.setCapability(SpotLight.ALLOW_CONCENTRATION_READ);
    		object.setCapability(SpotLight.ALLOW_CONCENTRATION_WRITE);
    		object.setCapability(SpotLight.ALLOW_SPREAD_ANGLE_READ);
    		object.setCapability(SpotLight.ALLOW_SPREAD_ANGLE_WRITE);
    	}
	}

	public void init3DObject(Node obj) {
		object = (Light)obj;
		initObject(object);
	}
	
	/**
	 * The cloned light gets a fresh BoundingSphere copied from its current bounds before being
	 * wired in, so it holds its own bounds object.
	 */
	@Override
	public HierarchyNode clone(HierarchyNode node){
		if(node == null){
			node = new J3DeLight();
		}
		J3DeLight light = (J3DeLight)super.clone(node);
		
		Light object = (Light)light.get3DObject();
		object.setInfluencingBounds(new BoundingSphere(object.getInfluencingBounds()));
		
		light.init3DObject(object);
		
		return light;
	}
	
	/**
	 * SpotLight is tested before PointLight because it subclasses it; codes run 0 ambient to 3
	 * spot, -1 otherwise.
	 */
	public int getLightType(){
		if(object instanceof SpotLight){
			return 3;
		} else if(object instanceof PointLight){
			return 2;
		} else if(object instanceof DirectionalLight){
			return 1;
		} else if(object instanceof AmbientLight){
			return 0;
		}
		return -1;
	}
	
	public boolean getEnable(){
		return object.getEnable();
	}
	
	public void setEnable(boolean state){
		object.setEnable(state);
	}
	
	public Color getColor(){
		Color3f color = new Color3f();
		object.getColor(color);
		return color.get();
	}
	
	public void setColor(Color color){
		if(color != null){
			object.setColor(new Color3f(color));
		}
	}
	
	/**
	 * Factors are truncated to ints, e.g. a linear factor of 0.5 reads back as 0; non-point lights
	 * give {0,0,0}.
	 */
	public int[] getAttenuation(){
		int[] at = new int[3];
		if(object instanceof PointLight){
			Point3f point = new Point3f();
			((PointLight)object).getAttenuation(point);
			
			at[0] = (int)point.getX();
			at[1] = (int)point.getY();
			at[2] = (int)point.getZ();
			return at;
		} else {
			at[0] = 0;
			at[1] = 0;
			at[2] = 0;
			return at;
		}
	}
	
	public void setAttenuation(int constant, int linear, int quadratic){
		if(object instanceof PointLight){
			((PointLight)object).setAttenuation(constant, linear, quadratic);
		}
	}
	
	/**
	 * Exposed in tenths: 2.5 reads as 25, and setting 25 stores 2.5.
	 */
	public int getConcentration(){
		if(object instanceof SpotLight){
			return (int)(((SpotLight)object).getConcentration()*10);
		} else {
			return 0;
		}
	}
	
	public void setConcentration(int conc){
		if(object instanceof SpotLight){
			((SpotLight)object).setConcentration(conc / 10f);
		}
	}
	
	/**
	 * Multiplies radians by 360/π, twice the angle in degrees: π/4 reads as 90, and setting 90
	 * stores π/4.
	 */
	public int getSpreadAngle(){
		if(object instanceof SpotLight){
			return (int)(360 * ((SpotLight)object).getSpreadAngle()/Math.PI);
		} else {
			return 0;
		}
	}
	
	public void setSpreadAngle(int spread){
		if(object instanceof SpotLight){
			((SpotLight)object).setSpreadAngle((float)(Math.PI * spread/360));
		}
	}
	
	/**
	 * The cast is unguarded here, unlike the setters below, which catch failures and report them
	 * as warnings.
	 */
	public float getBoundsRadius(){
		return (float)((BoundingSphere)object.getInfluencingBounds()).getRadius();
	}
	
	public void setBoundsRadius(float radius){
		try {
			BoundingSphere bounds = (BoundingSphere)object.getInfluencingBounds();
			bounds.setRadius(radius);
			object.setInfluencingBounds(bounds);
		} catch(Throwable t){
			Utilities.out.throwWarning(t);
		}
	}
	
	public float[] getBoundsPosition(){
		float[] pos = new float[3];
		Point3d point = new Point3d();
		((BoundingSphere)object.getInfluencingBounds()).getCenter(point);
		pos[0] = (float)point.getX();
		pos[1] = (float)point.getY();
		pos[2] = (float)point.getZ();
		return pos;
	}
	
	public void setBoundsPosition(float x, float y, float z){
		try {
			BoundingSphere bounds = (BoundingSphere)object.getInfluencingBounds();
			bounds.setCenter(new Point3d(x,y,z));
			object.setInfluencingBounds(bounds);
		} catch(Throwable t){
			Utilities.out.throwWarning(t);
		}
	}
}
