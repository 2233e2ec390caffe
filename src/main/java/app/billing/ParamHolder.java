package app.billing;

/**
 * Has no members; it exists only as an abstract type.
 */
public abstract class ParamHolder {

}
