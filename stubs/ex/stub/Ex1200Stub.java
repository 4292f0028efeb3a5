package ex.stub;

import ex.Client;
import ex.Client.OperationTemplate;
import ex.spec.Comparator;
import ex.spec.ComparatorErrors;
import ex.spec.Dmm;
import ex.spec.Platform;
import ex.util.vxi11Instruments.Vxi11;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcPortmapClient;
import org.acplt.oncrpc.OncRpcProtocols;
import org.acplt.oncrpc.XdrBoolean;
import org.acplt.oncrpc.XdrInt;
import org.acplt.oncrpc.XdrVoid;
import org.acplt.oncrpc.server.OncRpcCallInformation;
import org.acplt.oncrpc.server.OncRpcTcpServerTransport;

/**
 * DEVICE STAND-IN, not part of the product. It plays an EX1200 chassis (a comparator and a DMM
 * module in the slots given) over the {@link Client} protocol, and an external DC calibrator
 * over VXI-11 (port mapper on port 111 of this machine and a core channel), so that the soft
 * front panel and its tests can run without the hardware. The calibrator's output voltage is
 * the voltage on every comparator input and on the DMM's front panel.
 * <p>
 * Usage: {@code Ex1200Stub <port> [<slot>=comparator|dmm ...]} (default: 1=comparator 2=dmm).
 */
public class Ex1200Stub implements Closeable {

	static final int UNKNOWN_OP = 0xBAADF00D;
	static final int LOCKED_SELF = 0xBAAD0028;
	static final int LOCKED_OTHER = 0xBAAD0029;
	static final int CAL_PASSWORD = 302019606;

	/** Request op-code: request and response templates. */
	private static final Map<Integer, OperationTemplate[]> OPS = new HashMap<>();
	/** Request name: request and response templates. */
	private static final Map<String, OperationTemplate[]> BY_NAME = new HashMap<>();
	static {
		for (Platform.Req r : Platform.Req.values())
			add(r, Platform.Resp.valueOf(r.name()));
		for (Comparator.Req r : Comparator.Req.values())
			add(r, Comparator.Resp.valueOf(r.name()));
		for (Dmm.Req r : Dmm.Req.values())
			add(r, Dmm.Resp.valueOf(r.name()));
	}

	private static void add(OperationTemplate req, OperationTemplate resp) {
		OperationTemplate[] op = { req, resp };
		OPS.put(req.getOpcode(), op);
		BY_NAME.put(req.toString(), op);
	}

	/** The calibrator's output, shared by every chassis of this process. */
	static volatile double voltage = 0.0;
	private static final List<Ex1200Stub> CHASSIS = new CopyOnWriteArrayList<>();
	private static boolean calibratorStarted = false;

	private final ServerSocket server;
	private final Map<Integer, Module> modules = new TreeMap<>();
	private final Map<Integer, Object> locks = new ConcurrentHashMap<>();
	private final long powerOn = System.currentTimeMillis();

	/** A device error: the return code of the reply. */
	static class Err extends Exception {
		private static final long serialVersionUID = -1L;
		final int code;

		Err(int code) {
			this.code = code;
		}
	}

	public Ex1200Stub(int port, Map<Integer, String> kinds) throws IOException {
		for (Map.Entry<Integer, String> e : kinds.entrySet())
			modules.put(e.getKey(), e.getValue().equalsIgnoreCase("dmm") ? new DmmModule(this) : new ComparatorModule());
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		startCalibrator();
		CHASSIS.add(this);
		Thread t = new Thread(this::accept, "EX1200 stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		CHASSIS.remove(this);
		server.close();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		Map<Integer, String> kinds = new LinkedHashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=");
			kinds.put(Integer.parseInt(kv[0]), kv[1]);
		}
		if (kinds.isEmpty()) {
			kinds.put(1, "comparator");
			kinds.put(2, "dmm");
		}
		Ex1200Stub stub = new Ex1200Stub(args.length > 0 ? Integer.parseInt(args[0]) : Client.DEFAULT_PORT, kinds);
		System.out.println("EX1200 stand-in on 127.0.0.1:" + stub.getPort() + " with " + kinds
				+ "; VXI-11 calibrator on 127.0.0.1");
		Thread.currentThread().join(); // serve until killed
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "EX1200 stand-in connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Answers one connection, op by op, until it closes. */
	private void serve(Socket s) {
		Object conn = s;
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			while (true) {
				int slot = in.readInt();
				int opcode = in.readInt();
				Object[] args = Client.read(in);
				OperationTemplate[] op = OPS.get(opcode);
				Object[] reply = (op == null) ? new Object[] { UNKNOWN_OP } : dispatch(conn, slot, op, args);
				Client.write(out, slot, (op == null) ? ~opcode : op[1].getOpcode(), reply);
				if (in.available() == 0)
					out.flush();
			}
		} catch (IOException e) {
			// Connection closed.
		} finally {
			locks.values().removeIf(owner -> owner == conn);
		}
	}

