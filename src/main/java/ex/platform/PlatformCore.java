package ex.platform;

import ex.Client;
import ex.Client.Operation;
import ex.spec.ComparatorErrors;
import ex.spec.DmmErrors;
import ex.spec.Platform;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import static ex.Client.opCreate;

/**
 * Operations of the chassis on any slot, and helpers shared by the soft front panels.
 */
public class PlatformCore {

	private PlatformCore() {
	}

	/** Result of a self test. */
	public static class SelfTestResult {
		public int code;
		public String message;
	}

	/** Sends one request and returns its filled response. */
	private static Operation call(Client client, int slot, Platform.Req req, Platform.Resp resp, Object... args)
			throws IOException {
		Operation result = opCreate(resp);
		client.opSendRecv(slot, new Operation[] { opCreate(req, args) }, new Operation[] { result });
		return result;
	}

	public static String getModuleModel(Client client, int slot, int chassis) throws IOException {
		return (String) call(client, slot, Platform.Req.platGetModuleModel, Platform.Resp.platGetModuleModel, chassis)
				.getArg(Platform.Resp.platGetModuleModel_model);
	}

	public static String getModuleVersion(Client client, int slot, int chassis) throws IOException {
		return (String) call(client, slot, Platform.Req.platGetModuleVersion, Platform.Resp.platGetModuleVersion,
				chassis).getArg(Platform.Resp.platGetModuleVersion_version);
	}

	public static String getFirmwareVersion(Client client, int slot) throws IOException {
		return (String) call(client, slot, Platform.Req.platGetFirmwareVersion, Platform.Resp.platGetFirmwareVersion)
				.getArg(Platform.Resp.platGetFirmwareVersion_version);
	}

	public static String getModuleSerial(Client client, int slot) throws IOException {
		return (String) call(client, slot, Platform.Req.platGetModuleSerial, Platform.Resp.platGetModuleSerial)
				.getArg(Platform.Resp.platGetModuleSerial_serial);
	}

	/** Resets the module in the slot to its power-on state. */
	public static void reset(Client client, int slot, int chassis) throws IOException {
		call(client, slot, Platform.Req.platReset, Platform.Resp.platReset, chassis);
	}

	public static SelfTestResult selfTest(Client client, int slot) throws IOException {
		Operation resp = call(client, slot, Platform.Req.platSelfTest, Platform.Resp.platSelfTest);
		SelfTestResult result = new SelfTestResult();
		result.code = (Integer) resp.getArg(Platform.Resp.platSelfTest_code);
		result.message = (String) resp.getArg(Platform.Resp.platSelfTest_message);
		return result;
	}

	/** Locks the slot for this client. */
	public static void lock(Client client, int slot) throws IOException {
		call(client, slot, Platform.Req.platLock, Platform.Resp.platLock);
	}

	public static void unlock(Client client, int slot) throws IOException {
		call(client, slot, Platform.Req.platUnlock, Platform.Resp.platUnlock);
	}

	/** @return the time since the chassis was powered on, as a date from the epoch */
	public static Date uptime(Client client) throws IOException {
		double secs = (Double) call(client, -1, Platform.Req.platGetUptime, Platform.Resp.platGetUptime)
				.getArg(Platform.Resp.platGetUptime_seconds);
		return new Date((long) (secs * 1000.0));
	}

	/** @return a readable message for the error, naming the return code of a device error */
	public static String getMessage(Throwable e) {
		while (e instanceof ExecutionException && e.getCause() != null) {
			e = e.getCause();
		}
		if (e instanceof Client.RetvalException && ((Client.RetvalException) e).getRetval() instanceof Integer) {
			int code = (Integer) ((Client.RetvalException) e).getRetval();
			return String.format("%s (0x%08X)", errorName(code), code);
		}
		return (e.getMessage() != null) ? e.getMessage() : e.getClass().getSimpleName();
	}

	private static String errorName(int code) {
		switch (code) {
		case 0xBAADF00D: return "operation not supported by the module";
		case 0xBAAD0028: return "slot already locked by this client";
		case 0xBAAD0029: return "slot locked by another client";
		}
		for (Class<?> c : new Class<?>[] { ComparatorErrors.class, DmmErrors.class }) {
			for (Field f : c.getDeclaredFields()) {
				try {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class && f.getInt(null) == code
							&& !f.getName().endsWith("_BASE")) {
						return f.getName();
					}
				} catch (IllegalAccessException ex) {
					// Not a constant.
				}
			}
		}
		return "device error";
	}

	/** @return the constant with the integer value, or null */
	public static <E extends Client.IntValue> E valueOf(E[] values, int v) {
		for (E e : values) {
			if (e.intValue() == v)
				return e;
		}
		return null;
	}

	/** @return the constant with the floating point value, or null */
	public static <E extends Client.DoubleValue> E valueOf(E[] values, double v) {
		for (E e : values) {
			if (e.doubleValue() == v)
				return e;
		}
		return null;
	}

	/** @return the constant whose text is the string, or null */
	public static <E> E valueOf(E[] values, String s) {
		for (E e : values) {
			if (e.toString().equals(s))
				return e;
		}
		return null;
	}

	/** @return the constant within the tolerance of the value, or null */
	public static <E extends Client.DoubleValue> E valueOf(Collection<E> values, double v, double tolerance) {
		for (E e : values) {
			if (Math.abs(e.doubleValue() - v) <= tolerance)
				return e;
		}
		return null;
	}
}
