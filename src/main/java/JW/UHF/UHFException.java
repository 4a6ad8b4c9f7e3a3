/*
 * Checked exception carrying a message and, optionally, the exception that caused it.
 */
package JW.UHF;

public class UHFException extends Exception {

	private static final long serialVersionUID = -8351594814708739867L;

	public UHFException(String info) {
		super(info);
	}
	public UHFException(String info, Exception ex) {
		super(info, ex);
	}
}
