/*
 * Reads a URL's whole response into memory and copies streams to their end; Config uses copy to
 * write the downloaded APK to a file.
 */
package bradatix.updateapksamples;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class NetworkTool {
	// 通过 HTTP 取得 url 的内容，按 UTF-8 返回文本；失败时抛出异常
	public static String getContent(String url, Activity activity) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new URL(url).openStream(), out);
		// Decoding after the full read keeps multi-byte UTF-8 characters that were split across
		// buffers intact.
		return out.toString("UTF-8");
	}

	// 把输入流全部写入输出流，然后关闭两者
	static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in; OutputStream o = out) {
			byte[] buffer = new byte[4096];
			for (int n; (n = i.read(buffer)) > 0;) {
				o.write(buffer, 0, n);
			}
		}
	}
}
