/*
 * Declares no fields or body methods beyond its serialVersionUID.
 */
package com.obnolio.microschool.protocol;

public class EmptyRequest extends EmptyMessage
{
	private static final long serialVersionUID = -2918582145013439925L;
}
