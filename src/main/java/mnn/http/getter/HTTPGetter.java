/*
 * Entry point that passes its arguments straight to WebClient.
 */
package mnn.http.getter;

import mnn.http.client.WebClient;

public class HTTPGetter {
	public static void main(String[] args) throws Exception {
		WebClient.main(args);
	}
}
