/*
 * Tests Monitor and Control's channel tables, status lights and event log against an Ex1200Stub,
 * with a comparator in slot 1 and a dmm in slot 2. Edits go through the table models on the Swing
 * thread, the way a cell editor commits them. Each edit is checked in the table and again by
 * reading the channel back over a second Client through ComparatorCore. The calibrator the stub
 * serves sets the input voltage, so tests can push channels across their thresholds and fill the
 * event log.
 */
package ex.comparator.configure;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ex.Client;
import ex.comparator.ComparatorCore;
import ex.comparator.ComparatorSfp;
import ex.platform.PlatformCore;
import ex.spec.ComparatorConstants.VTEXComparatorAutoDisableEnum;
import ex.spec.ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum;
import ex.spec.ComparatorConstants.VTEXComparatorEventGenerationEnum;
import ex.stub.Ex1200Stub;
import ex.swing.SFPImage;
import ex.util.vxi11Instruments.Calibrator;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The channel tables, the live lights and the event log of Monitor and Control. */
public class ChannelsTest {

	private Ex1200Stub stub;
	private Client device;
	private ComparatorSfp sfp;

	@BeforeEach
	public void startStandIn() throws Exception {
		// A fresh stub for each test keeps channel settings from carrying over; device is the
		// test's own connection to it.
		stub = stub(1, "comparator", 2, "dmm");
		device = client(stub);
	}

	@AfterEach
	public void stopStandIn() throws Exception {
		stub.close();
	}

	private ConfigurePanel startConfigure() throws Exception {
		sfp = startConnected(stub, 1);
		ConfigurePanel configure = find(sfp, ConfigurePanel.class);
		// Both conditions are awaited so that the virtual table is filled before any edit.
		waitFor(() -> edt(() -> configure.isStarted() && configure.getVirtualPanel().getTable().getRowCount() == 16),
				"Monitor and Control starts");
		return configure;
	}

	private ComparatorCore.PhysicalChannels.Channel physical(int n) throws Exception {
		// Channel is an inner class, so it is created on a new PhysicalChannels; its constructor
		// reads channel n of slot 1 over device.
		return new ComparatorCore.PhysicalChannels().new Channel(device, 1, n);
	}

	private ComparatorCore.VirtualChannels.Channel virtual(int n) throws Exception {
		return new ComparatorCore.VirtualChannels().new Channel(device, 1, n);
	}

	/** Edits a cell as the table's editor does, then waits until the row shows the expected value. */
	private static void edit(AbstractTableModel model, Object val, int row, int col, Object shown) throws Exception {
		// setValueAt starts the write. The wait then polls for the shown value, which can differ
		// from the one set, as when a debounce moves to another unit.
		run(() -> model.setValueAt(val, row, col));
		waitFor(() -> edt(() -> shown.equals(model.getValueAt(row, col))), "row " + row + " column " + col + " shows " + shown);
	}

