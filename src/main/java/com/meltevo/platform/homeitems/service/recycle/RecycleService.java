/*
 * Serves the recycle bin: execute routes each request by operationType to a listing, a restore or
 * a purge of recycled records. The listing joins tp_sys_recycle with localized object labels and
 * the deleting user, then adds optional owner, name-prefix and initial-letter filters and a sort
 * picked by code. Restore and purge each run in a TransactionManager transaction that is rolled
 * back and rethrown on any exception. Both use the recycle rows to find the object table that
 * holds each record: restore sets is_deleted to '0' there, and purge deletes the record, its field
 * history and its share rows.
 */
package com.meltevo.platform.homeitems.service.recycle;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpCDatatable3;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecycle;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.ui.setup.modmonitor.MonitorUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class RecycleService extends BaseService {

    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        ServiceResult sr = null;
        // operationType must be present, because toString is called on it directly; a value other
        // than list, undelete or clearRecycle leaves sr null and returns null.
        String operationType = vs.get("operationType").toString();
        if("list".equals(operationType)){
            sr = queryRecycleList(vs);
        }else if("undelete".equals(operationType)){
            sr = undelete(vs);
        }else if("clearRecycle".equals(operationType)){
            sr = clearRecycle(vs);
        }
        return sr;
    }

    public ServiceResult queryRecycleList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String delScope = vs.getString("delScope");
        String reseachName = vs.getString("reseachName");
        String lsc = vs.getString("lsc");
        String lsi = vs.getString("lsi");
        // The t3 subquery gives each object one label: its default entry (isdefault '1'), replaced
        // by the current language's non-default entry when one exists. Inner joins on t0.type and
        // deletedby leave out recycle rows that have no label or no matching user.
        String sql = new StringBuilder(" select t0.*,t4.last_name||t4.first_name as username,")
                .append(" obj_label")
                .append(" from  tp_sys_recycle t0, ")
                .append(" (select t1.relation_id,").append(" case when t2.label_name is null then")
                .append(" t1.label_name")
                .append(" else t2.label_name")
                .append(" end")
                .append(" as obj_label")
                .append(" from tp_sys_multi_lang t1")
                .append(" left outer join tp_sys_multi_lang t2   ")
                .append("	on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("'")
                .append(" and t2.type='").append("object").append("' ")
                .append(" and t2.isdefault='").append("0").append("'")
                .append("      where t1.type='").append("object").append("'")
                .append(" and t1.isdefault='").append("1").append("') t3,")
                .append("tp_sys_user t4")
                .append(" where t0.type=t3.relation_id and t0.deletedby=t4.id ").toString();
        // A missing delScope or "1" limits the list to rows deleted by the logged-in user; any
        // other value lists every user's deletions.
        if(delScope==null||"1".equals(delScope)){
            sql += " and t0.deletedby='"+WebUtils.getLoginUserId()+"'";
        }
        
        if(StringUtils.isNotNullAndEmpty(reseachName)){
            // Case-insensitive prefix match with single quotes doubled; e.g. "Ab" adds like 'ab%'.
            sql += " and lower(t0.record_name) like '"+reseachName.toLowerCase().replace("'", "''")+"%'";
        }
        if(StringUtils.isNotNullAndEmpty(lsc)){
            try{
                // A non-numeric lsc falls into the empty catch and adds no filter; e.g. lsc "2"
                // gives 97+2, so the filter is like 'c%'.
                int index = Integer.parseInt(lsc);
                // index 0..25 selects the initial letter a..z
                if(index >= 0 && index <= 25){
                    sql += " and lower(t0.record_name) like '"+(char)(97 + index)+"%'";
                }
            }catch(Exception e){
                
            }
            
        }
        if(StringUtils.isNotNullAndEmpty(lsi)){
            // The sign of lsi picks the direction (positive ascending, negative descending) and
            // its size picks the column: 1 id, 2 record name, 3 object label, 4 deletion date. Any
            // other value adds no order by.
            if(lsi.equals("1")){
                sql+=" order by t0.id asc";
            }else if(lsi.equals("-1")){
                sql+=" order by t0.id desc";
            }else if(lsi.equals("2")){
                sql+=" order by t0.record_name asc";
            }else if(lsi.equals("-2")){
                sql+=" order by t0.record_name desc";
            }else if(lsi.equals("3")){
                sql+=" order by obj_label asc";
            }else if(lsi.equals("-3")){
                sql+=" order by obj_label desc";
            }else if(lsi.equals("4")){
                sql+=" order by t0.deletion_date asc";
            }else if(lsi.equals("-4")){
                sql+=" order by t0.deletion_date desc";
            }
        }
        List<Map> objlist = this.queryBySQL(sql);
        sr.setSuccess(true);
        sr.put("objlist", objlist);
        return sr;
    }
    
    @SuppressWarnings("unchecked")
	public ServiceResult clearRecycle(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        // Only "mine" limits the purge to the logged-in user's rows, so here a null delScope
        // purges every user's rows.
        String delScope = vs.getString("delScope");
        TransactionManager tm = TransactionManager.getInstance();
        tm.beginTransaction();
        try{
            String ip = MonitorUtils.getIpAddr();
            Calendar cal = Calendar.getInstance();
            // Logs each recycle row being purged in one insert-select, with deleteType thorough,
            // cause clearrecycle, and the caller's id, login name and IP. The log ID is the year,
            // an x, then two random numbers from dbms_random, each in 1000..9999.
            String deletelogsql = new StringBuilder("insert into tp_sys_deleteLogs ")
            .append("(ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime,operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) ")
            .append("select '").append(cal.get(Calendar.YEAR)).append("x'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value),")
            .append("type,record_id,record_name,'").append("thorough").append("'").append(",'").append("clearrecycle")
            .append("',sysdate,'").append(vs.getUserInfo().getUserId()).append("'").append(",'").append(ip).append("','").append(vs.getUserInfo().getLoginName())
            .append("',sysdate,'").append(vs.getUserInfo().getUserId()).append("','").append(vs.getUserInfo().getUserId()).append("',sysdate")
            .append(" from tp_sys_recycle ").toString();
            if("mine".equals(delScope)){
                deletelogsql+="where deletedby='"+WebUtils.getLoginUserId()+"'";
            }
            // A failed log insert is only printed, so the purge goes on without a rollback. The
            // insert must run before the recycle rows are deleted, because it reads them.
            try{
            	queryBySQLNoChange(deletelogsql);
            }catch(Exception ex){
            	ex.printStackTrace();
            }
            // list is read before the recycle rows are deleted, because the loop below needs each
            // row's type and record id.
            List<TpSysRecycle> list = new ArrayList<TpSysRecycle>();
            if("mine".equals(delScope)){
                list = query(TpSysRecycle.class, "deletedby='"+WebUtils.getLoginUserId()+"'");
                deleteBySQL(TpSysRecycle.class, "deletedby='"+WebUtils.getLoginUserId()+"'");
            }else{
                list = query(TpSysRecycle.class);
                List<TpSysRecycle> datalist = query(TpSysRecycle.class);
                delete(datalist);
            }
            
            // Each recycle row is matched to the object whose id equals its type. For that object
            // the record row, its field history and, for table types 2 and 3, its share rows are
            // deleted; rows matching no object are skipped.
            List<TpSysObject> objlist = query(TpSysObject.class);
            for(int i = 0; i < list.size(); i++){
                for(int j = 0; j < objlist.size(); j++){
                    if(list.get(i).getType().equals(objlist.get(j).getId())){
                        queryBySQLNoChange("delete from "+objlist.get(j).getDatatableName()+" where id='"+list.get(i).getRecordId()+"'");
                        queryBySQLNoChange("delete from tp_sys_fieldhistory where recordid='"+list.get(i).getRecordId()+"'");
                        String sharetable = "";
                        // Type 2 appends share to the lowercased table name (Account becomes
                        // accountshare); type 3 swaps datatable for sharetable (tp_datatable5
                        // becomes tp_sharetable5). Other types have no share table.
                        if("2".equals(objlist.get(j).getTableType())){
                        	sharetable = objlist.get(j).getDatatableName().toLowerCase()+"share";
                        }else if("3".equals(objlist.get(j).getTableType())){
                        	sharetable = objlist.get(j).getDatatableName().toLowerCase().replace("datatable", "sharetable");
                        }
                        if(!"".equals(sharetable)){
                        	queryBySQLNoChange("delete from "+sharetable+" where parentid='"+list.get(i).getRecordId()+"'");
                        }
                    }
                }
            }
            tm.commit();
        }catch(Exception e){
            tm.rollback();
            throw e;
        }
        
        sr.setSuccess(true);
        return sr;
    }

    @SuppressWarnings("unchecked")
	public ServiceResult undelete(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        // ids are recycle row ids separated by a comma and a space: "r1, r2" becomes in('r1','r2')
        // after single quotes are doubled, while "r1,r2" stays one value.
        String ids = vs.getString("ids");
        if(StringUtils.isNullOrEmpty(ids)){
            sr.setSuccess(true);
            return sr;
        }
        TransactionManager tm = TransactionManager.getInstance();
        tm.beginTransaction();
        try{
            // For each distinct recycled record id, finds the object whose prefix equals the id's
            // first three characters and returns its id, that prefix and its datatable name.
            // Records matching no object are left out of this list.
            String sql = new StringBuilder(" select t1.id,substr(t0.record_id,1,3) as prefix, datatable_name from ")
            .append(" (select record_id from tp_sys_recycle where id in('").append(ids.replace("'", "''").replace(", ", "','")).append("') group by record_id) t0,")
            .append(" tp_sys_object t1 ")
            .append(" where substr(t0.record_id,1,3)=t1.prefix").toString();
            List<Map> list = this.queryBySQL(sql);
            sql = new StringBuilder("select record_id from tp_sys_recycle where id in('").append(ids.replace("'", "''").replace(", ", "','")).append("')")
            .toString();
            // The loop reads the keys recordId, prefix and datatableName, so the row maps are
            // expected to use these camel-case names.
            List<Map> recycleList = this.queryBySQL(sql);
            for(Map record: list){
                String updateIds = "";
                for(Map recycle: recycleList){
                    if(recycle.get("recordId").toString().startsWith(record.get("prefix").toString())){
                        updateIds += "'"+recycle.get("recordId").toString()+"',";
                    }
                }
                // Cuts the trailing comma and wraps the ids, e.g. '001A','001B', becomes
                // ('001A','001B'). No update runs when no record has this prefix.
                if(updateIds.length()>0){
                    updateIds = updateIds.substring(0,updateIds.length()-1);
                    updateIds = "("+updateIds+")";
                    String update = new StringBuilder("update ").append(record.get("datatableName").toString()).append(" set is_deleted='0' where id in").append(updateIds).toString();
                    System.out.println(update);
                    queryNoneSelectBySQL(update);
                    // When the object id is account, contacts whose khmc holds a restored id are
                    // restored too.
                    if("account".equals(record.get("id").toString())){
                        String s = new StringBuilder("update contact set is_deleted='0' where khmc in ").append(updateIds).toString();
                        queryNoneSelectBySQL(s);
                    }
                }
            }
            // The recycle rows are removed only after all restores and in the same transaction, so
            // a failure rolls back both.
            this.deleteBySQL(TpSysRecycle.class, "id in('"+ids.replace("'", "''").replace(", ", "','")+"')");
            tm.commit();
        }catch(Exception e){
            tm.rollback();
            throw e;
        }
        sr.setSuccess(true);
        return sr;
    }
    
    public void test() {
		Expression exp = Expression.fromString("1=1");
		
		exp = exp.andExp(ExpressionFactory.greaterOrEqualExp( "strField1", ""));
		
		SelectQuery query = new SelectQuery(TpCDatatable3.class, null);
		context.performQuery(query);
		
	}
}
