/*
 * Defines the comparator module's soft front panel on top of DefaultSfp. It supplies the version
 * and title strings and answers the device-type query by delegating to ComparatorCore. It builds
 * two tabs on first use, an information page and a monitor/control page, and shows the second by
 * default. A main method lets the panel run on its own through initStandalone.
 */
package ex.comparator;

import ex.Client;
import ex.DefaultSfp;
import ex.Sfp;
import ex.Slot;
import ex.comparator.configure.ConfigurePanel;

import java.awt.Component;
import java.io.IOException;

/**
 * Comparator soft front panel.
 */
public class ComparatorSfp extends DefaultSfp implements Sfp {
    public static final long serialVersionUID = -1L;
    
    public static void main(String[] args) {
        // Passes a fresh instance and the command-line arguments to the inherited standalone
        // launcher.
        initStandalone( new ComparatorSfp(), args );
    }
    
    // Tab panels, created on first use
    private Component infoPanel = null;
    private Component configurePanel = null;
    
    /** Constructor */
    public ComparatorSfp() { super(); }
    
    public String getVersion() { return "3.14.0"; }
    public String getTitle() { return "VTI Comparator Soft Front Panel"; }
    
    @Override
    protected Slot.Type query(Client client, int slot, int chassis) throws IOException {
        // The chassis argument is not forwarded, so the module type is resolved from the client
        // connection and slot alone.
        return ComparatorCore.query(client, slot);
    }

    @Override
    protected Component[] getTabs() {
        // Tab order is fixed, with information first and configuration second. Both come from the
        // lazy getters, so repeated calls return the same component instances.
        return new Component[] { getInfoPanel(), getConfigurePanel()};
    }

    @Override
    protected Component getDefaultTab() {
        // Returns the same cached instance that getTabs places second, so the default selection
        // matches an existing tab.
        return getConfigurePanel();
    }

    //----------------------------------------------------------------------------------------
    //---                         Information Panel (Primary Page)                        ---
    //----------------------------------------------------------------------------------------
    
    /**
     * Creates the information tab on first use.
     * 
     * @return the information tab
     */
    private Component getInfoPanel() {
        // Built only once; every later call returns the same panel instead of creating a new one.
        if(infoPanel == null) {
            infoPanel = new InfoPanel(this);
            infoPanel.setName("Device Info");
        }
        return infoPanel;
    }

    //----------------------------------------------------------------------------------------
    //---                       Configure/Monitor Panel (Primary Page)                    ---
    //----------------------------------------------------------------------------------------
    
    private Component getConfigurePanel() {
        // Same create-once pattern as the info tab; the name is set only when the panel is
        // created.
        if(configurePanel == null) {
            configurePanel = new ConfigurePanel(this);
            configurePanel.setName("Monitor and Control");
        }
        return configurePanel;
    }
    
}
