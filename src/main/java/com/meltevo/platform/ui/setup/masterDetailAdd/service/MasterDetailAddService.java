/*
 * Serves the setup screens for detail lists shown on a master record's add page, and renders and
 * saves the inline batch-entry tables those settings produce. execute dispatches on operationType
 * to plain SQL methods over tp_sys_masterdetailaddsteup, or to preAddRelatedList and
 * batchsaverecord. preAddRelatedList walks an object's active settings, checks the profile's add
 * permission, loads layout fields through getfieldlistbylayout, and gets HTML data rows plus a
 * template row from batchaddrecord and gettable. batchsaverecord takes rows posted back as JSON
 * and fills an entity by reflection for each row. It runs validation and duplicate checks, then
 * inserts inside a per-row transaction with trigger, tracking, workflow and share steps, and
 * redraws failed rows through gettable.
 */
package com.meltevo.platform.ui.setup.masterDetailAdd.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.SysConstant;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysMaterDetailAddSetup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.query.service.OutlookSyncDataService;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowProcessService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.taglib.StarUtil;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.conf.DButil;

/**
 * 主从表添加后脚列表的增、删、改、查service  <br/>
 */
public class MasterDetailAddService extends BaseService {
    /**
     * 主从表添加后脚列表的增、删、改、查 <br/>
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        // Each branch replaces this result, so an operationType that matches no branch, or is
        // null, returns this empty ServiceResult untouched.
        ServiceResult sr = new ServiceResult();
        String operationType = (String) vs.get("operationType");
        if ("queryMasterDetailAddList".equals(operationType)) {
            sr = queryMasterDetailAddList(vs);
        } else if ("saveMasterDetailAdd".equals(operationType)) {
            sr = saveMasterDetailAdd(vs);
        } else if ("preCreateMasterDetailAdd".equals(operationType)) {
            sr = preCreateMasterDetailAdd(vs);
        } else if ("deleteMasterDetailAddById".equals(operationType)) {
            sr = deleteMasterDetailAddById(vs);
        } else if ("queryMasterDetailAddById".equals(operationType)) {
            sr = queryMasterDetailAddById(vs);
        } else if ("modifyMasterDetailAdd".equals(operationType)) {
            sr = modifyMasterDetailAdd(vs);
        } else if ("updateSeq".equals(operationType)) {
            sr = updateSeq(vs);
        } else if ("preAddRelatedList".equals(operationType)) { //添加相关列表
            sr = preAddRelatedList(vs);
        } else if ("batchsaverecord".equals(operationType)) { //保存相关列表
            sr = batchsaverecord(vs);
        }
        return sr;
    }

    /**
     * 添加相关列表
     *
     * @param vs
     *
     * @return
     *
     * @throws Exception
     */
    public ServiceResult preAddRelatedList(ValueSet vs) throws Exception {
        /**
         * 传参
         * prefix	前缀
         * profileId	简档id
         */

        ServiceResult sr = new ServiceResult();

        // prefix identifies the master object. profileId selects both the permission row and the
        // page layout used for each detail table.
        String prefix = vs.getString("prefix");

        String profileId = vs.getString("profileId");

        String objid = "";
        // Resolves the prefix to the master object's id and uses only the first row. An unknown
        // prefix ends the call with success false and a message.
        List<Map> objList = queryBySQL("select t.id from tp_sys_object t where t.prefix='" + escapeSql(prefix) + "'");

        if (objList == null || objList.size() == 0) {
            sr.setRtnInfo("对象不存在");
            sr.setSuccess(false);
            return sr;
        }
        objid = objList.get(0).get("id").toString();

        // Only active settings are read, ordered by seq, so sections appear in the order stored by
        // updateSeq.
        String masterSQL = "select t.* from tp_sys_masterdetailaddsteup t where t.objectid='" + escapeSql(objid) + "' and t.isactive='true' order by seq";
        List<Map> masterlist = queryBySQL(masterSQL);

        String div_table = "";
        String trdemo = "";
        // div_table and trdemo collect HTML for every section. jsonlist gets one descriptor map
        // per section that is actually drawn.
        List<Map> jsonlist = new ArrayList<Map>();
        if (masterlist != null && masterlist.size() > 0) {

            //根据主从表添加页后脚设置找到表主要的详细列表内容，包括自定义字段的主从表id和行数
            for (int i = 0; i < masterlist.size(); i++) {
                // relatefieldid is the tp_sys_schemetable id of the field linking detail to
                // master, and linenums is the number of blank rows to draw. A non-numeric linenums
                // makes parseInt throw out of the whole call.
                String relatefieldid = masterlist.get(i).get("relatefieldid").toString();//自定义字段id 主从表id
                String linenums = masterlist.get(i).get("linenums").toString(); //默认行数
                int num = Integer.parseInt(linenums);

                //根据主从表id找到schemeobj_id
                String schemeSQL = "select * from tp_sys_schemetable where id='" + escapeSql(relatefieldid) + "'";
                List<Map> schemelist = queryBySQL(schemeSQL);

                if (schemelist != null && schemelist.size() > 0) {
                    // In the linking field's row, schemetable_id is the detail object's id, which
                    // is used for permission, layout and saving. datafield_ref is carried into the
                    // section's JSON descriptor.
                    String schemetable_id = schemelist.get(0).get("schemetable_id").toString();
                    String datafield_ref = schemelist.get(0).get("datafield_ref").toString();

                    //查看权限
                    boolean temp = validateQureyOperation(profileId, schemetable_id, "add");
                    // Sections whose detail object the profile may not add to are skipped
                    // silently. They leave no trace in div_table, trdemo or jsonlist.
                    if (temp) {
                        // Picks the profile's page layout for the detail object. When none exists,
                        // layout_id stays empty and is passed on as is to getfieldlistbylayout.
                        String layoutSQL = "select * from tp_sys_profile_layout t where t.obj_id='" + escapeSql(schemetable_id) + "' and t.profile_id='" + escapeSql(profileId) + "'";
                        List<Map> layoutlist = queryBySQL(layoutSQL);
                        Map layoutMap = new HashMap<>();
                        String layout_id = "";
                        if (layoutlist != null && layoutlist.size() > 0) {
                            layoutMap = layoutlist.get(0);
                            layout_id = layoutMap.get("layout_id").toString();
                        }

                        // Fields come back ordered by layout seq, each with a readonly flag
                        // derived from the profile's field settings.
                        List<Map> multilayoutlist = getfieldlistbylayout(layout_id, schemetable_id, profileId);

                        // The section heading is the name of the custom related list for this
                        // field on the master object's top-level layouts (parentid null). The
                        // get(0) below throws when no such related list exists, and that exception
                        // leaves the method.
                        String layoutnameSQL = "select t.name from tp_sys_relatedlist t where t.layout_id in"
                                + "(select id from tp_sys_layout where obj_id = '" + escapeSql(objid) + "' and parentid is null) "
                                + " and t.relatedlist_type = 'custom' and field_id = '" + escapeSql(relatefieldid) + "'";

                        List<Map> layoutnamelist = queryBySQL(layoutnameSQL);
                        String layoutname = layoutnamelist.get(0).get("name").toString();
                        // A section with no layout fields draws nothing, so a permitted detail
                        // object can still be missing from the page.
                        if (multilayoutlist != null && multilayoutlist.size() > 0) {
                            div_table += "<div class=\"cloudbox3\"><div class=\"box3title\"> <h2>" + layoutname + "</h2>";
                            // The button id and the addrow argument both use relatefieldid, the
                            // same value gettable puts into table and row ids. This lets client
                            // script find the matching table and template row.
                            div_table += "<input type=\"button\" id=\"" + relatefieldid + "_addrow\" value=\"增加一行\""
                                    + " class=\"input01\" onclick=\"addrow('" + relatefieldid + "')\"></div>";

                            // An empty rlfname means no lookup is prefilled from a related-list
                            // value. num is the configured row count, and batchaddrecord turns 0
                            // into 1.
                            ServiceResult sr2 = batchaddrecord(schemetable_id, profileId, "", multilayoutlist, num, relatefieldid);
                            String tableStr = (String) sr2.getString("tableStrValue");
                            // Template rows from all sections are appended to one string. Each
                            // sits in its own table whose id ends in that section's relatefieldid.
                            trdemo += sr2.getString("trdemo");
                            div_table += "<br><div class=\"linehight\">带<font color=\"red\">&nbsp;|&nbsp;</font>的为必填项，如果必填项不填写则该条记录不保存！</div><div class=\"listBody listBody1\">" + tableStr + "<br></div>";
                            div_table += "</div>";

                            List<Map> maplist = (List<Map>) sr2.get("maplist");
                            // In the descriptor, maplist holds the field definitions with
                            // datafieldRef added, and objid is the detail object id. layout_id is
                            // later sent back to batchsaverecord so failed rows can be redrawn
                            // with the same fields.
                            Map jsonmap = new HashMap<String, Object>();
                            jsonmap.put("maplist", maplist);
                            jsonmap.put("relatefieldid", relatefieldid);
                            jsonmap.put("layout_id", layout_id);
                            jsonmap.put("layoutname", layoutname);
                            jsonmap.put("datafield_ref", datafield_ref);
                            jsonmap.put("objid", schemetable_id);
                            jsonlist.add(jsonmap);
                        }
                    }
                }
            }
        }

        // Carriage returns and line feeds are stripped from the serialized JSON, so the returned
        // string has no line breaks whatever the field definitions contain.
        String jsonliststr = JSONArray.fromObject(jsonlist).toString();
        jsonliststr = jsonliststr.replaceAll("\n", "");
        jsonliststr = jsonliststr.replaceAll("\r", "");

        // The caller receives the section HTML, all template rows and the JSON descriptors as
        // three separate strings.
        sr.put("div_table", div_table);
        sr.put("trdemo", trdemo);
        sr.put("jsonlist", jsonliststr);

        return sr;
	}

