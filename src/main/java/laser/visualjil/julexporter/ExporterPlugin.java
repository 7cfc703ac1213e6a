package laser.visualjil.julexporter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * This class loads and maintains exporter modules (implementations of
 * laser.visualjil.julexporter.IJULExporter) from "exporter" elements with
 * "group" and "class" attributes contributed to the extension point
 * laser.visualjil.julexporter.exporters.
 */
public class ExporterPlugin extends AbstractUIPlugin {

	/**
	 * Must match the bundle's symbolic name; also used as the plugin id in log statuses.
	 */
	public static final String PLUGIN_ID = "laser.visualjil.julexporter";
	
	private static ExporterPlugin plugin;

	// ordered list of exporters 
	private List<IJULExporter> exporters;

	/**
	 * Constructor
	 */
	public ExporterPlugin() {
		plugin = this;
	}

	/**
	 * Contributors are loaded once per bundle start, so extensions added later are not seen until
	 * restart.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		loadContributors();
	}
	
	/**
	 * Clears the singleton before stopping so getDefault returns null afterwards.
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/*
	 * Return the default instance of the plugin.
	 */
	public static ExporterPlugin getDefault() {
		return plugin;
	}

	public void log(Throwable e) {
		ILog log = getLog();
		IStatus status = new Status(IStatus.ERROR, getBundle().getSymbolicName(), 0, "Internal Exception", e);
		log.log(status);
	}
	
	List<IJULExporter> getContributors() {
		return exporters;
	}

	/**
	 * Load extensions (and sort them as described below)
	 */
	private void loadContributors() {
		// Replaced wholesale, so getContributors returns an empty list when the extension point is
		// absent.
		exporters = new ArrayList<IJULExporter>();
		
		// we'll order them using a tree map; exporters appear in the list in
		// order of group; exporters without a group come first
		SortedMap<String, List<IJULExporter>> sorter = new TreeMap<String, List<IJULExporter>>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
		
		IExtensionPoint extp = Platform.getExtensionRegistry().getExtensionPoint("laser.visualjil.julexporter.exporters"); //$NON-NLS-1$
		if (extp != null) {
			IExtension[] extensions = extp.getExtensions();
			for (IExtension extension : extensions) {
				for (IConfigurationElement ele : extension.getConfigurationElements() ) {
					if (ele.getName().equals("exporter")) {
						try {
							// Instantiates the class from the "class" attribute; a failure is
							// logged and only that contributor is skipped.
							IJULExporter exporter = (IJULExporter) ele.createExecutableExtension("class");
							// A missing "group" attribute gives null.
							String group = ele.getAttribute("group");
							
							if (sorter.containsKey(group)) {
								sorter.get(group).add(exporter);
							} else {
								List<IJULExporter> list = new ArrayList<IJULExporter>();
								list.add(exporter);
								sorter.put(group, list);
							}
						}
						catch (CoreException e) {
							ExporterPlugin.getDefault().getLog().log(
									new Status(IStatus.ERROR, ExporterPlugin.PLUGIN_ID, 1,
											"Unable to instantiate extension class: " + ele.getAttribute("class"), e));
						} 
					}
				}				
			}
		}
		
		// now add them in order
		for(String group : sorter.keySet()) {
			exporters.addAll(sorter.get(group));
		}
	}
}
