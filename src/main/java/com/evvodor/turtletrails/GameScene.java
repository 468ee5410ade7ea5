package com.evvodor.turtletrails;

import android.os.Handler;

import app.level.DisplayManager;
import entity.Sprite;
import media.LevelManager;
import app.media.SoundManager;
import app.media.TextureManager;
import app.media.ZoomCamera;
import rendering.RenderContext;
import scenegraph.SceneRoot;

/**
 * Base for scenes that share the activity, engine, display data and a handler for delayed
 * messages.
 */
public abstract class GameScene extends Sprite {
    // === FIELDS ===
    MainActivity activity;
    RenderContext engine;
    DisplayManager screenInfo;
    LevelManager camera;
    TextureManager fonts;
    SoundManager layers;
    SceneRoot audio;
    Handler handler;
    ZoomCamera settings;

    // === METHODS ===
    GameScene(MainActivity activity,
              RenderContext engine,
              DisplayManager screenInfo,
              SceneRoot audio,
              Handler handler) {
        this.activity = activity;
        this.engine = engine;
        this.screenInfo = screenInfo;
        this.audio = audio;
        this.handler = handler;
    }

    GameScene(MainActivity activity,
              RenderContext engine,
              DisplayManager screenInfo,
              LevelManager camera,
              TextureManager textureManager,
              SoundManager layers,
              SceneRoot audio,
              Handler handler,
              ZoomCamera settings) {
        this.activity = activity;
        this.engine = engine;
        this.screenInfo = screenInfo;
        this.camera = camera;
        this.fonts = textureManager;
        this.layers = layers;
        this.audio = audio;
        this.handler = handler;
        this.settings = settings;
    }

    /**
     * Each subclass creates and attaches its own children here.
     */
    public abstract void buildScene();
}
