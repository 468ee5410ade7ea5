/*
 * An immutable collection of elements looked up by key identity, in which every Element is itself
 * a context of one element. Defaults gives an element's own behaviour: fold applies the operation
 * once, and get and minusKey compare the key with ==. Larger contexts are Combined chains that
 * grow to the right, each link holding the earlier elements on its left and one newer element.
 * plus builds these chains by folding the other context in and replacing any element that has an
 * equal key.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * An immutable set of elements indexed by their keys. Keys compare by identity.
 */
public interface Context {

    <E extends Element> E get(Key key);

    <R> R fold(R initial, Function2 operation);

    Context minusKey(Key key);

    interface Key {
    }

    interface Element extends Context {

        Key getKey();

        /**
         * The behaviour an Element has as a context of one element.
         */
        final class Defaults {

            private Defaults() {
            }

            public static Object fold(Element element, Object initial, Function2 operation) {
                Intrinsics.checkNotNullParameter(operation, "operation");
                return operation.invoke(initial, element);
            }

            public static Element get(Element element, Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return element.getKey() == key ? element : null;
            }

            public static Context minusKey(Element element, Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return element.getKey() == key ? EmptyContext.INSTANCE : element;
            }

            /**
             * Adds the elements of context to element; on equal keys the element of context wins.
             */
            public static Context plus(Element element, Context context) {
                Intrinsics.checkNotNullParameter(context, "context");
                if (context == EmptyContext.INSTANCE) {
                    return element;
                }
                // Each element of context, taken in fold order, first removes any element with its
                // key from the accumulated context and is then appended last. Example: A(k1) plus
                // [B(k2), A2(k1)] first gives Combined(A, B); removing k1 from that leaves B, so
                // the result is Combined(B, A2).
                return context.<Context>fold(element, new Function2<Context, Element, Context>() {
                    @Override
                    public Context invoke(Context acc, Element added) {
                        Context rest = acc.minusKey(added.getKey());
                        // If nothing else remains, the added element alone is the context, so plus
                        // never builds a Combined with an empty left.
                        return rest == EmptyContext.INSTANCE ? added : new Combined(rest, added);
                    }
                });
            }

            // two or more elements: the ones in left plus one more
            private static final class Combined implements Context {
                private final Context left;
                private final Element element;

                Combined(Context left, Element element) {
                    this.left = left;
                    this.element = element;
                }

                @Override
                public <E extends Element> E get(Key key) {
                    if (element.getKey() == key) {
                        return (E) element;
                    }
                    return left.get(key);
                }

                @Override
                public <R> R fold(R initial, Function2 operation) {
                    // The left chain is folded first, so elements reach the operation in the order
                    // they were added.
                    return (R) operation.invoke(left.fold(initial, operation), element);
                }

                @Override
                public Context minusKey(Key key) {
                    if (element.getKey() == key) {
                        return left;
                    }
                    Context newLeft = left.minusKey(key);
                    // The key is absent, so this context is returned unchanged rather than
                    // rebuilding the chain.
                    if (newLeft == left) {
                        return this;
                    }
                    // Removing the key emptied the left side, so the remaining element stands
                    // alone.
                    return newLeft == EmptyContext.INSTANCE ? element : new Combined(newLeft, element);
                }
            }
        }
    }
}
