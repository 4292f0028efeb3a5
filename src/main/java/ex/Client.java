package ex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * TCP client of the EX1200 chassis.
 * <p>
 * Each operation travels as its slot, its op-code, its argument count and then each argument
 * behind a one-byte type tag, big-endian. A reply has the same form and fills the response
 * operation of the same position.
 */
public class Client {

	/** The port used when none is given. */
	public static final int DEFAULT_PORT = 1024;
	/** The read time-out used when none is set, in milliseconds. */
	public static final int DEFAULT_TIMEOUT = 10000;

	/** Template of an operation: its op-code, argument types and expected return code. */
	public interface OperationTemplate {
		int getOpcode();
		Class<?>[] getArgs();
		int getRetIndex();
		Object getRetVal();
	}

	/** A constant with an integer value on the wire. */
	public interface IntValue {
		int intValue();
	}

	/** A constant with a floating point value on the wire. */
	public interface DoubleValue {
		double doubleValue();
	}

	/** An operation made from a template, with its arguments. */
	public static class Operation {
		private final OperationTemplate template;
		private Object[] args;

		Operation(OperationTemplate template) {
			this.template = template;
			this.args = new Object[(template.getArgs() == null) ? 0 : template.getArgs().length];
		}

		/** @return the template of this operation */
		public OperationTemplate getTemplate() { return template; }

		/** @return argument i, or null where there is none */
		public Object getArg(int i) {
			return (i < args.length) ? args[i] : null;
		}

		/** Sets argument i. */
		public void setArg(int i, Object value) {
			if (i >= args.length) {
				// Growing fills the gap with nulls. For example, two arguments and then setArg(4,
				// x) give length 5, with indexes 2 and 3 null.
				args = java.util.Arrays.copyOf(args, i + 1);
			}
			args[i] = value;
		}

		/** Sets the arguments from the first on. */
		public void setArgs(Object... values) {
			for (int i = 0; i < values.length; i++) {
				setArg(i, values[i]);
			}
		}
	}

	/** Thrown where a reply's return code differs from the one its template expects. */
	public static class RetvalException extends IOException {
		private static final long serialVersionUID = -1L;
		private final Object retval;

		public RetvalException(OperationTemplate template, Object retval) {
			super(String.format("%s returned %s", template, retval));
			this.retval = retval;
		}

		/** @return the return code found */
		public Object getRetval() { return retval; }
	}

	/** Creates an operation from a template; missing arguments stay null. */
	public static Operation opCreate(OperationTemplate template, Object... args) {
		Operation op = new Operation(template);
		op.setArgs(args);
		return op;
	}

	private Socket socket = null;
	private DataInputStream in = null;
	private DataOutputStream out = null;
	private final ByteArrayOutputStream queue = new ByteArrayOutputStream();
	private int timeout = DEFAULT_TIMEOUT;

	public Client() {
	}

	/** Connects to the address; an empty or null port is the default port. */
	public void connect(String address, String port) throws IOException {
		// A null or blank port gives 1024. A port that is not a number throws
		// NumberFormatException.
		int p = (port == null || port.trim().isEmpty()) ? DEFAULT_PORT : Integer.parseInt(port.trim());
		connect(InetAddress.getByName(address), p);
	}

	/** Connects to the address and port. */
	public synchronized void connect(InetAddress address, int port) throws IOException {
		// Any earlier connection is dropped first. If the new connect fails, socket stays null and
		// later calls report "Not connected."
		close();
		Socket s = new Socket();
		// One value is used as both the connect time-out and the read time-out. Zero waits without
		// limit.
		s.connect(new InetSocketAddress(address, port), timeout);
		// Each batch is flushed once and then waits for its replies, so Nagle's delay is turned
		// off.
		s.setTcpNoDelay(true);
		s.setSoTimeout(timeout);
		socket = s;
		in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
	}

	public InetAddress getInetAddress() {
		return (socket == null) ? null : socket.getInetAddress();
	}

