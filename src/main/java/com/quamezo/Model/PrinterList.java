package com.quamezo.Model;

import java.util.List;

/**
 * allprinter_list.php's reply: status "1" with a page of printers (an empty one and an error when
 * nothing matches), or status "0" with an error past the last page.
 */
public class PrinterList {

    private String status, error;
    private List<Printer> data;

    public String getStatus() {
        return status;
    }

    public List<Printer> getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
