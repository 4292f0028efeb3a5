/*
 * Checks the comparator's Monitor and Control globals column against an Ex1200Stub: each test
 * clicks or answers dialogs in the panel, then reads the result back from the device through
 * ComparatorCore. Each test first calls start, which builds the stub with the given slots,
 * connects a separate client and the UI to slot 1, and waits for the configure panel to report
 * started. Because a click acts asynchronously, effects are polled with waitFor. Where no change
 * can be observed, the test sleeps and checks the status line instead. The AfterEach hook closes
 * the stub.
 */
package ex.comparator.configure;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.Client;
import ex.comparator.ComparatorCore;
import ex.comparator.ComparatorSfp;
import ex.spec.ComparatorConstants.VTEXComparatorBackplaneTriggerEnum;
import ex.spec.ComparatorConstants.VTEXComparatorEventGenerationEnum;
import ex.spec.ComparatorConstants.VTEXComparatorEventLogOverflowEnum;
import ex.spec.ComparatorConstants.VTEXComparatorTriggerOutputLevelEnum;
import ex.stub.Ex1200Stub;
import ex.swing.UpdatableCheckBox;
import ex.swing.UpdatableComboBox;
import ex.util.vxi11Instruments.Calibrator;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The right-hand column of Monitor and Control. */
public class GlobalsTest {

	private Ex1200Stub stub;
	private Client device;
	private ComparatorSfp sfp;
	private ConfigurePanel configure;
	private GlobalsPanel globals;

	/**
	 * Arguments pair slot numbers with kinds, as in (1, "comparator", 2, "dmm"). Every test must
	 * call this first, because stopStandIn closes the stub field and would throw on null
	 * otherwise.
	 */
	private void start(Object... slotKinds) throws Exception {
		stub = stub(slotKinds);
		device = client(stub);
		sfp = startConnected(stub, 1);
		configure = find(sfp, ConfigurePanel.class);
		globals = find(sfp, GlobalsPanel.class);
		waitFor(() -> edt(configure::isStarted), "Monitor and Control starts");
	}

	@AfterEach
	public void stopStandIn() throws Exception {
		stub.close();
	}

	/**
	 * Reads channel ch of slot 1 through a new Channel built on the test's own client, so each
	 * poll sees the device value and not what the panel shows.
	 */
	private double threshold(int ch) throws Exception {
		return new ComparatorCore.PhysicalChannels().new Channel(device, 1, ch).threshold;
	}

	/**
	 * Each call builds and fills a fresh GlobalSettings, so polling loops never reuse stale
	 * values.
	 */
	private ComparatorCore.GlobalSettings settings() throws Exception {
		ComparatorCore.GlobalSettings settings = new ComparatorCore.GlobalSettings();
		settings.get(device, 1);
		return settings;
	}

	private List<String> configurations() throws Exception {
		ComparatorCore.SavedConfigurations configs = new ComparatorCore.SavedConfigurations();
		configs.get(device, 1);
		// configList is one comma-separated string, so "cfgA,cfgB" gives [cfgA, cfgB]; the empty
		// check is needed because "".split(",") would give [""] rather than an empty list.
		return configs.configList.isEmpty() ? List.of() : Arrays.asList(configs.configList.split(","));
	}

	@Test
	public void lockRefusesOtherClients() throws Exception {
		// The lock is taken through the panel, while the write below goes through the test's
		// separate client, which must be refused with the expected return value.
		start(1, "comparator");
		click(globals, "Lock");
		// The label flips between Lock and Unlock, so the state is found by scanning every button
		// for the new text.
		waitFor(() -> edt(() -> !all(globals, javax.swing.AbstractButton.class, b -> "Unlock".equals(b.getText())).isEmpty()),
				"the button reads Unlock");
		Client.RetvalException refused = assertThrows(Client.RetvalException.class,
				() -> ComparatorCore.setPhysicalThreshold(device, 1, 1, 1.0));
		assertEquals(0xBAAD0029, refused.getRetval());
		ComparatorCore.getPhysicalData(device, 1); // reads still work
		click(globals, "Unlock");
		waitFor(() -> edt(() -> !all(globals, javax.swing.AbstractButton.class, b -> "Lock".equals(b.getText())).isEmpty()),
				"the button reads Lock");
		ComparatorCore.setPhysicalThreshold(device, 1, 1, 1.0);
	}

