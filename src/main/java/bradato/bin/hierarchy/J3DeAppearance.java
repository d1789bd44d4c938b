/*
 * Wraps a Java 3D Appearance as a hierarchy node whose children stand for its material, texture
 * and texture attributes. The constructor first opens read and write capabilities on the
 * appearance, then initAppearance adds one child node for each of those components that is
 * non-null at that moment and makes this node its parent. The has* queries look at the Appearance
 * itself rather than the child list. The setters with arguments change only the appearance, except
 * setTexture, which also creates or updates the texture child. The setters without arguments add a
 * child only when the appearance lacks that component.
 */
package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;

import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;

public class J3DeAppearance extends HierarchyNode {

	/**
	 * Counter shared by every instance; its value before the increment becomes the node's number,
	 * so the first appearance gets 0.
	 */
	private static long numOfNodes = 0;
	private ArrayList<HierarchyNode> nodes;

	private Appearance appearance;

	public J3DeAppearance(Appearance app) {
		super("Appearance", HNodeType.APPEARANCE, numOfNodes);
		numOfNodes++;
		nodes = new ArrayList<HierarchyNode>();
		appearance = app;
		// Java 3D only accepts capability bits before an object is live or compiled, so this
		// wrapper must be built before the appearance is attached to a live scene.
		appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
		appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXGEN_READ);
		appearance.setCapability(Appearance.ALLOW_TEXGEN_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_UNIT_STATE_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		// Runs after the capability bits are set, so the children are built from the components
		// the appearance holds right now.
		initAppearance();
	}

	private void initAppearance() {
		if (appearance.getMaterial() != null) {
			J3DeMaterial material = new J3DeMaterial(appearance);
			nodes.add(material);
			material.setParent(this);
		}
		if (appearance.getTexture() != null) {
			J3DeTexture texture = new J3DeTexture(appearance);
			nodes.add(texture);
			texture.setParent(this);
		}
		if (appearance.getTextureAttributes() != null) {
			J3DeTextureAttributes ta = new J3DeTextureAttributes(appearance);
			nodes.add(ta);
			ta.setParent(this);
		}
	}

	@Override
	public HierarchyNode getChild(int index) {
		return nodes.get(index);
	}

	@Override
	public int getNumberOfChildren() {
		return nodes.size();
	}

	@Override
	public int getIndexOfChild(HierarchyNode child) {
		// Returns -1 when the node is not a child.
		return nodes.indexOf(child);
	}

	public boolean hasMaterial() {
		if (appearance.getMaterial() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Adds a material child only when the appearance has no material; if one already exists,
	 * nothing changes.
	 */
	public void setMaterial() {
		if (!hasMaterial()) {
			J3DeMaterial material = new J3DeMaterial(appearance);
			nodes.add(material);
			material.setParent(this);
		}
	}

	/**
	 * Replaces the material on the appearance only; the child list is left as it is.
	 */
	public void setMaterial(Material material) {
		appearance.setMaterial(material);
	}

	public boolean hasTexture() {
		if (appearance.getTexture() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first J3DeTexture child, or null when the appearance has no texture or no such
	 * child is in the list.
	 */
	public J3DeTexture getTexture() {
		if (hasTexture()) {
			for (int i = 0; i < nodes.size(); i++) {
				if (nodes.get(i) instanceof J3DeTexture)
					return (J3DeTexture) nodes.get(i);
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Checks hasTexture before the appearance is updated, so the choice between reusing the child
	 * and appending a new one depends on the previous texture.
	 */
	public void setTexture(Texture texture) {
		if (hasTexture()) {
			getTexture().setTexture(texture);
		} else {
			J3DeTexture tex = new J3DeTexture(appearance);
			tex.setTexture(texture);
			nodes.add(tex);
			tex.setParent(this);
		}
		appearance.setTexture(texture);
	}

	public boolean hasTextureAttributes() {
		if (appearance.getTextureAttributes() != null) {
			return true;
		}
		return false;
	}

	public void setTextureAttributes() {
		if (!hasTextureAttributes()) {
			J3DeTextureAttributes ta = new J3DeTextureAttributes(appearance);
			nodes.add(ta);
			ta.setParent(this);
		}
	}

	/**
	 * Like setMaterial(Material), this touches only the appearance, not the child list.
	 */
	public void setTextureAttributes(TextureAttributes ta) {
		appearance.setTextureAttributes(ta);
	}

	public Appearance getAppearance() {
		return appearance;
	}

	@Override
	protected void removeChild(HierarchyNode child) {
		nodes.remove(child);
	}
}
