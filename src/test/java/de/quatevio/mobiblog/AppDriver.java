package de.quatevio.mobiblog;

import static org.junit.Assert.fail;

import java.util.function.Supplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator (headless, storage in memory) and waits for its screens.
 */
public abstract class AppDriver {
    protected static MobiBlog app;

    protected static MobiBlog startApp() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", MobiBlog.class.getName()});
        app = waitFor(() -> (MobiBlog) MIDletBridge.getCurrentMIDlet());
        waitFor(() -> app.accountForm);
        return app;
    }

    protected static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
        return null;
    }

    protected static Displayable current() {
        return app.display.getCurrent();
    }

    protected static <T extends Displayable> T waitForScreen(Class<T> type) {
        return type.cast(waitFor(() -> type.isInstance(current()) ? current() : null));
    }

    protected static Displayable waitForScreen(Displayable screen) {
        return waitFor(() -> current() == screen ? screen : null);
    }

    /** Waits for an alert with the given text. */
    protected static Alert waitForAlert(String text) {
        return waitFor(() -> current() instanceof Alert && text.equals(((Alert) current()).getString())
                ? (Alert) current() : null);
    }
}
