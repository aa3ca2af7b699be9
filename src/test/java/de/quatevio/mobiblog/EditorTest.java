/*
 * Drives the app's editor, saved-posts list and dictionary list through UserActions, which fires
 * commands and list choices on the emulator's event thread and returns once they have run, then
 * checks the stored drafts, settings and list contents. The app is started once for the class, so
 * all tests share one app and one post store. Each test starts from the main menu. The assertions
 * on newestPost and on index 0 of the saved list rely on the newest post being shown first.
 */
package de.quatevio.mobiblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.UserActions;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Draft;
import unnamed.Strings;

/** Editor, saved posts and dictionary jobs, driven from the app's screens. */
public class EditorTest extends AppDriver {
    @BeforeClass
    public static void start() {
        startApp();
        toMainMenu();
    }

    /**
     * Inserts at the caret instead of calling setString, so the tags that the editor commands have
     * already inserted stay in place. The expected text below shows that the caret sits right
     * after each opening tag.
     */
    private static void type(TextBox box, String text) {
        box.insert(text, box.getCaretPosition());
    }

    @Test
    public void editorInsertsTagsClosesThemOnSaveAndDiscardAsksFirst() {
        UserActions.choose(app.mainScreen, 0);
        waitForScreen(app.editor);
        UserActions.press(app.editor, text(Strings.BOLD));
        type(app.editor, "bold");
        // The closing command is found by its exact label, the bold label prefixed with "! ".
        // press throws AssertionError if no command on the editor carries that label.
        UserActions.press(app.editor, "! " + text(Strings.BOLD));
        UserActions.press(app.editor, text(Strings.NEWLINE));
        UserActions.press(app.editor, text(Strings.ITALIC));
        type(app.editor, "it");
        // With choice 1 the post is stored unpublished under the given category, as the assertions
        // below show. Choice 2 further down discards, and choice 0 in PublishTest publishes.
        finishPost("Topic", 1);
        waitForScreen(app.mainScreen);
        Draft draft = newestPost();
        // The italic tag was never closed by a command, yet the stored text ends with </i>, so
        // saving closes tags left open.
        assertEquals("<b>bold</b>\n<i>it</i>", draft.text);
        assertEquals("Topic", draft.category);
        assertFalse(draft.published);

        openSavedPost(0);
        // 0xdc0000 is the icon colour for this unpublished post. PublishTest expects 0x00aa00 once
        // a post is published.
        assertEquals(0xdc0000, iconColour(app.savedPostsList, 0));
        assertEquals(draft.text, app.editor.getString());
        app.editor.setString("thrown away");
        // Choice 2 after changing the text asks first in a Form. Confirming with okLabel leaves
        // the stored text as it was, so the edit is thrown away, not saved.
        finishPost("Topic", 2);
        Form ask = waitForScreen(Form.class);
        UserActions.press(ask, text(Strings.okLabel));
        waitForScreen(app.savedPostsList);
        assertEquals(draft.text, newestPost().text);
    }

    @Test
    public void debugOnAndOffSwitchSetting16() {
        // Each row holds the word typed after "debug", the word expected in the "Debugging ..."
        // alert, and the string then stored as setting 16.
        String[][] cases = {{"on", "activated", "true"}, {"off", "deactivated", "false"}};
        for (String[] c : cases) {
            toMainMenu();
            UserActions.choose(app.mainScreen, 0);
            waitForScreen(app.editor);
            app.editor.setString("debug " + c[0]);
            // The alert is awaited straight after DONE, with no finishPost step in between, so the
            // command text is never stored as a post.
            UserActions.press(app.editor, text(Strings.DONE));
            waitForAlert("Debugging " + c[1]);
            assertEquals(c[2], app.settingsStore.getSetting(16));
        }
    }

