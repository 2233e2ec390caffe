package app.billing;

/**
 * More specific than {@link RuntimeException}.
 */
public final class AppRuntimeException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public AppRuntimeException(String message) {
		super(message);
	}
}
