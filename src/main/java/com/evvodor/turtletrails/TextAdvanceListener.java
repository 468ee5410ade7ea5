/*
 * Advances the LevelScene tutorial text when an animation modifier starts, reading the text list
 * and shared index through the owning TutorialTextRunnable; finishing does nothing.
 */
package com.evvodor.turtletrails;

import entity.IEntity;
import modifier.EntityModifier;
import modifier.Modifier;

class TextAdvanceListener implements EntityModifier.Listener {
    // === FIELDS ===
    final TutorialTextRunnable tutorialRunnable;

    // === METHODS ===
    TextAdvanceListener(TutorialTextRunnable parent) {
        this.tutorialRunnable = parent;
    }

    @Override
    public void onModifierStarted(Modifier pModifier, Object pItem)
    {
        advanceText(pModifier,
                (IEntity)pItem);
    }

    public void advanceText(
            Modifier pModifier,
            IEntity item)
    {
        // Once the index has reached the end of the list nothing changes; otherwise the text at
        // the index is shown and the index moves on, so with three texts and index 2 the third is
        // shown and the index becomes 3.
        if(tutorialRunnable.texts.size() > tutorialRunnable.scene.tutorialTextIndex) {
            tutorialRunnable.scene.tutorialText.setText((CharSequence) (tutorialRunnable.texts.get(tutorialRunnable.scene.tutorialTextIndex)));
            tutorialRunnable.scene.tutorialTextIndex++;
        }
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
