/*
 * Result values are kept as plain Objects: a success is the value itself and a failure is a
 * Failure wrapping its throwable, so callers tell the two apart only by type.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public abstract class Result implements Serializable {
    public static final Companion Companion = new Companion(null);

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Two failures are equal when their exceptions are equal under the null-safe areEqual
            // check.
            return (other instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static Object success(Object value) {
        // No wrapper is made; the value is returned unchanged.
        return value;
    }

    public static final boolean isFailure(Object result) {
        // True only for Failure instances, so any other object, null included, counts as a
        // success.
        return result instanceof Failure;
    }

    public static final class Companion {
        /**
         * Delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
