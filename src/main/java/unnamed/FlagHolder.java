/*
 * Takes a boolean in its constructor but keeps no state.
 */
package unnamed;

public class FlagHolder {

    public FlagHolder(boolean flagged) {
    }
}
