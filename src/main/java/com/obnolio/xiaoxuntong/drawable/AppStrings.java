package com.obnolio.xiaoxuntong.drawable;

/**
 * The string that tells the two builds apart; the same id as StringIds.version_type.
 */
public final class AppStrings {
    public static final int version_type = 2131691118;
}
