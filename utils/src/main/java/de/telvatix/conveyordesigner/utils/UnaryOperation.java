/*
 * A generic one-argument function from T to U, used to turn XML elements into objects.
 */
package de.telvatix.conveyordesigner.utils;

public interface UnaryOperation<T,U> {

	public U apply(T in);
	
}
