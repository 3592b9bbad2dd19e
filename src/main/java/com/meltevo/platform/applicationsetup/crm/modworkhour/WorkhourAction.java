/*
 * Saves a batch of entries in one request. batchSave parses saveContent as a JSON array and uses
 * element 0 as the header. It inserts a "gszb" record carrying the date range and the sum rule of
 * the 'zgs' field. It then builds one "gszbmx" row per item in the header's "mxlist", linking each
 * to the header id as zbbh and pricing it with the rate ygfl. That rate comes from a "gsgzb" row
 * matched on the user's department or division and strField1. On success it redirects to the query
 * page for the new header.
 */
package com.meltevo.platform.applicationsetup.crm.modworkhour;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpCDatatable15;
import com.meltevo.dbu.oltp.TpCDatatable36;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.ui.components.Summary;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 工时录入 批量保存
 *
 */
public class WorkhourAction extends BaseAction{
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(WorkhourAction.class);		
	/**
	 * JSON array text bound from the request; only element 0 is read, and it must hold an "mxlist"
	 * array.
	 */
	private String saveContent;
	
	@Override
	public String execute(){
		// Only "batchSave" is dispatched; every other value makes execute return null.
		if("batchSave".equals(m)){
			return batchSave();
		}
		
		return null;		
	}
	
