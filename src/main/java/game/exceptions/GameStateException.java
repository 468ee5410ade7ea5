/*
 * Unchecked GameRuntimeException subtype that is built with a message only.
 */
package game.exceptions;

public class GameStateException extends GameRuntimeException {
    public GameStateException(String msg) {
        super(msg);
    }
}
