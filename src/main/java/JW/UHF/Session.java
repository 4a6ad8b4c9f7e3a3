/*
 * The four tag sessions, each carrying its integer code, with lookup from that code.
 */
package JW.UHF;

public enum Session
{

    S0(0),

    S1(1),

    S2(2),

    S3(3);

    private final int value;

    public int getValue()
    {
        return value;
    }

    Session(int _value)
    {
        value = _value;
    }

    /**
     * Scans the constants; an out-of-range code such as 4 returns null.
     */
    public static Session getValueFromInt(int intValue)
    {
        for (Session value : Session.values())
        {
            if (value.getValue() == intValue) return value;
        }
        return null;
    }

}
