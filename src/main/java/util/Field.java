/*
 * Builds WordprocessingML complex fields as single runs and recalculates the field results of a
 * whole package with docx4j's FieldUpdater.
 */
package util;

import javax.xml.bind.JAXBElement;

import org.docx4j.jaxb.Context;
import org.docx4j.model.fields.FieldUpdater;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.FldChar;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.R;
import org.docx4j.wml.STFldCharType;
import org.docx4j.wml.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Field {
    private static final Logger log = LoggerFactory.getLogger(Field.class);

    /**
     * An update failure is logged and swallowed, so callers continue without knowing whether the
     * fields were recalculated.
     */
    public static void updateField(WordprocessingMLPackage wmlPackage){
        FieldUpdater fu = new FieldUpdater(wmlPackage);
        try {
            fu.update(true);
        } catch (Docx4JException e) {
            log.error("更新域失败",e);
        }
    }

    /**
     * Package-private helper returning one run that holds a begin fldChar, the instruction text
     * and an end fldChar, with no separate marker or result text between them.
     */
    static R createComplexField(String instrText){
        ObjectFactory factory = Context.getWmlObjectFactory();
        R run = factory.createR();
        FldChar fldchar = factory.createFldChar();
        JAXBElement<FldChar> fldcharWrapped = factory.createRFldChar(fldchar);
        run.getContent().add(fldcharWrapped);
        fldchar.setFldCharType(STFldCharType.BEGIN);

        // set instrText
        Text text = factory.createText();
        JAXBElement<Text> textWrapped = factory.createRInstrText(text);
        run.getContent().add(textWrapped);
        text.setValue(instrText);
        // With xml:space="preserve", leading and trailing spaces in the instruction survive
        // serialization instead of being trimmed.
        text.setSpace("preserve");

        // A fresh FldChar is required here; setting END on the first object would also change the
        // begin marker, because that same instance is already in the run.
        fldchar = factory.createFldChar();
        fldcharWrapped = factory.createRFldChar(fldchar);
        run.getContent().add(fldcharWrapped);
        fldchar.setFldCharType(STFldCharType.END);

        return run;
    }

}
