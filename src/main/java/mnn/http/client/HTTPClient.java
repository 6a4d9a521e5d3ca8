/*
 * Entry point that passes its arguments straight to WebClient.
 */
package mnn.http.client;

public class HTTPClient {
	public static void main(String[] args) throws Exception {
		WebClient.main(args);
	}
}