	@Test
	public void resetAndSelfTest() throws Exception {
		start(1, "comparator");
		// A nonzero threshold is set first so that reading 0.0 afterwards proves the reset
		// happened.
		ComparatorCore.setPhysicalThreshold(device, 1, 1, 3.0);
		click(globals, "Reset");
		waitFor(() -> threshold(1) == 0.0, "the threshold is back to its power-on value");
		waitFor(() -> edt(configure::isStarted), "the tab restarts");
		click(globals, "Self Test");
		answer("Self Test Completed Successfully", JOptionPane.OK_OPTION);
		waitFor(() -> edt(configure::isStarted), "the tab restarts");
	}

	@Test
	public void savedConfigurations() throws Exception {
		start(1, "comparator");
		ComparatorCore.setPhysicalThreshold(device, 1, 1, 1.5);
		click(globals, "Save");
		answer("Save Configuration as:", "cfgA");
		waitFor(() -> configurations().equals(List.of("cfgA")), "cfgA is saved");
		ComparatorCore.setPhysicalThreshold(device, 1, 1, 4.0);
		click(globals, "Load");
		// The Load dialog must offer exactly the saved names before one is chosen.
		assertEquals(List.of("cfgA"), Arrays.asList(optionPane("Load Configuration:").getSelectionValues()));
		answer("Load Configuration:", "cfgA");
		waitFor(() -> threshold(1) == 1.5, "cfgA is loaded");
		waitFor(() -> edt(configure::isStarted), "the tab restarts");

		// cfgB is saved directly on the device, so Delete is tested on a configuration the panel
		// never created.
		ComparatorCore.saveConfiguration(device, 1, "cfgB");
		click(globals, "Delete");
		answer("Delete Configuration:", "cfgB");
		waitFor(() -> configurations().equals(List.of("cfgA")), "cfgB is deleted");
		click(globals, "Delete");
		// This special choice in the Delete dialog clears every stored configuration at once.
		answer("Delete Configuration:", "Delete All Stored Configurations");
		waitFor(() -> configurations().isEmpty(), "all are deleted");

		// An empty name, or Cancel, does nothing.
		click(globals, "Save");
		answer("Save Configuration as:", "");
		click(globals, "Save");
		answer("Save Configuration as:", null);
		// An ignored save changes nothing that could be polled, so a fixed wait precedes the
		// check.
		Thread.sleep(300);
		assertTrue(configurations().isEmpty());
		assertFalse(status(sfp).startsWith("Failed"), status(sfp));
	}

	@Test
	public void backplaneMeasure() throws Exception {
		// Slot 2 holds a DMM, which Measure reads while the calibrator drives 3.0 V.
		start(1, "comparator", 2, "dmm");
		Calibrator calibrator = calibrator(sfp);
		calibrator.setDCV(3.0);
		// The first check box and combo box in the panel are the backplane enable and channel
		// selector.
		UpdatableCheckBox enable = all(globals, UpdatableCheckBox.class, b -> true).get(0);
		@SuppressWarnings("unchecked")
		UpdatableComboBox<String> channel = all(globals, UpdatableComboBox.class, b -> true).get(0);
		run(enable::doClick);
		waitFor(() -> settings().backplaneConnectionEnabled, "the connection is enabled");
		waitFor(() -> edt(() -> button(globals, "Measure").isEnabled()), "Measure is enabled");
		run(() -> channel.setSelectedItem("CH2"));
		waitFor(() -> settings().backplaneConnectedChannel == 2, "CH2 is connected");
		click(globals, "Measure");
		JTextField field = all(globals, JTextField.class, f -> !f.isEditable()).get(0);
		waitFor(() -> edt(() -> field.getText().contains("V DC")), "the measurement shows");
		String text = edt(field::getText).trim();
		// The field holds the value and then " V DC", so the number is everything before the first
		// space after trimming.
		assertEquals(3.0, Double.parseDouble(text.substring(0, text.indexOf(' '))), 1e-6, text);
		calibrator.setDCV(0.0);
	}

