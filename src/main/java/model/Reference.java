package model;

import java.util.Map;

/**
 * One entry of the model's "references" list: "image", "hyperlink" or "watermark", whose
 * relationship id is put in the model under name.
 */
public class Reference {
    /**
     * Model key that receives the relationship id.
     */
    public String name;
    public String type;
    public Map<String, Object> property;
}
