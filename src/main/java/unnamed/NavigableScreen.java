package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Superclass for screens that are created in a separate step and support
 * the ability to retrieve a cancel-result (for dialogs).
 */
public abstract class NavigableScreen
{
	public Display display;
	public Displayable returnScreen;
	public ResultListener listener;
	
	/**
	 * Must return the same instance on every call, because showSelf and goBack compare screens by
	 * identity.
	 */
	public abstract Displayable createScreen();
	
	public NavigableScreen(Display d)
	{
		this.display = d;
	}
	
	public final void showSelf()
	{
		Displayable current = display.getCurrent();
		Displayable created = createScreen();
		
		// Showing an already-current screen keeps the earlier returnScreen.
		if (current != created)
		{
			returnScreen = current;
			display.setCurrent(created);
		}
	}
	
	public final void goBack(int result)
	{
		// Ignored unless this screen is current. With no return screen, an empty Form is shown.
		// The listener runs after the switch.
		if (display.getCurrent() != createScreen()) return;
		if (returnScreen != null)
			display.setCurrent(returnScreen);
		else
			display.setCurrent(new Form(""));
		
		if (this.listener != null)
			listener.onResult(this, result);
	}
}
