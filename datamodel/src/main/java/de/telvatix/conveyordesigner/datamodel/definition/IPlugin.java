package de.telvatix.conveyordesigner.datamodel.definition;

/**
 * A plugin containing knowledgebase nodetypes, datatypes, etc.
 * This information is usually contained in a plugin description + data files.
 *
 */
public interface IPlugin {

    public String getCompany();

    public String getDescription();

    public String getName();

    /**
     * Iterables rather than lists; extensible plugins may change node types between iterations.
     */
    public Iterable<? extends INodeType> getNodeTypes();

    public Iterable<? extends IConcreteType> getDataTypes();

    public String getVersion();

}
