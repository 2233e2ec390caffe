/*
 * Offers a static method whose body is empty, so calling it does nothing.
 */
package app.billing;

public abstract class NoOpHelper {

	public static void noOp() {
	}
}
