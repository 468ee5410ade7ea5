package app.strategy;

/**
 * Platform strategy handed out by SuppressionHelper.createStrategy.
 */
public interface Strategy {
}
