/*
 * An empty package-private class with no fields or methods.
 */
package com.obnolio.xiaoxuntong.bj.util;

class UtilHolder {}
