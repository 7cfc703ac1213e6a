/*
 * Stand-in for the host program, the Eclipse IDE, which is not rebuilt here. It starts the real
 * platform (Equinox through Atomos) on a workspace folder and opens one of the plug-in's wizards as
 * File > Export and File > New do:
 *   IdeHost WORKSPACE export|new [RESOURCE]
 * RESOURCE is the selected workspace resource, a project or a file such as demo/release.jconf.
 */
package host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWizard;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class IdeHost {

	public static void main(String[] args) throws Exception {
		Framework framework = start(new File(args[0]));
		try {
			wizardDialog(args[1], args.length > 2 ? args[2] : null).open();
		} finally {
			// saves the workspace
			framework.stop();
			framework.waitForStop(0);
		}
	}

	/**
	 * Starts the framework with the folder as its workspace, every bundle, and each sub-folder as
	 * an open project.
	 */
	public static Framework start(File workspace) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("osgi.instance.area", workspace.toURI().toString());
		config.put("osgi.configuration.area", Files.createTempDirectory("osgi").toUri().toString());
		Framework framework = Atomos.newAtomos(IdeHost::batikHeaders).newFramework(config);
		framework.start();

		// Declarative Services first; lazy activation never fires here, so every bundle is started
		List<Bundle> bundles = new ArrayList<Bundle>(List.of(framework.getBundleContext().getBundles()));
		bundles.sort(Comparator.comparing(bundle -> !"org.apache.felix.scr".equals(bundle.getSymbolicName())));
		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				bundle.start();
			}
		}

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		for (File folder : workspace.listFiles(file -> file.isDirectory() && !file.isHidden())) {
			IProject project = root.getProject(folder.getName());
			if (!project.exists()) {
				project.create(null);
			}
			project.open(null);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		return framework;
	}

	// batik-css has no OSGi headers, and org.eclipse.e4.ui.css.core requires it as a bundle
	private static Optional<Map<String, String>> batikHeaders(String location, Map<String, String> headers) {
		if (!location.contains("batik-css")) {
			return Optional.empty();
		}
		Map<String, String> bundleHeaders = new HashMap<String, String>(headers);
		bundleHeaders.put(Constants.BUNDLE_SYMBOLICNAME, "org.apache.batik.css");
		bundleHeaders.put(Constants.BUNDLE_VERSION, "1.17.0");
		bundleHeaders.put(Constants.EXPORT_PACKAGE, "org.apache.batik.css.dom,org.apache.batik.css.engine,"
				+ "org.apache.batik.css.engine.sac,org.apache.batik.css.engine.value,org.apache.batik.css.engine.value.css2,"
				+ "org.apache.batik.css.engine.value.svg,org.apache.batik.css.engine.value.svg12,org.apache.batik.css.parser");
		return Optional.of(bundleHeaders);
	}

	/**
	 * The wizard that the plug-in registers as "laser.visualjil.julexporter.export" or ".new", made
	 * from its extension and initialized with the resource at that workspace path, or with an
	 * empty selection, in a dialog that is not open yet.
	 */
	public static WizardDialog wizardDialog(String kind, String resource) throws CoreException {
		String id = "laser.visualjil.julexporter." + kind;
		// JFace needs the display before a wizard is made
		Shell shell = new Shell(Display.getDefault());
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui." + kind + "Wizards")) {
			if (id.equals(element.getAttribute("id"))) {
				IWorkbenchWizard wizard = (IWorkbenchWizard) element.createExecutableExtension("class");
				IResource selected = resource == null ? null : ResourcesPlugin.getWorkspace().getRoot().findMember(resource);
				// The workbench passed is null here, unlike Eclipse, which gives the wizard its
				// running workbench.
				wizard.init(null, selected == null ? StructuredSelection.EMPTY : new StructuredSelection(selected));
				return new WizardDialog(shell, wizard);
			}
		}
		throw new IllegalArgumentException("No wizard " + id);
	}
}
