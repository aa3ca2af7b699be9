/*
 * Fills the server, account and general settings forms through editSettings and reopens them to
 * see the values shown again. It also checks the raw values in settingsStore by their numbers.
 * Further tests cover the account key form refusing bad input, the about screen and the exit path.
 * A confirmed exit ends the MIDlet, and the second startApp then shows that the chosen language,
 * the modified draft and the purge of old posts and pictures take effect at that next start. All
 * tests share one app started once for the class; the exit test restarts it.
 */
package de.quatevio.mobiblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.UserActions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Draft;
import unnamed.Post;
import unnamed.Strings;

/** Settings, account, about, exit and start-up jobs, driven from the app's screens. */
public class SettingsTest extends AppDriver {
    /**
     * One day in milliseconds, used to date records five days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @BeforeClass
    public static void start() {
        startApp();
        toMainMenu();
    }

    /**
     * Reads the text of a form item, which must be a TextField; any other item type fails the
     * cast.
     */
    private static String field(Form form, int item) {
        return ((TextField) form.get(item)).getString();
    }

    private static boolean checked(Form form, int item) {
        // True when the first choice of a ChoiceGroup item is selected, which is how the forms'
        // checkboxes are read here.
        return ((ChoiceGroup) form.get(item)).isSelected(0);
    }

