package com.meltevo.dbu.oltp.auto;

/**
 * Names of queries defined in the tenant mapping OLTPMap.map.xml; each string must equal the query
 * name there.
 */
public class _OLTPMap {

    public static final String SELECT_ID_SEQ_QUERYNAME = "select_id_seq";

}
