// Stand-in for the emoticon keyboard's MediaPlayerManager: plays one voice message at a time (a
// file path or URL) through MediaPlayer; pause, resume and release act on it.
package sj.keyboard.widget.recorder;

import android.media.MediaPlayer;

public class MediaPlayerManager {
    private static MediaPlayer player;
    private static boolean paused;

    public static synchronized void playSound(String path, MediaPlayer.OnCompletionListener onCompletion) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        paused = false;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(onCompletion);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.reset();
        }
    }

    public static synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public static synchronized void resume() {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }
}