	@Test
	public void physicalChannelEditsAreSentAndReadBack() throws Exception {
		ConfigurePanel configure = startConfigure();
		AbstractTableModel model = (AbstractTableModel) configure.getPhysicalPanel().getTable().getModel();
		// Row 2 is CH3. Columns 1 to 9 are threshold, range, debounce, unit, paired, enabled,
		// event edge, trigger output and auto-disable, as the read-back below shows.
		edit(model, 2.5, 2, 1, 2.5);
		edit(model, 100.0, 2, 2, 100.0);
		// The unit is set before the value, so 10.0 is taken as milliseconds and reads back from
		// the module as 0.01 s.
		edit(model, PhysicalTable.TimeUnitsEnum.Milliseconds, 2, 4, PhysicalTable.TimeUnitsEnum.Milliseconds);
		edit(model, 10.0, 2, 3, 10.0);
		edit(model, true, 2, 6, true);
		edit(model, VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationBoth, 2, 7,
				VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationBoth);
		edit(model, VTEXComparatorChannelTriggerOutputEnum.VTEXComparatorChannelTriggerOutputFrontPanel, 2, 8,
				VTEXComparatorChannelTriggerOutputEnum.VTEXComparatorChannelTriggerOutputFrontPanel);
		edit(model, VTEXComparatorAutoDisableEnum.VTEXComparatorAutoDisableDisableOnly, 2, 9,
				VTEXComparatorAutoDisableEnum.VTEXComparatorAutoDisableDisableOnly);
		ComparatorCore.PhysicalChannels.Channel ch3 = physical(3);
		assertEquals(2.5, ch3.threshold);
		assertEquals(100.0, ch3.range);
		assertEquals(0.01, ch3.debounce, 1e-12);
		assertTrue(ch3.enabled);
		assertEquals(VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationBoth, ch3.eventGen);
		assertEquals(VTEXComparatorChannelTriggerOutputEnum.VTEXComparatorChannelTriggerOutputFrontPanel, ch3.trigger);
		assertEquals(VTEXComparatorAutoDisableEnum.VTEXComparatorAutoDisableDisableOnly, ch3.autoDisable);

		// Pairing CH1 re-reads both rows of the pair.
		edit(model, true, 0, 5, true);
		waitFor(() -> edt(() -> Boolean.TRUE.equals(model.getValueAt(1, 5))), "CH2 shows paired");
		assertTrue(physical(2).pairedInput);

		// A value the module refuses.
		run(() -> model.setValueAt(-5.0, 2, 3));
		// The status names the field and channel, and the module keeps the earlier 0.01 s
		// debounce.
		waitForStatus(configure.getTopLevelAncestor(), "Error setting Debounce for CH3: ");
		assertEquals(0.01, physical(3).debounce, 1e-12);
	}

	@Test
	public void debounceUnitFollowsTheValue() throws Exception {
		// These are written before the window opens, so the first read picks the unit: 0.00025 s
		// shows as 250 microseconds, and 2 s shows in seconds.
		ComparatorCore.setPhysicalDebounceTime(device, 1, 5, 0.00025);
		ComparatorCore.setPhysicalDebounceTime(device, 1, 6, 2.0);
		ConfigurePanel configure = startConfigure();
		AbstractTableModel model = (AbstractTableModel) configure.getPhysicalPanel().getTable().getModel();
		waitFor(() -> edt(() -> model.getRowCount() == 16), "the rows show");
		assertEquals(PhysicalTable.TimeUnitsEnum.Microseconds, edt(() -> model.getValueAt(4, 4)));
		assertEquals(250.0, (Double) edt(() -> model.getValueAt(4, 3)), 1e-9);
		assertEquals(PhysicalTable.TimeUnitsEnum.Seconds, edt(() -> model.getValueAt(5, 4)));
		// A new value in the column's unit moves the unit along.
		edit(model, 5000.0, 4, 3, 5.0);
		assertEquals(PhysicalTable.TimeUnitsEnum.Milliseconds, edt(() -> model.getValueAt(4, 4)));
	}

