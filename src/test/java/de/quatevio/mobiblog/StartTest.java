/*
 * Starts the app and checks the first-run login alert, the six-entry main menu, and that no
 * account is registered: loggedIn is false and setting 38 is empty.
 */
package de.quatevio.mobiblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.UserActions;

import org.junit.Test;

import unnamed.MainMenu;
import unnamed.Strings;

public class StartTest extends AppDriver {
    @Test
    public void freshInstallShowsMainMenuWithFirstRunAlertAndIsNotRegistered() {
        startApp();
        // The expected strings are read from the arrays at the current language index, so the test
        // passes whichever language is active.
        int lang = MobiBlog.language;
        Alert alert = waitForAlert(Strings.loginMessage[lang]);
        assertEquals(Strings.loginTitle[lang], alert.getTitle());
        UserActions.dismiss(alert);
        MainMenu menu = waitForScreen(MainMenu.class);
        assertSame(app.mainScreen, menu);
        assertEquals(6, menu.size());
        assertEquals(Strings.itemWrite[lang], menu.getString(0));
        assertEquals(Strings.itemAbout[lang], menu.getString(5));
        assertFalse(app.loggedIn);
        assertEquals("", app.settingsStore.getSetting(38));
    }
}
