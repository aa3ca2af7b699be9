/*
 * Serves as the MIDlet entry point and hub. On first launch, startApp opens the record stores,
 * loads settings, checks stored credentials, builds each screen and purges old posts and pictures;
 * later startApp calls only resume the camera preview. The screens other than the splash are
 * constructed with this object. They call back into it to switch screens (showScreen, showAlert,
 * showEditor) and to start network work, which goes to two request objects created on first use
 * and then reused. Shared state lives in public fields, including the static language index into
 * the Strings arrays and the loggedIn flag.
 */
package de.quatevio.mobiblog;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import unnamed.AboutForm;
import unnamed.AccountForm;
import unnamed.Base64;
import unnamed.BigNum;
import unnamed.ByteRecordStore;
import unnamed.DictionaryList;
import unnamed.Draft;
import unnamed.ExpiringPostStore;
import unnamed.ItemPair;
import unnamed.MainMenu;
import unnamed.MetaWeblogRequest;
import unnamed.PictureViewForm;
import unnamed.Post;
import unnamed.PostConnectionForm;
import unnamed.PostEditor;
import unnamed.PostStore;
import unnamed.RsaCipher;
import unnamed.SavedPicturesList;
import unnamed.SavedPostsList;
import unnamed.SettingsForm;
import unnamed.SettingsStore;
import unnamed.SplashCanvas;
import unnamed.Strings;
import unnamed.UniqueNameStore;
import unnamed.VideoCaptureCanvas;
import unnamed.XmlRpcRequest;

public class MobiBlog extends MIDlet {
    public Display display;
    public PostStore postStore;
    public ByteRecordStore pictureStore;
    public ExpiringPostStore pictureIndexStore;
    public SettingsStore settingsStore;
    public UniqueNameStore dictionaryStore;
    public XmlRpcRequest bloggerRequest;
    public MetaWeblogRequest metaWeblogRequest;
    /**
     * Names of the record stores opened in startApp, each passed to its store wrapper's
     * constructor.
     */
    private static String postStoreName = "MB_Posts";
    private static String pictureStoreName = "MB_Pictures";
    private static String pictureIndexName = "MB_PictureIndex";
    private static String settingsName = "MB_Settings";
    private static String dictionaryName = "MB_Dictionary";
    /**
     * Set by loadSettings from settings 21 and 23; when true, startApp deletes old posts or
     * expired pictures before the main menu appears.
     */
    private boolean purgePostsOnStart;
    private boolean purgePicturesOnStart;
    /**
     * When true, startApp ends by putting a login alert over the main menu that stays until
     * dismissed.
     */
    public boolean loginRequired = false;
    /**
     * Static index into the per-language arrays in Strings, as in Strings.errorTitle[language];
     * loadSettings sets it from setting 25, falling back to 1.
     */
    public static int language;
    /**
     * Set by pauseApp and cleared by the resume branch of startApp, which restarts the camera
     * preview only after a pause.
     */
    private boolean paused;
    /**
     * verifyCredentials sets this to true on a match; showScreen and showAlert use it to decide
     * whether the account form loads its account.
     */
    public boolean loggedIn = false;
    public MainMenu mainScreen;
    public PostEditor editor;
    public SavedPostsList savedPostsList;
    public PictureViewForm pictureViewForm;
    public SettingsForm settingsForm;
    public DictionaryList dictionaryList;
    public SavedPicturesList savedPicturesList;
    public VideoCaptureCanvas videoCanvas;
    public PostConnectionForm postConnectionForm;
    public SplashCanvas splashCanvas;
    public AboutForm aboutForm;
    public AccountForm accountForm;
    /**
     * Kept as a field so startApp can build the purge alert before the main menu is shown and
     * display it afterwards.
     */
    public Alert alert;
    /**
     * Key values given to the cipher in verifyCredentials, parsed from hex strings (radix 16).
     */
    private BigNum publicExponent = new BigNum("11", 16);
    private BigNum modulus = new BigNum("85388a606bc264858dfbadb943aded55", 16);