	@Test
	public void measureWithoutDmm() throws Exception {
		start(1, "comparator");
		// The connection is enabled on the device, and update makes the panel pick it up and
		// enable Measure.
		ComparatorCore.setBackplaneConnectionEnabled(device, 1, true);
		run(() -> globals.update());
		waitFor(() -> edt(() -> button(globals, "Measure").isEnabled()), "Measure is enabled");
		click(globals, "Measure");
		waitForStatus(sfp, "Error while getting DMM reading: No DMM was found.");
	}

	@Test
	public void triggerSettings() throws Exception {
		start(1, "comparator");
		@SuppressWarnings("unchecked")
		List<UpdatableComboBox<Object>> boxes = (List<UpdatableComboBox<Object>>) (List<?>) all(globals, UpdatableComboBox.class, b -> true);
		run(() -> boxes.get(1).setSelectedItem(VTEXComparatorBackplaneTriggerEnum.VTEXComparatorBackplaneTriggerBPL3));
		waitFor(() -> settings().backplaneTrigger == VTEXComparatorBackplaneTriggerEnum.VTEXComparatorBackplaneTriggerBPL3, "BPL3 is set");
		run(() -> boxes.get(2).setSelectedItem(VTEXComparatorTriggerOutputLevelEnum.VTEXComparatorTriggerOutputLevelActiveLow));
		waitFor(() -> settings().backplaneTriggerLevel == VTEXComparatorTriggerOutputLevelEnum.VTEXComparatorTriggerOutputLevelActiveLow,
				"the level is set");
		// Check box 1, after the backplane enable, is the trigger latch.
		run(all(globals, UpdatableCheckBox.class, b -> true).get(1)::doClick);
		waitFor(() -> settings().triggerLatch, "the latch is set");
		// Clearing has no state to read back, so only the status line is checked after a pause.
		click(globals, "Clear FP");
		click(globals, "Clear BP");
		Thread.sleep(300);
		assertFalse(status(sfp).startsWith("Error"), status(sfp));
	}

	/** Fills the log past its size with events that alternate rising, falling, ..., rising; returns the first kept. */
	private int firstKeptEvent(Calibrator calibrator) throws Exception {
		ComparatorCore.eventLogClear(device, 1);
		calibrator.setDCV(2.0);
		for (int i = 0; i < 40; i++) {
			calibrator.setDCV(0.0);
			calibrator.setDCV(2.0);
		}
		ComparatorCore.EventLogReader reader = new ComparatorCore.EventLogReader();
		// One event is read back, and bit 0 of its data is the edge, read as 1 for rising by the
		// assertions.
		reader.get(device, 1, 1, 0.1);
		return reader.p_data[0] & 1;
	}

	@Test
	public void circularEventLog() throws Exception {
		start(1, "comparator");
		Calibrator calibrator = calibrator(sfp);
		ComparatorCore.setPhysicalThreshold(device, 1, 1, 1.0);
		// With the threshold at 1.0 and both edges generating events, every swing of the
		// calibrator between 0 and 2 V logs an event.
		ComparatorCore.setPhysicalEventGeneration(device, 1, 1, VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationBoth);
		ComparatorCore.setPhysicalEnabled(device, 1, 1, true);
		UpdatableCheckBox circular = (UpdatableCheckBox) button(globals, "Circular Event Log");
		waitFor(() -> edt(circular::isSelected), "the log is circular at power-on");

		run(circular::doClick);
		waitFor(() -> settings().logMode == VTEXComparatorEventLogOverflowEnum.VTEXComparatorEventLogOverflowStop, "Stop is set");
		assertEquals(1, firstKeptEvent(calibrator), "a stopped log keeps its first (rising) event");

		run(circular::doClick);
		waitFor(() -> settings().logMode == VTEXComparatorEventLogOverflowEnum.VTEXComparatorEventLogOverflowOverwrite, "Overwrite is set");
		assertEquals(0, firstKeptEvent(calibrator), "a circular log drops its oldest events");
		calibrator.setDCV(0.0);
	}
}
