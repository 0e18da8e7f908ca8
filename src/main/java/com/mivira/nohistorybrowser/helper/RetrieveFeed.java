/*
 * Fetches an XML document from a fixed URL on a background thread and collects the data attribute
 * of each grandchild of every toplevel element into a list of strings. doInBackground fills the
 * list and returns it as the task result. heads() returns the same list, so it shows results only
 * after the task has run.
 */
package com.mivira.nohistorybrowser.helper;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RetrieveFeed extends AsyncTask {

    ArrayList<String> data = new ArrayList<>();

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            URL url = new URL("http://suggestqueries.google.com/complete/search?client=toolbar&q=Hello");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Refuse DTDs and entity expansion where the parser supports it
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document;
            try (InputStream in = url.openStream()) {
                document = db.parse(new InputSource(in));
            }

            document.getDocumentElement().normalize();

            NodeList nodeList = document.getElementsByTagName("toplevel");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                    Node node2 = node.getChildNodes().item(j);

                    for (int k = 0; k < node2.getChildNodes().getLength(); k++) {
                        // Reads each grandchild's data attribute directly; a node without
                        // attributes or without data throws and ends the walk.
                        data.add(node2.getChildNodes().item(k).getAttributes().getNamedItem("data").getNodeValue());
                    }
                }
            }
        } catch (Exception ex) {
            // Network and parse errors are only printed; the returned list then holds whatever
            // entries were added before the failure.
            ex.printStackTrace();
        }
        return data;
    }

    public ArrayList<String> heads() {
        return data;
    }
}