	/**
	 * Returns whether the profile holds the named permission on the object. Only enabled infoset
	 * rows joined to an existing tp_sys_object row count, and no row means false. The operation
	 * string is decoded by objPermDecoder, so queryType has to be one of its six keys, for example
	 * add.
	 */
	public boolean validateQureyOperation(String profileId, String objid, String queryType) throws Exception {
        try {
            String sql = "select t0.id,t0.obj_operate_type from tp_sys_profile_infoset t0, tp_sys_object t1 where t0.profile_id='" + escapeSql(profileId) + "' and t0.relate_id=t1.id "
                    + " and t1.id='" + escapeSql(objid) + "' and  isenable='1'";
            List list = this.queryBySQL(sql);
            // When several rows match, only the first is read.
            if (list.size() > 0) {
                Map objPerms = objPermDecoder((String) ((Map) list.get(0)).get("objOperateType"));
                if ((Boolean) objPerms.get(queryType) == false) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Rethrows unchanged, so callers see database errors directly.
            throw e;
        }
    }

	/**
	 * Decodes a comma-separated flag string by position into query, add, modify, delete, queryAll
	 * and modifyAll. Each flag is true only for the exact text 1, so 1,1,0,0,1,0 gives query, add
	 * and queryAll true and the rest false. A null string, or one that splits into fewer than six
	 * parts, yields an empty map, and parts after the sixth are ignored.
	 */
	public Map objPermDecoder(String permissions) {
        Map m = new HashMap();

        if (permissions != null) {
            String[] perms = permissions.split(",");

            if (perms.length >= 6) {
                m.put("query", perms[0].equals("1"));
                m.put("add", perms[1].equals("1"));
                m.put("modify", perms[2].equals("1"));
                m.put("delete", perms[3].equals("1"));
                m.put("queryAll", perms[4].equals("1"));
                m.put("modifyAll", perms[5].equals("1"));
            }
        }

        return m;
	}

	/**
	 * 根据对象id查询主从表添加后脚列表
	 *
	 * @param vs
	 * @return
	 */
	public ServiceResult queryMasterDetailAddList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String objid = vs.getString("objid");
        // Lists one object's settings joined to their related-list names, ordered by seq. distinct
        // only merges identical rows, so one setting can appear more than once if its field_id
        // matches several related lists.
        String sql = "select * from (select distinct (r.field_id), r.name as relatedlistname,m.id,m.isactive,m.name,m.lastmodifydate,m.seq from tp_sys_masterdetailaddsteup m, tp_sys_relatedlist r"
                + " where m.relatefieldid = r.field_id " + "and m.objectid = '"
                + escapeSql(objid) + "' ) order by seq";
        List<Map> list = queryBySQL(sql);
        // success is set true only when rows exist. Otherwise list is absent and the ServiceResult
        // default flag is returned.
        if (list != null && list.size() > 0) {
            sr.put("list", list);
            sr.setSuccess(true);
        }
        return sr;
	}

	/**
	 * 根据Id查询主从表后脚实体信息
	 *
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryMasterDetailAddById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String id = vs.getString("id");
        // Loads one setting with its related-list name and the names of its creator and last
        // modifier. The inner join to tp_sys_user drops the row when either user is missing, and
        // then mlist is absent.
        String sql = "select t.*,u1.name as createname,u2.name as lastmodifyname from "
                + "(select distinct (r.field_id), r.name as relatedlistname,m.* from tp_sys_masterdetailaddsteup m, tp_sys_relatedlist r"
                + " where m.relatefieldid = r.field_id " + "and m.id = '"
                + escapeSql(id) + "' ) t,tp_sys_user u1,tp_sys_user u2" + " where t.createbyid=u1.id and " + "t.lastmodifybyid=u2.id";
        List<Map> list = queryBySQL(sql);
        if (list != null && list.size() > 0) {
            sr.put("mlist", list);
            sr.setSuccess(true);
        }
        String objid = vs.getString("objid");
        String relateFieldid = vs.getString("relateFieldid");
        // Candidates for the edit form are custom related lists on the object's top-level layouts
        // that no other setting of the object uses. The current relateFieldid is kept out of the
        // not-in list so it remains selectable.
        String relatesql = "select distinct (t.field_id), t.name from tp_sys_relatedlist t where t.layout_id in"
                + "( select id from tp_sys_layout where obj_id = '" + escapeSql(objid)
                + "' and parentid is null) " + "and t.relatedlist_type = 'custom' "
                + "and t.field_id not in (select a.relatefieldid from tp_sys_masterdetailaddsteup a where a.objectid = '"
                + escapeSql(objid) + "' and a.relatefieldid !='" + escapeSql(relateFieldid) + "')" ;


        List<Map> relatelist = queryBySQL(relatesql);
        sr.put("relatelist", relatelist);
        return sr;
	}

	/**
	 * 根据id删除相关列表后脚
	 *
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteMasterDetailAddById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String id = vs.getString("id");
        // Deletes only the setting row. The result carries no data and no explicit success flag.
        String sql = "delete from tp_sys_masterdetailaddsteup where id='"
                + escapeSql(id) + "'";
		queryNoneSelectBySQL(sql);
		return sr;
	}

	/**
	 * 更改排序
	 *
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult updateSeq(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String sql = "";
        String ids = vs.getString("ids");
        // ids lists setting ids in display order, and each gets seq equal to its position, so
        // x,y,z becomes 0, 1 and 2. One update runs per id, and a null ids throws.
        String[] str = ids.split(",");
        for (int i = 0; i < str.length; i++) {
            sql = "update tp_sys_masterdetailaddsteup set seq=" + i
                    + " where id='" + escapeSql(str[i]) + "'";
            queryNoneSelectBySQL(sql);
        }
        return sr;
	}

	/**
	 * 功能描述：添加标签选择页
	 *
	 * @param vs
	 * @return ServiceResult
	 * @throws Exception
	 */
	public ServiceResult preCreateMasterDetailAdd(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String objid = vs.getString("objid");
        // Offers custom related lists on the object's top-level layouts that are not yet
        // configured for it, leaving out one fixed field id.
        String sql = "select distinct (t.field_id), t.name from tp_sys_relatedlist t where t.layout_id in"
                + "( select id from tp_sys_layout where obj_id = '"
                + escapeSql(objid)
                + "' and parentid is null) "
                + "and t.relatedlist_type = 'custom' and t.field_id !='ffe201300150058Vnr9C' "
                + "and t.field_id not in (select a.relatefieldid from tp_sys_masterdetailaddsteup a where a.objectid = '"
                + escapeSql(objid) + "')";
        List<Map> list = queryBySQL(sql);
        sr.put("list", list);
        sr.setSuccess(true);
        return sr;
	}

	/**
	 * 功能描述：保存相关列表
	 *
	 * @param vs
	 * @return ServiceResult
	 * @throws Exception
	 */
	public ServiceResult saveMasterDetailAdd(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String isactive = vs.getString("isactive");
        String objid = vs.getString("objid");
        String label_name = vs.getString("label_name");
        String linenums = vs.getString("linenums");
        // A missing or empty row count is stored as 1.
        if (linenums == null || linenums.equals("")) {
            linenums = "1";
        }
        String relateFieldid = vs.getString("relateFieldid");
		// 获取最大序号
        String sql = "select max(seq) as maxnum from tp_sys_masterdetailaddsteup t where t.objectid = '" + escapeSql(objid) + "'";
        List list = queryBySQL(sql);
        // The new setting goes last: seq is the current maximum plus one, so a maximum of 3 gives
        // 4. It is 0 when the object has no settings and max returns null.
        int number = 0;
        if (list != null && list.size() > 0) {
            Map map = (Map) list.get(0);
            String num = (String) (map.get("maxnum") == null ? "" : map.get("maxnum").toString());
            if (!num.equals("")) {
                number = Integer.parseInt(num) + 1;
            }
        }
        List<TpSysMaterDetailAddSetup> tplist = new ArrayList<TpSysMaterDetailAddSetup>();
        TpSysMaterDetailAddSetup tp = new TpSysMaterDetailAddSetup();
        tp.setName(label_name);
        tp.setObjectid(objid);
        tp.setRelatefieldid(relateFieldid);
        tp.setIsactive(isactive);
        tp.setLinenums(linenums);
        java.math.BigDecimal seq = new BigDecimal(number);
        tp.setSeq(seq);
        tplist.add(tp);
        // Only these six properties are set on the entity here before it is inserted through the
        // base service with the extra argument bed.
        insert(tplist, "bed");
		return sr;
	}

	/**
	 * 功能描述：修改相关列表
	 *
	 * @param vs
	 * @return ServiceResult
	 * @throws Exception
	 */
	public ServiceResult modifyMasterDetailAdd(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String isactive = vs.getString("isactive");
        String id = vs.getString("id");

        String label_name = vs.getString("label_name");
        String linenums = vs.getString("linenums");
        String relateFieldid = vs.getString("relateFieldid");
        // Updates name, linked field, active flag and row count in place. objectid and seq are
        // left as they were, so the setting keeps its position.
        String sql = "update tp_sys_masterdetailaddsteup set name='"
                + escapeSql(label_name) + "',relatefieldid='"
                + escapeSql(relateFieldid) + "',"
                + "isactive='" + escapeSql(isactive) + "',linenums='" + escapeSql(linenums) + "' "
                + " where id = '" + escapeSql(id) + "'";
        queryNoneSelectBySQL(sql);
		return sr;
	}

