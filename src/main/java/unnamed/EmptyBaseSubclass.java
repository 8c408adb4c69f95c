/*
 * Declares a final subclass of BaseComponent that adds no members.
 */
package unnamed;

public final class EmptyBaseSubclass extends BaseComponent {}
