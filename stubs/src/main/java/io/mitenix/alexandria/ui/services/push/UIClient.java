// Stands in for the web framework's UI client, which no registry serves; written from its callers.
package io.mitenix.alexandria.ui.services.push;

public class UIClient {
}
