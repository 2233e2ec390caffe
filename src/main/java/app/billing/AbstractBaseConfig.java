/*
 * Empty abstract base type with no fields or methods.
 */
package app.billing;

public abstract class AbstractBaseConfig {
}
