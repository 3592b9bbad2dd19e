package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomForecastService extends BaseService{

	/**
	 * Converts amount jine from fromcurrency to tocurrency as jine * rate(to) / rate(from), kept
	 * to 2 decimals. It returns jine unchanged when it is null, empty or the literal "0", when
	 * fromcurrency is null, or when both currencies are equal. A currency absent from currencymap
	 * gives the string "null", and the BigDecimal constructor throws NumberFormatException. A zero
	 * from rate throws ArithmeticException.
	 */
	public static String bzzh(Map currencymap,String jine,String fromcurrency,String tocurrency){

		 if(jine!=null&&!"".equals(jine)&&!"0".equals(jine) ){//外币 保留两位小数计算
			 if(fromcurrency!=null&&!fromcurrency.equals(tocurrency)){
				 BigDecimal bjine = new BigDecimal(jine);
				 BigDecimal fromrate = new BigDecimal(currencymap.get(fromcurrency)+"");
				 BigDecimal torate = new BigDecimal(currencymap.get(tocurrency)+"");
				 // Example: jine 100 with from rate 8 and to rate 1 gives 12.50. HALF_DOWN rounds
				 // a tie toward zero, so 1 * 1 / 8 = 0.125 becomes 0.12.
				 bjine = bjine.multiply(torate).divide(new BigDecimal(fromrate+""), 2, RoundingMode.HALF_DOWN);
				 jine=bjine.toString();
			 }				
			}
		return jine;
	}

	public static TpSysForecastdata cloneForeCastData(TpSysForecastdata ca){
		TpSysForecastdata newca = new TpSysForecastdata();
		// The id is copied too, so the copy stands for the same record.
		newca.setId(ca.getId());
		newca.setIsrepbests(ca.getIsrepbests());
		newca.setIsrepbestsqnt(ca.getIsrepbestsqnt());
		newca.setIsrepcommits(ca.getIsrepcommits());
		newca.setIsrepcommitsqnt(ca.getIsrepcommitsqnt());
		newca.setBestcaseamt(ca.getBestcaseamt());
		newca.setBestcaseamtmark(ca.getBestcaseamtmark());
		newca.setBestcaseamtoption(ca.getBestcaseamtoption());
		newca.setBestcaseqnt(ca.getBestcaseqnt());
		newca.setBestcaseqntmark(ca.getBestcaseqntmark());
		newca.setBestcaseqntoption(ca.getBestcaseqntoption());
		newca.setBests(ca.getBests());
		newca.setBestsqnt(ca.getBestsqnt());
		newca.setCloseds(ca.getCloseds());
		newca.setClosedsqnt(ca.getClosedsqnt());
		newca.setCommitamt(ca.getCommitamt());
		newca.setCommitamtmark(ca.getCommitamtmark());
		newca.setCommitamtoption(ca.getCommitamtoption());
		newca.setCommitqnt(ca.getCommitqnt());
		newca.setCommitqntmark(ca.getCommitqntmark());
		newca.setCommitqntoption(ca.getCommitqntoption());
		newca.setCommits(ca.getCommits());
		newca.setCommitsqnt(ca.getCommitsqnt());
		newca.setPipelines(ca.getPipelines());
		newca.setPipelinesqnt(ca.getPipelinesqnt());
		newca.setQuotas(ca.getQuotas());
		newca.setQuotaqnt(ca.getQuotaqnt());
		newca.setForecastor(ca.getForecastor());
		newca.setForecastperiod(ca.getForecastperiod());
		newca.setForecastyear(ca.getForecastyear());
		newca.setForecattype(ca.getForecattype());
		newca.setCurrency(ca.getCurrency());
		newca.setCurrencystp(ca.getCurrencystp());
		return newca; 
	}

	/**
	 * Formats the map in place and returns the same map.
	 */
	public static Map formatForecast(Map ca ,String foredis,String  code){
		ca.put("closed", ForecastUtils.formatForecastAmount(ca.get("closed"),ca.get("quotas"),foredis,code));
		ca.put("commitamt", ForecastUtils.formatForecastAmount(ca.get("commitamt"),ca.get("quotas"),foredis,code));
		ca.put("bestcaseamt", ForecastUtils.formatForecastAmount(ca.get("bestcaseamt"),ca.get("quotas"),foredis,code));
		ca.put("pipelineamt", ForecastUtils.formatForecastAmount(ca.get("pipelineamt"),ca.get("quotas"),foredis,code));
		// quotas is formatted after the four amounts because each of them is formatted against the
		// raw quota. Moving this line up would pass them the already formatted value.
		ca.put("quotas", ForecastUtils.formatForecastAmount(ca.get("quotas"),null,foredis,code));
		ca.put("closedqnt", ForecastUtils.formatForecastQn(ca.get("closedqnt"),ca.get("quotaqnt"),foredis));
		ca.put("commitqnt", ForecastUtils.formatForecastQn(ca.get("commitqnt"),ca.get("quotaqnt"),foredis));
		ca.put("bestcaseqnt", ForecastUtils.formatForecastQn(ca.get("bestcaseqnt"),ca.get("quotaqnt"),foredis));
		ca.put("pipelineqnt", ForecastUtils.formatForecastQn(ca.get("pipelineqnt"),ca.get("quotaqnt"),foredis));
		// The same ordering rule holds for quotaqnt: the quantities need the raw quota quantity,
		// so it is formatted last.
		ca.put("quotaqnt", ForecastUtils.formatForecastQn(ca.get("quotaqnt"),null,foredis));
		return ca; 
	}

	public ServiceResult initOptions(ServiceResult sr,UserInfo ui, String foreperiod, String foreyear, String isrevenue,
			String isquantity, String foretype,String pagetype) {

		List<Map<String,Object>> qdnumberlist=new ArrayList<Map<String,Object>>();
		// Option values are 0 for revenue, 1 for quantity and 2 for both. Value 2 is offered only
		// when both are enabled.
		if("true".equals(isrevenue)){//收入
			Map m=new HashMap();
			m.put("value", 0);
			m.put("label", LocalUtils.getMessage("label.forecast.settings.sr"));
			qdnumberlist.add(m);
		}
		if("true".equals(isquantity)){//数量
			Map m=new HashMap();
			m.put("value", 1);
			m.put("label",LocalUtils.getMessage("label.forecast.settings.sl"));
			qdnumberlist.add(m);
		}
		if("true".equals(isquantity)&&"true".equals(isrevenue)){//收入和数量
			Map m=new HashMap();
			m.put("value", 2);
			m.put("label",LocalUtils.getMessage("label.forecast.settings.sos"));
			qdnumberlist.add(m);
		}

		List<Map<String,Object>> qdyearlist=new ArrayList<Map<String,Object>>();
		// This builds five consecutive years centred on foreyear: foreyear 10 gives 8 to 12.
		// foreyear must parse as an integer or Integer.valueOf throws.
		int qsyear=Integer.valueOf(foreyear)-2;
		for(int i=0;i<5;i++){
			Map m=new HashMap();
			m.put("value", qsyear);
			m.put("label",LocalUtils.getMessage("label.forecast.edit.di")+qsyear+LocalUtils.getMessage("label.forecast.edit.kjnd"));
			qsyear=qsyear+1;
			qdyearlist.add(m);
		}
		sr.put("qdyearlist", qdyearlist);
		sr.put("qdnumberlist", qdnumberlist);
		if("1".equals(foretype)){
			// A translated codevalue for the user's language replaces the default one when
			// present.
			String queryOptions = "select t0.id,t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, "
					+ "case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue "
					+ "from tp_sys_code t0  left outer join tp_sys_code t1 on t0.id=t1.render  "
					+ "\tand t1.lang='"+ui.getLanguage()+"' and t1.isdefault='0' and t1.codetype ='ffe201100006402HlIN1'"
					+ " where t0.isdefault='1' and t0.codetype ='ffe201100006402HlIN1' "
					+ " order by sortorder ";
			List<Map> cpxllist1 = this.queryBySQL(queryOptions);
			List<Map> cpxllist =new ArrayList<Map>();	
			// An entry with empty id heads the list as the "none" choice. The "all" entry goes
			// last and is left out when pagetype is "1".
			Map w = new HashMap();
			w.put("id", "");
			w.put( "codevalue",LocalUtils.getMessage("select.nullvalue"));
			cpxllist.add(w);
			cpxllist.addAll(cpxllist1);
			if(!"1".equals(pagetype)){
				Map all= new HashMap();
				all.put("id", "all");
				all.put( "codevalue",LocalUtils.getMessage("label.forecast.forehistory.all"));
				cpxllist.add(all);
			}
			sr.put("cpxllist", cpxllist);
		}

		return sr;
	}

	public ServiceResult initcomponent(ServiceResult sr,UserInfo ui) {
		String isrevenue="true";//开启收入预测 false true
		String isquantity="true";//开启数量预测false/true
		String foreperiod="0";//预测频率
		String foredate="0";//自然年/季
		String foretype="0";//预测类型
		String defnums="2";//默认预测数量
		String defpro="";//默认产品/产品池
		String defstart="0";//默认范围起始
		String defdura="2";//默认范围持续时间
		String cpxl="";//默认产品线id

		MongoDBService dbService= new MongoDBService();
		// Only the first settings document for the organisation is used. When one exists every
		// value below is replaced, and a key missing from it leaves that value null instead of the
		// default.
		List<DBObject> dbobjs =dbService.query("UNCONFIG", "ForeCastSettings", new BasicDBObject("orgId", ui.getOrgId()));
		if(dbobjs.size()>0){//已有设置
			DBObject obj=dbobjs.get(0);
			isrevenue=(String)obj.get("forecastRevenue");
			isquantity=(String)obj.get("forecastQuantity");
			foreperiod=(String)obj.get("forecastPeriod");
			foredate=(String)obj.get("forecastDate");
			foretype=(String)obj.get("forecastType");
			defnums=(String)obj.get("defaultForecastNumbers");
			defpro=(String)obj.get("defaultProductFamily");
			defstart=(String)obj.get("defaultRangeStart");
			defdura=(String)obj.get("defaultRangeDuration");
			cpxl=(String)obj.get("defaultProductFamily");
		}
		sr.put("isrevenue", isrevenue);
		sr.put("isquantity", isquantity);
		sr.put("foreperiod", foreperiod);
		sr.put("foredate", foredate);
		sr.put("foretype", foretype);
		sr.put("defnums", defnums);
		sr.put("defpro", defpro);
		sr.put("defstart", defstart);
		sr.put("defdura", defdura);
		sr.put("cpxl", cpxl);
		return sr;
	}


	public ServiceResult queryViews(ServiceResult sr) throws Exception {
		try{		
			String prefix = "002";
			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + prefix + "'");
			// Without the object there is nothing to build views from, so the call fails here.
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}

			String objid = objList.get(0).getId();

			ViewService viewService = new ViewService();
			List<TpSysView> viewList = viewService.getPerViewList(objid+"_forecast");
			String viewId  = (String) sr.get("viewId");
			if (viewList.size() > 0) { // 未传视图时取第一个，存在默认视图则用默认视图
				if (viewId  == null || "".equals(viewId )) {
					viewId  = viewList.get(0).getId();
				}
				// A view flagged isdefault "1" overrides even a viewId passed in by the caller.
				// The passed view, or else the first one, is used only when no default exists.
				for (TpSysView t : viewList) {
					if ("1".equals(t.getIsdefault())) {
						viewId  = t.getId();
						break;
					}
				}
				SecurityService sec = new SecurityService();
				boolean canModify = false;
				canModify = sec.getViewPermission(viewId );
				sr.put("canModify", canModify);
			}else{
				// With no views, a synthetic view "allalex" is added to the returned list and
				// selected. It uses the fixed field list below, and canModify is not set.
				TpSysView allview = new TpSysView();
				allview.setId("allalex");
				allview.setLabel(LocalUtils.getMessage("label.forecast.forehistory.all"));
				viewList.add(allview);
				viewId = "allalex";	
			}
			sr.put("viewId", viewId);
			UserInfo ui=userInfo;

			String profileId=ui.getProfileId();
			String sql="";

			boolean query  = false;
			boolean queryAll = false;
			String accessable = objList.get(0).getAccessable();
			objList.get(0).getHierarchies().booleanValue();
			// Permissions are read only for an object with isDeleted "0". Otherwise query and
			// queryAll stay false and the call ends with the no-privilege result. At least one
			// enabled profile row must exist, or get(0) throws.
			if("0".equals(objList.get(0).getIsDeleted())){
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query= (Boolean) permMap.get("query");
				queryAll= (Boolean) permMap.get("queryAll");
			}

			if(!query && !queryAll){
				//刷新会话中的可见选项卡
				ValueSet vs1 = new ValueSet();	
				Map session = WebUtils.getSession();				
				vs1.put("profileId", profileId);
				vs1.put("appId", session.get("COMMON_APPID"));
				TabService tabService = new TabService();
				session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));

				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			
			// Public access is applied only after the permission check above. It widens a profile
			// that can query to all records, but never grants access to one that cannot.
			if(accessable.equals("1")||accessable.equals("2")){//公共访问
				queryAll=true;
			}
			
			String shareSQL = "";
			if (!queryAll) {				
				if (queryAll == false && query) {
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(), objList.get(0),
							null);
					
					shareSQL = shareSQL + tempsql;
				}else if (query == false) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			}
		
			List<TpSysSchemetable>	fieldList=null;
			if("allalex".equals(viewId)){
				String[] arrays=new String[]{"name","khmc","jine","jsrq","jieduan","forecasttype","ownerid"};
				fieldList = this.query(TpSysSchemetable.class, "(schemefieldName='name' or schemefieldName='khmc' or schemefieldName='jine' or schemefieldName='jsrq' or schemefieldName='jieduan' or schemefieldName='forecasttype' or schemefieldName='ownerid') " + "and schemetableId='"
						+ objList.get(0).getId() + "'");
				
				// The query has no ORDER BY, so the fields are reordered to follow arrays. Names
				// with no matching row are dropped.
				List<TpSysSchemetable> fieldList1=new ArrayList<TpSysSchemetable>();
				for(String fname:arrays){
					for(TpSysSchemetable ts:fieldList){
						if(fname.equals(ts.getSchemefieldName())){
							fieldList1.add(ts);
							break;
						}
					}
				}
				fieldList=fieldList1;
			}else{
				fieldList = new QueryUtilService().getFieldByViewId(objid, profileId, viewId, viewList);
			}
			
			// The label in the current language replaces the default label when a row for it
			// exists.
			String queryFieldLabelSQL = "  select t0.id,t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
					+ "  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t1.type='" + "field" + "' and t1.isdefault='0'"
					+ "  where t0.type=" + "'" + "field" + "'" + " "
					+ "and t0.isdefault='1' and t0.relation_id in" + QueryUtils.convertListToIn(fieldList);
			List<Map> headLabel = this.queryBySQL(queryFieldLabelSQL);

			List<Map> headFieldList = new ArrayList<>();
			// A field with no label row is left out of the header. The first matching label wins.
			for (TpSysSchemetable field : fieldList) {
				for (Map label : headLabel) {
					if (field.getId().equals(label.get("relationId").toString())) {
						field.setNameLabel(label.get("labelName").toString());
						Map m=BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			sr.put("headLabel", headFieldList);
			sr.put("viewList", viewList);
			sr.put("objid", objid);
			sr.setSuccess(true);

		}catch(Exception e){
			// The error is logged and rethrown, so callers get the exception rather than sr with
			// success false.
			e.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-查询视图出错", e);
			throw e;
		}
		return sr;
	}

}