    /**
     * Runs on first launch and on every resume; a null mainScreen marks the first launch, and
     * destroyApp sets it back to null.
     */
    public final void startApp() {
        if (mainScreen == null) {
            paused = false;
            display = Display.getDisplay(this);
            splashCanvas = new SplashCanvas();
            // The splash goes up before the stores are opened, so something is on screen while
            // setup runs.
            showScreen(splashCanvas);
            settingsStore = new SettingsStore(settingsName, this);
            postStore = new PostStore(postStoreName, this);
            pictureStore = new ByteRecordStore(pictureStoreName);
            // The picture index store is constructed with the picture store, so pictureStore has
            // to be opened first.
            pictureIndexStore = new ExpiringPostStore(pictureIndexName, pictureStore, this);
            dictionaryStore = new UniqueNameStore(dictionaryName);
            // loadSettings needs both settingsStore and postStore (it may compact the post store)
            // and sets language, which the alerts below index with.
            loadSettings();
            //check for login without UI prompt
            if (hasStoredCredentials()) {
                // Credentials are checked before any screen is built, so loggedIn already holds
                // the result when the screens below are constructed.
                loggedIn = true;
            }
            mainScreen = new MainMenu(this);
            editor = new PostEditor(this);
            savedPostsList = new SavedPostsList(this);
            settingsForm = new SettingsForm(this);
            dictionaryList = new DictionaryList(this);
            savedPicturesList = new SavedPicturesList(this);
            videoCanvas = new VideoCaptureCanvas(this);
            pictureViewForm = new PictureViewForm(this);
            postConnectionForm = new PostConnectionForm(this);
            aboutForm = new AboutForm(this);
            accountForm = new AccountForm(this);
            // Sums the records removed by both purges; for example 2 old posts and 3 expired
            // pictures give 5, reported in a single alert.
            int deleted = 0;
            if (purgePostsOnStart == true) {
                //purge posts on start
                deleted = postStore.purgeOld();
            }
            if (purgePicturesOnStart == true) {
                //purge pictures on start
                deleted = deleted + pictureIndexStore.purgeExpired();
            }
            if (deleted > 0) {
                // The message is countPrefix, then the count, then countSuffix, all in the current
                // language.
                String deletedString = new StringBuffer().append(Strings.countPrefix[language]).append(deleted).append(Strings.countSuffix[language]).toString();
                alert = new Alert(Strings.countTitle[language], deletedString, null, AlertType.INFO);
                alert.setTimeout(2500);
                // Both list screens are flagged and reloaded so they stop showing the purged
                // entries.
                savedPicturesList.needsRefresh = true;
                savedPicturesList.reload();
                savedPostsList.reloadNeeded = true;
                savedPostsList.reloadPosts();
            }
            // Replaces the splash; the purge and login alerts are then queued over the main menu
            // through showAlert.
            showScreen(mainScreen);
            if (deleted > 0) {
                showAlert(alert, mainScreen);
            }
            if (loginRequired) {
                alert = new Alert(Strings.loginTitle[language], Strings.loginMessage[language], null, AlertType.INFO);
                // With Alert.FOREVER the login alert stays until the user dismisses it.
                alert.setTimeout(Alert.FOREVER);
                showAlert(alert, mainScreen);
                return;
            }
        } else {
            // Resume path: pauseApp stopped the camera, so the preview is restarted only when the
            // camera screen is the one showing.
            if (paused) {
                if (display.getCurrent() == videoCanvas) {
                    videoCanvas.startPreview();
                }
                paused = false;
            }
        }
    }

    /**
     * Loads the draft into the one shared editor and records displayable as the screen the editor
     * goes back to.
     */
    public final void showEditor(Draft draft, Displayable displayable) {
        editor.setDraft(draft);
        editor.previousScreen = displayable;
        display.setCurrent(editor);
    }

    /**
     * Switches to the shared picture form and then fills it from the entry's metadata.
     */
    public final void showPictureEntry(Post entry, Displayable displayable) {
        display.setCurrent(pictureViewForm);
        pictureViewForm.showEntry(entry);
    }

    /**
     * Like showPictureEntry, but the form is filled from raw image bytes.
     */
    public final void showImage(byte[] image) {
        display.setCurrent(pictureViewForm);
        pictureViewForm.showPicture(image);
    }

    /**
     * With no next screen given, the display returns to the screen that was current before this
     * error alert.
     */
    public final void showErrorAlert() {
        alert = new Alert(Strings.errorTitle[language], Strings.errorMessage[language], null, AlertType.ERROR);
        display.setCurrent(alert);
    }

