/*
 * Publishes, edits, removes and republishes posts on a local blog server that runs on a free port
 * over a temporary data directory. Each test checks both the app's stored Draft and the JSON file
 * the server keeps under posts/, named by the post's title. Other tests cover the failure paths: a
 * server fault, a port nobody listens on, and a request cancelled from the connection form. Before
 * each test the account is set back to tester/test on the server's port, because some tests switch
 * to a wrong password or another port. The server is destroyed after the last test.
 */
package de.quatevio.mobiblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserActions;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Draft;
import unnamed.Strings;

/** Publishing jobs against the stand-in blog server, driven from the app's screens. */
public class PublishTest extends AppDriver {
    /**
     * Directory the blog server keeps its posts in. The tests read posts/<title>.json under it to
     * see what was sent.
     */
    private static File data;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // A new temporary directory for each run, so post files left by earlier runs cannot
        // satisfy the exists checks.
        data = Files.createTempDirectory("blog").toFile();
        port = startBlogServer(data);
        startApp();
    }

    @Before
    public void enterAccount() {
        // Runs before every test, because the tests below leave a wrong password, a closed port or
        // a silent port configured.
        configureServer(port, "tester", "test", "1");
    }

    @AfterClass
    public static void stop() {
        blogServer.destroy();
    }

    @Test
    public void bloggerPostIsPublishedEditedRemovedAndPublishedAgainWithTrialFooter() throws Exception {
        // The open <b> is sent closed, as Hello <b>world</b>, followed by a <font size= footer.
        // Since the app is not registered, the footer includes the trial-version text.
        publishNewPost("Hello <b>world", "");
        waitForAlert(text(Strings.successMessage));
        Draft post = newestPost();
        assertTrue(post.published);
        // post.title serves as the server file name, so publishing must have filled it. After
        // removal below it is empty again.
        String json = read(new File(data, "posts/" + post.title + ".json"));
        assertTrue(json, json.contains("\"content\": \"Hello <b>world</b><p><font size="));
        assertTrue("not registered: trial footer sent", json.contains("trial version"));

        openSavedPost(0);
        // 0x00aa00 marks a published post in the list, against 0xdc0000 for the unpublished draft
        // in EditorTest.
        assertEquals(0x00aa00, iconColour(app.savedPostsList, 0));
        app.editor.setString("Changed text");
        // Choice 0 publishes. For a post that is already published it rewrites the same file
        // instead of creating another one, as the re-read of the same path shows.
        finishPost("", 0);
        waitForAlert(text(Strings.successMessage));
        json = read(new File(data, "posts/" + post.title + ".json"));
        assertTrue(json, json.contains("\"content\": \"Changed text"));
        assertTrue(newestPost().published);

        UserActions.dismiss((Alert) current());
        waitForScreen(app.savedPostsList);
        app.savedPostsList.setSelectedIndex(0, true);
        UserActions.press(app.savedPostsList, text(Strings.removeFromBlog));
        Form confirm = waitForScreen(Form.class);
        UserActions.press(confirm, text(Strings.okLabel));
        waitForAlert(text(Strings.successMessage));
        // Removal deletes the server file and resets the local post to unpublished with an empty
        // title. The post stays in the store, so it can be published again below.
        assertFalse(new File(data, "posts/" + post.title + ".json").exists());
        assertFalse(newestPost().published);
        assertEquals("", newestPost().title);

        UserActions.dismiss((Alert) current());
        waitForScreen(app.savedPostsList);
        UserActions.press(app.savedPostsList, text(Strings.publish));
        waitForAlert(text(Strings.successMessage));
        assertTrue(newestPost().published);
        assertTrue(new File(data, "posts/" + newestPost().title + ".json").exists());
        UserActions.dismiss((Alert) current());
        waitForScreen(app.savedPostsList);
        // A second publish of a post that is already published is refused with the
        // alreadyPublished alert.
        UserActions.press(app.savedPostsList, text(Strings.publish));
        waitForAlert(text(Strings.alreadyPublished));
    }

    @Test
    public void postWithSubjectGoesThroughMetaWeblog() throws Exception {
        // With a subject, the JSON carries a "title" field equal to it, and the draft keeps the
        // same subject as its category.
        publishNewPost("Body text", "My subject");
        waitForAlert(text(Strings.successMessage));
        Draft post = newestPost();
        assertTrue(post.published);
        assertEquals("My subject", post.category);
        File file = new File(data, "posts/" + post.title + ".json");
        assertTrue(read(file).contains("\"title\": \"My subject\""));

        openSavedPost(0);
        app.editor.setString("Body changed");
        finishPost("New subject", 0);
        waitForAlert(text(Strings.successMessage));
        String json = read(file);
        // Saving with a new subject rewrites the same file, with both the title and the body
        // changed.
        assertTrue(json, json.contains("\"title\": \"New subject\"") && json.contains("Body changed"));
        UserActions.dismiss((Alert) current());
        waitForScreen(app.savedPostsList);
        UserActions.press(app.savedPostsList, text(Strings.back));
    }

    @Test
    public void fetchedBlogChosenFillsAndStoresBlogId() {
        toMainMenu();
        UserActions.press(app.mainScreen, text(Strings.settingsLabel));
        waitForScreen(app.settingsForm);
        UserActions.choose(app.settingsForm, 1);
        Form account = waitForScreen(Form.class);
        UserActions.press(account, text(Strings.fetchBlogsLabel));
        // The blog list is taken to be the first Form that is neither the account form nor the
        // connection form, which can show while the blogs are fetched.
        Form blogs = waitFor(() -> current() instanceof Form && current() != account
                && current() != app.postConnectionForm ? (Form) current() : null);
        ChoiceGroup list = (ChoiceGroup) blogs.get(0);
        // The server offers two blogs. Choosing "Food" at index 1 must put "2" into item 2 of the
        // account form and, once saved, into setting 3.
        assertEquals(2, list.size());
        assertEquals("Food", list.getString(1));
        list.setSelectedIndex(1, true);
        UserActions.press(blogs, text(Strings.saveLabel));
        waitForScreen(account);
        assertEquals("2", ((TextField) account.get(2)).getString());
        UserActions.press(account, text(Strings.saveLabel));
        waitForScreen(app.settingsForm);
        assertEquals("2", app.settingsStore.getSetting(3));
        UserActions.press(app.settingsForm, text(Strings.backLabel));
    }

    @Test
    public void wrongPasswordShowsServerFaultAndMarksNothingPublished() {
        // A wrong password is tried on both paths. With a subject, the server's fault text is
        // shown after errorPrefix; without one, only the generic errorMessage appears.
        configureServer(port, "tester", "wrong", "1");
        publishNewPost("Refused", "Subject");
        waitForAlert(text(Strings.errorPrefix) + "Wrong user name or password.");
        assertFalse(newestPost().published);
        publishNewPost("Refused too", "");
        waitForAlert(text(Strings.errorMessage));
        assertFalse(newestPost().published);
    }

    @Test
    public void noServerListeningShowsNoConnectionAlert() throws Exception {
        // Binding port 0 gets a free port. Closing the socket at once leaves that port with
        // nothing listening, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        configureServer(closedPort, "tester", "test", "1");
        publishNewPost("Nobody listens", "");
        waitForAlert(text(Strings.noConnectionMessage));
        assertFalse(newestPost().published);
    }

    @Test
    public void cancelledRequestReturnsWithoutAlert() throws Exception {
        // This socket accepts the request but never answers, which keeps the app at
        // postConnectionForm until Cancel is pressed.
        try (ServerSocket silent = new ServerSocket(0)) {
            configureServer(silent.getLocalPort(), "tester", "test", "1");
            publishNewPost("Never answered", "");
            Socket request = silent.accept();
            waitForScreen(app.postConnectionForm);
            UserActions.press(app.postConnectionForm, "Cancel");
            request.close();
            silent.close(); // the connection would try the request again
            waitForScreen(app.mainScreen);
            // The pause gives a late alert time to appear; the main menu must still be current
            // after it.
            Thread.sleep(300);
            assertSame(app.mainScreen, current());
            assertFalse(newestPost().published);
        }
    }
}
