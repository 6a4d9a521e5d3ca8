/*
 * Thread that binds a server socket and serves clients one at a time. Each accepted connection is
 * handled to completion on this thread and then closed before the next accept.
 */
package mnn.http.server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import mnn.util.log.Log;

class WebServer extends Thread {
	private ServerSocket server ;
	private int port ;
	private String ip ;
	private Log log;

	public WebServer(Log log, String ip, int port) {
		this.log = log ;
		this.ip = ip ;
		this.port = port ;
		this.server = null ;
	}

	public void run() {
		try {
			// "*" binds every local address; any other value binds the named host with a backlog
			// of 50.
			server = ip.equals("*") ? new ServerSocket(port) : new ServerSocket(port, 50, InetAddress.getByName(ip));
		} catch ( Exception e ) {
			emit("Server starting on tcp:" + ip + ":" + port + " ..." );
			emit("*** Fatal Error: " + e.getMessage());
			return ;			
		}
		emit("Server ready on tcp:" + ip + ":" + port);
		while (true) {
			Socket socket ;
			try {
				socket = server.accept();
			} catch(Exception e) {
				emit("*** Fatal Error: server accept exception: " + e.getMessage() );
				// A failing accept ends the loop, and with it the thread.
				break;
			}
			handleClientConnection(server, socket);
		}
	}


	private void handleClientConnection(ServerSocket server, Socket socket) {
		String tid = "[" + socket.getRemoteSocketAddress() + "] ";
		try {
			emit(tid + "client [" + socket.getRemoteSocketAddress() + "] connected");
			WebServerClientInstance client = new WebServerClientInstance(tid, log);
			client.onClientRequest(socket) ;
		} catch ( Exception e ) {
			emit(tid + "client exception: " + e.getMessage() );
		} finally {
			try {
				emit(tid + "client close");
				// The socket is closed here whatever the request did, so each connection carries
				// one request.
				if ( ! socket.isClosed() ) {
					socket.close();
				}
			} catch ( Exception f ) {
				// immaterial
			}
		}
		
	}

	private void emit(String s) {
		log.Emit(s);
	}
}
