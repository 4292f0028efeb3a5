/*
 * Shows device information as an HTML page in a read-only scrolling text pane. The constructor
 * renders a first page that holds just the front panel version. start then fetches the firmware
 * and hardware versions on a SwingWorker background thread and, back on the event thread, either
 * re-renders the page or posts a warning. updateGlobals fills fields that updateTextPane reads
 * when it builds the page, and stop clears most of those fields and renders again.
 */
package ex.comparator;

import ex.Client;
import ex.Sfp;
import ex.SfpPanel;
import ex.platform.PlatformCore;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * Information Panel
 */
public class InfoPanel extends JPanel implements SfpPanel {
    public static final long serialVersionUID = -1L;

    /**
     * Host front panel, which supplies the connection, slot, chassis, version string and
     * progress/status reporting.
     */
    private Sfp sfpCalls = null;
    private boolean isStarted = false;

    // Global data fetched when started
    private URL logoUrl = null;
    private String firmwareVersion = null;
    private String hardwareVersion = null;
    private String manufacturer = null;
    private String model = null;
    private String description = null;

    // Components    
    private JScrollPane scrollPane = null;
    private JTextPane textPane = null;

    /**
     * Constructor
     */
    public InfoPanel(Sfp sfpCalls) {
        super();
        this.sfpCalls = sfpCalls;
        // Runs after sfpCalls is set because updateTextPane reads the front panel version through
        // it.
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        setLayout(new BorderLayout());
        add(getScrollPane(), BorderLayout.CENTER);
        
        // All cached fields are still null here, so the first page lists only the soft front panel
        // version.
        updateTextPane();
    }

    /** Start processing */
    public void start() {
        isStarted = true;
        // Paired with progressFinish in done, which runs whether the background query succeeded or
        // failed.
        sfpCalls.progressStart();
        (new SwingWorker<Void,Void>() {
        	@Override
        	public Void doInBackground() throws IOException {
                // The device reads happen off the event thread, so the UI does not wait on them.
                updateGlobals();
                return null;
        	}
        	@Override
        	public void done() {
        		// done runs on the event dispatch thread, so it may update the Swing text pane
        		// directly.
        		sfpCalls.progressFinish();
                try {
                    get(); // Throw exceptions
                    updateTextPane();
                } catch(InterruptedException e) {
                } catch(ExecutionException e) {
                    // An IOException thrown by updateGlobals arrives wrapped in
                    // ExecutionException. The page is left as it was and a warning is shown
                    // instead.
                    sfpCalls.statusWarning("Failed to query device information: "
                                           +PlatformCore.getMessage( e ));
                }
        	}
        }).execute();
    }

	/** Is running? */
	public boolean isStarted() { return isStarted; }

    /** Stop processing */
    public void stop() {
        // Clear out cached variables for context
        isStarted = false;
        // Only these fields are reset; logoUrl and the Swing components are kept for the next
        // start.
        firmwareVersion = null;
        hardwareVersion = null;
        manufacturer = null;
        model = null;
        description = null;
        updateTextPane();
    }
    /**
     * close, visible and locked leave the panel unchanged.
     */
    public void close() {}
    public void visible(boolean vis) {}
    public void locked(boolean locked) { }

    private JScrollPane getScrollPane() {
        if( scrollPane == null ) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView( getTextPane() );
        }
        return scrollPane;
    }

    private JTextPane getTextPane() {
        if( textPane == null ) {
            new ParserDelegator(); // preloads the HTML parser
            textPane = new JTextPane();
            textPane.setEditable( false );
            // The HTML content type makes setText in updateTextPane parse the built markup instead
            // of showing it as plain text.
            textPane.setContentType( "text/html" );
        }
        return textPane;
    }

    private void updateGlobals() throws IOException {
        /* Read the global status */
        Client client = sfpCalls.getConnectedClient();
        int slot = sfpCalls.getSlot();
        // The chassis is used only for the module version query.
        int chassis = sfpCalls.getChassis();
        
        // Cache base version data
        firmwareVersion = PlatformCore.getFirmwareVersion(client, slot);
        // A firmware failure propagates to the done handler in start. A RetvalException from the
        // hardware query is swallowed, which leaves hardwareVersion as it was, null on the first
        // start or after a stop.
        try {
            hardwareVersion = PlatformCore.getModuleVersion(client, slot, chassis);
        } catch (Client.RetvalException e) {
        	// Some devices do not report a hardware version
	        // In this case, just don't report
        }
    }

    /** Update the text pane with the current data */
    private void updateTextPane() {
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append( "<html>\n" );
        textBuilder.append( "<head>\n" );
        textBuilder.append( "<title>Device Info</title>\n" );
        textBuilder.append( "</head>\n" );
        textBuilder.append( "<body>\n" );
        if( logoUrl != null ) {
            textBuilder.append("<p><img src='"+logoUrl+"' alt='logo'></p>\n");
        }

        // title joins a non-empty manufacturer and model with <br>, and sep carries the text so
        // far plus a break. For example, manufacturer M and model X1 give title M<br>X1, model
        // alone gives X1, and with neither the title stays null and the heading is skipped.
        String title = null;
        String sep = "";
        if( manufacturer != null && !manufacturer.isEmpty() ) {
            title = sep + manufacturer;
            sep = title + "<br>";
        }
        if( model != null && !model.isEmpty() ) {
            title = sep + model;
            sep = title + "<br>";
        }
        if( title != null ) {
            textBuilder.append("<h2>"+title+"</h2>\n");
        }
        if( description != null && !description.isEmpty() ) {
            textBuilder.append("<p>"+description+"</p>\n");
        }

        textBuilder.append( "<p><b><u>Version Information</u></b></p>\n<ul>\n" );

        // List controller version data
        textBuilder.append("<li>Soft Front Panel Version: <tt>" + sfpCalls.getVersion() + "</tt>\n");
        // Missing or empty versions are left out rather than shown as blank list items.
        if( firmwareVersion != null && !firmwareVersion.isEmpty() ) {
            textBuilder.append("<li>Firmware Version: <tt>" + firmwareVersion + "</tt>\n");
        }
        if( hardwareVersion != null && !hardwareVersion.isEmpty() ) {
            textBuilder.append("<li>Hardware Version: <tt>" + hardwareVersion + "</tt>\n");
        }
        textBuilder.append("</ul>\n");

        textBuilder.append( "</body>\n" );
        textBuilder.append( "</html>\n" );
        // Replaces the whole document on each call, so the pane always holds a single rendered
        // page.
        getTextPane().setText(  textBuilder.toString() );
    }
}
