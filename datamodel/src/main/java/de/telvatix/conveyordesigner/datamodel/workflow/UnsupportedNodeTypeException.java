package de.telvatix.conveyordesigner.datamodel.workflow;

/**
 * Signals that something wrong with the node type
 *
 */
public class UnsupportedNodeTypeException extends Exception {
}
