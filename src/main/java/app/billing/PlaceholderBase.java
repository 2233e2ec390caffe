/*
 * Empty abstract base class with no fields or methods.
 */
package app.billing;

public abstract class PlaceholderBase {
}
