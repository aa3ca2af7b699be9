package unnamed;

/**
 * Base of the text items; holds no state.
 */
public class BaseItem {
    public BaseItem() {
    }

    public BaseItem(String value) {
    }
}
