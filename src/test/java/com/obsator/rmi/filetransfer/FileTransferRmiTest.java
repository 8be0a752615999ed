/*
 * Tests file transfer two ways: end to end through a local RMI server and client, and directly
 * through FileTransferHandler with hand-made blocks. Both tests share one helper that reads dstDir
 * when asked for the target directory and adds each attribute map it receives to received. Each
 * test must therefore set dstDir before any transfer starts.
 */
package com.obsator.rmi.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTransferRmiTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Read lazily by the helper, so each test can point it at its own folder.
	 */
	private File dstDir;
	/**
	 * The tests expect one entry per finished file, added only when the last block arrives, not
	 * once per block.
	 */
	private List<Map<String, Serializable>> received = new ArrayList<Map<String, Serializable>>();

	private FileTransferHandlerHelper helper = new FileTransferHandlerHelper() {
		@Override
		public String getFileDstDirPath() {
			return dstDir.getPath();
		}

		@Override
		public String afterFileReceived(String localFilePath, Map<String, Serializable> attrMap) {
			received.add(attrMap);
			return null;
		}
	};

	@Test
	public void transferFileOverRmi() throws Exception {
		dstDir = new File(folder.getRoot(), "dst");
		// 3 * 1024 + 100 = 3172 bytes is not a multiple of the 1024 passed to tranferFile below,
		// so the copy must also carry a short final piece of 100 bytes.
		byte[] content = new byte[3 * 1024 + 100];
		new Random().nextBytes(content);
		File src = folder.newFile("src.bin");
		FileUtils.writeByteArrayToFile(src, content);
		Map<String, Serializable> attrMap = new HashMap<String, Serializable>();
		attrMap.put("kind", "test");

		FileTransferRmiServer.startServer(helper, "localhost");
		FileTransferRmiClient.tranferFile(src.getPath(), "localhost", attrMap, 1024);

		// dstDir was never created by this test, so the transfer must create it.
		File[] files = dstDir.listFiles();
		assertEquals(1, files.length);
		// The stored name is expected to be 36 hex digits and dashes (a UUID shape) plus the
		// source extension, not the source file name.
		assertTrue(files[0].getName().matches("[0-9a-f-]{36}\\.bin"));
		assertArrayEquals(content, FileUtils.readFileToByteArray(files[0]));
		assertEquals(1, received.size());
		assertEquals(attrMap, received.get(0));

		// A missing source is expected to fail as an UncheckedIOException on the client rather
		// than send anything.
		try {
			FileTransferRmiClient.tranferFile(new File(folder.getRoot(), "missing.bin").getPath(), "localhost", attrMap, 1024);
			fail("a missing file was sent");
		} catch (UncheckedIOException e) {
		}
	}

	@Test
	public void handlerWritesBlocksAtOffsetsInsideDstDir() throws Exception {
		dstDir = folder.newFolder("dst");
		FileTransferHandler handler = new FileTransferHandler(helper);
		Map<String, Serializable> attrMap = new HashMap<String, Serializable>();

		// Blocks arrive out of order. "efg" goes in at offset 4, then only the first 4 bytes of
		// "abcdXX" go in at offset 0, so the stray "XX" is dropped and the file reads "abcd" +
		// "efg".
		handler.transferFile("a.bin", new FileTransferConInfo(4, "efg".getBytes(), 3, attrMap, "u"));
		handler.transferFile("a.bin", new FileTransferConInfo(0, "abcdXX".getBytes(), 4, attrMap, "u"));
		assertTrue(received.isEmpty());
		// A length of -1 marks the end. "zz" is expected not to be written, and only now does
		// afterFileReceived run.
		handler.transferFile("a.bin", new FileTransferConInfo(7, "zz".getBytes(), -1, attrMap, "u"));
		assertEquals("abcdefg", FileUtils.readFileToString(new File(dstDir, "a.bin"), "UTF-8"));
		assertEquals(1, received.size());

		// The "../out/" part of the name must not climb out of dstDir. Only the last name part,
		// b.bin, is kept.
		handler.transferFile("../out/b.bin", new FileTransferConInfo(0, "b".getBytes(), 1, attrMap, "u"));
		assertTrue(new File(dstDir, "b.bin").exists());
		assertFalse(new File(folder.getRoot(), "out").exists());

		// 写不进去的块不算成功
		new File(dstDir, "c.bin").mkdir();
		try {
			handler.transferFile("c.bin", new FileTransferConInfo(0, "c".getBytes(), 1, attrMap, "u"));
			fail("a block that was not written counted as received");
		} catch (UncheckedIOException e) {
		}
	}
}
