/*
 * Drives the export wizard through its widgets on the workspace set up by WorkbenchTestCase, where
 * demo holds plan.ljx and build.ljx and other holds one module. One test goes through both pages
 * and saves the configuration. It then opens the written JUL as a jar and checks its entries, the
 * copied module bytes and the descriptor, which must also match the saved .jconf. The other two
 * tests check when Next and Finish are enabled.
 */
package laser.visualjil.julexporter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import laser.juliette.jul.JarJulWriter;
import laser.juliette.jul.JulDescriptor;
import laser.juliette.jul.XMLDescriptorSupport;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class JULExportWizardTest extends WorkbenchTestCase {

	@Test
	public void exportsTheProjectAsAJulAndSavesItsConfiguration() throws Exception {
		File jul = new File(workspace, "demo.jul");
		WizardDialog dialog = open("export", "demo");
		// find walks the whole shell in creation order, so index 0 is the JUL path and index 1 the
		// configuration name field.
		List<Text> texts = find(dialog.getShell(), Text.class);
		texts.get(0).setText(jul.getPath());
		// click flips the check box and fires its selection listeners, as a real click would.
		click(button(dialog, "Save this configuration in the workspace"));
		texts.get(1).setText("release");
		click(button(dialog, IDialogConstants.NEXT_LABEL));
		// After Next, find still returns the first page's table at index 0, so the entry-point
		// table is at index 1.
		select(find(dialog.getShell(), Table.class).get(1), "Release");
		click(button(dialog, IDialogConstants.FINISH_LABEL));

		try (JarFile jar = new JarFile(jul)) {
			// The jar holds the descriptor and every module file of demo, not only build.ljx,
			// where Release is declared.
			assertEquals(Set.of(JarJulWriter.DESCRIPTOR, "build.ljx", "plan.ljx"), jar.stream().map(ZipEntry::getName).collect(Collectors.toSet()));
			try (InputStream in = jar.getInputStream(jar.getEntry("plan.ljx"))) {
				// The module entry must match the workspace file byte for byte.
				assertArrayEquals(Files.readAllBytes(new File(workspace, "demo/plan.ljx").toPath()), in.readAllBytes());
			}
			assertDescribesDemo(jar.getInputStream(jar.getEntry(JarJulWriter.DESCRIPTOR)));
		}
		// Saving under the name "release" writes demo/release.jconf, which must describe the same
		// JUL as the jar's descriptor.
		assertDescribesDemo(Files.newInputStream(new File(workspace, "demo/release.jconf").toPath()));
	}

	private static void assertDescribesDemo(InputStream in) throws Exception {
		// URI::create keeps each uri attribute as written, so it can be compared with the file's
		// own URI.
		JulDescriptor desc = XMLDescriptorSupport.readXMLDescriptor(in, URI::create);
		assertEquals("Release", desc.getEntryPoint());
		assertEquals(new File(workspace, "demo/plan.ljx").toURI(), desc.getModules().get("plan.ljx"));
		assertEquals(2, desc.getModules().size());
	}

	@Test
	public void aProjectChosenAfterTheEntryPointMustBeShownBeforeFinishing() throws Exception {
		WizardDialog dialog = open("export", "demo");
		find(dialog.getShell(), Text.class).get(0).setText("mixed.jul");
		click(button(dialog, IDialogConstants.NEXT_LABEL));
		select(find(dialog.getShell(), Table.class).get(1), "Plan");
		click(button(dialog, IDialogConstants.BACK_LABEL));
		select(find(dialog.getShell(), Table.class).get(0), "other");
		assertFalse(button(dialog, IDialogConstants.FINISH_LABEL).isEnabled());
		dialog.close();
	}

	@Test
	public void aJulPathMustEndInJul() throws Exception {
		WizardDialog dialog = open("export", "demo");
		Text julName = find(dialog.getShell(), Text.class).get(0);
		// Any other ending, here .jar, disables both Next and Finish; setting a .jul name enables
		// Next again.
		julName.setText("demo.jar");
		assertFalse(button(dialog, IDialogConstants.NEXT_LABEL).isEnabled());
		assertFalse(button(dialog, IDialogConstants.FINISH_LABEL).isEnabled());
		julName.setText("demo.jul");
		assertTrue(button(dialog, IDialogConstants.NEXT_LABEL).isEnabled());
		dialog.close();
	}
}
