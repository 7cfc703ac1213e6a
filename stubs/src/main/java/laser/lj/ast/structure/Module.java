/*
 * Stand-in for laser.lj.ast.structure.Module, a class of another plug-in that can't be had here.
 */
package laser.lj.ast.structure;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A process module, read from a module file (extension ljx) of this plain XML:
 * <pre>
 * &lt;module&gt;
 *   &lt;step name="Main" exported="true"/&gt;
 *   &lt;step name="Helper"/&gt;
 * &lt;/module&gt;
 * </pre>
 * A step is a process fragment; it is exported when its exported attribute is true.
 */
public class Module {

	private final List<String> exported = new ArrayList<String>();

	public Module(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		NodeList steps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			if (Boolean.parseBoolean(step.getAttribute("exported"))) {
				exported.add(step.getAttribute("name"));
			}
		}
	}

	public List<String> getExportedProcessFragments() {
		return exported;
	}
}
