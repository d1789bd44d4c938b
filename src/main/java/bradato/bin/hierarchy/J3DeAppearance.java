package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;

import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;

public class J3DeAppearance extends HierarchyNode {

	private static long numOfNodes = 0;
	private ArrayList<HierarchyNode> nodes;

	private Appearance appearance;

	public J3DeAppearance(Appearance app) {
		super("Appearance", HNodeType.APPEARANCE, numOfNodes);
		numOfNodes++;
		nodes = new ArrayList<HierarchyNode>();
		appearance = app;
		appearance.setCapability(8);
		appearance.setCapability(9);
		appearance.setCapability(16);
		appearance.setCapability(17);
		appearance.setCapability(0);
		appearance.setCapability(1);
		appearance.setCapability(18);
		appearance.setCapability(19);
		appearance.setCapability(14);
		appearance.setCapability(15);
		appearance.setCapability(12);
		appearance.setCapability(13);
		appearance.setCapability(4);
		appearance.setCapability(5);
		appearance.setCapability(6);
		appearance.setCapability(7);
		appearance.setCapability(2);
		appearance.setCapability(20);
		appearance.setCapability(21);
		appearance.setCapability(3);
		appearance.setCapability(10);
		appearance.setCapability(11);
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
		return nodes.indexOf(child);
	}

	public boolean hasMaterial() {
		if (appearance.getMaterial() != null) {
			return true;
		}
		return false;
	}

	public void setMaterial() {
		if (!hasMaterial()) {
			J3DeMaterial material = new J3DeMaterial(appearance);
			nodes.add(material);
			material.setParent(this);
		}
	}

	public void setMaterial(Material material) {
		appearance.setMaterial(material);
	}

	public boolean hasTexture() {
		if (appearance.getTexture() != null) {
			return true;
		}
		return false;
	}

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
