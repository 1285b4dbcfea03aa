package kd.bos.exception;

/** Stand-in for the host platform (kd.bos API): a business error. */
public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
