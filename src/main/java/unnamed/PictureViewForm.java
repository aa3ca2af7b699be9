/*
 * Displays one picture at a time in two modes that share the form's single item slot, its title,
 * ticker and command set. showPicture puts up raw snapshot bytes from the camera canvas, while
 * showEntry loads a saved entry's bytes from the picture store. Each mode removes the other mode's
 * commands and replaces item 0 before it appends its image. Saving writes the held snapshot into
 * the picture index store and marks the saved-pictures list for refresh; it then returns to a
 * restarted preview or hands the new record to the blog's upload.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Ticker;

/**
 * Shows either a fresh snapshot, with save commands, or a saved entry, with previous, next and
 * upload. returnScreen decides where Back goes.
 */
public final class PictureViewForm extends Form implements CommandListener {
    private final MobiBlog blog;
    private ImageItem imageItem;
    private Ticker ticker;
    /**
     * Snapshot bytes kept between showPicture and a save command; Back, save and navigation clear
     * them.
     */
    private byte[] pictureData;
    /**
     * showPicture sets this to the camera canvas and showEntry sets it to the saved-pictures list.
     * Back compares it against the list to choose its target.
     */
    public Displayable returnScreen;

    private final Command backCommand;
    private final Command saveCommand;
    private final Command saveAndUploadCommand;
    private final Command previousCommand;
    private final Command nextCommand;
    private final Command uploadCommand;


    public PictureViewForm(MobiBlog mobiblog) {
        // The placeholder title is replaced by the localized one right below.
        super("Picture View");

        blog = mobiblog;
        setTitle(Strings.pictureTitle[MobiBlog.language]);

        backCommand = new Command(Strings.back[MobiBlog.language], Command.BACK, 1);
        saveCommand = new Command(Strings.savePictureLabel[MobiBlog.language], Command.SCREEN, 2);
        saveAndUploadCommand = new Command(Strings.saveAndUploadLabel[MobiBlog.language], Command.SCREEN, 2);
        previousCommand = new Command(Strings.previousLabel[MobiBlog.language], Command.SCREEN, 2);
        nextCommand = new Command(Strings.nextLabel[MobiBlog.language], Command.SCREEN, 2);
        uploadCommand = new Command(Strings.uploadLabel[MobiBlog.language],Command.SCREEN, 2);

        // Only Back is attached here; showPicture and showEntry add the commands for their mode.
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }


    // display image data
    public final void showPicture(byte[] data) {
        // This is set before the null check, so even a null snapshot changes where Back goes.
        returnScreen = blog.videoCanvas;
        if (data != null) {
            // removeCommand has no effect for a command that is not on the form, so these calls
            // are harmless on first use.
            removeCommand(previousCommand);
            removeCommand(nextCommand);
            removeCommand(uploadCommand);

            pictureData = data;
            try {
                // Drops the previous picture at index 0. On an empty form delete throws, and that
                // exception is ignored.
                delete(0);
            }
            catch (Exception ex) {
            }
            // The title is the current time, as formatted by formatTime.
            setTitle(formatTime(System.currentTimeMillis()));
            // The ticker shows the snapshot size, e.g. "5120 bytes".
            ticker = new Ticker(new StringBuffer().append(pictureData.length).append(" bytes").toString());

            // The alt text is shown if the device cannot render the image.
            imageItem = new ImageItem("", Image.createImage(pictureData, 0, pictureData.length),
                ImageItem.LAYOUT_CENTER, "Cannot show picture");
            this.setTicker(ticker);
            this.append(imageItem);

            this.addCommand(saveCommand);
            this.addCommand(saveAndUploadCommand);
        }
    }


    // display picture record from saved pictures list
    public final void showEntry(Post entry) {
        returnScreen = blog.savedPicturesList;
        if (entry != null) {
            removeCommand(saveCommand);
            removeCommand(saveAndUploadCommand);
            // addCommand does nothing for a command that is already present, so stepping through
            // entries does not duplicate menu items.
            addCommand(previousCommand);
            addCommand(nextCommand);
            addCommand(uploadCommand);

            try {
                // Only IndexOutOfBoundsException is caught here, unlike showPicture, which catches
                // any Exception.
                delete(0);
            }
            catch (IndexOutOfBoundsException ex) {
            }
            // The title comes from the entry's stored timestamp, not from the current time.
            setTitle(formatTime(entry.timestamp));

            // The picture is loaded by the entry's blobId. The ticker shows author and
            // size followed by " bytes".
            final byte[] data = blog.pictureStore.getBlob(entry.blobId);

            StringBuffer buf = new StringBuffer();
            buf.append(entry.author);
            buf.append("  ");
            buf.append(entry.size);
            buf.append(" bytes");

            ticker = new Ticker(buf.toString());
            setTicker(ticker);

            // The picture is appended as a bare Image, so imageItem is not updated in this mode.
            final Image image = Image.createImage(data, 0, data.length);
            this.append(image);
        }
    }


