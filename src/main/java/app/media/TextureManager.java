/*
 * Sizes the game-screen and title-screen graphics from the board size and screen metrics, packs
 * them into shared texture atlases, and hands out the resulting textures, together with bitmap
 * fonts that are built on first request. The constructor sets the atlas edge from the GPU texture
 * limit, which it reads through a throwaway EGL pbuffer context, and sets a size suffix from the
 * screen width. loadGameTextures and loadTitleTextures each fill specsByName first, through
 * createSpecs or createTitleSpecs, and then pass every asset through loadTextureWithFallback. That
 * method draws each asset into a scratch RenderBuffer to test whether it still fits, and when it
 * does not, it parks the current RenderTexture in a loadables list and opens a new one. After
 * every asset, the last atlas is appended, and each atlas is built, loaded and flagged for upload.
 * The getters only read fields those loads fill, so before loading, UI and menu lookups return
 * null while edge and token lookups hit null maps.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import app.level.AnimalType;
import app.level.DisplayManager;
import app.level.LevelEdge;
import app.level.PieceType;
import app.render.RenderTexture;
import app.svg.texture.SvgLoader;
import atlas.GlyphTexture;
import atlas.TextureLoader;
import engine.RenderContext;
import font.BitmapFont;
import font.FontFactory;
import font.FontLoader;
import texture.Texture;
import texture.TextureFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * specsByName is shared by game and title loading, so keys defined by both spec builders
 * (jungle_board.svg, sound_button.svg, music_button.svg, info_button.svg, settings_button.svg)
 * hold whatever the most recently run builder stored.
 */
public class TextureManager {
    /**
     * The ratio fields turn board size or screen size into tile sizes. createSpecs reads some of
     * them by field and writes others as equal literals, so editing a field changes only the specs
     * that reference it by name.
     */
    private final float tokenSizeRatio = 0.62F;
    private final float largeTokenSizeRatio = 0.8F;
    private final float halfRatio = 0.5F;
    private final float nodeSizeRatio = 0.609696F;
    private final float edgeWidthRatio = 1.25F;
    private final float edgeHeightRatio = 0.2494464F;
    private final float edgeExtraRatio = 1.01F;
    private final float edgeSlantRatio = 0.5748919F;
    private final float mediumEdgeRatio = 0.51F;
    private final float longEdgeRatio = 1.4103405F;
    private final float lagoonRatio = 0.6F;
    private final float tileAspectRatio = 0.42105263F;
    private final float signRatio = 0.5636497F;
    private final float titleWidthRatio = 0.75F;
    private final float titleAspectRatio = 0.83416086F;
    private final float buttonAspectRatio = 0.302F;
    private final float grassRatio = 0.15F;
    private final float stoneRatio = 0.28947368F;
    private final float stoneLargeRatio = 0.7F;
    private final float stoneMediumRatio = 0.45945945F;
    private final float stoneSmallRatio = 0.7F;
    private final float stoneTinyRatio = 0.34920636F;
    private final float rockRatio = 0.7F;
    private final float halfSizeRatio = 0.5F;
    private final float smallBoardRatio = 0.3F;
    private final float palmAspectRatio = 0.5538462F;
    private final float unitRatio = 1.0F;
    private final float palmHeightRatio = 1.2941177F;
    private final float lagoonWidthRatio = 3.0F;
    private final float lagoonAspectRatio = 0.42105263F;
    private final float wideRatio = 1.5F;
    private final float identityRatio = 1.0F;
    private final float buttonHeightRatio = 0.3711F;
    private final float menuButtonRatio = 0.36F;
    private final float helpButtonRatio = 0.13F;
    private final float soundButtonRatio = 0.16F;
    private final float soundAspectRatio = 0.84F;
    private final float worldButtonAspectRatio = 1.597F;
    private final float smallButtonRatio = 0.2F;
    private final float starRatio = 0.07F;
    /**
     * Taken from the DisplayManager singleton in the constructor and used for the font sizing
     * decisions.
     */
    private DisplayManager displayManager;
    /**
     * Comes from renderer.getTextureCache(). It stays null when the constructor gets a null
     * renderer, and is then passed as-is to every atlas, scratch buffer and glyph texture.
     */
    private GraphicsContext graphicsContext;
    /**
     * Scratch buffer used only to test whether the next texture still fits. Each load pass
     * replaces it with a new one of the same maxTextureSize side, so it mirrors the atlas that is
     * being filled.
     */
    private RenderBuffer renderTarget;
    private AssetManager assets;
    private BitmapFont subtitleFont;
    private BitmapFont smallFont;
    private BitmapFont boldFont;
    private BitmapFont largeFont;
    private BitmapFont titleFont;
    private FontFactory fontFactory;
    /**
     * Atlases filled during a pass, in order; the last, partly filled atlas is appended after all
     * assets are placed.
     */
    private List gameLoadables;
    private List titleLoadables;
    /**
     * Atlas that receives the next texture. Each load pass sets it to null so that a fresh one is
     * created on the first load.
     */
    private RenderTexture currentTarget;
    private Texture nodeTexture;
    private Texture destinationNodeTexture;
    private Texture destinationNodeOutlineTexture;
    /**
     * Maps each AnimalType to a three-element Texture array indexed by edge direction.
     */
    private Map edgeTextures;
    private Map tokenTextures;
    /**
     * Maps PieceType to its spec. Every type shares one small spec except TURTLE, which is given
     * the large spec.
     */
    private Map tokenSpecs;
    private Map menuTextures = new HashMap();
    private Map uiTextures = new HashMap();
    private TextureDimensions nodeSpec;
    /**
     * One spec per direction (0, 1, 2), shared by every animal type.
     */
    private TextureDimensions edgeSpecs[];
    /**
     * Keyed by asset name. The load loops read specs from here, so each name they load must have
     * been put in by a spec builder first.
     */
    private Map specsByName;
    /**
     * Side length, in pixels, of every atlas and scratch buffer; the constructor replaces this
     * default.
     */
    private int maxTextureSize = 2048;
    /**
     * Appended to bitmap asset names as "<name>_<suffix>.png".
     */
    private String sizeSuffix = "M";
    /**
     * Only read in an edge-loading log line, where it multiplies the width and divides the height.
     */
    private float scale = 1.0F;

