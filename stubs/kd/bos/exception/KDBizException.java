/*
 * Stand-in for the host platform's KDBizException: a business error whose message is the message
 * of its ErrorCode.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDBizException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getMessage(), cause);
    }
}
