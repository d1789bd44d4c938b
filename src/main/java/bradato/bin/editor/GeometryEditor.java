package bradato.bin.editor;

import bradato.bin.components.ButtonPanelLayout;
import bradato.bin.components.ComponentUtils;
import bradato.bin.components.TransparentPanel;
import bradato.bin.editor.tools.IndexDialog;
import bradato.bin.editor.tools.ViewPanel2D;
import bradato.bin.editor.tools.ViewPanel3D;
import bradato.bin.editor.util.GELayout;
import bradato.bin.editor.util.GeometryEditorListener;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.J3DeGeometry;
import bradato.bin.hierarchy.J3DeGeometryArray;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.util.Utilities;

import java.awt.Color;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.swing.JLabel;

/**
 * The GeometryEditor panel.
 */
public class GeometryEditor extends TransparentPanel implements GeometryEditorListener {

   /** J3DeShape3D to edit. */
   private J3DeShape3D object;

   /** Geometry index in the Shape that is currently edited. */
   private int geometryIndex;

   /** J3DeGeometryArray that is edited at the moment. */
   private J3DeGeometry geom;

   /** The master GeometryManipulator used as source for all Scenes. */
   private GeometryManipulator gm;

   /** XY Plane View Scene. */
   private Scene2D sceneXY;

   /** ZY Plane View Scene. */
   private Scene2D sceneZY;

   /** XZ Plane View Scene. */
   private Scene2D sceneXZ;

   /** Texture edit scene. */
   private Scene2D sceneTEX;

   /** 3D view panel. */
   private ViewPanel3D panel3D;

   /** Listens to an occuring GeometryEvent an bubbles the Event to the upper layers. */
   private GeometryEditorListener listener;


   /**
    * Creates a new GeometryEditor. Also initializes the panel layout.
    *
    * @param object The current J3DeShape3D
    */
   public GeometryEditor(J3DeShape3D object) {
      // Sets up the translucent white panel style, then builds content only if a usable geometry
      // is found.
      super(2,8,Color.white,0.4f);
      this.object = object;
      setOpaque(false);
      initGeometry();
   }

   /**
    * Init the Geometry representation. This method asks the user for the Geometry to represent and
    * then calls {@link #initContent} to actually create the layout.
    */
   private void initGeometry() {
      Geometry[] g = object.getGeometries();
      if(g.length > 0) {
         int index = 0;
         // The user is asked only when there is more than one geometry, otherwise index 0 is
         // taken.
         if(g.length > 1) {
            String question = Utilities.translator.translate(getClass(),"chooseGeom");
            index = IndexDialog.askIndex(question,g.length);
         }
         // Only GeometryArray instances are edited, and geometryIndex is kept so
         // changeGeometrySize can write the result back to the same slot.
         if(g[index] instanceof GeometryArray) {
            geom = new J3DeGeometryArray((GeometryArray)g[index]);
            geometryIndex = index;
            initContent((J3DeGeometryArray) geom);
         }
      }
   }


