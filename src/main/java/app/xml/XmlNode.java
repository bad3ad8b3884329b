/*
 * Holds a mutable XML element tree that is built from a pull parser and written back through a
 * serializer. parse fills this node with the root element and creates child nodes for nested
 * elements, linking each one to its parent. childIndex maps each child name to the position of its
 * first child with that name, and getChildByName and findNode use it for lookups. Both of those
 * return a new empty node instead of null when nothing matches.
 */
package app.xml;

import android.util.Xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import logging.Logger;

public final class XmlNode {
    public ArrayList<XmlNode> children = new ArrayList<>();
    /**
     * Holds only the first child's index for each name; later siblings with the same name can be
     * reached only through children.
     */
    public HashMap<String, Integer> childIndex = new HashMap<>();
    /**
     * Set to false once a child element is added during parsing.
     */
    public boolean leaf = true;
    public String name = "";
    public XmlNode parent = null;
    public String text = "";
    public HashMap<String, String> attributes = new HashMap<>();

    /**
     * Fills this node from the reader and closes the reader in every case. On any exception it
     * logs it and returns false, which can leave a partly built tree.
     */
    public final boolean parse(Reader reader) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            try {
                xpp.setInput(reader);
                int eventType = xpp.getEventType();
                XmlNode current = this;
                boolean root = true;
                // Event codes follow the XmlPullParser constants: 1 is end of document, 2 is start
                // tag, 3 is end tag and 4 is text.
                while (eventType != 1) {
                    // If current is null the root has ended, so remaining events are only advanced
                    // past.
                    if (current == null) {
                        eventType = xpp.next();
                        continue;
                    }
                    if (eventType == 2) {
                        XmlNode child;
                        // The first start tag is the root element, and it fills this node itself
                        // instead of a new child.
                        if (root) {
                            child = this;
                        } else {
                            child = new XmlNode();
                        }
                        child.name = xpp.getName();
                        if (!root) {
                            child.parent = current;
                            current.children.add(child);
                            current.leaf = false;
                            if (!current.childIndex.containsKey(child.name)) {
                                // With children a, b, a the index holds a as 0 and b as 1.
                                current.childIndex.put(child.name, Integer.valueOf(current.children.size() - 1));
                            }
                        }
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            child.attributes.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
                        }
                        root = false;
                        current = child;
                    }
                    if (eventType == 4) {
                        // Each text event replaces the node's text, so an element whose text is
                        // split around child tags keeps only its last piece.
                        current.text = xpp.getText();
                    }
                    if (eventType == 3) {
                        // Ending the root sets current to its null parent, which makes the loop
                        // skip everything after the root.
                        current = current.parent;
                    }
                    eventType = xpp.next();
                }
            } finally {
                reader.close();
            }
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    public final boolean parseString(String string) {
        return parse(new StringReader(string));
    }

    public final boolean parseStream(InputStream inputStream) {
        return parse(new InputStreamReader(inputStream));
    }

    /**
     * Writes the start tag, the attributes and the children in order, and writes the text only for
     * nodes without children. Attributes come out in HashMap order, not in source order.
     */
    public final boolean write(XmlSerializer xmlSerializer) {
        try {
            xmlSerializer.startTag("", this.name);
            for (String attributeName : this.attributes.keySet()) {
                xmlSerializer.attribute("", attributeName, this.attributes.get(attributeName));
            }
            for (XmlNode child : this.children) {
                child.write(xmlSerializer);
            }
            if (this.children.size() == 0) {
                xmlSerializer.text(this.text);
            }
            xmlSerializer.endTag("", this.name);
            if (this.parent == null) {
                // Only the root ends the document, which also flushes the serializer so that
                // toString sees the full output.
                xmlSerializer.endDocument();
            }
            return true;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    @Override
    public final String toString() {
        String empty = "";
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        try {
            xmlSerializer.setOutput(stringWriter);
        } catch (Exception e) {
            Logger.logException(e);
            return "";
        }
        // Returns an empty string whenever output setup or writing fails.
        return write(xmlSerializer) ? stringWriter.toString() : empty;
    }

    public final String getAttribute(String str) {
        return this.attributes.get(str);
    }

    /**
     * Searches depth first: a direct child wins, then each child's subtree is searched in order. A
     * new empty node means no match was found.
     */
    public final XmlNode findNode(String str) {
        if (this.childIndex.containsKey(str)) {
            return getChildByName(str);
        }
        for (XmlNode xmlNode : this.children) {
            // A childless child cannot hold a deeper match, and a direct match was already found
            // through childIndex.
            if (xmlNode.children.isEmpty()) {
                continue;
            }
            XmlNode found = xmlNode.findNode(str);
            // The empty fallback has no name, so a real match is recognised by its name.
            if (found.name.equals(str)) {
                return found;
            }
        }
        return new XmlNode();
    }

    /**
     * Returns the first direct child with the name, or a new unattached empty node.
     */
    public final XmlNode getChildByName(String str) {
        if (this.childIndex.containsKey(str)) {
            return this.children.get(this.childIndex.get(str).intValue());
        }
        return new XmlNode();
    }

    /**
     * Checks direct children only, unlike findNode.
     */
    public final boolean hasChild(String str) {
        return this.childIndex.containsKey(str);
    }

    /**
     * Detaches and clears the whole subtree recursively, while name, text and leaf keep their
     * values.
     */
    public final void reset() {
        this.parent = null;
        this.attributes.clear();
        this.childIndex.clear();
        for (XmlNode child : this.children) {
            child.reset();
        }
        this.children.clear();
    }
}
