/*
 * Downloads 1.gif through 89.gif from the base URL given by -url into the working directory. A
 * file that fails to open is reported and skipped.
 */
package mnn.http.client;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import mnn.util.args.Args;

public class WebClient {
	public static void main(String[] args) throws Exception {
		String base = Args.findArg(args, "-url", "http://image.weather.com/web/common/wxicons/52/");
		for (int i = 1; i < 90; i++) {
			String input = i + ".gif";
			String s = base+input;
			URL u = new URL(s);
			InputStream is ;
			try {
				is = u.openStream();
			} catch (Exception e) {
				System.out.println("Writing "+ input + "ERROR");
				continue ;
			}
			FileOutputStream fos = new FileOutputStream(input);
			
			System.out.println("Writing "+ input);
			try {
				byte[] b = new byte[1024] ;
				while (true) {
					int c = is.read(b);
					// read returns -1 at end of stream, and it may return fewer than 1024, so only
					// c bytes are written.
					if ( c == -1 ) {
						break ;
					}
					fos.write(b, 0, c);
				}
			} finally {
				is.close();
				fos.close();
			}
		}
		System.out.println("END");
	}
}
