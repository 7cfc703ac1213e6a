/*
 * Stand-in for laser.littlejil.eclipse.project.ModelManager, a class of another plug-in that can't
 * be had here.
 */
package laser.littlejil.eclipse.project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import laser.lj.ast.structure.Module;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Finds the workspace projects that hold module files. Also the adapter factory, registered in
 * plugin.xml, that adapts such a project to its LittleJilProject.
 */
public class ModelManager implements IAdapterFactory {

	private static final ModelManager manager = new ModelManager();

	// the file each module was read from
	static final Map<Module, IFile> files = new WeakHashMap<Module, IFile>();

	public static ModelManager getManager() {
		return manager;
	}

	public static IFile getModuleFileForModule(Module module) {
		return files.get(module);
	}

	public List<LittleJilProject> getWorkspaceLJProjects() {
		List<LittleJilProject> projects = new ArrayList<LittleJilProject>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			LittleJilProject ljProject = getAdapter(project, LittleJilProject.class);
			if (ljProject != null) {
				projects.add(ljProject);
			}
		}
		return projects;
	}

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		LittleJilProject ljProject = new LittleJilProject((IProject) adaptableObject);
		boolean holdsModules = ljProject.getEProject().isOpen() && !ljProject.getModules().isEmpty();
		return holdsModules ? adapterType.cast(ljProject) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { LittleJilProject.class };
	}
}
