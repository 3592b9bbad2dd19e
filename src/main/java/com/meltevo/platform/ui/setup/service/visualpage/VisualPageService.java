/*
 * Manages visual pages: it stores page records, writes JSP files generated from their page source
 * under customize/page/<orgPackage>/ in the web root, and removes those files together with their
 * records and linked tab rows. It also keeps per-profile access rows in tp_sys_profile_infoset
 * with category 'vfpage'. execute reads operationType and routes to one private handler, and each
 * handler builds its own ServiceResult. Generated file paths are checked with isInsideDir so they
 * stay in the organisation directory. Profile id "aaa000001" is handled specially: it sees every
 * page, checkPermission always passes it, and the permission writers skip or keep its rows. SQL
 * text is built by concatenation, with every quoted value passed through escapeSql.
 */
package com.meltevo.platform.ui.setup.service.visualpage;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysVisualpage;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.ui.setup.modtab.TabBo;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

public class VisualPageService extends BaseService {
	
	private static final long serialVersionUID = 1L;

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		// A missing operationType makes toString throw. A value that matches no branch returns the
		// fresh ServiceResult unchanged.
		String operationType = vs.get("operationType").toString();

		if ("query".equals(operationType)) {// 查询
			sr = query(vs);
		} else if ("save".equals(operationType)) {// 保存
			sr = save(vs);
		} else if ("delete".equals(operationType)) {// 删除
			sr = delete(vs);
		}else if("savenewjsp".equals(operationType)){ // 重新生成jsp文件
			sr = savenewjsp(vs);
		}else if("getPermissionVPList".equals(operationType)){ //根据简档id 获取权限vpages
			sr = getPermissionVPList(vs);
		}else if("isEnableCP".equals(operationType)){
			sr = isEnableCP(vs);
		}else if("savetenableVP".equals(operationType)){
			sr = savetenableVP(vs);
		}else if("jiandangfenpei".equals(operationType)){ //根据visualpage id 查询权限
			sr = jiandangfenpei(vs);
		}else if("saveAccessAuthority".equals(operationType)){//保存权限
			sr = saveAccessAuthority(vs);
		}else if("saveWeinewjsp".equals(operationType)){
			sr = saveWeinewjsp(vs);
		}

