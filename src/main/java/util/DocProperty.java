/*
 * Reads page geometry from the package's first section and turns a width setting into twips capped
 * at that section's writable width; Image uses it to size inline pictures.
 */
package util;

import org.docx4j.model.structure.PageDimensions;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public class DocProperty {
    public static PageDimensions getPageDimensions(WordprocessingMLPackage wmlPackage) {
        return wmlPackage.getDocumentModel().getSections().get(0).getPageDimensions();
    }

    public static int getWritableWidth(WordprocessingMLPackage wmlPackage) {
        PageDimensions page = getPageDimensions(wmlPackage);
        return page.getWritableWidthTwips();
    }

    /**
     * A value ending in "%" is a fraction of the writable width, so "50%" of 9000 twips gives
     * 4500; any other value is parsed as whole twips. Results wider than the page are clamped, so
     * "12000" becomes 9000.
     */
    public static int getWritableWidth(WordprocessingMLPackage wmlPackage, String width) {
        int writableWidth = getWritableWidth(wmlPackage);
        int result;
        if (width.endsWith("%")) {
            float percent = Float.parseFloat(width.substring(0, width.length() - 1)) / 100f;
            result = (int) (percent * writableWidth);
        } else {
            result = Integer.parseInt(width);
        }
        if (result > writableWidth) return writableWidth;
        return result;
    }
}
