/*
 * Shows a row of click buttons that add new objects to a J3DeScene: a color cube, four primitives
 * and four light types. Each button reports to this panel as its listener; a click builds the
 * matching object, hands it to the scene, then fires an object-addition HierarchyEvent to the
 * editor listener if one is set. Hovering over a button shows its translated info text in an
 * optional InfoPanel, and leaving the button clears it.
 */
package bradato.bin.editor;

import bradato.bin.components.ButtonPanelLayout;
import bradato.bin.components.SimpleButton;
import bradato.bin.components.SimpleButtonEvent;
import bradato.bin.components.SimpleButtonListener;
import bradato.bin.hierarchy.J3DeLight;
import bradato.bin.hierarchy.J3DePrimitive;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.hierarchy.util.LightType;
import bradato.bin.hierarchy.util.PrimitiveType;
import bradato.bin.hierarchy.util.Shape3DType;
import bradato.bin.util.Utilities;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ObjectPanel extends JPanel implements SimpleButtonListener {

   /**
    * Scene that receives every object created by a click; it is set once in the constructor and
    * never replaced.
    */
   private J3DeScene node;
   /**
    * Optional receiver of the OBJECT_ADDITION event; it stays null until setEditorEventListener is
    * called, and until then clicks only change the scene.
    */
   private HierarchyEventListener listener;
   private SimpleButton colorcube;
   private SimpleButton box;
   private SimpleButton cone;
   private SimpleButton sphere;
   private SimpleButton cylinder;
   private SimpleButton alight;
   private SimpleButton dlight;
   private SimpleButton plight;
   private SimpleButton slight;
   /**
    * Optional panel for hover text; while it is null, entering and leaving buttons does nothing.
    */
   private InfoPanel infoPanel = null;

   public ObjectPanel(J3DeScene node) {
      this.node = node;

      initButtons();
   }


   private void initButtons() {
      setOpaque(false);
      // The layout receives the children in add order: color cube, spacer, box, cylinder, cone,
      // sphere, spacer, then the four lights.
      setLayout(new ButtonPanelLayout(40,50,0,10,ButtonPanelLayout.HORIZONTAL,ButtonPanelLayout.POSITIVE));
      
      // Each button gets translated hover text, images for its normal, mouse-over and pressed
      // states, and this panel as its listener; the light buttons below set no disabled image.
      colorcube = new SimpleButton(SimpleButton.CLICK);
      colorcube.setButtonInfo(Utilities.translator.translate(getClass(), "colorcube"));
      colorcube.setImage("colorcube.png",SimpleButton.NORMAL_IMAGE);
      colorcube.setImage("colorcube_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      colorcube.setImage("colorcube_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      colorcube.setImage("box_off.png",SimpleButton.DISABLED_IMAGE);
      colorcube.addSimpleButtonListener(this);
      add(colorcube);
      
      // Empty label used as a spacer that takes one slot between the color cube and the primitive
      // buttons.
      add(new JLabel());

      box = new SimpleButton(SimpleButton.CLICK);
      box.setButtonInfo(Utilities.translator.translate(getClass(), "box"));
      box.setImage("box.png",SimpleButton.NORMAL_IMAGE);
      box.setImage("box_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      box.setImage("box_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      box.setImage("box_off.png",SimpleButton.DISABLED_IMAGE);
      box.addSimpleButtonListener(this);
      add(box);

      cylinder = new SimpleButton(SimpleButton.CLICK);
      cylinder.setButtonInfo(Utilities.translator.translate(getClass(), "cylinder"));
      cylinder.setImage("cylinder.png",SimpleButton.NORMAL_IMAGE);
      cylinder.setImage("cylinder_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      cylinder.setImage("cylinder_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      cylinder.setImage("cylinder_off.png",SimpleButton.DISABLED_IMAGE);
      cylinder.addSimpleButtonListener(this);
      add(cylinder);

      cone = new SimpleButton(SimpleButton.CLICK);
      cone.setButtonInfo(Utilities.translator.translate(getClass(), "cone"));
      cone.setImage("cone.png",SimpleButton.NORMAL_IMAGE);
      cone.setImage("cone_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      cone.setImage("cone_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      cone.setImage("cone_off.png",SimpleButton.DISABLED_IMAGE);
      cone.addSimpleButtonListener(this);
      add(cone);

      sphere = new SimpleButton(SimpleButton.CLICK);
      sphere.setButtonInfo(Utilities.translator.translate(getClass(), "sphere"));
      sphere.setImage("sphere.png",SimpleButton.NORMAL_IMAGE);
      sphere.setImage("sphere_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      sphere.setImage("sphere_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      sphere.setImage("sphere_off.png",SimpleButton.DISABLED_IMAGE);
      sphere.addSimpleButtonListener(this);
      add(sphere);

      // Second spacer, separating the primitive buttons from the light buttons.
      add(new JLabel());
      
      alight = new SimpleButton(SimpleButton.CLICK);
      alight.setButtonInfo(Utilities.translator.translate(getClass(), "amblight"));
      alight.setImage("ambientlight.png",SimpleButton.NORMAL_IMAGE);
      alight.setImage("ambientlight_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      alight.setImage("ambientlight_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      alight.addSimpleButtonListener(this);
      add(alight);

      dlight = new SimpleButton(SimpleButton.CLICK);
      dlight.setButtonInfo(Utilities.translator.translate(getClass(), "dirlight"));
      dlight.setImage("directionallight.png",SimpleButton.NORMAL_IMAGE);
      dlight.setImage("directionallight_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      dlight.setImage("directionallight_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      dlight.addSimpleButtonListener(this);
      add(dlight);

      plight = new SimpleButton(SimpleButton.CLICK);
      plight.setButtonInfo(Utilities.translator.translate(getClass(), "pointlight"));
      plight.setImage("pointlight.png",SimpleButton.NORMAL_IMAGE);
      plight.setImage("pointlight_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      plight.setImage("pointlight_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      plight.addSimpleButtonListener(this);
      add(plight);

      slight = new SimpleButton(SimpleButton.CLICK);
      slight.setButtonInfo(Utilities.translator.translate(getClass(), "spotlight"));
      slight.setImage("spotlight.png",SimpleButton.NORMAL_IMAGE);
      slight.setImage("spotlight_1.png",SimpleButton.MOUSE_OVER_IMAGE);
      slight.setImage("spotlight_2.png",SimpleButton.MOUSE_DOWN_IMAGE);
      slight.addSimpleButtonListener(this);
      add(slight);
   }


   /**
    * Replaces any earlier listener; passing null stops the addition events.
    */
   public void setEditorEventListener(HierarchyEventListener listener) {
      this.listener = listener;
   }


   @Override
   public void buttonClicked(SimpleButtonEvent e) {
      // Sources are matched by reference against the button fields, and each click builds a fresh
      // object rather than reusing an earlier one.
      if(e.getSource() == colorcube) {
         node.addNewObject(new J3DeShape3D(Shape3DType.COLORCUBE));
      } else if(e.getSource() == box) {
         node.addNewObject(new J3DePrimitive(PrimitiveType.BOX));
      } else if(e.getSource() == cone) {
         node.addNewObject(new J3DePrimitive(PrimitiveType.CONE));
      } else if(e.getSource() == sphere) {
         node.addNewObject(new J3DePrimitive(PrimitiveType.SPHERE));
      } else if(e.getSource() == cylinder) {
         node.addNewObject(new J3DePrimitive(PrimitiveType.CYLINDER));
      } else if(e.getSource() == alight) {
         node.addNewObject(new J3DeLight(LightType.AMBIENTLIGHT));
      } else if(e.getSource() == dlight) {
         node.addNewObject(new J3DeLight(LightType.DIRECTIONALLIGHT));
      } else if(e.getSource() == plight) {
         node.addNewObject(new J3DeLight(LightType.POINTLIGHT));
      } else if(e.getSource() == slight) {
         node.addNewObject(new J3DeLight(LightType.SPOTLIGHT));
      }
      // Sent after the new object has been added to node, so the listener sees the updated scene.
      if(listener != null)
         listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_ADDITION));
   }

   /**
    * Dragging and drag end are ignored; only click, enter and exit have effects.
    */
   @Override
   public void buttonDragged(SimpleButtonEvent e) { }

   @Override
   public void buttonEntered(SimpleButtonEvent e) {
      // The one-argument setInfo splits the text at '|', so a translated string such as "Box|Adds
      // a box" shows as a title line and a smaller sub line.
      if(infoPanel != null)
         infoPanel.setInfo(e.getSource().getButtonInfo());
   }

   @Override
   public void buttonExited(SimpleButtonEvent e) {
      // Both labels are set to empty text rather than hidden.
      if(infoPanel != null)
         infoPanel.setInfo(null,null);
   }

   @Override
   public void buttonDragEnded(SimpleButtonEvent e) { }

   /**
    * Stores the InfoPanel used for hover text; passing null turns hover text off, and an earlier
    * panel keeps whatever text it last showed.
    */
   public void setInfoListener(InfoPanel infoPanel) {
      this.infoPanel = infoPanel;
   }
}
