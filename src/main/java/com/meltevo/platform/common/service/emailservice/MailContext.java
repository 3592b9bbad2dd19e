/*
 * Loads an email template by apiCode and prefers the one whose type equals the requested language.
 * If none matches it falls back to the first template found, and it throws BusiException when none
 * exist. Any {!domain} placeholder in the body is then replaced with the base URL from getURL.
 * That URL comes from configuration for private deployments, or from the organization's domain
 * record otherwise.
 */
package com.meltevo.platform.common.service.emailservice;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.opcf.TblOpOrganization;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

/**
 * 
 *获取邮件上下文内容服务类
 */
public class MailContext {
	private Logger logger = Logger.getLogger(MailContext.class);
	
	/**
	 * 取得邮件上下文
	 * @param ctxt
	 * @param orgid
	 * @param name
	 * @param lang
	 * @return
	 */
	public TpSysEmailtemplate getMailContext(DataContext ctxt,String orgid,String name,String lang) throws BusiException{
		logger.info("获取邮件模板：模板apiCode："+name+"，模板语言："+lang);
		TpSysEmailtemplate template =new TpSysEmailtemplate();
		// Every template with this apiCode is returned, whatever its language, and filtered below.
		Expression exp=ExpressionFactory.matchExp("apiCode", name);
		SelectQuery query= new SelectQuery(TpSysEmailtemplate.class,exp);
		List<TpSysEmailtemplate> templist=ctxt.performQuery(query);
		boolean noLangMatch=true;
		// A null or empty language skips matching and goes straight to the fallback.
		if(lang!=null&& !"".equals(lang)){
			for(int i=0;i<templist.size();i++){
				if(lang.equals(templist.get(i).getType())){
					logger.info("成功获取到用户语言对应的邮件模板。");
					template=templist.get(i);
					noLangMatch=false;
					break;
				}
			}
		}
		if(noLangMatch){
			// The fallback is the first row in query order; the query sets no ordering.
			if(templist.size()>0){
				logger.info("语言："+lang+"，没有对应的邮件模板，使用"+templist.get(0).getType()+"对应的邮件模板。");
				template=templist.get(0);
			}else {
				logger.info("邮件模板不存在");
				throw  new BusiException("邮件模板不存在，请检查邮件模板数据！");
				}
		}
		//邮件替换链接地址域名
		if(template.getMainbody().indexOf("{!domain}")!=-1){
			logger.info("替换域名");
			template.setMainbody(template.getMainbody().replace("{!domain}", getURL(orgid)));
		}
		return template;
	}
	
	/**
	 * 获取系统相联部署的基础环境的URL　私有部署、独立部署
	 * @param orgid
	 * @return
	 */
	public String getURL(String orgid){
		// This default is kept when the organization has no domain or the lookup fails.
		String url="https://app1.crm.example";
		String version=ConfUtil.getCCPropertie("com.zentario.app.version");
		// Uppercasing makes the "PRIVATE" check case-insensitive.
		if("PRIVATE".equals(version.toUpperCase())){//私有部署
			url=ConfUtil.getCCPropertie("zentario.private.appurl");
		}else{//独立部署
			// The organization is read through the shared public context, not the caller's
			// context.
			DataContext ctxt=DButil.getPublicContext();
			try {
				Expression exp=ExpressionFactory.matchExp("id", orgid);
				SelectQuery query= new SelectQuery(TblOpOrganization.class,exp);
				List<TblOpOrganization> orglist=ctxt.performQuery(query);
				if(orglist.size()>0){
					if(orglist.get(0).getDomain()!=null&&!"".equals(orglist.get(0).getDomain())){//未获取到组织域名时使用默认地址
						url=orglist.get(0).getDomain();
					}
				}
			} catch (Exception e) {
				// Lookup errors are printed and the default URL is returned.
				e.printStackTrace();
			}
		}
		
		return url;
	}
}
