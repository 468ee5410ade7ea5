// Stand-in for the 2D engine's HUD: a scene drawn over the main scene, fixed to the screen, updated by the camera.
package hud;

import scene.SceneRoot;

public class CoverLayer extends SceneRoot {
}
