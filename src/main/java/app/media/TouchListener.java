/*
 * Callback that receives a touch event, x and y values and a TouchCoverSprite, and returns a
 * boolean.
 */
package app.media;

import input.TouchEvent;

public interface TouchListener {

    public boolean onTouch(TouchEvent event, float x, float y, TouchCoverSprite sprite);
}
