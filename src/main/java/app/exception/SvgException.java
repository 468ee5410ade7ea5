/*
 * Unchecked exception for SVG failures, built from a message, a cause, or both.
 */
package app.exception;

public class SvgException extends RuntimeException {
  public SvgException(final String pMessage) {
		super(pMessage);
	}

	public SvgException(final String pMessage, final Throwable pThrowable) {
		super(pMessage, pThrowable);
	}

	public SvgException(final Throwable pThrowable) {
		super(pThrowable);
	}
}
