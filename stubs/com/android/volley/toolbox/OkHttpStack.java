/*
 * Stand-in for an addition to Volley that no registry serves: Volley's HttpStack over okhttp3,
 * so Volley requests share the OkHttpClient's cookies, cache and connections. The okhttp3
 * response is handed back as an org.apache.http.HttpResponse, as Volley 1.0.19 expects.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Performs each Volley request through a copy of the given OkHttpClient whose three timeouts are
 * the request's. It copies the request's headers, then the additional ones, which replace any of
 * the same name, and adds a POST body. The okhttp3 response becomes a BasicHttpResponse whose
 * entity streams the body and which carries every response header.
 */
public class OkHttpStack implements HttpStack {

	private final OkHttpClient mClient;

	public OkHttpStack(OkHttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// The request's timeout (it grows on each retry) applies to this call only.
		int timeout = request.getTimeoutMs();
		OkHttpClient client = mClient.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS)
				.build();

		okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		// The code sends only GET and POST requests.
		if (request.getMethod() == Request.Method.POST) {
			byte[] body = request.getBody();
			builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
					body == null ? new byte[0] : body));
		}

		Response response = client.newCall(builder.build()).execute();

		BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
				protocolVersion(response.protocol()), response.code(), response.message()));
		ResponseBody body = response.body();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(body.byteStream());
		entity.setContentLength(body.contentLength());
		entity.setContentType(response.header("Content-Type"));
		entity.setContentEncoding(response.header("Content-Encoding"));
		httpResponse.setEntity(entity);
		Headers headers = response.headers();
		for (int i = 0; i < headers.size(); i++) {
			httpResponse.addHeader(headers.name(i), headers.value(i));
		}
		return httpResponse;
	}

	private static ProtocolVersion protocolVersion(Protocol protocol) {
		if (protocol == Protocol.HTTP_1_0) {
			return new ProtocolVersion("HTTP", 1, 0);
		} else if (protocol == Protocol.HTTP_1_1) {
			return new ProtocolVersion("HTTP", 1, 1);
		}
		return new ProtocolVersion("HTTP", 2, 0);
	}
}
