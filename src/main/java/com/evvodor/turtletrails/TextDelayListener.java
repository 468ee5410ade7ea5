/*
 * Schedules the next tutorial text by posting HANDLER_MSG_NEXT_TUTORIAL_TEXT to the scene's
 * handler when the modifier it listens to starts.
 */
package com.evvodor.turtletrails;

import entity.IEntity;
import modifier.EntityModifier;
import modifier.Modifier;

class TextDelayListener implements EntityModifier.Listener {
    // === FIELDS ===
    final TutorialTextRunnable tutorialRunnable;

    // === METHODS ===
    TextDelayListener(TutorialTextRunnable parent) {
        this.tutorialRunnable = parent;
    }

    @Override
    public void onModifierStarted(Modifier pModifier, Object pItem)
    {
        scheduleNext(pModifier,
                (IEntity)pItem);
    }

    public void scheduleNext(
            Modifier pModifier,
            IEntity item)
    {
        // The 3000 ms delay is counted from the start of the modifier, not its end, and matches
        // the fixed delay of the non-animated path in TutorialTextRunnable.
        tutorialRunnable.scene.handler.sendMessageDelayed(
                tutorialRunnable.scene.handler.obtainMessage(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT),
                3000);
    }

    public void onDone(Modifier pModifier,
                       IEntity item)
    {
        // do nothing
    }

    @Override
    public void onModifierFinished(Modifier pModifier, Object pItem) {
        onDone(pModifier, (IEntity)pItem);
    }
}
