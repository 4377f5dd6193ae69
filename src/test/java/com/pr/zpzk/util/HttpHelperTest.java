package com.pr.zpzk.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpHelper's GET, form POST and error paths against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	HttpServer server;
	String base;
	HttpHelper helper = new HttpHelper() {};

	@Before public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String body = x.getRequestMethod() + " " + x.getRequestURI().getRawQuery() + " "
					+ new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(x.getRequestURI().getPath().equals("/missing") ? 404 : 200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After public void stop() { server.stop(0); }

	@Test public void getAndPostReturnTheBody() {
		assertEquals("GET a=1 ", helper.httpGet(base + "/x?a=1"));
		NameValuePair p = new BasicNameValuePair("name", "n");
		assertEquals("POST null name=n", helper.httpPost(base + "/x", Arrays.asList(p)));
	}

	@Test public void errorStatusAndBadAddressGiveNull() {
		assertNull(helper.httpGet(base + "/missing"));
		assertNull(helper.httpGet("nohttp://x"));
	}

	@Test public void xmlCreaterWrapsPairs() {
		NameValuePair p = new BasicNameValuePair("a", "1");
		assertEquals("<r>\n<a>1</a>\n</r>", helper.xmlCreater("r", Arrays.asList(p)));
		assertEquals("<a>1</a>\n", helper.xmlCreater(null, Arrays.asList(p)));
	}
}
