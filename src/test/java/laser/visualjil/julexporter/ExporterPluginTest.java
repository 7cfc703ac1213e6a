/*
 * Checks how the plug-in builds its list of exporter contributors from the extension point
 * laser.visualjil.julexporter.exporters. The test adds a contribution at run time and restarts the
 * plug-in's bundle so the list is built again. It then checks the order of the result and the
 * single log entry for a class that can't be made. Its finally block removes the contribution and
 * restarts the bundle once more, so later tests see the plug-in with only its own contributor.
 */
package laser.visualjil.julexporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import laser.juliette.jul.JulDescriptor;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.jface.wizard.IWizardPage;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ExporterPluginTest extends WorkbenchTestCase {

	/**
	 * A do-nothing exporter that the registry creates by its binary name,
	 * ExporterPluginTest$Exporter; it has to stay public and static with a no-argument constructor
	 * for that to work.
	 */
	public static class Exporter implements IJULExporter {
		public IWizardPage getPage() {
			return null;
		}

		public void initialize(JulDescriptor desc) {
		}

		public void write(JulDescriptor desc) {
		}
	}

	@Test
	public void loadsTheContributorsInGroupOrderAndSkipsOneThatCantBeCreated() throws Exception {
		Bundle bundle = ExporterPlugin.getDefault().getBundle();
		assertEquals(ExporterPlugin.PLUGIN_ID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		// Before the test's contribution, the list holds just the plug-in's own contributor.
		assertEquals(List.of(CoordinationModelContributor.class), classes(ExporterPlugin.getDefault().getContributors()));

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		String exporter = "<exporter class='" + Exporter.class.getName() + "' group=";
		// In document order the entries are zz, then a class that does not exist in group bb, then
		// aa; the expected list below follows group order instead, aa first and zz last, with the
		// plug-in's contributor between.
		String xml = "<plugin><extension id='test' point='laser.visualjil.julexporter.exporters'>" + exporter + "'zz'/>"
				+ "<exporter class='no.such.Exporter' group='bb'/>" + exporter + "'aa'/></extension></plugin>";
		List<IStatus> logged = new ArrayList<IStatus>();
		// Collects every status logged while the bundle restarts, so the failed entry can be
		// counted.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		// A null token is accepted only because WorkbenchTestCase sets eclipse.registry.nulltoken.
		// Persist is false, so the contribution does not outlive the run. Using the bundle as
		// contributor makes the extension's full id PLUGIN_ID plus ".test", which the cleanup
		// relies on.
		registry.addContribution(new ByteArrayInputStream(xml.getBytes()), ContributorFactoryOSGi.createContributor(bundle), false, null, null, null);
		try {
			bundle.stop();
			bundle.start();
			assertEquals(List.of(Exporter.class, CoordinationModelContributor.class, Exporter.class), classes(ExporterPlugin.getDefault().getContributors()));
			// Exactly one entry is expected: both Exporter entries load, and the missing class is
			// logged under the plug-in's id and skipped instead of failing the whole list.
			assertEquals(1, logged.size());
			assertEquals(ExporterPlugin.PLUGIN_ID, logged.get(0).getPlugin());
			assertTrue(logged.get(0).getMessage().contains("no.such.Exporter"));
		} finally {
			Platform.removeLogListener(listener);
			// Removing the extension alone does not change the list; the restart after it rebuilds
			// the list without the test's entries.
			registry.removeExtension(registry.getExtension(ExporterPlugin.PLUGIN_ID + ".test"), null);
			bundle.stop();
			bundle.start();
		}
	}

	/**
	 * Contributors are compared by runtime class, since the instances themselves can't be named in
	 * an expected list.
	 */
	private static List<Class<?>> classes(List<IJULExporter> contributors) {
		return contributors.stream().map(Object::getClass).collect(Collectors.toList());
	}
}
