package com.evvodor.turtletrails;

import animation.BaseModifier;
import entity.SpriteEvent;
import modifier.EntityModifier;

/**
 * Puts the next tutorial text in place when the slide-out modifier starts.
 */
class TextAdvanceListener implements EntityModifier.Listener {
    // === FIELDS ===
    final TutorialTextRunnable tutorialRunnable;

    // === METHODS ===
    TextAdvanceListener(TutorialTextRunnable parent) {
        this.tutorialRunnable = parent;
    }

    @Override
    public void onModifierStarted(BaseModifier pModifier, Object pItem)
    {
        advanceText(pModifier,
                (SpriteEvent)pItem);
    }

    public void advanceText(
            BaseModifier pModifier,
            SpriteEvent item)
    {
        // Does nothing once the index has passed the last text; run() wraps it back to zero.
        if(tutorialRunnable.texts.size() > tutorialRunnable.scene.tutorialTextIndex) {
            tutorialRunnable.scene.tutorialText.setText((CharSequence) (tutorialRunnable.texts.get(tutorialRunnable.scene.tutorialTextIndex)));
            tutorialRunnable.scene.tutorialTextIndex++;
        }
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
