package unnamed;

/**
 * A simple callback interface.
 */
public interface ResultListener
{
	/**
	 * Called by goBack after the display has switched back. The meaning of returnCode is up to the
	 * caller.
	 */
	public void onResult(NavigableScreen screen, int returnCode);
}
