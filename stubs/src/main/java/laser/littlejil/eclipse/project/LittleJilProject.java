/*
 * Stand-in for laser.littlejil.eclipse.project.LittleJilProject, a class of another plug-in that
 * can't be had here.
 */
package laser.littlejil.eclipse.project;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import laser.lj.ast.structure.Module;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A workspace project that holds module files (extension ljx).
 */
public class LittleJilProject {

	private final IProject project;

	LittleJilProject(IProject project) {
		this.project = project;
	}

	public String getName() {
		return project.getName();
	}

	public IProject getEProject() {
		return project;
	}

	/**
	 * A Module for each module file in the project, read from the file as it is now.
	 */
	public List<Module> getModules() {
		List<Module> modules = new ArrayList<Module>();
		try {
			project.accept(resource -> {
				if (resource instanceof IFile && "ljx".equals(resource.getFileExtension())) {
					try (InputStream in = ((IFile) resource).getContents()) {
						Module module = new Module(in);
						ModelManager.files.put(module, (IFile) resource);
						modules.add(module);
					} catch (Exception e) {
						throw new IllegalStateException("Unreadable module file " + resource.getFullPath(), e);
					}
				}
				return true;
			});
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
		return modules;
	}
}
