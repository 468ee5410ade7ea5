package app.model;

import java.io.Serializable;

/**
 * Serializable content carried by an Attachment.
 */
public class Payload implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored payloads readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
