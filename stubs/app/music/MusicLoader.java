// Stand-in for the 2D engine's music factory: a MediaPlayer prepared on a music file under assets/.
package app.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public final class MusicLoader {

    private static String root = "";

    private MusicLoader() {
    }

    public static void setRoot(String path) {
        root = path;
    }

    /** @throws IOException when the asset cannot be opened or played */
    public static MusicClip load(DisplayHandle handle, Context context, String path) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = context.getAssets().openFd(root + path)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
        } catch (IOException e) {
            player.release();
            throw e;
        } catch (RuntimeException e) {
            player.release();
            throw new IOException("Could not prepare " + root + path, e);
        }
        return new MusicClip(player);
    }
}
