/*
 * Saves a personal expense claim sent as JSON text in saveContent, which must be filled through
 * its setter before batchSave runs. Only the first array element is read: it becomes a "fybx"
 * header record, filled with values from database lookups on the logged-in user, the chosen
 * project and that project's owner, plus a summary rule for bxzje. The header is inserted first,
 * and its new id then links each entry of its "mxlist" as a "fybxmx" detail row, all inserted in
 * one batch. Success redirects to the query page of the new header, a failed header insert returns
 * "error", and any exception is logged and returns null.
 */
package com.meltevo.platform.applicationsetup.crm.modfee;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpCDatatable15;
import com.meltevo.dbu.oltp.TpCDatatable36;
import com.meltevo.dbu.oltp.TpCDatatable8;
import com.meltevo.dbu.oltp.TpSysRecordtype;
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

/** 个人费用 */
public class FeeAction extends BaseAction {
	private Logger logger = Logger.getLogger(FeeAction.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Raw JSON array text; element 0 carries header values such as ksrq, jsrq, spzt, xmmc and
	 * bxzje, plus an mxlist array of detail lines.
	 */
	private String saveContent;
	  @Override
	  public String execute(){
	    // Only "batchSave" leads anywhere; every other value returns null.
	    if("batchSave".equals(m)) return batchSave();
	    else return null;
	  }
	  /**
	   * 保存行编辑的数据
	   */
	  public String batchSave(){
	    // Any exception from parsing, querying, casting or inserting lands in the catch below and
	    // turns into a null result.
	    try {
	    	 HttpServletRequest request = ServletActionContext.getRequest();
	    	 String dbindex=WebUtils.getLoginUserInfo().getDbIndex();
	    	 CCService ccs=new CCService(WebUtils.getLoginUserInfo());
	         // The whole payload is parsed here, but elements after index 0 are never read.
	         JSONArray saveCon = JSONArray.fromObject(saveContent);                     
	        CCObject fyobj=new CCObject("fybx");
		    // An empty array skips all lookups and inserts and falls through to the null return.
		    if(saveCon!=null&&saveCon.size()>0){
		        JSONObject fybx=saveCon.getJSONObject(0);
		        // Every query below goes through this one DBMan, bound to the login user's
		        // database index and user id.
		        DBMan dbman=new DBMan(dbindex,WebUtils.getLoginUserId());
		        List<TpSysRecordtype> recordtypeList=dbman.query(TpSysRecordtype.class,"name='个人费用'");
		        // The detail record type is looked up once here and reused for every detail row;
		        // if no row has this name, no detail row gets a recordtype.
		        List<TpSysRecordtype> mxrecordtypeList=dbman.query(TpSysRecordtype.class,"name='个人费用明细'");
		        if(recordtypeList.size()>0){
		          fyobj.put("recordtype", recordtypeList.get(0).getId());
		        }
		        // Only the first matching user row is used; with no match, bxbmmc and zj stay
		        // unset.
		        List<TpSysUser> curUserList=dbman.query(TpSysUser.class, "id='"+WebUtils.getLoginUserId()+"'");
		        if(curUserList.size()>0){
		          String bmmc=curUserList.get(0).getDepartment();
		          fyobj.put("bxbmmc", bmmc);
		          //查找申请人的经理
		          String zj=curUserList.get(0).getManager();
		           //上级部门主管
		             String sjbmzg=curUserList.get(0).getLookupField2();
		            //上上级部门主管                             
		             String ssjbmzg=curUserList.get(0).getLookupField3();
		            //上上上级部门主管
		             String ssssjbmzg=curUserList.get(0).getLookupField4();
		          // zj is written only when the manager value is non-null, so the header otherwise
		          // carries no zj entry.
		          if(zj!=null){
		            fyobj.put("zj", zj);
		          }
		        }

		        //项目名称（单引号转义后拼入查询条件）
		         List<TpCDatatable36> xmList=dbman.query(TpCDatatable36.class,"id='"+String.valueOf(fybx.get("xmmc")).replace("'", "''")+"'");
		         // With no matching project, khmc, xmlx, xmsyr and sybzjl all stay unset on the
		         // header.
		         if(xmList.size()>0){
		        	 //项目所有人
		        	 String xmsyr=xmList.get(0).getOwnerid();
		        	 //项目客户名称
		        	 String khid=xmList.get(0).getLookupField1();
		        	 //获得客户类别
		        	 List<TpCDatatable15> xmlb=dbman.query(TpCDatatable15.class, "id='"+xmList.get(0).getLookupField1()+"'");
		        	 // The project's LookupField1 is the id of this TpCDatatable15 row; that row's
		        	 // LookupField1 becomes khmc, and its record type id is turned into a name for
		        	 // xmlx.
		        	 if(xmlb.size()>0){
		        		 fyobj.put("khmc", xmlb.get(0).getLookupField1());
		        		 //项目名称的记录类型，客户类别
			        	 String xmjllx=xmlb.get(0).getRecordtype();//项目记录类型
			        	 //根据项目记录类型的id查找项目的记录类型相应的名称
				        	 List<TpSysRecordtype> xmjllxs = dbman.query(TpSysRecordtype.class, "id='"+xmjllx+"'");
					        	 if(xmjllxs.size()>0){
					        		 //获得项目的记录类型的名称
					        		 fyobj.put("xmlx", xmjllxs.get(0).getName());
					        	 }
		        	 }
		        	 
		        	 // xmsyr is written only when the owner id resolves to a user; that user's
		        	 // department name then selects a TpCDatatable8 row by name, whose
		        	 // LookupField3 becomes sybzjl.
		        	 List<TpSysUser> xmsysList=dbman.query(TpSysUser.class, "id='"+xmsyr+"'");
		        	 if(xmsysList.size()>0){
		        		 fyobj.put("xmsyr", xmsyr);
		           	     		String xmsyrbm=xmsysList.get(0).getDepartment();
		           	     		List<TpCDatatable8> bmList=dbman.query(TpCDatatable8.class, "name='"+xmsyrbm+"'");
		           	     		if(bmList.size()>0){
		           	     			String sybzjl=bmList.get(0).getLookupField3();
		           	     			 fyobj.put("sybzjl", sybzjl);
		           	     		}
		        	 }
		         }
		       
		        //计算费用报销总金额
		        List<TpSysSchemetable> fieldlist=dbman.query(TpSysSchemetable.class, "schemefieldName='bxzje'");
		        if(fieldlist.size()>0){
		        // The header's bxzje holds the rule text from Summary.getSumRule, not an amount;
		        // the amount sent by the client is stored separately as fybxzje.
		        String rule=Summary.getSumRule(fieldlist.get(0));
		        fyobj.put("bxzje", rule);
		        }
		        // Each JSON value is cast to String, so a number or boolean in the payload throws
		        // ClassCastException and ends in the catch's null result.
		        fyobj.put("bxqsrq", (String)fybx.get("ksrq"));  
		        fyobj.put("bxzhrq", (String)fybx.get("jsrq"));  
		        fyobj.put("spzt", (String)fybx.get("spzt"));  
		        fyobj.put("xmmc", (String)fybx.get("xmmc"));  
		        fyobj.put("fybxzje", (String)fybx.get("bxzje")); 
		        // The header must be inserted before the details, because each detail row needs
		        // the id this insert returns under "id".
		        ServiceResult sr = ccs.insert(fyobj);
		        if(sr.isSuccess()){
		           String fyid= (String) sr.get("id");		           
		           JSONArray mxlist=fybx.getJSONArray("mxlist");
		           List<CCObject> list=new ArrayList<CCObject>();
				   for (int i = 0; i < mxlist.size(); i++) 
				   {
					  // One detail object is built per mxlist entry and tied to the header by
					  // fybxdh; for example, three entries give three rows sharing one fybxdh.
					  CCObject fybxmx=new CCObject("fybxmx");
					  JSONObject fymx=mxlist.getJSONObject(i);
					  fybxmx.put("fybxdh", fyid);
					  if(mxrecordtypeList.size()>0){
					      fybxmx.put("recordtype", mxrecordtypeList.get(0).getId());
					    }                          
					  fybxmx.put("ksrq", (String)fymx.get("ksrq"));   //开始日期
					  fybxmx.put("jsrq", (String)fymx.get("jsrq"));  //结束日期
					  fybxmx.put("gzlx", (String)fymx.get("gzlx"));   //工作类型
					  fybxmx.put("fylx", (String)fymx.get("fylx"));   //费用类型
					  fybxmx.put("bxje", (String)fymx.get("bxje"));  //报销金额
					  fybxmx.put("djs", (String)fymx.get("djs"));  //单据数
					  fybxmx.put("jtgj", (String)fymx.get("jtgj"));  //交通工具
					  fybxmx.put("cfd", (String)fymx.get("cfd"));  //出发地点
					  fybxmx.put("ddd", (String)fymx.get("ddd"));  //到达地点
					  fybxmx.put("fysm", (String)fymx.get("fysm")); //费用说明
					  list.add(fybxmx);
				   }
				   // The batch insert is skipped for an empty mxlist, and its result is not
				   // examined before the redirect.
				   if(list.size()>0){
					   ccs.insert(list);
				   }
		           // With context path "/app" and id "42", this gives
		           // "/app/query.action?m=query&id=42".
		           rtnURL=request.getContextPath()+"/query.action?m=query&id="+fyid;
		           if(rtnURL!=null){
		               return "redirectURL";
		           }else{
		               return null;
		           }
		        }else{
		           // The service's error message is queued for the error page, and no detail rows
		           // are written.
		           addActionMessage(sr.getErrorMessage());
		           return "error";
		        }
		    }
		    return null;
	      } catch (Exception e) {
	      // Only the exception message is logged, not the stack trace.
	      logger.error(e.getMessage());
	      return null;
	    }
	  }
	public String getSaveContent() {
		return saveContent;
	}
	public void setSaveContent(String saveContent) {
		this.saveContent = saveContent;
	}
	  
}
