/*
 * An interface with no methods or constants.
 */
package com.obnolio.microschool.protocol;

public interface ProtocolMarker
{
}
