/*
 * Wizard page that collects a Little-JIL project, the JUL output path and, optionally, a
 * configuration name to save in the workspace. The constructor preselects a project from the
 * workbench selection, and every widget change is written straight into the wizard. The JUL name
 * is read and written through a cast to JULExportWizard, so the page only works in that wizard
 * even though the constructor accepts any AbstractJULWizard. Completeness needs a project, a name
 * ending in .jul and, when the save box is checked, a non-null configuration name.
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * The wizard page for the JUL generation wizard
 */
public class JULExportPage extends WizardPage {

	/**
	 * Checkbox whose state decides whether the configuration name is stored and whether
	 * checkPageComplete requires it.
	 */
	private Button save;
	private Text julName;
	private Text jconfName;
	
	/**
	 * The wizard is passed in because getWizard() is only set once the page is added, so the
	 * preselected project is stored through this reference.
	 */
	JULExportPage(AbstractJULWizard wizard, IStructuredSelection sel) {
		super("JUL Export Selection Page");
		setDescription("Export a Little-JIL project as a JUL.");

		if (sel != null && !sel.isEmpty()) {
			
			IProject proj = null;
			
			// A selected file contributes its project and a selected project is used directly; any
			// other element leaves the wizard's project unchanged.
			if (sel.getFirstElement() instanceof IFile)
				proj = ((IFile)sel.getFirstElement()).getProject();
			if (sel.getFirstElement() instanceof IProject)
				proj = (IProject) sel.getFirstElement();
				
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
		// The row matching the wizard's preselected project is highlighted while the table is
		// filled, before the listener exists.
		populateTable(table);
		
		table.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				TableItem item = (TableItem)e.item;
				((AbstractJULWizard)getWizard()).setSelectedProject((LittleJilProject)item.getData());
				// Picking a row can satisfy the project condition of checkPageComplete.
				checkPageComplete();
			}		
		});
		
		Composite julComposite = new Composite(workArea, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		
		julComposite.setLayout(layout);
		julComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label julLabel = new Label(julComposite, SWT.NONE);
		julLabel.setText("JUL file:");
		
		julName = new Text(julComposite, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		julName.setLayoutData(data);
		
		// The prefill happens before the modify listener is attached, so it does not echo back
		// into the wizard.
		if (((JULExportWizard)getWizard()).getJulName() != null) {
			julName.setText(((JULExportWizard)getWizard()).getJulName());
		}
		
		julName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				((JULExportWizard)getWizard()).setJulName(julName.getText());
				checkPageComplete();
			}
		});
		
		// The browse result reaches the wizard through julName.setText, which fires the modify
		// listener above; the extra check afterwards covers a cancelled dialog.
		Button browseButton = new Button(julComposite, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		
			public void widgetSelected(SelectionEvent e) {
				openFileDialog();
				checkPageComplete();
			}
		});
		
		save = new Button(workArea, SWT.CHECK);
		save.setText("Save this configuration in the workspace");
		save.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The name field is editable only while the box is checked.
				jconfName.setEnabled(save.getSelection());
				
				// Checking stores whatever text is already in the field. Unchecking stores null,
				// so performFinish skips writing a .jconf.
				if (save.getSelection()){
					((AbstractJULWizard)getWizard()).setJConfName(jconfName.getText());
				} else {
					((AbstractJULWizard)getWizard()).setJConfName(null);
				}
				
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
		// The field starts disabled; only the checkbox enables it.
		jconfName.setEnabled(false);
		data = new GridData(GridData.FILL_HORIZONTAL);
		jconfName.setLayoutData(data);
		
		// The prefill happens before the modify listener is attached, so it does not write back
		// into the wizard.
		if (((AbstractJULWizard)getWizard()).getJConfName() != null) {
			save.setEnabled(true);
			jconfName.setText(((AbstractJULWizard)getWizard()).getJConfName());
		}
		
		jconfName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				((AbstractJULWizard)getWizard()).setJConfName(jconfName.getText());
				checkPageComplete();
			}
		});
		
		// The box starts unchecked, so at first only the project and the JUL name count.
		checkPageComplete();
	}
	
	private void checkPageComplete() {
		boolean projectOK = ((AbstractJULWizard)getWizard()).getSelectedProject() != null;
		boolean julNameOK = ((JULExportWizard)getWizard()).getJulName() != null && validName(((JULExportWizard)getWizard()).getJulName());
		// When the box is checked, any non-null name passes, including the empty string from a
		// cleared field, which performFinish treats as no .jconf; when it is unchecked, this test
		// always passes.
		boolean jconfNameOK = save.getSelection() ? ((AbstractJULWizard)getWizard()).getJConfName() != null : true;

		setPageComplete (projectOK && julNameOK && jconfNameOK);
	}
	
	private boolean validName(String name) {
		// Case-sensitive suffix test: "out.jul" passes, while "out.JUL" and "out" fail.
		return name.endsWith(".jul");
	}
	
	private void populateTable(Table table) {

		// populate the table
		int i = 0;
		// i tracks the row index so the matching project's row is selected; matching is by name.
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
	
	// open the File Save dialog
    private void openFileDialog() {
    	// A save-mode dialog lets the user name a file that does not exist yet.
    	FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.SAVE);
        // The filter only guides browsing; the user can still type another extension, so the
        // suffix is enforced below.
        final String [] filterExtensions = new String [] {"*.jul"}; 
        dialog.setFilterExtensions(filterExtensions);
        dialog.setText("Export to JUL File");
    	// A null result means the dialog was cancelled, and the field is left unchanged.
    	String newPath = dialog.open();
		if (newPath != null) {
			julName.setText(newPath);
			
			if (!newPath.endsWith(".jul")) {
				// append fires another modify event, so the wizard receives the completed name.
				// For example, "/tmp/out" becomes "/tmp/out.jul".
				julName.append(".jul");
			}
		}
	}
}
