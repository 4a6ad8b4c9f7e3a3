package JW.UHF;

/**
 * Filled by TagsEventArgs. EPC and DATA hold hex text, and RSSI is the raw signed value divided by
 * 10.
 */
public class Tag
{

    /**
     * EPC of Tag
     */
    public String EPC;

    /**
     * Memory Bank Data
     */
    public String DATA;

    /**
     * RSSI of Tag
     */
    public float RSSI;

    /**
     * Port of RFID Reader
     */
    public int PORT;

}
