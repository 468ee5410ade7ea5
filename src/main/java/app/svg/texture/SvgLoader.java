/*
 * Static entry points that build textures and tiled texture regions from SVG assets. Each call
 * prepends the shared asset base path to the asset path, scales the requested width and height by
 * the shared scale, and hands an SvgRenderer to TextureLoader. The base path is shared by all
 * later calls, so setAssetBasePath should run before loading.
 */
package app.svg.texture;

import app.render.RenderTexture;

import android.content.Context;

import texture.Texture;
import texture.TextureRegion;

import app.svg.model.SvgCallback;

import app.texture.atlas.SvgRenderer;

import atlas.TextureLoader;

public abstract class SvgLoader {
	// ===========================================================
	// Fields
	// ===========================================================

	private static float scale = 1;
	private static String assetBasePath = "";

	/**
	 * Rounds to the nearest int: with scale 1 a width of 256 stays 256, and a product of 4.5 would
	 * round to 5.
	 */
	private static int scaleValue(final int pValue) { return Math.round(pValue * scale); }

	public static Texture createSvgTexture(final RenderTexture pRenderTexture, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight) {
		// Passes a null callback.
		return SvgLoader.createSvgTextureWithCallback(pRenderTexture, pContext, pAssetPath, pWidth, pHeight, null);
	}

	public static Texture createSvgTextureWithCallback(final RenderTexture pRenderTexture, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight, final SvgCallback callback) {
		// Passes false for the mipmap flag.
		return SvgLoader.createSvgTextureImpl(pRenderTexture, pContext, pAssetPath, pWidth, pHeight, false, callback);
	}

  public static Texture createSvgTextureImpl(final RenderTexture pRenderTexture, final Context pContext, final String pAssetPath, final
		int pWidth, final int pHeight, final boolean pTextureOptionMipMaps, final SvgCallback callback) {
		// The base path is prepended and the render size is scaled before TextureLoader builds
		// the texture.
		return TextureLoader.createFromSource(pRenderTexture, new SvgRenderer(pContext, SvgLoader.assetBasePath + pAssetPath, SvgLoader.scaleValue(pWidth), SvgLoader.scaleValue(pHeight), callback));
	}

  public static TextureRegion createSvgTextureRegion(final RenderTexture pRenderTexture, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		// Passes a null callback and keeps the tile counts.
		return SvgLoader.createSvgTextureRegionWithCallback(pRenderTexture, pContext, pAssetPath, pWidth, pHeight, null, pTileColumns, pTileRows);
	}

	public static TextureRegion createSvgTextureRegionWithCallback(final RenderTexture renderTexture, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight, final SvgCallback callback, final int pTileColumns, final int pTileRows) {
		// Only the render size is scaled. pTileColumns and pTileRows pass through unchanged.
		return TextureLoader.createTiledFromSource(renderTexture, new SvgRenderer(pContext, SvgLoader.assetBasePath + pAssetPath, SvgLoader.scaleValue(pWidth), SvgLoader.scaleValue(pHeight), callback), pTileColumns, pTileRows);
	}


	/**
	 * @param pAssetBasePath must end with '/' or be <code>""</code>.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		// Accepting only "" or a trailing '/' keeps a separator when the paths are joined by plain
		// concatenation, e.g. "gfx/" + "ship.svg" gives "gfx/ship.svg"; a null argument fails with
		// a NullPointerException from endsWith.
		if(pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			SvgLoader.assetBasePath = pAssetBasePath;
		} else {
			throw new IllegalArgumentException("pAssetBasePath must end with '/' or be lenght zero.");
		}
	}
}
