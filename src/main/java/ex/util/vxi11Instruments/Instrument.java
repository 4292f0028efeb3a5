package ex.util.vxi11Instruments;

import ex.Sfp;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcPortmapClient;
import org.acplt.oncrpc.OncRpcProtocols;
import org.acplt.oncrpc.OncRpcTcpClient;

/**
 * An external instrument reached over the LAN with VXI-11.
 */
public class Instrument {

	/** The kinds of external instrument. */
	public enum Type {
		InstrumentTypeCalibrator("Calibrator"), InstrumentTypeDmm("DMM");

		private final String text;

		Type(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private static final int IO_TIMEOUT = 10000;

	private final Sfp sfpCalls;
	private final Type type;
	private JLabel label = null;
	private JTextField addressField = null;
	private boolean used = true;
	private boolean enabled = true;
	private OncRpcTcpClient rpc = null;
	private int link = -1;

	/** The driver of the connected instrument, or null. */
	public Object driver = null;

	public Instrument(Sfp sfpCalls, Type type) {
		this.sfpCalls = sfpCalls;
		this.type = type;
	}

	private JLabel getLabel() {
		if (label == null) {
			label = new JLabel(type + " Address");
		}
		return label;
	}

	private JTextField getAddressField() {
		if (addressField == null) {
			addressField = new JTextField(15);
		}
		return addressField;
	}

	/** Adds the label and the address field to the row of the grid bag panel. */
	public void addInRow(JPanel gridBagPanel, int row) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = row;
		c.gridx = 0;
		gridBagPanel.add(getLabel(), c);
		c.gridx = 1;
		c.gridwidth = 3;
		c.weightx = 1;
		gridBagPanel.add(getAddressField(), c);
	}

	/** Sets whether this instrument takes part in the calibration. */
	public void setUsed(boolean used) {
		// The current enabled state is re-applied so that the controls reflect both flags.
		this.used = used;
		setEnabled(enabled);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		getLabel().setEnabled(enabled && used);
		getAddressField().setEnabled(enabled && used);
	}

	/** Opens a link to the instrument at the address, when it is used. */
	public void connect() throws IOException {
		if (!used)
			return;
		close();
		try {
			InetAddress host = InetAddress.getByName(getAddressField().getText().trim());
			OncRpcPortmapClient portmap = new OncRpcPortmapClient(host, OncRpcProtocols.ONCRPC_TCP);
			int port;
			try {
				port = portmap.getPort(Vxi11.DEVICE_CORE, Vxi11.DEVICE_CORE_VERSION, OncRpcProtocols.ONCRPC_TCP);
			} finally {
				// The port-mapper connection is needed only for this one lookup.
				portmap.close();
			}
			rpc = new OncRpcTcpClient(host, Vxi11.DEVICE_CORE, Vxi11.DEVICE_CORE_VERSION, port);
			rpc.setTimeout(IO_TIMEOUT);
			Vxi11.Message resp = new Vxi11.Message("iiii");
			rpc.call(Vxi11.CREATE_LINK, new Vxi11.Message("ibis", 0, false, 0, "inst0"), resp);
			check(resp);
			// Field 0 is the error, which check already tested; field 1 is the link id used by
			// every later call.
			link = resp.getInt(1);
			sfpCalls.statusInfo("Connected to " + query("*IDN?").trim());
		} catch (OncRpcException e) {
			close();
			throw new IOException(type + ": " + e.getMessage(), e);
		}
		// Only a calibrator gets a driver here, and only after the link and the identity query
		// succeeded.
		if (type == Type.InstrumentTypeCalibrator) {
			driver = new Calibrator(this);
		}
	}

	/** Closes the link, if any, and gives the address back to the user. */
	public void disconnect() {
		close();
		setEnabled(true);
	}

	/** Closes the link, if any. */
	private void close() {
		// The driver is cleared first, so no caller is left holding a driver whose link is
		// closing.
		driver = null;
		if (rpc != null) {
			try {
				try {
					// DESTROY_LINK is sent only when a link was made. rpc.close sits in finally,
					// so the connection closes even when the destroy call fails.
					if (link >= 0)
						rpc.call(Vxi11.DESTROY_LINK, new Vxi11.Message("i", link), new Vxi11.Message("i"));
				} finally {
					rpc.close();
				}
			} catch (OncRpcException e) {
				// The link is gone anyway.
			}
		}
		rpc = null;
		link = -1;
	}

	/** Sends a command to the instrument. */
	public void write(String command) throws IOException {
		Vxi11.Message resp = new Vxi11.Message("ii");
		call(Vxi11.DEVICE_WRITE,
				new Vxi11.Message("iiiio", link, IO_TIMEOUT, 0, Vxi11.FLAG_END, Vxi11.bytes(command + "\n")), resp);
	}

	/** Sends a query and returns the instrument's answer. */
	public String query(String command) throws IOException {
		write(command);
		StringBuilder answer = new StringBuilder();
		Vxi11.Message resp;
		do {
			resp = new Vxi11.Message("iio");
			// Each read asks for at most 4096 bytes, and the loop runs until the END reason bit is
			// set. A 10000-byte answer takes three reads.
			call(Vxi11.DEVICE_READ, new Vxi11.Message("iiiiii", link, 4096, IO_TIMEOUT, 0, 0, 0), resp);
			// ISO-8859-1 maps each byte to one char, so an answer split across reads is joined
			// without breaking characters.
			answer.append(new String(resp.getBytes(2), StandardCharsets.ISO_8859_1));
		} while ((resp.getInt(1) & Vxi11.REASON_END) == 0);
		return answer.toString();
	}

	private void call(int procedure, Vxi11.Message params, Vxi11.Message resp) throws IOException {
		if (rpc == null)
			throw new IOException(type + " is not connected");
		try {
			rpc.call(procedure, params, resp);
		} catch (OncRpcException e) {
			throw new IOException(type + ": " + e.getMessage(), e);
		}
		check(resp);
	}

	private void check(Vxi11.Message resp) throws IOException {
		if (resp.getInt(0) != 0)
			throw new IOException(type + ": VXI-11 error " + resp.getInt(0));
	}
}
