package JW.UHF;

/**
 * RFID Tag Group
 *
 */
public class TagGroup
{
	/**
	 * Tag's Session
	 */
	public Session Session;

	/**
	 * Search Mode in Inventory period.
	 */
	public SearchMode SearchMode;

	/**
	 * Session Target
	 */
	public SessionTarget SessionTarget;

}
