/*
 * Sections a node type can belong to: input, output or processing.
 */
package de.telvatix.conveyordesigner.datamodel.definition;

public enum NodeSection {

    INPUT, OUTPUT, PROCESSING
}