	public int getPort() {
		return (socket == null) ? -1 : socket.getPort();
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/** Closes the connection; safe to call from another thread to end a pending read. */
	public void close() {
		// The socket is taken and cleared in one read so that close needs no lock. It can run
		// while opRecv holds the monitor and is blocked in a read, and closing the socket makes
		// that read throw.
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// Already gone.
			}
		}
	}

	/** Sets the read time-out, in milliseconds. */
	public void setTimeout(int ms) throws IOException {
		timeout = ms;
		if (socket != null) {
			socket.setSoTimeout(ms);
		}
	}

	public int getTimeout() {
		return timeout;
	}

	public void setDefaultTimeout() throws IOException {
		setTimeout(DEFAULT_TIMEOUT);
	}

	/** Sends the requests and fills the responses, in order. */
	public synchronized void opSendRecv(int slot, Operation[] reqs, Operation[] resps) throws IOException {
		try {
			for (Operation req : reqs) {
				opSend(slot, req);
			}
		} catch (IOException e) {
			// This also drops requests that earlier opSend calls queued but that were not yet
			// sent.
			queue.reset(); // send none of the batch
			throw e;
		}
		send();
		IOException error = null;
		for (Operation resp : resps) {
			try {
				opRecv(slot, resp);
			} catch (RetvalException e) {
				// Only a return-code failure lets the loop go on, because that reply was read to
				// its end and the stream is still in step. Keeping only the first error reports
				// the earliest failing operation. Any other IOException leaves the loop at once.
				if (error == null)
					error = e; // read the remaining replies first
			}
		}
		if (error != null)
			throw error;
	}

	/** Queues a request until {@link #send()}; a request that cannot be written is not queued. */
	public synchronized void opSend(int slot, Operation req) throws IOException {
		// Each request is encoded into its own buffer. An unsupported argument then throws before
		// any of its bytes reach the queue, and the queue holds only whole requests.
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		write(new DataOutputStream(request), slot, req.getTemplate().getOpcode(), req.args);
		request.writeTo(queue);
	}

	/** Writes the queued requests; nothing queued writes nothing. */
	public synchronized void send() throws IOException {
		// Returning before stream(out) lets an empty send succeed even when not connected.
		if (queue.size() == 0)
			return;
		DataOutputStream o = stream(out);
		queue.writeTo(o);
		// The queue is reset only after a successful write. If writing fails, the requests stay
		// queued and go out with the next send.
		queue.reset();
		o.flush();
	}

	/** Reads one reply into the response. */
	public synchronized void opRecv(int slot, Operation resp) throws IOException {
		DataInputStream i = stream(in);
		// Replies are matched to responses by position. The slot word is only consumed so that the
		// op-code follows; it is never compared with the slot argument.
		i.readInt(); // slot
		int opcode = i.readInt();
		Object[] args = read(i);
		OperationTemplate t = resp.getTemplate();
		// A wrong op-code is a plain IOException, not a RetvalException, so opSendRecv stops at it
		// and leaves the later replies unread. The response's arguments stay as they were.
		if (opcode != t.getOpcode())
			throw new IOException(String.format("Reply op-code 0x%X does not match %s", opcode, t));
		resp.args = args;
		// The reply's arguments are stored before the return code is checked, so a caller that
		// catches RetvalException can still read them. A negative return index means no check; the
		// comparison uses equals on the boxed value, so the expected and received values must be
		// the same wrapper type.
		if (t.getRetIndex() >= 0 && !t.getRetVal().equals(resp.getArg(t.getRetIndex())))
			throw new RetvalException(t, resp.getArg(t.getRetIndex()));
	}

	/**
	 * close() only clears socket and leaves in and out set, so the connection state is tested as
	 * well as the stream.
	 */
	private <T> T stream(T s) throws IOException {
		if (!isConnected() || s == null)
			throw new IOException("Not connected.");
		return s;
	}

	/** Writes one operation: slot, op-code, argument count and the tagged arguments. */
	public static void write(DataOutputStream o, int slot, int opcode, Object[] args) throws IOException {
		o.writeInt(slot);
		o.writeInt(opcode);
		// The header is 12 bytes. One Integer argument adds a tag byte and 4 bytes, giving 17
		// bytes in all.
		o.writeInt(args.length);
		for (Object a : args) {
			if (a instanceof Integer) {
				o.writeByte('I'); o.writeInt((Integer) a);
			} else if (a instanceof Double) {
				o.writeByte('D'); o.writeDouble((Double) a);
			} else if (a instanceof Float) {
				o.writeByte('F'); o.writeFloat((Float) a);
			} else if (a instanceof Boolean) {
				o.writeByte('Z'); o.writeBoolean((Boolean) a);
			} else if (a instanceof Byte) {
				o.writeByte('B'); o.writeByte((Byte) a);
			} else if (a instanceof String) {
				// The length prefix counts UTF-8 bytes, not chars. For example, "é" is written as
				// length 2.
				byte[] b = ((String) a).getBytes(StandardCharsets.UTF_8);
				o.writeByte('S'); o.writeInt(b.length); o.write(b);
			} else if (a instanceof int[]) {
				o.writeByte('i'); o.writeInt(((int[]) a).length);
				for (int v : (int[]) a) o.writeInt(v);
			} else if (a instanceof double[]) {
				o.writeByte('d'); o.writeInt(((double[]) a).length);
				for (double v : (double[]) a) o.writeDouble(v);
			} else if (a instanceof byte[]) {
				o.writeByte('b'); o.writeInt(((byte[]) a).length); o.write((byte[]) a);
			} else if (a == null) {
				o.writeByte('N');
			} else {
				throw new IOException("Unsupported argument type " + a.getClass().getName());
			}
		}
	}

	/** Reads the argument count and the tagged arguments of one operation. */
	public static Object[] read(DataInputStream i) throws IOException {
		Object[] args = new Object[i.readInt()];
		for (int n = 0; n < args.length; n++) {
			int tag = i.readByte();
			switch (tag) {
			case 'I': args[n] = i.readInt(); break;
			case 'D': args[n] = i.readDouble(); break;
			case 'F': args[n] = i.readFloat(); break;
			case 'Z': args[n] = i.readBoolean(); break;
			case 'B': args[n] = i.readByte(); break;
			case 'S': {
				byte[] b = new byte[i.readInt()];
				i.readFully(b);
				args[n] = new String(b, StandardCharsets.UTF_8);
				break;
			}
			case 'i': {
				int[] a = new int[i.readInt()];
				for (int k = 0; k < a.length; k++) a[k] = i.readInt();
				args[n] = a;
				break;
			}
			case 'd': {
				double[] a = new double[i.readInt()];
				for (int k = 0; k < a.length; k++) a[k] = i.readDouble();
				args[n] = a;
				break;
			}
			case 'b': {
				byte[] a = new byte[i.readInt()];
				i.readFully(a);
				args[n] = a;
				break;
			}
			case 'N': args[n] = null; break;
			default: throw new IOException("Unknown argument tag " + tag);
			}
		}
		return args;
	}
}
