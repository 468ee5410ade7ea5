/*
 * Builds failure values for Result's Object-based form by wrapping a non-null throwable in
 * Result.Failure.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }
}
