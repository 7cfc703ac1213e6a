package laser.visualjil.julexporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

import host.IdeHost;

/**
 * Boots the platform once for the whole test run, through the host stand-in, on a workspace with
 * the project "demo" holding two module files and the project "other"; drives wizards through their
 * widgets.
 */
public abstract class WorkbenchTestCase {

	/**
	 * Shared by every test class in the run; files one test writes into demo are still there for
	 * the next.
	 */
	static final File workspace;

	static {
		try {
			workspace = Files.createTempDirectory("workspace").toFile();
			File demo = new File(workspace, "demo");
			demo.mkdir();
			// Exported steps: demo offers Plan, Build and Release, with Review not exported; other
			// offers Other.
			Files.writeString(new File(demo, "plan.ljx").toPath(),
					"<module><step name='Plan' exported='true'/><step name='Review'/></module>");
			Files.writeString(new File(demo, "build.ljx").toPath(),
					"<module><step name='Build' exported='true'/><step name='Release' exported='true'/></module>");
			File other = new File(workspace, "other");
			other.mkdir();
			Files.writeString(new File(other, "other.ljx").toPath(), "<module><step name='Other' exported='true'/></module>");
			// lets ExporterPluginTest add a contribution to the registry
			System.setProperty("eclipse.registry.nulltoken", "true");
			IdeHost.start(workspace);
		} catch (Exception e) {
			// After this, every later use of a subclass fails with NoClassDefFoundError instead.
			throw new ExceptionInInitializerError(e);
		}
	}

	static WizardDialog open(String kind, String resource) throws Exception {
		WizardDialog dialog = IdeHost.wizardDialog(kind, resource);
		// Without this, open would block until the dialog closes and the test could not drive it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	// the controls of that type below the composite, in creation order
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A matching Composite is both added and searched, so nested matches follow their parent.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	static Button button(WizardDialog dialog, String label) {
		for (Button button : find(dialog.getShell(), Button.class)) {
			if (button.getText().equals(label)) {
				return button;
			}
		}
		throw new AssertionError("No button " + label);
	}

	// as a click: selects a check box and tells the listeners
	static void click(Button button) {
		// SWT honours setSelection only for check, radio and toggle buttons; for push buttons only
		// the event below counts.
		button.setSelection(!button.getSelection());
		button.notifyListeners(SWT.Selection, new Event());
	}

	static void select(Table table, String text) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (table.getItem(i).getText().equals(text)) {
				table.select(i);
				Event event = new Event();
				// Table.select sends no event, so one is sent with the row set as item for
				// listeners that read it.
				event.item = table.getItem(i);
				table.notifyListeners(SWT.Selection, event);
				return;
			}
		}
		throw new AssertionError("No row " + text);
	}
}
