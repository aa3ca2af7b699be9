/*
 * Builds the About screen in two steps: the constructor only sets the localized title, and
 * buildContent has to be called before the form is shown, to add the logo, the version text and a
 * Back command. ready records that buildContent has run.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class AboutForm extends Form implements CommandListener {
    private MobiBlog blog;
    public boolean ready;

    private ImageItem logoItem;
    private StringItem versionText;

    private Command backCommand;


    public AboutForm(MobiBlog mobiblog) {
        super(Strings.aboutTitle[MobiBlog.language]);
        ready = false;
        blog = mobiblog;
    }


    // back function
    public final void commandAction(Command cmd, Displayable dsp) {
        // Back is the only command added, so any command leads back to the main screen.
        blog.showScreen(blog.mainScreen);
    }


    public final void buildContent() {
        // logo image
        try {
            // If the image resource cannot be read, the IOException is swallowed and logoItem
            // keeps its previous value.
            logoItem = new ImageItem(null,Image.createImage("/de/quatevio/mobiblog/images/blogplanet.png"),ImageItem.LAYOUT_CENTER, null);
        }
        catch (IOException ex) {
        }

        // stringitems
        versionText = new StringItem(null, "\n     " +Strings.versionLabel[MobiBlog.language]+ " " +"1.2.8"+ "\n\n" +Strings.aboutText[MobiBlog.language]);


        backCommand = new Command(Strings.back[MobiBlog.language], Command.BACK, 1);

        this.addCommand(backCommand);
        this.append(logoItem);
        this.append(versionText);
        // The listener is registered after the command exists, so Back is handled as soon as the
        // form is shown.
        this.setCommandListener(this);

        ready = true;
    }

}
