// Stand-in for androidx.core's OnApplyWindowInsetsListener: the window-insets callback in its compat form.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {

    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
