/*
 * Inventory search modes carrying an integer code, with lookup from that code.
 */
package JW.UHF;

public enum SearchMode
{
    DUAL_TARGET(0),//A,B
    SINGLE_TARGET(1),// A or B
    SINGLE_TARGET_WITH_SUPPRESSION(2);//A or B with  suppression.

    private final int value;

    public int getValue()
    {
        return value;
    }

    SearchMode(int _value)
    {
        value = _value;
    }

    /**
     * Linear scan over the constants; an unknown code such as 3 returns null.
     */
    public static SearchMode getValueFromInt(int intValue)
    {
        for (SearchMode value : SearchMode.values())
        {
            if (value.getValue() == intValue) return value;
        }
        return null;
    }

}
