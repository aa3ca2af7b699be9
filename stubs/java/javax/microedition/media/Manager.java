/*
 * Stand-in for MicroEmulator's MMAPI Manager, which answers null for every locator. It comes
 * first on the class path: "capture://video" gives the stand-in camera (CameraPlayer); audio
 * streams are handed on to MicroEmulator's own SampledAudioPlayer.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if ("capture://video".equals(locator)) {
            return new CameraPlayer();
        }
        throw new MediaException("Unsupported locator: " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (!"audio/x-wav".equals(type) && !"audio/basic".equals(type) && !"audio/mpeg".equals(type)) {
            throw new MediaException("Unsupported content type: " + type);
        }
        SampledAudioPlayer player = new SampledAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
