/*
 * Reads Envelope.toBytes back field by field with DataInputStream to pin its layout: a version
 * short, the name, an entry count, each key and value as modified UTF-8, the time, then one more
 * long.
 */
package com.lib.cache;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class EnvelopeTest {

	@Test
	public void packsVersionNameEntriesTimeAndChecksum() throws Exception {
		StringBuilder longValue = new StringBuilder();
		// Builds 300 letters cycling from a to z; the packed value keeps only the first 255.
		for (int i = 0; i < 300; i++) longValue.append((char) ('a' + i % 26));
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("short", "value");
		map.put("long", longValue.toString());

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new Envelope("scores", map, 1234567890123L, true).toBytes()));

		assertEquals(1, in.readShort());
		assertEquals("scores", in.readUTF());
		assertEquals(2, in.readShort());
		assertEquals("short", in.readUTF());
		assertEquals("value", in.readUTF());
		assertEquals("long", in.readUTF());
		assertEquals(longValue.substring(0, 255), in.readUTF());
		assertEquals(1234567890123L, in.readLong());
		// With true, the trailing long reads as 0 here, and available() of 0 shows that nothing
		// follows it.
		assertEquals(0L, in.readLong());
		assertEquals(0, in.available());
	}

	@Test
	public void packsNoEntriesAsZeroCount() throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new Envelope("empty", null, 5L, false).toBytes()));
		in.readShort();
		assertEquals("empty", in.readUTF());
		// A null map packs as a zero count, with the time directly after it.
		assertEquals(0, in.readShort());
		assertEquals(5L, in.readLong());
	}
}
