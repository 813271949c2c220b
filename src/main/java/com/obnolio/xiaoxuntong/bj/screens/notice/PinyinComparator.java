/*
 * Sorting rule for group members. A null member or a null pingyin returns 0 before any comparison,
 * so it ranks equal to anything.
 */
package com.obnolio.xiaoxuntong.bj.screens.notice;

import com.obnolio.microschool.protocol.group.GroupMember;

import java.util.Comparator;
import java.util.Locale;

/**
 * 按pingyin字段转大写后逐字符比较排序，前缀相同时较短者在前
 */
public class PinyinComparator implements Comparator<GroupMember> {

    @Override
    public int compare(GroupMember o1, GroupMember o2) {

        int res = 0;
        if (o1 == null || o2 == null) {
            return res;
        }

        if ((o1.pingyin == null) || (o2.pingyin == null)) {
            return res;
        }

        // Both strings are upper-cased with the default locale before raw char codes are compared,
        // so "ab" and "AB" compare equal.
        char[] src = o1.pingyin.toUpperCase(Locale.getDefault()).toCharArray();
        char[] des = o2.pingyin.toUpperCase(Locale.getDefault()).toCharArray();
        int min = Math.min(src.length, des.length);
        for (int i = 0; i < min; ++i) {
            if (src[i] < des[i]) {
                res = -1;
                break;
            } else if (src[i] > des[i]) {
                res = 1;
                break;
            }
        }

        // For example, "ab" against "abc" becomes AB and ABC; the first two characters match, so
        // the result is -1.
        if (res == 0) {
            if (src.length < des.length) {
                res = -1;
            } else if (src.length > des.length) {
                res = 1;
            }
        }

        return res;
    }
}
