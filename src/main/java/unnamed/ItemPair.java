/*
 * Holds a flag handed to FlagHolder together with two BigNum values, left and right.
 */
package unnamed;

public class ItemPair
    extends FlagHolder
{
    public BigNum left;
    public BigNum right;

    public ItemPair(boolean flag, BigNum left, BigNum right)
    {
        super(flag);
        this.left = left;
        this.right = right;
    }
}
