package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Builds plain dialogs that show a layout.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static final class Builder {
        private final Context context;
        private int layoutResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        /**
         * @return a dialog without a title bar that shows the layout
         */
        public Dialog create() {
            Dialog dialog = new Dialog(context);
            // Must come before setContentView, because Android rejects window feature requests
            // once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutResId);
            return dialog;
        }
    }
}