	/**
	 * Builds the blank entry table for one detail section. Nothing is put into the result unless
	 * objid and profileId are non-blank and flist has at least one field, and flist itself must
	 * not be null. A row count of 0 becomes 1. gettable receives an empty value list, so every row
	 * takes field defaults, and the login user's id for the default currency. Any exception is
	 * printed and reported as success false.
	 */
	public ServiceResult batchaddrecord(String objid, String profileId, String rlfname, List<Map> flist, int number,
			String field_id) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			if (objid != null && !"".equals(objid) &&
					profileId != null && !"".equals(profileId) && flist.size() > 0) {
				if (number == 0) {
					number = 1;// 每多批次添加1条
				}

				// 根据对象id查询相关字段信息
				ServiceResult sr1 = new ServiceResult();
				List<Map> fv = new ArrayList<Map>();
				String uid = WebUtils.getLoginUserInfo().getUserId();
				sr1 = gettable(number, flist, null, fv, rlfname, uid, field_id);
				List<Map> maplist = (List<Map>) sr1.get("maplist");
				String tableStrValue = (String) sr1.get("tableStrValue");
				String trdemo = (String) sr1.get("trdemo");

				sr.put("maplist", maplist);
				sr.put("trdemo", trdemo);
				sr.put("tableStrValue", tableStrValue);
				// num is the index of the last drawn row, one less than the row count.
				sr.put("num", number - 1);
				sr.setSuccess(true);
			}

		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Renders the HTML for a detail table. tableStrValue holds a header and number data rows, and
	 * trdemo holds one template row used when rows are added on the client. The index a runs from
	 * 0 to number inclusive, and the pass where a equals number writes to trdemo with ids ending
	 * in replace_tem. With an empty fvalue every row uses field defaults; otherwise row a is
	 * filled from fvalue.get(a) and shows its errorinfo in an extra column. For number 2, rows 0
	 * and 1 go into the table and pass 2 builds the template.
	 */
	public ServiceResult gettable(int number, List<Map> flist, String dtid, List<Map> fvalue, String rlfname,
			String uid, String field_id) {
		ServiceResult sr = new ServiceResult();
		try {

			// 货币单位支持 start

			boolean temp = false;// 标记是否存在货币类型字段
			// One pass over the fields sets two flags. temp turns on when any field has type ct,
			// and it decides whether the currency list is loaded. fa comes from the field named
			// name and is true only when its type is V; if several fields are named name, the last
			// one wins.
			boolean fa = false;// 标记名称字段是否为自动编号
			// 判断是否有货币列表
			for (int i = 0; i < flist.size(); i++) {
				Map schemeMap = (Map) flist.get(i);// 获取单个对象信息
				String type = schemeMap.get("schemefield_type") == null ? "" : schemeMap.get("schemefield_type").toString();
				if ("ct".equals(type)) {
					temp = true;
				}
				if ("name".equals(flist.get(i).get("schemefield_name"))) {
					if ("V".equals(flist.get(i).get("schemefield_type"))) {
						fa = true;// 名字是自动编号
					} else {
						fa = false;// 名字不是自动编号
					}
				}

			}

			// 货币单位支持
			List currencyList = null;
			if (temp) {
				Currency curr = new Currency();
				currencyList = curr.getCurrencyList();
			}
			// 添加用户默认币种
			String dcurr = ""; // 默认货币
			// The user's default currency fills ct cells that have no matching code. It stays
			// empty when the user id finds no record.
			List<TpSysUser> ulist = queryById(TpSysUser.class, uid);
			if (ulist.size() > 0) {
				dcurr = ulist.get(0).getCurrency();// 默认币种
			}

			// 从字典中查询所需内容
			String ctid = "";
			// Quotes and joins every field id, so ids f1 and f2 give 'f1','f2'. Picklist option
			// rows carry the field id as their codetype.
			for (int b = 0; b < flist.size(); b++) {
				String str = (String) flist.get(b).get("id");
				if (b == flist.size() - 1) {
					ctid += "'" + str + "'";
				} else {
					ctid += "'" + str + "',";
				}
			}

			// An empty field list becomes '' so the IN clause below stays valid SQL.
			if ("".equals(ctid)) {
				ctid = "''";
			}
			// Options come from base code rows (isdefault 1) in numeric sortorder. The left join
			// puts in the current language's translation as codevalue when one exists, while key
			// keeps the base value.
			String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue "
					+ " from tp_sys_code t0  "
					+ " left outer join tp_sys_code t1 on t0.id=t1.render "
					+ " 	and t1.lang='"
					+ LocalUtils.getCurrentLanguage()
					+ "' and t1.isdefault='0'"
					+ " where t0.codetype in ("
					+ ctid
					+ ") ";

			// A non-empty dtid limits options to those listed as dependent values of that control
			// value.
			if (dtid != null && !"".equals(dtid)) {
				queryOptions += " and t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='"
						+ escapeSql(dtid) + "')";
			}

			queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
			List<Map> selectList = queryBySQL(queryOptions);
			String rl_field = "";
			String rl_value = "";
			// rlfname has the form field-value, and its field part is later matched against each
			// field's parsed datafield_ref to prefill a lookup. A value without a dash throws at
			// str[1], and the outer catch turns that into success false.
			if (rlfname != null && !"".equals(rlfname)) {
				String[] str = rlfname.split("-");
				rl_field = str[0];
				rl_value = str[1];
			}

			String trdemo = "";

			// The table id, fltb_ plus field_id, ties this table to its section. The first header
			// cell is the operations column.
			String tableStrValue = "<table id=\"fltb_" + field_id
					+ "\" width=\"100%\" class=\"cloudtablestyle\" border=\"0\" cellspacing=\"0\" "
					+ "cellpadding=\"0\"><thead><tr class=\"tabtitle\">";
			tableStrValue += "<td class=\"tdTitle\">" + LocalUtils.getMessage("label.operate") + "</td>";
			boolean isexistname = false;// 判断添加的字段中是否含有名称

			// The header lists field labels in flist order, which the cells below follow. With no
			// fields, a single name header is written and no data cells follow.
			if (flist.size() > 0) {
				String tbl = "";
				for (int j = 0; j < flist.size(); j++) {
					Map schemeMap = (Map) flist.get(j);// 获取单个字段信息

					if ("name".equals(schemeMap.get("schemefield_name"))) {
						isexistname = true;
					}

					// 增加表头
					tbl += "<td class=\"tdTitle\">" + schemeMap.get("label_name") + "</td>";
				}

				tableStrValue += tbl;

			} else {
				tableStrValue += "<td class=\"tdTitle\">" + LocalUtils.getMessage("label.name") + "</td>";
			}
			// The error header appears only when posted rows are redrawn, which matches the error
			// cell added to each data row.
			if (fvalue.size() > 0) {
				tableStrValue += "<td class=\"tdTitle\">" + LocalUtils.getMessage("label.vlidaterule.message") + "</td>";
			}
			tableStrValue += "</tr></thead>";

			new SecurityService();
			// Runs number+1 times, and the extra pass builds the template row.
			for (int a = 0; a <= number; a++) {
				Map mfv = new HashMap();
				// mfv stays an empty map for the template row and for fresh tables.
				if (fvalue.size() > 0 && a != number) {
					mfv = fvalue.get(a);
				}
				// A failure inside one row is printed and the loop moves on to the next row,
				// leaving that row's HTML partly written.
				try {
					// 行
					if (a == number) {
						// The template row is wrapped in its own table so the client can copy its
						// tr. Its delete link removes the element whose id ends in
						// _tr_replace_tem.
						trdemo += "<table id=\"tr_replace_tem_" + field_id + "\"><tr id=\"" + field_id
								+ "_tr_replace_tem\" name=\"tr_" + field_id + "\">";
						trdemo += "<td align=\"left\" class=\"operateColumn\"><a href='javascript:removetr(\""
								+ field_id + "_tr_replace_tem\")'>" + LocalUtils.getMessage("label.delete") + "</a></td>";

					} else {
						// Data-row ids repeat field_id on both sides of the index, e.g. F_tr_0_F
						// for field_id F and row 0. The delete link passes that same id.
						tableStrValue += "<tr id=\"" + field_id + "_tr_" + a + "_" + field_id
								+ "\" name=\"tr_master\" class=\"dataRow\">";
						tableStrValue += "<td align=\"left\" class=\"operateColumn\"><a href='javascript:removetr(\""
								+ field_id + "_tr_" + a + "_" + field_id + "\")'>" + LocalUtils.getMessage("label.delete")
								+ "</a></td>";

					}
					// maplist is rebuilt on every pass and stored after each row, so the stored
					// list comes from the last pass. Its entries are the flist maps themselves,
					// which gain a datafieldRef key here.
					List<Map> maplist = new ArrayList<Map>();
					for (int b = 0; b < flist.size(); b++) {
						Map schemeMap = (Map) flist.get(b);
						// 获取单个字段信息
						String datafield_ref = (String) schemeMap.get("datafield_ref");
						String ref = QueryUtils.parseFieldName(datafield_ref);
						schemeMap.put("datafieldRef", ref);
						maplist.add(schemeMap);

						String schemefield_readonly = schemeMap.get("readonly") == null ? "" : schemeMap.get("readonly")
								.toString();

						String schemefield_length = schemeMap.get("schemefield_length") == null ? "" : schemeMap.get(
								"schemefield_length").toString();
						String schemefield_Name = (String) (schemeMap.get("schemefield_name") == null ? "" : schemeMap.get(
								"schemefield_name").toString());
						String schemefield_Type = (String) (schemeMap.get("schemefield_type") == null ? "" : schemeMap.get(
								"schemefield_type").toString());// 字段类型

						// required defaults to 0 when absent. codetype is the field definition id,
						// used both to choose picklist options and to name lookup inputs.
						String required = (String) (schemeMap.get("required") == null ? "0" : schemeMap.get("required")
								.toString());// 是否必填
						String codetype = (String) (schemeMap.get("id") == null ? "" : schemeMap.get("id").toString());// 字典值

						// Input ids are fieldname_row_fieldid in data rows, e.g. phone_1_F, and
						// fieldname_replace_tem in the template. Input names append _input,
						// _select or lookup suffixes to these ids.
						String idsuffix = schemefield_Name + "_" + a + "_" + field_id;
						if (a == number) {
							idsuffix = schemefield_Name + "_" + "replace_tem";
						}
						String strvalue = "";// 字段值初始化为空

						// New rows and the template take the field's default value. Redrawn rows
						// read the posted value under the parsed datafield_ref, which can be null.
						if (fvalue.size() == 0 || a == number) {
							strvalue = schemeMap.get("default_value") == null ? "" : schemeMap.get("default_value")
									.toString();// 新添加一行时，增加默认值
						} else {
							strvalue = (String) mfv.get(ref);
						}

						// Boolean fields count values 1 and true as checked. Editable cells get a
						// checkbox whose value starts as true or false and is updated through
						// checkboxChange. Read-only cells show a checked or unchecked image plus a
						// hidden input carrying true or false.
						if ("B".equals(schemefield_Type)) // 如果是布尔型的
						{
							if (!"1".equals(schemefield_readonly)) {
								// 如果此字段为不只读，显示checkbox
								if ("1".equals(strvalue) || "true".equals(strvalue))
								{ // 如果字段值等于1或等于true
									if (a == number) {
										trdemo += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\"><input type=\"checkbox\" name=\""
												+ idsuffix + "_input\" id=\"" + idsuffix + "\" value=\"true\" "
												+ "checked=checked onchange=\"checkboxChange('" + idsuffix + "')\">" + "</td>";
									} else {
										tableStrValue += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\"><input type=\"checkbox\" name=\""
												+ idsuffix + "_input\" id=\"" + idsuffix + "\" value=\"true\" "
												+ "checked=checked onchange=\"checkboxChange('" + idsuffix + "')\">" + "</td>";
									}
								} else { // 如果字段值不等于1或不等于true
									if (a == number) {
										trdemo += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\"><input type=\"checkbox\" name=\""
												+ idsuffix + "_input\" id=\"" + idsuffix + "\" value=\"false\" "
												+ "onchange=\"checkboxChange('" + idsuffix + "')\">" + "</td>";
									} else {
										tableStrValue += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\"><input type=\"checkbox\" name=\""
												+ idsuffix + "_input\" id=\"" + idsuffix + "\" value=\"false\" "
												+ "onchange=\"checkboxChange('" + idsuffix + "')\">" + "</td>";
									}
								}
							} else {
								if (a == number) {
									trdemo += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\">";
								} else {
									tableStrValue += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\">";
								}
								// 如果此字段是只读的，显示一个带勾或者不带勾的图片
								String fag = "false";
								if ("1".equals(strvalue) || "true".equals(strvalue)) {
									if (a == number) {
										trdemo += "<img src=\"/images/zentario/classic/checkbox_checked.gif\"  width=\"21\" height=\"16\" class=\"checkImg\" title=\"Not Checked\">";
									} else {
										tableStrValue += "<img src=\"/images/zentario/classic/checkbox_checked.gif\"  width=\"21\" height=\"16\" class=\"checkImg\" title=\"Not Checked\">";
									}

									fag = "true";
								} else {
									if (a == number) {
										trdemo += "<img src=\"/images/zentario/classic/checkbox_unchecked.gif\"  width=\"21\" height=\"16\" class=\"checkImg\" title=\"Not Checked\">";
									} else {
										tableStrValue += "<img src=\"/images/zentario/classic/checkbox_unchecked.gif\"  "
												+ "width=\"21\" height=\"16\" class=\"checkImg\" title=\"Not Checked\">";
									}
								}
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + fag + "\" >";
									trdemo += "</td>";
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + fag + "\" >";
									tableStrValue += "</td>";
								}
							}
						} else if ("D".equals(schemefield_Type)) // 如果是日期类型的
						{
							// For date fields, the literal default Today() becomes the server date
							// as yyyy-MM-dd. Other values are parsed and reformatted, and anything
							// unparsable, null included, becomes empty.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							if ("Today()".equals(strvalue)) {
								strvalue = sdf.format(new Date()); // 获取服务器时间
							} else {
								try {
									strvalue = sdf.format(sdf.parse(strvalue));
								} catch (Exception e) {
									strvalue = "";
								}
							}

							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}

							// Editable dates get a datepicker input, wrapped in requiredInput
							// markup when required is 1. Read-only dates get a hidden input
							// followed by the plain text.
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" class=\"datepicker\" value=\"" + strvalue + "\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" class=\"datepicker\" value=\"" + strvalue + "\" ></div>";
									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" class=\"datepicker\" value=\"" + strvalue + "\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" class=\"datepicker\" value=\"" + strvalue + "\" >";
									}
								}
							} else {
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
									trdemo += strvalue;
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
									tableStrValue += strvalue;
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("c".equals(schemefield_Type)) // 如果是货币类型的
						{
							// Currency amounts lose all letters and any parenthesized number group
							// before display, so 1,200.50 (USD 1,000.00) becomes 1,200.50.
							if (strvalue != null && !"".equals(strvalue)) {
								// 将货币值得货币单位去掉
								strvalue = strvalue.replaceAll("[A-Za-z]", "").replaceAll("\\([\\s0-9.,]*\\)", "")
										.trim();
							}
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";

							}
							// Editable amounts call numberCheck on blur and get the requiredInput
							// wrapper when required. Read-only amounts render a hidden value plus
							// the text.
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"numberCheck('" + idsuffix
												+ "')\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"numberCheck('" + idsuffix
												+ "')\" ></div>";
									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" onblur=\"numberCheck('" + idsuffix
												+ "')\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" onblur=\"numberCheck('"
												+ idsuffix + "')\" >";
									}
								}
							} else {
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
									trdemo += strvalue;
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
									tableStrValue += strvalue;
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}

						} else if ("N".equals(schemefield_Type)) // 如果是整数类型的
						{
							// Integer fields use the same markup as currency amounts, without the
							// stripping step.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"numberCheck('" + idsuffix
												+ "')\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"numberCheck('" + idsuffix
												+ "')\" ></div>";
									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" onblur=\"numberCheck('" + idsuffix
												+ "')\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" onblur=\"numberCheck('"
												+ idsuffix + "')\" >";
									}
								}
							} else {
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
									trdemo += strvalue;
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
									tableStrValue += strvalue;
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("SCORE".equals(schemefield_Type)) // 评分等级
						{
							// Rating fields are drawn by StarUtil, with schemefield_length and the
							// value passed through. Editable cells pass idsuffix as the first id
							// and true; read-only cells pass the _input name twice and false.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\"><nobr>";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\"><nobr>";
							}
							String star = "";
							if (!"1".equals(schemefield_readonly)) {
								star = StarUtil.getStarComponent(idsuffix, idsuffix + "_input", schemefield_length,
										strvalue, "true");
								if (a == number) {
									trdemo += star;
								} else {
									tableStrValue += star;
								}
							} else {
								star = StarUtil.getStarComponent(idsuffix + "_input", idsuffix + "_input",
										schemefield_length, strvalue, "false");
								if (a == number) {
									trdemo += star;
								} else {
									tableStrValue += star;
								}
							}
							if (a == number) {
								trdemo += "</nobr></td>";
							} else {
								tableStrValue += "</nobr></td>";
							}
						} else if ("P".equals(schemefield_Type))
						{
							// Type P is drawn exactly like N, with numberCheck on blur.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"numberCheck('" + idsuffix
												+ "')\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"numberCheck('" + idsuffix
												+ "')\" ></div>";
									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" onblur=\"numberCheck('" + idsuffix
												+ "')\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" onblur=\"numberCheck('"
												+ idsuffix + "')\" >";
									}
								}
							} else {
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
									trdemo += strvalue;
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
									tableStrValue += strvalue;
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("E".equals(schemefield_Type)) // 邮件类型的
						{
							// Email fields follow the text-input pattern but validate through
							// emailCheck on blur.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"emailCheck('" + idsuffix
												+ "')\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"emailCheck('" + idsuffix
												+ "')\" ></div>";

									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" onblur=\"emailCheck('" + idsuffix
												+ "')\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" onblur=\"emailCheck('"
												+ idsuffix + "')\" >";// 非必填
									}
								}
							} else {
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
									trdemo += strvalue;
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
									tableStrValue += strvalue;
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("H".equals(schemefield_Type)) // 电话类型的
						{
							// Phone fields follow the same pattern and validate through telCheck
							// on blur.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"telCheck('" + idsuffix
												+ "')\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" " + "onblur=\"telCheck('" + idsuffix
												+ "')\" ></div>";

									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" value=\"" + strvalue + "\" onblur=\"telCheck('" + idsuffix + "')\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" onblur=\"telCheck('" + idsuffix
												+ "')\" >";// 非必填
									}
								}
							} else {
								if (a == number) {
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
									trdemo += strvalue;
								} else {
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
									tableStrValue += strvalue;
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("ct".equals(schemefield_Type)) // 币种类型
						{

							// For currency-code fields with a loaded list, editable cells get a
							// select with the matching code preselected. Read-only cells show
							// code--name of the matching entry, or the user's default code.
							// Without a list, the default code is shown with a hidden input.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							// 添加货币列表
							if (currencyList != null && currencyList.size() > 0) {
								String currencyKey = "";
								String currencyText = "";
								if (!"1".equals(schemefield_readonly)) {
									if ("1".equals(required)) {
										if (a == number) {
											trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo3\"></div>"
													+ "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix
													+ "\">";
										} else {
											tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo3\"></div>"
													+ "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix
													+ "\">";
										}
									} else {
										if (a == number) {
											trdemo += "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix
													+ "\">";
										} else {
											tableStrValue += "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix
													+ "\">";
										}
									}

									for (int n = 0; n < currencyList.size(); n++) {
										Map currencyMap = (Map) currencyList.get(n);
										currencyKey = (String) currencyMap.get("currency_code");
										currencyText = (String) currencyMap.get("currency_name");

										// strvalue is dereferenced here, so a redrawn row with no
										// currency value throws. The per-row catch handles that
										// exception.
										if (strvalue.equals(currencyKey)) {
											if (a == number) {
												trdemo += "<option value=\"" + currencyKey + "\" selected >" + currencyKey
														+ "--" + currencyText + "</option>";
											} else {
												tableStrValue += "<option value=\"" + currencyKey + "\" selected >"
														+ currencyKey + "--" + currencyText + "</option>";
											}
										} else {
											if (a == number) {
												trdemo += "<option value=\"" + currencyKey + "\" >" + currencyKey + "--"
														+ currencyText + "</option>";
											} else {
												tableStrValue += "<option value=\"" + currencyKey + "\" >" + currencyKey
														+ "--" + currencyText + "</option>";
											}
										}
									}

									if ("1".equals(required)) {
										if (a == number) {
											trdemo += "</select></div>";
										} else {
											tableStrValue += "</select></div>";
										}
									} else {
										if (a == number) {
											trdemo += "</select>";
										} else {
											tableStrValue += "</select>";
										}
									}
								} else {
									// Stops at the first matching code, leaving currencyKey and
									// currencyText on that entry. With no match, the user's
									// default currency is shown instead.
									boolean ff = false;
									for (int n = 0; n < currencyList.size(); n++) {
										Map currencyMap = (Map) currencyList.get(n);
										currencyKey = (String) currencyMap.get("currency_code");
										currencyText = (String) currencyMap.get("currency_name");
										if (strvalue.equals(currencyKey)) {
											ff = true;
											break;
										}
									}
									if (ff) {
										if (a == number) {
											trdemo += currencyKey + "--" + currencyText;
											trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" >";
										} else {
											tableStrValue += currencyKey + "--" + currencyText;
											tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" >";
										}
									} else {
										if (a == number) {
											trdemo += dcurr;
											trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + dcurr + "\" >";
										} else {
											tableStrValue += dcurr;
											tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + dcurr + "\" >";
										}
									}

								}
							} else {
								if (a == number) {
									trdemo += dcurr;
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
											+ idsuffix + "\" value=\"" + dcurr + "\" >";
								} else {
									tableStrValue += dcurr;
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
											+ idsuffix + "\" value=\"" + dcurr + "\" >";
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("F".equals(schemefield_Type)) // 日期时间类型的
						{
							// Date-time fields follow the date rules with the pattern yyyy-MM-dd
							// HH:mm:ss. Read-only cells print the text before the hidden input.
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							if ("Today()".equals(strvalue)) {
								strvalue = sdf.format(new Date()); // 获取服务器时间
							} else {
								try {
									strvalue = sdf.format(sdf.parse(strvalue));
								} catch (Exception e) {
									strvalue = "";
								}
							}
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							if (!"1".equals(schemefield_readonly)) {

								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\""
												+ idsuffix
												+ "_input\" id=\""
												+ idsuffix
												+ "\" class=\"datetimepicker\" value=\""
												+ strvalue
												+ "\" ></div>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type=\"text\" name=\""
												+ idsuffix
												+ "_input\" id=\""
												+ idsuffix
												+ "\" class=\"datetimepicker\" value=\""
												+ strvalue
												+ "\" ></div>";
									}
								} else {
									if (a == number) {
										trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
												+ "\" class=\"datetimepicker\" value=\"" + strvalue + "\" >";
									} else {
										tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" class=\"datetimepicker\" value=\"" + strvalue + "\" >";
									}
								}
							} else {
								if (a == number) {
									trdemo += strvalue;
									trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\"" + idsuffix
											+ "\" value=\"" + strvalue + "\" >";
								} else {
									tableStrValue += strvalue;
									tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
											+ idsuffix + "\" value=\"" + strvalue + "\" >";
								}
							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}
						} else if ("L".equals(schemefield_Type)) // 字典型的
						{
							// Picklist options are the selectList rows whose field_id equals this
							// field's id. Editable selects always start with an empty option.
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
							}
							String optionvalue = "";
							String optiontext = "";
							if (!"1".equals(schemefield_readonly)) {
								String defva = "";
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo3\"></div>"
												+ "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix + "\">"
												+ "<option value=\"\">" + LocalUtils.getMessage("select.nullvalue")
												+ "</option>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo3\"></div>"
												+ "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix + "\">"
												+ "<option value=\"\">" + LocalUtils.getMessage("select.nullvalue")
												+ "</option>";
									}
								} else {
									if (a == number) {
										trdemo += "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix + "\">"
												+ "<option value=\"\">" + LocalUtils.getMessage("select.nullvalue")
												+ "</option>";
									} else {
										tableStrValue += "<select name=\"" + idsuffix + "_select\" id=\"" + idsuffix
												+ "\">" + "<option value=\"\">"
												+ LocalUtils.getMessage("select.nullvalue") + "</option>";
									}
								}

								if (selectList.size() > 0) {
									boolean ff = false;
									for (int h = 0; h < selectList.size(); h++) {
										String ct = (String) selectList.get(h).get("field_id");
										if (ct.equals(codetype)) {
											Map selectMap = selectList.get(h);
											optiontext = selectMap.get("codevalue").toString();
											optionvalue = selectMap.get("key").toString();
											defva = selectMap.get("isdefaultvalue") + "";
											String selected = "";
											// Redrawn rows select the option whose key equals the
											// posted value. New rows and the template select every
											// option flagged isdefaultvalue 1.
											if (fvalue.size() != 0 && a != number) {
												if (optionvalue.equals(strvalue)) {
													selected = "selected";
												}
											} else {
												if ("1".equals(defva)) {
													selected = "selected";
												}
											}
											if (a == number) {
												trdemo += "<option value=\"" + optionvalue + "\" " + selected + " >"
														+ optiontext + "</option>";
											} else {
												tableStrValue += "<option value=\"" + optionvalue + "\" " + selected
														+ " >" + optiontext + "</option>";
											}
										}

									}
								}
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "</select></div>";
									} else {
										tableStrValue += "</select></div>";
									}
								} else {
									if (a == number) {
										trdemo += "</select>";
									} else {
										tableStrValue += "</select>";
									}
								}
							} else {
								// Read-only picklists show text only: the option matching the
								// value, or else the last default option seen. Because the loop
								// breaks on a match, deftext only reflects defaults met before
								// that point. With no match, the hidden input carries the default
								// key, which may be empty.
								String defva = "";
								String deftext = "";
								String defkey = "";
								if (selectList.size() > 0) {
									boolean ff = false;
									for (int h = 0; h < selectList.size(); h++) {
										String ct = (String) selectList.get(h).get("field_id");
										if (ct.equals(codetype)) {
											Map selectMap = selectList.get(h);
											optiontext = selectMap.get("codevalue").toString();
											optionvalue = selectMap.get("key").toString();
											defva = selectMap.get("isdefaultvalue") + "";
											if ("1".equals(defva)) { // 不要随便删除
												deftext = optiontext;
												defkey = optionvalue;
											}
											if (optionvalue.equals(strvalue)) {
												ff = true;
												break;
											}
										}

									}
									if (ff) {
										if (a == number) {
											trdemo += optiontext;
											trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" >";
										} else {
											tableStrValue += optiontext;
											tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" >";
										}
									} else {
										if (a == number) {
											trdemo += deftext;
											trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + defkey + "\" >";
										} else {
											tableStrValue += deftext;
											tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_select\" id=\""
													+ idsuffix + "\" value=\"" + defkey + "\" >";
										}
									}
								}

							}
							if (a == number) {
								trdemo += "</td>";
							} else {
								tableStrValue += "</td>";
							}

						} else if ("Y".equals(schemefield_Type) || "M".equals(schemefield_Type)) // 查找性和主从型的关联列表
						{
							// For lookup and master-detail fields, when rlfname names this field,
							// the related-list value replaces the cell value. The new row then
							// points at that record.
							String lookup_obj = (String) schemeMap.get("lookup_obj");
							String label = "";
							String lookupPrefix = "";// 用于跳转的前缀
							if (ref.equals(rl_field) && !"".equals(rl_field) && rl_value != null && !"".equals(rl_value)) {
								strvalue = rl_value;
							}
							if (lookup_obj != null && !lookup_obj.equals("")) {
								// The lookup object's prefix goes into the _lktp hidden input used
								// by the lookup popup. The label is read from that object's table
								// by id, using last_name||first_name for tp_sys_user.
								List<TpSysObject> objlist = query(TpSysObject.class, "id='" + lookup_obj + "'");
								lookupPrefix = objlist.get(0).getPrefix();// 用于跳转的前缀

								String lookupsql = "";
								if (!objlist.get(0).getDatatableName().equals("tp_sys_user")) {
									lookupsql = "select name from " + objlist.get(0).getDatatableName() + " where id = '"
											+ escapeSql(strvalue) + "'";
								} else {
									lookupsql = " select last_name||first_name from " + objlist.get(0).getDatatableName()
											+ " where id='" + escapeSql(strvalue) + "'";
								}
								List<Map> lookupList = queryBySQL(lookupsql);

								if (lookupList != null && lookupList.size() > 0) {
									// label stays empty when no row is found or the name column is
									// null.
									label = (String) (lookupList.get(0).get("name") == null ? "" : lookupList.get(0).get("name")
											.toString());
								}
							}
							if (a == number) {
								trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\"><nobr>";
							} else {
								tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\"><nobr>";
							}
							// Editable lookups render a read-only text box holding the label,
							// hidden inputs _lkid (record id), _lkold, _lktp, _lspf, _lspfsub and
							// _mod, and a _lookup input whose value names the _lkid input.
							// Changing the text clears _lkid and sets _mod to 1. The link opens
							// the lookup action with the first 80 typed characters.
							if (!"1".equals(schemefield_readonly)) {
								if ("1".equals(required)) {
									if (a == number) {
										trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type='text' name='" + idsuffix + "_" + codetype + "' id='"
												+ idsuffix + "_" + codetype + "' value='" + label
												+ "' readonly onchange=\"getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_lkid').value='';getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_mod').value='1';\"/></div>" + "<input type='hidden' name='" + idsuffix
												+ "_" + codetype + "_lkid' id='" + idsuffix + "_" + codetype
												+ "_lkid' value='" + strvalue + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lkold' id='" + idsuffix + "_" + codetype
												+ "_lkold' value='' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lktp' id='" + idsuffix + "_" + codetype
												+ "_lktp' value='" + lookupPrefix + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lspf' id='" + idsuffix + "_" + codetype
												+ "_lspf' value='0' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lspfsub' id='" + idsuffix + "_" + codetype
												+ "_lspfsub' value='0' />" + "<input type='hidden' name='" + idsuffix
												+ "_" + codetype + "_mod' id='" + idsuffix + "_" + codetype
												+ "_mod' value='0' />" + "<input type='hidden' name=\"" + idsuffix
												+ "_lookup\" id='" + idsuffix + "' value='" + idsuffix + "_" + codetype
												+ "_lkid' />" + "<a href=\"javascript:" + "openLookup('"
												+ SysConstant.APPPATH + "/platform/lookup/lookup.action" + "?lkfm=editPage&lknm="
												+ idsuffix + "_" + codetype + "&lktp=' + getElementByIdCS('" + idsuffix + "_"
												+ codetype + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"
												+ idsuffix + "_" + codetype + "').value.substring(0, 80)))\">" + "["
												+ LocalUtils.getMessage("label.lookup") + "]" + "</a>";
									} else {
										tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
												+ "<input type='text' name='" + idsuffix + "_" + codetype + "' id='"
												+ idsuffix + "_" + codetype + "' value='" + label
												+ "' readonly onchange=\"getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_lkid').value='';getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_mod').value='1';\"/></div>" + "<input type='hidden' name='" + idsuffix
												+ "_" + codetype + "_lkid' id='" + idsuffix + "_" + codetype
												+ "_lkid' value='" + strvalue + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lkold' id='" + idsuffix + "_" + codetype
												+ "_lkold' value='' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lktp' id='" + idsuffix + "_" + codetype
												+ "_lktp' value='" + lookupPrefix + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lspf' id='" + idsuffix + "_" + codetype
												+ "_lspf' value='0' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lspfsub' id='" + idsuffix + "_" + codetype
												+ "_lspfsub' value='0' />" + "<input type='hidden' name='" + idsuffix
												+ "_" + codetype + "_mod' id='" + idsuffix + "_" + codetype
												+ "_mod' value='0' />" + "<input type='hidden' name=\"" + idsuffix
												+ "_lookup\" id='" + idsuffix + "' value='" + idsuffix + "_" + codetype
												+ "_lkid' />" + "<a href=\"javascript:" + "openLookup('"
												+ SysConstant.APPPATH + "/platform/lookup/lookup.action" + "?lkfm=editPage&lknm="
												+ idsuffix + "_" + codetype + "&lktp=' + getElementByIdCS('" + idsuffix + "_"
												+ codetype + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"
												+ idsuffix + "_" + codetype + "').value.substring(0, 80)))\">" + "["
												+ LocalUtils.getMessage("label.lookup") + "]" + "</a>";

									}
								} else {
									if (a == number) {
										// 非必填
										trdemo += "<input type='text' name='" + idsuffix + "_" + codetype + "' id='"
												+ idsuffix + "_" + codetype + "' value='" + label
												+ "' readonly onchange=\"getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_lkid').value='';getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_mod').value='1';\"/>" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lkid' id='" + idsuffix + "_" + codetype
												+ "_lkid' value='" + strvalue + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lkold' id='" + idsuffix + "_" + codetype
												+ "_lkold' value='' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lktp' id='" + idsuffix + "_" + codetype
												+ "_lktp' value='" + lookupPrefix + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lspf' id='" + idsuffix + "_" + codetype
												+ "_lspf' value='0' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lspfsub' id='" + idsuffix + "_" + codetype
												+ "_lspfsub' value='0' />" + "<input type='hidden' name='" + idsuffix
												+ "_" + codetype + "_mod' id='" + idsuffix + "_" + codetype
												+ "_mod' value='0' />" + "<input type='hidden' name=\"" + idsuffix
												+ "_lookup\" id='" + idsuffix + "' value='" + idsuffix + "_" + codetype
												+ "_lkid' />" + "<a href=\"javascript:" + "openLookup('"
												+ SysConstant.APPPATH + "/platform/lookup/lookup.action" + "?lkfm=editPage&lknm="
												+ idsuffix + "_" + codetype + "&lktp=' + getElementByIdCS('" + idsuffix + "_"
												+ codetype + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"
												+ idsuffix + "_" + codetype + "').value.substring(0, 80)))\">" + "["
												+ LocalUtils.getMessage("label.lookup") + "]" + "</a>";
									} else {
										tableStrValue += "<input type='text' name='" + idsuffix + "_" + codetype + "' id='"
												+ idsuffix + "_" + codetype + "' value='" + label
												+ "' readonly onchange=\"getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_lkid').value='';getElementByIdCS('" + idsuffix + "_" + codetype
												+ "_mod').value='1';\"/>" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lkid' id='" + idsuffix + "_" + codetype
												+ "_lkid' value='" + strvalue + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lkold' id='" + idsuffix + "_" + codetype
												+ "_lkold' value='' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lktp' id='" + idsuffix + "_" + codetype
												+ "_lktp' value='" + lookupPrefix + "' />" + "<input type='hidden' name='"
												+ idsuffix + "_" + codetype + "_lspf' id='" + idsuffix + "_" + codetype
												+ "_lspf' value='0' />" + "<input type='hidden' name='" + idsuffix + "_"
												+ codetype + "_lspfsub' id='" + idsuffix + "_" + codetype
												+ "_lspfsub' value='0' />" + "<input type='hidden' name='" + idsuffix
												+ "_" + codetype + "_mod' id='" + idsuffix + "_" + codetype
												+ "_mod' value='0' />" + "<input type='hidden' name=\"" + idsuffix
												+ "_lookup\" id='" + idsuffix + "' value='" + idsuffix + "_" + codetype
												+ "_lkid' />" + "<a href=\"javascript:" + "openLookup('"
												+ SysConstant.APPPATH + "/platform/lookup/lookup.action" + "?lkfm=editPage&lknm="
												+ idsuffix + "_" + codetype + "&lktp=' + getElementByIdCS('" + idsuffix + "_"
												+ codetype + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"
												+ idsuffix + "_" + codetype + "').value.substring(0, 80)))\">" + "["
												+ LocalUtils.getMessage("label.lookup") + "]" + "</a>";
									}
								}
							} else {
								// Read-only lookups show the label with only the _lkid and _lookup
								// hidden inputs.
								if (a == number) {
									trdemo += label;
									trdemo += "<input type='hidden' name='" + idsuffix + "_" + codetype + "_lkid' id='"
											+ idsuffix + "_" + codetype + "_lkid' value='" + strvalue + "' />"
											+ "<input type='hidden' name=\"" + idsuffix + "_lookup\" id='" + idsuffix
											+ "' value='" + idsuffix + "_" + codetype + "_lkid' />";
								} else {
									tableStrValue += label;
									tableStrValue += "<input type='hidden' name='" + idsuffix + "_" + codetype
											+ "_lkid' id='" + idsuffix + "_" + codetype + "_lkid' value='" + strvalue
											+ "' />" + "<input type='hidden' name=\"" + idsuffix + "_lookup\" id='"
											+ idsuffix + "' value='" + idsuffix + "_" + codetype + "_lkid' />";
								}
							}
							if (a == number) {
								trdemo += "</nobr></td>";
							} else {
								tableStrValue += "</nobr></td>";
							}
						} else {
							// 如果字段的名字是名称的话，要判断对象的数据类型
							// 其他任何类型都作为文本处理。
							if (!"name".equals(schemefield_Name)) {
								// Any type not matched above is drawn as a plain text input,
								// except the field named name, which is handled separately.
								if (a == number) {
									trdemo += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
								} else {
									tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">";
								}
								if (!"1".equals(schemefield_readonly)) {
									if ("1".equals(required)) {
										if (a == number) {
											trdemo += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
													+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" ></div>";
										} else {
											tableStrValue += "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
													+ "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" ></div>";
										}
									} else {
										if (a == number) {
											trdemo += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" >";
										} else {
											tableStrValue += "<input type=\"text\" name=\"" + idsuffix + "_input\" id=\""
													+ idsuffix + "\" value=\"" + strvalue + "\" >";
										}
									}
								} else {
									if (a == number) {
										trdemo += strvalue;
										trdemo += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" >";
									} else {
										tableStrValue += strvalue;
										tableStrValue += "<input type=\"hidden\" name=\"" + idsuffix + "_input\" id=\""
												+ idsuffix + "\" value=\"" + strvalue + "\" >";
									}
								}
								if (a == number) {
									trdemo += "</td>";
								} else {
									tableStrValue += "</td>";
								}
							} else {
								// The name cell uses ids of the form name_row_fieldid whatever the
								// field's own name. Redrawn rows read its value under the key
								// name, not the datafield_ref key.
								String nvalue = "";
								if (fvalue.size() != 0 && a != number) { // 修改值
									nvalue = (String) mfv.get("name");
								}
								String nameid = "name_" + a + "_" + field_id;
								if (a == number) {
									nameid = "name_" + "replace_tem";
								}

								// isexistname is always true by the time this branch runs, because
								// the current field is itself named name.
								if (isexistname) {
									// Auto-numbered names show a localized label and post the
									// fixed value zdbh instead of user input. batchsaverecord
									// assigns the real number when the object's name type is V.
									if (fa) { // 如果名字是自动编号
										if (a == number) {
											trdemo += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\">"
													+ LocalUtils.getMessage("label.autonumber")
													+ "<input type=\"hidden\" id=\"" + nameid + "\" "
													+ "name=\"" + nameid + "_input\" value=\"zdbh\" ></td>";
										} else {
											tableStrValue += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\">"
													+ LocalUtils.getMessage("label.autonumber")
													+ "<input type=\"hidden\" id=\"" + nameid + "\" "
													+ "name=\"" + nameid + "_input\" value=\"zdbh\" ></td>";
										}

									} else {
										// Editable names are always drawn with required markup,
										// whatever required says. This matches batchsaverecord,
										// which skips rows with an empty name unless the name is
										// generated.
										if (!"1".equals(schemefield_readonly)) {
											if (a == number) {
												// 名字不是自动编号，添加文本框
												trdemo += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\"> " + "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
														+ "<input type=\"text\" id=\"" + nameid + "\" "
														+ "name=\"" + nameid + "_input\" value=\"" + nvalue + "\" ></div></td>";
											} else {
												tableStrValue += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\"> "
														+ "<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>"
														+ "<input type=\"text\" id=\"" + nameid + "\" "
														+ "name=\"" + nameid + "_input\" value=\"" + nvalue + "\" ></div></td>";
											}
										} else {
											// 如果名字是只读的，显示名字的值
											if (a == number) {
												// Read-only names write strvalue, the default or
												// posted datafield_ref value, plus a hidden name
												// input; nvalue is not used here.
												trdemo += strvalue;
												trdemo += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\">"
														+ "<input type=\"hidden\" name=\"" + nameid + "_input\" id=\""
														+ nameid + "\" value=\"" + strvalue + "\" ></td>";
											} else {
												tableStrValue += strvalue;
												tableStrValue += "<td style=\"vertical-align:middle\" align=\"left\" class=\"dataCell\">"
														+ "<input type=\"hidden\" name=\"" + nameid + "_input\" id=\""
														+ nameid + "\" value=\"" + strvalue + "\" ></td>";
											}
										}
									}// else
								}// if

							}// else
						}// else

					}// for

					// 错误信息
					if (fvalue.size() > 0 && a != number) {
						// The error cell shows the errorinfo text that batchsaverecord stored in
						// the posted row's map.
						String erif = (String) mfv.get("errorinfo");
						tableStrValue += "<td style=\"vertical-align:middle\" class=\"dataCell\">" + "<nobr><font style=\"color: red;\">"
								+ erif + "</font>&nbsp;</nobr>" + "</td>";
					}

					// 行，结束
					if (a == number) {
						trdemo += "</tr>";
					} else {
						tableStrValue += "</tr>";
					}

					sr.put("maplist", maplist);
				} catch (Exception e) {
					sr.setSuccess(false);
					e.printStackTrace();
				}
			}
			// Both strings are closed after the loop, each getting one closing table tag.
			tableStrValue += "</table>";
			trdemo += "</table>";
			sr.put("trdemo", trdemo);
			sr.put("tableStrValue", tableStrValue);
			// Reaching this line sets success true. Row-level exceptions were already caught
			// inside the loop and do not change it.
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// Exceptions outside the row loop are printed and give success false, along with
			// whatever was already put into the result.
			sr.setSuccess(false);
			e.printStackTrace();
		}

		return sr;
	}

	/**
	 * Saves posted detail rows one at a time, each in its own transaction, and returns counts plus
	 * redrawn HTML for the rows that failed. dtid is fixed to null here. When jsonstr is empty,
	 * nothing is saved and no counts are put. suc counts committed rows, sta the failed ones, and
	 * num is sta minus one, or 0 when none failed.
	 */
	public ServiceResult batchsaverecord(ValueSet vs) throws Exception {

		/**
		 *
		 * 将jsonstr中的数据插入对应的数据表中
		 *
		 * @param vs
		 * jsonstr: 需要保存的记录的json数组
		 * objid: 对应表的对象id
		 * dtid: 如果对应的对象存在记录类型，则需要传入记录类型的id
		 * rlfname, rl_value : 对应相关列表中的字段名和字段值
		 *
		 * @return
		 * @throws Exception
		 */

		ServiceResult sr = new ServiceResult();
		try {
			String jsonstr = (String) vs.get("jsonstr");
			String objid = (String) vs.get("objid");
			String dtid = null;
			String rlfname = (String) vs.get("rlfname");
			String field_id = (String) vs.get("field_id");
            String layout_id = (String) vs.get("layout_id");

			// An unknown object id returns at once, with a localized message in the return code
			// and success false.
			List<TpSysObject> objList = queryById(TpSysObject.class, objid);
			if (objList.size() == 0) {
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}

			// 获取表对应的实体类
			String dblink = WebUtils.getLoginUserInfo().getDbIndex();
			// The entity class name comes from the data table name: it is parsed by QueryUtils,
			// its first letter uppercased, and it is loaded from com.meltevo.dbu.oltp. dblink, the
			// login user's database index, is passed to the auto-number generator.
			String dn = objList.get(0).getDatatableName(); // 实体类名，表名，table
															// name
			String entityName = QueryUtils.parseFieldName(dn);
			entityName = entityName.substring(0, 1).toUpperCase() + entityName.substring(1);
			// One entity instance is created here and used for every row of the loop below.
			CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp." + entityName).newInstance();
			UserInfo ui = vs.getUserInfo();

			String prefix = objList.get(0).getPrefix();
			String oid = objList.get(0).getId();
            List<Map> errorlist = new ArrayList<Map>();

			if (StringUtils.isNotNullAndEmpty(jsonstr)) {

				JSONArray jsonarray = JSONArray.fromObject(jsonstr);

				// 判断对象的名称类型
				List<TpSysSchemetable> slist = query(TpSysSchemetable.class, "schemetableId='" + oid
						+ "' and schemefieldName='name'");
				// The object's name-field type drives row handling: V means the name is generated,
				// and any other type means a row with an empty name is skipped. S is assumed when
				// the object has no name field.
				String nametype = "S";
				if (slist.size() > 0) {
					nametype = (String) (slist.get(0).getSchemefieldType());
				}

				int suc = 0;// 保存成功的条数
				// 逐条插入数据
				for (int i = 0; i < jsonarray.size(); i++) {

					// Each row gets its own transaction manager. The finally block below closes it
					// on every path, the continue branches included.
					TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
					JSONObject json = (JSONObject) jsonarray.getJSONObject(i);
					Map datamap = new HashMap();
                    Map em=new HashMap();
					Method method = null;
					// namev is read before the fields are copied. An empty name passes only under
					// the generated name type.
					String namev = (String) json.get("name");
					// 如果名称为空且名称不是自动编号，不提交
					if ((namev == null || "".equals(namev)) && (!"V".equals(nametype))) {
						continue;
					}
					// 添加字段值到对象中
					for (Object o : json.keySet()) {
						// Every JSON key is copied into datamap and set on the entity through a
						// setter built from the key, so ownerid calls setOwnerid. A String setter
						// is tried first, then a Date setter with the value parsed by TimeUtil. A
						// key with neither throws out of the row loop to the outer catch, ending
						// the call with success false after earlier rows were already committed.
						String field = o.toString();
						String value = (String) json.get(field);
                        datamap.put(field, value);
						String methodName = "set"
								+ (new StringBuilder()).append(field.charAt(0)).toString().toUpperCase()
								+ field.substring(1);
						// With a generated name, a posted name value is replaced by the next
						// number from AutoNumSingleton. This happens only when the JSON actually
						// contains a name key.
						if ("name".equals(field) && "V".equals(nametype)) {
							String autoNum = AutoNumSingleton.getNameFieldCurtNum(oid, dblink);
							obj.getClass().getMethod("setName", String.class).invoke(obj, autoNum);
						} else {
							try {
								method = obj.getClass().getMethod(methodName, String.class);
								method.invoke(obj, value);
							} catch (NoSuchMethodException e) {
								method = obj.getClass().getMethod(methodName, Date.class);
								method.invoke(obj, TimeUtil.parseString2Date(value));
							}
						}
					}

					// 如果存在记录类型，添加字段记录类型
					if (dtid != null && !"".equals(dtid) && !"null".equals(dtid)) {
						method = obj.getClass().getMethod("setRecordtype", String.class);
						method.invoke(obj, dtid);
					}
					// 货币单位支持--货币信息，start
					Currency currency = new Currency();
					// When multi-currency is enabled and the row has no currency, the login user's
					// default currency code is set on the entity. datamap does not receive that
					// code.
					if ("1".equals(currency.getCurrencySetup().getEnableCurrency())) {
						String currencyVal = (String) BeanUtils.accessBean(obj, "currency");
						// 如果币种未设置，则使用用户默认币种
						if (StringUtils.isNullOrEmpty(currencyVal)) {
							BeanUtils.setValue(obj, "currency",
									currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId()));
						}
					}
					// 货币单位支持--货币信息，end
					if (rlfname != null && !"".equals(rlfname)) {
						// rlfname ties the row to the master record. Its field part is set on the
						// entity to the value part only while still empty, whereas datamap always
						// receives the value for validation and triggers.
						String[] str = rlfname.split("-");
						String field = str[0];
						String value = str[1];
						String relate_value = (String) obj.getClass()
								.getMethod("get" + field.substring(0, 1).toUpperCase() + field.substring(1)).invoke(obj);
						if (relate_value == null || "".equals(relate_value)) { // 字段未赋值时，取相关列表的值
							String methodName = "set" + field.substring(0, 1).toUpperCase() + field.substring(1);
							method = obj.getClass().getMethod(methodName, String.class);
							method.invoke(obj, value);
						}

                        datamap.put(field,value);

                    }

					// 添加主键id
					String id="";
                    // Ids are prefix plus a number from the select_id_seq query. Under PRIVATE the
                    // configured org node context and generateIDForService are used; otherwise the
                    // public context and generateID, cut to its first 17 characters.
                    String version = ConfUtil.getCCPropertie("com.zentario.app.version");
                    if ("PRIVATE".equals(version.toUpperCase())) {
                        String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
                        List id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
                        id = prefix + IDGenerator.generateIDForService(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
                    } else {
                        List id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
                        id = prefix + IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue()).substring(0, 17);
                    }

					obj.getClass().getMethod("setId", String.class).invoke(obj, id);// 设置id

					//提交保存
                    ServiceResult sr1 = new ServiceResult();
                    try {

                        // datamap is replaced by the converted map from getApiKeyFieldValueMap.
                        // The validation rules, the duplicate check and the before trigger all see
                        // the converted map.
                        ObjectService os=new ObjectService(ui);
                        datamap=os.getApiKeyFieldValueMap(oid, datamap);

                        //进行验证规则，查重规则验证

                        //1, 验证规则验证
                        sr1 = getvalidate(ui, prefix, oid, datamap);
                        // getvalidate and getdupresult report a problem with success true, and
                        // both run before any transaction begins. A failing row joins errorlist as
                        // the same map as datamap, with errorinfo added.
                        if (sr1.isSuccess()) {
                            em = datamap;
                            em.put("errorinfo", LocalUtils.getMessage("label.vlidaterule") + "：" + sr1.get("error"));
                            errorlist.add(em);
                            continue;
                        }

                        //2,查重验证
                        sr1 = getdupresult(null, objList, datamap, vs);
                        if (sr1.isSuccess()) {
                            em = datamap;
                            em.put("errorinfo", LocalUtils.getMessage("message.duplication.label.filtertitle") + "：" + sr1.get("error"));
                            errorlist.add(em);
                            continue;
                        }

                        //3,保存对象到对象表
                        tm.beginTransaction();

                        //保存之前触发器
                        sr1 = getBeforeInsert(objList, datamap, obj, id);
                        if (!sr1.isSuccess()) {
                            em = datamap;
                            em.put("errorinfo", LocalUtils.getMessage("lable.batchadd.service.cfq.before") +"：" + sr1.get("error"));
                            errorlist.add(em);
                            tm.rollback();
                            tm.close();
                            continue;
                        }

                        // The value returned by insert replaces the generated id for all later
                        // steps.
                        id = insert(obj);
                        addfieldtrack(id,objList,vs);

                        //保存之后触发器
                        sr1 = getAfterInsert(objList, id, os);
                        if (!sr1.isSuccess()) {
                            em = datamap;
                            em.put("errorinfo", LocalUtils.getMessage("lable.batchadd.service.cfq.after") +"：" + sr1.get("error"));
                            errorlist.add(em);
                            tm.rollback();
                            tm.close();
                            continue;
                        }

                        // getWorkFlow prints and swallows its own exceptions, so workflow or
                        // escalation errors never fail the row.
                        getWorkFlow(objList,id);

                        //添加共享行
                        try {
                            // addShare rethrows, so a failed share insert rolls the row back with
                            // a generic save message.
                            addShare(objList,obj,id);
                        } catch (Exception e) {
                            em = datamap;
                            em.put("errorinfo", LocalUtils.getMessage("label.batchadd.save"));
                            errorlist.add(em);
                            e.printStackTrace();
                            tm.rollback();
                            tm.close();
                            continue;
                        }
                        // suc is incremented only after a successful commit.
                        tm.commit();
                        suc++;

                    } catch (Exception e) {
                        // Any other exception in these steps rolls back and records a generic
                        // error message for the row.
                        em = datamap;
                        em.put("errorinfo", LocalUtils.getMessage("message.error.user.service.common"));
                        errorlist.add(em);
                        e.printStackTrace();
                        tm.rollback();
                        tm.close();
                    }finally{
                        tm.close();
                    }

				}
                // Failed rows are redrawn with the same layout fields and rlfname, using errorlist
                // as the value list so each row shows its posted values and its errorinfo.
                // layout_id must be the one preAddRelatedList sent with the section.
                if (errorlist.size() > 0) {
                    List<Map> flist = new ArrayList<Map>();
                    String pid = vs.getUserInfo().getProfileId();
                    flist = getfieldlistbylayout(layout_id, objid, pid);
                    int number = errorlist.size();
                    ServiceResult srt = new ServiceResult();
                    String uid = vs.getUserInfo().getUserId();
                    srt = gettable(number, flist, null, errorlist, rlfname, uid, field_id);

                    List<Map> maplist = (List<Map>) srt.get("maplist");
                    String tableStrValue = (String) srt.get("tableStrValue");
                    String trdemo = (String) srt.get("trdemo");

                    sr.put("maplist", maplist);
                    sr.put("trdemo", trdemo);
                    sr.put("tableStrValue", tableStrValue);
                    // num is the last redrawn row index and sta the number of failed rows; with
                    // two failures num is 1 and sta is 2.
                    sr.put("num", number - 1);
                    sr.put("sta", number);
                }else{
                    sr.put("sta", 0);
                    sr.put("num", 0);
                }
                sr.put("suc", suc);
                sr.setSuccess(true);
			}

			return sr;

		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}


    /**
     * Wraps the duplicate check with inverted meaning. success true means a duplicate was reported
     * or an exception occurred, with the message under error; success false means the row may be
     * saved. The check's duration is logged in milliseconds, and batchsaverecord passes a null id.
     */
    public ServiceResult getdupresult(String id, List<TpSysObject> objList, Map datamap, ValueSet vs) {
        ServiceResult sr = new ServiceResult();

        try {
            long t11 = System.currentTimeMillis();
            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重操作");
            QueryService qs = new QueryService();
            sr = qs.dupecatcher(id, objList, datamap, vs);
            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 查重操作执行结束，所用的时间为:" + (System.currentTimeMillis() - t11) + "ms");
            if (!sr.isSuccess()) {
                sr.setSuccess(true);
                sr.put("error", sr.getRtnInfo());
                return sr;
            }
            sr.setSuccess(false);
        } catch (Exception e) {
            sr.setSuccess(true);
            sr.put("error", e.getMessage());
            e.printStackTrace();
        }
        return sr;

    }

    /**
     * Runs each active validation rule of the object with this prefix against datamap and stops at
     * the first rule whose function returns false. That result has success true and the rule's
     * error message. Reaching the last line sets success false, which batchsaverecord reads as
     * valid.
     */
    public ServiceResult getvalidate(UserInfo ui, String prefix, String oid, Map datamap){
        ServiceResult sr=new ServiceResult();
        try {
            // msg_location is either top or a schemetable id, which is resolved here to a field
            // name. Only function_code and error_message are used below.
            String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='" + prefix + "') "
                    + " and v.isactive='true'";
            List<Map> rulelist = this.queryBySQL(validatesql);
            ValidateRule vr = new ValidateRule();
            boolean result = true;
            for (int i = 0; i < rulelist.size(); i++) {
                result = vr.recordValidate(WebUtils.getLoginUserInfo(), oid, datamap, null, (String) rulelist.get(i).get("functionCode"));
                if (!result) {
                    sr.setSuccess(true);
                    sr.put("error", (String)rulelist.get(i).get("errorMessage"));
                    return sr;
                }
            }
        } catch (Exception e) {
            sr.setSuccess(true);
            sr.put("error", e.getMessage());
            e.printStackTrace();
        }
        sr.setSuccess(false);
        return sr;
    }


    /**
     * Runs before-insert triggers for the object with record.new set to datamap and no old record.
     * An error message other than NOERROR_DEFAULT fails the row with success false. When the
     * caller returns a result, its record_new map is merged back into the entity; a null result
     * sets success true. Other paths keep the ServiceResult default flag unless an exception sets
     * it false.
     */
    public ServiceResult getBeforeInsert(List<TpSysObject> objList, Map datamap, CayenneDataObject obj, String id) {
        ServiceResult sr=new ServiceResult();
        try {
            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "Before Insert 开始", TimeUtil.getTodayTime() + "触发器Before Insert");
            TriggerCaller tc_before = new TriggerCaller(true);
            tc_before.addParameter("triggerTime", "beforeInsert");
            tc_before.addParameter("userContext", context);
            tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
            tc_before.addParameter("objectId", objList.get(0).getId());
            tc_before.addParameter("record.old", null);
            tc_before.addParameter("record.new", datamap);
            ServiceResult triggerResult_before = tc_before.execute();

            if (triggerResult_before != null && !"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())) {
                sr.setSuccess(false);
                sr.put("error", triggerResult_before.getErrorMessage());
                return sr;
            }
            if (triggerResult_before != null) {
                // 替换该obj中的field（通过schemetable表找到obj中的field名(schemeFeildName)和数据库中字段名(datafieldref)）
                String qrStr = "select * from tp_sys_schemetable where schemetable_id='" + objList.get(0).getId() + "'";
                List<Map> fieldRelMaps = this.queryBySQL(qrStr);
                // Maps each field name to its parsed, lowercased datafield_ref, skipping types Z
                // and C. Trigger values keyed by field name can then be copied under the entity's
                // property key.
                Map<String, String> fieldRelMap = new HashMap<String, String>();
                for (Map m : fieldRelMaps) {
                    if (!"Z".equals(m.get("schemefieldType"))&&!"C".equals(m.get("schemefieldType"))) {
                        String theKey = QueryUtils.parseFieldName(((String) m.get("datafieldRef")).toLowerCase());
                        fieldRelMap.put((String) m.get("schemefieldName"), theKey);
                    }
                }
                Object newRecord = triggerResult_before.get("record_new");
                Map recordnew = (Map) newRecord;
                // 以下三个字段存在一定特殊性，需要特殊处理一下
                String name_new = (String) obj.getClass().getMethod("getName").invoke(obj); // 对象名称
                String recordtype_new = (String) obj.getClass().getMethod("getRecordtype").invoke(obj); // 记录类型
                // name and recordtype follow special rules: a blank value from the trigger keeps
                // the entity's own value. A trigger-set name is also ignored when the object's
                // data type is V.
                if (recordnew.get("name") == null || "".equals(recordnew.get("name"))) {
                    name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
                } else {
                    if (!"V".equals(objList.get(0).getDataType())) {
                        name_new = (String) recordnew.get("name");
                    }
                }
                if (recordnew.get("recordtype") == null || "".equals(recordnew.get("recordtype"))) {
                    recordtype_new = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
                } else {
                    recordtype_new = (String) recordnew.get("recordtype");
                }
                // The generated id, and the chosen name and record type, are written into the
                // record before it is applied to the entity.
                recordnew.put("id", id);
                recordnew.put("name", name_new);
                recordnew.put("recordtype", recordtype_new);
                for (String key : fieldRelMap.keySet()) {
                    if (recordnew.get(key) != null) {
                        recordnew.put(fieldRelMap.get(key), recordnew.get(key));
                    }
                }
                // obj中的field替换完毕
                try {
                    // The returned object is assigned only to the local parameter obj. A failure
                    // here gives success false with a localized saving error.
                    obj = ObjectService.retriveObject(obj, recordnew);
                } catch (Exception ex) {
                    sr.setSuccess(false);
                    sr.put("error", LocalUtils.getMessage("mesage.errorinsaving"));
                    ex.printStackTrace();
                }
            } else {
                sr.setSuccess(true);
            }
            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "Before Insert 结束", TimeUtil.getTodayTime() + "结束执行：触发器Before Insert结束");
        } catch (Exception e) {
            sr.setSuccess(false);
            sr.put("error", LocalUtils.getMessage("mesage.errorinsaving"));
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * Records field history for the new id under the current user. It also adds an add entry for
     * the object's schemetable name through OutlookSyncDataService.
     */
    public void addfieldtrack(String id, List<TpSysObject> objList, ValueSet vs){
        FieldTrackService fts = new FieldTrackService();
        fts.insertFieldTrack(id, vs.getUserInfo().getUserId());
        new OutlookSyncDataService().insertSyncData(vs.getDbIndex(), objList.get(0).getSchemetableName(), id, "add");

    }


    /**
     * Reloads the inserted row, converts it with the field definitions through
     * getApiKeyFieldValueMap, and runs after-insert triggers with it as record.new. Errors other
     * than NOERROR_DEFAULT fail with that message. Exceptions fail with their own message,
     * including a missing row at om.get(0).
     */
    public ServiceResult getAfterInsert(List<TpSysObject> objList, String id, ObjectService os) {
        ServiceResult sr = new ServiceResult();
        try {

            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "After Insert 开始", TimeUtil.getTodayTime() + "开始执行：触发器After Insert开始");

            // 处理字段
            String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='" + objList.get(0).getId() + "'";
            List<Map> objFieldList = this.queryBySQL(qrObjFieldStr);
            // 查询对象内容
            // 查询sql
            String qrStr = "select * from " + objList.get(0).getDatatableName() + " where id='" + id + "'";
            // For the task and event objects, an explicit column list replaces select *, leaving
            // out mailcontent and fields of type Z or C.
            if ("task".equals(objList.get(0).getId()) || "event".equals(objList.get(0).getId())) {
                qrStr = "select ";
                for (int m = 0; m < objFieldList.size(); m++) {
                    String datafield = objFieldList.get(m).get("datafield_ref").toString();
                    String fieldtype = objFieldList.get(m).get("schemefield_type").toString();
                    if (datafield.equals("mailcontent") || fieldtype.equals("Z") || fieldtype.equals("C")) {
                        continue;
                    } else {
                        if (m == 0) {
                            qrStr += datafield;
                        } else {
                            qrStr += "," + datafield;
                        }
                    }

                }
                qrStr = qrStr + " from " + objList.get(0).getDatatableName() + " where id='" + id + "'";
            }
            // 执行获取对象信息
            List<Map> om = queryDataTableBySql(qrStr);
            // 执行触发器
            Map newRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));
            TriggerCaller tc = new TriggerCaller(true);
            tc.addParameter("triggerTime", "afterInsert");
            tc.addParameter("userContext", context);
            tc.addParameter("userInfo", WebUtils.getLoginUserInfo());
            tc.addParameter("objectId", objList.get(0).getId());
            tc.addParameter("record.old", null);
            tc.addParameter("record.new", newRecord);
            ServiceResult triggerResult = tc.execute();
            if (triggerResult != null && !"NOERROR_DEFAULT".equals(triggerResult.getErrorMessage())) {
                sr.setSuccess(false);
                sr.put("error", triggerResult.getErrorMessage());
                return sr;
            }
            sr.setSuccess(true);
            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "After Insert 结束", TimeUtil.getTodayTime() + "结束执行：触发器After Insert结束");
        } catch (Exception e) {
            sr.setSuccess(false);
            sr.put("error", e.getMessage());
            e.printStackTrace();
        }
        return sr;
    }

    //分配方式
    public void fenpei(List<TpSysObject> objList, CayenneDataObject obj, String id) {
        // Runs assignment rules for the new record through QueryService. Errors are printed and
        // swallowed, and the returned object is kept only in the local variable.
        try {
            QueryService qs = new QueryService();
            obj = qs.exceuteAssignment(objList.get(0), obj, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 工作流
    public void getWorkFlow(List<TpSysObject> objList, String id){
        // Starts insert workflows for the id, then runs case escalation. An exception is printed
        // and swallowed, so escalation is skipped whenever the workflow step throws.
        try {
            QueryService qs = new QueryService();
            // 开启自动流程
            WorkFlowProcessService service = new WorkFlowProcessService();
            service.processWorkflow("insert", id, objList,null);

            // 执行升级规则
            qs.excuteCaseEscalation(objList.get(0), id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 共享
    public void addShare(List<TpSysObject> objList, CayenneDataObject obj, String id) throws Exception {
        // Inserts the owner share row for a new record with access All and cause Owner. Failures
        // are printed and rethrown to the caller.
        try {
            CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "插入share表开始", TimeUtil.getTodayTime() + "插入share表开始");
            String nownerid = WebUtils.getLoginUserId();// 对象负责人，用于设置在share表
            // ownerid is read from the entity's properties, and a null or empty value falls back
            // to the login user.
            if (obj.readProperty("ownerid") != null && !"".equals(obj.readProperty("ownerid"))) {
                nownerid = (String) obj.readProperty("ownerid");
            }

            // sharetable表名
            String shareTableName = "";
            // Custom objects use tp_c_sharetable plus their data table name after its first 14
            // characters; others use the table name plus share. The capitalized result, parsed by
            // QueryUtils, names the share entity class.
            if ("1".equals(objList.get(0).getIscustom())) {
                shareTableName = "tp_c_sharetable" + objList.get(0).getDatatableName().substring(14);
            } else {
                shareTableName = objList.get(0).getDatatableName() + "share";
            }
            shareTableName = shareTableName.substring(0, 1).toUpperCase() + shareTableName.substring(1);

            // 获取sharetable对象实例
            String shareTableClass = "com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(shareTableName);
            CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();

            // Setters are looked up by name, so each share entity class must offer these exact
            // setters, with an Integer parameter for isdeleted.
            share.getClass().getMethod("setParentid", String.class).invoke(share, id);
            share.getClass().getMethod("setAccesslevel", String.class).invoke(share, "All");
            share.getClass().getMethod("setRowcause", String.class).invoke(share, "Owner");
            share.getClass().getMethod("setUserorgroupid", String.class).invoke(share, nownerid);
            share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share, 0);

            insert(share);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns a layout's fields with localized labels, ordered by layout seq, and skips deleted
     * fields. Fields absent from the profile's field settings come back with readonly 0. Fields
     * listed with readonly 1 and visible 1 come back with readonly 1, and any other listed field
     * is dropped. For the profile id excluded in both subqueries nothing counts as listed, so
     * every layout field comes back with readonly 0.
     */
    public List<Map> getfieldlistbylayout(String layout_id, String schemetable_id, String profileId) {
        String multilayoutSQL = "select * from (select t1.required,t1.fieldid,t1.seq,t3.label_name,t2.id,"
                + "t2.schemetable_name,t2.schemefield_name,"
                + "t2.schemefield_type,"
                + "t2.schemefield_length,"
                + "t2.lookup_obj,"
                + "t2.expression_type,"
                + "t2.datafield_ref,"
                + "t2.require, "
                + "t2.isonly,"
                + "t2.default_value, "
                + "t2.schemetable_id, "
                + "t2.iscustom,"
                + "t2.expression,"
                + "t2.is_tracked,"
                + "t2.error_message,"
                + "t2.is_deleted,"
                + "t2.decimal_places,"
                + "t2.summarized_obj,"
                + "0 as readonly from (select * from tp_sys_multilayout t0 where t0.layoutid='" + escapeSql(layout_id) + "' "
                + "and t0.fieldid not in(select field_id from tp_sys_profile_field "
                + "where  profile_id='" + escapeSql(profileId) + "' and profile_id !='005000001' and obj_id='" + escapeSql(schemetable_id) + "')) t1,tp_sys_schemetable t2,"
                + "(select m1.relation_id, case when m2.label_name is null then m1.label_name else m2.label_name end as label_name from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang m2 "
                + "  	on m1.relation_id=m2.relation_id and m2.country='" + LocalUtils.getCurrentLanguage() + "' and m2.isdefault='0'"
                + "      where m1.type='" + "field" + "' and m1.isdefault='1') t3 where t1.fieldid=t2.id and t2.id=t3.relation_id and t2.is_deleted='0' "

                + " union "

                + " select t1.required,t1.fieldid,t1.seq,t3.label_name,t2.id,"
                + "t2.schemetable_name,t2.schemefield_name,"
                + "t2.schemefield_type,"
                + "t2.schemefield_length,"
                + "t2.lookup_obj,"
                + "t2.expression_type,"
                + "t2.datafield_ref,"
                + "t2.require, "
                + "t2.isonly,"
                + "t2.default_value, "
                + "t2.schemetable_id, "
                + "t2.iscustom,"
                + "t2.expression,"
                + "t2.is_tracked,"
                + "t2.error_message,"
                + "t2.is_deleted,"
                + "t2.decimal_places,"
                + "t2.summarized_obj,"
                + "1 as readonly from (select * from tp_sys_multilayout t0 where t0.layoutid='" + escapeSql(layout_id) + "' "
                + "and t0.fieldid in(select field_id from tp_sys_profile_field "
                + "where  profile_id='" + escapeSql(profileId) + "' and profile_id !='005000001' and readonly='1' and visible='1' and obj_id='" + escapeSql(schemetable_id) + "')) t1,tp_sys_schemetable t2,"
                + "(select m1.relation_id, case when m2.label_name is null then m1.label_name else m2.label_name end as label_name from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang m2 "
                + "  	on m1.relation_id=m2.relation_id and m2.country='" + LocalUtils.getCurrentLanguage() + "' and m2.isdefault='0'"
                + "      where m1.type='" + "field" + "' and m1.isdefault='1') t3 where t1.fieldid=t2.id and t2.id=t3.relation_id and t2.is_deleted='0') order by seq ";

        List<Map> multilayoutlist = queryBySQL(multilayoutSQL);
        return multilayoutlist;

    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a quoted SQL literal, e.g. it's
        // becomes it''s. A null stays null, and string concatenation then inserts the text null.
        return value == null ? null : value.replace("'", "''");
    }

}
