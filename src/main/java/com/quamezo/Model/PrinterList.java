package com.quamezo.Model;

import java.util.List;

/**
 * allprinter_list.php's reply: status "1" with a page of printers, or status "0" with an error.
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
