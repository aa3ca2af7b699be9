package javax.microedition.lcdui;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.MIDletBridge;

/**
 * Presses commands as a user would. MicroEmulator keeps a screen's commands and listener
 * package-private, so this helper lives in its package. Like a key press, each action runs on the
 * emulator's event thread; the call returns when it has run.
 */
public final class UserActions {
    private UserActions() {
    }

    public static void press(Displayable screen, String label) {
        Vector commands = screen.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                onEventThread(() -> screen.getCommandListener().commandAction(command, screen));
                return;
            }
        }
        throw new AssertionError("no command \"" + label + "\" on " + screen.getClass().getName());
    }

    public static boolean hasCommand(Displayable screen, String label) {
        Vector commands = screen.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** Chooses an entry of an implicit list. */
    public static void choose(List list, int index) {
        onEventThread(() -> {
            list.setSelectedIndex(index, true);
            list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
        });
    }

    public static void dismiss(Alert alert) {
        onEventThread(() -> alert.getCommandListener().commandAction(Alert.DISMISS_COMMAND, alert));
    }

    public static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
