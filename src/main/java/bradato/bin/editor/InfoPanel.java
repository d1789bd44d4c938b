/*
 * Two stacked centered labels, a bold title over a smaller plain sub line, placed by absolute
 * bounds inside the given width; text comes either as one '|'-separated string or as two separate
 * parts.
 */
package bradato.bin.editor;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class InfoPanel extends JPanel {

   private JLabel info;
   private JLabel subInfo;


   public InfoPanel(int width, int height) {
      setOpaque(false);
      setLayout(null);

      info = new JLabel("", JLabel.CENTER);
      info.setFont(new Font("SansSerif",Font.BOLD,14));
      info.setBounds(1,1,width-2,15);
      add(info);

      subInfo = new JLabel("", JLabel.CENTER);
      subInfo.setFont(new Font("SansSerif",Font.PLAIN,11));
      subInfo.setBounds(1,16,width-2,15);
      add(subInfo);
   }


   public void setInfo(String info) {
      String subInfo = null;
      // check for a subInfo: subInfo is separated by a "|" delimeter.
      // If no subInfo is available, it stays null.
      if(info.contains("|")) {
         // For "A|B|C" the sub text is "C", taken after the last bar, and the title is "A", taken
         // before the first, so middle parts are dropped.
         subInfo = info.substring(info.lastIndexOf("|")+1);
         info = info.substring(0,info.indexOf("|"));
      }

      setInfo(info,subInfo);
   }


   public void setInfo(String info, String subInfo) {
      if(info == null)
         info = "";
      if(subInfo == null)
         subInfo = "";
      this.info.setText(info);
      this.subInfo.setText("<html><body><center>"+subInfo+"</center></body></html>");
   }
}
