package com.ibm.wps.config.db.transfer;

/**
 * The default row handler that simply returns the input data.
 */

public class DefaultRowHandler extends RowHandler {

    /**
     * Returns the row data unchanged.
     * @return RowData Object containing row's data.
     */
    public RowData doTransformations(){
      // Returns the inherited rowData object itself, without copying it.
      return rowData;
    }

}
