/*
 * Keys that point back to a root key: each AbstractKey records the top-level key of its base, so a
 * chain of derived keys all answer to the same root, and elements are converted through the
 * supplied cast function.
 */
package app.context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractKey implements Context.Key {
    private final Function1 safeCast;
    private final Context.Key topLevelKey;

    public AbstractKey(Context.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Flattens chains: with key B, K1 built on B and K2 built on K1, K2's topLevelKey is B,
        // not K1.
        this.topLevelKey = baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topLevelKey : baseKey;
    }

    public final boolean isSubKeyOf(Context.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Compares by identity, so K2.isSubKeyOf(K1) is false even though K2 was built on K1.
        return key == this || this.topLevelKey == key;
    }

    public final Context.Element tryCast(Context.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Whatever safeCast returns is cast to Element; a null return comes back as null.
        return (Context.Element) this.safeCast.invoke(element);
    }
}
