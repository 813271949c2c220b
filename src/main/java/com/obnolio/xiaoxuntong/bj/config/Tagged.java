/*
 * Declares an empty interface with no methods, for types to implement as a tag.
 */
package com.obnolio.xiaoxuntong.bj.config;

public interface Tagged {
}
