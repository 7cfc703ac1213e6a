/*
 * Contract for an exporter: it supplies a wizard page, seeds itself from a descriptor, and writes
 * into one.
 */
package laser.visualjil.julexporter;

import laser.juliette.jul.JulDescriptor;

import org.eclipse.jface.wizard.IWizardPage;

public interface IJULExporter {

	public IWizardPage getPage();
	public void initialize(JulDescriptor desc);
	public void write(JulDescriptor desc);

}
