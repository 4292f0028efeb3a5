/*
 * Exercises DmmCore on a stub with a comparator in slot 1 and a DMM in slot 2 reading a 1.5 V
 * calibrator. It checks slot detection, a locked configure, initiate and read sequence in both
 * buffer formats, then init, range lookup and display formatting.
 */
package ex.dmm;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.Client;
import ex.Slot;
import ex.comparator.ComparatorSfp;
import ex.platform.PlatformCore;
import ex.spec.Dmm;
import ex.spec.DmmConstants;
import ex.stub.Ex1200Stub;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The DMM as GlobalsPanel and CalibrationDialog use it. */
public class DmmCoreTest {

	@Test
	public void measuresTheCalibratorAsTheProgramDoes() throws Exception {
		try (Ex1200Stub stub = stub(1, "comparator", 2, "dmm")) {
			Client client = client(stub);
			assertEquals(Slot.Type.DMM, DmmCore.query(client, 2));
			// Slot 1 is a comparator, so a DMM query there fails with a return-value error.
			assertThrows(Client.RetvalException.class, () -> DmmCore.query(client, 1));

			ComparatorSfp sfp = edt(ComparatorSfp::new);
			calibrator(sfp).setDCV(1.5);
			// All DMM setup and both reads run between lock and unlock on slot 2.
			PlatformCore.lock(client, 2);
			DmmCore.setInput(client, 2, DmmConstants.VTEXDmmInputSelectEnum.VTEXDmmInputSelectFrontPanel);
			DmmCore.setFunction(client, 2, DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts);
			DmmCore.setFunctionOption(client, 2, DmmConstants.VTEXDmmFunctionOptionEnum.VTEXDmmFunctionOptionDCExtProbeOff);
			DmmCore.setRange(client, 2, Dmm.VTEXDmmRangeEnum.VTEXDmmInternalAutoRangeOn);
			DmmCore.setAutoZero(client, 2, DmmConstants.VTEXDmmAutoZeroEnum.VTEXDmmAutoZeroOn);
			DmmCore.setTriggerCount(client, 2, 1);
			DmmCore.setSampleCount(client, 2, 1);
			DmmCore.initiate(client, 2);
			DmmCore.BufferReadings plain = new DmmCore.BufferReadings();
			// A return of 0 means the read succeeded with one reading and one time stamp.
			assertEquals(0, plain.get(client, 2, 1, 10.0));
			assertEquals(1.5, plain.data[0], 1e-9);
			assertEquals(1, plain.times.length);

			DmmCore.initiate(client, 2);
			DmmCore.BufferReadingsEx ex = new DmmCore.BufferReadingsEx();
			ex.get(client, 2, 1, 10.0);
			PlatformCore.unlock(client, 2);
			assertEquals(1.5, ex.data[0], 1e-9);
			assertEquals(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts, ex.functions[0]);

			CountDownLatch ready = new CountDownLatch(1);
			// init runs through run and reports completion through the callback, so the latch
			// bounds the wait and hwrev is read only afterwards.
			run(() -> DmmCore.init(sfp, client, 2, ready::countDown));
			assertTrue(ready.await(10, TimeUnit.SECONDS));
			assertEquals(Dmm.VTEXDmmHardwareRevisionEnum.VTEXDmmHardwareRevisionB, DmmCore.hwrev);
			// The reported range value is matched to a DC volts range within 0.0001; at 1.5 V
			// under autorange this gives the 10 V range.
			Dmm.VTEXDmmRangeEnum range = PlatformCore.valueOf(
					DmmCore.rangesFor(DmmConstants.VTEXDmmFunctionEnum.VTEXDmmFunctionDCVolts), ex.ranges[0], 0.0001);
			assertEquals(Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange10V, range);
			// At 7.5 digits on the 10 V range, 1.5 is shown as " 01.500000 V DC".
			String shown = DmmCore.preciseMeasurement(ex.data[0], range, DmmCore.DigitsEnumB.Digits7_5);
			assertEquals(" 01.500000 V DC", shown);
			calibrator(sfp);
		}
	}
}
