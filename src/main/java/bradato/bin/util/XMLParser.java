/*
 * Parses a file or stream once, in the constructor, with a default DOM builder and keeps the
 * document, whose top element getRoot returns.
 */
package bradato.bin.util;

import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Parses an XML file or stream into a document.
 */
public class XMLParser {
	private Document document;
	
	public XMLParser(File file) throws Exception {
		// Parse and read errors are thrown to the caller.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
	
	public XMLParser(InputStream in) throws Exception {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}
	
	public Node getRoot() {
		return document.getDocumentElement();
	}
}
