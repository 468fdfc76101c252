package com.quamezo.Model;

import java.io.Serializable;

/**
 * One printer of allprinter_list.php's data, filled by Gson; passed to DetailsActivity as an extra.
 */
public class Printer implements Serializable {

    private String name, description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
