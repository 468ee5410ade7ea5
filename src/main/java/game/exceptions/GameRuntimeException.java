/*
 * Unchecked exception with constructors for no message, a message, or a message and a cause.
 */
package game.exceptions;

public class GameRuntimeException extends RuntimeException {
    public GameRuntimeException() {
        super();
    }

    public GameRuntimeException(String msg) {
        super(msg);
    }

    public GameRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