		return sr;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null". Doubling each quote keeps the value
		// inside a single-quoted SQL literal, so it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 判断文件是否位于指定目录之内
	 * @param dir
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and links before the comparison, so a name such as "../x"
		// is caught.
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops a sibling directory with a longer name from matching. For
		// example, base .../page/org would otherwise accept .../page/org2/a.jsp.
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * 功能描述：<br>
	 * 通过主键id删除对象，支持多个id同时删除<br>
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult delete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// The id parameter holds one id or several ids separated by commas. If it is absent, the
		// method takes the failure branch at the end.
		String ids = (String) vs.get("id");
		boolean b = false;
		if (ids != null) {
			//首先基于relativepath获得jsp文件所在路径，由名称获得文件
			String root = ServletActionContext.getRequest().getRealPath("/");
			String[] id = ids.split(",");
			for (int i = 0; i < id.length; i++) {
				List<TpSysVisualpage> list = this.queryByIdNoSession(TpSysVisualpage.class, id[i]);
				if (list.size() > 0) {
					File f = new File(root + list.get(0).getPageUrl());
					System.out.println(f.getPath());
					// b is reset for every id whose record exists. If the file cannot be deleted,
					// for example because it is already missing, the record and its tab are kept.
					b = f.delete();
				}else {
					continue;
				}
				//同时要删除表单类型标签
				if (b) {
					//1、查询是基于哪个标签的tab
					String sql = "select id from tp_sys_tab where substr(url,25) = (select name from tp_sys_visualpage where id='"+escapeSql(id[i])+"')";
					List<Map> lst = queryBySQL(sql);
					if (lst.size()>0) {
						//执行删除tab标签的操作
						TabBo bo = new TabBo();
						String tid = (String) lst.get(0).get("id");
						String currentAppId = (String) vs.get("currentAppId");
						bo.deleteById(tid, currentAppId);
					}
					// The record is deleted last because the tab lookup above reads its name
					// through the subquery.
					delete(TpSysVisualpage.class, id[i]);
				}				
			}
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			// vs is modified in place so that getVisibleTabs receives the login user's profile and
			// the current app. The refreshed list is returned as COMMON_TABLIST.
			vs.put("profileId", profileId);
			vs.put("appId", (String)vs.get("currentAppId"));
			TabService ts = new TabService();
			List tabList = (List) ts.getVisibleTabs(vs).get("tabList");
			sr.put("COMMON_TABLIST", tabList);
			sr.setSuccess(true);
			return sr;
		} else {
			sr.setRtnInfo("删除失败，请稍后再试");
			sr.setSuccess(false);
			return sr;
		}
	}

	/**
	 * 功能描述：<br>
	 * 保存/编辑对象<br>
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult save(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysVisualpage page = (TpSysVisualpage) vs.get("visualPage");

		if (page != null) {
			
			String root = ServletActionContext.getRequest().getRealPath("/");
			//查询二级目录是否存在，不存在就创建
			String relativepath = "customize/page/"+WebUtils.getLoginUserInfo().getOrgPackage()+"/";
			
			// ".jsp" is appended only when the name does not already contain it. For example, name
			// "orders" becomes customize/page/<org>/orders.jsp.
			if (!(page.getName().indexOf(".jsp") != -1)) {
				page.setPageUrl(relativepath + page.getName()+ ".jsp");
			}else {
				page.setPageUrl(relativepath + page.getName());
			}
			
			
			File tempfile = new File(root + relativepath);
			if (!tempfile.exists()){
				// The directory is created before validation, so it can exist even when the save
				// is rejected.
				tempfile.mkdirs();
			}
			
			PageTemplate pt = new PageTemplate(page.getLabel());
			// The returned map carries isSuccess and result. Result is either the error text or
			// the JSP content to write.
			Map checkResult = pt.getVisualPage(page.getPageSource());
			
			boolean isdetailEmbed = false;
			boolean issitepage = false;
			if (page.getPageSource().indexOf("/>")!=-1) {
				// Only the text up to and including the first "/>" is searched for the page type
				// marker.
				String firstLine = page.getPageSource().substring(0, page.getPageSource().indexOf("/>")+2);
				if (firstLine.indexOf("type=\"detailEmbed\"")!=-1) {
					// The length 18 is exactly the length of type="detailEmbed". The sitepage
					// check below uses 15 for type="sitepage" in the same way.
					String page_type = firstLine.substring(firstLine.indexOf("type=\"detailEmbed\""), firstLine.indexOf("type=\"detailEmbed\"")+18);
					if ("type=\"detailEmbed\"".equals(page_type)) {
						isdetailEmbed = true;
					}
				}
				if (firstLine.indexOf("type=\"sitepage\"")!=-1) {
					String page_type = firstLine.substring(firstLine.indexOf("type=\"sitepage\""), firstLine.indexOf("type=\"sitepage\"")+15);
					if ("type=\"sitepage\"".equals(page_type)) {
						issitepage = true;
					}
				}
			}
			
			// A failed template check returns here, before any file is written or any record is
			// touched.
			if("false".equals(checkResult.get("isSuccess"))){
				sr.setSuccess(false);
				sr.setRtnInfo(String.valueOf(checkResult.get("result")));
				return sr;
			}else{
				
				File file = new File(root + page.getPageUrl());
				// This rejects names that resolve outside the organisation directory.
				if (!isInsideDir(tempfile, file)) {
					sr.setSuccess(false);
					sr.setRtnInfo("文件名称不合法");
					return sr;
				}
				
				// A non-empty id means the page is being edited. The new name must not belong to
				// any other record, and the page's own row is excluded from that check.
				if (page.getId() != null && !"".equals(page.getId())) {
					List lists = query(TpSysVisualpage.class, "name='"+escapeSql(page.getName())+"' and id != '"+escapeSql(page.getId())+"'");
					if (lists.size()>0) {
						sr.setSuccess(false);
						sr.setRtnInfo("文件名称已经存在");
						return sr;
					}
					
					List<TpSysVisualpage> list = this.queryByIdNoSession(TpSysVisualpage.class, page.getId());
					if (list.size() > 0) {
						// The old file is found through the stored pageUrl and deleted first, so a
						// renamed page leaves no stale file. An unchanged name is simply written
						// again at the same path.
						File f = new File(root + list.get(0).getPageUrl());
						f.delete();
					}
					boolean b = writeJsp(file, String.valueOf(checkResult.get("result")));
					// When both markers are present, detailEmbed wins over sitepage. Pages with
					// neither marker become customize.
					if (isdetailEmbed) {
						page.setPageType("detailEmbed");
					}else if(issitepage){
						page.setPageType("sitepage");
					}else {
						page.setPageType("customize");
					}
					if (!b) {
						sr.setSuccess(false);
						sr.setRtnInfo("文件保存失败，请重试");
						return sr;
					}else{
						//查询此文件是否在表单类型的tab已经存在，如果存在，则同步更新
						//首先找到此表单tab的索引id
						String sql = "select id from tp_sys_tab where substr(url,25) = (select name from tp_sys_visualpage where id='"+escapeSql(page.getId())+"')";
						List<Map> lst = queryBySQL(sql);
						if (lst.size()>0) {
							//更新此tab的url
							String hql_tab = "update tp_sys_tab set url='/controller.action?name="+escapeSql(page.getName())+"' where id='"+escapeSql(lst.get(0).get("id"))+"'";
							queryNoneSelectBySQL(hql_tab);
						}
						
						update(page);
					}
				}else{
					// A new page fails if any record already has this name. The record is inserted
					// only after its file has been written successfully.
					List list = query(TpSysVisualpage.class, "name='"+escapeSql(page.getName())+"'");
					if (list.size()>0) {
						sr.setSuccess(false);
						sr.setRtnInfo("文件名称已经存在");
						return sr;
					}
					
					boolean b = writeJsp(file, String.valueOf(checkResult.get("result")));
					if (!b) {
						sr.setSuccess(false);
						sr.setRtnInfo("文件保存失败，请重试");
						return sr;
					}else {
						if (isdetailEmbed) {
							page.setPageType("detailEmbed");
						}else if(issitepage){
							page.setPageType("sitepage");
						}else {
							page.setPageType("customize");
						}
						insert(page, "bd0");
					}
				}
				sr.setSuccess(true);
				return sr;
			}
		} else {
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
			return sr;
		}
	}
	
	/**
	 * 功能描述：<br>
	 * 根据已保存的页面源码重新生成jsp文件<br>
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult savenewjsp(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		// If no record has this name, the untouched result is returned and nothing is written.
		List list = query(TpSysVisualpage.class, "name='"+escapeSql(vs.get("name"))+"'");
		TpSysVisualpage vispage = null;
		if (list == null || list.size() == 0) {	
			return sr;	
		}else{
			vispage = (TpSysVisualpage) list.get(0);
		}
			
		String root = ServletActionContext.getRequest().getRealPath("/");
		//查询二级目录是否存在，不存在就创建
		String relativepath = "customize/page/"+vs.getUserInfo().getOrgPackage()+"/";
		
		// ".jsp" is always appended here because stored names are used without the suffix.
		String vispagename = vispage.getName()+".jsp";
		
		if (vispage != null) {
			PageTemplate pt = new PageTemplate(vispage.getLabel());
			// The page is regenerated from the stored source with the template's no-check variant,
			// not the validating getVisualPage.
			Map checkResult = pt.getNocheckVisualPage(vispage.getPageSource());
			
			File tempfile = new File(root + relativepath);
			if (!tempfile.exists()) {
				tempfile.mkdirs();
			}
			File file = new File(root + relativepath + vispagename);
			if (!isInsideDir(tempfile, file)) {
				sr.setSuccess(false);
				// A path outside the directory fails without a message.
				return sr;
			}
			
			boolean b = writeJsp(file, String.valueOf(checkResult.get("result")));
			if (b) {
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
			
		}		
		return sr;
		
	}
	/**
	 * 保存微信页面
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult saveWeinewjsp(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		List list = query(TpSysVisualpage.class, "name='"+escapeSql(vs.get("name"))+"'");
		TpSysVisualpage vispage = null;
		if (list == null || list.size() == 0) {	
			return sr;	
		}else{
			vispage = (TpSysVisualpage) list.get(0);
		}
			
		String root = ServletActionContext.getRequest().getRealPath("/");
		//查询二级目录是否存在，不存在就创建
		String relativepath = "customize/page/"+vs.getUserInfo().getOrgPackage()+"/wei_";
		
		String vispagename = vispage.getName()+".jsp";
		
		if (vispage != null) {
			PageTemplate pt = new PageTemplate(vispage.getLabel());
			Map checkResult = pt.getWeixinNocheckVisualPage(vispage.getPageSource());
			
			File tempfile = new File(root + relativepath);
			if (!tempfile.exists()) {
				tempfile.mkdirs();
			}
			File file = new File(root + relativepath + vispagename);
			// The check uses the parent directory because the target is a wei_-prefixed file in
			// the organisation directory, not an entry under the wei_ path.
			if (!isInsideDir(tempfile.getParentFile(), file)) {
				sr.setSuccess(false);
				return sr;
			}
			// The label is returned even when the write below fails.
			sr.put("pageLabel", vispage.getLabel());
			boolean b = writeJsp(file, String.valueOf(checkResult.get("result")));
			if (b) {
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
			
		}		
		return sr;
		
	}

	/**
	 * 功能描述：<br>
	 * 查询界面,如果查询参数为空，则查询所有，否则查询指定id的对象
	 * <br>
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult query(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysVisualpage> list = null;
		// Without an id, every page record is returned. Otherwise the list holds the record
		// matching that id, or is empty.
		if (vs.get("id") == null) {
			list = this.query(TpSysVisualpage.class);
		} else {
			list = this.queryByIdNoSession(TpSysVisualpage.class, vs.get("id"));
		}
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 功能描述：<br>
	 * 将context写入指定的文件file<br>
	 * @param file
	 * @param context
	 * @return
	 */
	private boolean writeJsp(File file, String context){
		boolean ret = false;
		try {
			// FileOutputStream truncates an existing file, so a page is always fully replaced.
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter output = new OutputStreamWriter(fos,"utf-8");
			output.write(context);
			output.flush();
			output.close();
			fos.close();
			ret = true;
		} catch (IOException e) {
			// Write errors are reported only through the false return value and a printed stack
			// trace.
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**判断是否有该visualpage权限
	 * @param userinfo
	 * @param pagename
	 * @return
	 */
	public Boolean checkPermission(UserInfo userinfo,String pagename){
		// Starts as false, so a null user, an empty profile id, an empty page name, an unknown
		// page or any exception all result in no access.
		boolean fag=false;
		try {
		if(userinfo!=null){
			String  pid =userinfo.getProfileId();
			if(pid!=null&&!"".equals(pid)&&pagename!=null&&!"".equals(pagename)){
				if("aaa000001".equals(pid)){
					fag =true;
				}else{
					String sql="";
					List<TpSysVisualpage> vpagelist= query(TpSysVisualpage.class, "name='"+escapeSql(pagename)+"'");
					if(vpagelist.size()>0){
						String vpageid=vpagelist.get(0).getId();
						// Access requires a 'vfpage' row linking this profile to the id of the
						// page found by name.
						List<TpSysProfileInfoset> PIlist=query(TpSysProfileInfoset.class,"infoCategory='vfpage' and profileId='"+escapeSql(pid)+"' and relateId='"+escapeSql(vpageid)+"'");
						if(PIlist.size()>0){
							fag=true;
						}
					}
				}
			}
		}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return fag;
	}
	
	/*
	 * 根据简档id 获取权限vpages
	 * 如果不是管理员，则将所能访问的simplevpage/vpage显示
	 */
	private ServiceResult getPermissionVPList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// With no pid, the result is returned without a list and without setting success.
			String pid = (String)vs.get("pid");
			//1.判断简档id是否为空
			if(pid!=null&&!"".equals(pid)){
				String sql="";
				// The special profile gets every page. Other profiles get only pages that have a
				// 'vfpage' row for them, each as an id, label and name map ordered by name.
				if("aaa000001".equals(pid)){
					sql="select id,label,name from tp_sys_visualpage order by name";
				}else{
					sql = "select id,label,name from tp_sys_visualpage where id in(select relate_id from tp_sys_profile_infoset where info_category='vfpage'  and profile_id='"+escapeSql(pid)+"') order by name";
				}
				List<Map> list = queryBySQL(sql);
				sr.put("list", list);
				sr.setSuccess(true);
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	
	/*编辑页权限
	 *1.根据pid查询已分配权限
	 *2.查询可分配权限
	 *3.已分配的内容放入rightlist，剩余的放入leftlist
	 */
	private ServiceResult isEnableCP(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String pid = (String)vs.get("pid");
			List<Map> leftlist=new ArrayList<Map>();
			List<Map> rightlist=new ArrayList<Map>();
			if(pid!=null&&!"".equals(pid)){
				// Collects the page ids already assigned to this profile.
				String sql = "select relate_id as rid from tp_sys_profile_infoset where info_category='vfpage' and profile_id='"+escapeSql(pid)+"'";
				//将已分配和未分配组装
				List<Map> list = queryBySQL(sql);
				String sql1=" select id,label,name from tp_sys_visualpage order by name";
				List<Map> list1 = queryBySQL(sql1);
				// Each page from the full list goes to rightlist if its id appears among the
				// assigned ids, otherwise to leftlist. With no assignments every page is in
				// leftlist, and with no pages both lists are empty.
				if(list.size()>0&&list1.size()>0){
					for (int i = 0; i < list1.size(); i++) {
						String l1id = (String) list1.get(i).get("id");
						boolean fag =false;
						for (int j = 0; j < list.size(); j++) {
							String lid = (String) list.get(j).get("rid");
							if(l1id.equals(lid)){
								fag=true;
								break;
							}
						}
						if(fag){
							rightlist.add(list1.get(i));
						}else{
							leftlist.add(list1.get(i));
						}
					}
				}else if(list.size()<1&&list1.size()>0){
					leftlist=list1;
				}
				sr.put("leftlist", leftlist);
				sr.put("rightlist", rightlist);
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
				sr.setRtnInfo(LocalUtils.getMessage("message.error.user.service.common"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sr;
	}
	
	/**
	 * 保存权限
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult savetenableVP(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String pid = (String)vs.get("pid");
			
			if(pid!=null&&!"".equals(pid)){
				// The special profile is not stored in the table, so it reports success without
				// changing anything.
				if("aaa000001".equals(pid)){
					sr.setSuccess(true);
				}else{
					// Saving replaces the profile's assignments: every existing 'vfpage' row is
					// removed, then one enabled row is inserted per comma-separated page id.
					String del_sql=" delete from tp_sys_profile_infoset where info_category='vfpage' and profile_id='"+escapeSql(pid)+"' ";
					this.queryBySQL(del_sql);
					String ids = vs.get("vpageids")+"";
					if(ids!=null&&!"".equals(ids)){
					List<TpSysProfileInfoset> listpi=new ArrayList<TpSysProfileInfoset>();
					String[] str = ids.split(",");
					for (int i = 0; i < str.length; i++) {
						TpSysProfileInfoset pfif=new TpSysProfileInfoset();
						pfif.setProfileId(pid);
						pfif.setRelateId(str[i]);
						pfif.setInfoCategory("vfpage");
						pfif.setIsenable("1");
						listpi.add(pfif);
					}
					insert(listpi);
					}
					sr.setSuccess(true);
				}
			}else{
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 简档分配页面
	 * 权限回显
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult jiandangfenpei(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String vid = (String)vs.get("vid");
			if (vid != null && !"".equals(vid)) {
				List<TpSysVisualpage> visualpagelist = this.queryById(TpSysVisualpage.class, vid);
				if (visualpagelist.size()>0) {
					String vpname = visualpagelist.get(0).getName();
					sr.put("vpname", vpname);
				}
				List<Map> leftlist=new ArrayList<Map>();
				List<Map> rightlist=new ArrayList<Map>();
				// The special profile is left out of the candidates, so it never appears in either
				// list.
				String sql="select id,profilename as name from tp_sys_profile where id != 'aaa000001' order by name";
				List<Map> plist = queryBySQL(sql);
				if(plist.size()>0){
					String v_sql = "select profile_id as pid ,relate_id as rid from tp_sys_profile_infoset where info_category='vfpage' and relate_id='"+escapeSql(vid)+"'";
					List<Map> vlist = queryBySQL(v_sql);
					// Profiles with a 'vfpage' row for this page go to rightlist and the rest go
					// to leftlist. If the page has no rows at all, every profile is in leftlist.
					if(vlist.size()>0){
						for (int i = 0; i < plist.size(); i++) {
							String pid = (String) plist.get(i).get("id");
							boolean fag =false;
							for (int j = 0; j < vlist.size(); j++) {
								String pvid = (String) vlist.get(j).get("pid");
								if(pid.equals(pvid)){
									fag=true;
									break;
								}
							}
							if(fag){
								rightlist.add(plist.get(i));
							}else{
								leftlist.add(plist.get(i));
							}
						}
					}else{
						leftlist=plist;
					}
				}
				sr.put("leftlist", leftlist);
				sr.put("rightlist", rightlist);
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	
	
	/**
	 * 保存页面的简档访问权限
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult saveAccessAuthority(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String vid = (String)vs.get("vid");
			if(vid!=null&&!"".equals(vid)){
				String pids = (String)vs.get("pids");
				// Saving replaces this page's profile rows, except that rows of the special
				// profile are kept. The loop below also skips that profile if it is submitted,
				// which keeps it from being duplicated.
				String sql="delete from tp_sys_profile_infoset where info_category='vfpage' and relate_id='"+escapeSql(vid)+"' and profile_id!='aaa000001'";
				this.queryBySQL(sql);
				if(pids!=null&&!"".equals(pids)){
					String[] str = pids.split(",");
					List<TpSysProfileInfoset> listpi=new ArrayList<TpSysProfileInfoset>();
					for (int i = 0; i < str.length; i++) {
						String pid = str[i];
						if(!"aaa000001".equals(pid)){
							TpSysProfileInfoset pfif=new TpSysProfileInfoset();
							pfif.setProfileId(pid);
							pfif.setRelateId(vid);
							pfif.setInfoCategory("vfpage");
							pfif.setIsenable("1");
							listpi.add(pfif);
						}
					}
					this.insert(listpi);
				}
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		
		
		return sr;
	}
	
	
	/**
	 * 从url中获取jsp页面名称
	 * @param url 包含jsp文件名的url字符串
	 * @return
	 */
	public static String getPageName(String url){
		// Delegates with a null flag, so the wei_ prefix is never stripped.
		return getPageName(url, null);
	}
	/**
	 * 从url中获取jsp页面名称
	 * @param url 包含jsp文件名的url字符串
	 * @param isWeixin 是否是微信页面， true/false
	 * @return
	 */
	public static String getPageName(String url, String isWeixin){
		// The first path segment containing ".jsp" supplies the name, which is the text before
		// ".jsp". For example, "/customize/page/org/orders.jsp?x=1" gives "orders". If no segment
		// contains ".jsp", the result is an empty string.
		String[] urls = url.split("/");
		String name = "";
		for(int i=0;i<urls.length;i++){
			if(urls[i].indexOf(".jsp")!=-1){
				name = urls[i].substring(0,urls[i].indexOf(".jsp"));
				if ("true".equals(isWeixin)) {
					// Drops everything up to the first underscore, so "wei_my_page" gives
					// "my_page". A name without an underscore gives index -1 plus 1, which is 0,
					// so the name is kept whole.
					name = name.substring(name.indexOf('_')+1);
				}
				break;
			}
		}
		return name;
	}
	
}
