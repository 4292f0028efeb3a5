/*
 * Shows one editable row per physical comparator channel, backed by channel and calibration
 * snapshots held in this table. Edits go through setValueAt, which writes the value to the
 * instrument on a SwingWorker background thread using the connected client and slot. It then
 * re-reads the affected row, or both rows of a channel pair, and tells the model which rows
 * changed. Debounce is shown in a per-row time unit, chosen so the displayed number falls in [1,
 * 1000). update(int) replaces the whole snapshot, while update() re-reads the existing channels in
 * place.
 */
package ex.comparator.configure;

import ex.Client;
import ex.Sfp;
import ex.comparator.ComparatorCore;
import ex.platform.PlatformCore;
import ex.spec.ComparatorConstants;
import ex.swing.ColumnTooltipTable;
import ex.util.Arrays;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class PhysicalTable extends ColumnTooltipTable implements ChannelsPanel.UpdatableTable {

	private static final long serialVersionUID = -1L;
	/**
	 * Values dropped from every combo-box editor built in the constructor; only the None
	 * event-generation value is listed, so the other enum editors keep all their items.
	 */
	private static final Object[] exclude = {
		ComparatorConstants.VTEXComparatorEventGenerationEnum.VTEXComparatorEventGenerationNone
	};

	/**
	 * Tooltips for column headers
	 */
	private final String[] columnTips = {
		"Channel Name",
		"The channel's threshold, in volts",
		"The input range of the channel",
		"The minimum amount of time that the input must exceed the threshold before an event occurs",
		"The units of the Debounce column",
		"When checked, adjacent channels' inputs will both be taken from the lower-numbered of the two channels",
		"When a channel is enabled, events can occur due to its input crossing the chosen threshold",
		"Which types of edges on the channel can cause events; Normal: Rising only; Inverse: Falling only; Both: Both Rising and Falling",
		"Which trigger outputs to assert when an event occurs on this channel",
		"None: Channel will remain enabled until explicitly disabled; Disable only: Channel be disabled upon first event; Auto-Renable: Channel will be re-enabled when the event is retrieved from Event Log"
	};

	private PhysicalModel model = null;

	private Sfp sfpCalls;

	/**
	 * Display units for debounce, where scale is seconds per unit: a time in seconds divided by
	 * scale gives the shown number, e.g. 0.0025 s / 1e-3 = 2.5 ms.
	 */
	public enum TimeUnitsEnum {

		Seconds      ("s",  1),
		Milliseconds ("ms", 1e-3),
		Microseconds ("μs", 1e-6),
		Nanoseconds  ("ns", 1e-9);

		private double scale = Double.NaN;
		private String str = null;

		TimeUnitsEnum(String str, double scale) {
			this.str = str;
			this.scale = scale;
		}

		public double getScale() {
			return scale;
		}

		public String toString() {
			return str;
		}
	}
	/**
	 * setModel(getModel()) installs the lazily created PhysicalModel first, because the getColumn
	 * calls below look columns up by the header names that model supplies.
	 */
	public PhysicalTable(Sfp sfpCalls) {  
		this.sfpCalls = sfpCalls;
		this.setModel(this.getModel());
		this.setEnabled(true);

		this.setToolTips(columnTips);
		
		this.getColumn("Threshold").setCellEditor(new ThresholdEditor());
		
		JComboBox cb = new JComboBox();
		for(ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum v : ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum.values()) {
			if(!Arrays.contains(exclude, v)) cb.addItem(v);
		}
		this.getColumn("Trigger").setCellEditor(new DefaultCellEditor(cb));
		
		cb = new JComboBox();
		for(ComparatorConstants.VTEXComparatorEventGenerationEnum v : ComparatorConstants.VTEXComparatorEventGenerationEnum.values()) {
			if(!Arrays.contains(exclude, v)) cb.addItem(v);
		}
		this.getColumn("Event Edge").setCellEditor(new DefaultCellEditor(cb));

		cb = new JComboBox();
		for(ComparatorConstants.VTEXComparatorAutoDisableEnum v : ComparatorConstants.VTEXComparatorAutoDisableEnum.values()) {
			if(!Arrays.contains(exclude, v)) cb.addItem(v);
		}
		this.getColumn("Auto-Disable").setCellEditor(new DefaultCellEditor(cb));

		cb = new JComboBox();
		for(TimeUnitsEnum v : TimeUnitsEnum.values()) {
			if(!Arrays.contains(exclude, v)) cb.addItem(v);
		}
		this.getColumn("Time").setCellEditor(new DefaultCellEditor(cb));

		this.getColumn("Channel"   ).setPreferredWidth(50);
		this.getColumn("Threshold" ).setPreferredWidth(60);
		this.getColumn("Range"     ).setPreferredWidth(40);
		this.getColumn("Debounce"  ).setPreferredWidth(60);
		this.getColumn("Time"      ).setPreferredWidth(30);
		this.getColumn("Paired"    ).setPreferredWidth(40);
		this.getColumn("Enabled"   ).setPreferredWidth(50);
		this.getColumn("Event Edge").setPreferredWidth(70);
		this.getColumn("Trigger"   ).setPreferredWidth(75);
		this.getColumn("Auto-Disable").setPreferredWidth(75);

		this.setName("StepTable");
		this.getTableHeader().setName("StepTableHeader");
	}

	/**
	 * Cell editor for the threshold column.
	 * Sets editing row as a spinner with bounds +/- range and step size of dacGain.
	 */
	public class ThresholdEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = -1L;

		private JSpinner spin = new JSpinner();
		
		public Component getTableCellEditorComponent(JTable table,
				Object val,
				boolean selected,
				int row,
				int col) {
			// Spinner bounds are the row's current range mirrored about zero, and the step is that
			// channel's dacGain, looked up in calibration by range and then by row; e.g. range 10
			// gives -10 to 10.
			double range = getChannels().channels.get(row).range;
			double step = getCal().data.get(range).get(row).dacGain;
			spin.setModel(new SpinnerNumberModel(
					getChannels().channels.get(row).threshold,
					-range,
					range,
					step));
			return spin;
		}

		@Override
		public Object getCellEditorValue() {
			// Returned as a Double so the (Double) cast in setValueAt succeeds.
			return ((Number)(spin.getValue())).doubleValue();
		}

	}

	private ComparatorCore.PhysicalChannels channels = null;
	/**
	 * Placeholder snapshot so the model can be queried before update(int) swaps in data read from
	 * the device.
	 */
	private ComparatorCore.PhysicalChannels getChannels() {
		if(channels == null) channels = new ComparatorCore.PhysicalChannels();
		return channels;
	}

	private ComparatorCore.CalibrationData cal = null;
	private ComparatorCore.CalibrationData getCal() {
		if(cal == null) cal = new ComparatorCore.CalibrationData();
		return cal;
	}

	private List<TimeUnitsEnum> units = null;
	/**
	 * Trims or extends the unit list to the channel count, keeping existing entries so a chosen
	 * unit survives. Each new entry starts at Seconds and is overwritten by every unit whose
	 * scaled debounce lies in [1, 1000), so the last match wins. E.g. 0.0025 s gives 2.5 in ms
	 * (kept) and 2500 in μs (rejected). A zero debounce matches nothing and stays Seconds.
	 */
	private List<TimeUnitsEnum> getUnits() { 
		if(units == null) units = new ArrayList<PhysicalTable.TimeUnitsEnum>();
		while(units.size() > getChannels().channels.size()) units.remove(units.size()-1);
		while(units.size() < getChannels().channels.size()) {
			units.add(TimeUnitsEnum.Seconds);
			for(TimeUnitsEnum e : TimeUnitsEnum.values()) {
				double scaled = getChannels().channels.get(units.size() -1).debounce / e.scale;
				if(scaled >= 1 && scaled < 1000) units.set(units.size() -1, e);
			}
		}
		return units;
	}


	public class PhysicalModel extends AbstractTableModel {

		private static final long serialVersionUID = -1L;

		/**
		 * Column Names
		 */
		private final String[] columnNames = {
				"Channel",
				"Threshold",
				"Range",
				"Debounce",
				"Time",
				"Paired",
				"Enabled",
				"Event Edge",
				"Trigger",
				"Auto-Disable"
		};

		/**
		 * Column classes
		 */
		private final Class[] columnClasses = {
				String.class,
				Double.class,
				Double.class,
				Double.class,
				TimeUnitsEnum.class,
				Boolean.class,
				Boolean.class,
				ComparatorConstants.VTEXComparatorEventGenerationEnum.class,
				ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum.class,
				ComparatorConstants.VTEXComparatorAutoDisableEnum.class
		};

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Class<?> getColumnClass(int col) {
			return columnClasses[col];
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the channel-name column is read-only.
			return col > 0;
		}

		@Override
		public Object getValueAt(int row, int col) {
			switch(col) {
			case 0:
				// Rows are zero-based, while channel numbers are one-based.
				return String.format("CH%d", row + 1);
			case 1:
				return getChannels().channels.get(row).threshold;
			case 2:
				return getChannels().channels.get(row).range;
			case 3:
				// Debounce is held in seconds and shown in the row's unit.
				return getChannels().channels.get(row).debounce / getUnits().get(row).scale;
			case 4:
				return getUnits().get(row);
			case 5:
				return getChannels().channels.get(row).pairedInput;
			case 6:
				return getChannels().channels.get(row).enabled;
			case 7:
				return getChannels().channels.get(row).eventGen;
			case 8:
				return getChannels().channels.get(row).trigger;
			case 9:
				return getChannels().channels.get(row).autoDisable;
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setValueAt(final Object val, final int row, final int col) {
			// The edited value is not stored locally; after the write, the row is re-read from the
			// device, so the cell shows what the instrument reports.
			new SwingWorker<int[], Void>() {
				@Override
				protected int[] doInBackground() throws IOException {
					Client client = sfpCalls.getConnectedClient();
					int slot = sfpCalls.getSlot();
					switch(col) {
					case 1:
						ComparatorCore.setPhysicalThreshold(client, slot, row + 1, (Double)val);
						break;
					case 2:
						ComparatorCore.setPhysicalRange(client, slot, row + 1, (Double)val);
						break;
					case 3:
						// Converts the shown number back to seconds using the row's current unit,
						// then picks a unit that keeps the number in [1, 1000); e.g. 2500 in μs
						// becomes 0.0025 s and then ms. Unit changes are posted to the event
						// thread.
						double time = (Double)val * getUnits().get(row).scale;
						ComparatorCore.setPhysicalDebounceTime(client, slot, row + 1, time);
						for(TimeUnitsEnum e : TimeUnitsEnum.values()) {
							double scaled = time / e.scale;
							if(scaled >= 1 && scaled < 1000) SwingUtilities.invokeLater(() -> getUnits().set(row, e));
						}
						break;
					case 4:
						// A unit change alters only the display; nothing is sent to the device,
						// and the debounce is re-shown in the new unit.
						SwingUtilities.invokeLater(() -> getUnits().set(row, (TimeUnitsEnum)val));
						break;
					case 5:
						ComparatorCore.setPhysicalPairedInput(client, slot, row + 1, (Boolean)val);
						break;
					case 6:
						ComparatorCore.setPhysicalEnabled(client, slot, row + 1, (Boolean)val);
						break;
					case 7:
						ComparatorCore.setPhysicalEventGeneration(client, slot, row + 1, (ComparatorConstants.VTEXComparatorEventGenerationEnum) val);
						break;
					case 8:
						ComparatorCore.setPhysicalTriggerOutput(client, slot, row + 1, (ComparatorConstants.VTEXComparatorChannelTriggerOutputEnum) val);
						break;
					case 9:
						ComparatorCore.setPhysicalAutoDisable(client, slot, row + 1, (ComparatorConstants.VTEXComparatorAutoDisableEnum)val);
					}
					// Pairing, or a range change on a paired channel, affects both channels of an
					// even/odd pair, so both are re-read. E.g. row 3 gives ch1 = 2 and ch2 = 3,
					// which are CH3 and CH4. Calibration is reloaded for each channel's range as
					// read back in column 2.
					if(col == 5 || (getChannels().channels.get(row).pairedInput && col == 2)) {
						int ch1 = row - (row % 2 == 0 ? 0 : 1);
						int ch2 = ch1 + 1;
						getChannels().channels.get(ch1).get(client, slot, ch1 + 1);
						getChannels().channels.get(ch2).get(client, slot, ch2 + 1);
						getCal().get(client, slot, ch1 + 1, (double)getValueAt(ch1, 2));
						getCal().get(client, slot, ch2 + 1, (double)getValueAt(ch2, 2));
						return new int[] {ch1, ch2};
					}
					getChannels().channels.get(row).get(client, slot, row + 1);
					getCal().get(client, slot, row + 1, (double)getValueAt(row, 2));
					return new int[] {row};

				}
				protected void done() {
					try {
						int[] rows = get();
						// Repaints from the first to the last returned row, which is one row or a
						// pair.
						fireTableRowsUpdated(rows[0], rows[rows.length-1]);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
						// Write or refresh failures surface as a status warning naming the column
						// and the channel.
						sfpCalls.statusWarning(String.format("Error setting %s for CH%d: %s", columnNames[col], row+1, PlatformCore.getMessage(e)));
					}
				}
			}.execute();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return getChannels().channels.size();
		}

	}

	/**
	 * Created on first use, so the constructor's setModel and the later getColumn lookups see the
	 * same instance.
	 */
	@Override
	public PhysicalModel getModel() {
		if(model == null) model = new PhysicalModel();
		return model;
	}

	@Override
	public void update(final int numChannels) {
		new SwingWorker<Void, Void>() {
			ComparatorCore.Capabilities cap = new ComparatorCore.Capabilities();
			ComparatorCore.PhysicalChannels newChannels = new ComparatorCore.PhysicalChannels();
			ComparatorCore.CalibrationData newCal = new ComparatorCore.CalibrationData();

			@Override
			protected Void doInBackground() throws Exception {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				newChannels.get(client, slot, numChannels);
				cap.get(client, slot);
				newCal.get(client, slot, cap);
				return null;
			}
			@Override
			protected void done() {
				try {
					get();
					channels = newChannels;
					cal = newCal;
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
					sfpCalls.statusWarning("Error while getting physical channels: " + PlatformCore.getMessage(e));
				}
				getModel().fireTableDataChanged();
			}
		}.execute();

	}
	/**
	 * Re-reads each existing channel in place on the background thread, without changing the
	 * channel count or the calibration data.
	 */
	public void update() {
		new SwingWorker<Void, Void>() {

			@Override
			protected Void doInBackground() throws Exception {
				Client client = sfpCalls.getConnectedClient();
				int slot = sfpCalls.getSlot();
				for(int i=0; i<getChannels().channels.size(); i++) {
					getChannels().channels.get(i).get(client, slot, i+1);

				}
				return null;
			}
			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
					sfpCalls.statusWarning("Error while getting physical channels: " + PlatformCore.getMessage(e));
				}
				getModel().fireTableDataChanged();
			}
		}.execute();

	}

}
