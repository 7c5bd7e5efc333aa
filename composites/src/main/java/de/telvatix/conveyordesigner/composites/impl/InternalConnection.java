/*
 * One link inside a composite, from a source port on one sub node to a target port on another,
 * with sub nodes given by their ids. It is built directly or read from a "link" element with the
 * attributes DefaultCompositeWriter writes, and it has no setters.
 */
package de.telvatix.conveyordesigner.composites.impl;

import org.w3c.dom.Element;

public class InternalConnection {

    private int sourceID;
    private int targetID;
    private String sourcePort;
    private String targetPort;

    InternalConnection(Element e) {
        // A missing or non-numeric id attribute makes parseInt throw NumberFormatException.
        sourceID = Integer.parseInt(e.getAttribute("sourceID"));
        sourcePort = e.getAttribute("sourcePort");
        targetID = Integer.parseInt(e.getAttribute("targetID"));
        targetPort = e.getAttribute("targetPort");
    }

    /**
     * Parameter order is both ids first, then both ports.
     */
    InternalConnection(int sourceID, int targetID, String sourcePort, String targetPort) {
        this.sourceID = sourceID;
        this.targetID = targetID;
        this.sourcePort = sourcePort;
        this.targetPort = targetPort;
    }

    /**
     * @return the sourcePort
     */
    public String getSourcePort() {
        return sourcePort;
    }

    /**
     * @return the targetPort
     */
    public String getTargetPort() {
        return targetPort;
    }

    /**
     * @return the sourceID
     */
    public int getSourceID() {
        return sourceID;
    }

    /**
     * @return the targetID
     */
    public int getTargetID() {
        return targetID;
    }

}
