/*
 * Exporter page that chooses the JUL entry point from the process fragments exported by the
 * selected project's modules. When a .jconf is selected, JULExportWizard calls initialize with the
 * descriptor read from it before adding the page, which seeds entryPoint. setVisible reloads the
 * table from the wizard's current project each time the page is shown and drops an entryPoint that
 * project does not export. On finish, write adds every module file of the shown project and the
 * chosen entry point to the descriptor.
 */
package laser.visualjil.julexporter;

import java.io.File;

import laser.juliette.jul.JulDescriptor;
import laser.littlejil.eclipse.project.LittleJilProject;
import laser.littlejil.eclipse.project.ModelManager;
import laser.lj.ast.structure.Module;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class CoordinationModelContributor extends WizardPage implements IJULExporter {

	/**
	 * Holds either the text of the clicked row or the value seeded by initialize; it becomes null
	 * when populateTable finds no matching fragment.
	 */
	protected String entryPoint;
	private Table table;
	
	/**
	 * Snapshot of the wizard's project taken each time the page is shown; write and
	 * checkPageComplete use this snapshot, not the wizard's current value.
	 */
	private LittleJilProject displayProject;
	
	public CoordinationModelContributor() {
		super("Coordination Model Contributor");
		setDescription("Specify the entry point for the exported JUL.");
	}

	// Implements IJULExporter.getPage()
	public IWizardPage getPage() {
		// The exporter is its own page, so the page widgets and write share entryPoint and
		// displayProject.
		return this;
	}
	
	// Implements IJULExporter.write()
	public void write(JulDescriptor desc) {
		// Add the module(s) and entrypoint to the JUL
		for(Module module : displayProject.getModules()) {
			// The module file's workspace path is resolved against the workspace root's raw
			// location to give a file-system file. For example, root /ws and path /P/M give
			// /ws/P/M, which is added under the name M.
			File file = ResourcesPlugin.getWorkspace().getRoot().getRawLocation().append(ModelManager.getModuleFileForModule(module).getFullPath()).toFile();
			desc.addModule(file.getName(), file.toURI());
		}
		desc.setEntryPoint(entryPoint);
	}
	
	/**
	 * Only entryPoint is seeded here; populateTable later clears it if the shown project does not
	 * export it.
	 */
	public void initialize(JulDescriptor desc) {
		//TODO: verify that the entry point and JUL are all from the same project
		entryPoint = desc.getEntryPoint();
	}

	public void createControl(Composite parent) {
		Composite workArea = new Composite(parent, SWT.NONE);
		setControl(workArea);
		
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label entryPointsTitle = new Label(workArea, SWT.NONE);
		entryPointsTitle.setText("Select an entry point:");
		
		Composite listComposite = new Composite(workArea, SWT.NONE);
		listComposite.setLayout(new GridLayout());
		listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
  
		table = new Table(listComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setLayout(new TableLayout());
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		table.setLayoutData(data);
		
		table.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem)e.item;
				// The row text is the fragment name itself and is used directly as the entry
				// point.
				entryPoint = item.getText();
				checkPageComplete();
			}		
		});
	
		// No project is shown until setVisible runs, so this first check always marks the page
		// incomplete.
		checkPageComplete();
	}
	
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The project is re-read on every show, so going back and choosing another project
			// repopulates the table before super.setVisible displays it.
			displayProject = ((AbstractJULWizard)getWizard()).getSelectedProject();
			populateTable();
		}
		
		super.setVisible(visible);
	}
	
	/**
	 * Complete only while the shown project is the wizard's selected one, so a project chosen on an
	 * earlier page after this one was shown must be shown here first.
	 */
	@Override
	public boolean isPageComplete() {
		LittleJilProject selected = ((AbstractJULWizard)getWizard()).getSelectedProject();
		return super.isPageComplete() && selected != null && selected.getName().equals(displayProject.getName());
	}
	
	private void checkPageComplete() {
		// The page is complete as soon as any module exports a fragment equal to entryPoint; a
		// null entryPoint never matches, because equals is called on the fragment.
		if (displayProject != null)
			for(Module module : displayProject.getModules())
				for(String entry : module.getExportedProcessFragments()) {
					if (entry.equals(entryPoint)) {
						setPageComplete(true);
						return;
					}
			}

		setPageComplete(false);
	}
	
	private void populateTable() {
		// populate the table
		int i = 0;
		boolean oldEntryExists = false;
		// Rows from an earlier showing are removed so switching projects does not pile up rows.
		table.removeAll();
		// No project is selected when the previous page allowed going on without one.
		if (displayProject != null)
			for(Module module : displayProject.getModules()) {
				for(String entry : module.getExportedProcessFragments()) {
					TableItem item = new TableItem(table, SWT.NONE);
					
					item.setText(entry);
					
					// i runs across all modules, so it matches the flat row order. For example, if
					// the first module exports two fragments, the second module's first fragment
					// is row 2.
					if (entry.equals(entryPoint)) {
						table.select(i);
						oldEntryExists = true;
					}
					
					i++;
				}
			}
		
		// A stale entry point, seeded from a .jconf or picked for another project, is dropped so
		// it cannot be written for a project that does not export it.
		if (!oldEntryExists) {
			entryPoint = null;
		}
		setPageComplete(oldEntryExists);
	}
}
