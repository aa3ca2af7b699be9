package de.quatevio.mobiblog;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserActions;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Draft;
import unnamed.Strings;

/**
 * Starts the MIDlet in MicroEmulator (headless) and waits for its screens.
 */
public abstract class AppDriver {
    protected static MobiBlog app;

    /** Starts the MIDlet; its record stores are files under a home folder of this test run. */
    protected static MobiBlog startApp() {
        if (app == null) {
            try {
                System.setProperty("user.home", Files.createTempDirectory("home").toString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        MobiBlog previous = app;
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", MobiBlog.class.getName()});
        app = waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MobiBlog
                && MIDletBridge.getCurrentMIDlet() != previous ? (MobiBlog) MIDletBridge.getCurrentMIDlet() : null);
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
        fail("timed out waiting; showing " + current() + (current() instanceof Alert ? ": " + ((Alert) current()).getString() : ""));
        return null;
    }

    /** The screen shown once the screen changes already queued have run. */
    protected static Displayable current() {
        CountDownLatch queued = new CountDownLatch(1);
        app.display.callSerially(queued::countDown);
        try {
            queued.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return app.display.getCurrent();
    }

    protected static <T extends Displayable> T waitForScreen(Class<T> type) {
        return type.cast(waitFor(() -> type.isInstance(current()) ? current() : null));
    }

    protected static <T extends Displayable> T waitForScreen(T screen) {
        return waitFor(() -> current() == screen ? screen : null);
    }

    /** Waits for an alert with the given text. */
    protected static Alert waitForAlert(String text) {
        return waitFor(() -> current() instanceof Alert && text.equals(((Alert) current()).getString())
                ? (Alert) current() : null);
    }

    protected static String text(String[] texts) {
        return texts[MobiBlog.language];
    }

    /** Starts stubs/blog_server.py on a free port with two blogs; returns the port. */
    protected static int startBlogServer(File data) throws IOException {
        blogServer = new ProcessBuilder("python3", "stubs/blog_server.py", data.getPath(), "--port", "0",
                "--blog", "1:Travel", "--blog", "2:Food").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(blogServer.getInputStream())).readLine();
        return Integer.parseInt(line.replaceAll(".*:(\\d+)/.*", "$1"));
    }

    protected static Process blogServer;

    /** Dismisses the alert shown, if any, leaves a list or the camera, and waits for the main menu. */
    protected static void toMainMenu() {
        if (current() instanceof Alert) {
            UserActions.dismiss((Alert) current());
        }
        Displayable shown = waitFor(() -> current() instanceof Alert ? null : current());
        if (shown == app.savedPostsList) {
            UserActions.press(shown, text(Strings.back));
        } else if (shown == app.settingsForm) {
            UserActions.press(shown, text(Strings.backLabel));
        } else if (shown == app.savedPicturesList || shown == app.videoCanvas) {
            UserActions.press(shown, text(Strings.back));
        }
        waitForScreen(app.mainScreen);
    }

    /** From the main menu, the settings form of entry 0 (server), 1 (account and pictures) or 2 (general). */
    protected static Form openSettings(int entry) {
        toMainMenu();
        UserActions.press(app.mainScreen, text(Strings.settingsLabel));
        waitForScreen(app.settingsForm);
        UserActions.choose(app.settingsForm, entry);
        return waitForScreen(Form.class);
    }

    /** Opens settings entry 0 (server), 1 (account and pictures) or 2 (general), edits and saves it. */
    protected static void editSettings(int entry, Consumer<Form> edit) {
        Form form = openSettings(entry);
        edit.accept(form);
        UserActions.press(form, text(Strings.saveLabel));
        waitForScreen(app.settingsForm);
        UserActions.press(app.settingsForm, text(Strings.backLabel));
        waitForScreen(app.mainScreen);
    }

    /** Enters host, port and account in the settings screens and saves them. */
    protected static void configureServer(int port, String user, String password, String blogId) {
        editSettings(0, server -> {
            ((TextField) server.get(0)).setString("127.0.0.1");
            ((TextField) server.get(1)).setString(String.valueOf(port));
        });
        editSettings(1, account -> {
            ((TextField) account.get(0)).setString(user);
            ((TextField) account.get(1)).setString(password);
            ((TextField) account.get(2)).setString(blogId);
        });
    }

    /** Sets the check box (a one-entry choice group) at the given item of a settings form. */
    protected static void check(int entry, int item, boolean on) {
        editSettings(entry, form -> ((ChoiceGroup) form.get(item)).setSelectedIndex(0, on));
    }

    /** From the editor: Done, the subject form (setting 15), then the editor menu entry. */
    protected static void finishPost(String subject, int menuEntry) {
        UserActions.press(app.editor, text(Strings.DONE));
        Form subjectForm = waitForScreen(Form.class);
        ((TextField) subjectForm.get(0)).setString(subject);
        UserActions.press(subjectForm, text(Strings.DONE));
        List menu = waitFor(() -> current() instanceof List && current() != app.mainScreen ? (List) current() : null);
        UserActions.choose(menu, menuEntry);
    }

    /** Writes a new post from the main menu and publishes it from the editor menu. */
    protected static void publishNewPost(String body, String subject) {
        toMainMenu();
        UserActions.choose(app.mainScreen, 0);
        TextBox editor = waitForScreen(app.editor);
        editor.setString(body);
        finishPost(subject, 0);
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** The colour of the status icon of a list entry: red not published or uploaded, green done. */
    protected static int iconColour(List list, int index) {
        int[] pixel = new int[1];
        list.getImage(index).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xffffff;
    }

    protected static Draft newestPost() {
        return (Draft) app.postStore.getAllPosts().elementAt(0);
    }

    /** From the main menu, opens a saved post in the editor. */
    protected static void openSavedPost(int index) {
        toMainMenu();
        UserActions.choose(app.mainScreen, 1);
        waitForScreen(app.savedPostsList);
        UserActions.choose(app.savedPostsList, index);
        waitForScreen(app.editor);
    }
}
