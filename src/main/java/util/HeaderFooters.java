/*
 * Adds a header or footer to the document's last section. It registers a new part on the main
 * document and turns any "references" in the model into relationship IDs on that part. It then
 * renders the template with the model, unmarshals the XML into the part and links the part from
 * the section's sectPr by a reference of the given HdrFtrRef type. The model is changed in place:
 * each reference name is mapped to its relationship ID. References are resolved before rendering
 * so the template can emit those IDs.
 */
package util;

import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.Reference;

import org.docx4j.XmlUtils;
import org.docx4j.jaxb.Context;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.Hdr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.HeaderReference;
import org.docx4j.wml.SectPr;

public class HeaderFooters {

    /**
     * Each call adds a new header part and one more header reference to the same last section;
     * calling twice with the same HdrFtrRef adds two references of that type.
     */
    public static void createHeader(WordprocessingMLPackage wmlPackage,String hdrTemplatePath,HdrFtrRef ref,Map<String,Object> model) throws Exception {
        SectPr sectPr = getSectPr(wmlPackage);
        String relationshipId = createHeaderPart(wmlPackage,hdrTemplatePath,model);
        createHeaderReference(sectPr,relationshipId,ref);
    }

    public static void createFooter(WordprocessingMLPackage wmlPackage,String ftrTemplatePath,HdrFtrRef ref,Map<String,Object> model) throws Exception {
        SectPr sectPr = getSectPr(wmlPackage);
        String relationshipId = createFooterPart(wmlPackage,ftrTemplatePath,model);
        createFooterReference(sectPr,relationshipId,ref);
    }

    private static String createHeaderPart(WordprocessingMLPackage wmlPackage,String hdrTemplatePath, Map<String, Object> model) throws Exception {
        HeaderPart headerPart = new HeaderPart();
        MainDocumentPart documentPart = wmlPackage.getMainDocumentPart();
        // RENAME_IF_NAME_EXISTS makes a later header part take a new name instead of clashing with
        // one added earlier.
        Relationship documentRelationship = documentPart.addTargetPart(headerPart, RelationshipsPart.AddPartBehaviour.RENAME_IF_NAME_EXISTS);

        // 添加水印..
        Object referencesObject = model.get("references");
        if (Objects.nonNull(referencesObject)) {
            // The whole model value, read with the root path "$", is mapped onto a Reference
            // array.
            Reference[] references = JsonPath.parse(referencesObject).read("$", Reference[].class);
            // 创建水印
            References.createWatermarkReference(headerPart, references, model);
            // 创建引用
            References.createReferences(wmlPackage, headerPart, references, model);
        }
        // Rendering happens only after the references step, because the template reads the
        // relationship IDs now stored in the model under each reference name.
        String hdrXml = WordTemplate.processTemplate(model, hdrTemplatePath);
        // The cast requires the rendered template's root to be a w:hdr element; any other root
        // fails with a ClassCastException.
        Hdr hdr = (Hdr) XmlUtils.unmarshalString(hdrXml);

        headerPart.setJaxbElement(hdr);
        // This is the ID of the relationship from the main document part to the header part, which
        // the sectPr header reference must carry.
        return documentRelationship.getId();
    }

    /**
     * Same steps as the header version, except that watermark references are not created for
     * footers.
     */
    private static String createFooterPart(WordprocessingMLPackage wmlPackage,String ftrTemplatePath, Map<String, Object> model) throws Exception {
        FooterPart footerPart = new FooterPart();
        MainDocumentPart documentPart = wmlPackage.getMainDocumentPart();
        Relationship documentRelationship = documentPart.addTargetPart(footerPart, RelationshipsPart.AddPartBehaviour.RENAME_IF_NAME_EXISTS);

        Object referencesObject = model.get("references");
        if (Objects.nonNull(referencesObject)) {
            Reference[] references = JsonPath.parse(referencesObject).read("$", Reference[].class);
            // 创建引用
            References.createReferences(wmlPackage, footerPart, references, model);
        }
        String ftrXml = WordTemplate.processTemplate(model, ftrTemplatePath);
        Ftr ftr = (Ftr) XmlUtils.unmarshalString(ftrXml);

        footerPart.setJaxbElement(ftr);
        return documentRelationship.getId();
    }

    private static void createHeaderReference(SectPr sectPr,String relationshipId,HdrFtrRef hdrType){
        HeaderReference headerReference = Context.getWmlObjectFactory().createHeaderReference();
        headerReference.setId(relationshipId);
        headerReference.setType(hdrType);
        sectPr.getEGHdrFtrReferences().add(headerReference);
    }

    private static void createFooterReference(SectPr sectPr,String relationshipId,HdrFtrRef ftrType){
        FooterReference footerReference = Context.getWmlObjectFactory().createFooterReference();
        footerReference.setId(relationshipId);
        footerReference.setType(ftrType);
        sectPr.getEGHdrFtrReferences().add(footerReference);
    }

    /**
     * Headers and footers always attach to the last section. If it has no sectPr, a new one is
     * appended to the body and set on the section wrapper, so later calls find and reuse it.
     */
    private static SectPr getSectPr(WordprocessingMLPackage wmlPackage) {
        List<SectionWrapper> sections = wmlPackage.getDocumentModel().getSections();
        SectPr sectPr = sections.get(sections.size() - 1).getSectPr();
        if (sectPr == null) {
            sectPr = Context.getWmlObjectFactory().createSectPr();
            wmlPackage.getMainDocumentPart().addObject(sectPr);
            sections.get(sections.size() - 1).setSectPr(sectPr);
        }
        return sectPr;
    }

}
