/*
 * Renders SVG assets into PNG files in app storage and converts only those whose checksum or
 * expected size changed. getUnconvertedCount() must run first: it builds md5Sums, mapping each
 * ".MD5" asset name to its checksum for every file that needs work, by comparing against the
 * checksums and sizes stored in the "md5Sums" preferences. convertSvgFiles() then renders each
 * listed file at the size from the TextureManager specs, writes it as a PNG, records its checksum
 * and size, and reports progress to the Handler from setHandler(). One lazily created instance
 * carries this state between the two calls.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import app.level.DisplayManager;
import app.texture.atlas.SvgRenderer;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TextureConverter {

    /**
     * Filled by getUnconvertedCount(); once it is non-null, later counts return its size without
     * checking the assets again.
     */
    private Map md5Sums;
    private Handler progressHandler;
    private TextureManager svgRepository;
    private int unitSize;
    /**
     * 0 before conversion, 1 while converting, 2 when done, 3 when no AssetManager was available;
     * it is sent to the handler as message 2.
     */
    private Integer status = 0;
    private static TextureConverter instance;
    /**
     * Counts the PNGs written by this instance and is sent with each progress message 1; this
     * class never resets it.
     */
    private Integer convertedCount = 0;
    /**
     * Checksum read from md5/total_md5Sums.MD5; it is stored under "total_md5Sums" only after a
     * run in which every file succeeded, so after a failed run the next count compares the files
     * again.
     */
    private String totalMd5;

    /**
     * Reads the unit size once and builds the size specs from it; later getInstance calls ignore
     * their activity, so these specs are kept.
     */
    private TextureConverter(Activity activity) {
        this.unitSize = DisplayManager.getInstance(activity).getUnitSize();
        this.svgRepository = new TextureManager(null, activity.getAssets());
        this.svgRepository.createSpecs(unitSize);
        this.svgRepository.createTitleSpecs();
    }

    public static TextureConverter getInstance(Activity activity) {
        if (instance == null) {
            instance = new TextureConverter(activity);
        }
        return instance;
    }

    /**
     * Returns the first line of md5/ plus the given name, trimmed, or null when opening or reading
     * throws an IOException.
     */
    private String readMd5File(String md5Name, AssetManager assetManager) {
        Log.d("TT.TextureConverter", "Trying to load file md5/" + md5Name);
        BufferedReader reader = null;
        String md5 = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open("md5/" + md5Name)));
            md5 = reader.readLine().trim();
        } catch (IOException e) {
            Log.e("TT.TextureConverter", "Error while loading list of md5 sum files.", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {}
            }
        }
        return md5;
    }

    /**
     * Needs md5Sums from getUnconvertedCount() and a handler from setHandler(). A file that fails
     * is not recorded, so its stored checksum and size keep their old values.
     */
    public boolean convertSvgFiles(Context appContext) {
        status = 1;
        long t1 = System.currentTimeMillis();

        SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("md5Sums", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        AssetManager assetManager = appContext.getApplicationContext().getAssets();
        if (assetManager == null) {
            Log.e("TT.TextureConverter", "Error while getting instance of AssetManager");
            status = 3;
            progressHandler.sendMessage(progressHandler.obtainMessage(2, status));
            return false;
        }

        Environment.getExternalStorageDirectory();
        Iterator keys = md5Sums.keySet().iterator();

        boolean success = true;
        while (keys.hasNext()) {
            long t = System.currentTimeMillis();
            String md5Filename = (String) keys.next();

            // Keys without the ".MD5" suffix mark the run as failed and are skipped.
            if (!md5Filename.endsWith(".MD5")) {
                success = false;
                continue;
            }

            // 300 by 300 pixels is used when no spec exists for the file.
            int width = 300;
            int height = 300;
            // Removes ".MD5", for example "tree.svg.MD5" gives "tree.svg", which names both the
            // spec and the asset "svg/tree.svg"; the output becomes "tree.svg.png".
            String filename = md5Filename.substring(0, md5Filename.length() - 4);
            TextureDimensions dims = svgRepository.getSpec(filename);
            if (dims != null) {
                // The size is the tile size times the count, e.g. a 4 px wide tile in 2 columns
                // gives 8 px width.
                width = dims.getTileWidth() * dims.getTileColumns();
                height = dims.getTileHeight() * dims.getTileRows();

                Log.d("TT.TextureConverter", String.format("TextureDimensions: filename=%s, width=%d, height=%d", filename, width, height));
            } else {
                Log.e("TT.TextureConverter", "No textureDimensions available for file " + filename);
            }

            Bitmap bitmap;
            try {
                bitmap = new SvgRenderer(appContext, "svg/" + filename, width, height).render(Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                Log.e("TT.TextureConverter", "Error while converting SVG image. " + filename, e);
                success = false;
                continue;
            }

            try {
                // Crops the render to exactly width by height from the top-left corner; an
                // exception here, for example when the render is smaller, counts as a failure for
                // this file.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            } catch (Exception e) {
                Log.e("TT.TextureConverter", "Error while creating map for png file " + filename + ".png", e);
                success = false;
                continue;
            }

            FileOutputStream fos = null;
            try {
                fos = appContext.openFileOutput(filename + ".png", Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {
                Log.e("TT.TextureConverter", "Error while creating saving png file " + filename + ".png", e);
                success = false;
                continue;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        success = false;
                        // A failed close also marks the run as failed, and this continue skips the
                        // recording below.
                        continue;
                    }
                }
            }

            // Stores the checksum and the size under the ".MD5" name plus "_width" and "_height",
            // which the next count compares with the spec; committing per file keeps finished
            // files recorded if the run stops partway.
            editor.putString(md5Filename, (String) md5Sums.get(md5Filename));
            editor.putInt(md5Filename + "_width", width);
            editor.putInt(md5Filename + "_height", height);
            editor.commit();

            long duration = System.currentTimeMillis() - t;
            Log.d("TT.TextureConverter", String.format("Converting SVG file %s took %d ms", filename, duration));
            convertedCount++;
            progressHandler.sendMessage(progressHandler.obtainMessage(1, convertedCount));
        }

        if (success && totalMd5 != null) {
            Log.d("TT.TextureConverter", "Writing total MD5 sum: " + totalMd5);
            editor.putString("total_md5Sums", totalMd5);
        }

        // This final commit writes the total checksum when it was added above.
        editor.commit();
        long duration = System.currentTimeMillis() - t1;
        Log.d("TT.TextureConverter", "Conversion of SVG images took " + duration + "ms");

        status = 2;
        progressHandler.sendMessage(progressHandler.obtainMessage(2, status));

        return true;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the cached size on later calls, -1 when assets or checksum files cannot be read, and
     * 0 when nothing needs converting.
     */
    public int getUnconvertedCount(Context context) {
        if (md5Sums != null) {
            return md5Sums.size();
        }

        long t1 = System.currentTimeMillis();

        AssetManager assetManager = context.getApplicationContext().getAssets();
        if (assetManager == null) {
            Log.e("TT.TextureConverter", "Error while getting instance of AssetManager");
            return -1;
        }

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("md5Sums", Context.MODE_PRIVATE);
        boolean forceUpdate = false;
        // An empty stored total, as on a first run, forces a full comparison; otherwise the
        // bundled total is compared with the stored one, and a mismatch also forces it.
        String persistedTotalMd5 = prefs.getString("total_md5Sums", "");
        if (persistedTotalMd5 != null && persistedTotalMd5.length() > 0) {
            Log.d("TT.TextureConverter", "Trying to load file md5/total_md5Sums");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("md5/total_md5Sums.MD5")));
                totalMd5 = reader.readLine().trim();
                reader.close();

                if (totalMd5 == null) {
                    Log.e("TT.TextureConverter", "Error while loading md5 sum from file md5/total_md5Sums");
                    return -1;
                }

                if (!totalMd5.equals(persistedTotalMd5)) {
                    forceUpdate = true;
                }

            } catch (IOException e) {
                Log.e("TT.TextureConverter", "Error while loading list of md5 sum files.", e);
                return -1;
            }
        } else {
            forceUpdate = true;
        }

        md5Sums = new HashMap();

        boolean smallImageSizeChanged = false;
        Iterator filenameIterator = svgRepository.getSpecNames().iterator();
        while (filenameIterator.hasNext()) {
            String svgFilename = (String) filenameIterator.next();
            if (!svgFilename.endsWith(".svg")) continue;
            int width = prefs.getInt(svgFilename + ".MD5_width", 0);
            int height = prefs.getInt(svgFilename + ".MD5_height", 0);
            TextureDimensions dims = svgRepository.getSpec(svgFilename);

            // A non-trimmed texture whose expected size differs from the stored one is listed even
            // if its checksum matches. For example, a spec with 64 px tiles in 2 columns expects
            // 128 px, but 96 is stored. A never-converted file has 0 stored, so it differs unless
            // its expected size is 0.
            if (!dims.isTrimmed() &&
                    (dims.getTileWidth() * dims.getTileColumns() != width ||
                    dims.getTileHeight() * dims.getTileRows() != height)) {
                smallImageSizeChanged = true;
                md5Sums.put(svgFilename + ".MD5", readMd5File(svgFilename + ".MD5", assetManager));
            }
        }

        // With an unchanged total and no size changes, the per-file checksums are never read.
        if (!forceUpdate && !smallImageSizeChanged) {
            return 0;
        }

        String[] files;
        try {
            files = assetManager.list("md5");
        } catch (IOException e) {
            Log.e("TT.TextureConverter", "Error while loading list of md5 sum files.", e);
            return -1;
        }

        Log.d("TT.TextureConverter", "Number of md5 files: " + files.length);

        for (String file : files) {
            // Files already listed by the size check are skipped; a file is listed if it has no
            // stored checksum or if its bundled checksum differs from the stored one.
            if (md5Sums.containsKey(file)) continue;

            String md5 = readMd5File(file, assetManager);

            if (md5 == null) {
                Log.e("TT.TextureConverter", "Error while loading md5 sum from file md5/" + file);
                continue;
            }

            // The total checksum file only sets totalMd5 and is never listed for conversion.
            if (file.equals("total_md5Sums.MD5")) {
                totalMd5 = md5;
            } else {
                String persistedMd5 = prefs.getString(file, "");
                Log.d("TT.TextureConverter", "file: md5/" + file + ", md5sum: " + md5);
                if (persistedMd5.length() == 0) {
                    Log.d("TT.TextureConverter", String.format("SVG file %s was never converted before.", file));
                    md5Sums.put(file, md5);
                } else if (!persistedMd5.equals(md5)) {
                    Log.d("TT.TextureConverter", String.format("MD5 sum of file %s differ. Persisted md5: %s, new md5: %s", file, persistedMd5, md5));
                    md5Sums.put(file, md5);
                }
            }
        }

        Log.d("TT.TextureConverter", "Number of SVG files to be converted: " + md5Sums.size());
        long duration = System.currentTimeMillis() - t1;
        Log.d("TT.TextureConverter", "getUnconvertedSvgCount took " + duration + "ms");
        return md5Sums.size();
    }

    public void setHandler(Handler handler) {
        progressHandler = handler;
    }
}
