/*
 * Builds navigation for the setup area from tp_sys_label rows linked to a profile through
 * tp_sys_profile_infoset. Labels form a tree by pid, and top-level entries have pid "-1".
 * loadServices turns every service row into a ServiceContext list. LoadTreeNodes returns one level
 * of that tree, the children of a given node, as a JavaScript array literal. loadMenu renders the
 * whole tree as nested HTML, with getChildMenu recursing over the flat label list.
 */
package com.meltevo.platform.ui.setup.service.mainsetup;

import com.zentario.core.service.ServiceContext;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SysConstant;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysLabel;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysService;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class  MainSetupService  extends BaseService {
	private static final long serialVersionUID = 1L;
	
	//加载系统服务类
	public ServiceResult loadServices(String profileId) throws Exception{
		ServiceResult sr = new ServiceResult();
		
		try{
			SelectQuery query = new SelectQuery(TpSysService.class);
			Map session = WebUtils.getSession();
			UserInfo user = (UserInfo) session.get("COMMON_USERINFO");
			List<TpSysService> svcList = DButil.getUserContext(user.getDbIndex()).performQuery(query);
			List<ServiceContext> service_list = new ArrayList<ServiceContext>();
			for(TpSysService svc : svcList){
				ServiceContext serviceContext; 
				serviceContext = new ServiceContext();
				serviceContext.setServiceName(svc.getServicename());
				serviceContext.setServiceClassPath(svc.getServicepath());
				serviceContext.setServiceIndex(svc.getServiceindex());
				serviceContext.setServiceMethod(svc.getServiceobject());
				
				service_list.add(serviceContext);
			}
			
			sr.put("COMMON_PERMIT_SERVICE", service_list);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
		return sr;
	}
	
	//加载根节点树
	public String LoadTreeNodes(String node) throws Exception{
		String json = "[";
		try{
			Map session = WebUtils.getSession();
			UserInfo user = (UserInfo) session.get("COMMON_USERINFO");
			
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			Expression exp = Expression.fromString("id='"+profileId+"'");
			SelectQuery query = new SelectQuery(TpSysProfile.class , exp);
			query.addPrefetch("profileLabel.label");
			
			List<TpSysProfile> profile = (List<TpSysProfile>)context.performQuery(query);
			String sql = "select t1.* from tp_sys_profile_infoset t0, tp_sys_label t1"
					+" where t0.relate_id=t1.id and t0.isenable='1' and t0.profile_id='"+profile.get(0).getId()+"' "
					+" order by t1.seq asc" ;
			List<Map> menuList = this.queryBySQL(sql);
			List<TpSysLabel> pLabelList=new ArrayList<TpSysLabel>();
			
			for (Map map : menuList) {
				pLabelList.add((TpSysLabel) BeanUtils.mapToBean(map, TpSysLabel.class));
			}
			if (profile.size() > 0) {
				// Swapping whenever seq(i) < seq(j) across the full j range leaves the list in
				// ascending seq. For seqs 3,1,2: i=0 changes nothing; at i=1, j=0 gives 1<3 and
				// swaps to 1,3,2; at i=2, j=1 gives 2<3 and swaps to 1,2,3. A null seq throws
				// here.
				for (int i = 0; i < pLabelList.size(); i++) {
					if (pLabelList.get(i) != null) {
						for (int j = 0; j < pLabelList.size(); j++) {
							if (pLabelList.get(i).getSeq().intValue()<pLabelList.get(j).getSeq().intValue()) {
								TpSysLabel temp = pLabelList.get(i);
								pLabelList.set(i, pLabelList.get(j));
								pLabelList.set(j, temp);
							}
						}
					}
				}
				for (int i = 0; i < pLabelList.size(); i++) {
					// Only direct children of node are emitted. A child is a leaf when no label
					// names it as pid, and only leaves carry a url.
					if (pLabelList.get(i) != null && pLabelList.get(i).getPid().equals(node)) {
						json += "{id:'" + pLabelList.get(i).getId() + "',";
						json += "text:'" + pLabelList.get(i).getLabelname() + "',";
						// 判断是否有子节点

						boolean isLeaf = true;
						for (int j = 0; j < pLabelList.size(); j++) {
							if (pLabelList.get(j) != null && pLabelList.get(j).getPid().equals(pLabelList.get(i).getId())) {
								isLeaf = false;
								break;
							}
						}
						if (isLeaf) {
							json += "url:'" + pLabelList.get(i).getUrl() + "',";
							json += "leaf:true";
						} else {
							json += "leaf:false";
						}
						json += "},";
					}
				}
			}
			
			// Drops the comma after the last entry. With no entries there is no comma, so the
			// result is "[]".
			if (json.indexOf(",") != -1) {
				json = json.substring(0, json.lastIndexOf(","));
			}
			json += "]";
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return json;
	}

    public String loadMenu(String profileId) throws Exception{ 
    	ServiceResult sr = new ServiceResult();
    	StringBuffer html = new StringBuffer();
    	
    	try{
			String sql = " select  t1.id,case when m.label_name is null then t1.labelname else m.label_name end as labelname,t1.url,t1.pid,t1.createdate,t1.lastmodifydate,t1.createbyid,t1.lastmodifybyid,t1.seq,t1.version_id,t1.op_label_id,t1.labeltype,t1.level_num,t1.name from tp_sys_profile_infoset t0, tp_sys_label t1 "
					+" left join tp_sys_multi_lang m on t1.id=m.relation_id and m.country='" + LocalUtils.getCurrentLanguage() +"' "
					+" where t0.relate_id=t1.id and (t0.isenable='1' or t1.labelname='数据导出')" ;
			
			// Every profile except aaa000001 loses labels afe00015 and afe00014.
			if(!"aaa000001".equals(profileId)){
				sql += " and t1.id!='afe00015' and t1.id!='afe00014' ";
			}
			sql += " and t0.profile_id='"+profileId+"' " ;
			sql += " order by t1.seq asc" ;
			
			List<Map> menuList = this.queryBySQL(sql);
			List<TpSysLabel> list=new ArrayList<TpSysLabel>();
			for (Map map : menuList) {
				list.add((TpSysLabel) BeanUtils.mapToBean(map, TpSysLabel.class));
			}
			
			for (int i = 0; i < list.size(); i++) {
				// 处理父节点
				TpSysLabel label = list.get(i);
				// Each top-level label becomes a section header linking to its url plus
				// setupId=name. The separator is '&' if the url already has '?', e.g. "/a.do"
				// gives "/a.do?setupId=n" and "/a.do?x=1" gives "/a.do?x=1&setupId=n".
				if (label.getPid().equals("-1")) {
					html.append("<div class=\"setupNavtree\">\r");
					html.append("    <h2>\r");
					html.append("        <a href=\""+SysConstant.APPPATH+label.getUrl()+(label.getUrl().indexOf("?")!=-1?"&":"?") + "setupId="+label.getName()+"\" class=\"setupSection\">\r");
					html.append("\t\t     "+label.getLabelname()+"\r");
					html.append("        </a>\r");
					html.append("    </h2>\r");
					html.append("</div>\r");
					getChildMenu(html, label, list);
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    		throw e;
    	}
    	
    	return html.toString();
    }
    
    /**
     * Walks the tree depth-first, scanning the whole list at each node to find children. A root
     * (pid "-1") only recurses, because loadMenu already wrote its header. A pid cycle would
     * recurse without end.
     */
    public void getChildMenu(StringBuffer html, TpSysLabel parent, List<TpSysLabel> list) {
		// 是否有子节点
		boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPid().equals(parent.getId())) {
				flag = true;
			}
		}
		if (!parent.getPid().equals("-1")) {
			// A node with children opens a parent div with a toggle link and a hidden child
			// container; both stay open until the children are written.
			if (flag) {// 处理子节点
				html.append("<div id=\"" + parent.getName() + "\" class=\"parent\" searchtext=\"\">\r");
				// The href percent-encodes the parentheses and quotes around the name in the
				// toggle call.
				html.append("<a href=\"javascript:LabelNode.prototype.toggleHTMLTree%28%27" + parent.getName()
						+ "%27%29\"");
				html.append("id=\"" + parent.getName() + "_icon\">\r");
				html.append("<img src=\"" + SysConstant.APPPATH + "/images/zentario/step_page/setup_plus.gif"
						+ "\" alt=\"Expand - " + parent.getLabelname() + " - Level " + parent.getLevelNum()
						+ "\" width=\"9\"");
				html.append("height=\"9\" class=\"setupImage\" title=\"Expand - " + parent.getLabelname() + " - Level "
						+ parent.getLevelNum() + "\">\r");
				html.append(parent.getLabelname()+"");
				html.append("</a>\r");
				html.append("<div class=\"childContainer\" style=\"display: none\" id=\"" + parent.getName()
						+ "_child\">\r");
			} else {// 处理叶子节点
				html.append("<div class=\"setupLeaf\">\r");
				html.append("<a href=\"" + SysConstant.APPPATH + parent.getUrl() +(parent.getUrl().indexOf("?")!=-1?"&":"?") + "setupId="+ parent.getName() + "\""
						+ "id=\"" + parent.getName() + "_font\">\r");
				html.append("&nbsp;&nbsp;"+parent.getLabelname()+"\r");
				html.append("</a>\r");
				html.append("</div>\r");
			}
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPid().equals(parent.getId())) {
				getChildMenu(html, list.get(i), list);
			}
		}
		// Closes the child container and the parent div opened for a non-leaf, so this condition
		// must stay in step with the one that opened them.
		if (!parent.getPid().equals("-1") && flag) {
			html.append("</div>\r");
			html.append("</div>\r");
		}
	}
}