    /**
     * The constructor needs a current DisplayManager instance, since it reads the physical width
     * both for the atlas fallback and for the suffix.
     */
    public TextureManager(RenderContext renderer, AssetManager assets) {
        specsByName = new HashMap();
        // With a null renderer the graphics context, font factory and asset manager all stay null;
        // the sizing below still runs.
        if (renderer != null) {
            graphicsContext = renderer.getTextureCache();
            fontFactory = renderer.getFontFactory();
            this.assets = assets;
        }
        displayManager = DisplayManager.getInstance(null);
        int screenWidth = DisplayManager.getInstance(null).getPhysicalWidth();
        // Reads the GPU limit and caps it at 4096. For example, a reported 8192 becomes 4096,
        // while a reported 2048 is kept.
        try {
            maxTextureSize = queryMaxTextureSize();
            if (maxTextureSize > 4096) {
                maxTextureSize = 4096;
            }
        } catch (Exception e) {
            // Any exception thrown by the EGL/GL probe gives 0, which the check below then
            // replaces with a width-based size.
            maxTextureSize = 0;
        }
        // Below 1024 (which includes 0 from a failed probe or from no matching EGL config), the
        // size comes from the screen width: under 512 gives 1024, 2000 or more gives 4096, and
        // anything else gives 2048. For example, a 1080-pixel-wide screen gets 2048.
        if (maxTextureSize < 1024) {
            if (screenWidth < 512)
                maxTextureSize = 1024;
            else if (screenWidth >= 2000)
                maxTextureSize = 4096;
            else
                maxTextureSize = 2048;
        }
        // Suffix by physical width: under 512 gives "S", under 1280 gives "M", and otherwise "L".
        // For example, 1080 gives "M" and 1440 gives "L".
        if (screenWidth < 512)
            sizeSuffix = "S";
        else if (screenWidth < 1280)
            sizeSuffix = "M";
        else
            sizeSuffix = "L";
        // Sets the font asset folder once, before any createFont call.
        FontLoader.setAssetBasePath("fonts/");
    }

    /**
     * The texture is chosen by the two flags. svg uses SvgLoader. bitmap uses TextureLoader with
     * a "<filename>_<sizeSuffix>.png" asset. When neither is set, the filename is wrapped as
     * "/<filename>.png" and passed through SvgResource. tiled picks the tiled variant, which
     * uses the spec's tile columns and rows.
     */
    private Texture loadTexture(RenderTexture renderTarget, TextureDimensions spec, String filename, boolean bitmap, boolean svg, boolean tiled, Context context) {
        // Every branch assigns the texture, so the result is whatever the chosen loader returns.
        Texture texture = null;
        // When svg is set, the bitmap flag is ignored.
        if (svg)
            if (tiled)
                texture = SvgLoader.createSvgTextureRegion(renderTarget, context, filename, spec.getTileWidth() * spec.getTileColumns(), spec.getTileHeight() * spec.getTileRows(), spec.getTileColumns(), spec.getTileRows());
            else
                texture = SvgLoader.createSvgTexture(renderTarget, context, filename, spec.getTileWidth(), spec.getTileHeight());
        else if (bitmap)
            if (tiled) {
                Log.d("TT.TextureManager", (new StringBuilder()).append("Loading animated bitmap texture: ").append(String.format(Locale.ENGLISH, "%s_%s.png", new Object[]{
                        filename, sizeSuffix
                })).toString());
                // For example, filename "world1_button" with suffix "L" loads
                // "world1_button_L.png" and splits it into the spec's columns and rows; the spec's
                // tile size is not passed.
                texture = TextureLoader.createTiledFromAsset(renderTarget, context, String.format("%s_%s.png", new Object[]{
                        filename, sizeSuffix
                }), spec.getTileColumns(), spec.getTileRows());
            } else {
                Log.d("TT.TextureManager", (new StringBuilder()).append("Loading static bitmap texture: ").append(String.format(Locale.ENGLISH, "%s_%s.png", new Object[]{
                        filename, sizeSuffix
                })).toString());
                texture = TextureLoader.createFromAsset(renderTarget, context, String.format(Locale.ENGLISH, "%s_%s.png", new Object[]{
                        filename, sizeSuffix
                }));
            }
        else
        if (tiled) {
            // The spec's width and height are not passed here; the size arguments are 0, 0. For
            // example, "node.svg" becomes "/node.svg.png".
            SvgResource svgResource = SvgResource.create(context, (new StringBuilder()).append("/").append(filename).append(".png").toString(), 0, 0);
            texture = TextureLoader.createTiledFromSource(renderTarget, svgResource, spec.getTileColumns(), spec.getTileRows());
        } else {
            SvgResource svgResource = SvgResource.create(context, (new StringBuilder()).append("/").append(filename).append(".png").toString(), 0, 0);
            texture = TextureLoader.createFromSource(renderTarget, svgResource);
        }
        return texture;
    }

