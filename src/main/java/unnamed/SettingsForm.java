/*
 * Settings menu for the app: an implicit list of three entries, each of which opens an inner form.
 * Each form copies values from app.settingsStore into its controls and, on save, writes them back
 * under numeric keys and calls applyAll once. buildScreen must run before anything else, because
 * it creates the shared commands and then the inner forms, whose constructors attach those
 * commands through the static getters. The category form is the one form not opened from the list.
 * It shows the categories vector, writes the chosen id into the image form's blog field, and
 * always returns to that form when left.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Because the list is IMPLICIT, picking an entry fires List.SELECT_COMMAND, which commandAction
 * handles alongside the explicit select command.
 */
public final class SettingsForm extends List implements CommandListener {

    private final MobiBlog app; // reference to app object

    public CategoryForm categoryForm;
    private PostSettingsForm postSettings;
    public ServerSettingsForm serverSettings;
    public ImageSettingsForm imageSettings;

    private Command backCommand;
    private Command saveCommand;
    private Command selectCommand;
    private Command menuCommand;

    /**
     * Starts false; buildScreen sets it to true once the screen is built.
     */
    public boolean dirty = false;

    /**
     * Read by CategoryForm when it fills and resolves its list. Nothing in this class assigns it,
     * so it stays null until it is set from outside.
     */
    public Vector categories;

    /**
     * The plain title is a placeholder. buildScreen replaces it with the localized title and adds
     * all entries and commands, so the list is empty until then.
     */
    public SettingsForm(MobiBlog host) {
        super("Settings", List.IMPLICIT);
        this.app = host;
    }

    /**
     * The Strings arrays are indexed by MobiBlog.language, which must be a valid index into each
     * of them. Calling this a second time would insert three more entries and replace all four
     * forms.
     */
    public final void buildScreen() {
        this.setTitle(Strings.settingsTitle[MobiBlog.language]);
        // The commands must exist before the forms below are built, because each form constructor
        // attaches them through getMenuCommand and getSaveCommand. If they were created afterwards
        // they would still be null, and addCommand would throw NullPointerException. The menu and
        // save commands are added only to the forms, never to this list.
        menuCommand = new Command(Strings.leaveLabel[MobiBlog.language], Command.CANCEL, 1);
        saveCommand = new Command(Strings.saveLabel[MobiBlog.language], Command.OK, 0);
        backCommand = new Command(Strings.backLabel[MobiBlog.language], Command.BACK, 0);
        selectCommand = new Command(Strings.selectLabel[MobiBlog.language], Command.SCREEN, 2);
        imageSettings = new ImageSettingsForm();
        serverSettings = new ServerSettingsForm();
        postSettings = new PostSettingsForm();
        categoryForm = new CategoryForm();
        // Entry positions 0, 1 and 2 are the cases in commandAction, so reordering these inserts
        // means reordering the switch too.
        this.insert(0, Strings.serverSettingsLabel[MobiBlog.language], null);
        this.insert(1, Strings.imageSettingsLabel[MobiBlog.language], null);
        this.insert(2, Strings.postSettingsLabel[MobiBlog.language], null);
        this.addCommand(backCommand);
        this.addCommand(selectCommand);
        this.setCommandListener(this);
        this.dirty = true;
    }

    /**
     * Each branch reloads the chosen form from the store before showing it, so edits left unsaved
     * on an earlier visit are discarded. With no selection, getSelectedIndex returns -1 and no
     * case matches.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            app.showScreen(app.mainScreen);
        }
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            switch (this.getSelectedIndex()) {
                case 0:
                    serverSettings.loadFields();
                    app.showScreen(serverSettings);
                    break;
                case 1:
                    imageSettings.loadFields();
                    app.showScreen(imageSettings);
                    break;
                case 2:
                    postSettings.loadFields();
                    app.showScreen(postSettings);
                    break;
            }
        }
    }

    /**
     * These getters return whatever buildScreen assigned, so before buildScreen runs they return
     * null.
     */
    public static final Command getMenuCommand(SettingsForm form) {
        return form.menuCommand;
    }

    public static final Command getSaveCommand(SettingsForm form) {
        return form.saveCommand;
    }

    public static final MobiBlog getApp(SettingsForm form) {
        return form.app;
    }

    /**
     * Edits the connection settings: keys 11 host, 12 port, 13 path, 14 picture upload and 15
     * subject form.
     */
    final class ServerSettingsForm extends Form implements CommandListener {

        /**
         * The enclosing SettingsForm, through which the form reaches the shared commands and the
         * app.
         */
        public final SettingsForm owner;

