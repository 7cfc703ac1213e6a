package laser.visualjil.julexporter;

import java.io.IOException;
import java.net.URI;

import javax.xml.parsers.ParserConfigurationException;

import laser.juliette.jul.JulDescriptor;
import laser.juliette.jul.URIFactory;
import laser.juliette.jul.XMLDescriptorSupport;
import laser.littlejil.eclipse.project.LittleJilProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.xml.sax.SAXException;

/**
 * Abstract class for Wizards that deal with JUL
 */
public abstract class AbstractJULWizard extends Wizard {

	// The selected project's model
	protected LittleJilProject selectedProject;
	
	// What we'll use for the .jconf if specified by the user.
	protected String jconfName;
	
	// Get/set the selected project
	public LittleJilProject getSelectedProject() {
		return selectedProject;
	}
	
	public void setSelectedProject(LittleJilProject project) {
		this.selectedProject = project;
	}

	// get/set the .jconf name.  
	public String getJConfName() {
		return jconfName;
	}
	
	public void setJConfName(String name) {
		jconfName = name;
	}
	
	// determine if a file is a JUL configuration
	protected boolean isJConf(IStructuredSelection selection) {
		// An empty or null selection, or a first element that is not a file, counts as not a
		// configuration; only the first element is checked.
		if (selection == null || selection.isEmpty() || 
				!(selection.getFirstElement() instanceof IFile)) {
			return false;
		}

		// Comparison is case-sensitive, so "x.JCONF" is not treated as a configuration.
		return "jconf".equals(((IFile)selection.getFirstElement()).getFileExtension());
	}
	
	// get the JUL descriptor for a selection
	protected JulDescriptor getDescriptor(IStructuredSelection sel) {
		JulDescriptor desc = null;
		// Callers must first confirm with isJConf, since the cast assumes the first element is an
		// IFile.
		IFile file = (IFile) sel.getFirstElement();
		try {
			// Any read or parse failure is swallowed and leaves desc null, so callers must treat
			// null as "no usable descriptor".
			desc = XMLDescriptorSupport.readXMLDescriptor(file.getContents(), new URIFactory() {
				// TODO: can we get rid of this thing?
				public URI createURI(String in) {
					return null;
				}
			});
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
		} catch (IOException e) {
		} catch (CoreException e) {
		}
		
		return desc;
	}
}
