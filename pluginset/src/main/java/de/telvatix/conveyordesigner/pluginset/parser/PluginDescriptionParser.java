package de.telvatix.conveyordesigner.pluginset.parser;

import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;
import de.telvatix.conveyordesigner.datamodel.provider.IPluginParser;
import de.telvatix.conveyordesigner.pluginset.definition.PluginParser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.util.lookup.ServiceProvider;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Reads a plugin description (an XML document whose root is plugins) into a PluginList.
 */
@ServiceProvider(service = IPluginParser.class)
public class PluginDescriptionParser implements IPluginParser {

    /**
     * Returns null for a list type other than PluginList and for an XML document of another
     * kind; data that is not XML at all fails with an IOException.
     */
    @Override
    public <T extends IPluginList> T parsePluginStream(Class<T> pluginType, InputStream pluginDescription) throws IOException {
        if (!pluginType.isAssignableFrom(PluginList.class)) {
            return null;
        }
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginDescription);
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(ex);
        }
        if (!"plugins".equals(document.getDocumentElement().getTagName())) {
            return null;
        }
        return pluginType.cast(new PluginList(new PluginParser(document).parse()));
    }
}
