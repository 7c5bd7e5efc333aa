/*
 * Checks two rules of type resolution on nodes built from a small plugin description held inline.
 * A nested type parameter of a node should take the concrete item type when one outer parameter is
 * a concrete list and the other is only a list of a parameter. Merging two list types with
 * different item types should keep both. The description is parsed once before all tests into a
 * shared plugin list. Each test then builds fresh nodes from it, so tests share no node state.
 */
package de.telvatix.conveyordesigner.datamodel.typeresolver;

import de.telvatix.conveyordesigner.datamodel.provider.PluginParserFactory;
import de.telvatix.conveyordesigner.datamodel.utils.NodeCreatorSupport;
import de.telvatix.conveyordesigner.datamodel.utils.NodeSupport;
import de.telvatix.conveyordesigner.datamodel.utils.PluginListSupport;
import de.telvatix.conveyordesigner.datamodel.utils.TypeSupport;
import de.telvatix.conveyordesigner.datamodel.workflow.INode;
import de.telvatix.conveyordesigner.datamodel.workflow.IParameter;
import de.telvatix.conveyordesigner.datamodel.workflow.IType;
import de.telvatix.conveyordesigner.pluginset.parser.PluginList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Rules of the type resolution that connecting nodes rests on, on nodes of plugin types.
 */
public class TypeResolutionTest {

    /**
     * Int32, Text and List derive from Object, and List takes one type parameter T. Numbers gives
     * fixed List<Int32> and List<Text> outputs, and Source gives a List<T> over its own T. Pair
     * has inputs typed by its parameters A and B, each restricted to a List of its parameter C at
     * position 2, so resolving C depends on both A and B.
     */
    private static final String PLUGINS = "<plugins><plugin name='Core' description='' company='' version='1'>"
            + "<datatypes><datatype name='Object'/>"
            + "<datatype name='Int32'><superclasses><type name='Object'/></superclasses></datatype>"
            + "<datatype name='Text'><superclasses><type name='Object'/></superclasses></datatype>"
            + "<datatype name='List'><typeParameters><type name='T' position='0'/></typeParameters>"
            + "<superclasses><type name='Object'/></superclasses></datatype></datatypes>"
            + "<nodetypes>"
            + "<nodetype classname='Core.Numbers' displayname='Numbers' description='' section='input'><links>"
            + "<link name='ints' description='' is_input='0'><type name='List'><typeParameters><type name='Int32'/></typeParameters></type></link>"
            + "<link name='texts' description='' is_input='0'><type name='List'><typeParameters><type name='Text'/></typeParameters></type></link>"
            + "</links></nodetype>"
            + "<nodetype classname='Core.Source' displayname='Source' description='' section='input'>"
            + "<typeParameters><type name='T' position='0'/></typeParameters><links>"
            + "<link name='out' description='' is_input='0'><type name='List'><typeParameters><type name='T' position='0'/></typeParameters></type></link>"
            + "</links></nodetype>"
            + "<nodetype classname='Core.Pair' displayname='Pair' description='' section='processing'><typeParameters>"
            + "<type name='A' position='0'><restrictedTo name='List'><typeParameters><type name='C' position='2'/></typeParameters></restrictedTo></type>"
            + "<type name='B' position='1'><restrictedTo name='List'><typeParameters><type name='C' position='2'/></typeParameters></restrictedTo></type>"
            + "<type name='C' position='2'/></typeParameters><links>"
            + "<link name='a' description='' is_input='1'><type name='A' position='0'/></link>"
            + "<link name='b' description='' is_input='1'><type name='B' position='1'/></link></links></nodetype>"
            + "</nodetypes></plugin></plugins>";

    /**
     * Filled once by parsePlugins and afterwards only read by node, so every test looks node types
     * up in the same parsed list.
     */
    private static PluginList plugins;

    @BeforeClass
    public static void parsePlugins() throws Exception {
        // The XML is encoded as UTF-8 for the stream parser; a parse failure here fails the whole
        // class before any test runs.
        plugins = PluginParserFactory.parsePluginStream(PluginList.class,
                new ByteArrayInputStream(PLUGINS.getBytes(StandardCharsets.UTF_8)));
    }

    private static INode node(String type) throws Exception {
        // Looks the node type up by class name in the shared list and builds a new node of it, so
        // each call returns a separate node with its own type parameters.
        return NodeCreatorSupport.createNode(PluginListSupport.getNodeType(plugins, type));
    }

    /** An outer parameter that gives only a parameter neither hides nor contradicts one that gives a type. */
    @Test
    public void nestedParameterTakesTheConcreteTypeOfItsOuterParameters() throws Exception {
        INode numbers = node("Core.Numbers");
        INode pair = node("Core.Pair");
        // Position 2 is Pair's C, the item type that the restrictions of both A and B name.
        IParameter inner = pair.getTypeParameter(2);
        // A gets the concrete List<Int32> of the ints output.
        pair.getTypeParameter(0).setType(NodeSupport.getOutputConnector(numbers, "ints").getType());
        // B gets Source's base type, List<T>, whose item is still Source's own unresolved
        // parameter rather than a concrete type.
        pair.getTypeParameter(1).setType(NodeSupport.getOutputConnector(node("Core.Source"), "out").getBaseType());

        ParameterResolver resolver = new ParameterResolver();
        // Only C is handed to the resolver, which must derive it from the restrictions over A and
        // B. Since B yields only a parameter, the concrete answer can come only from A, giving
        // Int32.
        resolver.addParameter(inner);
        resolver.resolveAll();
        assertEquals("Int32", inner.getType().getName());
    }

    /** Of two lists whose item types do not merge, neither is dropped. */
    @Test
    public void typesThatDoNotMergeAreBothKept() throws Exception {
        INode numbers = node("Core.Numbers");
        IType ints = NodeSupport.getOutputConnector(numbers, "ints").getType();
        IType texts = NodeSupport.getOutputConnector(numbers, "texts").getType();
        // Int32 and Text have only Object in common, so List<Int32> and List<Text> do not collapse
        // into one most derived type and both entries remain, size 2.
        assertEquals(2, TypeSupport.mergeComplexTypesToMostDerived(Arrays.asList(ints, texts)).size());
    }
}
