/*
 * Exercises ex.Client directly against an Ex1200Stub, with no window. It covers paired request and
 * response Operations, queued sends, read time-outs, and how a non-zero return code becomes a
 * Client.RetvalException. It also checks PlatformCore's enum look-ups by integer, by display text
 * and by a double within a tolerance. Finally it checks the texts that getMessage builds from
 * wrapped exceptions and return codes.
 */
package ex;

import static ex.Client.opCreate;
import static ex.SfpTestSupport.stub;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.Client.Operation;
import ex.platform.PlatformCore;
import ex.spec.Comparator;
import ex.spec.ComparatorErrors;
import ex.spec.ComparatorConstants.VTEXComparatorEventGenerationEnum;
import ex.spec.Dmm;
import ex.stub.Ex1200Stub;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.EnumSet;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

/** The rules of Client's replies and PlatformCore's helpers that every job rests on. */
public class ClientTest {

	private static Client connect(Ex1200Stub stub) throws IOException {
		Client client = new Client();
		client.connect("127.0.0.1", "" + stub.getPort());
		return client;
	}

	@Test
	public void returnCodesBecomeRetvalExceptions() throws Exception {
		try (Ex1200Stub stub = stub(1, "comparator", 2, "dmm")) {
			Client client = connect(stub);
			Operation bits = opCreate(Comparator.Resp.compGetDacBits);
			// opSendRecv sends the requests to the given slot and fills each response Operation in
			// order. The reply's argument 1 carries the value, here the stub's 8 DAC bits.
			client.opSendRecv(1, new Operation[] { opCreate(Comparator.Req.compGetDacBits) }, new Operation[] { bits });
			assertEquals(8, bits.getArg(1));

			// The DMM does not know a comparator op: 0xBAADF00D, and the stream stays in step.
			Client.RetvalException e = assertThrows(Client.RetvalException.class, () -> client.opSendRecv(2,
					new Operation[] { opCreate(Comparator.Req.compNull), opCreate(Dmm.Req.dmmNull) },
					new Operation[] { opCreate(Comparator.Resp.compNull), opCreate(Dmm.Resp.dmmNull) }));
			assertEquals(0xBAADF00D, e.getRetval());
			// getMessage unwraps the ExecutionException and prints the return code in hex.
			assertTrue(PlatformCore.getMessage(new ExecutionException(e)).contains("0xBAADF00D"));
			// This repeat call is what shows the stream stayed in step: a leftover reply from the
			// failed batch would be read here instead and fail the op-code match.
			client.opSendRecv(1, new Operation[] { opCreate(Comparator.Req.compGetDacBits) }, new Operation[] { bits });

			// A reply of another op-code is an error, but not a return code.
			IOException wrong = assertThrows(IOException.class, () -> client.opSendRecv(1,
					new Operation[] { opCreate(Comparator.Req.compGetDacBits) },
					new Operation[] { opCreate(Comparator.Resp.compGetRanges) }));
			// A mismatched reply op-code comes back as a plain IOException, so callers can tell
			// protocol errors apart from device return codes.
			assertFalse(wrong instanceof Client.RetvalException);
		}
	}

	@Test
	public void splitSendAndTimeOut() throws Exception {
		try (Ex1200Stub stub = stub(1, "comparator")) {
			Client client = connect(stub);
			client.send(); // nothing queued: nothing written
			Operation count = opCreate(Comparator.Resp.compGetEventLogCount);
			Operation bits = opCreate(Comparator.Resp.compGetDacBits);
			client.opSend(1, opCreate(Comparator.Req.compGetEventLogCount));
			client.opSend(1, opCreate(Comparator.Req.compGetDacBits));
			// opSend only queues, and send writes both queued requests. opRecv is then called in
			// the order the requests were queued, and each call fills its Operation.
			client.send();
			client.opRecv(1, count);
			client.opRecv(1, bits);
			assertEquals(0, count.getArg(1));
			assertEquals(8, bits.getArg(1));

			// No event within the wait: the module's time-out code.
			Client.RetvalException timedOut = assertThrows(Client.RetvalException.class,
					() -> client.opSendRecv(1, new Operation[] { opCreate(Comparator.Req.compWaitForEvent, 1, 0, 50) },
							new Operation[] { opCreate(Comparator.Resp.compWaitForEvent) }));
			// The event wait of 50 runs out inside the stub, which answers with a return code
			// instead of leaving the socket silent.
			assertEquals(-2147123183, timedOut.getRetval());

			// A reply later than the client's time-out.
			client.setTimeout(100);
			assertEquals(100, client.getTimeout());
			// The stub is asked to wait 2000 while the client's reads give up at 100. The failure
			// is therefore the socket's own SocketTimeoutException, not a return code.
			assertThrows(SocketTimeoutException.class, () -> client.opSendRecv(1,
					new Operation[] { opCreate(Comparator.Req.compWaitForEvent, 1, 0, 2000) },
					new Operation[] { opCreate(Comparator.Resp.compWaitForEvent) }));
		}
	}

	@Test
	public void lookUpsAndMessages() {
		VTEXComparatorEventGenerationEnum[] edges = VTEXComparatorEventGenerationEnum.values();
		// The int overload matches the enum's integer value and gives null when nothing matches,
		// as with 7.
		assertEquals(VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationInvert, PlatformCore.valueOf(edges, 1002));
		assertNull(PlatformCore.valueOf(edges, 7));
		// The String overload compares whole display texts, so "Both Edges" matches and "Rising"
		// alone does not.
		assertEquals(VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationBoth, PlatformCore.valueOf(edges, "Both Edges"));
		assertNull(PlatformCore.valueOf(edges, "Rising"));
		assertEquals(Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange10V, PlatformCore.valueOf(Dmm.VTEXDmmRangeEnum.values(), 10.0));
		EnumSet<Dmm.VTEXDmmRangeEnum> dcv = EnumSet.of(Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange1V,
				Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange10V);
		// With a tolerance, 10.00005 lies within 0.0001 of 10 and matches, while 10.01 does not
		// and yields null. Only the members of the given set are searched.
		assertEquals(Dmm.VTEXDmmRangeEnum.VTEXDmmDCVoltsRange10V, PlatformCore.valueOf(dcv, 10.00005, 0.0001));
		assertNull(PlatformCore.valueOf(dcv, 10.01, 0.0001));

		// For an ExecutionException wrapping a plain IOException, the inner message is returned
		// unchanged.
		assertEquals("Not connected.", PlatformCore.getMessage(new ExecutionException(new IOException("Not connected."))));
		String locked = PlatformCore.getMessage(new Client.RetvalException(Comparator.Resp.compNull, 0xBAAD0029));
		assertTrue(locked.contains("locked by another client"), locked);
		String debounce = PlatformCore.getMessage(new Client.RetvalException(Comparator.Resp.compNull,
				ComparatorErrors.FWCOMPARATOR_E_INVALID_DEBOUNCE_TIME));
		// A return code that has a constant in ComparatorErrors is reported under that constant's
		// name.
		assertTrue(debounce.contains("FWCOMPARATOR_E_INVALID_DEBOUNCE_TIME"), debounce);
	}
}
