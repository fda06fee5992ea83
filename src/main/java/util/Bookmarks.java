/*
 * Replaces the contents of named bookmarks in WordprocessingML. A traversal finds every paragraph,
 * and each one is scanned for bookmarkStart elements. For each matching entry, createRun builds
 * the new run and isBookmarkEnd marks where the bookmark stops. The runs in between are dropped,
 * and the new run goes right after the start.
 */
package util;

import java.util.List;

import javax.xml.bind.JAXBElement;

import model.Bookmark;

import org.docx4j.TraversalUtil;
import org.docx4j.XmlUtils;
import org.docx4j.finders.ClassFinder;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class Bookmarks {

    /**
     * In every paragraph of the content, tables included, the runs between a named bookmarkStart
     * and its bookmarkEnd are replaced by one "text", "image" or "field" run; other types and
     * bookmarks that no entry names are left as they are.
     */
    public static void replaceBookmarks(WordprocessingMLPackage wmlPackage, List<Object> content, Bookmark[] bookmarks) throws Exception {
        ClassFinder finder = new ClassFinder(P.class);
        new TraversalUtil(content, finder);
        for (Object paragraph : finder.results) {
            List<Object> paragraphContent = ((P) paragraph).getContent();
            for (int i = 0; i < paragraphContent.size(); i++) {
                // Children may be wrapped in JAXBElement, so the bookmarkStart is unwrapped before
                // the type test.
                if (!(XmlUtils.unwrap(paragraphContent.get(i)) instanceof CTBookmark start)) continue;
                for (Bookmark bookmark : bookmarks) {
                    // An entry of an unknown type yields null and is skipped, which leaves that
                    // bookmark's runs as they were.
                    R run = start.getName().equals(bookmark.name) ? createRun(wmlPackage, bookmark) : null;
                    if (run == null) continue;
                    int j = i + 1;
                    // Stops at the bookmarkEnd with the start's id, or at the paragraph's end if
                    // none follows. Only runs are removed, and j stays put after a removal because
                    // the next child shifts into it.
                    while (j < paragraphContent.size() && !isBookmarkEnd(paragraphContent.get(j), start)) {
                        if (XmlUtils.unwrap(paragraphContent.get(j)) instanceof R) paragraphContent.remove(j);
                        else j++;
                    }
                    // If two entries share a name, the later entry's loop also removes the run
                    // inserted for the earlier one, so the last entry wins.
                    paragraphContent.add(i + 1, run);
                }
            }
        }
    }

    private static boolean isBookmarkEnd(Object object, CTBookmark start) {
        return object instanceof JAXBElement<?> element && "bookmarkEnd".equals(element.getName().getLocalPart())
                && ((CTMarkupRange) element.getValue()).getId().equals(start.getId());
    }

    private static R createRun(WordprocessingMLPackage wmlPackage, Bookmark bookmark) throws Exception {
        if ("text".equals(bookmark.type)) {
            ObjectFactory factory = Context.getWmlObjectFactory();
            Text text = factory.createText();
            text.setValue((String) bookmark.property.get("text"));
            R run = factory.createR();
            run.getContent().add(factory.createRT(text));
            return run;
        } else if ("image".equals(bookmark.type)) {
            return Image.createImageInline(wmlPackage, (String) bookmark.property.get("imagePath"), (String) bookmark.property.get("width"));
        } else if ("field".equals(bookmark.type)) {
            return Field.createComplexField((String) bookmark.property.get("instrText"));
        }
        return null;
    }
}
