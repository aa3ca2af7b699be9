/*
 * Stand-in for a phone camera (a device): a player that is its own VideoControl, keeps the
 * player states and, for a snapshot, draws a frame at the requested size and encodes it with
 * javax.imageio. The preview itself is not drawn.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {
    private int state = UNREALIZED;
    private int displayWidth = 160;
    private int displayHeight = 120;
    private int frames;

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    public void realize() {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        checkOpen();
        if (state == STARTED) {
            stop();
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are ignored, so no events are ever posted; an MMAPI player delivers events such as
     * STARTED and CLOSED to its listeners.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    /**
     * No state check here, unlike MMAPI, where getControls throws IllegalStateException on an
     * unrealized or closed player. getControl below does check.
     */
    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is not realized");
        }
        if ("VideoControl".equals(type) || "javax.microedition.media.control.VideoControl".equals(type)) {
            return this;
        }
        return null;
    }

    /**
     * Returns null for every mode, whereas in MMAPI the USE_GUI_PRIMITIVE mode gives a GUI object
     * to place on screen.
     */
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setVisible(boolean visible) {
    }

    /**
     * imageType as in MMAPI, for example "encoding=jpeg&width=160&height=120"; null gives PNG
     * at the display size.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        checkOpen();
        String encoding = "png";
        int width = displayWidth;
        int height = displayHeight;
        if (imageType != null) {
            String[] pairs = imageType.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split("=", 2);
                if (pair.length != 2) {
                    throw new MediaException("Bad image type: " + imageType);
                }
                try {
                    if (pair[0].equals("encoding")) {
                        encoding = pair[1];
                    } else if (pair[0].equals("width")) {
                        width = Integer.parseInt(pair[1]);
                    } else if (pair[0].equals("height")) {
                        height = Integer.parseInt(pair[1]);
                    }
                } catch (NumberFormatException e) {
                    throw new MediaException("Bad image size: " + imageType);
                }
            }
        }
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(new Color(0x3060a0));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.drawString("#" + (++frames), 4, height - 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(frame, encoding, out)) {
                throw new MediaException("Unsupported encoding: " + encoding);
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return out.toByteArray();
    }
}
