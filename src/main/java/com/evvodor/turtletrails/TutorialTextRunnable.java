/*
 * Shows the next LevelScene tutorial text, wrapping the shared index to the start once it has run
 * past the list. Without animation it sets the text itself and posts
 * HANDLER_MSG_NEXT_TUTORIAL_TEXT after 3000 ms; with animation it registers two modifiers whose
 * listeners advance the text and post that message.
 */
package com.evvodor.turtletrails;

import java.util.List;

import app.media.TextureDimensions;
import modifier.DelayModifier;
import modifier.EntityModifier;
import modifier.MoveModifier;
import modifier.ScaleAtModifier;
import modifier.SequenceModifier;

class TutorialTextRunnable implements Runnable {
    // === FIELDS ===
    final LevelScene scene;
    final boolean animated;
    final List texts;

    // === METHODS ===
    TutorialTextRunnable(LevelScene scene,
                         List texts,
                         boolean animated) {
        this.scene = scene;
        this.texts = texts;
        this.animated = animated;
    }

    public void run() {
        // Wrapping here lets the texts repeat; an index equal to the size, as left after showing
        // the last text, becomes 0.
        if(scene.tutorialTextIndex >= texts.size())
            scene.tutorialTextIndex = 0;

        if(!animated) {
            scene.tutorialText.setText((CharSequence)(texts.get(scene.tutorialTextIndex)));
            scene.tutorialTextIndex++;

            scene.handler.sendMessageDelayed(
                    scene.handler.obtainMessage(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT),
                    3000);
        }
        else {
            TextureDimensions textSpec =
                    scene.textureManager.getSpec("tutorial_text_1");

            int x = textSpec.getOffsetX()
                    + scene.screenInfo.getPhysicalWidth()/2;
            // Example: offsetY 200, screen height 1000 and text height 40 give y = 200 - 1000 + 60
            // = -740, while toY is -44.
            int y = (int)(textSpec.getOffsetY()
                    - scene.screenInfo.getHeight() + scene.tutorialText.getHeight() * 1.5f);

            int toX = x;
            int toY = (int)(-scene.tutorialText.getHeight()*1.1);

            // This move's start listener swaps in the next text.
            scene.tutorialText.registerEntityModifier(
                    new MoveModifier(0.2f, x, y, toX, toY,
                            new TextAdvanceListener(this)));

            // The sequence waits 0.2 s, the length of the first move, then scales and moves the
            // text from toY back to y; its start listener posts the next-text message.
            scene.tutorialText.registerEntityModifier(
                    new SequenceModifier(
                            new TextDelayListener(this),
                            new EntityModifier[] {
                                    new DelayModifier(0.2f),
                                    new ScaleAtModifier(1, 1, 1.05f,
                                            scene.tutorialText.getScaleCenterX(),
                                            scene.tutorialText.getScaleCenterY()),
                                    new MoveModifier(0.2f, x,
                                            (int)(-scene.tutorialText.getHeight()*1.1), toX, y)}));
        }
    }
}