    /**
     * Refreshes the screen the alert returns to, by the same rules as showScreen except for the
     * camera preview, and then queues the alert.
     */
    public final void showAlert(final Alert alert, final Displayable displayable) {
        //reload list screens
        if (displayable == savedPostsList) {
            savedPostsList.reloadPosts();
        } else if (displayable == dictionaryList) {
            dictionaryList.reloadWords();
        } else if (displayable == savedPicturesList) {
            savedPicturesList.reload();
        } else if (displayable == settingsForm && settingsForm.dirty == false) {
            // A dirty settings form keeps the user's unsaved edits instead of being rebuilt.
            settingsForm.buildScreen();
        } else if (displayable == accountForm) {
            if (accountForm.built == false) {
                // The account form is built once; after that it reloads the account each time it
                // is shown while logged in.
                accountForm.buildForm();
            }
            if (loggedIn == true) {
                accountForm.loadAccount();
            }
        } else if (displayable == aboutForm) {
            if (aboutForm.ready == false) {
                aboutForm.buildContent();
            }
        }
        // The host queues screen changes but shows an alert at once, so the alert is queued too.
        display.callSerially(new Runnable() {
            public void run() {
                // alert and displayable are declared final so this anonymous Runnable can capture
                // them.
                display.setCurrent(alert, displayable);
            }
        });
    }

    /**
     * Prepares the target screen before switching to it: lists reload their contents, the camera
     * canvas starts its preview, and forms build on first use.
     */
    public final void showScreen(Displayable screen) {
        //reload list screens
        if (screen == savedPostsList) {
            savedPostsList.reloadPosts();
        } else if (screen == dictionaryList) {
            dictionaryList.reloadWords();
        } else if (screen == videoCanvas) {
            videoCanvas.startPreview();
        } else if (screen == settingsForm && settingsForm.dirty == false) {
            settingsForm.buildScreen();
        } else if (screen == accountForm) {
            if (accountForm.built == false) {
                accountForm.buildForm();
            }
            if (loggedIn == true) {
                accountForm.loadAccount();
            }
        } else if (screen == aboutForm) {
            if (aboutForm.ready == false) {
                aboutForm.buildContent();
            }
        }
        // Display.getDisplay(this) returns the same Display object held in the display field.
        Display.getDisplay(this).setCurrent(screen);
    }

    /**
     * Creates the shared bloggerRequest on first use; startDraft and removeFromBlog reuse the same
     * object.
     */
    public final void fetchBlogList(Displayable backScreen) {
        if (bloggerRequest == null) {
            //available blogs
            bloggerRequest = new XmlRpcRequest("YOUR_APP_KEY", this);
        }
        bloggerRequest.startBlogList(backScreen);
    }

    /**
     * Routes a draft by two fields. An empty title goes to the new-post calls (startNew, newPost)
     * and a non-empty one to the edit calls. An empty category selects bloggerRequest and any
     * other category selects metaWeblogRequest. For example, title "" with category "news" calls
     * metaWeblogRequest.newPost. Both fields must be non-null because equals is called on them.
     */
    public final void startDraft(Draft entry, Displayable backScreen) {
        if (entry.title.equals("")) {
            if (entry.category.equals("")) {
                if (bloggerRequest == null) {
                    bloggerRequest = new XmlRpcRequest("YOUR_APP_KEY", this);
                }
                bloggerRequest.startNew(entry, backScreen);
            } else {
                if (metaWeblogRequest == null) {
                    metaWeblogRequest = new MetaWeblogRequest(this);
                }
                metaWeblogRequest.newPost(entry, backScreen);
            }
        } else {
            if (entry.category.equals("")) {
                if (bloggerRequest == null) {
                    bloggerRequest = new XmlRpcRequest("YOUR_APP_KEY", this);
                }
                bloggerRequest.startEdit(entry, backScreen);
            } else {
                if (metaWeblogRequest == null) {
                    metaWeblogRequest = new MetaWeblogRequest(this);
                }
                metaWeblogRequest.editPost(entry, backScreen);
            }
        }
    }

    /**
     * Deletion always goes through bloggerRequest, whatever the draft's category.
     */
    public final void removeFromBlog(Draft entry, Displayable backScreen) {
        if (bloggerRequest == null) {
            bloggerRequest = new XmlRpcRequest("YOUR_APP_KEY", this);
        }
        bloggerRequest.startDelete(entry, backScreen);
    }

    /**
     * Uploads only when setting 14 is the string "true"; otherwise an error alert is shown that
     * returns to backScreen, which showAlert refreshes first.
     */
    public final void uploadPicture(Post entry, Displayable backScreen) {
        if (settingsStore.getSetting(14).equals("true")) {
            //upload images
            if (metaWeblogRequest == null) {
                metaWeblogRequest = new MetaWeblogRequest(this);
            }
            metaWeblogRequest.uploadMedia(entry, backScreen);
        } else {
            Alert alert = new Alert(Strings.errorTitle[language], Strings.uploadDisabled[language], null, AlertType.ERROR);
            showAlert(alert, backScreen);
        }
    }

    /**
     * Stops a running camera preview and sets paused, which the resume branch of startApp checks
     * in order to restart it.
     */
    public final void pauseApp() {
        if (videoCanvas.started) {
            //stop video feed
            videoCanvas.stopPreview();
        }
        paused = true;
    }

