/*
 * Reads an image file into the package and wraps it as an inline drawing, either on its own or
 * inside a run ready to be placed in a paragraph. The width setting is resolved by DocProperty
 * against the first section's writable width.
 */
package util;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.docx4j.dml.wordprocessingDrawing.Inline;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.R;

public class Image {



    /**
     * The image part is created from the package alone, so its relationship belongs to the main
     * document part. The resolved width in twips is passed as the inline's width, null filename
     * and alt-text hints are used, the ids are fixed at 0 and 1, and false embeds the bytes rather
     * than linking to the file.
     */
    public static Inline createInline(WordprocessingMLPackage wmlPackage,String imagePath,String width) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(imagePath));
        BinaryPartAbstractImage imagePart
                = BinaryPartAbstractImage.createImagePart(wmlPackage, bytes);

        long writableWidth = DocProperty.getWritableWidth(wmlPackage,width);
        return imagePart.createImageInline(null, null, 0, 1, writableWidth, false);
    }

    /**
     * Adding the inline to the drawing and the drawing to a new run gives a run the caller can add
     * to any paragraph's content.
     */
    public static R createImageInline(WordprocessingMLPackage wmlPackage, String imagePath, String width) throws Exception {
        Inline inline = createInline(wmlPackage, imagePath, width);
        ObjectFactory factory = Context.getWmlObjectFactory();
        Drawing drawing = factory.createDrawing();

        drawing.getAnchorOrInline().add(inline);
        R run = factory.createR();
        run.getContent().add(drawing);
        return run;
    }


}
