/*
 * Installs the logger as the default, then starts the web server on -ip and -port, which default
 * to all interfaces and port 80.
 */
package mnn.http.server;

import mnn.util.args.Args;
import mnn.util.log.Log;
import mnn.util.log.Logger;
import mnn.util.log.logger.stdout.LoggerStdOut;

public class HTTPServer {
	public static void main(String[] args) {
		HTTPServer.exec(new LoggerStdOut(System.out), args);
	}

	public static void exec(Logger logger, String[] args) {
		Log.setDefaultLogger(logger);
		Log log = new Log();
		String ip = Args.findArg(args, "-ip", "*");
		int port = new Integer(Args.findArg(args, "-port", "80"));
		WebServer server = new WebServer(log, ip, port);
		server.start();
		
	}
}
