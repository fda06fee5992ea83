package util;

import freemarker.cache.FileTemplateLoader;
import freemarker.template.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Constant {
    /**
     * Shared FreeMarker configuration: UTF-8 templates whose names are file paths relative to the
     * working directory, the same files that new FileInputStream(templatePath) opens.
     */
    public static final Configuration templateConfiguration = new Configuration(Configuration.VERSION_2_3_33);

    static {
        templateConfiguration.setDefaultEncoding(StandardCharsets.UTF_8.name());
        try {
            // Rooted at "." so that template names like "example/body.ftl" resolve from the
            // working directory.
            templateConfiguration.setTemplateLoader(new FileTemplateLoader(new File(".")));
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception. A failure here surfaces as
            // ExceptionInInitializerError the first time Constant is used.
            throw new UncheckedIOException(e);
        }
    }
}
