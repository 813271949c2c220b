/*
 * Empty interface that extends Marker and declares no methods of its own.
 */
package com.obnolio.xiaoxuntong.bj.marker;

public interface ExtendedMarker extends Marker {
}
