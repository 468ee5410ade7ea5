package app.strategy;

/**
 * The default Strategy.
 */
public final class DefaultStrategy implements Strategy {
}
