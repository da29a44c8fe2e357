package com.lanrovex.db.model;

/**
 * One text of a category. voted and favorite hold "true" or "false", never null, since the screens
 * compare them with equalsIgnoreCase.
 */
public class ChapterItem {
    public long id;
    public String source;
    public int likeCount;
    /**
     * Defaults keep both flags non-null for a new item.
     */
    public String voted = "false";
    public String favorite = "false";
}
