/*
 * Shows a captioned message on a form with OK and Cancel commands, and reports which one was
 * pressed by passing 0 for OK or 1 for Cancel to goBack. createScreen hands back the one form
 * built in the constructor.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class MessageForm extends NavigableScreen implements CommandListener {
  public Form form;
  public Command cancelCommand, okCommand;
  
  /**
   * The three line breaks push the message text down from the top of the form.
   */
  public final StringItem spacerItem = new StringItem(null, "\n\n\n");
  
  public StringItem messageItem;
  
  public MessageForm(Display display, String caption, String message) {
    super(display);
    okCommand = new Command(Strings.okLabel[MobiBlog.language], Command.OK, 1);
    cancelCommand = new Command(Strings.cancelLabel[MobiBlog.language], Command.CANCEL, 1);
    // The caption becomes the form title and the message the item's text, with the spacer above it.
    messageItem = new StringItem(null, message);
    form = new Form(caption);
    // Registering this object routes both commands to commandAction.
    form.setCommandListener(this);
    form.addCommand(okCommand);
    form.addCommand(cancelCommand);
    form.append(spacerItem);
    form.append(messageItem);
  }
  
  /**
   * Commands other than OK and Cancel are ignored, so goBack is not called for them.
   */
  public final void commandAction(Command c, Displayable d) {
    if(c == okCommand)
      goBack(0);
    else if(c == cancelCommand)
      goBack(1);
  }
  
  public final Displayable createScreen() {
    return this.form;
  }
}
