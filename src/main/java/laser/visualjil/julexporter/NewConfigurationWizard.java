package laser.visualjil.julexporter;

import java.io.FileOutputStream;
import java.io.IOException;

import laser.juliette.jul.JulDescriptor;
import laser.juliette.jul.XMLDescriptorSupport;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to create a new JUL configuration file in the selected project.
 * 
 */
public class NewConfigurationWizard extends AbstractJULWizard implements INewWizard {
	/**
	 * The current selection.
	 */
	private IStructuredSelection selection;

	/**
	 * Called when the user press Finished or Done. First of all, the
	 * descriptor file is created from the user input.
	 * 
	 * @return true to close the window.
	 * @see org.eclipse.jface.wizard.IWizard#performFinish
	 */
	@Override
	public boolean performFinish() {
		// write the descriptor
		JulDescriptor descriptor = new JulDescriptor();

		// Every registered contributor writes its part into one shared descriptor, so each sees
		// what earlier contributors in the list already wrote.
		for (IJULExporter contributor : ExporterPlugin.getDefault().getContributors())
			contributor.write(descriptor);

		IPath location = selectedProject.getEProject().getLocation().append(jconfName);

		// Only a name typed without any extension gets ".jconf" appended; a name with another
		// extension is kept as is.
		if (location.getFileExtension() == null)
			location = location.addFileExtension("jconf");
		
		try (FileOutputStream out = new FileOutputStream(location.toFile())) {
			XMLDescriptorSupport.writeXMLDescriptor(out, descriptor);
		} catch (IOException e) {
			// On failure the dialog reports the name as typed, and the wizard still closes because
			// true is returned below.
			MessageDialog.openError(getShell(), "Error Writing", "Unable to write file " + jconfName + ".\n" + e.getMessage());
		}

		try {
			// The file is written through java.io, outside the workspace API, so the workspace is
			// refreshed for the new file to show up.
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Initialize the wizard by setting its window title and adding the
	 * configuration page for the provided selection.
	 *
	 * @param workbench the workbench in which to initialize
	 * @param selection the current selection used to initialize the wizard
	 * @see org.eclipse.ui.IWorkbenchWizard#init
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("Create new configuration");
		addPage(new ConfigurationPage(this, selection));
		this.selection = selection;
	}

	/**
	 * Add the contributed pages to the wizard.
	 *
	 * @see org.eclipse.jface.wizard.Wizard#addPages
	 */
	@Override
	public void addPages() {
		super.addPages();

		JulDescriptor desc = null;		
		// When the selection is an existing .jconf file, its descriptor preloads each contributor
		// page; otherwise pages start empty.
		if (isJConf(selection))
			desc = getDescriptor(selection);

		for (IJULExporter contributor : ExporterPlugin.getDefault().getContributors()) {
			IWizardPage page = contributor.getPage();
			// Contributors without a page take part in writing only.
			if (page != null) {
				if (desc != null)
					contributor.initialize(desc);
				addPage(page);
			}
		}
	}
}
