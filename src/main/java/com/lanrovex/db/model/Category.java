package com.lanrovex.db.model;

/**
 * A category of texts. Root categories have the root parent id; a category with sub-categories
 * is their parent.
 */
public class Category {
    /**
     * Boxed Long; getCategories always sets it from the id column.
     */
    public Long id;
    public String title;
    public String imageUrl;
}
