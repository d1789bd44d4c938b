/*
 * Looks up UI strings in an XML language tree whose nested elements follow a class's package path.
 * It loads a user language file, or falls back to the bundled default.
 */
package bradato.bin.util;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Translator {
	private Node root;
	
	public Translator(String language) {
		try {
			if(language.equals("default")) loadDefault();
			else {
				root = new XMLParser(UserData.getFile(UserData.languages+File.separator+"lang_"+language+".xml")).getRoot();
			}
		} catch(Throwable t) {
			Utilities.out.throwWarning(t);
			
			// Fall back to the default language
			loadDefault();
		}
	}
	
	private void loadDefault() {
		try {
			root = new XMLParser(Utilities.util.getResource("/bradato/data/default/lang_default.xml")).getRoot();
		} catch(Throwable t) {
			Utilities.out.throwFatalError(t);
		}
	}
	
	private Node getNode(String className, String object) throws Exception {
		// For example, bradato.bin.util.Messaging splits into bradato, bin, util and Messaging.
		// Each step takes the first element with that tag whose parent has the current node's
		// name. The object element's first child then gives the text.
		String[] nodes = className.replace(".", " ").split(" ");
		Node activeNode = root;
		for(int i=0;i<nodes.length;i++) {
			NodeList nodeList = ((Element)activeNode).getElementsByTagName(nodes[i]);
			for(int j=0;j<nodeList.getLength();j++) {
				if(nodeList.item(j).getParentNode().getNodeName().equals(activeNode.getNodeName())) {
					activeNode = nodeList.item(j);
					break;
				}
			}
		}
		return ((Element)activeNode).getElementsByTagName(object).item(0).getFirstChild();
	}
	
	public String translate(Class cl, String object) {
		String translation = null;
		try {
			translation = getNode(cl.getName(), object).getNodeValue();
		} catch(Throwable t) {}
		// A missing entry comes back as the key in brackets, so a missing update key shows as
		// [update].
		if(translation==null) return "["+object+"]";
		return translation;
	}
}
