package ex;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;

/**
 * The SFP interface to which the container calls into.
 */
public interface Sfp {

	/** Provides the version of the SFP. */
	public String getVersion();
	
	/** Provides the title of the SFP. */
	public String getTitle();
	
	/** Replaces the title of the SFP. */
	public void setTitle(String title);
	
	/** is this SFP running in a Browser or Application. */
	public boolean isApplication();
	
	/** is this SFP set to debug mode. */
	public boolean isDebug();

	/** Whether transfer checks are disabled. */
	public boolean disableTransferCheck();
	
	/** call when the SFP is going to perform a lengthy operation that the user should be aware is happening. */
	public void progressStart();

	/**
	 * call when the SFP has performed a lengthy operation that the user
	 * should be aware is happening. Must be called after all calls to
	 * progressStart().
	 */
	public void progressFinish();

	/** Provide the lengthy operation state. */
	public boolean inProgress();

	/** Informs the container to output a status message to the user */
	public void statusInfo(String message);

	/** Informs the container to output a warning message to the user */
	public void statusWarning(String message);
	
	/** return the slot this SFP was selected to be displayed for. */
	public int getSlot();
	
	/** return the chassis this SFP was selected to be displayed for. */
	public int getChassis();

	/** Get the slots */
	public Collection<Slot> getSlots();
	
	/** Get the device family */
	public String getDeviceFamily();
	
	/** return the Client connected to the device. */
	public Client getConnectedClient() throws IOException;

	/** Connect the given Client as a duplicate of the device connection. */
	public void dupConnectedClient(Client client) throws IOException;
	
	/** request the specified callback be called when the device is newly connected. */
	public void onConnect(Runnable callback);
	/** request the specified callback be called when the device has finished disconnecting. */
	public void onDisconnect(Runnable callback);
	
	/** Set the tab to be displayed */
	public void setVisibleTab(Component name);
	/** Returns the currently displayed tab */
	public Component getVisibleTab();

	/** Request a page at the given URL be displayed */
	public void showDocument(URL url);
	
	/** Returns the width of the Swing Component */
	public int getWidth();
	/** Returns the height of the Swing Component */
	public int getHeight();
}
