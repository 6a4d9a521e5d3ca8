/*
 * Holds the request methods the server recognises, plus Unsupported.
 */
package mnn.http.base;

public class HTTPConsts {
	private HTTPConsts() {
	}

	public static enum RequestMethod {
		HEAD, 
		GET, 
		POST, 
		Unsupported
	}

}
