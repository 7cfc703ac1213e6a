/*
 * Stand-in for laser.juliette.jul.URIFactory, an interface of another plug-in that can't be had here.
 */
package laser.juliette.jul;

import java.net.URI;

/**
 * Makes the URI of a module read from a descriptor.
 */
public interface URIFactory {

	public URI createURI(String in);
}
