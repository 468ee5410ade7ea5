/*
 * Link movement method that turns a release on a link whose URL starts with the licenses prefix
 * into a HANDLER_MSG_SHOW_LICENSES message. Every other touch goes to LinkMovementMethod. One
 * shared instance and one static handler serve all widgets, and each withHandler call replaces the
 * handler.
 */
package app.media;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;
import com.evvodor.turtletrails.MainActivity;

public class LinkTouchMethod extends LinkMovementMethod {

    private static LinkTouchMethod instance = new LinkTouchMethod();
    private static Handler messageHandler;

    public static MovementMethod withHandler(Handler h) {
        messageHandler = h;
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        // Converts the touch to layout coordinates by removing padding and adding scroll, then
        // finds the character offset under it.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

        if (link.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }

        String url = link[0].getURL();

        if (url == null || !url.startsWith("http://licenses")) {
            return super.onTouchEvent(widget, buffer, event);
        }

        // The tap is consumed even when no handler is set.
        if (messageHandler != null) {
            Message m = messageHandler.obtainMessage(MainActivity.HANDLER_MSG_SHOW_LICENSES);
            messageHandler.sendMessage(m);
        }
        return true;
    }
}
