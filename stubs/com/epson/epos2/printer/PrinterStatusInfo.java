package com.epson.epos2.printer;

/**
 * Stand-in for the Epson ePOS2 SDK's printer status (a printer device, not rebuilt here): the
 * stand-in printer reports no status beyond its result code.
 */
public class PrinterStatusInfo {
}
