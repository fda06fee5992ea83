/*
 * Tests three things, each on a fresh empty package: DocProperty's writable-width calculation, the
 * width Image.createImageInline gives a drawing, and how References.createReferences records
 * relationship ids in a model. Reference entries are built with WordTemplateTest.entry and bound
 * to Reference objects through JsonPath.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static util.WordTemplateTest.DIR;
import static util.WordTemplateTest.entry;

import com.jayway.jsonpath.JsonPath;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Reference;

import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.model.structure.PageDimensions;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.wml.Drawing;
import org.junit.jupiter.api.Test;

class DocPropertyTest {

    @Test
    void writableWidthTakesTwipsAndPercentCappedAndRejectsBadWidth() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        PageDimensions page = DocProperty.getPageDimensions(pkg);
        int writable = DocProperty.getWritableWidth(pkg);
        // Writable width is page width minus the left and right margins, all in twips.
        assertEquals(page.getPgSz().getW().intValue() - page.getPgMar().getLeft().intValue() - page.getPgMar().getRight().intValue(), writable);
        // A bare number is taken as twips.
        assertEquals(1000, DocProperty.getWritableWidth(pkg, "1000"));
        assertEquals(writable / 2, DocProperty.getWritableWidth(pkg, "50%"));
        // Percentages over 100 and twip values wider than the writable area are both capped at the
        // writable width.
        assertEquals(writable, DocProperty.getWritableWidth(pkg, "150%"));
        assertEquals(writable, DocProperty.getWritableWidth(pkg, String.valueOf(writable + 1)));
        // A width that is neither a number nor a percentage throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> DocProperty.getWritableWidth(pkg, "wide"));
    }

    @Test
    void inlineImageTakesWidthInTwips() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        Drawing drawing = (Drawing) Image.createImageInline(pkg, DIR + "logo.png", "1000").getContent().get(0);
        // 1000 twips become 635000 EMU: 914400 EMU per inch over 1440 twips per inch gives 635 EMU
        // per twip.
        assertEquals(1000 * 635, ((Inline) drawing.getAnchorOrInline().get(0)).getExtent().getCx());
    }

    @Test
    void referencesPutRelationshipIdsInModel() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        Reference[] references = JsonPath.parse(List.of(entry("logo", "image", Map.of("imagePath", DIR + "logo.png")),
                entry("link", "hyperlink", Map.of("url", "https://example.org/")),
                entry("missing", "image", Map.of("imagePath", DIR + "missing.png")),
                entry("other", "unknown", Map.of()))).read("$", Reference[].class);
        Map<String, Object> model = new HashMap<>();

        References.createReferences(pkg, pkg.getMainDocumentPart(), references, model);

        RelationshipsPart rels = pkg.getMainDocumentPart().getRelationshipsPart();
        // The image becomes a binary image part related from the main document part.
        assertTrue(rels.getPart((String) model.get("logo")) instanceof BinaryPartAbstractImage);
        assertEquals("https://example.org/", rels.getRelationshipByID((String) model.get("link")).getTarget());
        // A missing image file records an empty string rather than throwing.
        assertEquals("", model.get("missing"));
        // An unknown type adds no key at all.
        assertFalse(model.containsKey("other"));
    }
}
