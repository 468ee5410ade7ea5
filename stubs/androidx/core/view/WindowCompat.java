// Stand-in for androidx.core's WindowCompat: hands on to the platform Window (API 30+).
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {

    private WindowCompat() {
    }

    @SuppressWarnings("deprecation")
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
