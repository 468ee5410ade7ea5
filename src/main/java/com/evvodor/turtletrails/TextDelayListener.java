package com.evvodor.turtletrails;

import animation.BaseModifier;
import entity.SpriteEvent;
import modifier.EntityModifier;

/**
 * When the sequence starts, queues message 9 three seconds later, which drives the next text.
 */
class TextDelayListener implements EntityModifier.Listener {
    // === FIELDS ===
    final TutorialTextRunnable tutorialRunnable;

    // === METHODS ===
    TextDelayListener(TutorialTextRunnable parent) {
        this.tutorialRunnable = parent;
    }

    @Override
    public void onModifierStarted(BaseModifier pModifier, Object pItem)
    {
        scheduleNext(pModifier,
                (SpriteEvent)pItem);
    }

    public void scheduleNext(
            BaseModifier pModifier,
            SpriteEvent item)
    {
        // Each call sends its own message, so starting the sequence twice queues two.
        tutorialRunnable.scene.handler.sendMessageDelayed(
                tutorialRunnable.scene.handler.obtainMessage(9),
                3000);
    }

    public void onDone(BaseModifier pModifier,
                       SpriteEvent item)
    {
        // do nothing
    }

    @Override
    public void onModifierFinished(BaseModifier pModifier, Object pItem) {
        onDone(pModifier, (SpriteEvent)pItem);
    }
}
