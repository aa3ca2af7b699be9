/*
 * Applies the raw RSA operation to one block: the input bytes are read as a non-negative number
 * and raised to a power modulo the key's modulus. init sets the direction and the key and must
 * precede any other call. A plain key uses key.right as the exponent and key.left as the modulus.
 * A ScreenSet key uses the Chinese Remainder Theorem with its two primes, reduced exponents and
 * inverse. Results are trimmed or left-padded to suit the chosen direction.
 */
package unnamed;

public final class RsaCipher
{
	private boolean forEncryption;
	private ItemPair key;
	
	public final void init(boolean forEncryption, FlagHolder params)
	{
		key = (ItemPair) params;
		this.forEncryption = forEncryption;
	}
	
	/**
	 * For a 1024-bit modulus, (1024+7)/8 = 128 bytes: encryption accepts 127 bytes and emits 128,
	 * and decryption does the reverse, so encryption input stays below the modulus.
	 */
	public final int getInputBlockSize()
	{
		int bitSize = key.left.bitLength();
		
		if (forEncryption)
			return (bitSize + 7) / 8 - 1;
		else
			return (bitSize + 7) / 8;
	}
	
	public final int getOutputBlockSize()
	{
		int bitSize = key.left.bitLength();
		
		if (forEncryption)
			return (bitSize + 7) / 8;
		else
			return (bitSize + 7) / 8 - 1;
	}
	
	public final byte[] processBlock(byte[] in, int offset, int length)
	{
	    // check length
	    if(length > getInputBlockSize() + 1)
	        throw new DataLengthException("input too large for RSA cipher.\n");
	    // A block one byte longer than getInputBlockSize passes only if its top bit is clear.
	    if(length == getInputBlockSize() + 1 && (in[offset] & 0x80) != 0)
	        throw new DataLengthException("input too large for RSA cipher.\n");
	    
	    // check offset (in this case: copy data)
	    byte[] inArray;
	    // The caller's array is used directly only when the block spans all of it; otherwise the
	    // slice is copied.
	    if (offset == 0 && length == in.length)
	    {
	    	inArray = in;
	    }
	    else
	    {
	    	inArray = new byte[length];
	    	System.arraycopy(in, offset, inArray, 0, length);
	    }
	    
	    //Begin encryption/decryption
	    BigNum input = new BigNum(1, inArray);
	    byte[] outArray;

	    if (key instanceof ScreenSet)
	    {
	    	// Needs (p, q) && (d mod p-1, d mod q-1)
	    	ScreenSet scrS = (ScreenSet) key;
	    	
	    	// get components from ScreenSet
	        BigNum p = scrS.firstItem;
	        BigNum q = scrS.secondItem;
	        
	        BigNum dmp = scrS.thirdItem;
	        BigNum dmq = scrS.fourthItem;
	        
	        // get qInv from ScreenSet
	        BigNum qInv = scrS.fifthItem;
	        
	    	BigNum input_P, input_Q;

	    	// reduce input mod p, q
	        input_P = input.remainder(p);
	        input_Q = input.remainder(q);
	        
	        // ap mod p, bq mod q
	        BigNum output_p = input_P.modPow( dmp, p );
	        BigNum output_q = input_Q.modPow( dmq, q );
	        
	        // calculate output (according to CRT: h = (((m1-m2) * (q^-1 mod p)) mod p) * q + m2)
	        output_p = output_p.subtract( output_q );
	        output_p = output_p.multiply( qInv );
	        output_p = output_p.mod( p );
	        output_p = output_p.multiply( q );

	        output_q = output_p.add( output_q );

	        outArray = output_q.toByteArray();
	    }
	    else
	    {
	    	// input ^exp mod modulo
	    	BigNum output = input.modPow( key.right, key.left );
	        outArray = output.toByteArray();
	    }
	    
	    //Crop array if necessary
	    if (forEncryption)
	    {
		    // A leading zero byte is dropped when the array exceeds the block size, and a short
		    // array is right-aligned in a zeroed block; for example, 127 bytes become 128 with one
		    // zero in front.
		    if(outArray[0] == 0 && outArray.length > getOutputBlockSize())
		    {
		    	byte[] newOutArray = new byte[outArray.length-1];
		    	System.arraycopy(outArray, 1, newOutArray, 0, newOutArray.length);
		        return newOutArray;
		    }
		    else if (outArray.length < getOutputBlockSize())
		    {
		    	byte[] newOutArray = new byte[getOutputBlockSize()];
		    	System.arraycopy(outArray, 0, newOutArray, newOutArray.length-outArray.length, outArray.length);
		    	return newOutArray;
		    }
	    }
	    else
	    {
	    	// Decrypted output drops one leading zero byte and is never padded.
	    	if(outArray[0] == 0)
		    {
		    	byte[] newOutArray = new byte[outArray.length-1];
		    	System.arraycopy(outArray, 1, newOutArray, 0, newOutArray.length);
		        return newOutArray;
		    }
	    }
	    
	    return outArray;
	}
}
