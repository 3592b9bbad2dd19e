/*
 * Names six Cayenne named queries and wraps three of them in perform methods. Each of those
 * methods builds a NamedQuery and runs it on the ObjectContext the caller passes in. The query
 * definitions come from the mapping loaded by that context, so a name not defined there makes the
 * call fail.
 */
package com.meltevo.dbu.opcf.auto;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.dbu.opcf.TblOpProfile;

import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.query.NamedQuery;

public class _OPCFMap {

    public static final String SELECT_ID_SEQ_QUERYNAME = "select_id_seq";
    public static final String SELECT_OP_ORG_VERSION_QUERYNAME = "select_op_org_version";
    public static final String SELECT_OP_PROFILE_PROFILE_LABEL_LABEL_QUERYNAME = "select_op_profile_profileLabel_label";
    public static final String SELECT_OP_PROFILE_PROFILE_SERVICE_SERVICE_QUERYNAME = "select_op_profile_profileService_service";
    public static final String SELECT_OP_ROOT_LABEL_QUERYNAME = "select_op_root_label";
    public static final String SELECT_OP_SERVICE_QUERYNAME = "select_op_service";

    /**
     * Passes a literal name equal to SELECT_OP_ORG_VERSION_QUERYNAME rather than the constant.
     * performQuery returns a raw List, so the TblOpOrganization element type is not checked here,
     * and a row of another type surfaces only as a ClassCastException when it is read.
     */
    public List<TblOpOrganization> performSelectOpOrgVersion(ObjectContext context) {
        return context.performQuery(new NamedQuery("select_op_org_version"));
    }

    public List<TblOpProfile> performSelectOpProfileProfileLabelLabel(ObjectContext context) {
        return context.performQuery(new NamedQuery("select_op_profile_profileLabel_label"));
    }

    public List<TblOpProfile> performSelectOpProfileProfileServiceService(ObjectContext context) {
        return context.performQuery(new NamedQuery("select_op_profile_profileService_service"));
    }

}
