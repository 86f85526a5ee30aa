/*
 * Logs the buffered text and the target under the tag "Printer" on sendData and calls the listener
 * before returning, unlike Epson's SDK, which reports later; language, alignment and size commands
 * are dropped.
 */
package com.epson.epos2.printer;

import android.content.Context;
import android.util.Log;

import com.epson.epos2.Epos2Exception;

/**
 * Stand-in for the Epson ePOS2 SDK's receipt printer (a device, not rebuilt here). It keeps the
 * text commands it is given; sendData "prints" the buffered receipt to the log under the tag
 * "Printer", then reports success to the receive listener.
 */
public class Printer {
    public static final int CODE_SUCCESS = 0;

    private final StringBuilder buffer = new StringBuilder();
    private ReceiveListener listener;
    private String target;
    private int jobs;

    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
        if (context == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
    }

    public void addTextLang(int lang) throws Epos2Exception {
    }

    public void addTextAlign(int align) throws Epos2Exception {
    }

    public void addTextSize(int width, int height) throws Epos2Exception {
    }

    public void addText(String data) throws Epos2Exception {
        buffer.append(data);
    }

    public void addFeedLine(int line) throws Epos2Exception {
        for (int i = 0; i < line; i++) {
            buffer.append('\n');
        }
    }

    public void addCut(int type) throws Epos2Exception {
        buffer.append("\n=== cut ===\n");
    }

    public void clearCommandBuffer() {
        buffer.setLength(0);
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || target.equals("")) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        this.target = target;
    }

    public void sendData(int timeout) throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        jobs++;
        Log.i("Printer", target + "\n" + buffer);
        if (listener != null) {
            listener.onPtrReceive(this, CODE_SUCCESS, new PrinterStatusInfo(), "job" + jobs);
        }
    }

    public void disconnect() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        target = null;
    }
}