    @Test
    public void savedPostsDeleteWithConfirmAndDraftCannotBeRemovedFromBlog() {
        // Saves "a draft" with an empty category and choice 1, so index 0 is an unpublished post,
        // which removeFromBlog must refuse with notPublished.
        publishNewPostless("a draft");
        // Counted after the draft is saved, so the delete below must bring both the store and the
        // list down by exactly one.
        int count = app.postStore.getAllPosts().size();
        toMainMenu();
        UserActions.choose(app.mainScreen, 1);
        waitForScreen(app.savedPostsList);
        app.savedPostsList.setSelectedIndex(0, true);
        UserActions.press(app.savedPostsList, text(Strings.removeFromBlog));
        waitForAlert(text(Strings.notPublished));
        UserActions.dismiss((Alert) current());
        waitForScreen(app.savedPostsList);
        UserActions.press(app.savedPostsList, text(Strings.delete));
        Form ask = waitForScreen(Form.class);
        assertEquals(text(Strings.deleteConfirmTitle), ask.getTitle());
        // Item 1 of the confirmation form must be the StringItem holding the message; with another
        // item order this cast throws ClassCastException.
        assertEquals(text(Strings.deleteConfirmText), ((StringItem) ask.get(1)).getText());
        UserActions.press(ask, text(Strings.okLabel));
        waitForScreen(app.savedPostsList);
        assertEquals(count - 1, app.postStore.getAllPosts().size());
        assertEquals(count - 1, app.savedPostsList.size());
    }

    private static void publishNewPostless(String body) {
        toMainMenu();
        UserActions.choose(app.mainScreen, 0);
        waitForScreen(app.editor);
        app.editor.setString(body);
        finishPost("", 1);
        waitForScreen(app.mainScreen);
    }

    @Test
    public void dictionaryAddsRefusesDuplicatesRemovesAndInsertsIntoEditor() {
        toMainMenu();
        UserActions.choose(app.mainScreen, 4);
        waitForScreen(app.dictionaryList);
        // "beta" comes twice. The second add is refused, and the alert after the loop checks the
        // addWordFailedText message.
        for (String word : new String[] {"beta", "alpha", "beta"}) {
            UserActions.press(app.dictionaryList, text(Strings.addWordLabel));
            TextBox box = waitForScreen(TextBox.class);
            box.setString(word);
            UserActions.press(box, text(Strings.ok));
        }
        Alert refused = waitForAlert(text(Strings.addWordFailedText));
        UserActions.dismiss(refused);
        TextBox box = waitForScreen(TextBox.class);
        // After the refusal the entry box comes back still holding the duplicate word, and cancel
        // then leaves it unstored.
        assertEquals("beta", box.getString());
        UserActions.press(box, text(Strings.cancel));
        waitForScreen(app.dictionaryList);
        // Two words remain, and "alpha" is at index 0 even though it was added after "beta", so
        // the list does not follow insertion order.
        assertEquals(2, app.dictionaryList.size());
        assertEquals("alpha", app.dictionaryList.getString(0));

        // Removes "alpha", leaving "beta" as the only entry at index 0.
        app.dictionaryList.setSelectedIndex(0, true);
        UserActions.press(app.dictionaryList, text(Strings.remove));
        Form ask = waitForScreen(Form.class);
        UserActions.press(ask, text(Strings.okLabel));
        waitForScreen(app.dictionaryList);
        assertEquals(1, app.dictionaryList.size());
        UserActions.press(app.dictionaryList, text(Strings.back));

        waitForScreen(app.mainScreen);
        UserActions.choose(app.mainScreen, 0);
        waitForScreen(app.editor);
        app.editor.setString("Say ");
        UserActions.press(app.editor, text(Strings.WORD_LIST));
        waitForScreen(app.dictionaryList);
        // Choosing "beta" returns to the editor with the word placed right after the existing "Say
        // ".
        UserActions.choose(app.dictionaryList, 0);
        waitForScreen(app.editor);
        assertEquals("Say beta", app.editor.getString());
        finishPost("", 1);
    }
}
