package JW.UHF;

public enum SerialClass {
    
    /**
    Compile "jssc" to use this class
    */
    JSSC(0), 
    
    /**
      Compile "javax" to use this class
     */
    COMM(1);
    

	private final int value;

	public int getValue()
	{
		return value;
	}

	SerialClass(int _value)
	{
		value = _value;
	}

	/**
	 * Only codes 0 and 1 map to a constant; any other code returns null.
	 */
	public static SerialClass getValueFromInt(int intValue) 
	{
		for(SerialClass item :SerialClass.values()){
            if(item.getValue() == intValue) return item;
        }
		return null;
	}

}
