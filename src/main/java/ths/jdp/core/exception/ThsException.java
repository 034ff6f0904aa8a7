/*
 * Unchecked exception whose four constructors pass message and cause straight on to
 * RuntimeException.
 */
package ths.jdp.core.exception;

public class ThsException extends RuntimeException{
	
	public ThsException() {
		
	}

	public ThsException(String message) {
		super(message);
	}

	public ThsException(String message, Throwable cause) {
		super(message, cause);
	}

	public ThsException(Throwable cause) {
		super(cause);
	}
}
