/*
 * Wraps an immutable BigInteger: each arithmetic method builds a new BigNum from the delegated
 * result and changes neither operand, and the wrapping constructor stays private so outside code
 * creates values only from digit strings or sign-and-magnitude bytes.
 */
package unnamed;

import java.math.BigInteger;

/**
 * Big integer for the RSA code; the arithmetic is handed on to java.math.BigInteger.
 */
public final class BigNum {
    private final BigInteger value;

    private BigNum(BigInteger value) {
        this.value = value;
    }

    public BigNum(String digits, int radix) {
        this(new BigInteger(digits, radix));
    }

    public BigNum(int signum, byte[] magnitude) {
        this(new BigInteger(signum, magnitude));
    }

    public final int bitLength() {
        return value.bitLength();
    }

    public final BigNum add(BigNum other) {
        return new BigNum(value.add(other.value));
    }

    public final BigNum subtract(BigNum other) {
        return new BigNum(value.subtract(other.value));
    }

    public final BigNum multiply(BigNum other) {
        return new BigNum(value.multiply(other.value));
    }

    /**
     * Unlike remainder below, the result is never negative: -7 mod 3 gives 2 where remainder gives
     * -1, and a modulus of zero or less throws ArithmeticException.
     */
    public final BigNum mod(BigNum modulus) {
        return new BigNum(value.mod(modulus.value));
    }

    public final BigNum remainder(BigNum divisor) {
        return new BigNum(value.remainder(divisor.value));
    }

    public final BigNum modPow(BigNum exponent, BigNum modulus) {
        return new BigNum(value.modPow(exponent.value, modulus.value));
    }

    public final byte[] toByteArray() {
        return value.toByteArray();
    }
}
