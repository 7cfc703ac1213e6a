/*
 * Stand-in for laser.juliette.jul.XMLDescriptorSupport, a class of another plug-in that can't be
 * had here.
 */
package laser.juliette.jul;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes and reads a descriptor as XML:
 * <pre>
 * &lt;jul entryPoint="Main"&gt;
 *   &lt;module name="a.ljx" uri="file:/ws/demo/a.ljx"/&gt;
 * &lt;/jul&gt;
 * </pre>
 * An attribute whose value is null is left out.
 */
public class XMLDescriptorSupport {

	public static void writeXMLDescriptor(OutputStream out, JulDescriptor desc) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element jul = doc.createElement("jul");
			doc.appendChild(jul);
			setAttribute(jul, "entryPoint", desc.getEntryPoint());
			for (Map.Entry<String, URI> module : desc.getModules().entrySet()) {
				Element element = doc.createElement("module");
				setAttribute(element, "name", module.getKey());
				setAttribute(element, "uri", module.getValue());
				jul.appendChild(element);
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JulDescriptor readXMLDescriptor(InputStream in, URIFactory factory)
			throws ParserConfigurationException, SAXException, IOException {
		Element jul = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		JulDescriptor desc = new JulDescriptor();
		if (jul.hasAttribute("entryPoint")) {
			desc.setEntryPoint(jul.getAttribute("entryPoint"));
		}
		NodeList modules = jul.getElementsByTagName("module");
		for (int i = 0; i < modules.getLength(); i++) {
			Element module = (Element) modules.item(i);
			desc.addModule(module.getAttribute("name"), factory.createURI(module.getAttribute("uri")));
		}
		return desc;
	}

	private static void setAttribute(Element element, String name, Object value) {
		if (value != null) {
			element.setAttribute(name, value.toString());
		}
	}
}
