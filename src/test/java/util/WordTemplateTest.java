/*
 * Tests WordTemplate.unmarshalToDocument on the three template kinds fed to it. A FreeMarker
 * body's output becomes document content with references and bookmarks applied, while XML and DOCX
 * files end up as altChunk parts. It also tests processTemplate and holds the DIR path and entry
 * helper shared by the other test classes.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.docx4j.XmlUtils;
import org.docx4j.docProps.custom.ObjectFactory;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.DocPropsCustomPart;
import org.docx4j.openpackaging.parts.WordprocessingML.AltChunkType;
import org.docx4j.openpackaging.parts.WordprocessingML.AlternativeFormatInputPart;
import org.junit.jupiter.api.Test;

class WordTemplateTest {
    /**
     * Relative to the working directory, the same base Constant's template loader uses.
     */
    static final String DIR = "src/test/resources/";

    /**
     * Builds a map shaped like a Reference or Bookmark entry.
     */
    static Map<String, Object> entry(String name, String type, Map<String, Object> property) {
        return Map.of("name", name, "type", type, "property", property);
    }

    static String xml(WordprocessingMLPackage pkg) {
        return XmlUtils.marshaltoString(pkg.getMainDocumentPart().getJaxbElement());
    }

    @Test
    void ftlBodyGetsReferencesAndReplacedBookmarks() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        DocPropsCustomPart customProps = new DocPropsCustomPart();
        customProps.setJaxbElement(new ObjectFactory().createProperties());
        pkg.addTargetPart(customProps);
        // The field bookmark is a DOCPROPERTY field, so the property must exist for updateField to
        // show its value.
        customProps.setProperty("author", "Li Lei");
        Map<String, Object> model = new HashMap<>(Map.of("title", "Report",
                "references", List.of(entry("link", "hyperlink", Map.of("url", "https://example.org/"))),
                "bookmarks", List.of(entry("name", "text", Map.of("text", "Han")),
                        entry("logo", "image", Map.of("imagePath", DIR + "logo.png", "width", "1000")),
                        entry("author", "field", Map.of("instrText", " DOCPROPERTY author ")),
                        entry("other", "unknown", Map.of()))));

        WordTemplate.unmarshalToDocument(pkg, DIR + "body.ftl", model);
        Field.updateField(pkg);

        String xml = xml(pkg);
        // Checks several results at once: the title is rendered, the text bookmark holds the new
        // text, the old bookmarked text is gone, and kept text survives.
        assertTrue(xml.contains(">Report<") && xml.contains(">Han<") && !xml.contains(">old<") && xml.contains(">kept<"), xml);
        // The image bookmark becomes a drawing and the field shows the custom property's value.
        assertTrue(xml.contains("<w:drawing>") && xml.contains(">Li Lei<"), xml);
        assertEquals("https://example.org/", pkg.getMainDocumentPart().getRelationshipsPart()
                .getRelationshipByID((String) model.get("link")).getTarget());
    }

    @Test
    void xmlAndDocxTemplatesBecomeAltChunks() throws Exception {
        WordprocessingMLPackage template = WordprocessingMLPackage.createPackage();
        template.getMainDocumentPart().addParagraphOfText("inner");
        File docx = new File("target/template.docx");
        template.save(docx);
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        // A bookmark already in the target, so the DOCX call's bookmarks can be seen to apply to
        // the target document.
        pkg.getMainDocumentPart().addObject(XmlUtils.unmarshalString("<w:p xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                + "<w:bookmarkStart w:id=\"1\" w:name=\"name\"/><w:bookmarkEnd w:id=\"1\"/></w:p>"));

        // With an empty model the XML chunk keeps its raw ${title} text; with a title it is
        // rendered.
        WordTemplate.unmarshalToDocument(pkg, DIR + "chunk.xml", new HashMap<>());
        WordTemplate.unmarshalToDocument(pkg, DIR + "chunk.xml", new HashMap<>(Map.of("title", "Report")));
        WordTemplate.unmarshalToDocument(pkg, docx.getPath(), new HashMap<>(Map.of("bookmarks", List.of(entry("name", "text", Map.of("text", "Han"))))));

        Map<String, byte[]> chunks = new HashMap<>();
        // Keys each altChunk part by its XML text, or by "docx" for the DOCX one, so three calls
        // should give three keys.
        pkg.getParts().getParts().values().stream().filter(AlternativeFormatInputPart.class::isInstance)
                .map(AlternativeFormatInputPart.class::cast)
                .forEach(part -> chunks.put(part.getAltChunkType() == AltChunkType.Xml ? new String(part.getBytes(), StandardCharsets.UTF_8) : "docx", part.getBytes()));
        assertEquals(3, chunks.size(), chunks.keySet().toString());
        assertTrue(chunks.containsKey("<note>${title}</note>\n") && chunks.containsKey("<note>Report</note>\n"), chunks.keySet().toString());
        // The DOCX chunk holds the saved file's bytes unchanged.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(docx.toPath()), chunks.get("docx")));
        assertTrue(xml(pkg).contains(">Han<"));
    }

    @Test
    void processTemplateRendersModel() throws Exception {
        // The result keeps the template file's trailing newline.
        assertEquals("<note>Report</note>\n", WordTemplate.processTemplate(Map.of("title", "Report"), DIR + "chunk.xml"));
    }
}
