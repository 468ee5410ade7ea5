/*
 * Tutorial steps that can be queued; four of them have voice-over files.
 */
package app.media;

public enum TutorialStep {
    FIRST_MOVE,
    NODE_OCCUPIED,
    CLEAR_OCCUPIED_NODES,
    TRAIL_IS_CLEAR,
    MOVE_TO_DESTINATION,
    DESTINATION_REACHED
}
