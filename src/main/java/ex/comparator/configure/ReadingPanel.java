/*
 * Shows the comparator event log as a table. retrieveData fills the shared EventLogReader with up
 * to count events for the connected client's slot, and addReadings turns those arrays into rows,
 * then selects and scrolls to the newest row. doClearFifo clears the log on the device.
 * addReadings reads only the last batch fetched, so retrieveData must run first.
 */
package ex.comparator.configure;

import ex.Client;
import ex.Sfp;
import ex.comparator.ComparatorCore;
import ex.swing.AbstractReadingPanel;

import java.io.IOException;

/**
 * Handle view for Readings fifo
 * 
 */
public class ReadingPanel extends AbstractReadingPanel {

	public static final long serialVersionUID = -1;

	/**
	 * Reused for every fetch, so its arrays hold only the latest batch.
	 */
	private ComparatorCore.EventLogReader readings = new ComparatorCore.EventLogReader();

	public ReadingPanel(Sfp sfpCalls) {
		super(sfpCalls, new String[]{"No.", "Time", "Physical Channels", "Virtual Channels", "Physical Data", "Virtual Data"}, "Comparator");
		FIFO_READ_COUNT_MAX = 1000;
		this.getTable().getColumnModel().getColumn(0).setMaxWidth(50);
	}

	@Override
	protected int retrieveData(int count) throws IOException {
		Client client = sfpCalls.getConnectedClient();
		int slot = sfpCalls.getSlot();
		return readings.get(client, slot, count, FIFO_READ_TIMEOUT);
	}

	@Override
	protected int addReadings() {
		// The arrays may differ in length, so the longest one sets the row count. For example, 3
		// times and 2 data values give 3 rows, and the last row has empty data cells.
		int sampleCount = Math.max(
				readings.p_channels.length,
				Math.max(
						readings.v_channels.length,
						Math.max(
								readings.p_data.length,
								Math.max(
										readings.v_data.length,
										readings.times.length
										)
								)
						)
				);
		for (int i = 0; i < sampleCount; i++) {
			Object[] entry = new Object[columnNames.length];
			entry[0] = tableDataTopElementIndex;
			if(readings.times.length > i)  entry[1] = readings.times[i];
			// Masking to 16 bits keeps negative values at four hex digits, so -1 shows as 0xFFFF.
			if(readings.p_channels.length > i) entry[2] = String.format("0x%04X", readings.p_channels[i] & 0xFFFF);
			if(readings.v_channels.length > i) entry[3] = String.format("0x%04X", readings.v_channels[i] & 0xFFFF);
			if(readings.p_data.length > i) entry[4] = String.format("0x%04X", readings.p_data[i]&0xFFFF);
			if(readings.v_data.length > i) entry[5] = String.format("0x%04X", readings.v_data[i]&0xFFFF);

			this.addTableElement(entry);
		}
		this.getModel().fireTableDataChanged();
		int lastRow = tableDataTopElementIndex - 1;
		// Selecting and scrolling to the last row keeps the newest event in view.
		this.getTable().getSelectionModel().setSelectionInterval(lastRow, lastRow);
		this.getTable().scrollRectToVisible(this.getTable().getCellRect(lastRow, 0, true));
		return sampleCount;
	}

	@Override
	protected void doClearFifo() throws IOException {
		ComparatorCore.eventLogClear(sfpCalls.getConnectedClient(), sfpCalls.getSlot());
	}


}
