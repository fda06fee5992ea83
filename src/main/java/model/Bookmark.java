package model;

import java.util.Map;

/**
 * One entry of the model's "bookmarks" list: the content of the bookmark called name is replaced
 * by a "text", "image" or "field" run built from property.
 */
public class Bookmark {
    public String name;
    public String type;
    /**
     * Keys read: "text"; "imagePath" and "width"; "instrText".
     */
    public Map<String, Object> property;
}
