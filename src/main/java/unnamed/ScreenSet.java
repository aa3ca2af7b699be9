/*
 * Extends ItemPair with five public BigNum fields, built with true and two nulls.
 */
package unnamed;

public final class ScreenSet extends ItemPair {
    public BigNum firstItem;
    public BigNum secondItem;
    public BigNum thirdItem;
    public BigNum fourthItem;
    public BigNum fifthItem;

    public ScreenSet() {
        super(true, null, null);
    }
}
