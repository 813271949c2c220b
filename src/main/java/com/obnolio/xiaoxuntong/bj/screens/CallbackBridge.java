/*
 * Holds a reference to a MainTabScreen and marks it with the ExtendedMarker interface.
 */
package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.marker.ExtendedMarker;

class CallbackBridge implements ExtendedMarker {
    final MainTabScreen target;

    CallbackBridge(MainTabScreen screen) {
        target = screen;
    }
}
