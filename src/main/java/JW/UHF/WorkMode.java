/*
 * Reader work modes, Slave 0 and Master 1, visible only inside this package.
 */
package JW.UHF;

enum WorkMode
{
    Slave(0), Master(1);

    private final int value;

    public int getValue()
    {
        return value;
    }

    WorkMode(int _value)
    {
        value = _value;
    }

    /**
     * Scans the constants; any code other than 0 or 1 returns null.
     */
    public static WorkMode getValueFromInt(int intValue)
    {
        for (WorkMode value : WorkMode.values())
        {
            if (value.getValue() == intValue) return value;
        }
        return null;
    }

}
