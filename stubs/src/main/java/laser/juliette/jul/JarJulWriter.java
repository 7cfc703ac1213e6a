/*
 * Stand-in for laser.juliette.jul.JarJulWriter, a class of another plug-in that can't be had here.
 */
package laser.juliette.jul;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Writes a JUL: a jar holding the descriptor's XML as DESCRIPTOR and each module's content, read
 * from its URI, under the module's name.
 */
public class JarJulWriter {

	public static final String DESCRIPTOR = "jul.xml";

	public static void write(JulDescriptor desc, File file) throws IOException {
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
			jar.putNextEntry(new ZipEntry(DESCRIPTOR));
			XMLDescriptorSupport.writeXMLDescriptor(jar, desc);
			for (Map.Entry<String, URI> module : desc.getModules().entrySet()) {
				try (InputStream in = module.getValue().toURL().openStream()) {
					jar.putNextEntry(new ZipEntry(module.getKey()));
					in.transferTo(jar);
				}
			}
		}
	}
}
