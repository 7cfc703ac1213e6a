/*
 * Wizard page where the user picks a Little-JIL project and types a configuration name, both
 * written straight into the owning AbstractJULWizard. The constructor preselects a project from
 * the workbench selection. createControl then builds a table of every workspace Little-JIL
 * project, with that project highlighted, and a text field prefilled from the wizard's stored
 * name. Each table click or keystroke updates the wizard's state and then recomputes whether the
 * page is complete.
 */
package laser.visualjil.julexporter;

import laser.littlejil.eclipse.project.LittleJilProject;
import laser.littlejil.eclipse.project.ModelManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page for the new configuration wizard.  Selects the project and provides the name of the jconf
 */
public class ConfigurationPage extends WizardPage {

	private Text jconfName;
	
	/**
	 * The wizard is passed in because getWizard() is only set once the page is added to a wizard,
	 * so the preselected project must be stored through this reference.
	 */
	ConfigurationPage(NewConfigurationWizard wizard, IStructuredSelection sel) {
		super("New Configuration Selection Page");
		setDescription("Create a Little-JIL Configuration.");

		if (sel != null && !sel.isEmpty()) {
			
			IProject proj = null;
			
			// A selected file contributes its enclosing project and a selected project is used
			// directly; any other element leaves proj null, and the wizard's project is left as it
			// was.
			if (sel.getFirstElement() instanceof IFile)
				proj = ((IFile)sel.getFirstElement()).getProject();
			if (sel.getFirstElement() instanceof IProject)
				proj = (IProject) sel.getFirstElement();
				
			// Whatever the adapter returns for the project is stored, replacing any earlier
			// selection.
			if (proj != null)
				wizard.setSelectedProject(proj.getAdapter(LittleJilProject.class));
		}
	}
	
	public void createControl(Composite parent) {
		
		Composite workArea = new Composite(parent, SWT.NONE);
		setControl(workArea);
		
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label projectsTitle = new Label(workArea, SWT.NONE);
		projectsTitle.setText("Select a Little-JIL Project to Export:");
		
		Composite listComposite = new Composite(workArea, SWT.NONE);
		listComposite.setLayout(new GridLayout());
		listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
  
		Table table = new Table(listComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setLayout(new TableLayout());
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		table.setLayoutData(data);
		// The table is filled before the listener is attached; the highlighted row comes from the
		// project the constructor stored in the wizard.
		populateTable(table);
		
		table.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Each row's data is the LittleJilProject that populateTable stored, so this cast
				// matches how the rows were built.
				TableItem item = (TableItem)e.item;
				((AbstractJULWizard)getWizard()).setSelectedProject((LittleJilProject)item.getData());
				checkPageComplete();
			}		
		});
		
		Composite jconfComposite = new Composite(workArea, SWT.NONE);
		GridLayout jconfLayout = new GridLayout();
		jconfLayout.numColumns = 2;
		
		jconfComposite.setLayout(jconfLayout);
		jconfComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label jconfLabel = new Label(jconfComposite, SWT.NONE);
		jconfLabel.setText("Configuration name:");
		
		jconfName = new Text(jconfComposite, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		jconfName.setLayoutData(data);
		
		// The prefill happens before the modify listener is attached, so setting the text does not
		// write back into the wizard.
		if (((AbstractJULWizard)getWizard()).getJConfName() != null) {
			jconfName.setText(((AbstractJULWizard)getWizard()).getJConfName());
		}
		
		jconfName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				((AbstractJULWizard)getWizard()).setJConfName(jconfName.getText());
				checkPageComplete();
			}
		});
		
		// The starting state is complete only when a non-empty name was prefilled.
		checkPageComplete();
	}
	
	/**
	 * Only the name is checked, and an empty one fails; the page can be complete with no project
	 * selected.
	 */
	private void checkPageComplete() {
		boolean nameOK = true;
		// Example: a null or empty name gives false, and "a" gives true.
		if (((AbstractJULWizard)getWizard()).getJConfName() == null || ((AbstractJULWizard)getWizard()).getJConfName().length() == 0) {
			nameOK = false;
		}
		
		setPageComplete(nameOK);
	}
	
	private void populateTable(Table table) {
		// populate the table
		int i = 0;
		// i counts the rows as they are created, so table.select(i) hits the row just added.
		// Matching is by project name, not object identity. For example, with projects A, B and C
		// and B stored in the wizard, row 1 is selected.
		for(LittleJilProject proj : ModelManager.getManager().getWorkspaceLJProjects()) {
			TableItem item = new TableItem(table, SWT.NONE);
			String name = proj.getName();
			item.setText(name);
			item.setData(proj);
			
			// select the project as applicable
			if (((AbstractJULWizard)getWizard()).getSelectedProject() != null && 
					name.equals(((AbstractJULWizard)getWizard()).getSelectedProject().getName()))
				table.select(i);
			
			i++;
		}
	}
}
