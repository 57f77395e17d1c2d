/*
 * Helpers for walking a DOM tree element by element and for writing a whole Document to a file.
 * Both finders skip text, comment and other non-element nodes, and a null tag name matches any
 * element. saveDocument serializes through a default JAXP Transformer and reports transformer
 * failures through the caller's TextHolder instead of throwing.
 */
package com.dorlanix.vfs.utils;

import java.io.File;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XmlUtils {

    /**
     * Scans only direct children, in document order, and returns the first match or null; deeper
     * descendants are not searched.
     */
    public static Element findFirstChild(Element element, String tagname) {
        Element node1 = null;
        Node node2 = element.getFirstChild();
        for(; node2 != null; node2 = node2.getNextSibling()) {
            if(node2.getNodeType() != Node.ELEMENT_NODE)
                continue;
            node1 = (Element)node2;
            String s1 = node1.getTagName();
            if(tagname != null && (!tagname.equals(s1)))
                continue;
            return node1;
        }
        return null;
    }

    /**
     * Starts after the given element, so that element is never returned; feeding each result back
     * in walks every matching sibling in turn.
     */
    public static Element findNextSibling(Element element, String tagname) {
        Element node1 = null;
        Node node2 = element.getNextSibling();
        for(; node2 != null; node2 = node2.getNextSibling()) {
            if(node2.getNodeType() != Node.ELEMENT_NODE)
                continue;
            node1 = (Element)node2;
            if(tagname != null && (!tagname.equals(node1.getTagName())))
                continue;
            return node1;
        }
        return null;
    }

    /**
     * Returns true on success; on a transformer error it stores the exception message in
     * textholder.text and returns false.
     */
    public static boolean saveDocument(Document doc, String filename, TextHolder textholder) {
        try {
            DOMSource domsource = new DOMSource(doc);
            File file = new File(filename);
            StreamResult streamresult = new StreamResult(file);
            TransformerFactory transformerfactory;
            Transformer transformer;
            transformerfactory = TransformerFactory.newInstance();
            transformer = transformerfactory.newTransformer();
            transformer.transform(domsource, streamresult);
            return true;
        } catch(TransformerConfigurationException transformerconfigurationexception) {
            textholder.text = transformerconfigurationexception.getMessage();
        } catch(TransformerException transformerexception) {
            textholder.text = transformerexception.getMessage();
        }
        return false;
    }

}
