/*
 * Reads an input stream to its end in 1024-byte chunks and returns all the bytes, closing the
 * stream on success. On an IOException it prints the stack trace and returns null.
 */
package app.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class StreamUtils {
	byte[] readBytes(InputStream in) {
		byte[] data;

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
				out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			in.close();

			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}
}
