/*
 * Drives the address bar of a standalone ComparatorSfp against an Ex1200Stub on a local port. Each
 * test types host:port into the editable field and clicks Connect. It then checks the status bar,
 * the chosen slot, the slot-choice dialog shown when several comparators answer, and the failure
 * texts. Every read of the window and every click goes through SfpTestSupport's edt and run, so
 * they happen on the Swing thread.
 */
package ex;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.comparator.ComparatorSfp;
import ex.stub.Ex1200Stub;

import java.net.ServerSocket;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Connecting from the address bar. */
public class AddressBarTest {

	private static void connect(ComparatorSfp sfp, String address) throws Exception {
		// The address bar is taken to be the first editable JTextField in component order, so this
		// helper relies on it coming before any other editable field.
		JTextField field = all(sfp, JTextField.class, f -> f.isEditable()).get(0);
		run(() -> field.setText(address));
		click(sfp, "Connect");
	}

	@Test
	public void connectsQueriesAndDisconnects() throws Exception {
		try (Ex1200Stub stub = stub(1, "comparator", 2, "dmm")) {
			ComparatorSfp sfp = start();
			assertEquals("Disconnected", status(sfp));
			connect(sfp, "127.0.0.1:" + stub.getPort());
			waitForStatus(sfp, "Connected");
			waitFor(() -> edt(() -> button(sfp, "Disconnect") != null), "the button reads Disconnect");
			// Slot 2 holds a dmm, so the only comparator is in slot 1. No choice dialog appears
			// and slot 1 is taken directly.
			assertEquals(1, sfp.getSlot());
			Client client = sfp.getConnectedClient();

			click(sfp, "Disconnect");
			waitForStatus(sfp, "Disconnected");
			// The client is fetched before Disconnect, so this checks the very connection the
			// window was using.
			assertFalse(client.isConnected());
			assertTrue(edt(() -> button(sfp, "Connect").isEnabled()));
		}
	}

	@Test
	public void asksWhichOfSeveralComparators() throws Exception {
		try (Ex1200Stub stub = stub(3, "comparator", 5, "comparator")) {
			ComparatorSfp sfp = start();
			connect(sfp, "127.0.0.1:" + stub.getPort());
			// Two comparators answer, in slots 3 and 5. The program asks which one to use and
			// offers exactly those two, and picking the second gives slot 5.
			JOptionPane pane = optionPane("Please select a slot");
			Object[] choices = pane.getSelectionValues();
			assertEquals(2, choices.length);
			answer("Please select a slot", choices[1]);
			waitForStatus(sfp, "Connected");
			assertEquals(5, sfp.getSlot());
		}
	}

	@Test
	public void reportsNoDeviceAndNoChassis() throws Exception {
		ComparatorSfp sfp = start();
		try (Ex1200Stub stub = stub(2, "dmm")) {
			connect(sfp, "127.0.0.1:" + stub.getPort());
			waitForStatus(sfp, "Query failed: no devices recognized");
		}
		int closed;
		// Binding port 0 and then closing the socket leaves a free port number that nothing
		// listens on, so the later connect to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		waitFor(() -> edt(() -> button(sfp, "Connect").isEnabled()), "Connect is enabled again");
		connect(sfp, "127.0.0.1:" + closed);
		// The refused connection must also fail with a Query failed text, but not with the
		// no-devices one from the first attempt.
		waitFor(() -> edt(() -> status(sfp).startsWith("Query failed: ") && !status(sfp).contains("no devices")),
				"the status reports the refused connection");
	}
}
