/*
 * Holds a string paired with a boolean flag.
 */
package unnamed;

public final class FlaggedText {
	public boolean flag;
	public String text;

	public FlaggedText(boolean key, String s, int dummy) {
		this.flag = key;
		this.text = s;
	}
}
