/*
 * Wraps one element, null allowed, in an immutable one-element list from
 * Collections.singletonList.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

abstract class SingletonListKt {
    public static final List singletonListOf(Object element) {
        List singletonList = Collections.singletonList(element);
        // Guards against a null result.
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }
}