    /**
     * Creates a short-lived 64x64 pbuffer surface with an OpenGL ES 2 context so that
     * GL_MAX_TEXTURE_SIZE can be read. The context is then released, and the display is terminated
     * before returning.
     */
    private int queryMaxTextureSize() {
        EGLDisplay dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] ver = new int[2];
        // The major and minor EGL versions are written to ver[0] and ver[1] and are not used
        // afterwards.
        EGL14.eglInitialize(dpy, ver, 0, ver, 1);
        int[] attribList = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] config = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config that is ES2-renderable and pbuffer-capable; numConfigs
        // reports how many were found.
        EGL14.eglChooseConfig(dpy, attribList, 0, config, 0, 1, numConfigs, 0);
        // When no config matches, 0 is returned, and the constructor then uses its width-based
        // fallback.
        if (numConfigs[0] == 0) {
            return 0;
        }
        int[] surfAttribs = {
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        EGLSurface surf = EGL14.eglCreatePbufferSurface(dpy, config[0], surfAttribs, 0);
        int[] ctxAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext ctx = EGL14.eglCreateContext(dpy, config[0], EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
        // glGetIntegerv needs a current context, so the pbuffer context is bound first.
        EGL14.eglMakeCurrent(dpy, surf, surf, ctx);
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // The context is unbound before the surface and context are destroyed.
        EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(dpy, surf);
        EGL14.eglDestroyContext(dpy, ctx);
        EGL14.eglTerminate(dpy);

        return maxSize[0];
    }

    /**
     * Returns a texture placed in currentTarget. It must run after a load pass has set
     * renderTarget, because the probe draws into it before any fit check. A null spec fails on the
     * first log line.
     */
    private Texture loadTextureWithFallback(TextureDimensions spec, String filename, boolean bitmap, boolean svg, boolean tiled, Context context, List loadables) {
        Log.d("TT.TextureManager", (new StringBuilder()).append("Texture size: ").append(spec.getTileWidth()).append("x").append(spec.getTileHeight()).toString());
        // The first call of a pass creates the atlas lazily at maxTextureSize square.
        if (currentTarget == null)
            currentTarget = new RenderTexture(graphicsContext, maxTextureSize, maxTextureSize, TextureFormat.DEFAULT);
        // Probe the scratch buffer; when the texture no longer fits, the current atlas is closed and a new one started
        loadTexture(renderTarget, spec, filename, bitmap, svg, tiled, context);
        // A false result from drawInto means the probe no longer fits. The full atlas is then
        // added to the list before it is replaced, which keeps the list in creation order.
        if (!renderTarget.drawInto(new Dimensions(1, 1, 1))) {
            loadables.add(currentTarget);
            currentTarget = new RenderTexture(graphicsContext, maxTextureSize, maxTextureSize, TextureFormat.DEFAULT);
            // The scratch buffer is cleared and rebuilt so that it starts empty, just like the new
            // atlas.
            renderTarget.clear();
            renderTarget = new RenderBuffer(graphicsContext, maxTextureSize, maxTextureSize, TextureFormat.DEFAULT);
            // Drawing this texture again into the fresh scratch keeps the scratch in step with the
            // new atlas, so the next probe counts this texture's space.
            loadTexture(renderTarget, spec, filename, bitmap, svg, tiled, context);
        }
        // Only this copy, placed in the atlas, is returned. Each call therefore loads the asset
        // two or three times: once or twice into the scratch and once into the atlas.
        return loadTexture(currentTarget, spec, filename, bitmap, svg, tiled, context);
    }

    /**
     * Every font gets its own glyph texture. The side is 2048 when the screen is wider than 2048
     * or the size is above 240. Otherwise it is 512 when the width is at most 1780 and the size at
     * most 160, and 1024 in all other cases. For example, 1080 wide at size 120 gives 512, and
     * 1920 wide at size 120 gives 1024.
     */
    private BitmapFont createFont(String name, float size, int color, int borderWidth, int borderColor) {
        Log.d("TT.TextureManager", String.format("displayManager.getScreenWidth() = %d, fontSize: %f",
                displayManager.getPhysicalWidth(), size));
        int physicalWidth = displayManager.getPhysicalWidth();
        int texSize = 2048;
        if (physicalWidth <= 2048 && !(size > 240.0f)) {
            if (displayManager.getPhysicalWidth() <= 1780 && !(size > 160.0f)) {
                texSize = 512;
            } else {
                texSize = 1024;
            }
        }
        BitmapFont font;
        GlyphTexture tex = new GlyphTexture(graphicsContext, texSize, texSize, TextureFormat.DEFAULT);
        // A border width of zero selects a plain font; any other value selects a stroked font
        // using the border width and border colour.
        if (borderWidth == 0) {
            font = FontLoader.createFromAsset(fontFactory, tex, assets, name, size, true, color);
        } else {
            font = FontLoader.createStrokeFromAsset(fontFactory, tex, assets, name, size, true, color, borderWidth, borderColor);
        }
        // The font is loaded before it is returned, so callers receive a ready font.
        font.load();
        return font;
    }

    public Texture getDestinationNodeOutlineTexture() {
        return destinationNodeOutlineTexture;
    }

    public Texture getDestinationNodeTexture() {
        return destinationNodeTexture;
    }

    /**
     * The edge type picks the array and the direction indexes it. A direction outside 0 to 2
     * throws ArrayIndexOutOfBoundsException, and calling this before loadGameTextures fails on the
     * null map.
     */
    public Texture getEdgeTexture(LevelEdge edge) {
        Texture edgeTextureArray[] = (Texture[]) edgeTextures.get(edge.getType());
        return edgeTextureArray[edge.getDirection()];
    }

    /**
     * Only the direction matters, because every animal type shares the three edge specs.
     */
    public TextureDimensions getEdgeSpec(LevelEdge edge) {
        return edgeSpecs[edge.getDirection()];
    }

    /**
     * Each font getter builds its font on the first call from a fraction of the screen height and
     * caches it. The title and large fonts share colours and a 3-pixel border and differ only in
     * size.
     */
    public BitmapFont getTitleFont() {
        if (titleFont == null)
            titleFont = createFont("yikes.ttf", displayManager.getHeightNinth(), Color.rgb(245, 225, 183), 3, Color.rgb(43, 17, 0));
        return titleFont;
    }

    public BitmapFont getBoldFont() {
        if (boldFont == null)
            boldFont = createFont("yikes.ttf", displayManager.getHeightFifteenth(), Color.WHITE, 1, Color.BLACK);
        return boldFont;
    }

    public BitmapFont getLargeFont() {
        if (largeFont == null)
            largeFont = createFont("yikes.ttf", displayManager.getHeightSixth(), Color.rgb(245, 225, 183), 3, Color.rgb(43, 17, 0));
        return largeFont;
    }

    public Texture getUiTexture(String name) {
        return (Texture) uiTextures.get(name);
    }

    public Texture getNodeTexture() {
        return nodeTexture;
    }

    public TextureDimensions getNodeSpec() {
        return nodeSpec;
    }

    public TextureDimensions getSpec(String key) {
        return (TextureDimensions) specsByName.get(key);
    }

    /**
     * Returns the HashMap's key view, so later spec builds show through it.
     */
    public Set getSpecNames() {
        return specsByName.keySet();
    }

    /**
     * The small and subtitle fonts pass a border width of 0 and therefore take the plain,
     * unstroked path.
     */
    public BitmapFont getSmallFont() {
        if (smallFont == null)
            smallFont = createFont("yikes.ttf", displayManager.getHeightTwelfth(), Color.WHITE, 0, 0);
        return smallFont;
    }

    public BitmapFont getSubtitleFont() {
        if (subtitleFont == null)
            subtitleFont = createFont("yikes.ttf", displayManager.getHeightEighteenth(), Color.WHITE, 0, 0);
        return subtitleFont;
    }

    public Texture getMenuTexture(String name) {
        return (Texture) menuTextures.get(name);
    }

    public Texture getTokenTexture(PieceType tokenType) {
        return (Texture) tokenTextures.get(tokenType);
    }

    public TextureDimensions getTokenSpec(PieceType tokenType) {
        return (TextureDimensions) tokenSpecs.get(tokenType);
    }

    /**
     * Each spec is derived from boardSize or the screen size and truncated to int. Later calls
     * overwrite keys that are already present, and edgeSpecs, nodeSpec and tokenSpecs are replaced
     * with new objects.
     */
    public void createSpecs(int boardSize) {
        DisplayManager displayManager = DisplayManager.getInstance(null);
        edgeSpecs = new TextureDimensions[3];
        TextureDimensions shortEdgeSpec = new TextureDimensions();
        // With boardSize 100, the short edge is 125 wide and (int)(0.2494464*125) = 31 high, with
        // offsets (int)(125*0.475) = 59 and (int)(31*0.28) = 8.
        shortEdgeSpec.setTileWidth((int) (boardSize * edgeWidthRatio));
        shortEdgeSpec.setTileHeight((int) (edgeHeightRatio * shortEdgeSpec.getTileWidth()));
        shortEdgeSpec.setOffsetX((int) (shortEdgeSpec.getTileWidth() * 0.475F));
        shortEdgeSpec.setOffsetY((int) (shortEdgeSpec.getTileHeight() * 0.28F));
        edgeSpecs[0] = shortEdgeSpec;
        TextureDimensions mediumEdgeSpec = new TextureDimensions();
        // With boardSize 100, this edge is 101 wide and (int)(0.5748919*101) = 58 high. Its
        // offsetY is (int)(58*-0.44) = -25, because the int cast truncates toward zero.
        mediumEdgeSpec.setTileWidth((int) (boardSize * 1.01F));
        mediumEdgeSpec.setTileHeight((int) (0.5748919F * mediumEdgeSpec.getTileWidth()));
        mediumEdgeSpec.setOffsetX((int) (mediumEdgeSpec.getTileWidth() * 0.43F));
        mediumEdgeSpec.setOffsetY((int) (mediumEdgeSpec.getTileHeight() * -0.44F));
        edgeSpecs[1] = mediumEdgeSpec;
        TextureDimensions longEdgeSpec = new TextureDimensions();
        // With boardSize 100, this edge is 51 wide and (int)(1.4103405*51) = 71 high, with offsets
        // 16 and 33.
        longEdgeSpec.setTileWidth((int) (boardSize * 0.51F));
        longEdgeSpec.setTileHeight((int) (longEdgeRatio * longEdgeSpec.getTileWidth()));
        longEdgeSpec.setOffsetX((int) (longEdgeSpec.getTileWidth() * 0.32F));
        longEdgeSpec.setOffsetY((int) (longEdgeSpec.getTileHeight() * 0.478F));
        edgeSpecs[2] = longEdgeSpec;
        AnimalType animalTypes[] = AnimalType.values();
        int length = animalTypes.length;
        for (int index = 0; index < length; index++) {
            AnimalType animalType = animalTypes[index];
            for (int direction = 0; direction < 3; direction++) {
                // The edge name is the lowercased enum name plus "_edge_<direction>.svg", the same
                // format loadGameTextures builds, so both find the same spec.
                String edgeFileName = String.format(Locale.ENGLISH, "%s_edge_%d.svg", new Object[]{
                        animalType.toString().toLowerCase(Locale.ENGLISH), Integer.valueOf(direction)
                });
                switch (direction) {
                    case 0:
                        specsByName.put(edgeFileName, shortEdgeSpec);
                        break;

                    case 1:
                        specsByName.put(edgeFileName, mediumEdgeSpec);
                        break;

                    case 2:
                        specsByName.put(edgeFileName, longEdgeSpec);
                        break;

                    default:
                        break;
                }
            }

        }

        nodeSpec = new TextureDimensions();
        // With boardSize 100, the node is 50 wide and (int)(0.609696*50) = 30 high. The plain,
        // destination and outline node assets all share this one spec.
        nodeSpec.setTileWidth((int) (boardSize * 0.5F));
        nodeSpec.setTileHeight((int) (nodeSizeRatio * nodeSpec.getTileWidth()));
        nodeSpec.setOffsetX(0);
        nodeSpec.setOffsetY(0);
        specsByName.put("node.svg", nodeSpec);
        specsByName.put("destination_node.svg", nodeSpec);
        specsByName.put("destination_node_outline.svg", nodeSpec);
        tokenSpecs = new HashMap();
        TextureDimensions smallTokenSpec = new TextureDimensions();
        // With boardSize 100, the small token is 62 by 62 with offsetY (int)(62*0.2) = 12.
        smallTokenSpec.setTileWidth((int) (boardSize * tokenSizeRatio));
        smallTokenSpec.setTileHeight(smallTokenSpec.getTileWidth());
        smallTokenSpec.setOffsetX(0);
        smallTokenSpec.setOffsetY((int) (smallTokenSpec.getTileHeight() * 0.2F));
        PieceType tokenTypes[] = PieceType.values();
        int tokenLength = tokenTypes.length;
        for (int lengthIndex = 0; lengthIndex < tokenLength; lengthIndex++) {
            PieceType token = tokenTypes[lengthIndex];
            tokenSpecs.put(token, smallTokenSpec);
            String tokenName = String.format(Locale.ENGLISH, "%s.svg", new Object[]{
                    token.toString().toLowerCase(Locale.ENGLISH)
            });
            specsByName.put(tokenName, smallTokenSpec);
        }

        TextureDimensions largeTokenSpec = new TextureDimensions();
        // With boardSize 100, the large token is 80 by 80 with offsetY 16.
        largeTokenSpec.setTileWidth((int) (boardSize * largeTokenSizeRatio));
        largeTokenSpec.setTileHeight(largeTokenSpec.getTileWidth());
        largeTokenSpec.setOffsetX(0);
        largeTokenSpec.setOffsetY((int) (largeTokenSpec.getTileHeight() * 0.2F));
        // TURTLE is switched to the large spec only in tokenSpecs. The name-keyed entry for its
        // file still holds the small spec, so getTokenSpec and getSpec give different answers for
        // it.
        tokenSpecs.put(PieceType.TURTLE, largeTokenSpec);
        specsByName.put(String.format(Locale.ENGLISH, "%s.svg", new Object[]{
                PieceType.TURTLE.toString().toLowerCase(Locale.ENGLISH)
        }), smallTokenSpec);
        // Width is the physical width, but height comes from getHeight.
        float screenWidth = DisplayManager.getInstance(null).getPhysicalWidth();
        float screenHeight = DisplayManager.getInstance(null).getHeight();
        TextureDimensions cliffSpec = new TextureDimensions();
        float riverWidth = 0.6F * screenWidth;
        // (w/0.5 - w)/2 equals w/2, so the left offset is 1.5w minus 0.75 of the token width. For
        // example, w = 1000 with a 62-wide token gives 1500 - 46.5 = 1453.5, which truncates to
        // 1453.
        float riverLeft = (screenWidth / 0.5F - screenWidth) / 2.0F + screenWidth - (smallTokenSpec.getTileWidth() * 1.5F) / 2.0F;
        // In the same way, the top offset is -h/2 plus 0.75 of the token height. For example, h =
        // 600 with a 62-high token gives -300 + 46.5 = -253.5, which truncates to -253.
        float riverTop = -(screenHeight / 0.5F - screenHeight) / 2.0F + (smallTokenSpec.getTileHeight() * 1.5F) / 2.0F;
        // River height is 0.42105263 of its width. For example, w = 1000 gives a 600 wide by 252
        // high spec.
        float riverHeight = 0.42105263F * riverWidth;
        cliffSpec.setTileWidth((int) riverWidth);
        cliffSpec.setTileHeight((int) riverHeight);
        cliffSpec.setOffsetX((int) riverLeft);
        cliffSpec.setOffsetY((int) riverTop);
        specsByName.put("cliff.svg", cliffSpec);
        TextureDimensions riverSpec = new TextureDimensions();
        // The same values are recomputed, so cliff and river get equal offsets but separate spec
        // objects.
        riverLeft = (screenWidth / 0.5F - screenWidth) / 2.0F + screenWidth - (smallTokenSpec.getTileWidth() * 1.5F) / 2.0F;
        riverTop = -(screenHeight / 0.5F - screenHeight) / 2.0F + (smallTokenSpec.getTileHeight() * 1.5F) / 2.0F;
        riverSpec.setTileWidth((int) riverWidth);
        riverSpec.setTileHeight((int) riverHeight);
        riverSpec.setOffsetX((int) riverLeft);
        riverSpec.setOffsetY((int) riverTop);
        specsByName.put("river.svg", riverSpec);
        TextureDimensions grassSpec = new TextureDimensions();
        // With boardSize 100, grass is 15 wide and (int)(0.28947368*15) = 4 high.
        float grassSize = grassRatio * boardSize;
        grassSpec.setTileWidth((int) grassSize);
        grassSpec.setTileHeight((int) (0.28947368F * grassSize));
        specsByName.put("grass_1.svg", grassSpec);
        specsByName.put("grass_2.svg", grassSpec);
        TextureDimensions stonesSpec1 = new TextureDimensions();
        // The three stone specs share a width of 0.7 times boardSize. With boardSize 100 they are
        // 70 wide and 32, 24 and 35 high.
        float stoneSize = 0.7F * boardSize;
        stonesSpec1.setTileWidth((int) stoneSize);
        stonesSpec1.setTileHeight((int) (0.45945945F * stoneSize));
        specsByName.put("stones_1.svg", stonesSpec1);
        TextureDimensions stonesSpec2 = new TextureDimensions();
        stonesSpec2.setTileWidth((int) stoneSize);
        stonesSpec2.setTileHeight((int) (0.34920636F * stoneSize));
        specsByName.put("stones_2.svg", stonesSpec2);
        TextureDimensions stonesSpec3 = new TextureDimensions();
        stonesSpec3.setTileWidth((int) stoneSize);
        stonesSpec3.setTileHeight((int) (0.5F * stoneSize));
        specsByName.put("stones_3.svg", stonesSpec3);
        TextureDimensions fernSpec = new TextureDimensions();
        // With boardSize 100, the fern is 30 by 16, the palm 100 by 129, the rock 150 by 150 and
        // the lagoon 300 by 126.
        float fernSize = 0.3F * boardSize;
        fernSpec.setTileWidth((int) fernSize);
        fernSpec.setTileHeight((int) (0.5538462F * fernSize));
        specsByName.put("fern.svg", fernSpec);
        TextureDimensions palmSpec = new TextureDimensions();
        float palmSize = 1.0F * boardSize;
        palmSpec.setTileWidth((int) palmSize);
        palmSpec.setTileHeight((int) (palmHeightRatio * palmSize));
        specsByName.put("palm_1.svg", palmSpec);
        specsByName.put("palm_2.svg", palmSpec);
        specsByName.put("palm_3.svg", palmSpec);
        TextureDimensions rockSpec = new TextureDimensions();
        float rockSize = 1.5F * boardSize;
        rockSpec.setTileWidth((int) rockSize);
        rockSpec.setTileHeight((int) (1.0F * rockSize));
        specsByName.put("rock_1.svg", rockSpec);
        specsByName.put("rock_2.svg", rockSpec);
        TextureDimensions lagoonSpec = new TextureDimensions();
        float lagoonWidth = lagoonWidthRatio * boardSize;
        float lagoonHeight = lagoonAspectRatio * lagoonWidth;
        lagoonSpec.setTileWidth((int) lagoonWidth);
        lagoonSpec.setTileHeight((int) lagoonHeight);
        specsByName.put("lagoon.svg", lagoonSpec);
        TextureDimensions arrowSpec = new TextureDimensions();
        // The arrows are square at half the node width. For example, a 50-wide node gives 25 by
        // 25.
        arrowSpec.setTileWidth(nodeSpec.getTileWidth() / 2);
        arrowSpec.setTileHeight(arrowSpec.getTileWidth());
        specsByName.put("destination_arrow_left.svg", arrowSpec);
        specsByName.put("destination_arrow_right.svg", arrowSpec);
        specsByName.put("arrow_down_gray.svg", arrowSpec);
        specsByName.put("arrow_up_gray.svg", arrowSpec);
        specsByName.put("arrow_right_gray.svg", arrowSpec);
        TextureDimensions movesButtonSpec = new TextureDimensions();
        // With screen height 600, the moves button is 216 by (int)(216*0.3711) = 80. Its offsets
        // are 108 + 5 = 113 and (int)(600 - 40 - 5) = 555, because the height is halved in int
        // before the float subtraction.
        float movesSize = 0.36F * screenHeight;
        movesButtonSpec.setTileWidth((int) movesSize);
        movesButtonSpec.setTileHeight((int) (movesSize * 0.3711F));
        movesButtonSpec.setOffsetX(movesButtonSpec.getTileWidth() / 2 + 5);
        movesButtonSpec.setOffsetY((int) (screenHeight - movesButtonSpec.getTileHeight() / 2 - 5F));
        movesButtonSpec.setTileColumns(2);
        specsByName.put("moves_button.svg", movesButtonSpec);
        TextureDimensions helpButtonSpec = new TextureDimensions();
        // With a 1000 by 600 screen, the help button is 78 square at offsets 1000 - 39 - 5 = 956
        // and 556.
        helpButtonSpec.setTileWidth((int) (helpButtonRatio * screenHeight));
        helpButtonSpec.setTileHeight(helpButtonSpec.getTileWidth());
        helpButtonSpec.setOffsetX((int) screenWidth - helpButtonSpec.getTileWidth() / 2 - 5);
        helpButtonSpec.setOffsetY((int) (screenHeight - helpButtonSpec.getTileWidth() / 2 - 5F));
        helpButtonSpec.setTileColumns(2);
        specsByName.put("help_button.svg", helpButtonSpec);
        TextureDimensions optionsButtonSpec = new TextureDimensions();
        optionsButtonSpec.setTileWidth(helpButtonSpec.getTileWidth());
        optionsButtonSpec.setTileHeight(optionsButtonSpec.getTileWidth());
        // The options button shares the help button's size. Its X offset is width - 78 - 39 - 26 -
        // 5 = 852 for a 1000-wide screen, which places it left of the help button.
        optionsButtonSpec.setOffsetX((int) screenWidth - optionsButtonSpec.getTileWidth() - optionsButtonSpec.getTileWidth() / 2 - optionsButtonSpec.getTileWidth() / 3 - 5);
        optionsButtonSpec.setOffsetY((int) (screenHeight - optionsButtonSpec.getTileWidth() / 2 - 5F));
        optionsButtonSpec.setTileColumns(2);
        specsByName.put("options_button.svg", optionsButtonSpec);
        TextureDimensions replaySpec = new TextureDimensions();
        // These five end-of-level buttons share one two-column spec sized from the display's
        // percentX and percentY.
        replaySpec.setTileWidth(displayManager.percentX(10F));
        replaySpec.setTileHeight(displayManager.percentY(15F));
        replaySpec.setTileColumns(2);
        specsByName.put("replay_button.svg", replaySpec);
        specsByName.put("next_level_button.svg", replaySpec);
        specsByName.put("level_screen_button.svg", replaySpec);
        specsByName.put("info_button.svg", replaySpec);
        specsByName.put("settings_button.svg", replaySpec);
        TextureDimensions jungleBoardSpec = new TextureDimensions();
        jungleBoardSpec.setTileWidth((int) screenWidth);
        jungleBoardSpec.setTileHeight((int) screenHeight);
        specsByName.put("jungle_board.svg", jungleBoardSpec);
        TextureDimensions soundButtonSpec = new TextureDimensions();
        // With height 600, the sound and music buttons are 96 by (int)(96*0.84) = 80, split into
        // two columns and two rows.
        float soundSize = soundButtonRatio * screenHeight;
        soundButtonSpec.setTileWidth((int) soundSize);
        soundButtonSpec.setTileHeight((int) (soundSize * soundAspectRatio));
        soundButtonSpec.setTileColumns(2);
        soundButtonSpec.setTileRows(2);
        specsByName.put("sound_button.svg", soundButtonSpec);
        specsByName.put("music_button.svg", soundButtonSpec);
        TextureDimensions starSpec = new TextureDimensions();
        // With height 600, the stars are 120 square and the particle is (int)(0.07*600) = 42
        // square.
        starSpec.setTileWidth((int) (0.2F * screenHeight));
        starSpec.setTileHeight(starSpec.getTileWidth());
        specsByName.put("star_gray.svg", starSpec);
        specsByName.put("star_yellow.svg", starSpec);
        TextureDimensions starParticleSpec = new TextureDimensions();
        starParticleSpec.setTileWidth((int) (0.07F * screenHeight));
        starParticleSpec.setTileHeight(starParticleSpec.getTileWidth());
        specsByName.put("star_particle.svg", starParticleSpec);
        TextureDimensions tutorialTextSpec = new TextureDimensions();
        tutorialTextSpec.setOffsetX(tutorialTextSpec.getTileWidth() / 2 + 5);
        tutorialTextSpec.setOffsetY((int) (screenHeight - tutorialTextSpec.getTileHeight() / 2 - 5F));
        specsByName.put("tutorial_text_1", tutorialTextSpec);
    }

    /**
     * Order matters: the specs are built first, the atlas state is reset, every asset is loaded
     * through the fit probe, and only then are the collected atlases built, loaded and flagged for
     * upload.
     */
    public void loadGameTextures(Context context, int boardSize) {
        createSpecs(boardSize);
        // Clearing the current atlas makes this pass start a fresh one instead of continuing an
        // atlas from an earlier pass.
        currentTarget = null;
        renderTarget = new RenderBuffer(graphicsContext, maxTextureSize, maxTextureSize, TextureFormat.DEFAULT);
        gameLoadables = new ArrayList();
        // The SVG base folder is set before any SVG load in this pass.
        SvgLoader.setAssetBasePath("svg/");
        // These assets go through the SvgResource path.
        nodeTexture = loadTextureWithFallback(nodeSpec, "node.svg", false, false, false, context, gameLoadables);
        destinationNodeTexture = loadTextureWithFallback(nodeSpec, "destination_node.svg", false, false, false, context, gameLoadables);
        destinationNodeOutlineTexture = loadTextureWithFallback(nodeSpec, "destination_node_outline.svg", false, false, false, context, gameLoadables);
        edgeTextures = new HashMap();
        AnimalType animalTypes[] = AnimalType.values();
        int length = animalTypes.length;
        for (int index = 0; index < length; index++) {
            AnimalType edgeType = animalTypes[index];
            Log.d("TT.TextureManager", String.format("Loading textures for EdgeType %s", new Object[]{
                    edgeType
            }));
            Texture edgeTexArray[] = new Texture[3];
            for (int direction = 0; direction < 3; direction++) {
                String edgeFileName = String.format(Locale.ENGLISH, "%s_edge_%d.svg", new Object[]{
                        edgeType.toString().toLowerCase(Locale.ENGLISH), Integer.valueOf(direction)
                });
                Log.d("TT.TextureManager", String.format("Loading texture for EdgeType %s. Filename: %s, width: %d, height: %d", new Object[]{
                        edgeType, edgeFileName, Integer.valueOf((int) (edgeSpecs[direction].getTileWidth() * scale)), Integer.valueOf((int) (edgeSpecs[direction].getTileHeight() / scale))
                }));
                // Each edge texture for an animal type and direction is sized by that direction's
                // shared spec.
                edgeTexArray[direction] = loadTextureWithFallback(edgeSpecs[direction], edgeFileName, false, false, false, context, gameLoadables);
            }

            edgeTextures.put(edgeType, edgeTexArray);
        }

        tokenTextures = new HashMap();
        PieceType tokenTypes[] = PieceType.values();
        length = tokenTypes.length;
        for (int index = 0; index < length; index++) {
            PieceType tokenType = tokenTypes[index];
            String tokenName = String.format(Locale.ENGLISH, "%s.svg", new Object[]{
                    tokenType.toString().toLowerCase(Locale.ENGLISH)
            });
            // Here TURTLE receives the large token spec set in createSpecs.
            TextureDimensions tokenSpec = (TextureDimensions) tokenSpecs.get(tokenType);
            Log.d("TT.TextureManager", String.format("Loading texture for TokenType %s. Filename: %s, width: %d, height: %d", new Object[]{
                    tokenType, tokenName, Integer.valueOf(tokenSpec.getTileWidth()), Integer.valueOf(tokenSpec.getTileHeight())
            }));
            tokenTextures.put(tokenType, loadTextureWithFallback(tokenSpec, tokenName, false, false, false, context, gameLoadables));
        }

        // Every name in both lists must have a key from createSpecs; a missing key gives a null
        // spec, which fails inside loadTextureWithFallback.
        String baseNames[] = {
                "cliff.svg", "stones_1.svg", "stones_2.svg", "stones_3.svg", "grass_1.svg", "grass_2.svg", "fern.svg", "palm_1.svg", "palm_2.svg", "palm_3.svg",
                "rock_1.svg", "rock_2.svg", "destination_arrow_left.svg", "destination_arrow_right.svg", "arrow_down_gray.svg", "arrow_up_gray.svg", "river.svg", "jungle_board.svg", "lagoon.svg", "star_gray.svg",
                "star_yellow.svg", "star_particle.svg"
        };
        String buttonNames[] = {
                "help_button.svg", "options_button.svg", "replay_button.svg", "next_level_button.svg", "level_screen_button.svg", "info_button.svg",
                "sound_button.svg", "music_button.svg", "moves_button.svg", "settings_button.svg"
        };
        // uiTextures is never cleared, so a repeated pass overwrites the entries by name.
        for (int index = 0; index < baseNames.length; index++) {
            String baseName = baseNames[index];
            uiTextures.put(baseName, loadTextureWithFallback((TextureDimensions) specsByName.get(baseName), baseName, false, false, false, context, gameLoadables));
        }

        for (int index = 0; index < buttonNames.length; index++) {
            String buttonName = buttonNames[index];
            // Buttons load with tiled set to true, so they take the tiled path and use the spec's
            // tile columns and rows. For example, setTileColumns(2) gives two horizontal states.
            uiTextures.put(buttonName, loadTextureWithFallback((TextureDimensions) specsByName.get(buttonName), buttonName, false, false, true, context, gameLoadables));
        }

        // The last, partly filled atlas is added here. When nothing overflowed, this is the only
        // entry in the list.
        gameLoadables.add(currentTarget);
        for (TextureTask texture : (List<TextureTask>) gameLoadables) {
            try {
                // Each atlas is built, loaded, and then marked for GPU upload. A failure is
                // logged and the remaining atlases are still built.
                texture.build(new Dimensions(1, 1, 1));
                texture.load();
                texture.setUploadRequired(true);
            } catch (Exception e) {
                Log.e("TT.TextureManager", "Exception while loading game textures: ", e);
            }
        }

    }

    /**
     * The title-screen specs are mostly fixed fractions of the screen from the display's percent
     * helpers. Several of them overwrite keys that createSpecs also defines.
     */
    public void createTitleSpecs() {
        DisplayManager displayManager = DisplayManager.getInstance(null);
        float screenWidth = displayManager.getPhysicalWidth();
        float screenHeight = displayManager.getHeight();
        TextureDimensions background1Spec = new TextureDimensions();
        background1Spec.setTileWidth((int) screenWidth);
        background1Spec.setTileHeight((int) screenHeight);
        specsByName.put("background1.svg", background1Spec);
        TextureDimensions background2Spec = new TextureDimensions();
        background2Spec.setTileWidth((int) screenWidth);
        background2Spec.setTileHeight((int) screenHeight);
        specsByName.put("background2.svg", background2Spec);
        TextureDimensions sunlightSpec = new TextureDimensions();
        sunlightSpec.setTileWidth((int) screenWidth);
        sunlightSpec.setTileHeight((int) screenHeight);
        specsByName.put("sunlight.svg", sunlightSpec);
        TextureDimensions cropSpec = new TextureDimensions();
        // The cover is square at the larger screen side and is marked trimmed. For example, 1000
        // by 600 gives 1000 by 1000.
        int coverSize = (int) (screenWidth <= screenHeight ? screenHeight : screenWidth);
        cropSpec.setTileWidth(coverSize);
        cropSpec.setTileHeight(coverSize);
        cropSpec.setTrimmed(true);
        specsByName.put("cover", cropSpec);
        TextureDimensions jungleBoardSpec = new TextureDimensions();
        jungleBoardSpec.setTileWidth((int) screenWidth);
        jungleBoardSpec.setTileHeight((int) screenHeight);
        specsByName.put("jungle_board.svg", jungleBoardSpec);
        TextureDimensions foregroundSpec = new TextureDimensions();
        foregroundSpec.setTileWidth((int) screenWidth);
        foregroundSpec.setTileHeight((int) screenHeight);
        specsByName.put("foreground.svg", foregroundSpec);
        TextureDimensions signpostSpec = new TextureDimensions();
        // The signpost is percentY(90) high, and its width is 0.5636497 of that height.
        signpostSpec.setTileWidth((int) (signRatio * displayManager.percentY(90F)));
        signpostSpec.setTileHeight(displayManager.percentY(90F));
        signpostSpec.setOffsetX(displayManager.percentX(30F));
        signpostSpec.setOffsetY(displayManager.percentY(-100F));
        specsByName.put("signpost.svg", signpostSpec);
        TextureDimensions world1ButtonSpec = new TextureDimensions();
        // The four world buttons share one size: percentX(17) high and 1.597 times that wide,
        // split into two columns. They differ only in their offsets, at 34 or 63 percent of the
        // width.
        world1ButtonSpec.setTileWidth((int) (worldButtonAspectRatio * displayManager.percentX(17F)));
        world1ButtonSpec.setTileHeight(displayManager.percentX(17F));
        world1ButtonSpec.setOffsetX(displayManager.percentX(34F));
        world1ButtonSpec.setOffsetY(displayManager.percentY(64F));
        world1ButtonSpec.setTileColumns(2);
        world1ButtonSpec.setTileRows(1);
        specsByName.put("world1_button", world1ButtonSpec);
        TextureDimensions world2ButtonSpec = new TextureDimensions();
        world2ButtonSpec.setTileWidth((int) (worldButtonAspectRatio * displayManager.percentX(17F)));
        world2ButtonSpec.setTileHeight(displayManager.percentX(17F));
        world2ButtonSpec.setOffsetX(displayManager.percentX(63F));
        world2ButtonSpec.setOffsetY(displayManager.percentY(66F));
        world2ButtonSpec.setTileColumns(2);
        world2ButtonSpec.setTileRows(1);
        specsByName.put("world2_button", world2ButtonSpec);
        TextureDimensions world3ButtonSpec = new TextureDimensions();
        world3ButtonSpec.setTileWidth((int) (worldButtonAspectRatio * displayManager.percentX(17F)));
        world3ButtonSpec.setTileHeight(displayManager.percentX(17F));
        world3ButtonSpec.setOffsetX(displayManager.percentX(34F));
        world3ButtonSpec.setOffsetY(displayManager.percentY(34F));
        world3ButtonSpec.setTileColumns(2);
        world3ButtonSpec.setTileRows(1);
        specsByName.put("world3_button", world3ButtonSpec);
        TextureDimensions world4ButtonSpec = new TextureDimensions();
        world4ButtonSpec.setTileWidth((int) (worldButtonAspectRatio * displayManager.percentX(17F)));
        world4ButtonSpec.setTileHeight(displayManager.percentX(17F));
        world4ButtonSpec.setOffsetX(displayManager.percentX(63F));
        world4ButtonSpec.setOffsetY(displayManager.percentY(36F));
        world4ButtonSpec.setTileColumns(2);
        world4ButtonSpec.setTileRows(1);
        specsByName.put("world4_button", world4ButtonSpec);
        TextureDimensions starSpec = new TextureDimensions();
        starSpec.setTileWidth(displayManager.percentX(10F));
        // The stars strip is percentX(10) wide and 0.302 of that high, split into four columns.
        starSpec.setTileHeight((int) (0.302F * displayManager.percentX(10F)));
        starSpec.setTileColumns(4);
        starSpec.setTileRows(1);
        specsByName.put("stars.svg", starSpec);
        TextureDimensions titleSpec = new TextureDimensions();
        // With height 600, the title is 450 wide and (int)(0.83416086*450) = 375 high.
        titleSpec.setTileWidth((int) (titleWidthRatio * screenHeight));
        titleSpec.setTileHeight((int) (titleAspectRatio * titleSpec.getTileWidth()));
        titleSpec.setOffsetX(displayManager.percentX(-50F));
        titleSpec.setOffsetY(displayManager.percentY(40F));
        specsByName.put("turtle_title.svg", titleSpec);
        TextureDimensions levelButtonSpec = new TextureDimensions();
        levelButtonSpec.setTileWidth(displayManager.percentX(8F));
        levelButtonSpec.setTileHeight(displayManager.percentY(13F));
        levelButtonSpec.setTileColumns(2);
        levelButtonSpec.setTileRows(1);
        specsByName.put("level_button.svg", levelButtonSpec);
        TextureDimensions lockSpec = new TextureDimensions();
        lockSpec.setTileWidth(displayManager.percentX(3F));
        lockSpec.setTileHeight(displayManager.percentY(6F));
        lockSpec.setTileColumns(2);
        lockSpec.setTileRows(1);
        specsByName.put("lock.svg", lockSpec);
        TextureDimensions closeButtonSpec = new TextureDimensions();
        closeButtonSpec.setTileWidth(displayManager.percentX(10F));
        closeButtonSpec.setTileHeight(displayManager.percentY(15F));
        closeButtonSpec.setTileColumns(2);
        specsByName.put("close_button.svg", closeButtonSpec);
        specsByName.put("confirm_button.svg", closeButtonSpec);
        TextureDimensions restoreButtonSpec = new TextureDimensions();
        restoreButtonSpec.setTileWidth(displayManager.percentX(40F));
        restoreButtonSpec.setTileHeight(displayManager.percentY(11F));
        restoreButtonSpec.setTileColumns(2);
        specsByName.put("restore_button.svg", restoreButtonSpec);
        TextureDimensions purchaseButtonSpec = new TextureDimensions();
        purchaseButtonSpec.setTileHeight(displayManager.percentY(11F));
        // The width is held at a 190:42 ratio to the height. For example, a height of 66 gives
        // (66/42)*190 = 298.57, which truncates to 298.
        purchaseButtonSpec.setTileWidth((int) ((purchaseButtonSpec.getTileHeight() / 42F) * 190F));
        purchaseButtonSpec.setTileColumns(2);
        specsByName.put("purchase_button.svg", purchaseButtonSpec);
        specsByName.put("facebook_unlock_button.svg", purchaseButtonSpec);
        TextureDimensions arrowLeftButtonSpec = new TextureDimensions();
        arrowLeftButtonSpec.setTileWidth(displayManager.percentX(10F));
        arrowLeftButtonSpec.setTileHeight(displayManager.percentY(15F));
        arrowLeftButtonSpec.setTileColumns(2);
        arrowLeftButtonSpec.setTileRows(1);
        specsByName.put("arrow_left_button.svg", arrowLeftButtonSpec);
        // info, faq, fb and settings share the left-arrow spec, which replaces the info and
        // settings entries from createSpecs.
        specsByName.put("info_button.svg", arrowLeftButtonSpec);
        specsByName.put("faq_button.svg", arrowLeftButtonSpec);
        specsByName.put("fb_button.svg", arrowLeftButtonSpec);
        specsByName.put("settings_button.svg", arrowLeftButtonSpec);
        TextureDimensions arrowRightButtonSpec = new TextureDimensions();
        arrowRightButtonSpec.setTileWidth(displayManager.percentX(10F));
        arrowRightButtonSpec.setTileHeight(displayManager.percentY(15F));
        arrowRightButtonSpec.setTileColumns(2);
        // The right-arrow button is split into two columns and two rows, while the left one has a
        // single row.
        arrowRightButtonSpec.setTileRows(2);
        specsByName.put("arrow_right_button.svg", arrowRightButtonSpec);
        TextureDimensions arrowRightGrayButtonSpec = new TextureDimensions();
        arrowRightGrayButtonSpec.setOffsetX(displayManager.percentX(84F));
        arrowRightGrayButtonSpec.setOffsetY(displayManager.percentY(50F));
        arrowRightGrayButtonSpec.setTileWidth(displayManager.percentX(10F));
        arrowRightGrayButtonSpec.setTileHeight(displayManager.percentY(15F));
        arrowRightGrayButtonSpec.setTileColumns(2);
        arrowRightGrayButtonSpec.setTileRows(1);
        specsByName.put("arrow_right_gray_button.svg", arrowRightGrayButtonSpec);
        TextureDimensions arrowRightSpec = new TextureDimensions();
        arrowRightSpec.setOffsetX(displayManager.percentX(83F));
        arrowRightSpec.setOffsetY(displayManager.percentY(50F));
        arrowRightSpec.setTileWidth(displayManager.percentX(10F));
        arrowRightSpec.setTileHeight(displayManager.percentY(15F));
        specsByName.put("arrow_right.svg", arrowRightSpec);
        specsByName.put("arrow_left.svg", arrowRightSpec);
        specsByName.put("arrow_left_gray.svg", arrowRightSpec);
        TextureDimensions soundButtonSpec = new TextureDimensions();
        soundButtonSpec.setTileWidth(displayManager.percentX(10F));
        soundButtonSpec.setTileHeight(displayManager.percentY(15F));
        soundButtonSpec.setTileColumns(2);
        soundButtonSpec.setTileRows(2);
        // These entries overwrite the game-screen sound and music specs with percent-based sizes.
        specsByName.put("sound_button.svg", soundButtonSpec);
        specsByName.put("music_button.svg", soundButtonSpec);
    }

    /**
     * Mirrors loadGameTextures for the title screen. It shares menuTextures across passes and
     * gathers its atlases in titleLoadables.
     */
    public void loadTitleTextures(Context context) {
        createTitleSpecs();
        currentTarget = null;
        renderTarget = new RenderBuffer(graphicsContext, maxTextureSize, maxTextureSize, TextureFormat.DEFAULT);
        titleLoadables = new ArrayList();
        SvgLoader.setAssetBasePath("svg/");
        // The bitmap base folder is set before the cover and world-button bitmap loads below.
        TextureLoader.setAssetBasePath("gfx/");
        String backgroundNames[] = {
                "background1.svg", "background2.svg", "sunlight.svg", "jungle_board.svg", "foreground.svg", "turtle_title.svg", "lock.svg", "arrow_left.svg", "arrow_left_gray.svg", "arrow_right.svg",
                "signpost.svg"
        };
        String backgroundTextureNames[] = {
                "cover"
        };
        String buttonNames[] = {
                "close_button.svg", "arrow_left_button.svg", "arrow_right_gray_button.svg", "arrow_right_button.svg", "sound_button.svg", "music_button.svg", "info_button.svg", "faq_button.svg", "fb_button.svg", "level_button.svg",
                "restore_button.svg", "purchase_button.svg", "facebook_unlock_button.svg", "stars.svg", "confirm_button.svg", "settings_button.svg"
        };
        String worldButtonNames[] = {
                "world1_button", "world2_button", "world3_button", "world4_button"
        };
        TextureDimensions spec = null;
        String baseName = null;
        // Backgrounds use neither the bitmap nor the tiled flag, so they go through the
        // SvgResource path.
        for (int index = 0; index < backgroundNames.length; index++) {
            baseName = backgroundNames[index];
            spec = (TextureDimensions) specsByName.get(baseName);
            menuTextures.put(baseName, loadTextureWithFallback(spec, baseName, false, false, false, context, titleLoadables));
        }

        // The cover bitmap reuses the last background spec
        for (int index = 0; index < backgroundTextureNames.length; index++) {
            // After the background loop, spec holds the entry for signpost.svg, the last
            // background name, so the cover is loaded with the signpost spec rather than its own
            // square entry.
            baseName = backgroundTextureNames[index];
            // The bitmap flag turns this load into "cover_<suffix>.png". For example, a suffix of
            // "M" loads "cover_M.png".
            menuTextures.put(baseName, loadTextureWithFallback(spec, baseName, true, false, false, context, titleLoadables));
        }

        for (int index = 0; index < buttonNames.length; index++) {
            baseName = buttonNames[index];
            // The title buttons use the tiled SvgResource path, split by each spec's columns and
            // rows.
            menuTextures.put(baseName, loadTextureWithFallback((TextureDimensions) specsByName.get(baseName), baseName, false, false, true, context, titleLoadables));
        }

        for (int index = 0; index < worldButtonNames.length; index++) {
            String name = worldButtonNames[index];
            // The world buttons set both bitmap and tiled, so each one loads "<name>_<suffix>.png"
            // as a tiled asset, split into the spec's two columns.
            menuTextures.put(name, loadTextureWithFallback((TextureDimensions) specsByName.get(name), name, true, false, true, context, titleLoadables));
        }

        // The last atlas is appended. Each atlas is then built, loaded and flagged for upload, and
        // a failing atlas is logged without stopping the others.
        titleLoadables.add(currentTarget);
        for (TextureTask textureTask : (List<TextureTask>) titleLoadables) {
            try {
                textureTask.build(new Dimensions(1, 1, 1));
                textureTask.load();
                textureTask.setUploadRequired(true);
            } catch (Exception e) {
                Log.e("TT.TextureManager", "Exception while loading title textures: ", e);
            }
        }
    }

}
