/*
 * Tests that HeaderFooters renders a header or footer template with the model and gives each call
 * its own part, referenced from the body's section properties. The model's references are created
 * in that header or footer part's own relationships, not the main document's. The helpers read the
 * section's references in the order they were added and marshal the part a reference points to.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static util.WordTemplateTest.DIR;
import static util.WordTemplateTest.entry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.JaxbXmlPart;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.wml.CTRel;
import org.docx4j.wml.HdrFtrRef;
import org.junit.jupiter.api.Test;

class HeaderFootersTest {

    static String partXml(WordprocessingMLPackage pkg, CTRel ref) {
        // Looks the id up in the main document part's relationships and marshals that part's JAXB
        // content to a string.
        return XmlUtils.marshaltoString(((JaxbXmlPart<?>) pkg.getMainDocumentPart().getRelationshipsPart().getPart(ref.getId())).getJaxbElement());
    }

    static List<CTRel> references(WordprocessingMLPackage pkg) {
        return pkg.getMainDocumentPart().getJaxbElement().getBody().getSectPr().getEGHdrFtrReferences();
    }

    @Test
    void headersOfEachTypeKeepOwnPartAndWatermark() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        Map<String, Object> first = new HashMap<>(Map.of("title", "First", "references", List.of(
                entry("mark", "watermark", Map.of("imagePath", DIR + "logo.png")),
                entry("blank", "watermark", Map.of("imagePath", " ")),
                entry("pic", "image", Map.of("imagePath", DIR + "logo.png")),
                entry("link", "hyperlink", Map.of("url", "https://example.org/")))));
        HeaderFooters.createHeader(pkg, DIR + "header.xml", HdrFtrRef.FIRST, first);
        HeaderFooters.createHeader(pkg, DIR + "header.xml", HdrFtrRef.DEFAULT, new HashMap<>(Map.of("title", "Default")));

        List<CTRel> refs = references(pkg);
        // Two headers from one template, FIRST then DEFAULT, still get separate parts.
        assertNotEquals(refs.get(0).getId(), refs.get(1).getId());
        // The rendered text is the title, a space and the watermark's relationship id.
        assertTrue(partXml(pkg, refs.get(0)).contains(">First " + first.get("mark") + "<"));
        // With no references the id is empty, leaving just the title and a space.
        assertTrue(partXml(pkg, refs.get(1)).contains(">Default <"));
        RelationshipsPart headerRels = ((HeaderPart) pkg.getMainDocumentPart().getRelationshipsPart().getPart(refs.get(0).getId())).getRelationshipsPart();
        // The watermark image part is named after its source file.
        assertEquals("/media/logo.png", headerRels.getPart((String) first.get("mark")).getPartName().getName());
        // A watermark whose path is blank gets no model key.
        assertFalse(first.containsKey("blank"));
        assertTrue(headerRels.getPart((String) first.get("pic")) instanceof BinaryPartAbstractImage);
        // Hyperlinks, like images, are related from the header part.
        assertEquals("https://example.org/", headerRels.getRelationshipByID((String) first.get("link")).getTarget());
    }

    @Test
    void footerIsRenderedAndReferenced() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        Map<String, Object> model = new HashMap<>(Map.of("title", "Foot",
                "references", List.of(entry("pic", "image", Map.of("imagePath", DIR + "logo.png")))));
        HeaderFooters.createFooter(pkg, DIR + "footer.xml", HdrFtrRef.DEFAULT, model);
        // The footer renders the title alone.
        assertTrue(partXml(pkg, references(pkg).get(0)).contains(">Foot<"));
        FooterPart footer = (FooterPart) pkg.getMainDocumentPart().getRelationshipsPart().getPart(references(pkg).get(0).getId());
        // Footer images are related from the footer part itself.
        assertTrue(footer.getRelationshipsPart().getPart((String) model.get("pic")) instanceof BinaryPartAbstractImage);
    }
}
