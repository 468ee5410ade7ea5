/*
 * Empty public subclass of ExceptionsKt that declares nothing of its own.
 */
package app.result;

public abstract class ResultBase extends ExceptionsKt {
}
