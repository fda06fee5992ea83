/*
 * Fills the main document from a template. It first turns the model's "references" into
 * relationship IDs stored back in the model and reads the "bookmarks" list, then chooses a path by
 * file extension. ".xml" and ".docx" files are embedded as altChunks, with ".xml" rendered through
 * processTemplate unless the model is empty. ".ftl" output is unmarshalled as a w:document, and
 * its content is appended directly to the body. processTemplate is the shared renderer, also used
 * by HeaderFooters.
 */
package util;

import com.jayway.jsonpath.JsonPath;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.Bookmark;
import model.Reference;

import org.apache.tools.ant.filters.StringInputStream;
import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.AltChunkType;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.Document;

public class WordTemplate {

    /**
     * A path with any other extension adds no content, though references have still been created
     * on the main document part.
     */
    public static void unmarshalToDocument(WordprocessingMLPackage wmlPackage, String templatePath, Map<String, Object> model) throws Exception {
        Object referencesObject = model.get("references");
        if (Objects.nonNull(referencesObject)) {
            Reference[] references = JsonPath.parse(referencesObject).read("$", Reference[].class);
            References.createReferences(wmlPackage, wmlPackage.getMainDocumentPart(), references, model);

        }
        Bookmark[] bookmarks = new Bookmark[0];
        MainDocumentPart mainDocumentPart = wmlPackage.getMainDocumentPart();
        Object bookmarkObject = model.get("bookmarks");
        if (Objects.nonNull(bookmarkObject)) {
            bookmarks = JsonPath.parse(bookmarkObject).read("$", Bookmark[].class);
        }

        if (templatePath.endsWith(".xml")) {
            // An empty model carries no data and no bookmarks, so the raw file is embedded
            // unchanged and bookmark replacement is skipped.
            if (model.isEmpty()) {
                wmlPackage.getMainDocumentPart().addAltChunk(AltChunkType.Xml,
                        new FileInputStream(templatePath));
            } else {
                String templateOut = processTemplate(model, templatePath);
                mainDocumentPart.addAltChunk(AltChunkType.Xml, new StringInputStream(templateOut));
                // replaceBookmarks receives the whole main document content, not only the chunk
                // just added, so bookmarks already in the body are processed as well.
                Bookmarks.replaceBookmarks(wmlPackage, mainDocumentPart.getContent(), bookmarks);
            }

        } else if (templatePath.endsWith(".docx")) {
            // A .docx template is embedded without rendering; the model reaches it only through
            // the references and bookmarks.
            mainDocumentPart.addAltChunk(AltChunkType.WordprocessingML, new FileInputStream(templatePath));
            Bookmarks.replaceBookmarks(wmlPackage, mainDocumentPart.getContent(), bookmarks);

        } else if (templatePath.endsWith(".ftl")) {
            String templateOut = processTemplate(model, templatePath);
            // The cast requires the rendered output's root to be w:document.
            Document document = (Document) XmlUtils.unmarshalString(templateOut);
            List<Object> paragraphs = document.getContent();
            // Bookmarks are replaced in the rendered content before it joins the body, unlike the
            // altChunk paths, which process the whole body afterwards.
            Bookmarks.replaceBookmarks(wmlPackage, paragraphs, bookmarks);
            paragraphs.forEach(mainDocumentPart::addObject);
        }

    }

    public static String processTemplate(Map<String, Object> model, String templatePath) throws IOException, TemplateException {
        // The template is looked up by path through the shared configuration in Constant, and its
        // whole output is held in memory as one string.
        Template template = Constant.templateConfiguration.getTemplate(templatePath);
        StringWriter writer = new StringWriter();
        template.process(model, writer);
        return writer.toString();
    }
}
