package ex.util;

import ex.Client;
import ex.Sfp;
import ex.platform.PlatformCore;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Thread that watches the device on a connection of its own.
 */
public class MonitorThread extends Thread {

	/** What the monitor does in each loop. */
	public interface MonitorCalls {
		/** Called once, before the loop. */
		public void start(Client client, int slot) throws IOException;
		/** Starts waiting for the device. */
		public void startWait(Client client, int slot) throws IOException;
		/** Finishes waiting for the device. */
		public void finishWait(Client client, int slot) throws IOException, InterruptedException;
		/** Reads the update from the device. */
		public void getUpdate(Client client, int slot) throws IOException;
		/** Shows the update; runs on the Swing thread. */
		public void runUpdate();
	}

	private final Sfp sfp;
	private final MonitorCalls calls;
	private final Client client = new Client();
	private volatile boolean running = true;

	public MonitorThread(Sfp sfp, MonitorCalls calls) throws IOException {
		super("Monitor");
		this.sfp = sfp;
		this.calls = calls;
		setDaemon(true);
		sfp.dupConnectedClient(client);
	}

	@Override
	public void run() {
		int slot = sfp.getSlot();
		try {
			calls.start(client, slot);
			while (running) {
				calls.startWait(client, slot);
				calls.finishWait(client, slot);
				calls.getUpdate(client, slot);
				if (running) {
					SwingUtilities.invokeAndWait(calls::runUpdate);
				}
			}
		} catch (IOException e) {
			if (running) {
				sfp.statusWarning("Monitor stopped: " + PlatformCore.getMessage(e));
			}
		} catch (InterruptedException | InvocationTargetException e) {
			// Stopped.
		} finally {
			client.close();
		}
	}

	/** Ends the loop and closes the connection. */
	public void stopMonitor() {
		running = false;
		client.close();
		interrupt();
	}
}
