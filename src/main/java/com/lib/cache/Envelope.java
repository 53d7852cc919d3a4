package com.lib.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Packs a named group of Key/Value pairs and two time values to a byte array.
 * Keys and values are cut to 255 characters before they are written.
 */
final class Envelope {

	/**
	 * Version of the Envelope format, written first.
	 */
	private int version = Config.version();
	/**
	 * Name written after the version.
	 */
	private String name;
	/**
	 * Key/Value pairs of strings; may be null.
	 */
	private Map entries;
	/**
	 * Time in milliseconds written after the entries.
	 */
	private long time;
	/**
	 * Never assigned, so it is always written as 0.
	 */
	private long checksum;
	/**
	 * Flag given at construction; not read by this class.
	 */
	private boolean enabled;

	public Envelope(String name, Map map, long time, boolean enabled) {
		this.name = name;
		this.entries = map;
		this.time = time;
		this.enabled = enabled;
	}

	/**
	 * Packs an Envelope instance to a byte array, or to an empty array if writing fails.
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeShort(version);
			// A null name makes writeUTF throw NullPointerException, which is also not caught.
			dos.writeUTF(name);
			if (entries == null) {
				dos.writeShort(0);
			} else {
				// writeShort keeps only the low 16 bits, so the count matches the pairs that
				// follow only up to 65535 entries.
				dos.writeShort(entries.size());
				for (Iterator i = entries.entrySet().iterator(); i.hasNext(); ) {
					Map.Entry entry = (Map.Entry) i.next();
					// A key or value that is not a String throws ClassCastException, which the
					// catch below does not handle. 255 characters encode to at most 765 bytes, far
					// under the 65535-byte limit of writeUTF.
					dos.writeUTF(Utils.truncate((String) entry.getKey(), 255));
					dos.writeUTF(Utils.truncate((String) entry.getValue(), 255));
				}
			}
			dos.writeLong(time);
			dos.writeLong(checksum);
			dos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		} finally {
			// Closing dos also closes baos; the bytes were already copied out above.
			Utils.closeQuietly(dos);
		}
	}
}
