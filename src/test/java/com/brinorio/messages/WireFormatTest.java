package com.brinorio.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brinorio.data.UUID;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class WireFormatTest {

	/**
	 * Each level is serialized into a bytes field of the next (CRUD in StfMessage, in Stf, in
	 * Request) and must be decoded level by level.
	 */
	@Test
	public void uploadBundleAndRpcSurviveRoundTrip() throws Exception {
		UUID job = UUID.create();
		UUID client = UUID.create();

		Value status = new Value();
		status.setType(Value.NUMERIC);
		status.setNumeric(-3);
		Attribute attribute = new Attribute();
		attribute.setKey("status");
		attribute.setValue(status);
		Item item = new Item();
		item.setId(job.getBytes());
		item.setType("job");
		item.addAttribute(attribute);
		Relationship link = new Relationship();
		link.setName("client_job");
		link.setLeft(client.getBytes());
		link.setRight(job.getBytes());
		CRUD crud = new CRUD();
		crud.addCreate(item);
		crud.addAdd(link);
		StfMessage message = new StfMessage();
		message.setId(42);
		message.setType(StfMessage.CRUD);
		message.setMessage(crud.toBytes());
		Stf stf = new Stf();
		stf.addMessage(message);

		Request request = new Request();
		request.setMethod(Request.STF);
		request.setSerializedRequest(stf.toBytes());

		// an unknown field from a newer peer is skipped
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		wire.write(request.toBytes());
		// Protobuf bytes appended to a message merge into it, so this arrives as field 15 of the
		// Request; the test holds only while Request has no field 15.
		CodedOutputStream extra = new CodedOutputStream(wire);
		extra.writeString(15, "from a newer server");
		// Flushed before toByteArray so that nothing written stays in the coded stream.
		extra.flush();

		Request received = Request.fromBytes(wire.toByteArray());
		assertEquals(Request.STF, received.getMethod());
		// The method name was never set, so the appended field must not show up as one.
		assertFalse(received.hasMethodName());
		StfMessage sent = Stf.fromBytes(received.getSerializedRequest()).getMessage(0);
		assertEquals(42, sent.getId());
		CRUD decoded = CRUD.fromBytes(sent.getMessage());
		Item created = decoded.getCreate(0);
		assertArrayEquals(job.getBytes(), created.getId());
		assertEquals("job", created.getType());
		// A negative number must survive the varint encoding.
		assertEquals(-3, created.getAttribute(0).getValue().getNumeric());
		assertEquals("client_job", decoded.getAdd(0).getName());
		assertArrayEquals(client.getBytes(), decoded.getAdd(0).getLeft());

		Error error = new Error();
		error.setCode(7);
		error.setText("Enrollment key not found");
		Response response = new Response();
		response.setError(error);
		Response back = new Response();
		ProtoUtil.readMessage(new ByteArrayInputStream(response.toBytes()), back);
		assertEquals("Enrollment key not found", back.getError().getText());
		assertEquals(7, back.getError().getCode());
		// A response holding only an error has no serialized response, and reading it gives null.
		assertFalse(back.hasSerializedResponse());
		assertNull(back.getSerializedResponse());
	}
}
