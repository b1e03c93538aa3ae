/*
 * Stands in for the company's server, which cannot be had here: enrolment, sync and
 * store-and-forward over the app's own protocol (a Request posted to <base url>rpc,
 * answered with a Response), on this machine's loopback address.
 *
 * Start: FieldServer [port], 8080 by default; it prints the base URL and the enrolment
 * texts the app accepts.
 */
package com.brinorio.server;

import com.brinorio.data.UUID;
import com.brinorio.messages.Error;
import com.brinorio.messages.RegisterUser;
import com.brinorio.messages.Request;
import com.brinorio.messages.Response;
import com.brinorio.messages.Stf;
import com.brinorio.messages.SyncRequest;
import com.brinorio.messages.UserCredentials;
import com.ponderingpanda.protobuf.ProtoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class FieldServer {

	private static class Enrollment {
		long password;
	}

	private final HttpServer http;
	private final ServerData data = new ServerData();
	private final Seed seed;
	private final Map<UUID, Enrollment> enrollments = new HashMap<UUID, Enrollment>();
	private final Random random = new Random();
	private boolean keyUsed = false;
	private long clockOffset = 0;

	/** Starts the server on the port; 0 takes a free one */
	public FieldServer(int port) throws IOException {
		seed = new Seed(data);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/mobile/rpc", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public ServerData getData() {
		return data;
	}

	public Seed getSeed() {
		return seed;
	}

	/** Moves the server's clock, as a server whose time differs from the phone's */
	public void setClockOffset(long millis) {
		clockOffset = millis;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile/";
	}

	/** The enrolment text of the QR code, for the workforce ("wf") or field-service ("fs") app */
	public String getEnrollmentText(String app) {
		return "https://vendor.example/enroll?k=" + seed.getEnrollmentKey() + "&u=" + getBaseUrl() + "&t=" + app;
	}

	private void answer(HttpExchange exchange) throws IOException {
		Request request = new Request();
		ProtoUtil.readMessage(exchange.getRequestBody(), request);
		Response response = new Response();
		if (request.getMethod() == Request.REGISTER_USER) {
			register(RegisterUser.fromBytes(request.getSerializedRequest()), response);
		} else {
			UUID enrollment = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
			if (enrollment == null) {
				exchange.sendResponseHeaders(401, -1);
				exchange.close();
				return;
			}
			if (request.getMethod() == Request.SYNC) {
				SyncRequest sync = SyncRequest.fromBytes(request.getSerializedRequest());
				response.setSerializedResponse(data.sync(enrollment, sync, System.currentTimeMillis() + clockOffset).toBytes());
			} else if (request.getMethod() == Request.STF) {
				data.receive(enrollment, Stf.fromBytes(request.getSerializedRequest()));
			} else {
				response.setError(error(3, "Unknown method " + request.getMethod()));
			}
		}
		byte[] body = response.toBytes();
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized void register(RegisterUser registration, Response response) {
		if (registration.getEnrollmentKey() != seed.getEnrollmentKey()) {
			response.setError(error(1, "Enrollment key not found"));
		} else if (keyUsed) {
			response.setError(error(2, "Already enrolled"));
		} else {
			keyUsed = true;
			UUID id = UUID.create();
			Enrollment enrollment = new Enrollment();
			enrollment.password = random.nextLong() & Long.MAX_VALUE;
			enrollments.put(id, enrollment);

			UserCredentials credentials = new UserCredentials();
			credentials.setEnrollmentId(id.getBytes());
			credentials.setUserName(seed.getUserName());
			credentials.setPassword(enrollment.password);
			credentials.setPostNumber(seed.getPostNumber());
			credentials.setUserType(seed.getUserType());
			credentials.setUserId(seed.getUserId().getBytes());
			response.setSerializedResponse(credentials.toBytes());
		}
	}

	/** The enrolment of the Basic credentials (enrolment id and key), or null */
	private synchronized UUID authenticate(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return null;
		}
		String[] credentials = new String(Base64.getDecoder().decode(header.substring(6))).split(":");
		UUID id = UUID.from(credentials[0]);
		Enrollment enrollment = enrollments.get(id);
		return enrollment != null && Long.toString(enrollment.password).equals(credentials[1]) ? id : null;
	}

	private static Error error(int code, String text) {
		Error error = new Error();
		error.setCode(code);
		error.setText(text);
		return error;
	}

	public static void main(String[] args) throws IOException {
		FieldServer server = new FieldServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Server stand-in at " + server.getBaseUrl());
		System.out.println("Enrolment QR text, workforce:     " + server.getEnrollmentText("wf"));
		System.out.println("Enrolment QR text, field service: " + server.getEnrollmentText("fs"));
	}
}
