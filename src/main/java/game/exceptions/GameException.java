/*
 * Abstract checked exception that carries only a message; subclasses are thrown.
 */
package game.exceptions;

public abstract class GameException extends Exception {
    public GameException(String msg) {
        super(msg);
    }
}
