/*
 * A context with no elements, held as the single INSTANCE because the constructor is private:
 * lookups find nothing, and removals and folds leave everything unchanged.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements Context, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Context.Element get(Context.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // No key is ever present, so every lookup gives null.
        return null;
    }

    @Override
    public Context minusKey(Context.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    public int hashCode() {
        // A constant hash suits the one shared instance.
        return 0;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // operation is never invoked; the starting value is returned as is.
        return initial;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }

    private EmptyContext() {
    }
}
