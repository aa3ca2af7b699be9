/*
 * Lets the user enter an account name and password, checks them with the app's verifyCredentials,
 * and on success stores them as settings 38 and 39 and returns to the main screen. buildForm must
 * run before loadAccount or any command, because the commands and text fields are created there;
 * the built flag records that it has run. A failed check clears both fields and shows an error
 * alert that returns to this form.
 */
package unnamed;

import de.quatevio.mobiblog.MobiBlog;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AccountForm extends Form implements CommandListener
{
	private MobiBlog app;
	
	private Command backCommand;
	private Command saveCommand;
	
	private TextField accountField;
	private TextField passwordField;
	
	public boolean built = false;
	
	public AccountForm(MobiBlog app)
	{
		super(Strings.ACCOUNT[MobiBlog.language]);
		this.app = app;
	}
	
	public final void commandAction(Command cmd, Displayable screen)
	{
		// Any command other than Back counts as the save command. When the app already reports a
		// login, saving is skipped and the form simply returns to the main screen.
		if (cmd == backCommand)
			app.showScreen(app.mainScreen);
		else
			if (app.loggedIn)
				app.showScreen(app.mainScreen);
			else
				saveAccount();
	}
	
	private void saveAccount()
	{
		if (app.verifyCredentials(	accountField.getString(),
									passwordField.getString() ))
		{
			// settings 38 and 39 hold the account name and password
			app.settingsStore.putSetting(38, accountField.getString());
			app.settingsStore.putSetting(39, passwordField.getString());
			app.settingsStore.applyAll();
			Alert confirmationAlert = new Alert(Strings.ACCOUNT[MobiBlog.language],
												Strings.ACCOUNT_SAVED[MobiBlog.language],
												null,
												AlertType.CONFIRMATION );
			app.showAlert(confirmationAlert, app.mainScreen);
		}
		else
		{
			accountField.setString("");
			passwordField.setString("");
			Alert error = new Alert(Strings.ACCOUNT[MobiBlog.language],
									Strings.LOGIN_FAILED[MobiBlog.language],
									null,
									AlertType.ERROR );
			app.showAlert(error, this);
		}
	}
	
	public final void loadAccount()
	{
		accountField.setString(app.settingsStore.getSetting(38));
		// The stored password is not put back into the field; a localized placeholder text is
		// shown instead.
		passwordField.setString(Strings.PASSWORD_PLACEHOLDER[MobiBlog.language]);
	}
	
	public final void buildForm()
	{
		backCommand = new Command(Strings.BACK[MobiBlog.language], Command.BACK, 1);
		saveCommand = new Command(Strings.SAVE[MobiBlog.language], Command.SCREEN, 2);
		
		accountField = new TextField(Strings.ACCOUNT_NAME[MobiBlog.language], "", 256, TextField.EMAILADDR);
		passwordField = new TextField(Strings.PASSWORD[MobiBlog.language], "", 22, TextField.ANY);
		
		this.addCommand(backCommand);
		this.addCommand(saveCommand);
		
		this.append(accountField);
		this.append(passwordField);
		
		this.setCommandListener(this);
		
		built = true;
	}
}
