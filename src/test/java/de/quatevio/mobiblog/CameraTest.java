/*
 * Drives the emulated app through its camera, picture view, saved-pictures list and editor attach
 * command, and checks the stored blobs, upload flags and list icons against a local blog server.
 * The class starts one app and one server for all of its tests, so settings changed by one test
 * carry over to the next unless that test puts them back, and most tests do. The helpers reach the
 * main menu before each action and treat index 0 of the picture index as the newest picture.
 */
package de.quatevio.mobiblog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.UserActions;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Post;
import unnamed.Strings;

/** Camera, saved pictures and picture upload, driven from the app's screens. */
public class CameraTest extends AppDriver {
    /**
     * Folder the stub server writes to; uploaded files are read from its media subfolder.
     */
    private static File data;
    private static int port;
    /**
     * Counts the start calls made on the proxy player placed in the camera canvas; it is static
     * because the proxy handler and all tests share it.
     */
    private static final AtomicInteger shutterClicks = new AtomicInteger();

    /**
     * Order matters: the server must run before its port is known, and the app must be started
     * before its settings can be filled in and its canvas field replaced.
     */
    @BeforeClass
    public static void start() throws Exception {
        data = Files.createTempDirectory("blog").toFile();
        port = startBlogServer(data);
        startApp();
        configureServer(port, "tester", "test", "1");
        // The emulator has no sound device: a player that counts its starts stands in for the shutter.
        Field field = app.videoCanvas.getClass().getDeclaredField("shutterSoundPlayer");
        // The field is private, so access checks must be lifted before set can write it.
        field.setAccessible(true);
        field.set(app.videoCanvas, Proxy.newProxyInstance(Player.class.getClassLoader(),
                new Class[] {Player.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        shutterClicks.incrementAndGet();
                    }
                    return null;
                }));
    }

    @AfterClass
    public static void stop() {
        // Stops the python server process.
        blogServer.destroy();
    }

    /** Main menu, camera, capture with the command or the fire key; returns the picture view. */
    private static Form capture(boolean fireKey) {
        toMainMenu();
        UserActions.choose(app.mainScreen, 2);
        waitForScreen(app.videoCanvas);
        if (fireKey) {
            // The key event is sent on the emulator's event thread rather than from the test
            // thread.
            UserActions.onEventThread(() -> app.videoCanvas.keyPressed(app.videoCanvas.getKeyCode(Canvas.FIRE)));
        } else {
            UserActions.press(app.videoCanvas, text(Strings.captureLabel));
        }
        return waitForScreen(app.pictureViewForm);
    }

    private static ImageItem shownImage() {
        return (ImageItem) app.pictureViewForm.get(0);
    }

    /**
     * blobId points into pictureStore, and author holds the URL the server returned once the
     * picture is uploaded.
     */
    private static Post newestPicture() {
        return (Post) app.pictureIndexStore.getAllRecords().elementAt(0);
    }

    private static List savedPictures() {
        toMainMenu();
        UserActions.choose(app.mainScreen, 3);
        return waitForScreen(app.savedPicturesList);
    }

    private static void saveNewPicture() {
        capture(false);
        UserActions.press(app.pictureViewForm, text(Strings.savePictureLabel));
        // Saving returns to the camera preview, not to the menu, so the helper backs out itself.
        waitForScreen(app.videoCanvas);
        UserActions.press(app.videoCanvas, text(Strings.back));
        waitForScreen(app.mainScreen);
    }

    @Test
    public void captureUsesFormatSizeAndShutterSettingsAndBackReturns() {
        // Clicks are counted relative to this value because other tests may already have captured
        // pictures.
        int clicks = shutterClicks.get();
        capture(false);
        assertEquals(160, shownImage().getImage().getWidth());
        assertEquals(120, shownImage().getImage().getHeight());
        // One start call per capture while the shutter-sound setting is on.
        assertEquals(clicks + 1, shutterClicks.get());
        UserActions.press(app.pictureViewForm, text(Strings.back));
        waitForScreen(app.videoCanvas);
        // Back from the picture view restarts the preview, which the started flag shows.
        assertTrue(app.videoCanvas.started);
        // the preview's status lines are drawn without error, and show on its black background
        Image screen = Image.createImage(app.videoCanvas.getWidth(), app.videoCanvas.getHeight());
        app.videoCanvas.paint(screen.getGraphics());
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getRGB(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        // At least one pixel that is not black proves the status text was drawn over the black
        // fill.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> (pixel & 0xffffff) != 0));
        UserActions.press(app.videoCanvas, text(Strings.back));
        waitForScreen(app.mainScreen);

        // Size entry 2 and format entry 1 of the account and pictures form, undone at the end of
        // this test.
        editSettings(1, form -> {
            ((ChoiceGroup) form.get(6)).setSelectedIndex(2, true);
            ((ChoiceGroup) form.get(7)).setSelectedIndex(1, true);
        });
        // Item 1 of the general form is the shutter sound; with it off, the count must stay as it
        // was.
        check(2, 1, false);
        // The fire key path must behave like the Capture command.
        capture(true);
        assertEquals(320, shownImage().getImage().getWidth());
        assertEquals(240, shownImage().getImage().getHeight());
        assertEquals("no shutter sound with setting 27 off", clicks + 1, shutterClicks.get());
        UserActions.press(app.pictureViewForm, text(Strings.savePictureLabel));
        waitForScreen(app.videoCanvas);
        byte[] stored = app.pictureStore.getBlob(newestPicture().blobId);
        assertEquals("png", newestPicture().imageFormat);
        // 0x89 followed by P is the start of the PNG signature.
        assertEquals((byte) 0x89, stored[0]);
        assertEquals('P', stored[1]);
        editSettings(1, form -> {
            ((ChoiceGroup) form.get(6)).setSelectedIndex(0, true);
            ((ChoiceGroup) form.get(7)).setSelectedIndex(0, true);
        });
        // Restores size, format and shutter sound, since the app is shared with the other tests.
        check(2, 1, true);
    }

    @Test
    public void savedPictureIsListedNotUploaded() {
        // Counted before saving, so the check holds however many pictures earlier tests left
        // behind.
        int before = app.pictureIndexStore.getAllRecords().size();
        saveNewPicture();
        List list = savedPictures();
        assertEquals(before + 1, list.size());
        assertFalse(newestPicture().flagged);
        byte[] stored = app.pictureStore.getBlob(newestPicture().blobId);
        assertEquals((byte) 0xff, stored[0]);
        assertEquals((byte) 0xd8, stored[1]);
        // Red 0xdc0000 marks a picture that has not been uploaded; green 0x00aa00 marks a finished
        // upload.
        assertEquals(0xdc0000, iconColour(list, 0));
    }

    @Test
    public void saveAndUploadSendsTheImageAndMarksItUploaded() throws Exception {
        capture(false);
        UserActions.press(app.pictureViewForm, text(Strings.saveAndUploadLabel));
        waitForAlert(text(Strings.successMessage));
        Post picture = newestPicture();
        assertTrue(picture.flagged);
        // author carries the URL the server returned for the picture.
        assertTrue(picture.author, picture.author.startsWith("http://127.0.0.1:"));
        // The server names the stored file after the last path segment of that URL, so the bytes
        // on disk can be compared with the stored blob.
        File uploaded = new File(data, "media/" + picture.author.substring(picture.author.lastIndexOf('/') + 1));
        assertArrayEquals(app.pictureStore.getBlob(picture.blobId), Files.readAllBytes(uploaded.toPath()));
        assertEquals(0x00aa00, iconColour(savedPictures(), 0));

        // a server may answer the url untyped, as XML-RPC allows
        try (ServerSocket server = new ServerSocket(0)) {
            // Points the app at a raw socket for one request, so the answer can be written by
            // hand.
            configureServer(server.getLocalPort(), "tester", "test", "1");
            capture(false);
            UserActions.press(app.pictureViewForm, text(Strings.saveAndUploadLabel));
            try (Socket request = server.accept()) {
                InputStream in = request.getInputStream();
                StringBuilder seen = new StringBuilder();
                // Reads one byte at a time until the request closes; the search starts 13
                // characters, the length of </methodCall>, before the end, so each step scans only
                // the newest bytes, for example from index 87 at length 100.
                while (seen.indexOf("</methodCall>", Math.max(0, seen.length() - 13)) < 0) {
                    seen.append((char) in.read());
                }
                // The url value has no string type tag, which XML-RPC reads as a string, and the
                // app must accept this form too.
                String answer = "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct><member>"
                        + "<name>url</name><value>http://127.0.0.1/a.jpg</value></member></struct></value></param>"
                        + "</params></methodResponse>";
                // Content-Length counts characters, which equals the byte count here because the
                // answer is plain ASCII.
                request.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\nContent-Length: "
                        + answer.length() + "\r\n\r\n" + answer).getBytes());
            }
            waitForAlert(text(Strings.successMessage));
            assertEquals("http://127.0.0.1/a.jpg", newestPicture().author);
        }
        // Points the app back at the stub server for the tests that follow.
        configureServer(port, "tester", "test", "1");
    }

    @Test
    public void savedPicturesViewUploadAndDelete() {
        saveNewPicture();
        saveNewPicture();
        List list = savedPictures();
        // Selects the newest picture before View, so the view opens on entry 0.
        list.setSelectedIndex(0, true);
        UserActions.press(list, text(Strings.viewLabel));
        waitForScreen(app.pictureViewForm);
        // Previous moves the selection to the older entry 1 and Next moves it back to 0; the list
        // selection follows the picture shown.
        UserActions.press(app.pictureViewForm, text(Strings.previousLabel));
        waitFor(() -> list.getSelectedIndex() == 1);
        UserActions.press(app.pictureViewForm, text(Strings.nextLabel));
        waitFor(() -> list.getSelectedIndex() == 0);
        UserActions.press(app.pictureViewForm, text(Strings.back));
        waitForScreen(list);

        // Item 3 of the server form is the upload switch; while it is off, Upload answers with
        // uploadDisabled instead of sending.
        check(0, 3, false);
        savedPictures();
        UserActions.press(list, text(Strings.uploadLabel));
        waitForAlert(text(Strings.uploadDisabled));
        check(0, 3, true);
        savedPictures();
        // Entry 0 is selected so that the flag checked below belongs to the newest picture.
        list.setSelectedIndex(0, true);
        UserActions.press(list, text(Strings.uploadLabel));
        waitForAlert(text(Strings.successMessage));
        assertTrue(newestPicture().flagged);
        savedPictures();
        list.setSelectedIndex(0, true);
        // A second upload of the same picture is refused with alreadyUploaded.
        UserActions.press(list, text(Strings.uploadLabel));
        waitForAlert(text(Strings.alreadyUploaded));

        int count = app.pictureIndexStore.getAllRecords().size();
        savedPictures();
        UserActions.press(list, text(Strings.deleteLabel));
        // With the confirm setting on, Delete first shows a question form that OK accepts.
        Form confirm = waitForScreen(Form.class);
        UserActions.press(confirm, text(Strings.okLabel));
        waitFor(() -> app.pictureIndexStore.getAllRecords().size() == count - 1);
        // Item 0 of the general form is that confirmation; once it is off, Delete removes the
        // picture at once, and the list shrinks along with the index.
        check(2, 0, false);
        savedPictures();
        UserActions.press(list, text(Strings.deleteLabel));
        waitFor(() -> app.pictureIndexStore.getAllRecords().size() == count - 2);
        assertEquals(count - 2, list.size());
        check(2, 0, true);
    }

    @Test
    public void editorAttachInsertsUploadedPictureOrUploadsFirst() {
        saveNewPicture();
        toMainMenu();
        UserActions.choose(app.mainScreen, 0);
        waitForScreen(app.editor);
        UserActions.press(app.editor, text(Strings.ATTACH));
        List list = waitForScreen(app.savedPicturesList);
        // The picture just saved has no upload yet, so choosing it first asks whether to upload
        // it.
        UserActions.choose(list, 0);
        Form ask = waitForScreen(Form.class);
        UserActions.press(ask, text(Strings.okLabel));
        waitForAlert(text(Strings.successMessage));
        String url = newestPicture().author;
        // Once the success alert is dismissed, the list shows again, and choosing the now uploaded
        // picture inserts it.
        UserActions.dismiss((Alert) current());
        waitForScreen(list);
        UserActions.choose(list, 0);
        waitForScreen(app.editor);
        // The editor held no text before, so the img tag is its whole content.
        assertEquals("<img src=\"" + url + "\">", app.editor.getString());
        // Menu entry 1 after Done with an empty subject; publishNewPost uses entry 0 to publish.
        finishPost("", 1);

        // Item 4 of the account form switches pictures to links.
        editSettings(1, form -> ((ChoiceGroup) form.get(4)).setSelectedIndex(0, true));
        UserActions.choose(app.mainScreen, 0);
        waitForScreen(app.editor);
        // Text is typed before attaching, so the check below looks for the link inside the text
        // rather than comparing the whole string.
        app.editor.setString("See ");
        UserActions.press(app.editor, text(Strings.ATTACH));
        waitForScreen(list);
        UserActions.choose(list, 0);
        waitForScreen(app.editor);
        assertTrue(app.editor.getString(), app.editor.getString().contains(
                "<a href=\"" + url + "\" target=\"_blank\">" + text(Strings.linkText) + "</a>"));
        finishPost("", 1);
    }

    @Test
    public void pauseAndResumeStopAndRestartThePreview() throws Exception {
        toMainMenu();
        UserActions.choose(app.mainScreen, 2);
        waitForScreen(app.videoCanvas);
        assertTrue(app.videoCanvas.started);
        // pauseApp and startApp are called directly through MIDletAccess, and the started flag
        // must follow each call.
        MIDletBridge.getMIDletAccess(app).pauseApp();
        assertFalse(app.videoCanvas.started);
        MIDletBridge.getMIDletAccess(app).startApp();
        assertTrue(app.videoCanvas.started);
        UserActions.press(app.videoCanvas, text(Strings.back));
        waitForScreen(app.mainScreen);
    }
}