    @Test
    public void settingsFormsStoreAndShowAgainAndMenuLeavesWithoutSaving() {
        editSettings(0, form -> {
            ((TextField) form.get(0)).setString("blog.example");
            ((TextField) form.get(1)).setString("8081");
            ((TextField) form.get(2)).setString("/rpc");
            ((ChoiceGroup) form.get(3)).setSelectedIndex(0, false);
            ((ChoiceGroup) form.get(4)).setSelectedIndex(0, false);
        });
        editSettings(1, form -> {
            ((TextField) form.get(0)).setString("anna");
            ((TextField) form.get(1)).setString("secret");
            ((TextField) form.get(2)).setString("42");
            ((ChoiceGroup) form.get(3)).setSelectedIndex(0, false);
            ((ChoiceGroup) form.get(4)).setSelectedIndex(0, true);
            ((ChoiceGroup) form.get(6)).setSelectedIndex(3, true);
            ((ChoiceGroup) form.get(7)).setSelectedIndex(1, true);
        });
        editSettings(2, form -> {
            ((ChoiceGroup) form.get(0)).setSelectedIndex(0, false);
            ((ChoiceGroup) form.get(1)).setSelectedIndex(0, false);
            ((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
            ((TextField) form.get(3)).setString("7");
            ((ChoiceGroup) form.get(4)).setSelectedIndex(0, true);
            ((TextField) form.get(5)).setString("9");
        });
        // The choice settings are stored as strings such as width=640&height=480 and png rather
        // than as indexes. Reopening the account form below still shows indexes 3 and 1.
        assertEquals("blog.example", app.settingsStore.getSetting(11));
        assertEquals("false", app.settingsStore.getSetting(15));
        assertEquals("width=640&height=480", app.settingsStore.getSetting(7));
        assertEquals("png", app.settingsStore.getSetting(6));
        assertEquals("true", app.settingsStore.getSetting(5));
        assertEquals("false", app.settingsStore.getSetting(26));
        // The 9 typed into item 5 of the general form ends up in setting 24. The 7 in item 3 is
        // checked only by reopening the form.
        assertEquals("9", app.settingsStore.getSetting(24));

        Form server = openSettings(0);
        assertEquals("8081", field(server, 1));
        assertEquals("/rpc", field(server, 2));
        assertFalse(checked(server, 3));
        ((TextField) server.get(0)).setString("changed.example");
        // leaveLabel closes the form without storing, so the host typed just before must not reach
        // setting 11.
        UserActions.press(server, text(Strings.leaveLabel));
        waitForScreen(app.settingsForm);
        assertEquals("blog.example", app.settingsStore.getSetting(11));
        Form account = openSettings(1);
        assertEquals("anna", field(account, 0));
        assertEquals("42", field(account, 2));
        assertEquals(3, ((ChoiceGroup) account.get(6)).getSelectedIndex());
        assertEquals(1, ((ChoiceGroup) account.get(7)).getSelectedIndex());
        assertTrue(checked(account, 4));
        UserActions.press(account, text(Strings.leaveLabel));
        Form general = openSettings(2);
        assertFalse(checked(general, 0));
        assertTrue(checked(general, 4));
        assertEquals("7", field(general, 3));
        UserActions.press(general, text(Strings.leaveLabel));
        waitForScreen(app.settingsForm);
        UserActions.press(app.settingsForm, text(Strings.backLabel));
        check(0, 4, true);
        check(2, 0, true);
        check(2, 2, false);
        check(2, 4, false);
    }

    @Test
    public void wrongAccountKeyIsRefusedAndClearedAndNothingStored() {
        toMainMenu();
        UserActions.press(app.mainScreen, text(Strings.accountLabel));
        Form account = waitForScreen(app.accountForm);
        // a wrong key, then both fields left empty
        for (String[] typed : new String[][] {{"someone@example.org", "ABCDEFGHIJKLMNOPQRSTUV"}, {"", ""}}) {
            ((TextField) account.get(0)).setString(typed[0]);
            ((TextField) account.get(1)).setString(typed[1]);
            // Both a wrong key and two empty fields must end in LOGIN_FAILED with both fields
            // cleared.
            UserActions.press(account, text(Strings.SAVE));
            waitForAlert(text(Strings.LOGIN_FAILED));
            assertEquals("", field(account, 0));
            assertEquals("", field(account, 1));
            // Setting 38 stays empty, the same value StartTest expects on first start.
            assertEquals("", app.settingsStore.getSetting(38));
            assertFalse(app.loggedIn);
            UserActions.dismiss((Alert) current());
            waitForScreen(app.accountForm);
        }
        UserActions.press(account, text(Strings.BACK));
        waitForScreen(app.mainScreen);
    }

    @Test
    public void aboutShowsLogoAndVersionAndBackReturns() {
        toMainMenu();
        UserActions.choose(app.mainScreen, 5);
        Form about = waitForScreen(app.aboutForm);
        assertNotNull(((ImageItem) about.get(0)).getImage());
        // The second item must contain versionLabel followed by 1.2.8, so a change of version
        // number breaks this check.
        assertTrue(((StringItem) about.get(1)).getText().contains(text(Strings.versionLabel) + " 1.2.8"));
        UserActions.press(about, text(Strings.back));
        waitForScreen(app.mainScreen);
    }

    @Test
    public void exitAsksFirstAndEndingSavesModifiedDraftAndLanguageAndPurgeApplyAtNextStart() {
        // old and new published posts, an old draft, old and new uploaded pictures, an old local one
        long old = System.currentTimeMillis() - 5 * DAY;
        // Five days back is past the limit of 3 set below, so the "old" records are candidates for
        // the purge at the next start.
        app.postStore.savePost(new Draft(-1, "1", old, true, "old published", "", ""));
        app.postStore.savePost(new Draft(-1, "", old, false, "old draft", "", ""));
        app.postStore.savePost(new Draft(-1, "2", System.currentTimeMillis(), true, "new published", "", ""));
        // Record 0 is old and flagged, record 1 is old and unflagged, and record 2 is new and
        // flagged. After the restart only 2 picture records may remain.
        for (int i = 0; i < 3; i++) {
            Post picture = app.pictureIndexStore.getRecord(app.pictureIndexStore.addPicture(new byte[] {1, 2}));
            picture.timestamp = i < 2 ? old : System.currentTimeMillis();
            picture.flagged = i != 1;
            app.pictureIndexStore.updateRecord(picture);
        }
        // Turns on both purges with 3 as each limit and picks choice 1 of item 7, which after the
        // restart reads back as language 1.
        editSettings(2, form -> {
            ((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
            ((TextField) form.get(3)).setString("3");
            ((ChoiceGroup) form.get(4)).setSelectedIndex(0, true);
            ((TextField) form.get(5)).setString("3");
            ((ChoiceGroup) form.get(7)).setSelectedIndex(1, true);
        });
        // The language is still 0 after saving; it changes only at the next start.
        assertEquals(0, MobiBlog.language);
        // as a store from a version that kept no setting 10 (its posts are compacted at the next start)
        app.settingsStore.updateRecord(10, new byte[] {' '});

        // Cancelling the exit question must keep the same MIDlet current.
        UserActions.press(app.mainScreen, text(Strings.exitLabel));
        Form ask = waitForScreen(Form.class);
        UserActions.press(ask, text(Strings.cancelLabel));
        waitForScreen(app.mainScreen);
        assertSame(app, MIDletBridge.getCurrentMIDlet());
        UserActions.choose(app.mainScreen, 0);
        waitForScreen(app.editor);
        app.editor.setString("unsaved words");
        // The text is left through DONE, a form, entry 2 of a list and an okLabel confirmation,
        // not through finishPost. After the restart the post list still begins with it.
        UserActions.press(app.editor, text(Strings.DONE));
        UserActions.press(waitForScreen(Form.class), text(Strings.DONE));
        UserActions.choose(waitFor(() -> current() instanceof javax.microedition.lcdui.List
                && current() != app.mainScreen ? (javax.microedition.lcdui.List) current() : null), 2);
        UserActions.press(waitForScreen(Form.class), text(Strings.okLabel));
        waitForScreen(app.mainScreen);
        UserActions.press(app.mainScreen, text(Strings.exitLabel));
        UserActions.press(waitForScreen(Form.class), text(Strings.okLabel));
        // Waits until the current MIDlet is no longer a MobiBlog, that is, until the app has
        // ended.
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof MobiBlog));

        startApp();
        assertEquals(1, MobiBlog.language);
        // The start alert must show the count 2 between the language-1 prefix and suffix, and the
        // main menu's first entry must be in language 1 as well.
        waitForAlert(Strings.countPrefix[1] + 2 + Strings.countSuffix[1]);
        assertEquals(Strings.itemWrite[1], app.mainScreen.getString(0));
        StringBuilder texts = new StringBuilder();
        for (Object post : app.postStore.getAllPosts()) {
            texts.append(((Draft) post).text).append('|');
        }
        // The old published post is gone while the old draft stays, so age alone does not purge a
        // post. "unsaved words" is listed first.
        assertEquals("unsaved words|new published|old draft|", texts.toString());
        assertEquals(2, app.pictureIndexStore.getAllRecords().size());
    }
}
