/*
 * Mirrors the picture index store as a list of date strings, keeping the loaded Post objects in
 * entries so that list rows and vector indexes match. reload rebuilds both only when needsRefresh
 * is set, which other screens raise after they change the store. The same selection serves viewing
 * through the blog, uploading, deleting and inserting a link into the editor. Delete and insert
 * can first show a MessageForm, whose answer comes back through onResult, where code 0 means go
 * ahead.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Index of saved pictures: green icon for flagged entries, red otherwise. What select and insert do
 * depends on returnScreen.
 */
public final class SavedPicturesList extends List implements CommandListener,
ResultListener {
    private final MobiBlog blog;
    /**
     * Post objects in row order: after reload, element i belongs to row i.
     */
    public Vector entries;
    public Displayable returnScreen;
    /**
     * Starts as true so that the first reload appends the rows; the constructor fills entries but
     * adds no rows.
     */
    public boolean needsRefresh = true;

    private final Command backCommand;
    private final Command insertCommand;
    private final Command uploadCommand;
    private final Command viewCommand;
    private final Command deleteCommand;

    /**
     * The confirmation forms are kept so that onResult can tell by reference which one answered.
     */
    private MessageForm deleteConfirm;
    private MessageForm uploadConfirm;

    private Image redIcon = null;
    private Image greenIcon = null;


    public SavedPicturesList(MobiBlog inst) {
        super("Saved Pictures", List.IMPLICIT);
        blog = inst;
        setTitle(Strings.picturesTitle[MobiBlog.language]);

        // load status icons
        try {
            // If loading throws, the remaining icon is not tried, and a null icon gives rows
            // without an image.
            redIcon = Image.createImage("/de/quatevio/mobiblog/images/rot01.png");
            greenIcon = Image.createImage("/de/quatevio/mobiblog/images/grun01.png");
        }
        catch (IOException ex) {
        }

        backCommand = new Command(Strings.back[MobiBlog.language],Command.BACK, 1);
        insertCommand = new Command(Strings.insertLabel[MobiBlog.language], Command.SCREEN, 2);
        uploadCommand = new Command(Strings.uploadLabel[MobiBlog.language], Command.SCREEN, 2);
        deleteCommand = new Command(Strings.deleteLabel[MobiBlog.language], Command.SCREEN, 2);
        viewCommand = new Command(Strings.viewLabel[MobiBlog.language], Command.SCREEN, 2);

        addCommand(backCommand);
        addCommand(insertCommand);
        addCommand(viewCommand);
        addCommand(uploadCommand);
        addCommand(deleteCommand);
        setCommandListener(this);
        entries = blog.pictureIndexStore.getAllRecords();
    }


    public final void commandAction(Command cmd, Displayable dsp) {
        // SELECT_COMMAND fires when a row of the implicit list is activated. It inserts when the
        // list was opened from the editor, views when it was opened from the main screen, and does
        // nothing for any other return screen.
        if ((cmd == List.SELECT_COMMAND) && (entries.size() > 0)) {
            if (returnScreen == blog.editor) {
                confirmOrInsert();
            }
            else if (returnScreen == blog.mainScreen) {
                blog.showPictureEntry((Post)entries.elementAt(this.getSelectedIndex()), this);
            }
        }
        else if (cmd == insertCommand) {
            if (entries.size() > 0) {
                confirmOrInsert();
            }
        }
        else if (cmd == viewCommand) {
            if (entries.size() > 0) {
                blog.showPictureEntry((Post)entries.elementAt(this.getSelectedIndex()), this);
            }
        }
        else if (cmd == backCommand) {
            // returnScreen is set by setReturnScreen, or directly by other screens such as
            // PictureViewForm after a save-and-upload.
            blog.showScreen(returnScreen);
        }
        else if (cmd == uploadCommand) {
            uploadSelected();
        }
        else if (cmd == deleteCommand) {
            // Setting 26, which defaults to "true", asks for confirmation first; the delete itself
            // then happens in onResult.
            if (blog.settingsStore.getSetting(26).equals("true")) {
                deleteConfirm = new MessageForm(blog.display,
                    Strings.deletePictureTitle[MobiBlog.language],
                    Strings.deletePictureText[MobiBlog.language]);
                deleteConfirm.listener = this;
                deleteConfirm.showSelf();
            }
            else if (entries.size() > 0) {
                // remove picture from saved pictures index
                boolean hasDeleted = false;

                // deleteRecord reports a failure by returning false; the list is refreshed either
                // way.
                hasDeleted = blog.pictureIndexStore.deleteRecord((Post)entries.elementAt(this.getSelectedIndex()));
                if (!hasDeleted) {
                    blog.showErrorAlert();
                }

                // Forcing the refresh rebuilds both the rows and entries, so their indexes stay
                // aligned after the removal.
                needsRefresh = true;
                reload();
            }
        }
    }


    // check current selection and confirm selection
    private void confirmOrInsert() {
        try {
            // Flagged entries get a link inserted directly. Others ask first and, on code 0, are
            // uploaded.
            if (((Post)entries.elementAt(this.getSelectedIndex())).flagged) {
                insertLink();
            }
            else {
                // ask to upload it first
                uploadConfirm = new MessageForm(blog.display, Strings.notUploadedTitle[MobiBlog.language], Strings.notUploadedText[MobiBlog.language]);
                uploadConfirm.listener = this;
                uploadConfirm.showSelf();
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            // vector is empty; do nothing
        }
    }


    // user has chosen upload
    public final void uploadSelected() {
        // A flagged entry counts as already uploaded and only gets an info alert.
        if (entries.size() > 0) {
            if (((Post)entries.elementAt(this.getSelectedIndex())).flagged) {
                Alert alert = new Alert(Strings.uploadedTitle[MobiBlog.language], Strings.alreadyUploaded[MobiBlog.language],
                    null, AlertType.INFO);
                blog.showAlert(alert, this);
            }
            else {
            blog.uploadPicture((Post)entries.elementAt(this.getSelectedIndex()), this);
            }
        }
    }


    // insert image link into editor text area
    public final void insertLink() {
        final Post selectedEntry = (Post)entries.elementAt(getSelectedIndex());
        // The entry's author field is the picture address that is put into the markup.
        final String picRef = selectedEntry.author;

        String linkCode = "";

        // Setting 5, which defaults to "false", picks a text link that opens in a new window over
        // an inline image tag. E.g. reference R gives <a href="R" target="_blank">linkText</a> or
        // <img src="R">.
        if (blog.settingsStore.getSetting(5).equals("true")) {
            StringBuffer linkBuf = new StringBuffer();
            linkBuf.append("<a href=");
            linkBuf.append('"');
            linkBuf.append(picRef);
            linkBuf.append('"');
            linkBuf.append(" target=");
            linkBuf.append('"');
            linkBuf.append("_blank");
            linkBuf.append('"');
            linkBuf.append(">");

            linkBuf.append(Strings.linkText[MobiBlog.language])
                   .append("</a>");

            linkCode = linkBuf.toString();
        }
        else {
            linkCode = "<img src=\"" +picRef + "\">";
        }

        blog.editor.insertText(linkCode);
        // The editor is shown after the insertion, so the user lands back in the edited text.
        blog.showScreen(blog.editor);
    }


    // update list if neccessary
    public final void reload() {
        if (needsRefresh) {
            if (entries != null) {
                // Rows are deleted from the last index down; with 3 rows, the loop deletes 2, then
                // 1, then 0.
                int size = this.size();
                while (size-- > 0) {
                    this.delete(size);
                }
            }

            entries = blog.pictureIndexStore.getAllRecords();

            // reload list contents
            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    final Post p = (Post)entries.elementAt(i);
                    if (p.flagged) {
                        this.append(p.formatDate(), greenIcon);
                    }
                    else {
                        this.append(p.formatDate(), redIcon);
                    }
                }
            }
            else {
                // A null result from getAllRecords sends the user to the main screen, while an
                // empty Vector just leaves an empty list.
                blog.showScreen(blog.mainScreen); // list empty
            }

            // Cleared only after the rebuild, so later calls do nothing until a screen sets the
            // flag again.
            needsRefresh = false;
        }
    }


    public final void setReturnScreen(Displayable dsp) {
        // Reloads before switching. The insert command is offered only when coming from the
        // editor.
        reload();
        returnScreen = dsp;

        // The insert command is added when coming from the editor and removed otherwise; both
        // calls are no-ops if it is already in that state.
        if (dsp == blog.editor) {
            this.addCommand(insertCommand);
        }
        else {
            this.removeCommand(insertCommand);
        }
    }


    /**
     * Code 0 is the confirming answer, and any other code cancels.
     */
    public final void onResult(NavigableScreen screen, int code) {
        if (screen == deleteConfirm) {
            // Runs the same removal path as an unconfirmed delete, but only after code 0 and only
            // when there are entries.
            if ((code == 0) && (entries.size() > 0)) {
                // remove picture from saved pictures index
                boolean hasDeleted = false;

                hasDeleted = blog.pictureIndexStore.deleteRecord((Post)entries.elementAt(this.getSelectedIndex()));
                if (!hasDeleted) {
                    blog.showErrorAlert();
                }

                needsRefresh = true;
                reload();
            }
        }
        else if (screen == uploadConfirm) {
            if (code == 0) {
                uploadSelected();
            }
        }
    }
}
