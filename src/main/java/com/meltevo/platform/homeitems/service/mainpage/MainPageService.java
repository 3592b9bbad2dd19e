/*
 * Manages home-page components, layouts and the layout each profile uses, choosing the action from
 * the "operationType" value. Custom components are stored as database rows and as JSP files that
 * PageTemplate generates into a folder named after the user's organisation package under the web
 * root. Component-to-layout link rows carry a seq that sets display order, and profile info-set
 * rows in category 'mainlayout' tie a profile to one layout. The display methods split components
 * by type: type "0" goes to the right list and every other type to the left. Methods that write
 * files read the web root from ServletActionContext's current request, so they need an active
 * request.
 */
package com.meltevo.platform.homeitems.service.mainpage;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysMainpageComponent;
import com.meltevo.dbu.oltp.TpSysMainpageLayout;
import com.meltevo.dbu.oltp.TpSysMainpagelayoutcomponent;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.platform.ui.setup.service.visualpage.PageTemplate;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;

public class MainPageService extends BaseService {

	/**
	 * A null or unknown operationType matches no branch, so null is returned instead of a failed
	 * result.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = null;
		String operationType = vs.getString("operationType");
		if ("componentlist".equals(operationType)) {
			sr = componentlist();
		} else if ("componentsave".equals(operationType)) {
			sr = componentsave(vs);
		} else if ("componentedit".equals(operationType)) {
			sr = componentedit(vs);
		} else if ("componentdelete".equals(operationType)) {
			sr = componentdelete(vs);
		} else if ("layoutlist".equals(operationType)) {
			sr = layoutlist();
		} else if("layoutlistAll".equals(operationType)){
			sr = layoutlistAll();
		}  else if ("layoutsave".equals(operationType)) {
			sr = layoutsave(vs);
		} else if ("layoutedit".equals(operationType)) {
			sr = layoutedit(vs);
		} else if ("layouteditnext".equals(operationType)) {
			sr = layouteditnext(vs);
		} else if ("layoutdelete".equals(operationType)) {
			sr = layoutdelete(vs);
		}else if ("queryDisplay".equals(operationType)) {
			sr = queryDisplay(vs);
		}else if ("layouteditseqsave".equals(operationType)) {
			sr = layouteditseqsave(vs);
		}else if ("pagelist".equals(operationType)) {
			sr = pagelist();
		}else if ("pagelistsave".equals(operationType)) {
			sr = pagelistsave(vs);
		}
		return sr;
	}
	/**
	 * 首页组件初始化
	 * @return
	 */
	public ServiceResult componentlist() throws Exception {
		
		ServiceResult sr = new ServiceResult();
		
		// Selects built-in components with their labels in the current language. The m.type and
		// m.country conditions sit in the WHERE clause, so a component with no label row for this
		// language is dropped even though the join is a left join.
		String sql = new StringBuilder().append("select c.id,c.type,m.label_name as name")
		.append(" from tp_sys_mainpage_component c left join tp_sys_multi_lang m  on c.id=m.relation_id")
		.append(" where m.type='HomeComponents' and m.country='").append(LocalUtils.getCurrentLanguage()).append("' and c.iscustom='false'").toString();
		
		List list = queryBySQL(sql);
		
		String sq =  "select * from tp_sys_mainpage_component where iscustom='true'";
		
		// Custom components are loaded as whole entities, so the page gets their name, content and
		// url.
		List<TpSysMainpageComponent> custlist = query(TpSysMainpageComponent.class, "iscustom='true'");
		
		sr.put("list", list);
		sr.put("custlist", custlist);
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 页面设计组件保存
	 * @param vs
	 * @return
	 */
	public ServiceResult componentsave(ValueSet vs) throws Exception {
		
		ServiceResult sr = new ServiceResult();
		// Checks only for null or an empty string; any other value is cast to the component type
		// below.
		if(vs.get("component")==null || "".equals(vs.get("component"))){
			
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
			
			return sr;
		}
		
		TpSysMainpageComponent component = (TpSysMainpageComponent) vs.get("component");
		// The web root on disk; each JSP location is this root with a component URL appended.
		String root = ServletActionContext.getRequest().getRealPath("/");
		//相对路径作为文件存放路径
		String relativepath = new StringBuilder().append("/platform/homeitems/custom/").append(vs.getUserInfo().getOrgPackage()).append("/").toString();
		
		// The stored URL is built from the organisation package and the component name. For
		// example, package "org1" and name "news" give "/platform/homeitems/custom/org1/news.jsp".
		component.setUrl(new StringBuilder().append(relativepath).append(component.getName()).append(".jsp").toString());
		
		PageTemplate pt = new PageTemplate("");
		
		// The header is placed before the user content so PageTemplate parses it as a full custom
		// page with the sidebar and header hidden.
		String header = "<cc:page  type=\"normal\"  style=\"customize\" showSidebar=\"false\"  showHeader=\"false\" />";
		
		Map checkResult = pt.getVisualPage(new StringBuilder().append(header).append(component.getContent()).toString());
		
		// getVisualPage returns a map whose "isSuccess" is compared as a string. On failure,
		// "result" holds the message shown to the user. On success, "result" holds the generated
		// page body that is written below.
		if("false".equals(checkResult.get("isSuccess"))){
			sr.setSuccess(false);
			sr.setRtnInfo(String.valueOf(checkResult.get("result")));
			return sr;
		}
		// 检查Jsp目录是否存在，不存在则创建
		File tempfile = new File(new StringBuilder().append(root).append(relativepath).toString());
		// The folder is created before the containment check, because getCanonicalPath in
		// isInsideFolder resolves against real paths.
		if (!tempfile.exists()) {
			tempfile.mkdirs();
		}
		//创建jsp文件
		File file = new File(new StringBuilder().append(root).append(component.getUrl()).toString());
		// The component name comes from the request. A name such as "../x" resolves outside the
		// organisation folder and is rejected before any file or row is touched.
		if (!isInsideFolder(tempfile, file)) {
			sr.setSuccess(false);
			sr.setRtnInfo("文件名称不合法");
			return sr;
		}
		
		// A non-empty id means edit. The file at the previously stored URL is deleted before the
		// new file is written, so a rename leaves no file behind at the old path.
		if(component.getId()!=null && !"".equals(component.getId())){
			//修改操作
			List<TpSysMainpageComponent> list = queryByIdNoSession(TpSysMainpageComponent.class, component.getId());
			if (list.size() > 0) {
				File f = new File(new StringBuilder().append(root).append(list.get(0).getUrl()).toString());
				f.delete();	}
			boolean b = writeJsp(file, new StringBuilder().append("<%@ page contentType=\"text/html; charset=UTF-8\"%>").append(String.valueOf(checkResult.get("result"))).toString());
			if (!b) {
				sr.setSuccess(false);
				sr.setRtnInfo("文件保存失败，请重试");
				return sr;
			}
			update(component);
		}else{
			//新增操作
			List list = query(TpSysMainpageComponent.class, new StringBuilder().append("name='").append(component.getName()).append("'").toString());
			if (list.size() > 0) {
				sr.setSuccess(false);
				sr.setRtnInfo("文件名称已经存在");
				return sr;
			}
			// The written content is the page directive followed by the PageTemplate output. This
			// branch adds a newline after the directive; the edit branch does not.
			boolean b = writeJsp(file, new StringBuilder().append("<%@ page contentType=\"text/html; charset=UTF-8\"%>\n").append(String.valueOf(checkResult.get("result"))).toString());
			if (!b) {
				sr.setSuccess(false);
				sr.setRtnInfo("文件保存失败，请重试");
				return sr;
			}
			// Marking the component custom makes it appear in custlist and lets queryDisplay
			// regenerate its JSP.
			component.setIscustom("true");
			insert(component,"bde");
		}
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 编辑首页组件
	 * @param vs
	 * @return
	 */
	public ServiceResult componentedit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysMainpageComponent tsmc = null;
		// With no id, a null tsmc is returned with success. An id that matches no row makes
		// tlist.get(0) throw.
		if(vs.get("id")!=null && !"".equals(vs.get("id"))){
			
			List<TpSysMainpageComponent> tlist = queryByIdNoSession(TpSysMainpageComponent.class, vs.get("id"));
			tsmc = tlist.get(0);
		}
		sr.put("tsmc", tsmc);
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 删除首页组件
	 * @param vs
	 * @return
	 */
	public ServiceResult componentdelete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// id holds comma-separated component ids. A null value is the only case that reports
		// failure; otherwise success is returned whatever happened to each id.
		String ids = (String) vs.get("id");
		if(ids!=null){
			String root = ServletActionContext.getRequest().getRealPath("/");
			String[] id = ids.split(",");
			for(int i=0;i<id.length;i++){
				List<TpSysMainpageComponent> list = queryByIdNoSession(TpSysMainpageComponent.class, id[i]);
				if (list.size() > 0) {
					File f = new File(new StringBuilder().append(root).append(list.get(0).getUrl()).toString());
					// The layout links and the component row are removed only when the JSP file
					// was actually deleted. A component whose file is already missing keeps its
					// database rows.
					boolean b = f.delete();
					if(b==true){
						deleteBySQL(TpSysMainpagelayoutcomponent.class, new StringBuilder().append("componentId='").append(id[i]).append("'").toString());
						delete(TpSysMainpageComponent.class, id[i]);
					}
				}
			}
			sr.setSuccess(true);
			return sr;
		}
			sr.setRtnInfo("删除失败，请稍后再试");
			sr.setSuccess(false);
			
		return sr;
	}
	
	/**
	 * 删除主页布局，同时删除角色的主页布局配置及布局组件
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult layoutdelete(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String id = (String) vs.get("id");
		// Deletes in dependency order: first the profile assignments that point at the layout,
		// then its component links, then the layout row itself.
		if(id!=null){
			
				deleteBySQL(TpSysProfileInfoset.class, new StringBuilder().append("infoCategory='mainlayout' and relateId='").append(id).append("'").toString());
				// 删除主页布局组件
				deleteBySQL(TpSysMainpagelayoutcomponent.class, new StringBuilder().append("layoutId='").append(id).append("'").toString());
				// 删除主页布局
				delete(TpSysMainpageLayout.class, id);
				sr.setSuccess(true);
		}else{
			sr.setRtnInfo("删除失败，请稍后再试");
			sr.setSuccess(false);
		}
		
	return sr;
}
	
	/**
	 * 首页布局初始化
	 * @return
	 */
	public ServiceResult layoutlist()throws Exception {
		ServiceResult sr = new ServiceResult();
		// Same query and result as layoutlistAll; both return every layout.
		List<TpSysMainpageLayout>  list = query(TpSysMainpageLayout.class);
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	public ServiceResult layoutlistAll()throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysMainpageLayout>  list = query(TpSysMainpageLayout.class);
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 首页布局新增
	 * @param vs
	 * @return
	 */
	public ServiceResult layoutsave(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		// An empty name returns only the message; success is never set on this path.
		if(vs.get("name")==null || "".equals(vs.get("name"))){
			sr.setRtnInfo("名称不能为空");
		}else{
			TpSysMainpageLayout layout = new TpSysMainpageLayout();
			layout.setName((String) vs.get("name"));
			layout.setIsdefault("false");
			// The generated id of the new layout is used as layoutId for any copied links.
			String id = insert(layout,"bdf");
			//拷贝操作
			if(vs.get("id")!=null && !"".equals(vs.get("id"))){
				List<TpSysMainpagelayoutcomponent> lclist = query(TpSysMainpagelayoutcomponent.class, new StringBuilder().append("layoutId='").append((Object) vs.get("id")).append("'").toString());
				if(lclist.size()>0){
					List lcilist = new ArrayList();
					for(int i=0;i<lclist.size();i++){
						TpSysMainpagelayoutcomponent mlc = new TpSysMainpagelayoutcomponent();
						mlc.setComponentId(lclist.get(i).getComponentId());
						mlc.setLayoutId(id);
						mlc.setSeq(lclist.get(i).getSeq());
						lcilist.add(mlc);
					}
					insert(lcilist);
				}
			}
			sr.setSuccess(true);
		}
		return sr;
	}
	
	public ServiceResult layoutedit(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		if(vs.get("id")!=null && !"".equals(vs.get("id"))){
			List<TpSysMainpageLayout> templist = queryByIdNoSession(TpSysMainpageLayout.class, vs.get("id"));
			if(templist.size()>0){
				sr.put("name", templist.get(0).getName());
				// Lists every component. The label falls back to the component name when no label
				// exists for the current language, because the country condition is part of the
				// join. The chosed flag is 'true' when the component is linked to this layout.
				// Rows are sorted by the link's seq, then by iscustom.
				String sql = new StringBuilder()
				.append("select c.id,c.type,case when m.label_name is null then c.name else m.label_name end as name,case when lc.id is null then 'false' else 'true' end as chosed from tp_sys_mainpage_component c left join tp_sys_multi_lang m on c.id=m.relation_id and country='").append(LocalUtils.getCurrentLanguage()).append("' ")
				.append("left join tp_sys_mainpagelayoutcomponent lc on c.id=lc.component_id and lc.layout_id='").append((Object) vs.get("id")).append("' ")
				.append("order by lc.seq,c.iscustom").toString();
				List<Map> list = queryBySQL(sql);
				List leftlist = new ArrayList();
				List rightlist = new ArrayList();
				for(int i=0;i<list.size();i++){
					// The type is compared with the string "0", so only values the query returns
					// as exactly "0" go to the right list.
					if("0".equals(list.get(i).get("type"))){
						rightlist.add(list.get(i));
					}else{
						leftlist.add(list.get(i));
					}
				}
				sr.put("leftlist", leftlist);
				sr.put("rightlist", rightlist);
				sr.setSuccess(true);
			}else{
				sr.setRtnInfo("主页布局不存在");
			}
		}else{
			sr.setRtnInfo("ID不能为空");
		}
		return sr;
	}
	
	public ServiceResult layouteditnext(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		if(vs.get("id")!=null && !"".equals(vs.get("id"))){
			String id = (String)vs.get("id");
			List<TpSysMainpageLayout> templist = queryByIdNoSession(TpSysMainpageLayout.class, vs.get("id"));
			if(templist.size()>0){
				// The layout is renamed only when a name is supplied and differs from the stored
				// one.
				if(vs.get("name")!=null && !vs.get("name").equals(templist.get(0).getName())){
					templist.get(0).setName((String)vs.get("name"));
					update(templist.get(0));
				}
				// Saving replaces the layout's links: all existing links are deleted, then the
				// ones in ids are inserted.
				String delsql = new StringBuilder().append("layoutId='").append((Object) vs.get("id")).append("'").toString();
				//删除关联的组件
				deleteBySQL(TpSysMainpagelayoutcomponent.class, delsql);
				if(vs.get("ids")!=null){
					String ids = (String)vs.get("ids");
					// ids is semicolon-separated, and each id's position becomes its seq. For
					// example, "a;b;c" gives seq 0, 1 and 2. An empty string still splits into one
					// empty entry.
					String[] idarr = ids.split(";");
					List list = new ArrayList();
					for(int i=0;i<idarr.length;i++){
						TpSysMainpagelayoutcomponent lc = new TpSysMainpagelayoutcomponent();
						lc.setComponentId(idarr[i]);
						lc.setLayoutId(id);
						lc.setSeq(BigDecimal.valueOf(i));
						list.add(lc);
					}
					if(list.size()>0){
						insert(list);
					}
				}
				
				// Reloads the saved links in seq order. The country condition lives in the WHERE
				// clause with "or a.country is null", which keeps components that have no label
				// row at all.
				String sql = new StringBuilder().append("select c.id,case when a.label_name is null then c.name else a.label_name end as name,c.type")
				.append(" from tp_sys_mainpagelayoutcomponent m left join tp_sys_mainpage_component c  on c.id=m.component_id")
				.append(" left join tp_sys_multi_lang a on a.relation_id=c.id where m.layout_id='").append(id).append("' and (a.country='").append(LocalUtils.getCurrentLanguage()).append("' or a.country is null) order by m.seq").toString();
				List<Map> maplist = queryBySQL(sql);
				List leftlist = new ArrayList();
				List rightlist = new ArrayList();
				for(int i=0;i<maplist.size();i++){
					if("0".equals(maplist.get(i).get("type"))){
						rightlist.add(maplist.get(i));
					}else{
						leftlist.add(maplist.get(i));
					}
				}
				sr.put("leftlist", leftlist);
				sr.put("rightlist", rightlist);
				sr.setSuccess(true);
			}else{
				sr.setRtnInfo("主页布局不存在");
			}
		}else{
			sr.setRtnInfo("ID不能为空");
		}
		return sr;
	}
	/**
	 * 首页显示
	 * @param vs
	 * @return
	 */
	public ServiceResult queryDisplay(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		// Resolves the current user to a profile, the profile to its 'mainlayout' layout, and the
		// layout to its components ordered by seq.
		String sql = new StringBuilder().append("select mc.id,mc.iscustom,mc.name,mc.type,mc.url,mplc.seq")
													.append(" from tp_sys_mainpagelayoutcomponent mplc")
													.append(" left join tp_sys_mainpage_component mc on mc.id=mplc.component_id")
													.append(" where mplc.layout_id=(select pi.relate_id from tp_sys_profile_infoset pi where pi.info_category='mainlayout'")
													.append(" and pi.profile_id=(select u.profile_id from tp_sys_user u where u.id='").append(vs.getUserInfo().getUserId()).append("'))")
													.append(" order by mplc.seq").toString();
		List<Map> list = queryBySQL(sql);
		if(list.size()<1){
			//如果未分配主页，使用系统默认配置
			String sl = "select mc.id,mc.iscustom,mc.name,mc.type,mc.url,mplc.seq from tp_sys_mainpagelayoutcomponent mplc left join tp_sys_mainpage_component mc on mc.id=mplc.component_id where mplc.layout_id='default'";
			// The fallback uses the layout whose id is 'default'. This query has no ORDER BY, so
			// seq does not control the order here.
			list = queryBySQL(sl);
		}
		// Each custom component's JSP is recreated if it is missing, using the viewing user's
		// organisation package. The boolean result is ignored, so display continues even when
		// regeneration fails.
		for(int i=0;i<list.size();i++){
			String iscus = (String)list.get(i).get("iscustom");
			if("true".equals(iscus)){
				String cid = (String)list.get(i).get("id");
				savenewjsp(vs.getUserInfo().getOrgPackage(),cid);
			}
		}
		List leftlist = new ArrayList();
		List rightlist = new ArrayList();
		for(int i=0;i<list.size();i++){
			if("0".equals(list.get(i).get("type"))){
				rightlist.add(list.get(i));
			}else{
				leftlist.add(list.get(i));
			}
		}
		sr.put("leftlist", leftlist);
		sr.put("rightlist", rightlist);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Returns true when the file already exists or was written. It returns false when the
	 * component is not found, when PageTemplate rejects the content, or when any exception is
	 * caught and printed. An existing file is never overwritten.
	 */
	private boolean savenewjsp(String orgpackage,String cid)throws Exception{
		boolean fag = false;
		try{
		List<TpSysMainpageComponent>  component = queryById(TpSysMainpageComponent.class, cid);
		if(component.size()>0){
			String root = ServletActionContext.getRequest().getRealPath("/");
			
			String relativepath = new StringBuilder().append("/platform/homeitems/custom/").append(orgpackage).append("/").toString();
			PageTemplate pt = new PageTemplate("");
			
			String header = "<cc:page  type=\"normal\"  style=\"customize\" showSidebar=\"false\"  showHeader=\"false\" />";
			
			Map checkResult = pt.getVisualPage(new StringBuilder().append(header).append(component.get(0).getContent()).toString());
			if("false".equals(checkResult.get("isSuccess"))){
				return fag;
			}
			// 检查Jsp目录是否存在，不存在则创建
			File tempfile = new File(new StringBuilder().append(root).append(relativepath).toString());
			if (!tempfile.exists()) {
				tempfile.mkdirs();
			}
			//创建jsp文件
			File file = new File(new StringBuilder().append(root).append(component.get(0).getUrl()).toString());
			if(!file.exists()){
				boolean b = writeJsp(file, new StringBuilder().append("<%@ page contentType=\"text/html; charset=UTF-8\"%>").append(String.valueOf(checkResult.get("result"))).toString());
				if (b) {
					fag = true;
				}
			}else{
				fag = true;
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return fag;
	}
	
	/**
	 * Takes a profile id directly and returns only type 1 components, ordered by seq. Only the
	 * first assignment row is used. When the profile has none, the 'default' layout is used. Any
	 * query error is printed and an empty list is returned.
	 */
	public List<Map> pageDisplay(String id){
		String sql1 = new StringBuilder().append("select pi.relate_id as id from tp_sys_profile_infoset pi where pi.info_category='mainlayout'")
		.append(" and pi.profile_id='").append(id).append("'").toString();
		List leftlist = new ArrayList();
		try{
		List<Map> list = queryBySQL(sql1);
		if(list.size()>0){
			String sql = new StringBuilder().append("select mc.name,mc.url,mplc.seq from tp_sys_mainpagelayoutcomponent mplc left join tp_sys_mainpage_component mc on mc.id=mplc.component_id where mc.type=1 and mplc.layout_id='").append(list.get(0).get("id")).append("' order by mplc.seq").toString();
			leftlist = queryBySQL(sql);
		}else{
			String sq = "select mc.name,mc.url,mplc.seq from tp_sys_mainpagelayoutcomponent mplc left join tp_sys_mainpage_component mc on mc.id=mplc.component_id where mc.type=1 and mplc.layout_id='default' order by mplc.seq";
			leftlist = queryBySQL(sq);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return leftlist;
	}
	/**
	 * 主页布局拖拽保存顺序
	 * @param vs
	 * @return
	 */
	public ServiceResult layouteditseqsave(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		// lt and rt hold the comma-separated component ids of the left and right columns. A null
		// value for either makes split throw.
		String lt = (String)vs.get("lt");
		String rt = (String)vs.get("rt");
		List<TpSysMainpagelayoutcomponent> list = query(TpSysMainpagelayoutcomponent.class, new StringBuilder().append("layoutId='").append((Object) vs.get("id")).append("'").toString());
		String[] ltarr = lt.split(",");
		String[] rtarr = rt.split(",");
		// Each column is numbered from 0 on its own. For example, lt "a,b" and rt "c" give a=0,
		// b=1 and c=0. Links not named in either list keep their old seq.
		for(int i=0;i<ltarr.length;i++){
			for(int j=0;j<list.size();j++){
				if(ltarr[i].equals(list.get(j).getComponentId())){
					list.get(j).setSeq(BigDecimal.valueOf(i));
					break;
				}
			}
		}
		for(int i=0;i<rtarr.length;i++){
			for(int j=0;j<list.size();j++){
				if(rtarr[i].equals(list.get(j).getComponentId())){
					list.get(j).setSeq(BigDecimal.valueOf(i));
					break;
				}
			}
		}
		update(list);
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 角色主页布局配置
	 * @return
	 */
	public ServiceResult pagelist()throws Exception {
		ServiceResult sr = new ServiceResult();
		// Builds a profileId-to-layoutId map from the assignments. If a profile has several rows,
		// the last one read wins.
		List<TpSysProfile> profilelist = query(TpSysProfile.class);
		List<TpSysProfileInfoset> infosetlist = query(TpSysProfileInfoset.class, "infoCategory='mainlayout'");
		HashMap pfmap = new HashMap();
		for(int i=0;i<infosetlist.size();i++){
			pfmap.put(infosetlist.get(i).getProfileId(),infosetlist.get(i).getRelateId());
		}
		//字段:isdefault,排序采用倒叙
		addOrdering("isdefault","desc");
		List<TpSysMainpageLayout> layoutlist = query(TpSysMainpageLayout.class);

		List lstall = new ArrayList();
		// Produces one entry per profile and layout pair; for example, 2 profiles and 3 layouts
		// give 6 entries. An entry is checked when that layout is the profile's assigned one.
		for(int i=0;i<profilelist.size();i++){
			for(int j=0;j<layoutlist.size();j++){
				TpSysMainpageLayout l = new TpSysMainpageLayout();
				l.setId(layoutlist.get(j).getId());
				l.setName(layoutlist.get(j).getName());
				l.setProfileid(profilelist.get(i).getId());
				
				if(layoutlist.get(j).getId().equals(pfmap.get(profilelist.get(i).getId()))){
					l.setChecked(true);
				}else{
					l.setChecked(false);
				}
				lstall.add(l);
			}
		}
		sr.put("objList",profilelist);
		sr.put("layoutlist",lstall);
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 角色主页布局保存
	 * @param vs
	 * @return
	 */
	public ServiceResult pagelistsave(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		//先删除再新增
		deleteBySQL(TpSysProfileInfoset.class,"infoCategory='mainlayout'");
		String lpname = (String)vs.get("lpname");
		String[] lp = lpname.split(",");
		List lplst = new ArrayList();
		for(int i=0;i<lp.length;i++){
			String[] lpid = lp[i].split(":");
			TpSysProfileInfoset tspi = new TpSysProfileInfoset();
			tspi.setRelateId(lpid[0].trim());
			tspi.setProfileId(lpid[1].trim());
			tspi.setInfoCategory("mainlayout");
			lplst.add(tspi);
		}
		insert(lplst);
		sr.setSuccess(true);
		return sr;
	}
	
	private boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator stops a sibling with a longer name from matching. For example,
		// "/a/b/" is not a prefix of "/a/bc/x.jsp", while "/a/b" would be.
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
	/**
	 * 保存jsp文件
	 * @param file
	 * @param context
	 * @return
	 */
	private boolean writeJsp(File file, String context) {
		// Writes the content as UTF-8 and replaces any existing file. An IOException is printed
		// and reported as false.
		boolean ret = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter output = new OutputStreamWriter(fos, "utf-8");
			output.write(context);
			output.flush();
			output.close();
			fos.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
