// Stand-in for androidx.core's ViewCompat: hands on to the platform View.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public final class ViewCompat {

    private ViewCompat() {
    }

    /** A null listener clears the view's listener. */
    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets();
            }
        });
    }
}
