/*
 * Plays sound effects by id, loading each clip from the WAV resource named by
 * GameScreen.soundNames the first time it is asked for and keeping its Player for reuse; starting
 * a sound stops the one started before.
 */
package engine.core;

import game.org.GameScreen;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Sound effects: one Player per sound id, created on first use; never throws.
public class SoundPlayer {

    private Player[] players;
    private Player playing;

    public SoundPlayer() {
    }

    public void play(int id, int loops) {
        try {
            if (players == null) {
                // Sized on first use so one id indexes both arrays.
                players = new Player[GameScreen.soundNames.length];
            }
            Player player = players[id];
            if (player == null) {
                InputStream in = getClass().getResourceAsStream(GameScreen.soundNames[id] + ".wav");
                if (in == null) {
                    // A missing resource leaves the slot null, so the next call tries the load
                    // again.
                    return;
                }
                player = Manager.createPlayer(in, "audio/x-wav");
                player.realize();
                player.prefetch();
                players[id] = player;
            }
            if (playing != null) {
                playing.stop();
                playing = null;
            }
            try {
                player.setMediaTime(0L);
            } catch (Exception e) {
            }
            player.setLoopCount(loops);
            player.start();
            playing = player;
        } catch (Throwable t) {
        }
    }
}
