package com.ibm.wps.config.db.transfer;

import java.util.List;

/**
 * Wrapper for row data when passing this object to custom row handler plugin methods in the package.
 */
public class RowData {
    /**
     * This is null when the no-argument constructor is used and setRow is never called.
     */
    protected List row;

    public RowData() {}

    public RowData(List row) {
        this.row = row;
    }

    public void setRow(List newRow) {
        row = newRow;
    }

    public List getRow() {
        return row;
    }
}
