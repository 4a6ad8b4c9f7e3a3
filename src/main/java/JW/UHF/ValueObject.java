/*
 * Mutable box holding one untyped value in its public Value field.
 */
package JW.UHF;

public class ValueObject
{
    public Object Value;
}
