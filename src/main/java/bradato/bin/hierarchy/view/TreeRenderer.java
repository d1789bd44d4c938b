/*
 * Tree cell renderer that keeps the default label and selection drawing but swaps the icon by node
 * type. It loads every icon once in the constructor and reuses it for each cell, and it forces
 * every row to a height of 20.
 */
package bradato.bin.hierarchy.view;

import bradato.bin.hierarchy.HierarchyManager;
import bradato.bin.hierarchy.J3DeCamera;
import bradato.bin.hierarchy.J3DeLight;
import bradato.bin.hierarchy.J3DeMaterial;
import bradato.bin.hierarchy.J3DePrimitive;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.J3DeTexture;
import bradato.bin.hierarchy.J3DeTextureAttributes;
import bradato.bin.util.Utilities;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeRenderer extends DefaultTreeCellRenderer {
	private ImageIcon hierarchy, scene, camera, primitive, shape3d, light, material, texture, textureAttributes;
	
	public TreeRenderer() {
		super();
		hierarchy = Utilities.image.getImageIcon("icons/hierarchy.png");
		scene = Utilities.image.getImageIcon("icons/translate.png");
		camera = Utilities.image.getImageIcon("icons/camera.png");
		primitive = Utilities.image.getImageIcon("icons/primitive.png");
		shape3d = Utilities.image.getImageIcon("icons/geometry.png");
		light = Utilities.image.getImageIcon("icons/light.png");
		material = Utilities.image.getImageIcon("icons/material.png");
		texture = Utilities.image.getImageIcon("icons/texture.png");
		textureAttributes = Utilities.image.getImageIcon("icons/tex_attr.png");
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		try {		
			// The first matching instanceof wins, so a class that extends an earlier-tested type
			// gets that earlier icon. A value that matches none keeps the icon chosen by the
			// default renderer.
			if(value instanceof HierarchyManager) setIcon(hierarchy);
			else if(value instanceof J3DeScene) setIcon(scene);
			else if(value instanceof J3DeCamera) setIcon(camera);
			else if(value instanceof J3DePrimitive) setIcon(primitive);
			else if(value instanceof J3DeShape3D) setIcon(shape3d);
			else if(value instanceof J3DeLight) setIcon(light);
			else if(value instanceof J3DeMaterial) setIcon(material);
			else if(value instanceof J3DeTexture) setIcon(texture);
			else if(value instanceof J3DeTextureAttributes) setIcon(textureAttributes);
			return this;
		} catch(Throwable t) {
			// Any failure while choosing an icon is shown as a warning, and the component from the
			// default renderer is returned instead.
			Utilities.out.throwWarning(t);
		}
		return c;
	}
	
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// The width still comes from the default renderer, sized to the label; only the height is
		// overridden.
		dim.height = 20;
		return dim;
	}
}