	private Object[] dispatch(Object conn, int slot, OperationTemplate[] op, Object[] args) {
		String name = op[0].toString();
		try {
			Object[] values;
			if (name.equals("platGetUptime")) {
				values = new Object[] { (System.currentTimeMillis() - powerOn) / 1000.0 };
			} else {
				Module m = modules.get(slot);
				if (m == null)
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_MODULE_IN_SLOT);
				if (!name.startsWith(m.prefix) && !name.startsWith("plat"))
					throw new Err(UNKNOWN_OP);
				String verb = name.substring(name.startsWith("plat") ? 4 : m.prefix.length());
				Object owner = locks.get(slot);
				boolean read = verb.startsWith("Get") || verb.startsWith("Read") || verb.equals("Null");
				if (owner != null && owner != conn && !read)
					throw new Err(LOCKED_OTHER);
				if (name.startsWith("plat")) {
					values = platform(conn, slot, m, verb);
				} else {
					synchronized (m) {
						values = m.handle(verb, args);
						m.evaluate();
					}
				}
			}
			Class<?>[] types = op[1].getArgs();
			Object[] reply = new Object[types.length];
			reply[0] = 0;
			for (int i = 1; i < types.length; i++)
				reply[i] = coerce(i - 1 < values.length ? values[i - 1] : null, types[i]);
			return reply;
		} catch (Err e) {
			return new Object[] { e.code };
		}
	}

	private Object[] platform(Object conn, int slot, Module m, String verb) throws Err {
		switch (verb) {
		case "GetModuleModel": return new Object[] { m.model };
		case "GetModuleVersion": return new Object[] { "B.2" };
		case "GetFirmwareVersion": return new Object[] { "2.4.1" };
		case "GetModuleSerial": return new Object[] { String.format("%06d", 100000 + slot) };
		case "SelfTest": return new Object[] { 0, "Self test passed" };
		case "Reset":
			synchronized (m) {
				m.reset();
				m.evaluate();
			}
			return new Object[0];
		case "Lock":
			Object owner = locks.putIfAbsent(slot, conn);
			if (owner != null)
				throw new Err(owner == conn ? LOCKED_SELF : LOCKED_OTHER);
			return new Object[0];
		default: // Unlock
			locks.remove(slot, conn);
			return new Object[0];
		}
	}

	/** @return the value as the type the reply template names */
	static Object coerce(Object v, Class<?> type) {
		if (v == null)
			return type.isArray() ? Array.newInstance(type.getComponentType(), 0)
					: type == String.class ? "" : type == Boolean.class ? Boolean.FALSE : coerce(0, type);
		if (v instanceof Number && type == Integer.class)
			return ((Number) v).intValue();
		if (v instanceof Number && type == Double.class)
			return ((Number) v).doubleValue();
		if (v instanceof Number && type == Float.class)
			return ((Number) v).floatValue();
		return v;
	}

	/** A module in a slot: a store where each Set op keeps what the matching Get op returns. */
	abstract static class Module {
		final String prefix;
		final String model;
		final Map<String, Object> defaults = new HashMap<>();
		Map<String, Object[]> store = new HashMap<>();

		Module(String prefix, String model) {
			this.prefix = prefix;
			this.model = model;
		}

		/** Back to the power-on settings. */
		void reset() {
			store.clear();
		}

		/** Updates what follows from the inputs; called after each op. */
		void evaluate() {
		}

		Object[] handle(String verb, Object[] args) throws Err {
			boolean set = verb.startsWith("Set");
			OperationTemplate[] get = BY_NAME.get(prefix + "Get" + verb.substring(3));
			if ((!set && !verb.startsWith("Get")) || get == null)
				return new Object[0]; // an action with nothing to keep
			int keys = (get[0].getArgs() == null) ? 0 : get[0].getArgs().length;
			StringBuilder key = new StringBuilder(verb.substring(3));
			for (int i = 0; i < keys; i++)
				key.append('/').append(args[i]);
			if (set) {
				store.put(key.toString(), java.util.Arrays.copyOfRange(args, keys, args.length));
				return new Object[0];
			}
			Object[] v = store.get(key.toString());
			if (v != null)
				return v;
			Object d = defaults.get(verb.substring(3));
			if (d == null) {
				// Zeros of the reply's types.
				Class<?>[] types = get[1].getArgs();
				Object[] zeros = new Object[types.length - 1];
				for (int i = 0; i < zeros.length; i++)
					zeros[i] = coerce(null, types[i + 1]);
				return zeros;
			}
			return (d instanceof Object[]) ? (Object[]) d : new Object[] { d };
		}

		/** @return the stored (or power-on) value of a setting */
		Object value(String name, Object... keys) {
			try {
				return handle("Get" + name, keys)[0];
			} catch (Err e) {
				return null;
			}
		}
	}

	/** The comparator: 16 physical and 16 virtual channels, ranges 10 V and 100 V, 8 DAC bits. */
	static class ComparatorModule extends Module {
		static final int CHANNELS = 16;
		static final int LOG_SIZE = 64;
		static final int NONE = 1000, NORMAL = 1001, INVERSE = 1002, BOTH = 1003;

		private final List<Object[]> log = new ArrayList<>();
		private Object[] lastEvent = { 0, 0, 0, 0, 0.0, 0.0 };
		private long eventCount = 0;
		private int pData = 0, vData = 0;
		private final Map<String, Map<String, Object[]>> configurations = new TreeMap<>();
		private final Map<String, Double> cal = new HashMap<>();
		private final Map<Integer, String> calFiles = new HashMap<>();
		private final Map<Integer, Integer> dacRaw = new HashMap<>();

		ComparatorModule() {
			super("comp", "EX1200-7500 Comparator");
			defaults.put("NumChannels", new Object[] { CHANNELS, CHANNELS });
			defaults.put("Ranges", new double[] { 10.0, 100.0 });
			defaults.put("DacBits", 8);
			defaults.put("PhysicalRange", 10.0);
			defaults.put("PhysicalEventGeneration", NORMAL);
			defaults.put("VirtualEventGeneration", NORMAL);
			defaults.put("PhysicalTriggerOutput", NONE);
			defaults.put("VirtualTriggerOutput", NONE);
			defaults.put("PhysicalAutoDisableMode", NONE);
			defaults.put("VirtualAutoDisableMode", NONE);
			defaults.put("VirtualSourceChannels", new Object[] { 0, 0 });
			defaults.put("BackplaneConnectedChannel", 1);
			defaults.put("BPTriggerOutputLevel", 1001);
			defaults.put("EventLogOverflowMode", 1001);
			calFiles.put(0, calFile());
		}

		@Override
		void reset() {
			super.reset();
			dacRaw.clear();
			log.clear();
		}

		@Override
		Object[] handle(String verb, Object[] args) throws Err {
			switch (verb) {
			case "SetPhysicalThreshold":
				if (Math.abs((Double) args[1]) > (Double) value("PhysicalRange", args[0]))
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_THRESHOLD);
				break;
			case "SetPhysicalRange":
				if ((Double) args[1] != 10.0 && (Double) args[1] != 100.0)
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_RANGE);
				break;
			case "SetPhysicalDebounceTime":
				if ((Double) args[1] < 0)
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_DEBOUNCE_TIME);
				break;
			case "SetPhysicalPairedInput": {
				// Both channels of a pair take the lower channel's input.
				int low = ((Integer) args[0] - 1) / 2 * 2 + 1;
				super.handle(verb, new Object[] { low, args[1] });
				return super.handle(verb, new Object[] { low + 1, args[1] });
			}
			case "SetVirtualSourceChannels":
				if (((Integer) args[2] >> ((Integer) args[0] - 1)) != 0)
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_SOURCE_CHANNELS);
				break;
			case "GetPhysicalData": return new Object[] { pData };
			case "GetVirtualData": return new Object[] { vData };
			case "GetEventLogCount": return new Object[] { log.size() };
			case "ReadLastEvent": return lastEvent;
			case "EventLogClear": log.clear(); return new Object[0];
			case "Read": return read((Integer) args[0]);
			case "WaitForEvent": return waitForEvent((Integer) args[0], (Integer) args[1], (Integer) args[2]);
			case "SaveConfiguration": {
				String name = (String) args[0];
				if (name.isEmpty() || name.contains(","))
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_CONFIGURATION_NAME);
				configurations.put(name, new HashMap<>(store));
				return new Object[0];
			}
			case "LoadConfiguration":
				if (!configurations.containsKey(args[0]))
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_NO_SUCH_CONFIGURATION);
				store = new HashMap<>(configurations.get(args[0]));
				return new Object[0];
			case "DeleteConfiguration":
				if (configurations.remove(args[0]) == null)
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_NO_SUCH_CONFIGURATION);
				return new Object[0];
			case "DeleteAllConfigurations": configurations.clear(); return new Object[0];
			case "GetListOfConfigurations":
				return new Object[] { configurations.size(), String.join(",", configurations.keySet()) };
			case "SetDacRaw":
				if (!(Boolean) value("CalMode"))
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_OPERATION_VALID_ONLY_IN_CALIBRATION_MODE);
				dacRaw.put((Integer) args[0], (Integer) args[1]);
				return new Object[0];
			case "SetCalConstant":
				cal.put(calKey(args), (Double) args[3]);
				return new Object[0];
			case "GetCalConstant": return new Object[] { calConstant((Integer) args[0], (Double) args[1], (Integer) args[2]) };
			case "SaveCalFile":
				checkCalSlot((Integer) args[0], (Integer) args[1]);
				calFiles.put((Integer) args[0], calFile());
				return new Object[0];
			case "WriteCalFile":
				checkCalSlot((Integer) args[0], (Integer) args[1]);
				parseCalFile((String) args[2]);
				calFiles.put((Integer) args[0], (String) args[2]);
				return new Object[0];
			case "ReadCalFile":
			case "LoadCalFile": {
				int slot = (Integer) args[0];
				String file = (slot == -1) ? "" : calFiles.get(slot);
				if (file == null)
					throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_CAL_SLOT);
				if (verb.equals("ReadCalFile"))
					return new Object[] { slot == -1 ? nominalCalFile() : file };
				cal.clear();
				cal.putAll(parseCalFile(file));
				return new Object[0];
			}
			}
			return super.handle(verb, args);
		}

		private void checkCalSlot(int slot, int password) throws Err {
			if (password != CAL_PASSWORD)
				throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_CALIBRATION_PASSWORD);
			if (slot < 0 || slot > Comparator.COMPARATOR_MAX_CAL_SLOT)
				throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_CAL_SLOT);
		}

		private static String calKey(Object[] args) {
			return args[0] + "," + args[1] + "," + args[2];
		}

		/** @return the constant, nominal where none was written */
		double calConstant(int channel, double range, int type) throws Err {
			Double v = cal.get(calKey(new Object[] { channel, range, type }));
			return (v != null) ? v : nominal(range, type);
		}

		/** @return the nominal constant, which is also how the stand-in's hardware behaves */
		static double nominal(double range, int type) throws Err {
			double gain = 2.369668250 / range;
			switch (type) {
			case 1000: case 1001: case 1003: return 0.0;
			case 1002: return gain;
			case 1004: return 5.0 / 255 / gain;
			case 1005: return 128.0;
			}
			throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_CAL_CONSTANT_TYPE);
		}

		private String calFile() {
			StringBuilder s = new StringBuilder();
			try {
				for (double r : new double[] { 10.0, 100.0 })
					for (int c = 1; c <= CHANNELS; c++)
						for (int type = 1000; type <= 1005; type++)
							if (type > 1001 || (c == 1 && r == 10.0))
								s.append(calKey(new Object[] { c, r, type })).append('=')
										.append(calConstant(c, r, type)).append('\n');
			} catch (Err e) {
				throw new IllegalStateException(e);
			}
			return s.toString();
		}

		private String nominalCalFile() {
			Map<String, Double> saved = new HashMap<>(cal);
			cal.clear();
			String file = calFile();
			cal.putAll(saved);
			return file;
		}

		private static Map<String, Double> parseCalFile(String file) throws Err {
			Map<String, Double> constants = new HashMap<>();
			try {
				for (String line : file.split("\n")) {
					if (line.trim().isEmpty())
						continue;
					String[] kv = line.trim().split("=");
					constants.put(kv[0], Double.valueOf(kv[1]));
				}
			} catch (RuntimeException e) {
				throw new Err(ComparatorErrors.FWCOMPARATOR_E_INVALID_CALIBRATION_DATA);
			}
			return constants;
		}

		/** @return the input voltage at which the channel's data turns on */
		private double threshold(int ch) throws Err {
			double range = (Double) value("PhysicalRange", ch);
			Integer raw = dacRaw.get(ch);
			if ((Boolean) value("CalMode") && raw != null)
				return (raw - nominal(range, 1005)) * nominal(range, 1004);
			return (Double) value("PhysicalThreshold", ch);
		}

		@Override
		void evaluate() {
			try {
				int p = 0, v = 0;
				for (int ch = 1; ch <= CHANNELS; ch++)
					if (voltage > threshold(ch))
						p |= 1 << (ch - 1);
				for (int ch = 1; ch <= CHANNELS; ch++) {
					Object[] src = handle("GetVirtualSourceChannels", new Object[] { ch });
					int pm = (Integer) src[0], vm = (Integer) src[1];
					boolean on = (Boolean) value("VirtualOrEnabled", ch)
							? ((p & pm) | (v & vm)) != 0
							: (pm | vm) != 0 && (p & pm) == pm && (v & vm) == vm;
					if (on)
						v |= 1 << (ch - 1);
				}
				int pFired = fired("Physical", pData, p), vFired = fired("Virtual", vData, v);
				pData = p;
				vData = v;
				if ((pFired | vFired) != 0)
					logEvent(pFired, vFired);
			} catch (Err e) {
				throw new IllegalStateException(e);
			}
		}

		/** @return the enabled channels whose data changed on their chosen edge */
		private int fired(String kind, int before, int now) {
			int mask = 0;
			for (int ch = 1; ch <= CHANNELS; ch++) {
				int bit = 1 << (ch - 1);
				int edge = (Integer) value(kind + "EventGeneration", ch);
				boolean rising = (now & bit) != 0 && (before & bit) == 0;
				boolean falling = (now & bit) == 0 && (before & bit) != 0;
				if ((Boolean) value(kind + "Enabled", ch) && ((rising && (edge == NORMAL || edge == BOTH))
						|| (falling && (edge == INVERSE || edge == BOTH))))
					mask |= bit;
			}
			return mask;
		}

		private void logEvent(int pFired, int vFired) {
			long now = System.currentTimeMillis();
			lastEvent = new Object[] { pFired, vFired, pData, vData, (double) (now / 1000), (now % 1000) / 1000.0 };
			++eventCount;
			if (log.size() >= LOG_SIZE) {
				if ((Integer) value("EventLogOverflowMode") == 1000)
					return; // Stop: the log keeps its first events
				log.remove(0);
			}
			log.add(lastEvent);
			notifyAll();
		}

		private Object[] read(int count) {
			int n = Math.min(count, log.size());
			Object[] arrays = { new int[n], new int[n], new int[n], new int[n], new double[n], new double[n] };
			for (int i = 0; i < n; i++) {
				Object[] e = log.remove(0);
				for (int f = 0; f < arrays.length; f++)
					Array.set(arrays[f], i, e[f]);
			}
			return arrays;
		}

		private Object[] waitForEvent(int pMask, int vMask, int timeoutMs) throws Err {
			long deadline = System.currentTimeMillis() + timeoutMs;
			long seen = eventCount;
			try {
				while (true) {
					if (eventCount != seen) {
						seen = eventCount;
						int p = (Integer) lastEvent[0] & pMask, v = (Integer) lastEvent[1] & vMask;
						if ((p | v) != 0)
							return new Object[] { p, v };
					}
					long left = deadline - System.currentTimeMillis();
					if (left <= 0)
						throw new Err(ComparatorErrors.FWCOMPARATOR_E_TIMED_OUT);
					wait(left);
				}
			} catch (InterruptedException e) {
				throw new Err(ComparatorErrors.FWCOMPARATOR_E_TIMED_OUT);
			}
		}
	}

	/** The DMM: keeps its settings and measures the selected input. */
	static class DmmModule extends Module {
		static final int INTERNAL = 1000;
		private final Ex1200Stub chassis;
		private final List<double[]> fifo = new ArrayList<>();

		DmmModule(Ex1200Stub chassis) {
			super("dmm", "EX1200-2365 DMM");
			this.chassis = chassis;
			defaults.put("HardwareRev", 1);
			defaults.put("Input", 1001);
			defaults.put("Function", 1);
		}

		@Override
		void reset() {
			super.reset();
			fifo.clear();
		}

		@Override
		Object[] handle(String verb, Object[] args) throws Err {
			switch (verb) {
			case "Initiate": fifo.add(measure()); return new Object[0];
			case "GetFifoCount": return new Object[] { fifo.size() };
			case "ClearFifo": fifo.clear(); return new Object[0];
			case "ReadFifo":
			case "ReadFifoEx": {
				int n = Math.min((Integer) args[0], fifo.size());
				double[] data = new double[n], ranges = new double[n];
				int[] functions = new int[n], secs = new int[n], nsecs = new int[n];
				for (int i = 0; i < n; i++) {
					double[] r = fifo.remove(0);
					data[i] = r[0];
					ranges[i] = r[1];
					functions[i] = (Integer) value("Function");
					secs[i] = (int) (r[2] / 1000);
					nsecs[i] = (int) (r[2] % 1000) * 1000000;
				}
				if (verb.equals("ReadFifo"))
					return new Object[] { 0.0, data, secs, nsecs };
				int[] none = new int[n];
				return new Object[] { 0.0, data, ranges, functions, new byte[n], none, secs, nsecs, none, none, none, none };
			}
			}
			return super.handle(verb, args);
		}

		/** @return reading, auto range and time of a DC volts measurement of the selected input */
		private double[] measure() throws Err {
			double reading = voltage;
			if ((Integer) value("Input") == INTERNAL) {
				reading = 0.0;
				for (Module m : chassis.modules.values()) {
					if (m instanceof ComparatorModule && (Boolean) m.value("BackplaneConnectionEnable")) {
						ComparatorModule c = (ComparatorModule) m;
						synchronized (c) {
							int ch = (Integer) c.value("BackplaneConnectedChannel");
							double range = (Double) c.value("PhysicalRange", ch);
							reading = voltage * ComparatorModule.nominal(range, 1002);
						}
					}
				}
			}
			double range = 300.0;
			for (double r : new double[] { 100.0, 10.0, 1.0, 0.1 })
				if (Math.abs(reading) <= r)
					range = r;
			return new double[] { reading, range, System.currentTimeMillis() };
		}
	}

	//----------------------------------------------------------------------------------------
	//---                            VXI-11 calibrator                                     ---
	//----------------------------------------------------------------------------------------

	private static final Map<Integer, byte[]> answers = new ConcurrentHashMap<>();
	private static int nextLink = 1;
	private static double setpoint = 0.0;
	private static boolean operate = false;
	private static volatile int mappedPort = 0;

	/** Starts the calibrator's core channel and makes the port mapper on 111 name it. */
	private static synchronized void startCalibrator() throws IOException {
		if (calibratorStarted)
			return;
		int corePort;
		try (ServerSocket s = new ServerSocket(0)) {
			corePort = s.getLocalPort();
		}
		mappedPort = corePort;
		try {
			new OncRpcTcpServerTransport(Ex1200Stub::core, corePort, Vxi11.DEVICE_CORE,
					Vxi11.DEVICE_CORE_VERSION, 8192).listen();
			try {
				// This port mapper answers SET and UNSET with true every time, whereas a standard
				// port mapper answers SET with false for a program and version that is already
				// mapped. It also keeps only one port, for the VXI-11 core program, so GETPORT
				// ignores the version and protocol asked for and gives 0 for any other program.
				new OncRpcTcpServerTransport((call, program, version, procedure) -> {
					if (procedure >= 1 && procedure <= 3) { // SET, UNSET, GETPORT of a mapping
						Vxi11.Message m = new Vxi11.Message("iiii");
						call.retrieveCall(m);
						if (procedure == 1 && m.getInt(0) == Vxi11.DEVICE_CORE)
							mappedPort = m.getInt(3); // the core channel of a later stand-in
						call.reply(procedure == 3 ? new XdrInt(m.getInt(0) == Vxi11.DEVICE_CORE ? mappedPort : 0)
								: new XdrBoolean(true));
					} else {
						// NULL, DUMP and any other procedure get an empty reply here, whereas a
						// standard port mapper answers DUMP with its list of mappings.
						call.retrieveCall(XdrVoid.XDR_VOID);
						call.reply(XdrVoid.XDR_VOID);
					}
				}, OncRpcPortmapClient.PMAP_PORT, OncRpcPortmapClient.PMAP_PROGRAM, OncRpcPortmapClient.PMAP_VERSION,
						8192).listen();
			} catch (IOException busy) {
				// A port mapper already runs here: register with it.
				OncRpcPortmapClient portmap = new OncRpcPortmapClient(InetAddress.getLoopbackAddress(),
						OncRpcProtocols.ONCRPC_TCP);
				portmap.unsetPort(Vxi11.DEVICE_CORE, Vxi11.DEVICE_CORE_VERSION);
				portmap.setPort(Vxi11.DEVICE_CORE, Vxi11.DEVICE_CORE_VERSION, OncRpcProtocols.ONCRPC_TCP, corePort);
				portmap.close();
			}
		} catch (OncRpcException e) {
			throw new IOException(e);
		}
		calibratorStarted = true;
	}

	/** The VXI-11 core channel of the calibrator. */
	private static void core(OncRpcCallInformation call, int program, int version, int procedure)
			throws OncRpcException, IOException {
		switch (procedure) {
		case Vxi11.CREATE_LINK: {
			call.retrieveCall(new Vxi11.Message("ibis"));
			synchronized (Ex1200Stub.class) {
				// The link reply gives abort port 0 and no abort channel is opened, unlike a
				// VXI-11 instrument, which names the port of its abort channel there.
				call.reply(new Vxi11.Message("iiii", 0, nextLink++, 0, 65536));
			}
			break;
		}
		case Vxi11.DEVICE_WRITE: {
			Vxi11.Message m = new Vxi11.Message("iiiio");
			call.retrieveCall(m);
			String text = new String(m.getBytes(4), StandardCharsets.ISO_8859_1);
			execute(m.getInt(0), text);
			call.reply(new Vxi11.Message("ii", 0, m.getBytes(4).length));
			break;
		}
		case Vxi11.DEVICE_READ: {
			Vxi11.Message m = new Vxi11.Message("iiiiii");
			call.retrieveCall(m);
			byte[] answer = answers.remove(m.getInt(0));
			call.reply(new Vxi11.Message("iio", answer == null ? 15 : 0, Vxi11.REASON_END,
					answer == null ? new byte[0] : answer));
			break;
		}
		case Vxi11.DESTROY_LINK: {
			Vxi11.Message m = new Vxi11.Message("i");
			call.retrieveCall(m);
			answers.remove(m.getInt(0));
			call.reply(new Vxi11.Message("i", 0));
			break;
		}
		default:
			call.failProcedureUnavailable();
		}
	}

	/** Runs the calibrator's commands: *IDN?, OUT &lt;volts&gt; V, OPER, STBY. */
	private static synchronized void execute(int link, String text) {
		for (String command : text.split("[;\n]")) {
			String c = command.trim().toUpperCase();
			if (c.equals("*IDN?"))
				answers.put(link, Vxi11.bytes("STAND-IN,DC CALIBRATOR,0,1.0\n"));
			else if (c.startsWith("OUT "))
				setpoint = Double.parseDouble(c.substring(4).replace("V", "").trim());
			else if (c.equals("OPER") || c.equals("STBY"))
				operate = c.equals("OPER");
		}
		voltage = operate ? setpoint : 0.0;
		for (Ex1200Stub chassis : CHASSIS)
			for (Module m : chassis.modules.values())
				synchronized (m) {
					m.evaluate();
				}
	}
}
