/*
 * Tests the calibration dialog that GlobalsPanel's Calibration button opens, and the
 * ComparatorCore calibration helpers behind it. open() starts the stub with a comparator in slot 1
 * and a dmm in slot 2, and opens a second Client so the module can be checked apart from the
 * window. It then starts the program connected and waits for the dialog's 32-row constants table.
 * Option panes and file choosers are answered from the test thread through answer and chooseFile,
 * and waitForIdle marks the end of each run. The stub is closed after each test.
 */
package ex.comparator.configure;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.Client;
import ex.comparator.ComparatorCore;
import ex.comparator.ComparatorSfp;
import ex.spec.Comparator;
import ex.spec.ComparatorConstants.VTEXComparatorCalibrationConstantEnum;
import ex.stub.Ex1200Stub;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calibration dialog that GlobalsPanel opens, and a calibration run. */
public class CalibrationTest {

	/**
	 * Set by open() or by the test itself. It stays null in a test that never starts the stub,
	 * which is why stopStandIn checks it.
	 */
	private Ex1200Stub stub;
	/**
	 * A connection of the test's own, used to read and write constants directly so that checks do
	 * not rest on the dialog's reads.
	 */
	private Client device;
	private ComparatorSfp sfp;
	private ConfigurePanel configure;
	private CalibrationDialog dialog;

	@TempDir
	File dir;

	@AfterEach
	public void stopStandIn() throws Exception {
		if (stub != null)
			stub.close();
	}

	private void open() throws Exception {
		stub = stub(1, "comparator", 2, "dmm");
		device = client(stub);
		sfp = startConnected(stub, 1);
		configure = find(sfp, ConfigurePanel.class);
		waitFor(() -> edt(configure::isStarted), "Monitor and Control starts");
		// Calibration is clicked inside GlobalsPanel only, since button() returns the first match
		// under the container it is given.
		click(find(sfp, GlobalsPanel.class), "Calibration");
		waitFor(() -> edt(() -> {
			// The dialog is its own window rather than a child of sfp, so it is searched for among
			// all windows.
			for (Window w : Window.getWindows())
				if (w instanceof CalibrationDialog && w.isShowing())
					dialog = (CalibrationDialog) w;
			return dialog != null;
		}), "the dialog shows");
		// Waiting for all 32 rows means the constants are loaded before any test edits a cell.
		waitFor(() -> edt(() -> find(dialog, JTable.class).getRowCount() == 32), "the constants show");
	}

	private double constant(int ch, double range, VTEXComparatorCalibrationConstantEnum type) throws Exception {
		Client.Operation resp = Client.opCreate(Comparator.Resp.compGetCalConstant);
		// compGetCalConstant takes the channel, the range and the constant type's integer value.
		// Argument 1 of the reply is the constant as a Double.
		device.opSendRecv(1, new Client.Operation[] { Client.opCreate(Comparator.Req.compGetCalConstant, ch, range, type.intValue()) },
				new Client.Operation[] { resp });
		return (Double) resp.getArg(1);
	}

	private boolean calMode() throws Exception {
		Client.Operation resp = Client.opCreate(Comparator.Resp.compGetCalMode);
		// Calibration mode is on while the dialog is open, as the first test asserts, and ends
		// after Done.
		device.opSendRecv(1, new Client.Operation[] { Client.opCreate(Comparator.Req.compGetCalMode) }, new Client.Operation[] { resp });
		return (Boolean) resp.getArg(1);
	}

