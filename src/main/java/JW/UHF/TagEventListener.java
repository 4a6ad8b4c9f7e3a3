package JW.UHF;

/**
 * e.tag is null when e.errorCode is not "0000".
 */
public interface TagEventListener
{
    /**
     * Delegate Method
     * 
     * @param reader
     *            instance of RFID Reader.
     * @param e
     *            Tag EventArgs
     */
    void onTagReported(JWReader reader, TagsEventArgs e);
}
