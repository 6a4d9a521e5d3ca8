/*
 * Serves one HTTP request on a socket. It reads the request line and headers, collects query
 * values and urlencoded POST values, then streams the file named by the request path back after an
 * HTTP/1.0 header. Every failure before streaming answers with a 404 header. onClientRequest calls
 * the parsing helpers in order and fills the maps, reader and writer, so one instance serves one
 * request.
 */
package mnn.http.server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import mnn.http.base.HTTPConsts.RequestMethod;
import mnn.util.log.Log;

class WebServerClientInstance {
	private HashMap<String, String> args_header ;
	private HashMap<String, String> args_get ;
	private HashMap<String, String> args_post ;

	private BufferedReader input ;
	private DataOutputStream output ;
	private String tid;
	private Log log;
	private String input_charset ;
	private String output_charset ;
	private String form_charset ;


	WebServerClientInstance(String tid, Log log) {
		this.tid = tid ;
		this.log = log;
		args_header = new HashMap<String, String>();
		args_get = new HashMap<String, String>();
		args_post = new HashMap<String, String>();
		// ISO-8859-1 maps each byte to one char for the raw request, while form values are
		// URL-decoded as UTF-8.
		this.input_charset = "ISO-8859-1" ;
		this.output_charset = this.input_charset ;
		this.form_charset = "UTF-8" ;
	}
	

	public void onClientRequest(Socket socket) {
		String line = null , gets = null, posts = ""; 
		RequestMethod method = RequestMethod.Unsupported;
		String path;
		try {
			input = new BufferedReader(new InputStreamReader(socket.getInputStream(), input_charset));
			output = new DataOutputStream(socket.getOutputStream());
			line = input.readLine();
			emit("request: " + line) ;
			// Only the leading verb is checked, and anything else gets a 404.
			method = parseHttpMethod(line);
			if (method == RequestMethod.Unsupported) {
				sendHttpResponseKO(404) ;
				return;
			}
			line = parseHttpResource(line);
			if (line == null) {
				sendHttpResponseKO(404) ;
				return;
			}
			// The path is decoded here, so %20 becomes a space; the query part stays encoded until
			// parseFormArgs decodes it.
			path = URLDecoder.decode(parseHttpResourcePath(line), form_charset);
			gets = parseHttpResourceGets(line);
			while ((line = input.readLine()) != null && line.length() != 0) {
				parseArg(line, args_header);
				emit("request: " + line) ;
			}
			if (method == RequestMethod.POST) {
				// A missing or non-numeric Content-Length gives -1, so no body is read. A missing
				// Content-Type gives "", so equals never sees null.
				int len = parseArgInt("Content-Length", args_header);
				String ct = parseArgString("Content-Type", args_header);
				if ( len > 0 && ct.equals("application/x-www-form-urlencoded") ) {
					emit("reading post contents: " + len) ;
					// read in chunks: the body grows with what arrives, not with the header's length
					char[] b = new char[Math.min(len, 8192)] ;
					StringBuilder sb = new StringBuilder() ;
					int pos = 0 ;
					while (pos<len) {
						// Each read asks for at most the remaining count, so with len 10000 the
						// reads take up to 8192 and then 1808. A stream that ends early keeps
						// whatever arrived.
						int c = input.read(b, 0, Math.min(b.length, len-pos));
						if ( c == -1 ) {
							break ;
						}
						sb.append(b, 0, c) ;
						pos += c ;
					}
					posts = sb.toString() ;
				}
			}
			// An empty query or body adds nothing, because "" has no '=' to split on.
			parseFormArgs(args_get, gets);
			parseFormArgs(args_post, posts);
			emit("request path: " + path) ;
			emit("request get:  " + args_get.size() + ": " + traceFormArgs(args_get));
			emit("request post: "  + args_post.size() + ": " + traceFormArgs(args_post));
		} catch(Exception e) {
			emit("error: " + e.getMessage()) ;
			sendHttpResponseKO(404) ;
			return;
		}

		emit("request: "+ (new File(path)).getAbsolutePath()) ;
		FileInputStream requestedfile = null ;
		try {
			// Canonical paths resolve .. segments, so a path such as ../x that leaves the working
			// directory is refused.
			if ( ! isInsideBase(new File(path)) ) {
				emit("error: " + path + " is outside the document root") ;
				sendHttpResponseKO(404) ;
				return ;
			}
			if( ! ((new File(path)).isDirectory()) ) {
				requestedfile = new FileInputStream(path);
			} else {
				emit("error: " + path + " is a directory") ;
				sendHttpResponseKO(404) ;
				return ;
			}
		} catch (Exception e) {
			emit("error: " + e.getMessage()) ;
			sendHttpResponseKO(404) ;
			return ;
		}
		try {
			int type_is=0 ; 
			// FILE_TYPE_DEFAULT=0; FILE_TYPE_JPEG=1; FILE_TYPE_GIF=2; FILE_TYPE_ZIP=3;
        	if ( path.endsWith(".zip") || path.endsWith(".exe") || path.endsWith(".tar") ) {
        		type_is = 3;
        	}
        	if ( path.endsWith(".jpg") || path.endsWith(".jpeg") ) {
        		type_is = 1 ;
        	}
        	// An extension that matches none of these keeps 0, which adds no Content-Type header.
        	if ( path.endsWith(".gif") ) {
        		type_is = 2;
        	}
			output.writeBytes(createHttpResponseHeader(200, type_is));
			if (method != RequestMethod.HEAD) {
				int b ;
				while ( (b = requestedfile.read()) != -1 ) {
					output.write(b);
				}
			}
			output.close();
		} catch (Exception e) {
			// immaterial
		} finally {
			try {
				requestedfile.close();
			} catch (Exception e) {
				// immaterial
			}
		}
	}


