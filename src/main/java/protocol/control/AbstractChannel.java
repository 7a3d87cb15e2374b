package protocol.control;

import app.config.Capabilities;

/**
 * Base of the readers that drive a ControlEndpoint: they report what they last received through
 * the Capabilities view.
 */
public abstract class AbstractChannel implements Capabilities {
}
