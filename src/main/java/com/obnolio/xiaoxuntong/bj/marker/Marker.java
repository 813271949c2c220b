/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.obnolio.xiaoxuntong.bj.marker;

public interface Marker {

}
