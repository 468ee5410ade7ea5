/*
 * Base for a context element that holds one fixed key and hands fold, get, minusKey and plus to
 * Context.Element.Defaults, passing itself as the element.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextElement implements Context.Element {
    private final Context.Key key;

    public ContextElement(Context.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The key is set once and never changes, so getKey always returns the object given here.
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2 operation) {
        // The cast to R is unchecked and nothing here verifies the type.
        return (R) Context.Element.Defaults.fold(this, initial, operation);
    }

    @Override
    public <E extends Context.Element> E get(Context.Key key) {
        return (E) Context.Element.Defaults.get(this, key);
    }

    @Override
    public Context.Key getKey() {
        return this.key;
    }

    @Override
    public Context minusKey(Context.Key key) {
        return Context.Element.Defaults.minusKey(this, key);
    }

    public Context plus(Context context) {
        return Context.Element.Defaults.plus(this, context);
    }
}
