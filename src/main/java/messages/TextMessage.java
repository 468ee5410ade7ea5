/*
 * Concrete message that holds only the given text, adding no behavior.
 */
package messages;

public class TextMessage extends BaseMessage {

    public TextMessage(String message) {
        super(message);
    }

}
