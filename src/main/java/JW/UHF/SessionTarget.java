/*
 * Maps each session flag to its integer code and back.
 */
package JW.UHF;

/**
 * Target Flag
 */
public enum SessionTarget
{
    A(0),
    B(1);

    private final int value;

    public int getValue()
    {
        return value;
    }

    SessionTarget(int _value)
    {
        value = _value;
    }

    /**
     * Scans the constants; any code other than 0 or 1 returns null.
     */
    public static SessionTarget getValueFromInt(int intValue)
    {
        for (SessionTarget value : SessionTarget.values())
        {
            if (value.getValue() == intValue) return value;
        }
        return null;
    }
}