	/**
	 * The prefix carries a trailing separator, so /srv/www2 does not count as inside /srv/www; the
	 * base directory itself is allowed.
	 */
	private boolean isInsideBase(File f) throws IOException {
		String base = new File(".").getCanonicalPath();
		String p = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return p.equals(base) || p.startsWith(prefix);
	}


	/**
	 * Matches on the upper-cased start of the line, so "get /a" counts as GET. A null line from a
	 * closed stream is Unsupported.
	 */
	private RequestMethod parseHttpMethod(String line) {
		RequestMethod method;
		if (line == null) {
			method = RequestMethod.Unsupported;
		} else {
			String cmd = line.toUpperCase();
			if (cmd.startsWith("GET")) {
				method = RequestMethod.GET ;
			} else if (cmd.startsWith("HEAD")) {
				method = RequestMethod.HEAD ;
			} else if (cmd.startsWith("POST")) {
				method = RequestMethod.POST ;
			} else {
				method = RequestMethod.Unsupported ;
			}
		}
		return method ;
	}


	/**
	 * Returns the text between the first two spaces, skipping one character after the first space.
	 * "GET /a/b.gif?x=1 HTTP/1.0" gives "a/b.gif?x=1", and "GET / HTTP/1.0" gives "". Fewer than
	 * two spaces also give "".
	 */
	private String parseHttpResource(String cmd) {
		String s ;
		int start = cmd.indexOf(' ');
		if (start < 0) {
			s = "" ;
		} else {
			int end = cmd.indexOf(' ', start + 1) ;
			if ( end < 0 ) {
				s = "" ;
			} else {
				s = cmd.substring(start + 2, end) ;
			}
		}
		return s ;
	}


	private String parseHttpResourcePath(String cmd) {
		int gets = cmd.indexOf('?');
		return  gets >= 0 ?  cmd.substring(0, gets) : cmd ;
	}


	/**
	 * Returns the text after the first '?', or "" when there is none.
	 */
	private String parseHttpResourceGets(String cmd) {
		int gets = cmd.indexOf('?');
		return  gets < 0 ?  "" : cmd.substring(gets+1) ;
	}



	/**
	 * Splits on the first ": " and needs a non-empty key; a repeated header keeps its last value.
	 */
	private void parseArg(String s, HashMap<String, String> map) {
		int pos = s.indexOf(": ");
		if (pos > 0) {
			String k = s.substring(0, pos);
			String v = s.substring(pos + 2);
			map.put(k, v);
		}
	}


	private int parseArgInt(String k, HashMap<String, String> map) {
		int i = -1 ;
		String v = map.get(k);
		if ( v!= null ) {
			try {
				i = Integer.parseInt(v);
			} catch ( Exception e ) {
				// imaterial
			}
		}
		return i ;
	}


	private String parseArgString(String k, HashMap<String, String> map) {
		String v = map.get(k);
		if (v == null ) {
			v = "" ;
		}
		return v;
	}


	
	/**
	 * Splits on '&', then on the first '=', and decodes both sides: "a=1&b=x%3Dy&c" gives a→1 and
	 * b→x=y, and drops c. A later duplicate name overwrites an earlier one, and a malformed escape
	 * throws, which the caller turns into a 404.
	 */
	private HashMap<String, String> parseFormArgs(HashMap<String, String> map, String s) throws UnsupportedEncodingException {
		String[] parts = s.split("&");
		for (String part : parts) {
		    int pos = part.indexOf("=");
		    if ( pos < 0 ) {
		    	continue ;
		    }
		    String name = URLDecoder.decode(part.substring(0, pos), form_charset);
		    String var = URLDecoder.decode(part.substring(pos + 1), form_charset);
		    map.put(name, var);
		}
		return map;
	}


	/**
	 * Sends a header-only 404 response; a write failure is only logged.
	 */
	private void sendHttpResponseKO(int rc) {
		try {
			writeResponse(createHttpResponseHeader(404, 0)) ;
		} catch ( Exception e ) {
			emit ("error:" + e.getMessage() );
		}
	}


	private void writeResponse(String s) throws IOException {
		byte[] b = s.getBytes(output_charset) ;
		output.write(b,0,b.length);
	}

	

	/**
	 * Builds the status line, Connection: close, a Server line, an optional Content-Type and the
	 * blank line that ends the header. For example, (200, 2) yields "200 OK" with image/gif.
	 */
	private String createHttpResponseHeader(int return_code, int file_type) {

		String s = "HTTP/1.0 ";
		switch (return_code) {
		case 200:
			s += "200 OK";
			break;
		case 400:
			s += "400 Bad Request";
			break;
		case 403:
			s += "403 Forbidden";
			break;
		case 404:
			s += "404 Not Found";
			break;
		case 500:
			s += "500 Internal Server Error";
			break;
		case 501:
			s += "501 Not Implemented";
			break;
		}
		s += "\r\n";
		s += "Connection: close\r\n";
		s += "Server: SimpleJWS\r\n";
		switch (file_type) {
		case 0: break;
		case 1:  
			s += "Content-Type: image/jpeg\r\n"; 
			break ;
		case 2:
			s += "Content-Type: image/gif\r\n";
			break;
		case 3:
			s += "Content-Type: application/x-zip-compressed\r\n";
			break;
		default: 
			s += "Content-Type: text/html;\r\n"; 
			break ;
		}
		s += "\r\n";
		return s;
	}

	
    private String traceFormArgs(HashMap<String, String> map) {
    	String out = "" ;
    	for(Map.Entry<String, String> e: map.entrySet()) {
    		out += "{"+ e.getKey() + "}:={" + e.getValue() + "};" ;
    	}
    	return out ;
    }


	private void emit(String s) {
		log.Emit(tid + s);
	}
}
