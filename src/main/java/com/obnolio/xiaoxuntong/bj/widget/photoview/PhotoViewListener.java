/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.obnolio.xiaoxuntong.bj.widget.photoview;

public interface PhotoViewListener {
}
