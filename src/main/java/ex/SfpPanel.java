package ex;

/**
 * A tab of a soft front panel, started and stopped by its container.
 */
public interface SfpPanel {

	/** Starts talking to the device. */
	public void start();

	/** Stops talking to the device. */
	public void stop();

	/** @return whether the panel is started */
	public boolean isStarted();

	/** Releases what the panel holds. */
	public void close();

	/** Tells the panel whether it is shown. */
	public void visible(boolean vis);

	/** Tells the panel whether the device is locked. */
	public void locked(boolean locked);
}
