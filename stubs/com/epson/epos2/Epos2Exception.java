package com.epson.epos2;

/**
 * Stand-in for the Epson ePOS2 SDK's error (a printer device, not rebuilt here).
 */
public class Epos2Exception extends Exception {
    /** The printer or discovery is busy: try again later. */
    public static final int ERR_PROCESSING = 6;
    /** A parameter is missing or wrong. */
    public static final int ERR_PARAM = 1;
    /** Not connected, or the connection failed. */
    public static final int ERR_CONNECT = 2;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        super("Epos2Exception status " + errorStatus);
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