    /**
     * Saves an edited draft before the stores close, then closes every store and drops the screen
     * references.
     */
    public final void destroyApp(boolean unconditional) {
        try {
            //clean up
            if (editor.isModified()) {
                editor.saveDraft();
            }
            postStore.close();
            postStore = null;
            settingsStore.close();
            settingsStore = null;
            dictionaryStore.close();
            dictionaryStore = null;
            pictureStore.close();
            pictureStore = null;
            pictureIndexStore.close();
            pictureIndexStore = null;
            videoCanvas = null;
            dictionaryList = null;
            editor = null;
            savedPicturesList = null;
            mainScreen = null;
            pictureViewForm = null;
            settingsForm = null;
            savedPostsList = null;
            postConnectionForm = null;
        } catch (RecordStoreException rex) {
        } catch (NullPointerException npe) {
        }
        // Still reached when a store fails to close or a field is null, because both of those
        // exceptions are caught.
        notifyDestroyed();
    }

    /**
     * Copies the purge flags and the language from settings and writes defaults for settings that
     * are still missing; startApp calls it before any screen exists.
     */
    private void loadSettings() {
        if (settingsStore.getSetting(21).equals("true")) {
            purgePostsOnStart = true;
        } else {
            purgePostsOnStart = false;
        }
        if (settingsStore.getSetting(23).equals("true")) {
            purgePicturesOnStart = true;
        } else {
            purgePicturesOnStart = false;
        }
        try {
            // Any value that doesn't parse as an int leaves the language at 1.
            language = Integer.parseInt(settingsStore.getSetting(25));
        } catch (NumberFormatException ex) {
            language = 1;
        }
        // Each default is written only while its setting is null, so a value already saved is not
        // overwritten here.
        if (settingsStore.getSetting(26) == null) {
            settingsStore.putSetting(26, "true");
        }
        if (settingsStore.getSetting(15) == null) {
            settingsStore.putSetting(15, "true");
        }
        if (settingsStore.getSetting(10) == null) {
            //default version
            settingsStore.putSetting(10, "1.2.8");
            // The post store is compacted only in the same pass that first writes setting 10.
            postStore.compact();
        }
        if (settingsStore.getSetting(27) == null) {
            settingsStore.putSetting(27, "true");
        }
        if (settingsStore.getSetting(16) == null) {
            settingsStore.putSetting(16, "false");
        }
    }

    /**
     * Succeeds only if password, with two '=' appended and Base64-decoded, passes through the
     * cipher built from modulus and publicExponent to exactly the text of username. username is
     * first cut to 16 characters, so for a 20-character name only the first 16 count. An empty
     * username, an exception from processBlock or any mismatch returns false; only a match sets
     * loggedIn.
     */
    public final boolean verifyCredentials(String username, String password) {
        String unhashedUser = new StringBuffer(String.valueOf(password)).append("==").toString();
        if (username.length() > 16) {
            //compare only the first 16 chars
            username = username.substring(0, 16);
        }
        // The two '=' complete a final group when the password leaves 2 characters over: a
        // 6-character password becomes 8 characters and decodes to 4 bytes. When its length is a
        // multiple of 4, the extra '=' fall outside the last whole group and are not decoded.
        byte[] unhashedUserHash = Base64.decode(unhashedUser.getBytes());
        ItemPair publicKey = new ItemPair(false, modulus, publicExponent);
        RsaCipher cipher = new RsaCipher();
        cipher.init(false, publicKey);
        byte[] passwordDecrypted;
        //decryption error
        try {
            passwordDecrypted = cipher.processBlock(unhashedUserHash, 0, unhashedUserHash.length);
        } catch (Exception ex) {
            return false;
        }
        // The cipher output is turned into text with the platform default encoding before
        // comparison.
        String usernameBytes = new String(passwordDecrypted);
        if (username.length() > 0 && usernameBytes.equals(username)) {
            loggedIn = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Settings 38 and 39 act as the stored username and password. When 38 is missing, both are
     * created empty and saved with applyAll, and false is returned without verifying. On later
     * runs the stored pair goes through verifyCredentials, where an empty username fails.
     */
    public final boolean hasStoredCredentials() {
        if (settingsStore.getSetting(38) == null) {
            settingsStore.putSetting(38, "");
            settingsStore.putSetting(39, "");
            settingsStore.applyAll();
            return false;
        } else {
            return verifyCredentials(settingsStore.getSetting(38), settingsStore.getSetting(39));
        }
    }
}
