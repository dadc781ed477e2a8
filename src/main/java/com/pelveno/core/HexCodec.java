/*
 * Hex conversion contract: encode a byte range or decode a string, writing results to a stream and
 * returning an int.
 */
package com.pelveno.core;

import java.io.IOException;
import java.io.OutputStream;

public interface HexCodec {
	int encodeToStream(byte[] buf, int off, int len, OutputStream out) throws IOException;
	int decodeToStream(String in, OutputStream out) throws IOException;
}