    // picture view control
    public final void commandAction(Command cmd, Displayable dsp) {
        if (cmd == backCommand) {
                imageItem = null;
                pictureData = null;

            // Any other return screen means the camera, so the preview is restarted before the
            // canvas is shown.
            if (returnScreen == blog.savedPicturesList) {
                blog.showScreen(blog.savedPicturesList);
            }
            else {
                blog.videoCanvas.startPreview();
                blog.showScreen(blog.videoCanvas);
            }
        }
        else if (cmd == saveCommand) {
            saveToStore();
        }
        else if (cmd == saveAndUploadCommand) {
            saveAndUpload();
        }
        else if (cmd == uploadCommand) {
            // Relies on the list selection matching the entry on display, which moveSelection
            // keeps in step.
            final int index = blog.savedPicturesList.getSelectedIndex();
            final Post current = (Post)blog.savedPicturesList.entries.elementAt(index);

            // Flagged entries are already uploaded, so an info alert is shown instead.
            if (current.flagged) {
                Alert alert = new Alert(Strings.uploadedTitle[MobiBlog.language], Strings.alreadyUploaded[MobiBlog.language],
                    null, AlertType.INFO);
                blog.showAlert(alert, this);
            }
            else {
                blog.savedPicturesList.uploadSelected();
            }
        }
        else if (cmd == previousCommand) {
                imageItem = null;
                pictureData = null;

            // Previous moves the selection one index forward and Next moves it one index back;
            // e.g. from index 2, Previous opens index 3.
            moveSelection(1);
        }
        else if (cmd == nextCommand) {
                imageItem = null;
                pictureData = null;

            moveSelection(-1);
        }
    }


    // rewind selector in saved pictures list
    private void moveSelection(int offset) {
        final SavedPicturesList list = blog.savedPicturesList;
        try {
            final int index = list.getSelectedIndex() + offset;
            list.setSelectedIndex(index, true);
            // Re-reads the selected index after setting it, then reopens that entry through the
            // blog, with the list as origin.
            blog.showPictureEntry((Post)list.entries.elementAt(list.getSelectedIndex()), list);
        }
        catch (IndexOutOfBoundsException ex) {
            // invalid array index; list pointer is at first or last position
        }
    }


    // save picture item to persitent store
    private void saveToStore() {
        // The record reference returned by addPicture is not needed here.
        blog.pictureIndexStore.addPicture(pictureData);
            imageItem = null;
            pictureData = null;

        // communicate RMS update to list
        blog.savedPicturesList.needsRefresh = true;
        // capturePhoto stopped the preview, so it is started again before the canvas returns.
        blog.videoCanvas.startPreview();
        blog.showScreen(blog.videoCanvas);
    }


    // save picture and upload it straight away
    private void saveAndUpload() {
            // addPicture returns a reference that is used to read the stored record back as a
            // Post.
            final int ref = blog.pictureIndexStore.addPicture(pictureData);
                imageItem = null;
                pictureData = null;

            // communicate RMS update to list
            blog.savedPicturesList.needsRefresh = true;
            final Post pt = blog.pictureIndexStore.getRecord(ref);
            // If the record cannot be read back, the picture stays saved, but nothing is uploaded
            // and the screen does not change.
            if (pt != null) {
                // After the upload, Back from the list goes to the main screen.
                blog.savedPicturesList.returnScreen = blog.mainScreen;
                blog.uploadPicture(pt, blog.savedPicturesList);
            }
    }


    // format time string
    private String formatTime(long l) {
        // split time into components
        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance uses the device's default time zone, so the same timestamp can show
        // differently on devices set to other zones.
        cal.setTime(new Date(l));
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final int month = cal.get(Calendar.MONTH);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minute = cal.get(Calendar.MINUTE);

        // month is zero based; increase value by one for
        // more comprehensive display
        final int realMonth = month + 1;

        // convert integer values to strings
        String dayString = Integer.toString(day);
        String monthString = Integer.toString(realMonth);
        String hourString = Integer.toString(hour);
        String minuteString = Integer.toString(minute);

        // Hour and minute are zero-padded but day and month are not; e.g. 5 March at 9:07 gives
        // "5.3. 09:07".
        if (hour < 10) {
            hourString = new String("0" + hourString);
        }
        if (minute < 10) {
            minuteString = new String("0" + minuteString);
        }

        // assemble components
        StringBuffer buf = new StringBuffer();
        buf.append(dayString);
        buf.append(".");
        buf.append(monthString);
        buf.append(". ");
        buf.append(hourString);
        buf.append(":");
        buf.append(minuteString);

        return new String(buf.toString());
    }
}
