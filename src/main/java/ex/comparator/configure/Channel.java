/*
 * Builds one comparator channel as a small panel laid out as a column. The channel number sits on
 * top, a multicolor LED for raw data below it and a second LED for event data at the bottom. The
 * constructor calls the lazy LED getters while laying out the column, and setEnabled forwards to
 * both LEDs.
 */
package ex.comparator.configure;

import ex.swing.SFPImage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents a single Comparator Channel
 */
public class Channel extends JPanel {
    private static final long serialVersionUID = -1L;
    
    private SFPImage rawData = null;
    private SFPImage eventData = null;
    private int n;
    private String prefix;
    
    /**
     * n is shown in the label and is also combined with prefix in toString.
     */
    public Channel(String prefix, int n) {
        super();
        this.n = n;
        this.prefix = prefix;
        
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0,0,0,0); // Top, Left, Bottom, Right
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = 0;
        // Every component sits in column 0. gridy is raised before each add, which stacks the
        // three vertically with no padding or stretching.
        c.gridy = 0;
        add( new JLabel( Integer.toString(n) ), c );
        c.gridy += 1;
        add( getRawData(), c );
        c.gridy += 1;
        add( getEventData(), c );
    }
    
    public SFPImage getRawData() {
        if( rawData == null ) {
            try {
                rawData = new SFPImage( SFPImage.ImageType.MulticolorLED );
                // Only the raw data LED is explicitly enabled when it is created.
                rawData.setEnabled(true);
            } catch(Exception e) { e.printStackTrace(); }
            rawData.setName("LED");
        }
        return rawData;
    }
    
    public SFPImage getEventData() {
        if( eventData == null ) {
            try {
                eventData = new SFPImage( SFPImage.ImageType.MulticolorLED );
            } catch(Exception e) { e.printStackTrace(); }
            eventData.setName("LED");
        }
        return eventData;
    }
    
    public void setEnabled(boolean b) {
        // Enables or disables the two LEDs only; the panel itself and its number label do not
        // receive the value.
        getRawData().setEnabled(b);
        getEventData().setEnabled(b);
    }
    
    public String toString() {
        // For example, prefix Ch and n 3 give Ch3.
        return prefix + Integer.toString(n);
    }
}
