package app.internal;

/**
 * Parameter type that marks a constructor meant for generated calls only; never instantiated.
 */
public final class DefaultConstructorMarker {

    private DefaultConstructorMarker() {
    }
}