	/** Chooses the file in the file chooser that shows; null cancels it. */
	private static void chooseFile(File file) throws Exception {
		// The chooser appears some time after a click or an answered dialog, so it is polled for.
		waitFor(() -> edt(() -> !chooser().isEmpty()), "a file chooser shows");
		JFileChooser chooser = chooser().get(0);
		run(() -> {
			if (file == null) {
				chooser.cancelSelection();
				return;
			}
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Waits until no run is under way: the start button reads Initiate, no file chooser shows, the progress indicator is idle. */
	private void waitForIdle(String what) throws Exception {
		waitFor(() -> edt(() -> !all(dialog, javax.swing.AbstractButton.class, b -> "Initiate".equals(b.getText())).isEmpty()
				&& chooser().isEmpty() && !sfp.inProgress()), what);
	}

	private static List<JFileChooser> chooser() throws Exception {
		// Scans only windows that are showing and returns the choosers of the first one that has
		// any, or an empty list. It calls all(), and edt runs inline on the dispatch thread, so
		// calling this inside edt does not deadlock.
		for (Window w : Window.getWindows())
			if (w.isShowing() && !all(w, JFileChooser.class, c -> true).isEmpty())
				return all(w, JFileChooser.class, c -> true);
		return List.of();
	}

	@Test
	public void constantsAreEditedSavedLoadedAndTransferred() throws Exception {
		open();
		assertTrue(calMode());
		JTable table = find(dialog, JTable.class);
		// Row 0, column 2 is CH1's input gain at the 10 V range, as the read-back on the next line
		// confirms.
		run(() -> table.getModel().setValueAt(0.24, 0, 2));
		waitFor(() -> constant(1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain) == 0.24,
				"CH1's 10 V input gain is written");

		// The third text field of the dialog holds the calibration date; field 0 is the calibrator
		// address used in the other tests.
		JTextField date = all(dialog, JTextField.class, f -> true).get(2);
		run(() -> {
			date.setText("1765400000");
			// The date is written when the field loses focus, so its focus listeners are called
			// directly with a FOCUS_LOST event.
			for (FocusListener l : date.getFocusListeners())
				l.focusLost(new FocusEvent(date, FocusEvent.FOCUS_LOST));
		});
		waitFor(() -> constant(1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDate) == 1765400000.0,
				"the date is written");

		click(dialog, "Save");
		answer("Choose Calibration File Slot", ComparatorCore.CalibrationSlotEnum.USER1);
		// readCalFile(device, 1, 1) returns the stored text of slot 1's User 1 file.
		// String.valueOf turns a null read into "null", so contains fails and the wait keeps
		// polling.
		waitFor(() -> String.valueOf(ComparatorCore.readCalFile(device, 1, 1)).contains("1,10.0,1002=0.24"), "User 1 is saved");
		// The gain is changed after saving; the Load that follows proves the saved 0.24 is read
		// back into the table.
		run(() -> table.getModel().setValueAt(0.235, 0, 2));
		waitFor(() -> constant(1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain) == 0.235,
				"the changed gain is written");
		click(dialog, "Load");
		answer("Choose Calibration File Slot", ComparatorCore.CalibrationSlotEnum.USER1);
		waitFor(() -> edt(() -> Double.valueOf(0.24).equals(table.getValueAt(0, 2))), "the table shows the loaded gain");

		File file = new File(dir, "user1.cal");
		click(dialog, "Download");
		answer("Choose Calibration File Slot", ComparatorCore.CalibrationSlotEnum.USER1);
		// A cancelled chooser ends the Download without writing a file and leaves the dialog idle
		// for the next click.
		chooseFile(null);
		waitForIdle("a cancelled Download ends");
		click(dialog, "Download");
		answer("Choose Calibration File Slot", ComparatorCore.CalibrationSlotEnum.USER1);
		chooseFile(file);
		// The file must hold content and the run must have ended before its text is compared with
		// the module's.
		waitFor(() -> file.length() > 0, "the file is written");
		waitForIdle("the Download ends");
		assertEquals(ComparatorCore.readCalFile(device, 1, 1), Files.readString(file.toPath()));
		click(dialog, "Upload");
		answer("Choose Calibration File Slot", ComparatorCore.CalibrationSlotEnum.USER2);
		chooseFile(file);
		// Both texts are trimmed, so a trailing newline in one of them does not fail the match.
		waitFor(() -> String.valueOf(ComparatorCore.readCalFile(device, 1, 2)).trim().equals(Files.readString(file.toPath()).trim()),
				"User 2 holds the same file");

		click(dialog, "Done");
		waitFor(() -> !calMode(), "calibration mode ends");
		// Done also lets Monitor and Control start again.
		waitFor(() -> edt(configure::isStarted), "Monitor and Control restarts");
	}

	@Test
	public void calibrationRunWritesResultsAndSetsConstants() throws Exception {
		open();
		// Field 0 is the calibrator's address; the stub on this host also answers as the VXI-11
		// calibrator.
		JTextField address = all(dialog, JTextField.class, f -> true).get(0);
		run(() -> address.setText("127.0.0.1"));
		click(dialog, "Connect");
		waitFor(() -> edt(() -> button(dialog, "Initiate").isEnabled()), "Initiate is enabled");
		assertFalse(all(dialog, javax.swing.AbstractButton.class, b -> "Disconnect".equals(b.getText())).isEmpty());
		JTable table = find(dialog, JTable.class);
		run(() -> table.getModel().setValueAt(0.3, 0, 2)); // off nominal, until the run sets it

		// Declining to save the results ends the run.
		click(dialog, "Initiate");
		// Every run here first shows an uptime warning, and OK goes on with the run.
		answer("Uptime too short", JOptionPane.OK_OPTION);
		answer("Calibration completed", JOptionPane.OK_OPTION);
		chooseFile(null);
		waitForIdle("the run ends without a results file");

		click(dialog, "Initiate");
		answer("Uptime too short", JOptionPane.OK_OPTION);
		answer("Calibration completed", JOptionPane.OK_OPTION);
		File csv = new File(dir, "results.csv");
		chooseFile(csv);
		// Set and Save applies the measured constants and then asks for a file slot to store them
		// in.
		answer("Calibration passed", "Set and Save");
		answer("Choose Calibration File Slot", ComparatorCore.CalibrationSlotEnum.USER1);
		waitFor(() -> String.valueOf(ComparatorCore.readCalFile(device, 1, 1)).contains("1,10.0,1002="), "the constants are saved");

		List<String> lines = Files.readAllLines(csv.toPath());
		// A header and 128 result rows, each of which must end with PASS.
		assertEquals(129, lines.size());
		assertTrue(lines.get(0).startsWith("Channel, Range, Constant"));
		assertTrue(lines.stream().skip(1).allMatch(l -> l.endsWith("PASS")), String.join("\n", lines));
		double gain = constant(1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantInputGain);
		// The run replaced the off-nominal 0.3 written above with the measured gain, 0.236966825,
		// and the DAC offset comes out near 128.
		assertEquals(0.2369668250, gain, 1e-6);
		assertEquals(128.0, constant(1, 10.0, VTEXComparatorCalibrationConstantEnum.VTEXComparatorCalibrationConstantDacOffset), 0.5);
		waitFor(() -> edt(() -> Math.abs((Double) table.getValueAt(0, 2) - 0.2369668250) < 1e-6), "the table shows the new gain");

		// Abort during a run.
		click(dialog, "Initiate");
		answer("Uptime too short", JOptionPane.OK_OPTION);
		waitFor(() -> edt(() -> !all(dialog, javax.swing.AbstractButton.class, b -> "Abort".equals(b.getText())).isEmpty()),
				"the button reads Abort");
		click(dialog, "Abort");
		answer("Aborted by user", JOptionPane.OK_OPTION);

		// Abort while the threshold sweep waits for a channel that never triggers.
		AtomicBoolean dead = new AtomicBoolean(true);
		// This loop keeps setting CH1's raw DAC far above any input so that CH1 never triggers
		// during the next run's threshold sweep. It repeats because one call would not last past
		// the run's reset.
		Thread ch1 = new Thread(() -> {
			while (dead.get())
				try {
					ComparatorCore.setRawDac(device, 1, 1, 100000); // CH1's threshold beyond any input
				} catch (java.io.IOException e) {
					// not in calibration mode during the reset
				}
		});
		// Daemon, so a failed assertion cannot leave the loop keeping the JVM alive.
		ch1.setDaemon(true);
		ch1.start();
		waitForIdle("the aborted run ends");
		click(dialog, "Initiate");
		answer("Uptime too short", JOptionPane.OK_OPTION);
		JProgressBar bar = find(dialog, JProgressBar.class);
		waitFor(() -> edt(() -> String.valueOf(bar.getString()).contains("DACs")), "the threshold sweep starts");
		// The pause lets the sweep reach the channel that never triggers before Abort is pressed.
		Thread.sleep(500);
		click(dialog, "Abort");
		answer("Aborted by user", JOptionPane.OK_OPTION);
		// The flag ends the loop after its current setRawDac call, and join waits for that.
		dead.set(false);
		ch1.join();
	}

	@Test
	public void calibratorAddressStaysEditableAfterAFailedConnectAndADisconnect() throws Exception {
		open();
		JTextField address = all(dialog, JTextField.class, f -> true).get(0);
		// The .invalid top-level domain never resolves, so this connect always fails.
		run(() -> address.setText("no-such-host.invalid"));
		click(dialog, "Connect");
		waitForStatus(sfp, "Failed to connect to helper instruments: ");
		assertTrue(edt(() -> button(dialog, "Connect").isEnabled() && address.isEnabled()), "the address can be corrected");

		run(() -> address.setText("127.0.0.1"));
		click(dialog, "Connect");
		waitFor(() -> edt(() -> button(dialog, "Initiate").isEnabled()), "the corrected address connects");
		// While connected the address field is disabled, and Disconnect enables it again.
		assertFalse(edt(address::isEnabled), "the address is fixed while connected");
		click(dialog, "Disconnect");
		waitFor(() -> edt(address::isEnabled), "the address is editable again after Disconnect");
	}

	@Test
	public void logCalibrationPassesWithinTheLimitsOnly() throws Exception {
		ComparatorSfp sfp = new ComparatorSfp();
		// No device is needed: the dialog is built for a ComparatorSfp that never connects, and
		// its results are filled in directly.
		CalibrationDialog dialog = edt(() -> new CalibrationDialog(null, sfp, null));
		for (double range : new double[] { 10.0, 100.0 }) {
			List<ComparatorCore.ChannelCalData> channels = new java.util.ArrayList<>();
			// For range 10 the gain is 0.236966825 and for range 100 it is 0.0236966825. Each
			// channel gets a DAC gain of 5/255 divided by that gain and a DAC offset of 128,
			// values that pass every limit.
			double gain = 2.369668250 / range;
			for (int c = 0; c < 16; c++)
				channels.add(new ComparatorCore.ChannelCalData(gain, 0.0, 5.0 / 255 / gain, 128.0));
			dialog.results.data.put(range, channels);
		}
		StringWriter csv = new StringWriter();
		// logCalibration writes the CSV and returns true only if no row fails.
		assertTrue(dialog.logCalibration(csv));
		assertFalse(csv.toString().contains(", FAIL"));

		dialog.results.data.get(100.0).get(15).dacOffset = 128.8; // beyond 128.71
		csv = new StringWriter();
		assertFalse(dialog.logCalibration(csv));
		String[] rows = csv.toString().split("\n");
		assertTrue(rows[rows.length - 1].startsWith("CH16, 100.000, DAC Offset") && rows[rows.length - 1].endsWith("FAIL"),
				rows[rows.length - 1]);
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
		// number of FAIL rows; exactly one is expected.
		assertEquals(1, csv.toString().split(", FAIL", -1).length - 1);
	}

	@Test
	public void calibrationDataRoundTripPerChannelAndRange() throws Exception {
		stub = stub(1, "comparator");
		device = client(stub);
		ComparatorCore.Capabilities caps = new ComparatorCore.Capabilities();
		// Capabilities are read from slot 1 first, because CalibrationData.get takes them.
		caps.get(device, 1);
		ComparatorCore.CalibrationData written = new ComparatorCore.CalibrationData();
		written.get(device, 1, caps);
		written.data.get(100.0).get(6).inputOffset = 0.0125;
		written.data.get(10.0).get(6).dacGain = 0.0831;
		// Index 6 in a range's list is channel 7, so set with channel 7 and range 100 writes only
		// the edited constant there.
		written.set(device, 1, 7, 100.0);
		ComparatorCore.CalibrationData read = new ComparatorCore.CalibrationData();
		read.get(device, 1, caps);
		assertEquals(0.0125, read.data.get(100.0).get(6).inputOffset);
		assertEquals(0.0, read.data.get(100.0).get(5).inputOffset, "another channel keeps its constant");
		// Channel 7's 10 V DAC gain still reads the stub's value, 5/255/0.2369668250, because only
		// range 100 had been written.
		assertEquals(5.0 / 255 / 0.2369668250, read.data.get(10.0).get(6).dacGain, 1e-12, "another range keeps its constant");
		written.set(device, 1, 7, 10.0);
		// This get overload re-reads just one channel and range into the existing object.
		read.get(device, 1, 7, 10.0);
		assertEquals(0.0831, read.data.get(10.0).get(6).dacGain);
	}
}
