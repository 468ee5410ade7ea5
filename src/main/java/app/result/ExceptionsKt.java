/*
 * Attaches one throwable to another as suppressed, delegating the work to
 * SuppressionHolder.helper.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import app.throwable.SuppressionHolder;

abstract class ExceptionsKt {
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Throwable.addSuppressed rejects self-suppression with an IllegalArgumentException, so
        // the same object is skipped.
        if (throwable != exception) {
            SuppressionHolder.helper.addSuppressed(throwable, exception);
        }
    }
}
