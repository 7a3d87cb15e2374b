/*
 * Abstract base that adds nothing beyond declaring the Protocol interface.
 */
package device.link.session;

import protocol.api.Protocol;

public abstract class AbstractLink implements Protocol {
}
