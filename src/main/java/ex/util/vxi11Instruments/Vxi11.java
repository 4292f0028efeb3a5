package ex.util.vxi11Instruments;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The VXI-11 core channel: an ONC RPC program of the instrument, found through its port mapper.
 */
public class Vxi11 {

	public static final int DEVICE_CORE = 0x0607AF;
	public static final int DEVICE_CORE_VERSION = 1;
	public static final int CREATE_LINK = 10;
	public static final int DEVICE_WRITE = 11;
	public static final int DEVICE_READ = 12;
	public static final int DESTROY_LINK = 23;

	/** Flag of a write that ends the message. */
	public static final int FLAG_END = 0x08;
	/** Reason of a read that ended on the end of the message. */
	public static final int REASON_END = 0x04;

	private Vxi11() {
	}

	/**
	 * An RPC message made of fields, each of the kind its letter in the signature gives:
	 * i = long, b = bool, o = opaque bytes, s = string.
	 */
	public static class Message implements XdrAble {
		private final String signature;
		public final Object[] fields;

		public Message(String signature, Object... fields) {
			this.signature = signature;
			this.fields = (fields.length == signature.length()) ? fields : new Object[signature.length()];
		}

		public int getInt(int i) {
			return (Integer) fields[i];
		}

		public byte[] getBytes(int i) {
			return (byte[]) fields[i];
		}

		@Override
		public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
			for (int i = 0; i < fields.length; i++) {
				switch (signature.charAt(i)) {
				case 'i': xdr.xdrEncodeInt((Integer) fields[i]); break;
				case 'b': xdr.xdrEncodeBoolean((Boolean) fields[i]); break;
				case 'o': xdr.xdrEncodeDynamicOpaque((byte[]) fields[i]); break;
				default: xdr.xdrEncodeString((String) fields[i]); break;
				}
			}
		}

		@Override
		public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
			for (int i = 0; i < fields.length; i++) {
				switch (signature.charAt(i)) {
				case 'i': fields[i] = xdr.xdrDecodeInt(); break;
				case 'b': fields[i] = xdr.xdrDecodeBoolean(); break;
				case 'o': fields[i] = xdr.xdrDecodeDynamicOpaque(); break;
				default: fields[i] = xdr.xdrDecodeString(); break;
				}
			}
		}
	}

	/** @return the bytes of an instrument command */
	public static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
