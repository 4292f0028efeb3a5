/*
 * Virtual-channel variant of ChannelsPanel, with a lazily created VirtualTable, the "VCH" prefix,
 * and LED states taken from the status fields prefixed v_.
 */
package ex.comparator.configure;

import ex.Sfp;
import ex.comparator.ComparatorCore;

import java.util.List;

import javax.swing.JTable;

public class VirtualChannelsPanel extends ChannelsPanel {

	private static final long serialVersionUID = -1L;

	public static final String prefix = "VCH";

	public VirtualChannelsPanel(Sfp sfp) {
		super(sfp, "Virtual Channels");
	}

	/**
	 * Replaces the contents of the table's source-channel list rather than the list itself.
	 */
	public void setSourceChannels(List<String> sourceChannels) {
		((VirtualTable)getTable()).getSourceChannels().clear();
		((VirtualTable)getTable()).getSourceChannels().addAll(sourceChannels);	
	}
	
	@Override
	public JTable getTable() {
		// Created on first request and given the panel's scroll pane.
		if(table == null) {
			table = new VirtualTable(sfpCalls, getScrollPane());
		}
		return table;
	}

	@Override
	public String getChannelPrefix() {
		return prefix;
	}

	public void init(ComparatorCore.Capabilities capabilities) {
		init(capabilities.virtual);
	}

	public void update(ComparatorCore.Status status) {
		setLedStates(status.v_raw, status.v_event_channels, status.v_event_data);
	}

	public void update() {
		((VirtualTable)getTable()).update();		
	}
}
