/*
 * Orders GroupMemberBean items by their sort-letter string. compare casts the raw objects and
 * delegates to compareGroupMember, so passing any other type throws ClassCastException.
 */
package com.rennevan.lib.util.pinyin;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        GroupMemberBean a = (GroupMemberBean) o1;
        GroupMemberBean b = (GroupMemberBean) o2;
        return compareGroupMember(a, b);
    }

    /***
     * "@"排在最前，"#"排在最后，其余按首字母排序
     *
     */
    public int compareGroupMember(GroupMemberBean<?> lhs,
                                  GroupMemberBean<?> rhs) {
        // 优先处理"@"和"#"的情况
        if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
            return 0;
        } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
            return -1;
        } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
            return 1;
        }
        return lhs.getSortLetters().compareTo(rhs.getSortLetters());
    }

}
