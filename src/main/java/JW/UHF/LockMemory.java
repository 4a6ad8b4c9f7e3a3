/*
 * Three lock targets with codes 0 to 2; getValueFromInt searches them in order and returns null
 * for any other code.
 */
package JW.UHF;

public enum LockMemory {
    EPC(0), User(1), All(2);

    private final int value;

    public int getValue() {
        return value;
    }

    private LockMemory(int _value) {
        this.value = _value;
    }

    public static LockMemory getValueFromInt(int intValue) {
        for (LockMemory memory : LockMemory.values()) {
            if (memory.getValue() == intValue) {
                return memory;
            }
        }
        return null;
    }
}
