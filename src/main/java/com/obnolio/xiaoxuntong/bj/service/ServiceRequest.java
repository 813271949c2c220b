package com.obnolio.xiaoxuntong.bj.service;

/**
 * One packet handed to the message service: type (1 = a protocol message), the id its send progress
 * is reported under (0 = none) and the encoded message.
 */
public class ServiceRequest {
	private final int type;
	private final long id;
	private final byte[] data;

	public ServiceRequest(int type, long id, byte[] data) {
		this.type = type;
		this.id = id;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	public byte[] getData() {
		return data;
	}
}
