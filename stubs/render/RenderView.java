// Stand-in for the 2D engine's render surface view: draws nothing; hands its touches to the engine.
package render;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import activity.GameActivity;
import engine.RenderContext;

public class RenderView extends View {

    private RenderContext engine;

    public RenderView(Context context) {
        super(context);
    }

    public void setRenderer(RenderContext engine, GameActivity activity) {
        this.engine = engine;
        engine.setRenderView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (engine == null) {
            return super.onTouchEvent(event);
        }
        engine.onTouchEvent(event);
        // every touch is taken, so the view keeps getting the moves and the up
        return true;
    }
}
