/*
 * Reads and updates the current tenant's organization details for the customer-info setup page.
 * execute dispatches on operationType to a licence summary lookup, a list of active user ids, or a
 * save. The lookup and the save switch the inherited context to DButil's public context before
 * they touch organization data. The save also keeps the session's COMMON_USERINFO in step with an
 * edited organization name. In standalone mode it writes the details into a tp_sys_properties row
 * instead of the organization, and a save that reaches the branch on org writes a setup log entry
 * marked success or failure.
 */
package com.meltevo.platform.ui.setup.service.customerinfo;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysProperties;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpLicence;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.common.CCLog;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;

/**
 *客户信息 
 * */
public class CustomerService extends BaseService {

  private static final long serialVersionUID = 1L;

  @SuppressWarnings("unchecked")
@Override
  public ServiceResult execute(ValueSet vs) throws Exception {
	 ServiceResult sr=new ServiceResult();
	 // A missing operationType makes toString throw a NullPointerException, which execute passes
	 // to its caller; an unknown value returns an empty result.
	 String operationType = vs.get("operationType").toString();
	 if("query".equals(operationType)){
		 sr=queryById(vs);
	 }else if("queryuser".equals(operationType)){
		 sr=queryUser(vs);
	 }else if("save".equals(operationType)){ 
		 sr=save(vs);
	 }
    return sr;
  }
  /**
   * 转义查询表达式字符串字面量中的单引号
   * */
  private static String escapeSql(String value) {
	  // Doubles single quotes so the value stays within one quoted literal in the query
	  // expression; null stays null.
	  return value==null ? null : value.replace("'", "''");
  }
private ServiceResult queryById(ValueSet vs) throws Exception {
	  ServiceResult sr=new ServiceResult();
	  Object idValue= vs.get("id");
	  String id= idValue==null ? null : idValue.toString();
		// Only a null id is rejected, so an empty id still goes on to the lookup.
		if(id==null){
			sr.setSuccess(false);
			sr.setRtnCode("查询失败，请重新操作");
		}else{
			// Active users are counted before context is switched to the public context used by
			// the organization and licence lookups.
			List userlist=query(TpSysUser.class, "isusing='1'");
			context=DButil.getPublicContext();
			List<TblOpOrganization> list=queryByIdNoSession(TblOpOrganization.class,id);
			List<TblOpLicence> liclist=query(TblOpLicence.class, "organization='"+list.get(0).getId()+"'");
			// Licence figures are filled in only when a licence row exists. For example, a count
			// of 50 with 12 active users gives total 50, used 12 and remainder 38.
			if(liclist.size()>0){
				list.get(0).setTotal(liclist.get(0).getCount());
				list.get(0).setUserd(userlist.size());
				list.get(0).setRemainder(liclist.get(0).getCount()-userlist.size());
				list.get(0).setEndDate(liclist.get(0).getEnddate());
			}
			sr.put("list", list);
			sr.setSuccess(true);
		}
	  return sr;
  }
  private ServiceResult queryUser(ValueSet vs) throws Exception {
	  ServiceResult sr=new ServiceResult();
	  // Returns the raw id rows of active users from ccuser, without switching context.
	  List userlist=queryBySQL("select id from ccuser where isusing='1'");
	  sr.put("list", userlist);
	  sr.setSuccess(true);
	return sr;
}
  private ServiceResult save(ValueSet vs) throws Exception {
		 ServiceResult sr=new ServiceResult();
		  TblOpOrganization org=(TblOpOrganization) vs.get("org");
		  if(org!=null){
				context=DButil.getPublicContext();
			    Map session = WebUtils.getSession();
			    UserInfo userinfo = (UserInfo) session.get("COMMON_USERINFO");
				// An empty id defaults to the logged-in user's organization id from the session.
				if(org.getId()==null || "".equals(org.getId())){
					org.setId(userinfo.getOrgId());
				}
				// A changed organization name is written back into the session user object, so
				// later reads from the session show the new name.
				if(!(userinfo.getOrgName()).equals(org.getOrgname())){//判断租户名称是否被修改，修改后session里的对象也要修改
					userinfo.setOrgName(org.getOrgname());
		            session.put("COMMON_USERINFO", userinfo);
				}
				// The standalone flag is read back from the session copy. The first
				// tp_sys_properties row whose strField1 equals the organization id receives the
				// name, contact, address, phone and fax.
				if("standalone".equals(((UserInfo)session.get("COMMON_USERINFO")).getStandalone())){  //standalone 模式，更新系统参数（tp_sys_properties）
					List<TpSysProperties> templist=query(TpSysProperties.class, "strField1='"+escapeSql(org.getId())+"'");
					templist.get(0).setStrField2(org.getOrgname());
					templist.get(0).setStrField9(org.getContact());
					templist.get(0).setStrField10(org.getAddress());
					templist.get(0).setStrField11(org.getPhone());
					templist.get(0).setStrField12(org.getFax());
					// The mail address, sender name and password are copied only when an address
					// is given, so a save without one keeps the stored mail settings.
					if(org.getEmailaddress()!=null){	//邮箱信息不为空时才赋值		
						templist.get(0).setStrField6(org.getEmailaddress());
						templist.get(0).setStrField7(org.getEmailname());
						templist.get(0).setStrField8(org.getEmailpw()); 
					}
					update(templist.get(0));
				}else{  //否则更新租户对象
					update(org);
				}
				// The log entry uses the inherited userInfo field, not the session copy read
				// above, with the success label key.
				sr.setSuccess(true);
				//系统日志
				CCLog.wSetupLog(userInfo,LocalUtils.getMessage("label.change"), LocalUtils.getMessage("label.customerinfo"),LocalUtils.getMessage("label.edit.customerinfo"), LocalUtils.getMessage("label.systemlog.s"));
			}else{
				// A null org writes the same log entry with the failure label key.
				sr.setRtnInfo("保存失败，数据不能为空");
				sr.setSuccess(false);
				//系统日志
				CCLog.wSetupLog(userInfo,LocalUtils.getMessage("label.change"), LocalUtils.getMessage("label.customerinfo"),LocalUtils.getMessage("label.edit.customerinfo"), LocalUtils.getMessage("label.systemlog.f"));
			}
	    return sr;
  }

}
