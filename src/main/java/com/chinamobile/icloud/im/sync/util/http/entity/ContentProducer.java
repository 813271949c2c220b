/*
 * Contract for a request body: implementations write all of it to out or throw IOException.
 */
package com.chinamobile.icloud.im.sync.util.http.entity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a request body.
 */
public interface ContentProducer
{
    void writeTo(OutputStream out) throws IOException;
}
