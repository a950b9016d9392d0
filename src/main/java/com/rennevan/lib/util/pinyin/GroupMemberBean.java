/*
 * Holds one list entry: its display name, the payload of type T and the sort letter used to group
 * and order entries in an indexed list.
 */
package com.rennevan.lib.util.pinyin;

/**
 * A list item with its sort letter ("A"-"Z", "#" or "@").
 */
public class GroupMemberBean<T> {
    private String name;
    private T data;
    private String sortLetters;

    public void setName(String name) {
        this.name = name;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
