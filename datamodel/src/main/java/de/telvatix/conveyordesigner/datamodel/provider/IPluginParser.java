package de.telvatix.conveyordesigner.datamodel.provider;

import de.telvatix.conveyordesigner.datamodel.definition.IPluginList;

import java.io.IOException;
import java.io.InputStream;

public interface IPluginParser {

    /**
     * May return null; PluginParserFactory then treats the data as not this format.
     */
    public <T extends IPluginList> T parsePluginStream(Class<T> pluginType, InputStream pluginDescription) throws IOException;

}
