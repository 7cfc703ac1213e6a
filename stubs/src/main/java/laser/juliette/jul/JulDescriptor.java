/*
 * Stand-in for laser.juliette.jul.JulDescriptor, a class of another plug-in that can't be had here.
 */
package laser.juliette.jul;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JUL's descriptor: its entry point and its modules, a name and a URI each, in the order added.
 */
public class JulDescriptor {

	private final Map<String, URI> modules = new LinkedHashMap<String, URI>();
	private String entryPoint;

	public void addModule(String name, URI uri) {
		modules.put(name, uri);
	}

	public Map<String, URI> getModules() {
		return modules;
	}

	public String getEntryPoint() {
		return entryPoint;
	}

	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}
}
