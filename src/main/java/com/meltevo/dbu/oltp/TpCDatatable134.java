package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCDatatable;

/**
 * exported OLTP table stored in this table.
 *
 */
public class TpCDatatable134 extends _TpCDatatable {

    // the quote's opportunity and its price book (QueryService.addObj reads and writes them by these names)
    public void setSLookupField3(String sLookupField3) {
        writeProperty("sLookupField3", sLookupField3);
    }
    public String getSLookupField3() {
        return (String)readProperty("sLookupField3");
    }

    public void setSLookupField4(String sLookupField4) {
        writeProperty("sLookupField4", sLookupField4);
    }
    public String getSLookupField4() {
        return (String)readProperty("sLookupField4");
    }

}
