/*
 * Feed category with an id and a name. It is Serializable so it can be stored in a fragment's
 * argument Bundle.
 */
package com.rennevan.app.entity;

import java.io.Serializable;

/**
 * Feed category (local list); passed to FeedListFragment in its arguments.
 */
public class Catalog implements Serializable {

    /**
     * Both values come only from the constructor, and null is accepted.
     */
    private String catalog_id;
    private String catalog_name;

    public Catalog(String catalog_id, String catalog_name) {
        this.catalog_id = catalog_id;
        this.catalog_name = catalog_name;
    }

    public String getCatalog_id() {
        return catalog_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }
}
