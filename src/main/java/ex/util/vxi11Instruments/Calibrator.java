package ex.util.vxi11Instruments;

import java.io.IOException;

/**
 * Driver of a DC voltage calibrator (Fluke 5520A-class SCPI).
 */
public class Calibrator {

	private final Instrument instrument;

	public Calibrator(Instrument instrument) {
		this.instrument = instrument;
	}

	/** Sets the DC voltage output and puts the output into operation. */
	public void setDCV(double volts) throws IOException {
		instrument.write(String.format(java.util.Locale.ROOT, "OUT %.6f V;OPER", volts));
	}
}