        // form elements
        private TextField hostField;
        private TextField portField;
        private TextField pathField;
        private ChoiceGroup uploadChoice;
        private ChoiceGroup subjectChoice;

        public ServerSettingsForm() {
            super(Strings.serverSettingsTitle[MobiBlog.language]);
            this.owner = SettingsForm.this;
            hostField = new TextField(Strings.hostLabel[MobiBlog.language], "", 128, TextField.URL);
            // A five-character numeric field holds any port up to 65535. The value is stored
            // exactly as typed, so it may also be empty.
            portField = new TextField(Strings.portLabel[MobiBlog.language], "", 5, TextField.NUMERIC);
            pathField = new TextField(Strings.pathLabel[MobiBlog.language], "", 128, TextField.URL);
            // A MULTIPLE group with one entry works as a checkbox: whether entry 0 is selected is
            // the flag value.
            uploadChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            uploadChoice.insert(0, Strings.uploadPicturesLabel[MobiBlog.language], null);
            subjectChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            subjectChoice.insert(0, Strings.askSubjectLabel[MobiBlog.language], null);

            this.addCommand(SettingsForm.getMenuCommand(owner));
            this.addCommand(SettingsForm.getSaveCommand(owner));
            this.append(hostField);
            this.append(portField);
            this.append(pathField);
            this.append(uploadChoice);
            this.append(subjectChoice);
            this.setCommandListener(this);
        }

