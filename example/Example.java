/*
 * Fills one model map with plain values plus "references" and "bookmarks" lists, then renders the
 * body, a default header and a default footer from that same map, updates fields and saves the
 * package. The custom properties part is added first because the "author" bookmark is a
 * DOCPROPERTY field, and Field.updateField fills it in only after every part exists.
 */
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.DocPropsCustomPart;
import org.docx4j.wml.HdrFtrRef;

import util.Field;
import util.HeaderFooters;
import util.WordTemplate;

/** Builds target/example.docx from the templates in example/; run from the project's root. */
public class Example {
    public static void main(String[] args) throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        DocPropsCustomPart customProps = new DocPropsCustomPart();
        // The new part has no Properties element until one is set, so one is created before
        // setProperty is called.
        customProps.setJaxbElement(new org.docx4j.docProps.custom.ObjectFactory().createProperties());
        pkg.addTargetPart(customProps);
        customProps.setProperty("author", "Li Lei");

        Map<String, Object> model = new HashMap<>();
        model.put("title", "Quarterly report");
        model.put("url", "https://example.org/");
        model.put("footer", "Page footer");
        model.put("references", List.of(
                Map.of("name", "logoImage", "type", "image", "property", Map.of("imagePath", "example/logo.png")),
                Map.of("name", "link", "type", "hyperlink", "property", Map.of("url", "https://example.org/")),
                Map.of("name", "watermark", "type", "watermark", "property", Map.of("imagePath", "example/logo.png"))));
        // A width of "50%" makes the logo half of the page's writable width.
        model.put("bookmarks", List.of(
                Map.of("name", "name", "type", "text", "property", Map.of("text", "Han Meimei")),
                Map.of("name", "logo", "type", "image", "property", Map.of("imagePath", "example/logo.png", "width", "50%")),
                Map.of("name", "author", "type", "field", "property", Map.of("instrText", " DOCPROPERTY author "))));

        WordTemplate.unmarshalToDocument(pkg, "example/body.ftl", model);
        HeaderFooters.createHeader(pkg, "example/header.xml", HdrFtrRef.DEFAULT, model);
        HeaderFooters.createFooter(pkg, "example/footer.xml", HdrFtrRef.DEFAULT, model);
        // Runs after all rendering so the DOCPROPERTY field added by the bookmarks can show the
        // author property.
        Field.updateField(pkg);

        java.io.File out = new java.io.File("target/example.docx");
        pkg.save(out);
        System.out.println(out.getAbsolutePath());
    }
}