	@Test
	public void virtualChannelEditsAreSentAndReadBack() throws Exception {
		ConfigurePanel configure = startConfigure();
		VirtualTable table = (VirtualTable) configure.getVirtualPanel().getTable();
		AbstractTableModel model = table.getModel();
		VirtualTable.ListEditor editor = (VirtualTable.ListEditor) table.getColumn("Source Channels").getCellEditor();
		// The editor component for row 1, VCH2, is requested so that its offered choices can be
		// checked.
		VirtualTable.MultiComboBox box = edt(() -> (VirtualTable.MultiComboBox) editor.getTableCellEditorComponent(table, "", true, 1, 1));
		List<Object> offered = Arrays.asList(box.data);
		assertTrue(offered.contains("CH16") && offered.contains("VCH1"));
		assertFalse(offered.contains("VCH2") || offered.contains("VCH3"), "only lower-numbered virtual channels");
		run(() -> box.setSelectedCSV("CH1,CH2,VCH1"));
		assertEquals("CH1,CH2,VCH1", edt(editor::getCellEditorValue));
		// The module gives the sources back ordered by channel number, physical before virtual at
		// the same number. CH1,CH2,VCH1 therefore reads as CH1,VCH1,CH2 here, and
		// sourceTextBecomesMasks gets CH1,VCH2,CH16.
		edit(model, edt(editor::getCellEditorValue), 1, 1, "CH1,VCH1,CH2");
		edit(model, true, 1, 2, true);
		assertTrue(virtual(2).orEnabled);
		// OR mode is checked on the module and then turned off again, so the final read-back
		// expects false.
		edit(model, false, 1, 2, false);
		edit(model, true, 1, 3, true);
		edit(model, VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationInvert, 1, 4,
				VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationInvert);
		edit(model, VTEXComparatorChannelTriggerOutputEnum.VTEXComparatorChannelTriggerOutputBackplane, 1, 5,
				VTEXComparatorChannelTriggerOutputEnum.VTEXComparatorChannelTriggerOutputBackplane);
		edit(model, VTEXComparatorAutoDisableEnum.VTEXComparatorAutoDisableDisableAndReEnable, 1, 6,
				VTEXComparatorAutoDisableEnum.VTEXComparatorAutoDisableDisableAndReEnable);
		ComparatorCore.VirtualChannels.Channel vch2 = virtual(2);
		assertEquals(Arrays.asList("CH1", "VCH1", "CH2"), vch2.sourceChannels);
		assertFalse(vch2.orEnabled);
		assertTrue(vch2.enabled);
		assertEquals(VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationInvert, vch2.eventGen);
		assertEquals(VTEXComparatorChannelTriggerOutputEnum.VTEXComparatorChannelTriggerOutputBackplane, vch2.trigger);
		assertEquals(VTEXComparatorAutoDisableEnum.VTEXComparatorAutoDisableDisableAndReEnable, vch2.autoDisable);
	}

	@Test
	public void sourceTextBecomesMasks() throws Exception {
		ComparatorCore.setVirtualSourceChannels(device, 1, 3, "CH16,VCH2,CH1");
		Client.Operation masks = Client.opCreate(ex.spec.Comparator.Resp.compGetVirtualSourceChannels);
		device.opSendRecv(1, new Client.Operation[] { Client.opCreate(ex.spec.Comparator.Req.compGetVirtualSourceChannels, 3) },
				new Client.Operation[] { masks });
		// CH1 and CH16 set bits 0 and 15 of the physical mask, giving 0x8001; VCH2 sets bit 1 of
		// the virtual mask, giving 0x0002.
		assertEquals(0x8001, masks.getArg(1));
		assertEquals(0x0002, masks.getArg(2));
		assertEquals(Arrays.asList("CH1", "VCH2", "CH16"), virtual(3).sourceChannels);
	}

