/*
 * Static DOM helpers. The path lookups walk direct children tag by tag, and getObjectsByPath maps
 * each matched element through a UnaryOperation. toXML wraps exportable items in one container
 * element. createAndReturnPath finds or builds a chain of first-matching children starting from
 * the document root. All matching compares tag names exactly and skips non-element nodes.
 */
package de.telvatix.conveyordesigner.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * Navigate down the provided elements with respect to the structure
	 * provided in `path`.
	 */
	public static List<Element> getElementsByPath(Element e, String... path) {
		List<Element> elements = new ArrayList<>();
		if (path.length == 0) {
			// An empty path matches nothing and gives an immutable empty list, not the starting
			// element.
			elements = Collections.emptyList();
		} else {
			nestedTraversal(elements, e, path, 0);
		}
		return elements;
	}

	/**
	 * Works depth first and follows every child whose tag equals path[index], so matches from all
	 * branches are collected in document order. For example, path ("a","b") collects each b under
	 * each a child of the start element.
	 */
	private static void nestedTraversal(List<Element> elements, Node node, String[] path, int index) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {

			if (child instanceof Element) {
				Element c = (Element) child;
				if (c.getTagName().equals(path[index])) {
					if (index == (path.length - 1)) {
						elements.add(c);
					} else {
						nestedTraversal(elements, c, path, index + 1);
					}
				}
			}
		}
	}
	
	/**
	 * Navigate down the provided elements with respect to the structure
	 * provided in `path` and return the results of applying `converter`
	 * to each of those elements.
	 */
	public static <T> List<T> getObjectsByPath(Element element, UnaryOperation<Element,T> converter, String... path) {
		List<T> results = new ArrayList<>();
		for (Element e : getElementsByPath(element, path)) {
			results.add(converter.apply(e));
		}
		return results;
	}
	
	
	public static <T extends XMLExportable> Element toXML(Document doc, String listTagName, Iterable<T> list) {
		Element containerElement = doc.createElement(listTagName);
		for (T e : list) {
			// Each item builds its element with the container as parent, then the container
			// appends the result; the container itself is not attached to doc.
			containerElement.appendChild(e.toXML(containerElement));
		}
		return containerElement;
	}
	
	public static Element getFirstChild(Element element, String tagName) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if (((Element)n).getTagName().equals(tagName)) {
					return (Element)n;
				}
			}
		}
		// Returns null when no direct child element carries the tag.
		return null;
	}

	public static Element createAndReturnPath(Document document, String... path) throws IllegalArgumentException {
		
		if (path.length < 1) {
			throw new IllegalArgumentException("No element path defined");
		}
		
		// The first path entry names the root element: an existing root must match it, otherwise a
		// new root is created.
		Element current = document.getDocumentElement();
		if (current != null) {
			// an existing document
			if (!current.getTagName().equals(path[0])) {
				throw new IllegalArgumentException(String.format("First element %1$s of search path does not match existing root element %2$s", path[0], current.getTagName()));
			}
		} else {
			// new document without root element.
			current = document.createElement(path[0]);
			document.appendChild(current);
		}
		
		for (int i = 1; i < path.length; i++) {
			// Only the first matching child is reused, so repeated calls with the same path return
			// the same element instead of adding duplicates.
			Element next = getFirstChild(current, path[i]);
			if (next == null) {
				next = document.createElement(path[i]);
				current.appendChild(next);
			}
			current = next;
		}
		return current;
	}
}
