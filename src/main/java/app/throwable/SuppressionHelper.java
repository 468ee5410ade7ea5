/*
 * Adds suppressed throwables through reflection on Throwable. The methods are looked up once, when
 * ReflectionCache is first used, and addSuppressed invokes the cached one; when no match was found
 * it does nothing.
 */
package app.throwable;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import app.util.FrameNode;

import app.strategy.DefaultStrategy;
import app.strategy.Strategy;

public class SuppressionHelper {

    private static final class ReflectionCache {
        public static final ReflectionCache INSTANCE;

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            INSTANCE = new ReflectionCache();
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            Method addSuppressed;
            while (true) {
                // Reaching the end with no match leaves addSuppressedMethod null.
                if (i >= length) {
                    addSuppressed = null;
                    break;
                }
                Method method = methods[i];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Only an overload whose parameter types, through FrameNode.single, come down
                    // to Throwable is taken.
                    if (Intrinsics.areEqual(FrameNode.single(parameterTypes), Throwable.class)) {
                        addSuppressed = method;
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            for (Method method : methods) {
                // Matched by name alone, with no check of parameters.
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }

        private ReflectionCache() {
        }
    }

    public Strategy createStrategy() {
        // Returns a new DefaultStrategy on each call.
        return new DefaultStrategy();
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        // The null checks sit inside the try, so their failures leave through the same rethrow
        // path.
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = ReflectionCache.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Whatever is caught, including reflection's InvocationTargetException, is rethrown
            // unchanged, neither wrapped nor unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original object is thrown; the RuntimeException return type
        // only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