	@Test
	public void lightsFollowInputsAndTheLogIsReadAndCleared() throws Exception {
		ConfigurePanel configure = startConfigure();
		// The calibrator helper leaves its output at 0 V, below the 1 V threshold set next.
		Calibrator calibrator = calibrator(sfp);
		ComparatorCore.setPhysicalThreshold(device, 1, 1, 1.0);
		ComparatorCore.setPhysicalEventGeneration(device, 1, 1, VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationNormal);
		ComparatorCore.setPhysicalEnabled(device, 1, 1, true);
		Channel ch1 = configure.getPhysicalPanel().getChannels().get(0);
		// With 0 V in and CH1 enabled, the raw-data light is green.
		assertEquals(SFPImage.State.Green, edt(() -> ch1.getRawData().getState()));

		// 2 V crosses CH1's 1 V threshold. The raw light turns red, and with the Normal edge an
		// event is logged that lights the last-event indicator.
		calibrator.setDCV(2.0);
		waitFor(() -> edt(() -> ch1.getRawData().getState() == SFPImage.State.Red), "CH1's raw data is red");
		waitFor(() -> edt(() -> ch1.getEventData().isEnabled() && ch1.getEventData().getState() == SFPImage.State.Red),
				"CH1's last event lights");

		// The event log: the count, Read and Clear.
		ReadingPanel log = configure.getReadingPanel();
		waitFor(() -> edt(() -> all(log, javax.swing.JLabel.class, l -> l.getText().equals("Events in log: 1")).size() == 1),
				"the panel counts one event");
		click(log, "Read");
		waitFor(() -> edt(() -> log.getTable().getRowCount() == 1), "Read fills a row");
		// Column 0 is the entry index, 1 the timestamp, 2 the channel mask and 4 the data mask;
		// CH1 is bit 0 in both masks.
		assertEquals(0, edt(() -> log.getTable().getValueAt(0, 0)));
		assertTrue(edt(() -> log.getTable().getValueAt(0, 1).toString()).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+"));
		assertEquals("0x0001", edt(() -> log.getTable().getValueAt(0, 2)));
		String data = edt(() -> log.getTable().getValueAt(0, 4).toString());
		assertTrue(data.matches("0x[0-9A-F]{4}") && (Integer.decode(data) & 1) == 1, data);
		calibrator.setDCV(0.0);
		// Dropping to 0 V and rising again logs a second event before Clear is tested.
		calibrator.setDCV(2.0);
		waitFor(() -> new ComparatorCore.EventLogReader().get(device, 1, 0, 0.1) == 1, "a second event");
		click(log, "Clear");
		waitFor(() -> edt(() -> log.getTable().getRowCount() == 0), "Clear empties the table");
		assertEquals(0, new ComparatorCore.EventLogReader().get(device, 1, 0, 0.1));

		// Locked by another client, the monitor polls instead of waiting.
		Client other = client(stub);
		// The lock is taken on another connection; the program's own connection must still follow
		// the input below.
		PlatformCore.lock(other, 1);
		calibrator.setDCV(0.0);
		waitFor(() -> edt(() -> ch1.getRawData().getState() == SFPImage.State.Green), "CH1's raw data turns green");
		calibrator.setDCV(2.0);
		waitFor(() -> edt(() -> ch1.getRawData().getState() == SFPImage.State.Red), "CH1's raw data turns red again");
		calibrator.setDCV(0.0);
	}

	@Test
	public void eventsFollowEachChannelsEdge() throws Exception {
		Calibrator calibrator = calibrator(startConnected(stub, 1));
		// Channels 1 to 4 get one edge setting each, in this order.
		VTEXComparatorEventGenerationEnum[] edges = {
			VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationNormal,
			VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationInvert,
			VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationBoth,
			VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationNone };
		for (int ch = 1; ch <= edges.length; ch++) {
			ComparatorCore.setPhysicalThreshold(device, 1, ch, 1.0);
			ComparatorCore.setPhysicalEventGeneration(device, 1, ch, edges[ch - 1]);
			ComparatorCore.setPhysicalEnabled(device, 1, ch, true);
		}
		ComparatorCore.eventLogClear(device, 1);
		// One rise and one fall across the 1 V threshold produce the two log entries checked
		// below.
		calibrator.setDCV(2.0);
		calibrator.setDCV(0.0);
		ComparatorCore.EventLogReader reader = new ComparatorCore.EventLogReader();
		assertEquals(0, reader.get(device, 1, 10, 0.1));
		assertEquals(2, reader.times.length);
		// CH1 (Normal) and CH3 (Both) are bits 0 and 2, giving 0b0101 for the rise. CH2 (Invert)
		// and CH3 give 0b0110 for the fall. CH4, set to None, appears in neither.
		assertEquals(0b0101, reader.p_channels[0] & 0xF, "rising: Normal and Both");
		assertEquals(0b0110, reader.p_channels[1] & 0xF, "falling: Inverse and Both");
		// After the rise all four inputs are above threshold, giving 0b1111; after the fall none
		// are, giving 0.
		assertEquals(0b1111, reader.p_data[0] & 0xF);
		assertEquals(0, reader.p_data[1] & 0xF);
	}
}
