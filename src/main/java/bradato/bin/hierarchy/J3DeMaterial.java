/*
 * Wraps the Java 3D Material of an Appearance as a hierarchy node, exposing its lighting flag,
 * color target and four colors as AWT colors, and its shininess as an integer. The constructor
 * either adopts the appearance's existing material or creates a new one and installs it. In both
 * cases component read and write capability is granted before any getter or setter can run. Color
 * setters ignore null.
 */
package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.vecmath.Color3f;

public class J3DeMaterial extends HierarchyNode {
	
	/**
	 * Shared by all instances: each constructor takes the current value as its node id and then
	 * increments it, so ids start at 0.
	 */
	private static long numOfNodes = 0;
	private Material material = null;
	
	public J3DeMaterial(Appearance appearance) {
		super("Material", HNodeType.MATERIAL, numOfNodes++);
		if(appearance.getMaterial() != null) {
			material = appearance.getMaterial();
			setCapabilities();
		} else {
			material = new Material();
			setCapabilities();
			appearance.setMaterial(material);
		}
	}
	
	/**
	 * Without these capabilities Java 3D throws CapabilityNotSetException when the accessors below
	 * run on a material that is live or compiled.
	 */
	private void setCapabilities() {
		material.setCapability(Material.ALLOW_COMPONENT_READ);
		material.setCapability(Material.ALLOW_COMPONENT_WRITE);
	}
	
	public boolean getLightingEnable() {
		return material.getLightingEnable();
	}
	
	public void setLightingEnable(boolean state) {
		material.setLightingEnable(state);
	}
	
	public String[] getColorTargetItems(){
		 // A fresh array is built on every call, so a caller may change it without affecting later
		 // calls.
		 String mode[] = {"AMBIENT", "EMISSIVE", "DIFFUSE", "SPECULAR", "AMBIENT AND DIFFUSE"};
		 return mode;
	}
	
	public int getColorTarget() {
		return material.getColorTarget();
	}
	
	public void setColorTarget(int mode) {
		material.setColorTarget(mode);
	}
	
	public Color getDiffuseColor() {
		Color3f color = new Color3f();
		material.getDiffuseColor(color);
		// Color3f components lie in 0..1 and are converted to an AWT Color.
		return color.get();
	}
	
	public void setDiffuseColor(Color color) {
		if(color!=null)
			material.setDiffuseColor(new Color3f(color));
	}
	
	public Color getAmbientColor() {
		Color3f color = new Color3f();
		material.getAmbientColor(color);
		return color.get();
	}
	
	public void setAmbientColor(Color color) {
		if(color!=null)
			material.setAmbientColor(new Color3f(color));
	}
	
	public Color getSpecularColor() {
		Color3f color = new Color3f();
		material.getSpecularColor(color);
		return color.get();
	}
	
	public void setSpecularColor(Color color) {
		if(color!=null)
			material.setSpecularColor(new Color3f(color));
	}
	
	public Color getEmissiveColor() {
		Color3f color = new Color3f();
		material.getEmissiveColor(color);
		return color.get();
	}
	
	public void setEmissiveColor(Color color) {
		if(color!=null)
			material.setEmissiveColor(new Color3f(color));
	}
	
	public int getShininess() {
		// The float shininess is scaled by 10 and truncated, so 64.0 gives 640 and 12.37 gives
		// 123.
		return (int) (material.getShininess()*10);
	}
	
	public void setShininess(int p) {
		// Float division undoes the scaling: 645 becomes 64.5f, and getShininess then returns 645
		// again.
		material.setShininess(p/10f);
	}
}
