/*
 * Serves as the abstract base for game scenes: an Entity that keeps references to the activity,
 * render context, display information, scene root and handler, plus optional level, texture and
 * sound managers and a zoom camera. Subclasses in the package read these package-private fields
 * directly rather than through accessors, and each must supply its own back-key handling.
 */
package com.evvodor.turtletrails;

import android.os.Handler;

import app.level.DisplayManager;
import entity.Entity;
import app.media.LevelManager;
import app.media.SoundManager;
import app.media.TextureManager;
import app.media.ZoomCamera;
import engine.RenderContext;
import scene.SceneRoot;

public abstract class GameScene extends Entity {
    // === FIELDS ===
    MainActivity activity;
    RenderContext engine;
    DisplayManager screenInfo;
    LevelManager levelManager;
    TextureManager textureManager;
    SoundManager soundManager;
    SceneRoot scene;
    Handler handler;
    ZoomCamera camera;

    // === METHODS ===
    GameScene(MainActivity activity,
              RenderContext engine,
              DisplayManager screenInfo,
              SceneRoot scene,
              Handler handler) {
        // The short constructor leaves levelManager, textureManager, soundManager and camera null,
        // so a subclass built with it must not touch them.
        this.activity = activity;
        this.engine = engine;
        this.screenInfo = screenInfo;
        this.scene = scene;
        this.handler = handler;
    }

    /**
     * Fills all nine fields, for subclasses that use the managers or the camera.
     */
    GameScene(MainActivity activity,
              RenderContext engine,
              DisplayManager screenInfo,
              LevelManager levelManager,
              TextureManager textureManager,
              SoundManager soundManager,
              SceneRoot scene,
              Handler handler,
              ZoomCamera camera) {
        this.activity = activity;
        this.engine = engine;
        this.screenInfo = screenInfo;
        this.levelManager = levelManager;
        this.textureManager = textureManager;
        this.soundManager = soundManager;
        this.scene = scene;
        this.handler = handler;
        this.camera = camera;
    }

    /**
     * Handles the back key for this scene.
     */
    public abstract void handleBackKey();
}
