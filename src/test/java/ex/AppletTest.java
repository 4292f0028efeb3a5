/*
 * Runs the default-package Sfp class the way an applet host would. An anonymous AppletStub
 * supplies the address, port and slot parameters, and init and start are called together on the
 * Swing thread. The test then checks that the applet took slot 4 from its parameters, connected to
 * the stub and started Monitor and Control without any typing.
 */
package ex;

import static ex.SfpTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ex.comparator.ComparatorSfp;
import ex.comparator.configure.ConfigurePanel;
import ex.stub.Ex1200Stub;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The class Sfp run by an applet host, played here by an AppletStub. */
@SuppressWarnings("removal")
public class AppletTest {

	@Test
	public void appletConnectsFromItsParameters() throws Exception {
		try (Ex1200Stub stub = stub(4, "comparator")) {
			// Sfp reads its settings through getParameter. Any name not in this map gets null, the
			// same as a missing applet parameter.
			Map<String, String> params = Map.of("address", "127.0.0.1", "port", "" + stub.getPort(), "slot", "4");
			// The applet class is in the default package.
			ComparatorSfp applet = edt(() -> (ComparatorSfp) Class.forName("Sfp").getDeclaredConstructor().newInstance());
			applet.setStub(new AppletStub() {
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return getCodeBase(); }
				public URL getCodeBase() {
					try {
						return new URL("file:/tmp/");
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
				public String getParameter(String name) { return params.get(name); }
				// No applet context is given, so this start-up path runs without one.
				public AppletContext getAppletContext() { return null; }
				public void appletResize(int width, int height) { }
			});
			run(() -> {
				applet.init();
				applet.start();
			});
			// The slot is already 4 right after init and start, before the connection finishes, so
			// it comes straight from the parameter.
			assertEquals(4, applet.getSlot());
			waitForStatus(applet, "Connected");
			ConfigurePanel configure = find(applet, ConfigurePanel.class);
			waitFor(() -> edt(configure::isStarted), "Monitor and Control starts");
		}
	}
}