        /**
         * A missing text setting is passed to setString as null, which the TextField shows as
         * empty. For the flags, only the exact string "true" ticks the box. A missing key throws
         * NullPointerException on equals, which is caught and treated as unticked.
         */
        public final void loadFields() {
            this.hostField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(11));
            this.portField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(12));
            this.pathField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(13));
            boolean checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(14).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.uploadChoice.setSelectedIndex(0, checked);
            checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(15).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.subjectChoice.setSelectedIndex(0, checked);
        }

        /**
         * Flags are written as "true" or "false" through String.valueOf, which is the form
         * loadFields tests for. applyAll comes after every put, once per save.
         */
        private void saveFields() {
            SettingsForm.getApp(owner).settingsStore.putSetting(11, this.hostField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(12, this.portField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(13, this.pathField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(14, String.valueOf(this.uploadChoice.isSelected(0)));
            SettingsForm.getApp(owner).settingsStore.putSetting(15, String.valueOf(this.subjectChoice.isSelected(0)));
            SettingsForm.getApp(owner).settingsStore.applyAll();
        }

        /**
         * Only the menu and save commands are attached here, so any other command is the save
         * command. It writes the fields, and both paths return to the app's settings list.
         */
        public final void commandAction(Command c, Displayable s) {
            if (c == SettingsForm.getMenuCommand(owner)) {
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm);
            } else {
                this.saveFields();
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm);
            }
        }
    }

    /**
     * Edits the post defaults: keys 21 purge posts, 22 their age in days, 23 purge pictures, 24
     * their age in days, 25 language index, 26 confirm and 27 shutter sound. The on-screen order
     * differs from the key order.
     */
    final class PostSettingsForm extends Form implements CommandListener {

        public final SettingsForm owner;

        // form elements
        private TextField postDaysField;
        private TextField pictureDaysField;
        private ChoiceGroup purgePostsChoice;
        private ChoiceGroup purgePicturesChoice;
        private ChoiceGroup confirmChoice;
        private ChoiceGroup shutterSoundChoice;
        private ChoiceGroup languageChoice;
        private final StringItem languageItem;

        public PostSettingsForm() {
            super(Strings.postSettingsTitle[MobiBlog.language]);
            this.owner = SettingsForm.this;
            // Three numeric characters limit each age to 0 through 999 days. Both age fields share
            // the same label, so only their position under the purge boxes tells them apart.
            postDaysField = new TextField(Strings.daysLabel[MobiBlog.language], "", 3, TextField.NUMERIC);
            purgePostsChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            purgePostsChoice.insert(0, Strings.purgePostsLabel[MobiBlog.language], null);
            pictureDaysField = new TextField(Strings.daysLabel[MobiBlog.language], "", 3, TextField.NUMERIC);
            purgePicturesChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            purgePicturesChoice.insert(0, Strings.purgePicturesLabel[MobiBlog.language], null);
            confirmChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            confirmChoice.insert(0, Strings.confirmLabel[MobiBlog.language], null);
            shutterSoundChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            shutterSoundChoice.insert(0, Strings.shutterSoundLabel[MobiBlog.language], null);
            // The language group has no label of its own, so this string item sits above it as its
            // caption.
            this.languageItem = new StringItem(Strings.languageLabel[MobiBlog.language], "");
            // The selected position, 0 to 3, is the value saveFields stores under key 25.
            languageChoice = new ChoiceGroup(null, Choice.EXCLUSIVE);
            languageChoice.insert(0, Strings.languageNames[0], null);
            languageChoice.insert(1, Strings.languageNames[1], null);
            languageChoice.insert(2, Strings.languageNames[2], null);
            languageChoice.insert(3, Strings.languageNames[3], null);
            this.addCommand(SettingsForm.getMenuCommand(owner));
            this.addCommand(SettingsForm.getSaveCommand(owner));
            this.append(confirmChoice);
            this.append(shutterSoundChoice);
            this.append(purgePostsChoice);
            this.append(postDaysField);
            this.append(purgePicturesChoice);
            this.append(pictureDaysField);
            this.append(languageItem);
            this.append(languageChoice);
            this.setCommandListener(this);
        }

        /**
         * Integer.parseInt throws NumberFormatException for null as well as for non-numbers, so a
         * missing or garbled language value selects entry 0. A number outside 0 to 3 is not
         * covered by that fallback, so the stored value must stay within the four entries.
         */
        public final void loadFields() {
            this.postDaysField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(22));
            this.pictureDaysField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(24));
            boolean checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(26).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.confirmChoice.setSelectedIndex(0, checked);
            checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(27).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.shutterSoundChoice.setSelectedIndex(0, checked);
            checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(21).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.purgePostsChoice.setSelectedIndex(0, checked);
            checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(23).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.purgePicturesChoice.setSelectedIndex(0, checked);
            int languageIndex;
            try {
                languageIndex = Integer.parseInt(SettingsForm.getApp(owner).settingsStore.getSetting(25));
            } catch (NumberFormatException e) {
                languageIndex = 0;
            }
            this.languageChoice.setSelectedIndex(languageIndex, true);
        }

        private void saveFields() {
            SettingsForm.getApp(owner).settingsStore.putSetting(22, this.postDaysField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(21, String.valueOf(this.purgePostsChoice.isSelected(0)));
            SettingsForm.getApp(owner).settingsStore.putSetting(24, this.pictureDaysField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(23, String.valueOf(this.purgePicturesChoice.isSelected(0)));
            SettingsForm.getApp(owner).settingsStore.putSetting(26, String.valueOf(this.confirmChoice.isSelected(0)));
            SettingsForm.getApp(owner).settingsStore.putSetting(27, String.valueOf(this.shutterSoundChoice.isSelected(0)));
            // The language is saved as its list position, for example "2" for the third entry,
            // which loadFields parses back.
            SettingsForm.getApp(owner).settingsStore.putSetting(25, String.valueOf(this.languageChoice.getSelectedIndex()));
            SettingsForm.getApp(owner).settingsStore.applyAll();
        }

        public final void commandAction(Command c, Displayable s) {
            if (c == SettingsForm.getMenuCommand(owner)) {
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm);
            } else {
                this.saveFields();
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm);
            }
        }
    }

    /**
     * Lists the names in owner.categories and copies the chosen entry's id into the blog field of
     * the image form. owner.categories must be set before loadList or commandAction runs, and its
     * elements must be BlogInfo.
     */
    final class CategoryForm extends Form implements CommandListener {

        public final SettingsForm owner;

        // list control 
        private ChoiceGroup categoryList;

        public CategoryForm() {
            super(Strings.categoryTitle[MobiBlog.language]);
            this.owner = SettingsForm.this;
            // EXCLUSIVE keeps at most one category selected, and that is the one commandAction
            // resolves.
            categoryList = new ChoiceGroup(null, Choice.EXCLUSIVE);
            this.addCommand(SettingsForm.getMenuCommand(owner));
            this.addCommand(SettingsForm.getSaveCommand(owner));
            this.append(categoryList);
            this.setCommandListener(this);
        }

        /**
         * Names are appended in vector order, so the list reflects the categories vector at the
         * moment of the call. Later changes to the vector need another call.
         */
        public final void loadList() {
            // clear list
            int oldSize = categoryList.size();
            // The post-decrement deletes from the end: with three entries the loop removes 2, then
            // 1, then 0, so each index is still valid while the list shrinks.
            while (oldSize-- > 0) {
                categoryList.delete(oldSize);
            }
            // load list
            for (int i = 0; i < owner.categories.size(); i++) {
                BlogInfo category = (BlogInfo) owner.categories.elementAt(i);
                categoryList.append(category.name, null);
            }
        }

        /**
         * Both paths return to the image form without calling its loadFields, so the blog field
         * keeps whatever was written here until the user saves on that form.
         */
        public final void commandAction(Command c, Displayable s) {
            if (c == SettingsForm.getMenuCommand(owner)) {
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm.imageSettings);
            } else {
                // The list must already be loaded from this non-empty vector. An empty list gives
                // a getSelectedIndex of -1, and getString(-1) would throw.
                if (owner.categories.size() > 0) {
                    int newCat = categoryList.getSelectedIndex();
                    String tmpCatName = categoryList.getString(newCat);
                    BlogInfo tmpCategory = null;
                    // The choice is matched by name, not by position, and every entry with that
                    // name writes its id, so with duplicate names the last match wins. For
                    // example, with categories A with id "11" and B with id "22", choosing B puts
                    // "22" in the blog field.
                    for (int i = 0; i < owner.categories.size(); i++) {
                        tmpCategory = (BlogInfo) owner.categories.elementAt(i);
                        if (tmpCategory.name.equals(tmpCatName)) {
                            SettingsForm.getApp(owner).settingsForm.imageSettings.getBlogField().setString(tmpCategory.id);
                        }
                    }
                    tmpCategory = null;
                }
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm.imageSettings);
            }
        }
    }

    /**
     * Despite its name, this form also holds the account: keys 1 user, 2 password, 3 blog id, 4
     * publish, 5 links, 6 format and 7 size.
     */
    final class ImageSettingsForm extends Form implements CommandListener {

        public final SettingsForm owner;
        // form elements
        private TextField userField;
        private TextField passwordField;
        private TextField blogField;
        private ChoiceGroup publishChoice;
        private ChoiceGroup linksChoice;
        private ChoiceGroup sizeChoice;
        private ChoiceGroup formatChoice;
        private final StringItem sizeInfo;
        // menu item
        private final Command fetchBlogsCommand;

        public ImageSettingsForm() {
            super(Strings.imageSettingsTitle[MobiBlog.language]);
            this.owner = SettingsForm.this;
            this.userField = new TextField(Strings.userLabel[MobiBlog.language], "", 32, TextField.ANY);
            // PASSWORD masks the input. User and password take up to 32 characters, and the blog
            // id, which is the field CategoryForm fills, takes up to 64.
            this.passwordField = new TextField(Strings.passwordLabel[MobiBlog.language], "", 32, TextField.PASSWORD);
            this.blogField = new TextField(Strings.blogLabel[MobiBlog.language], "", 64, TextField.ANY);
            this.publishChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            this.publishChoice.insert(0, Strings.publishLabel[MobiBlog.language], null);
            this.linksChoice = new ChoiceGroup(null, Choice.MULTIPLE);
            this.linksChoice.insert(0, Strings.linksLabel[MobiBlog.language], null);
            this.sizeInfo = new StringItem(Strings.sizeLabel[MobiBlog.language], "");
            this.sizeChoice = new ChoiceGroup(null, Choice.EXCLUSIVE);
            // Size positions 0 to 3 match the key 7 strings in loadFields and saveFields; the
            // first entry is the marked default.
            this.sizeChoice.insert(0, "160 x 120 " + Strings.defaultMark[MobiBlog.language], null);
            this.sizeChoice.insert(1, "240 x 180", null);
            this.sizeChoice.insert(2, "320 x 240", null);
            this.sizeChoice.insert(3, "640 x 480", null);
            this.formatChoice = new ChoiceGroup(Strings.imageFormatLabel[MobiBlog.language], Choice.EXCLUSIVE);
            this.formatChoice.insert(0, "JPEG " + Strings.defaultMark[MobiBlog.language], null);
            this.formatChoice.insert(1, "PNG", null);
            // This third command is the one the final else branch of commandAction handles.
            this.fetchBlogsCommand = new Command(Strings.fetchBlogsLabel[MobiBlog.language], Command.SCREEN, 2);
            // add menu items
            this.addCommand(SettingsForm.getMenuCommand(owner));
            this.addCommand(SettingsForm.getSaveCommand(owner));
            this.addCommand(fetchBlogsCommand);
            // add elements
            this.append(userField);
            this.append(passwordField);
            this.append(blogField);
            this.append(publishChoice);
            this.append(linksChoice);
            this.append(sizeInfo);
            this.append(sizeChoice);
            this.append(formatChoice);
            this.setCommandListener(this);
        }

        /**
         * Key 7 is compared only against the three larger sizes. Any other value, including the
         * 160x120 string that saveFields writes, selects entry 0, and a missing key falls back to
         * entry 0 through the caught NullPointerException.
         */
        public final void loadFields() {
            this.userField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(1));
            this.passwordField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(2));
            this.blogField.setString(SettingsForm.getApp(owner).settingsStore.getSetting(3));
            boolean checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(4).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.publishChoice.setSelectedIndex(0, checked);
            checked = false;
            try {
                if (SettingsForm.getApp(owner).settingsStore.getSetting(5).equals("true")) {
                    checked = true;
                }
            } catch (NullPointerException e) {
                checked = false;
            }
            this.linksChoice.setSelectedIndex(0, checked);
            String resize;
            try {
                resize = SettingsForm.getApp(owner).settingsStore.getSetting(7);
                if (resize.equals("width=640&height=480")) {
                    this.sizeChoice.setSelectedIndex(3, true);
                } else if (resize.equals("width=320&height=240")) {
                    this.sizeChoice.setSelectedIndex(2, true);
                } else if (resize.equals("width=240&height=180")) {
                    this.sizeChoice.setSelectedIndex(1, true);
                } else {
                    this.sizeChoice.setSelectedIndex(0, true);
                }
            } catch (NullPointerException e) {
                this.sizeChoice.setSelectedIndex(0, true);
            }
            String format;
            try {
                // Only the exact value "jpeg" selects JPEG, and any other stored text, even an
                // empty one, selects PNG. A missing key falls back to JPEG through the caught
                // NullPointerException.
                format = SettingsForm.getApp(owner).settingsStore.getSetting(6);
                if (format.equals("jpeg")) {
                    this.formatChoice.setSelectedIndex(0, true);
                } else {
                    this.formatChoice.setSelectedIndex(1, true);
                }
            } catch (NullPointerException e) {
                this.formatChoice.setSelectedIndex(0, true);
            }
        }

        private void saveFields() {
            SettingsForm.getApp(owner).settingsStore.putSetting(1, this.userField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(2, this.passwordField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(3, this.blogField.getString());
            SettingsForm.getApp(owner).settingsStore.putSetting(4, String.valueOf(this.publishChoice.isSelected(0)));
            SettingsForm.getApp(owner).settingsStore.putSetting(5, String.valueOf(this.linksChoice.isSelected(0)));
            // An EXCLUSIVE group with entries always has one selected, so exactly one case writes
            // key 7, using the strings that loadFields looks for.
            switch (this.sizeChoice.getSelectedIndex()) {
                case 0:
                    SettingsForm.getApp(owner).settingsStore.putSetting(7, "width=160&height=120");
                    break;
                case 1:
                    SettingsForm.getApp(owner).settingsStore.putSetting(7, "width=240&height=180");
                    break;
                case 2:
                    SettingsForm.getApp(owner).settingsStore.putSetting(7, "width=320&height=240");
                    break;
                case 3:
                    SettingsForm.getApp(owner).settingsStore.putSetting(7, "width=640&height=480");
                    break;
            }
            // Position 0 writes "jpeg" and anything else writes "png", the inverse of the test in
            // loadFields.
            if (this.formatChoice.getSelectedIndex() == 0) {
                SettingsForm.getApp(owner).settingsStore.putSetting(6, "jpeg");
            } else {
                SettingsForm.getApp(owner).settingsStore.putSetting(6, "png");
            }
            SettingsForm.getApp(owner).settingsStore.applyAll();
        }

        /**
         * The remaining command is fetchBlogsCommand. It saves before switching to the category form,
         * and that form later returns here without a reload.
         */
        public final void commandAction(Command c, Displayable s) {
            if (c == SettingsForm.getMenuCommand(owner)) {
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm);
            } else if (c == SettingsForm.getSaveCommand(owner)) {
                this.saveFields();
                SettingsForm.getApp(owner).showScreen(SettingsForm.getApp(owner).settingsForm);
            } else {
                // Saving first means the typed account values are already in the store when
                // fetchBlogList runs with the category form.
                this.saveFields();
                SettingsForm.getApp(owner).fetchBlogList(SettingsForm.getApp(owner).settingsForm.categoryForm);
            }
        }

        /**
         * CategoryForm writes the chosen category id through this accessor.
         */
        public final TextField getBlogField() {
            return blogField;
        }
    }
}
