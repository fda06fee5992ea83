/*
 * Creates relationships from a part (main document, header or footer) to images, external
 * hyperlinks and PNG watermarks. Each resulting relationship ID is recorded in the template model
 * under the reference's name. HeaderFooters and WordTemplate call createReferences, and
 * HeaderFooters also calls createWatermarkReference for headers, before rendering their templates
 * so those templates can use the IDs. Failures while creating images or watermarks are logged and
 * yield an empty string instead of an exception; hyperlink creation has no such handling.
 */
package util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import model.Reference;

import org.apache.commons.lang3.StringUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.ImagePngPart;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.relationships.ObjectFactory;
import org.docx4j.relationships.Relationship;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class References {

    public static final Logger log = LoggerFactory.getLogger(References.class);

    /**
     * @param wmlPackage docx
     * @param sourcePart part whose relationships hold the image (document, header or footer)
     * @param imagePath  img path
     * @return 返回一个引用ID
     */
    public static String createImage(WordprocessingMLPackage wmlPackage, Part sourcePart, String imagePath) {
        // Passing sourcePart puts the image relationship on that part, and getRelLast returns the
        // latest relationship targeting the new image part, which is the one just added.
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(imagePath));
            BinaryPartAbstractImage imagePart
                    = BinaryPartAbstractImage.createImagePart(wmlPackage, sourcePart, bytes);
            return imagePart.getRelLast().getId();
        } catch (Exception e) {
            // Any failure, such as a missing file or unreadable image, is logged with its path,
            // and the method then returns an empty string instead of an ID.
            log.error(String.format("创建图片关联失败:%s", imagePath), e);
        }
        return "";
    }

    public static String createHyperLink(Part sourcePart, String url) {
        ObjectFactory factory = new ObjectFactory();
        Relationship rel = factory.createRelationship();
        // The standard OOXML hyperlink relationship type; TargetMode "External" marks the URL as
        // lying outside the package rather than naming a part.
        rel.setType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
        rel.setTargetMode("External");
        rel.setTarget(url);
        sourcePart.getRelationshipsPart().addRelationship(rel);
        return rel.getId();
    }

    public static String createWatermark(HeaderPart headerPart,String imagePath){
        // 目前只支持PNG
        try {
            byte[] imageData = Files.readAllBytes(Paths.get(imagePath));
            String fileName = Paths.get(imagePath).getFileName().toString();
            // The part name comes only from the file name, so "a/logo.png" and "b/logo.png" both
            // map to /media/logo.png; an ImagePngPart is built whatever the extension is.
            PartName partName = new PartName(String.format("/media/%s",fileName));
            ImagePngPart imagePart = new ImagePngPart(partName);
            imagePart.setBinaryData(imageData);
            // REUSE_EXISTING makes a part name that already exists resolve to the stored part
            // rather than being renamed.
            Relationship headerRelationship = headerPart.addTargetPart(imagePart, RelationshipsPart.AddPartBehaviour.REUSE_EXISTING);
            return headerRelationship.getId();
        } catch (Exception e) {
            log.error(String.format("创建水印图片失败:%s", imagePath), e);
        }
        return "";

    }

    /**
     * Only "watermark" references with a non-blank imagePath are handled here; all others are
     * skipped. createReference in turn ignores watermark references.
     */
    public static void createWatermarkReference(HeaderPart headerPart, Reference[] references, Map<String, Object> model){
        for (Reference reference : references) {
            if ("watermark".equals(reference.type)) {
                String imagePath = (String) reference.property.get("imagePath");
                if (StringUtils.isNotBlank(imagePath)) {
                    String relationshipId = createWatermark(headerPart,imagePath);
                    model.put(reference.name, relationshipId);
                }
            }
        }

    }

    /**
     * References are handled one at a time in array order, so a later reference with the same name
     * overwrites an earlier entry in the model.
     */
    public static void createReferences(WordprocessingMLPackage wmlPackage, Part sourcePart, Reference[] references, Map<String, Object> model) {
        for (Reference reference : references) {
            createReference(wmlPackage, sourcePart, reference, model);
        }
    }

    /**
     * Only "image" and "hyperlink" types create anything; any other type, including "watermark",
     * leaves both the part and the model unchanged. The property values are cast to String, so a
     * non-string value throws ClassCastException.
     */
    public static void createReference(WordprocessingMLPackage wmlPackage, Part sourcePart, Reference reference, Map<String, Object> model) {
        if ("image".equals(reference.type)) {
            String path = (String) reference.property.get("imagePath");
            String relationShipId = createImage(wmlPackage, sourcePart, path);
            model.put(reference.name, relationShipId);
        } else if ("hyperlink".equals(reference.type)) {
            String url = (String) reference.property.get("url");
            String relationShipId = References.createHyperLink(sourcePart, url);
            model.put(reference.name, relationShipId);
        }

    }


}
