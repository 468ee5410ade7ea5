/*
 * Holds one SuppressionHelper, created when the class initialises, for shared use.
 */
package app.throwable;

/**
 * Holds the shared SuppressionHelper.
 */
public final class SuppressionHolder {
    public static final SuppressionHelper helper = new SuppressionHelper();

    private SuppressionHolder() {
    }
}
