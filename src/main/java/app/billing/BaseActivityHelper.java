/*
 * Abstract subclass of AbstractHelper that adds no members.
 */
package app.billing;

public abstract class BaseActivityHelper extends AbstractHelper {

}
