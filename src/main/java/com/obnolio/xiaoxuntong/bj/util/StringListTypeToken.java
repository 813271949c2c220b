/*
 * A Gson type token that captures List<List<String>> for parseStringLists.
 */
package com.obnolio.xiaoxuntong.bj.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListTypeToken extends TypeToken<List<List<String>>> {}
