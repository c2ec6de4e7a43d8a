/*
 * Robolectric shadow for android.util.Xml.parse that reads the stream with the JDK's
 * namespace-aware SAX parser and feeds the given handler; it ignores the encoding argument and
 * always reads UTF-8.
 */
package se.galriria.popcorn.remote;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** The host has no native Expat: the JDK's SAX parser reads the stream in its place. */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            InputSource source = new InputSource(in);
            source.setEncoding("UTF-8");
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // The checked configuration failure is wrapped so that the method keeps Xml.parse's
            // throws clause.
            throw new SAXException(e);
        }
    }
}
