package ex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time of the device: seconds since the epoch and a fraction of a second.
 */
public class Timestamp {

	private final long secs;
	private final double fraction;

	/** Time from seconds and a fraction of a second (comparator). */
	public Timestamp(double secs, double fraction) {
		this.secs = (long) secs;
		this.fraction = fraction + (secs - this.secs);
	}

	/** Time from seconds and nanoseconds (DMM). */
	public Timestamp(int secs, int nsecs) {
		this(secs, nsecs * 1e-9);
	}

	@Override
	public String toString() {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(secs * 1000L));
		return date + String.format("%.9f", fraction).substring(1);
	}
}
