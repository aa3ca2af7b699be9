/*
 * Shows the app's main list of six entries and sends each entry and soft command to a screen held
 * by the MobiBlog instance. Selecting an entry and the open command both go through openItem,
 * which maps the list index to a screen. The exit command quits at once, or, when setting 26 reads
 * "true", first shows a MessageForm whose answer returns through onResult.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener, ResultListener
{	private final MobiBlog blog;
	private final Command exitCommand;
	private final Command openCommand;
	private final Command settingsCommand;
	private final Command helpCommand;
	private MessageForm confirmDialog;

	public MainMenu(MobiBlog app)
	{
	    super("Main Menu", List.IMPLICIT);
	    blog = app;
	    this.setTitle( Strings.title[MobiBlog.language]);
	    // The insert indexes 0 to 5 must match the case numbers in openItem; reordering entries
	    // here without changing the switch opens the wrong screen.
	    this.insert(0, Strings.itemWrite[MobiBlog.language], null);
	    this.insert(1, Strings.itemDrafts[MobiBlog.language], null);
	    this.insert(2, Strings.itemCamera[MobiBlog.language], null);
	    this.insert(3, Strings.itemPictures[MobiBlog.language], null);
	    this.insert(4, Strings.itemDictionary[MobiBlog.language], null);
	    this.insert(5, Strings.itemAbout[MobiBlog.language], null);
	    
	    exitCommand = new Command(Strings.exitLabel[MobiBlog.language], Command.EXIT, 1);
	    openCommand = new Command(Strings.openLabel[MobiBlog.language], Command.SCREEN, 2);
	    settingsCommand = new Command(Strings.settingsLabel[MobiBlog.language], Command.SCREEN, 3);
	    helpCommand = new Command(Strings.accountLabel[MobiBlog.language], Command.SCREEN, 3);
	    this.addCommand(exitCommand);
	    this.addCommand(openCommand);
	    this.addCommand(settingsCommand);
	    this.addCommand(helpCommand);
	    this.setCommandListener(this);
	}

	public final void commandAction(Command cmd, Displayable d)
	{	System.out.println("UIMain: commandAction received.");		
		// SELECT_COMMAND is the implicit-list selection event, so choosing an entry directly
		// behaves the same as the open command.
		if (cmd == List.SELECT_COMMAND)
		    openItem(this.getSelectedIndex());
		else if (cmd == exitCommand)
		{	// setting 26: ask before exiting
			if ( blog.settingsStore.getSetting(26).equals("true"))
			{	confirmDialog = new MessageForm(blog.display,										
										Strings.exitConfirmTitle[MobiBlog.language],
										Strings.exitConfirmText[MobiBlog.language]);
				// The listener is set before showing so the dialog answer is routed to onResult
				// below.
				confirmDialog.listener = this;
				confirmDialog.showSelf();
			}
			else
				blog.destroyApp(false);
		}
		else if (cmd == openCommand)
		    openItem(this.getSelectedIndex());
		else if (cmd == settingsCommand)
			blog.showScreen(blog.settingsForm);
		else if (cmd == helpCommand)
			blog.showScreen(blog.accountForm);
	}

	private void openItem(int itemNo)
	{	switch(itemNo)
	    {	case 0: blog.showEditor(null, this);
	    				 break;

	        case 1: blog.savedPostsList.reloadPosts();
	                    blog.showScreen(blog.savedPostsList);
	                    break;

	        // If showing the camera canvas throws IllegalArgumentException, the break is skipped
	        // and control falls through into case 3, so the saved pictures list opens instead.
	        case 2: try
	        							 {	blog.showScreen(blog.videoCanvas);
	        							 	break;
	        							 }
				        				 catch (IllegalArgumentException iae)
				        				 {	System.out.println("UIMain: IllegalArgumentException 1");
				        				 }
	        							 // on failure, continue with the next item

	        case 3: blog.savedPicturesList.setReturnScreen(this);
										blog.showScreen(blog.savedPicturesList);
	                    				break;

	        // The dictionary list is given this menu as its previous screen, as case 3 does for
	        // the pictures list.
	        case 4: blog.dictionaryList.previous = this;
	                    blog.showScreen(blog.dictionaryList);
	                    break;

	        case 5: blog.showScreen(blog.aboutForm);
	                    break;
	    }
	}

	/**
	 * Only code 0 exits the app; any other code does nothing here.
	 */
	public final void onResult(NavigableScreen screen, int code)
	{	if (code == 0)
			blog.destroyApp(false);
	}
}
