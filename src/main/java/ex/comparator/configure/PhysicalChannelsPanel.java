/*
 * Channels panel for physical channels named with the CH prefix. Its table is a PhysicalTable, and
 * its LEDs follow the physical fields of the comparator status.
 */
package ex.comparator.configure;

import ex.Sfp;
import ex.comparator.ComparatorCore;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Panel that displays a list of Physical Channels
 */
public class PhysicalChannelsPanel extends ChannelsPanel {
    private static final long serialVersionUID = -1L;
    
    public static final String prefix = "CH";
    
    /** Constructor */
    public PhysicalChannelsPanel(Sfp sfp) {
        super(sfp, "Physical Channels");
    }
    
    public JTable getTable() {
        if( table == null ) {
            table = new PhysicalTable(sfpCalls);
        }
        return table;
    }

    public String getChannelPrefix() { return prefix; }
    
    public void init(ComparatorCore.Capabilities capabilities) {
        // Builds one channel for each physical channel reported. It then copies the reported
        // ranges into an Object array for a combo box that becomes the Range column editor; the
        // table must have a column with that identifier, or getColumn throws.
        init( capabilities.physical );
        Object[] ranges = new Object[capabilities.ranges.length];
        for(int i=0; i<ranges.length; i++) {
            ranges[i] = capabilities.ranges[i];
        }
        getTable().getColumn("Range").setCellEditor( new DefaultCellEditor( new JComboBox(ranges) ) );
    }
    
    public void update(ComparatorCore.Status status) {
        setLedStates( status.p_raw, status.p_event_channels, status.p_event_data);
    }
    public void update() { ((PhysicalTable) getTable()).update(); }
}