   /**
    * Init Layout and sources. Creates the ViewPanel3D, the GeometryManipulator and initializes
    * all layout components.
    *
    * @param geom The J3DeGeometryArray to show.
    */
   private void initContent(J3DeGeometryArray geom) {
      // All three plane scenes share this manipulator. The texture editor builds its own with 1
      // instead of 0.
      gm = new GeometryManipulator(geom,0);
      panel3D = new ViewPanel3D();
      panel3D.setGeometry(geom);

      panel3D.setTexture(object.getAppearance().getTexture());
      // Children are added row by row, and their add order fixes their indices. Index 9 is scene3D
      // and index 10 is its CameraPanel, which the texture editor methods replace, so adding or
      // reordering children here shifts those slots.
      setLayout(new GELayout(70,50,2,2));

      sceneXY = new Scene2D(Axes2D.POS_Z);
      sceneZY = new Scene2D(Axes2D.POS_X);
      sceneXZ = new Scene2D(Axes2D.POS_Y);
      Scene3D scene3D = panel3D.getScene3D();

      // 1. Row:
      add(new Axes2D(sceneXY));
      add(new ViewPanel2D(gm,this));
      add(new Axes2D(sceneZY));

      // 2. Row:
      add(new CameraPanel(sceneXY,70,70, 0, 0, ButtonPanelLayout.POSITIVE));
      add(sceneXY);
      add(sceneZY);
      add(new CameraPanel(sceneZY,70,70,0, 0, ButtonPanelLayout.POSITIVE));
      add(new CameraPanel(sceneXZ,70,70,0, 0, ButtonPanelLayout.NEGATIVE));

      // 3. Row:
      add(sceneXZ);
      add(scene3D);
      add(new CameraPanel(panel3D.getScene(),70,70,0, 0, ButtonPanelLayout.NEGATIVE));
      add(new Axes2D(sceneXZ));
      add(panel3D);
      // The empty label fills the last layout cell.
      add(new JLabel());

      // set sources
      initSceneSources();

      // Listeners are registered after the sources are set, so edits from any plane view reach
      // sceneChanged and update the others.
      sceneXY.setGeometryEditorListener(this);
      sceneZY.setGeometryEditorListener(this);
      sceneXZ.setGeometryEditorListener(this);
   }


   /**
    * Set the GeometryManipulator as Scene source for all Scenes.
    */
   private void initSceneSources() {
      sceneXY.setGeometryManipulator(gm);
      sceneZY.setGeometryManipulator(gm);
      sceneXZ.setGeometryManipulator(gm);
   }


   /**
    * Sets the listener of this GeometryEditor. The listener will then be notified if any
    * change occured in the Geometry.
    *
    * @param listener The GeometryEditorListener to set.
    */
   public void setGeometryEventListener(GeometryEditorListener listener) {
      this.listener = listener;
   }


   /**
    * Is fired if anything changed. Calls {@link Scene2D#updateView} on all
    * Scene2D objects in order to get a valid repaint, then notifies the listener.
    *
    * @param sender The source that occured this change.
    */
   @Override
   public void sceneChanged(Object sender) {
      // repaint other panels
      sceneXY.updateView(sender);
      // sceneTEX exists only while the texture editor is open.
      sceneZY.updateView(sender);
      sceneXZ.updateView(sender);
      if(sceneTEX != null)
         sceneTEX.updateView(sender);

      // The listener is optional, and changes are still repainted locally without one.
      if(listener != null)
         listener.sceneChanged(sender);
   }

   /**
    * Data changed indicates that a change that will not affect the actual drawing has occured.
    * The listener once set with
    * {@link #setGeometryEventListener(bradato.bin.editor.util.GeometryEditorListener) } will
    * get notified.
    *
    * @param sender The source that occured this change.
    */
   @Override
   public void dataChanged(Object sender) {
      if(listener != null)
         listener.dataChanged(sender);
   }

   /**
    * En/disables edges in the Scene2D panels.
    * @param visibility If true, edges are shown, otherwise not.
    */
   public void setEdgeVisibility(boolean visibility) {
      sceneXY.setEdgeVisibility(visibility);
      sceneZY.setEdgeVisibility(visibility);
      sceneXZ.setEdgeVisibility(visibility);
      if(sceneTEX != null)
         sceneTEX.setEdgeVisibility(visibility);
   }


