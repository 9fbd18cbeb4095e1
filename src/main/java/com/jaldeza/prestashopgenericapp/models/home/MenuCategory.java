/*
 * Recursive category tree: each node's children are MenuCategory nodes too, to any depth. A node
 * whose children field was never set returns null.
 */
package com.jaldeza.prestashopgenericapp.models.home;

/** A menu category with its nested children. */
public class MenuCategory {
    private String id;
    private String name;
    private String image;
    private MenuCategory[] children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public MenuCategory[] getChildren() {
        return children;
    }
}
