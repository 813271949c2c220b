/*
 * Declares no fields or body methods beyond its serialVersionUID.
 */
package com.obnolio.microschool.protocol;

public class EmptyResponse extends EmptyMessage
{
	private static final long serialVersionUID = -2216122383963687655L;
}
