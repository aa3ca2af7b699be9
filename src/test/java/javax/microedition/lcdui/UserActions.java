package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Presses commands as a user would. MicroEmulator keeps a screen's commands and listener
 * package-private, so this helper lives in its package.
 */
public final class UserActions {
    private UserActions() {
    }

    public static void press(Displayable screen, String label) {
        Vector commands = screen.getCommands();
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                screen.getCommandListener().commandAction(command, screen);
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
        list.setSelectedIndex(index, true);
        list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
    }

    public static void dismiss(Alert alert) {
        alert.getCommandListener().commandAction(Alert.DISMISS_COMMAND, alert);
    }
}