   /**
    * Open the Texture Editor. Hides the 3D-Scene and the 3D-Viewpanel and replaces it with a
    * Texture-Scene where the coords can be edited.
    */
   public void openTextureEditor() {
      try {

      sceneTEX = new Scene2D(Axes2D.TEX);
      // Each slot is removed before inserting at the same index, so the child count is restored
      // and remove(10) hits the old camera panel, not the new scene.
      remove(9);
      add(sceneTEX,9);
      remove(10);
      add(new CameraPanel(sceneTEX,70,70,0, 0, ButtonPanelLayout.NEGATIVE),10);

      // change the Geometry to the Texture Coords
      GeometryManipulator texGm = new GeometryManipulator((J3DeGeometryArray)geom, 1);
      // Copies the current scale axes so texture edits scale like the plane views. updateScaleAxes
      // keeps both in sync afterwards.
      texGm.setScaleAxes(gm.getScaleAxes());
      sceneTEX.setGeometryManipulator(texGm);
      sceneTEX.setGeometryEditorListener(this);

      // The background image is set only when a texture with at least one image component exists.
      // Component 0, image level 0 is used.
      if(object.getAppearance().getTexture() != null) {
         if(object.getAppearance().getTexture().numberOfImageComponents() > 0)
            sceneTEX.setImage(object.getAppearance().getTexture().getImageComponent(0).getImage(0));
      }

      texGm.setTexCoordSet(0);

      // validate is needed after replacing children so the layout is recomputed.
      validate();
      repaint();
      } catch (Throwable t) {
         Utilities.out.throwError(t);
      }

   }

   /**
    * Close the Texture Editor. Removes the TextureEditor scene and replaces it by the 3D-Scene
    * and 3D-Viewpanel.
    */
   public void closeTextureEditor() {
      try {
         
      remove(9);
      // Restores the same Scene3D instance from panel3D, while the camera panel is created anew.
      add(panel3D.getScene3D(),9);
      remove(10);
      add(new CameraPanel(panel3D.getScene(),70,70, 0, 0, ButtonPanelLayout.NEGATIVE),10);
      validate();
      repaint();
      // A null sceneTEX marks the texture editor closed and stops sceneChanged, setEdgeVisibility
      // and updateScaleAxes from touching it.
      sceneTEX = null;
      } catch (Throwable t) {
         Utilities.out.throwError(t);
      }
   }


   /**
    * Extends or cuts the current Geometry and updates the shape, the 3D view and the scenes.
    *
    * @param newSize The new size of the Geometry. The arrays will be filled up or resized.
    */
   public void changeGeometrySize(int newSize) {
      try {
         // A null result leaves the shape, views and listeners untouched.
         J3DeGeometryArray g = gm.changeGeometrySize(newSize);
         if(g != null) {
            geom = g;
            // The new array replaces the old one in the shape at the index chosen at start, and
            // both change events are fired afterwards.
            object.setGeometry(g,geometryIndex);
            panel3D.setGeometry(geom);
            sceneChanged(this);
            dataChanged(this);
         }
      } catch (Throwable t) {
         Utilities.out.throwError(t);
      }
   }

   /**
    * Returns the default GeometryManipulator.
    *
    * @return The default GeometryManipulator that is the source of all Scene2D in this GeometryEditor.
    */
   public GeometryManipulator getDefaultGeometryManipulator() {
      return gm;
   }


   /**
    * Update the ScaleAxes of the current GeometryManipulations.
    * @param axes The new scale axes.
    */
   public void updateScaleAxes(int[] axes) {
      gm.setScaleAxes(axes);
      // Keeps the texture manipulator's scale axes equal to the main one while the texture editor
      // is open.
      if(sceneTEX != null && sceneTEX.getGeometryManipulator() != null)
         sceneTEX.getGeometryManipulator().setScaleAxes(axes);
   }

   /**
    * Clean up the whole GeometryEditor.
    */
   public void cleanUp() {
      // Children are removed before fields are cleared.
      ComponentUtils.removeChildren(this);
      object = null;
      geom = null;
      gm = null;
      sceneXY = null;
      sceneZY = null;
      sceneXZ = null;
      sceneTEX = null;
      if(panel3D != null) panel3D.cleanUp(); // not made without a geometry array
      panel3D = null;
      listener = null;
   }
}
