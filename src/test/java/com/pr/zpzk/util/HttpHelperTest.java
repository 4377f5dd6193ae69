/*
 * Runs HttpHelper's httpGet against a loopback HttpServer that answers every path with 404 and no
 * body, expecting null both for that status and for an address with an unknown scheme, and checks
 * what xmlCreater builds from name-value pairs with and without a root element.
 */
package com.pr.zpzk.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Arrays;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpHelper's error paths against a loopback server, and the XML body it builds. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	HttpServer server;
	String base;
	HttpHelper helper = new HttpHelper() {};

	@Before public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(404, -1);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After public void stop() { server.stop(0); }

	@Test public void errorStatusAndBadAddressGiveNull() {
		assertNull(helper.httpGet(base + "/missing"));
		assertNull(helper.httpGet("nohttp://x"));
	}

	@Test public void xmlCreaterWrapsPairs() {
		NameValuePair p = new BasicNameValuePair("a", "1");
		assertEquals("<r>\n<a>1</a>\n</r>", helper.xmlCreater("r", Arrays.asList(p)));
		// With a null root the pairs come back unwrapped, each line still ending in a newline.
		assertEquals("<a>1</a>\n", helper.xmlCreater(null, Arrays.asList(p)));
	}
}
