/*
 * Unchecked exception with no message or cause of its own.
 */
package app.result;

public final class ResultException extends RuntimeException {
}
