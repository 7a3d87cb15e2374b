/*
 * An IOException carrying only a message, so IOException handlers also catch it.
 */
package com.welvibex.communication.utils.exceptions;

import java.io.IOException;

public class NovaIoBusinessException extends IOException {
	public NovaIoBusinessException(String message) {
		super(message);
	}
}
