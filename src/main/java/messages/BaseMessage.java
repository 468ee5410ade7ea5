/*
 * Abstract message type that can be thrown as a GameRuntimeException carrying text.
 */
package messages;

import game.exceptions.GameRuntimeException;

public abstract class BaseMessage extends GameRuntimeException {

    public BaseMessage(String message) {
        super(message);
    }

}
