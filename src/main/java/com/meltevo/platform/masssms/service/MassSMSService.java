/*
 * Sends or schedules SMS messages to the mobile numbers of chosen records of one object type. The
 * constructor loads gateway credentials, either from configuration or from the logged-in user's
 * organization row, and sendSms puts them into each HTTP request. execute passes the masssms
 * operation to massSms. That method finds the object and its mobile field and reads the numbers
 * with one SQL query. It then either sends each message at once, optionally saving a task record
 * marked completed with an owner share, or builds scheduled rows that are inserted together at the
 * end.
 */
package com.meltevo.platform.masssms.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysMassEmailSms;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import md5.MD5;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class MassSMSService extends BaseService {
	private Logger logger = Logger.getLogger(MassSMSService.class);
	
	private String CRMID;
	
	private Integer x_eid=0;
	private String x_uid="";
	private String x_pwd_md5="";
    private Integer x_gate_id = 300;
	
	/**
	 * Credentials come from configuration when the app version property is PRIVATE in any letter
	 * case. Otherwise they come from the organization whose id equals the logged-in user's org id,
	 * and if no row matches, the defaults of 0 and empty strings remain. The version property must
	 * be present, since toUpperCase is called on it.
	 */
	public MassSMSService() {
		String version = ConfUtil.getCCPropertie("com.zentario.app.version");
		if("PRIVATE".equals(version.toUpperCase())){
			x_eid=Integer.parseInt(ConfUtil.getCCPropertie("zentario.private.sms.eid"));
			x_uid=ConfUtil.getCCPropertie("zentario.private.sms.uid");
			x_pwd_md5=ConfUtil.getCCPropertie("zentario.private.sms.password");
		}else{
			
			new CachedQuery(WebUtils.getLoginUserInfo());
			String orgId = WebUtils.getLoginUserInfo().getOrgId();
			Expression exp=ExpressionFactory.matchExp("id", orgId);		
		    SelectQuery query=new SelectQuery(TblOpOrganization.class,exp);
			List<TblOpOrganization> infoList = DButil.getPublicContext().performQuery(query);
			if(infoList.size()>0){
				x_eid = infoList.get(0).getSmsEid()==null?0:Integer.valueOf(infoList.get(0).getSmsEid());
				x_uid = infoList.get(0).getSmsUid();
				x_pwd_md5 = infoList.get(0).getSmsPwd();
			}
		}
		
	}

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		String opertype = (String)vs.get("operatetype");
		if("masssms".equals(opertype)){
			return massSms(vs);
		}
		
		// Any operatetype other than masssms yields null rather than a failed result.
		return null;
	}
	
	/**
	 * A failure before the per-recipient loop, such as a missing prefix, object or template, ends
	 * in a result with success false. A failure for one recipient is logged and the loop goes on,
	 * and the result is still marked successful.
	 */
	private ServiceResult massSms(ValueSet vs) throws Exception {
		Integer ac=new Integer(12);
		String smsCont = (String) vs.get("smsCont");
		String templateId = (String)vs.get("templateId");
		List<TpSysMassEmailSms> tsmesList= new ArrayList<TpSysMassEmailSms>();
		List<String> errphonenums= new ArrayList<String>();
		ServiceResult result = new ServiceResult();
		String dbindex = WebUtils.getLoginUserInfo().getDbIndex();
		String sendoption = (String)vs.get("sendoption");
		Date scheduleplandate = (Date)vs.get("scheduleplandate");
		
		boolean saveActivity = (Boolean)vs.get("saveActivity");
		List<String> ids = (List<String>)vs.get("IDs");
		TpSysEmailtemplate emailtemplate = null;
		String prefix = (String)vs.get("prefix");
		try{
			if(prefix==null)
				throw new Exception("Bad Parameters : prefix is null");
			
			List<TpSysObject> objlist = query(TpSysObject.class,matchExpString("prefix",prefix));
			if(objlist==null||objlist.size()<=0)
				throw new Exception("Object does not exists that prefix is "+prefix);
			TpSysObject obj = objlist.get(0);
			
			// The template row is only used for the task subject; message text is resolved
			// separately for each record below.
			if(templateId!=null){
				List<TpSysEmailtemplate> tmplist = query(TpSysEmailtemplate.class,matchExpString("id",templateId));
				if(tmplist==null||tmplist.size()<=0)
					throw new Exception("Object does not exists that id is "+templateId);
				emailtemplate = tmplist.get(0);
			}
			
			List<TpSysSchemetable> tsstlist = query(TpSysSchemetable.class,matchExpString("schemetableId",obj.getId()));
			
			// the last field named "shouji" or "phone" holds the mobile number
			String mobilefield = "";
			for(TpSysSchemetable tsst : tsstlist){
				if("shouji".equalsIgnoreCase(tsst.getSchemefieldName())
					||"phone".equalsIgnoreCase(tsst.getSchemefieldName())){
					mobilefield=tsst.getDatafieldRef();
				}
			}
			
			// Builds an IN list with each id quoted and inner quotes doubled: ids a1 and o'b give
			// where id in('a1','o''b'). The trailing comma is cut at its last index, so ids must
			// hold at least one entry.
			String  querysql = "select id,name,"+mobilefield+" as mobile from "+obj.getDatatableName()+" where id in(";
			for(String id : ids){
				querysql+="'"+String.valueOf(id).replace("'", "''")+"',";
			}
			querysql = querysql.substring(0,querysql.lastIndexOf(","));
			querysql+=")";
			
			List<Map> datalist = queryBySQL(querysql);
			
			Map<String, String> idphonemap = new HashMap<String, String>();
			// Maps each row's id to its mobile value; if two rows share an id, the later one wins.
			for(Map m : datalist){
				String id = (String) m.get("id");
				String mobile = (String) m.get("mobile");
				
				idphonemap.put(id, mobile);
				
			}
			
			
			Map<String,ServiceResult> resultmap = new HashMap<String,ServiceResult>();
			// Walks the ids in the caller's order; an id with no row or an empty mobile value is
			// skipped without being counted as an error.
			for(String id : ids){
				String msg = "";
				String phone=idphonemap.get(id);
				if(phone==null||"".equals(phone)){
					continue;
				}
				
				// Template text is resolved for this record first and then replaced by smsCont
				// when that is non-empty, so with both set the custom text is sent.
				if(templateId!=null&&!"".equals(templateId)){
					Analytical analy = new Analytical(vs.getUserInfo());
					Map<String,String> msgMap=analy.getMessageByTemplateid(templateId,id);
					msg=msgMap.get("context");
				}
				if(smsCont!=null&&!"".equals(smsCont)){
					msg=smsCont;
				}
				
				try{
					System.out.print("\u5f00\u59cb\u6267\u884c\u53d1\u9001\u529f\u80fd");
					System.out.println(sendoption);
					// Only sendoption "1" sends now; any other value, including null, queues a row
					// carrying the scheduled date instead.
					if("1".equals(sendoption)){
						this.sendSms(phone,msg);
						if(saveActivity){
							TpSysTask tsk = new TpSysTask();
							tsk.setRemark(msg);
							tsk.setWhoid(id);
							tsk.setWhoobj(obj.getPrefix());
							tsk.setStatus("\u5df2\u7ed3\u675f");
							tsk.setBegintime(new Date());
							tsk.setEndtime(new Date());
							tsk.setExpireDate(new Date());
							tsk.setRemindertime(new Date());
							tsk.setEmailtemplateid(templateId); 
							tsk.setIsTask("1");
							tsk.setIsemailnotification("1");
							tsk.setIsCompleted("1");
							tsk.setIsDeleted("0");
							tsk.setBelongtoid(WebUtils.getLoginUserId());
							if(emailtemplate!=null){
								tsk.setSubject(emailtemplate.getTitle());
							}else{
								tsk.setSubject("\u53d1\u9001\u77ed\u4fe1");
							}
							tsk.setOwnerid(WebUtils.getLoginUserId());
							tsk.setName(tsk.getSubject());
							// The returned task id becomes the parent id of the share record built
							// next.
							String taskid = this.insert(tsk,"bfa");
							// share record granting the owner full access to the new task
							String shareTableClass = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName("Tp_sys_taskshare");
							// The share class is found by name at runtime, so its setters are
							// called through reflection. A missing class or setter throws here,
							// and the recipient's number is added to errphonenums.
							CayenneDataObject share=(CayenneDataObject) Class.forName(shareTableClass).newInstance();
							share.getClass().getMethod("setParentid", String.class).invoke(share,taskid);
							share.getClass().getMethod("setAccesslevel", String.class).invoke(share,"All");
							share.getClass().getMethod("setRowcause", String.class).invoke(share,"Owner");
							share.getClass().getMethod("setUserorgroupid", String.class).invoke(share, WebUtils.getLoginUserId());
							share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share,0);
							String shareid = this.insert(share);
							System.out.println(shareid);
						}
					}else{
						// The queued row stores smsCont and templateId, not the resolved msg, and
						// taskremind is "1" when saveActivity is set.
						TpSysMassEmailSms tsmes = new TpSysMassEmailSms();
						tsmes.setDbindex(dbindex);
						tsmes.setSenddate(scheduleplandate);
						tsmes.setSendtype("0");
						tsmes.setRelatedId(id);
						tsmes.setTaskremind((saveActivity==true)?"1":"0");
						tsmes.setScontent(smsCont);
						tsmes.setTemplateId(templateId);
					
						tsmesList.add(tsmes);
					}
				}catch(Exception ex){
					logger.error(ex.getMessage());
					errphonenums.add(phone);
				}
			}
		
			// Queued rows are inserted in one call after every recipient has been handled.
			if(tsmesList.size()>0){
				this.insert(tsmesList);
			}
			result.put("rstmap", resultmap);
			result.setSuccess(true);
		
		}catch(Exception ex){
			logger.error(ex.getMessage());
			result.setSuccess(false);
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Turns a match expression into its string form, which is the form the query helper is given
	 * here.
	 */
	private static String matchExpString(String path, String value) {
		return ExpressionFactory.matchExp(path, value).toString();
	}
	
	public void sendSms(String db_index,java.util.Date scheduleplandate){
		
	}
	
	/**
	 * Sends one message with an HTTP GET that carries the stored credentials, x_ac 12, the gate
	 * id, the target number and the UTF-8 URL-encoded text. It returns the first line of the
	 * reply, or null if the reply is empty.
	 */
	public String sendSms(String mobilephone, String cont) throws Exception {	    
		UserInfo userinfo=new UserInfo();
		
		System.out.println("\u53d1\u9001\u7ed9\u7684\u53f7\u7801"+mobilephone);
		StringBuffer sb = new StringBuffer();
		HttpURLConnection httpconn = null;
		String rst = "-20";
		Integer x_ac=new Integer(12);
		
		sb.append("http://gateway.woxp.cn:6630/utf8/web_api/?");
		sb.append("x_eid=").append(x_eid);
		sb.append("&x_uid=").append(x_uid);
		sb.append("&x_pwd_md5=").append(x_pwd_md5);
		sb.append("&x_ac=").append(x_ac);
		sb.append("&x_gate_id="+x_gate_id);

		try {
			StringBuffer sb1 = new StringBuffer();
			sb1.append(sb);
			sb1.append("&x_target_no=").append(mobilephone);
			sb1.append("&x_memo=").append(URLEncoder.encode(cont, "utf-8"));
			// only the part after the credentials is printed
			System.out.println("\u8c03\u7528\u7684\u5730\u5740\uff1a"+sb1.substring(sb.length()));
			URL url = new URL(sb1.toString());
			httpconn = (HttpURLConnection) url.openConnection();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					httpconn.getInputStream()));
			
			rst = rd.readLine();
	
			System.out.println("\u53d1\u9001\u6210\u529f\u6570\u91cf\uff1a"+rst);
			CCLog.wSystemInfoLog(userinfo, "\u6279\u91cf\u53d1\u9001\u77ed\u4fe1\u529f\u80fd(\u8fd4\u56de\u503c)\uff1a", rst);
			rd.close();

		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			logger.error("MalformedURLException:" + ex.getMessage());
			throw ex;
		} catch (IOException ex) {
			logger.error("IOException:" + ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}catch(Exception ex){
			logger.error("Exception:" + ex.getMessage());
			throw ex;
		}finally {
			if (httpconn != null) {
				httpconn.disconnect();
				httpconn = null;
			}

		}

		return rst;
	}
	public static void main(String[] args) {
		String md51 = MD5.ToMD5("CHANGE_ME");
		System.out.println(md51);
	}

}
