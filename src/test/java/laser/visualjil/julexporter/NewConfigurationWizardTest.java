/*
 * Drives the wizard that writes a .jconf configuration into a project, and checks how the
 * selection it is opened with seeds its pages. A selected project supplies the modules and entry
 * points. A selected .jconf file also presets the entry point, which the page keeps only while the
 * project still exports a step of that name. The last test calls isJConf directly on hand-made
 * selections.
 */
package laser.visualjil.julexporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import laser.juliette.jul.JulDescriptor;
import laser.juliette.jul.XMLDescriptorSupport;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class NewConfigurationWizardTest extends WorkbenchTestCase {

	/**
	 * A handle to the project that WorkbenchTestCase creates and opens at start; jconf writes its
	 * test files here.
	 */
	private final IProject demo = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");

	@Test
	public void writesANewConfigurationInTheProject() throws Exception {
		WizardDialog dialog = open("new", "demo");
		// While the name is still empty, neither Next nor Finish is enabled.
		assertFalse(button(dialog, IDialogConstants.NEXT_LABEL).isEnabled());
		assertFalse(button(dialog, IDialogConstants.FINISH_LABEL).isEnabled());
		find(dialog.getShell(), Text.class).get(0).setText("nightly");
		click(button(dialog, IDialogConstants.NEXT_LABEL));
		select(find(dialog.getShell(), Table.class).get(1), "Plan");
		click(button(dialog, IDialogConstants.FINISH_LABEL));

		// The name typed on the first page plus the extension jconf gives the file's name, inside
		// the selected project.
		IFile jconf = demo.getFile("nightly.jconf");
		assertTrue(jconf.exists());
		// The factory returns null for each module, since only the entry point and the number of
		// modules are checked here.
		JulDescriptor desc = XMLDescriptorSupport.readXMLDescriptor(jconf.getContents(), uri -> null);
		assertEquals("Plan", desc.getEntryPoint());
		// Both of demo's module files are listed, even though Plan comes from plan.ljx only.
		assertEquals(2, desc.getModules().size());
	}

	@Test
	public void withNoProjectSelectedTheEntryPointPageIsEmptyAndIncomplete() throws Exception {
		// A null resource opens the wizard with an empty selection, so there is no project to list
		// entry points from.
		WizardDialog dialog = open("new", null);
		find(dialog.getShell(), Text.class).get(0).setText("none");
		click(button(dialog, IDialogConstants.NEXT_LABEL));
		assertEquals(0, find(dialog.getShell(), Table.class).get(1).getItemCount());
		assertFalse(dialog.getCurrentPage().isPageComplete());
		dialog.close();
	}

	@Test
	public void aSelectedConfigurationKeepsItsEntryPointWhileTheProjectExportsIt() throws Exception {
		jconf("kept.jconf", "Release");
		WizardDialog dialog = open("export", "demo/kept.jconf");
		find(dialog.getShell(), Text.class).get(0).setText("kept.jul");
		click(button(dialog, IDialogConstants.NEXT_LABEL));
		// getSelection()[0] fails if no row is selected, so this also checks that the .jconf's
		// entry point was preselected.
		assertEquals("Release", find(dialog.getShell(), Table.class).get(1).getSelection()[0].getText());
		assertTrue(dialog.getCurrentPage().isPageComplete());
		dialog.close();

		// No module in demo exports a step named Gone, so the preset entry point is dropped and
		// the page stays incomplete.
		jconf("dropped.jconf", "Gone");
		dialog = open("new", "demo/dropped.jconf");
		find(dialog.getShell(), Text.class).get(0).setText("again");
		click(button(dialog, IDialogConstants.NEXT_LABEL));
		assertFalse(dialog.getCurrentPage().isPageComplete());
		dialog.close();
	}

	private void jconf(String name, String entryPoint) throws Exception {
		// The entry point goes inside single quotes without escaping, so it must not contain a
		// quote or other XML markup; the file lists no modules.
		String xml = "<jul entryPoint='" + entryPoint + "'/>";
		// Each name can be used once per run, since create fails when the file already exists.
		demo.getFile(name).create(new ByteArrayInputStream(xml.getBytes()), true, null);
	}

	@Test
	public void onlyAFileEndingInJconfIsAConfiguration() {
		NewConfigurationWizard wizard = new NewConfigurationWizard();
		assertTrue(wizard.isJConf(new StructuredSelection(demo.getFile("x.jconf"))));
		assertFalse(wizard.isJConf(new StructuredSelection(demo.getFile("x.JCONF"))));
		assertFalse(wizard.isJConf(new StructuredSelection(demo.getFile("x.xml"))));
		assertFalse(wizard.isJConf(new StructuredSelection(demo)));
		assertFalse(wizard.isJConf(StructuredSelection.EMPTY));
	}
}
