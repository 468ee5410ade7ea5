// Stand-in for the 2D engine's sound factory: loads sound files under assets/ into the SoundPool.
package app.effects;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public final class EffectLoader {

    private static String root = "";

    private EffectLoader() {
    }

    public static void setRoot(String path) {
        root = path;
    }

    /** @throws IOException when the asset cannot be opened */
    public static EffectClip load(ConnectionHandle handle, Context context, String path) throws IOException {
        try (AssetFileDescriptor fd = context.getAssets().openFd(root + path)) {
            return new EffectClip(handle.getSoundPool(), handle.getSoundPool().load(fd, 1));
        }
    }
}
