/*
 * Starts the program with -hideaddress plus a fixed address, port and slot, as startConnected
 * passes them. It checks that no editable field shows and that the program connects. It also
 * checks that the 16 physical channel rows fill and that the Device Info pane renders the version
 * lines. A second test checks that naming a slot with no comparator leaves the slot at -1 and
 * shows a Connect failed status.
 */
package ex;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.comparator.ComparatorSfp;
import ex.comparator.configure.ConfigurePanel;
import ex.stub.Ex1200Stub;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/** Started connected to one slot, and the Device Info tab. */
public class HiddenAddressTest {

	@Test
	public void startsConnectedAndShowsDeviceInfo() throws Exception {
		try (Ex1200Stub stub = stub(1, "comparator")) {
			ComparatorSfp sfp = startConnected(stub, 1);
			assertTrue(all(sfp, javax.swing.JTextField.class, f -> f.isEditable()).isEmpty(), "no address bar");
			waitForStatus(sfp, "Connected");
			ConfigurePanel configure = find(sfp, ConfigurePanel.class);
			waitFor(() -> edt(configure::isStarted), "Monitor and Control starts");
			// Sixteen rows show once the physical channels have been read from the module.
			waitFor(() -> edt(() -> configure.getPhysicalPanel().getTable().getRowCount() == 16), "the 16 channels show");

			JTextPane info = find(sfp, JTextPane.class);
			waitFor(() -> edt(() -> info.getText().contains("Firmware Version")), "the versions show");
			String text = edt(info::getText);
			// The pane holds HTML, so each version value follows a tt tag.
			assertTrue(text.contains("Soft Front Panel Version: <tt>3.14.0"), text);
			assertTrue(text.contains("Firmware Version: <tt>2.4.1"), text);
			assertTrue(text.contains("Hardware Version: <tt>B.2"), text);
		}
	}

	@Test
	public void slotWithoutComparatorFailsToConnect() throws Exception {
		try (Ex1200Stub stub = stub(1, "comparator", 2, "dmm")) {
			ComparatorSfp sfp = startConnected(stub, 2);
			waitForStatus(sfp, "Connect failed: ");
			// A failed connect leaves no slot chosen, which getSlot reports as -1.
			assertEquals(-1, sfp.getSlot());
		}
	}
}
