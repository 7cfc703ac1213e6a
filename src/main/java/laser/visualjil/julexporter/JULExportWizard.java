package laser.visualjil.julexporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import laser.juliette.jul.JarJulWriter;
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
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;

public class JULExportWizard extends AbstractJULWizard implements IExportWizard {
	
	// Name of the JUL to write
	private String julName;
	
	// The initial selection in the workbench
	private IStructuredSelection selection;
	
	/**
	 * Contributors write in the plugin's group order into one fresh descriptor, so later writers
	 * may overwrite earlier values.
	 */
	public boolean performFinish() {
		
		// the descriptor we'll create
		JulDescriptor desc = new JulDescriptor();
		
		// For each implementation of IJULExporter, write 
		for(IJULExporter exporter : ExporterPlugin.getDefault().getContributors()) {
			exporter.write(desc);
		}
		
		// Write the .jconf file if requested
		if (jconfName != null && jconfName.length() > 0) {
			IPath path = selectedProject.getEProject().getLocation().append(jconfName);
			// "cfg" becomes "cfg.jconf", while "cfg.xml" keeps its own extension.
			if (path.getFileExtension() == null) {
				path = path.addFileExtension("jconf");
			}
			
			// A write error only shows a dialog; the JUL is still written.
			try (FileOutputStream out = new FileOutputStream(path.toFile())) {
				XMLDescriptorSupport.writeXMLDescriptor(out, desc);
			} catch (IOException e) {
				MessageDialog.openError(getShell(), "Error Writing JUL", "Unable to write file " + jconfName + ".\n" + e.getMessage());
			}
			
			// refresh the workspace
			try {
				// Refreshes the whole workspace so the newly written file appears.
				ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		// Finally write the JUL
		try {
			JarJulWriter.write(desc, new File(julName));
		} catch (IOException e) {
			// Something went wrong with the Writing
			MessageDialog.openError(getShell(), "Error Writing JUL", "Unable to write file " + julName + ".\n" + e.getMessage());
		}
		
		// Always returns true, so the wizard closes even after an error dialog.
		return true;
	}
	
	/**
	 * The selection is kept for addPages, which the framework calls after init.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("JUL Export Wizard");
		addPage(new JULExportPage(this, selection));
		this.selection = selection;
	}
	
	@Override
	public void addPages() {
		super.addPages();
		
		JulDescriptor desc = null;		
		// Only when a .jconf file was selected is its descriptor loaded to prefill contributor
		// pages.
		if (isJConf(selection)) {
			desc = getDescriptor(selection);
		}
		
		// For each implementation of IJULExporter, add the page
		for(IJULExporter exporter : ExporterPlugin.getDefault().getContributors()) {
			IWizardPage page = exporter.getPage();
			if (page != null) {
				// Initialize the exporter before adding the page if this JUL exists
				if (desc != null) {
					exporter.initialize(desc);
				}
				
				addPage(page);
			}
		}
	}
	
	public String getJulName() {
		return julName;
	}
	
	public void setJulName(String name) {
		julName = name;
	}
}
