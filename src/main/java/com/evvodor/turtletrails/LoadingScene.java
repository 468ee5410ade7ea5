/*
 * Draws a loading screen: a square logo in the middle, a caption below it and a thin progress bar
 * under the caption. createViews must run first, since it builds the textures, sprites and bar
 * shapes that setProgress later resizes and shows. setProgress turns a count against
 * setMaxProgress into a fill width; caption, fill and shadow stay hidden while progress is zero.
 */
package com.evvodor.turtletrails;

import atlas.GlyphTexture;
import atlas.TextureLoader;
import bitmap.AssetBitmapFactory;
import bitmap.BitmapSource;
import app.level.DisplayManager;
import color.Color;
import texture.TextureRegion;
import engine.RenderContext;
import primitive.PauseOverlay;
import sprite.Sprite;
import texture.TextureFormat;

public class LoadingScene extends GameScene {
    // === FIELDS ===
    private BitmapSource logoTexture;
    private BitmapSource textTexture;
    private TextureRegion logoRegion;
    private TextureRegion textRegion;
    private GlyphTexture logoBuffer;
    private GlyphTexture textBuffer;

    private Sprite caption;
    private PauseOverlay progressFill;
    private PauseOverlay progressShadow;
    private int maxProgress;
    private int barHeight;

    // === METHODS ===
    public LoadingScene(MainActivity activity,
                        RenderContext engine,
                        DisplayManager screenInfo) {
        // No scene root or handler is passed, and the managers and camera stay null.
        super(activity, engine, screenInfo, null, null);
    }

    public void setProgress(int progress) {
        int size = screenInfo.getHeight()/2;

        // Example: height 1000 gives size 500; maxProgress 40 and progress 10 give position 0.25,
        // so the fill is 125 wide. A maxProgress of 0 yields 0 and hides the bar.
        float position =
                maxProgress == 0 ?
                        0 :
                        ((float)progress) / ((float)maxProgress);

        // Clamping keeps the fill within the shadow's width for progress below zero or above the
        // maximum.
        if(position < 0)
            position = 0;
        if(position > 1)
            position = 1;
        progressFill.setSize(
                size * position, barHeight);
        caption.setVisible(position != 0);
        progressFill.setVisible(position != 0);
        progressShadow.setVisible(position != 0);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Left empty, so the back key does nothing during loading.
     */
    @Override
    public void handleBackKey() {

    }

    protected void createViews() {
        int size = screenInfo.getHeight()/2;

        logoTexture =
                AssetBitmapFactory.createFromAsset(
                        activity.getAssets(),
                        "gfx/splash_logo.png"
                );

        textTexture =
                AssetBitmapFactory.createFromAsset(
                        activity.getAssets(),
                        "gfx/conversion_text.png"
                );

        // Each image is copied into its own 512 x 512 glyph texture at the origin, and both
        // textures are loaded into the engine's cache before any sprite uses the regions.
        logoBuffer = new GlyphTexture(
                        engine.getTextureCache(),
                        512,
                        512,
                        TextureFormat.DEFAULT);
        textBuffer = new GlyphTexture(
                engine.getTextureCache(),
                512,
                512,
                TextureFormat.DEFAULT);

        logoRegion = TextureLoader.createRegion(
                        logoBuffer,
                        logoTexture,
                        0,
                        0);
        textRegion = TextureLoader.createRegion(
                textBuffer,
                textTexture,
                0,
                0);
        engine.getTextureCache().load(logoBuffer);
        engine.getTextureCache().load(textBuffer);

        // The logo is a square half the screen height on a side, centred on the screen.
        attachChild(new Sprite(
                screenInfo.getPhysicalWidth()/2,
                screenInfo.getHeight()/2,
                size, size, logoRegion, engine.getBufferManager()));

        int labelOffset = (int)(screenInfo.getHeight() * 0.03f);

        // The caption sits below the logo by half the logo size plus 3% of the screen height.
        caption = new Sprite(screenInfo.getPhysicalWidth()/2,
                        screenInfo.getHeight()/2 - (size/2) - labelOffset, 490, 30,
                textRegion, engine.getBufferManager());
        float scale = 1;
        // Example: physical width 1000 limits the text to 700, so a 1000-wide region gets scale
        // 0.7; narrower text keeps scale 1.
        if (textRegion.getWidth() > screenInfo.getPhysicalWidth()*0.7f)
            scale = (screenInfo.getPhysicalWidth()*0.7f)/textRegion.getWidth();
        caption.setScale(scale);
        caption.setVisible(false);
        attachChild(caption);

        int barOffset = (int)(screenInfo.getHeight() * 0.1f);
        // Height 1000 gives a 7-pixel bar; very short screens are held at 1.
        barHeight = screenInfo.getHeight()/130;
        if(barHeight < 1)
            barHeight = 1;

        // Fill and shadow share position and full width; only the fill is resized later, so the
        // grey shadow shows the unfilled rest of the bar.
        progressFill = new PauseOverlay(
                screenInfo.getPhysicalWidth()/2,
                screenInfo.getHeight()/2
                        - barOffset - (size/2),
                size,
                barHeight,
                engine.getBufferManager());
        progressFill.setColor(new Color(1, 0.9098039f, 0.054901960f));

        progressShadow = new PauseOverlay(
                screenInfo.getPhysicalWidth()/2,
                screenInfo.getHeight()/2
                        - barOffset - (size/2),
                size,
                barHeight,
                engine.getBufferManager());
        progressShadow.setColor(
                new Color(0.2f, 0.2f, 0.2f));

        progressFill.setVisible(false);
        progressShadow.setVisible(false);
        attachChild(progressShadow);
        attachChild(progressFill);
        // The shadow's lower z-index puts it beneath the fill once sortChildren runs.
        progressShadow.setZIndex(10);
        progressFill.setZIndex(20);

        sortChildren();
    }
}