	public String batchSave(){
		try {
			HttpServletRequest request = ServletActionContext.getRequest();
	    	String dbindex = WebUtils.getLoginUserInfo().getDbIndex();//数据库
	    	CCService ccs = new CCService(WebUtils.getLoginUserInfo());
	    	
	    	JSONArray saveCon = JSONArray.fromObject(saveContent);
	    	CCObject gsobj = new CCObject("gszb"); 
	    	// An empty array makes getJSONObject(0) throw, which the catch below turns into a null
	    	// result.
	    	JSONObject gsxx = saveCon.getJSONObject(0);
	    	// Only non-empty dates are copied: bgksrq goes to bgrqq and bgjsrq goes to bgrqz.
	    	if(gsxx.get("bgksrq")!=null&&!"".equals(gsxx.get("bgksrq"))){
	    		gsobj.put("bgrqq",(String)gsxx.get("bgksrq"));
	    	}
	    	if(gsxx.get("bgjsrq")!=null&&!"".equals(gsxx.get("bgjsrq"))){
	    		gsobj.put("bgrqz",(String)gsxx.get("bgjsrq"));
	    	}
	    	DBMan dbman = new DBMan(dbindex, WebUtils.getLoginUserId());
	    	// If no 'zgs' schemetable row exists, zgs is left unset on the header.
	    	List<TpSysSchemetable> fieldlist = dbman.query(TpSysSchemetable.class, "schemefieldName='zgs'");
	    	if(fieldlist.size()>0){
	    		String rule = Summary.getSumRule(fieldlist.get(0));
	    		gsobj.put("zgs",rule);
	    	}
	    	// The header is inserted before the detail rows because its generated id becomes zbbh
	    	// on each of them.
	    	ServiceResult sr = ccs.insert(gsobj);
	    	if(sr.isSuccess()){	    		
	    		String zbbh = (String) sr.get("id");
	    		JSONArray mxlist = gsxx.getJSONArray("mxlist");
	    		List<CCObject> list = new ArrayList<CCObject>();
	    		// Stays 0 when no rule matches, so every gsjz then comes out as 0.
	    		double ygfl = 0d;
	    		
	    		String loginUserId = WebUtils.getLoginUserId();
	    		List<TpSysUser> yhlist = dbman.query(TpSysUser.class, "id='"+loginUserId+"'");
				if(yhlist.size()>0){
					String dept = yhlist.get(0).getDepartment();
					String gcsjb = yhlist.get(0).getStrField1();
					String devision = yhlist.get(0).getDivision();
					List<CCObject> gsgzblist = ccs.cquery("gsgzb");//来源工时工作表
					// A rule applies when bm equals the user's department or division and gcsjb
					// equals strField1. Later matches overwrite earlier ones, so the last matching
					// row sets ygfl.
					for (CCObject gz : gsgzblist) {
						String gzbm = (String) gz.get("bm");
						String gzgcsjb = (String) gz.get("gcsjb");
						if((dept!=null&&dept.equals(gzbm))||
								(devision!=null&&devision.equals(gzbm))){
							if(gcsjb!=null&&gcsjb.equals(gzgcsjb))
								ygfl = Double.valueOf((String)gz.get("ygfl"));
						}					
					}
				}
	    		for(int i=0;i<mxlist.size();i++){
	    			CCObject gsmx = new CCObject("gszbmx");
	    			JSONObject fymx = mxlist.getJSONObject(i);
	    			// 单引号转义，防止条件语句被注入
	    			String xmmcCond = String.valueOf(fymx.get("xmmc")).replace("'", "''");
	    			// The project's LookupField1 points to a TpCDatatable15 row whose LookupField1
	    			// becomes khmc; if either query finds nothing, khmc is left unset.
	    			List<TpCDatatable36> cbzxlist = dbman.query(TpCDatatable36.class, "id='"+xmmcCond+"'");//查询项目
	    			if(cbzxlist.size()>0){
	    				List<TpCDatatable15> xmlist = dbman.query(TpCDatatable15.class, "id='"+cbzxlist.get(0).getLookupField1()+"'");//查询项目对应的客户名称
	    				if(xmlist.size()>0)
	    					gsmx.put("khmc",xmlist.get(0).getLookupField1());
	    			}
	    			String rq = (String)fymx.get("bgrq");
	    			gsmx.put("jd",calJd(rq));
	    			gsmx.put("zbbh",zbbh);
	    			gsmx.put("rq",rq);
	    			gsmx.put("ssxs",(String)fymx.get("khjl"));
	    			gsmx.put("xmmc",(String)fymx.get("xmmc"));	    			
	    			gsmx.put("zz",(String)fymx.get("zz"));
	    			gsmx.put("rw",(String)fymx.get("rw"));
	    			gsmx.put("ygfl",String.valueOf(ygfl));
	    			gsmx.put("cpfa",(String)fymx.get("cpfa"));
	    			gsmx.put("gs",(String)fymx.get("xs"));
	    			// For example, ygfl 1.5 and xs "8" give gsjz 12.0. A missing or non-numeric xs
	    			// throws, and the catch then returns null.
	    			gsmx.put("gsjz",ygfl*Double.valueOf((String)fymx.get("xs")));
	    			gsmx.put("gznr",(String)fymx.get("gznr"));
	    			list.add(gsmx);	    			
	    		}
	    		// All detail rows go in one insert call, which is skipped when mxlist is empty.
	    		if(list.size()>0){
	    			ccs.insert(list);
	    		}
	    		rtnURL = request.getContextPath()+"/query.action?m=query&id="+zbbh;	    		
				if (rtnURL != null) {
					return "redirectURL";
				} else {
					return null;
				}
	    	}else{
	    		// The header insert failed, so its error message is shown and no detail rows are
	    		// written.
	    		addActionMessage(sr.getErrorMessage());
				return "error";
	    	}
		} catch (Exception e) {
			// Any exception is only logged, and null is returned instead of a result name.
			logger.error(e.getMessage());
			return null;
		}
	}
	/**
	 * 根据日期计算季度
	 * @param rq
	 * @return
	 */
	public String calJd(String rq){
		// Takes the month from the second '-' separated part, for example "08" gives "3". Null or
		// months 1 to 3 give "1", as do months outside 1 to 12. A value with no '-' or a
		// non-numeric month throws into batchSave's catch.
		String jd = "1";
		if(rq==null) return jd;
		String[] rqs = rq.split("-");
		Integer yf = Integer.parseInt(rqs[1]);
		if(yf>=4&&yf<=6) jd = "2";
		if(yf>=7&&yf<=9) jd = "3";
		if(yf>=10&&yf<=12)jd = "4";
		return jd;
	}
	public String getSaveContent() {
		return saveContent;
	}
	public void setSaveContent(String saveContent) {
		this.saveContent = saveContent;
	}

}
