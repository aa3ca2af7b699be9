package unnamed;

/**
 * Adds no state or behaviour beyond BaseItem's two constructors.
 */
public final class DefaultTextItem extends BaseItem {
  /**
   * Create new, empty DefaultTextItem.
   */
  public DefaultTextItem() {
    super();
  }

  /**
   * Create new DefaultTextItem with initial contents.
   *
   * @param value initial String
   */
  public DefaultTextItem(String value) {
    super(value);
  }
}
