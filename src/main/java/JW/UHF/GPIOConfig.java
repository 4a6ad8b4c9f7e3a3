/*
 * Settings for two inputs and two outputs; by default no input triggers anything and both outputs
 * are Low.
 */
package JW.UHF;

public class GPIOConfig {
	public GPITriggerValue GPI0_VALUE = GPITriggerValue.None;
	public GPITriggerValue GPI1_VALUE = GPITriggerValue.None;
	public GPOTriggerValue GPO0_VALUE = GPOTriggerValue.Low;
	public GPOTriggerValue GPO1_VALUE = GPOTriggerValue.Low;
}
