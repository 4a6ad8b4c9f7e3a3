/*
 * Reader speed presets, each with an integer code and a reverse lookup.
 */
package JW.UHF;

public enum SpeedMode
{

    SPEED_FASTEST(0),

    SPEED_NORMAL(1),

    SPEED_POWERSAVE(2),

    SPEED_FULL_POWER(3);

    private final int value;

    public int getValue()
    {
        return value;
    }

    SpeedMode(int _value)
    {
        value = _value;
    }

    /**
     * Scans the constants; an unknown code such as 5 returns null.
     */
    public static SpeedMode getValueFromInt(int intValue)
    {
        for (SpeedMode value : SpeedMode.values())
        {
            if (value.getValue() == intValue) return value;
        }
        return null;
    }

}
