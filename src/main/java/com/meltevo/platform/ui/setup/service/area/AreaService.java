/*
 * Manages an area hierarchy stored as a closure table. Each area has a self row with gap 0 whose
 * parentId is its own areaId, plus one row per ancestor whose gap is the distance to it, and every
 * row carries the area's currentlevel. execute routes each request by operationType to a handler.
 * The filter "currentlevel = 0 or gap = 1" recurs because it yields one row per area: a root's
 * self row, or a child's link to its direct parent. Saving an area also keeps two groups keyed by
 * its areaId, of types area and areaAndSub, and the assignment handlers read and rewrite the
 * area-type group's members.
 */
package com.meltevo.platform.ui.setup.service.area;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.dbu.oltp.TpSysArea;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysGroupmember;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.log4j.Logger;

public class AreaService extends BaseService{
	
	/**
	 * Instance logger for the audit lines that CCLog builds at the start of most handlers.
	 */
	private Logger logger =  Logger.getLogger(AreaService.class);
	private static final long serialVersionUID = 1L;


	/**
	 * operationType must be present because toString is called on it directly. An unknown value
	 * gives an unsuccessful result whose return code is the localized operation-type error, and
	 * exceptions from handlers propagate to the caller.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("querytree".equals(operationType)) {
			sr = queryTree(vs);
		} else if ("query".equals(operationType)) {
			sr = queryArea(vs);
		} else if ("viewquery".equals(operationType)) {
			sr = viewquery(vs);
		} else if ("editquery".equals(operationType)) {
			sr = editQuery(vs);
		} else if ("saveArea".equals(operationType)) {
			sr = saveArea(vs);
		} else if ("updateArea".equals(operationType)) {
			sr = updateArea(vs);
		} else if ("delete".equals(operationType)) {
			sr = deleteArea(vs);
		} else if ("userQuery".equals(operationType)) {
			sr = userQuery(vs);
		} else if("assignSave".equals(operationType)) {
			sr=assignSave(vs);
		} else if("popup".equals(operationType)) {
			sr=popup(vs);
		} else if("getAssigedUserListByAjax".equals(operationType)) {
			sr=getAssigedUserListByAjax(vs);
		} else if("getUserListByAjax".equals(operationType)) {
			sr=getUserListByAjax(vs);
		} else {
			sr.setSuccess(false);
			sr.setRtnCode(LocalUtils.getMessage("message.error.operationType"));
		}
		return sr;
	}
	
	
	/**
	 * 查询列表
	 * @throws Exception 
	 */
	private ServiceResult queryArea(ValueSet vs) throws Exception {
		
		// Picks one of three lookups, each sorted by name, then fills in parent names through
		// getParentAreaName; creator and modifier names are added only in the single-row case.
		logger.info(CCLog.setLogInfo("区域操作",vs.getUserInfo(),"查询区域"));
		
		ServiceResult sr = new ServiceResult();
		List<TpSysArea> list = new ArrayList<TpSysArea>();
		
		try {
			Expression exphis = null;
			Ordering ordering = null;
			
			boolean queryuser = false;
			
			// Looks up by the row's primary key id, not by areaId; queryuser makes
			// getParentAreaName also resolve the creator and last modifier names.
			if(vs.get("id")!=null) {  //按ID查询单个结点
				exphis = Expression.fromString("id='"+(String) vs.get("id")+"'");
				ordering = new Ordering("name",SortOrder.ASCENDING);
				list = this.query(TpSysArea.class, exphis,ordering);
				
				queryuser = true;
				
			} else if(vs.get("parentId")!=null) {  //根据上级结点的值，查询其下级结点
				
				// With gap present only gap-1 rows match, which are the direct children of
				// parentId. Without it, every row with that parentId is returned: the parent's own
				// self row and the links of descendants at every depth. Example: for root R with
				// child C and grandchild G, parentId=R returns R's self row, C's gap-1 row and G's
				// gap-2 row.
				if(vs.get("gap")!=null) {
					exphis = Expression.fromString("gap=1 and parentId='"+vs.get("parentId")+"'");
					ordering = new Ordering("name",SortOrder.ASCENDING);
					list = this.query(TpSysArea.class, exphis,ordering);
				} else {
					exphis = Expression.fromString("parentId='"+vs.get("parentId")+"'");
					ordering = new Ordering("name",SortOrder.ASCENDING);
					list = this.query(TpSysArea.class, exphis,ordering);
				}
				
			} else
			{ //首次打开列表时的查询，如果顶层结点没创建则返回空
				// First open of the list returns one row per area, so an empty result means no
				// top-level area exists yet.
				exphis = Expression.fromString("currentlevel=0 or gap=1");
				ordering = new Ordering("name",SortOrder.ASCENDING);
				list = this.query(TpSysArea.class, exphis,ordering);	
			}
			
			List<TpSysArea> list_desc = new ArrayList<TpSysArea>();
			
			// getParentAreaName fills parentname in place and returns the same list instance.
			list_desc = getParentAreaName(list, queryuser);
			
			sr.put("list", list_desc);
			sr.setSuccess(true);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return sr;
	}
	
	/**
	 * 查看某区域的详细信息
	 * @param vs
	 * @return 
	 * @throws Exception 
	 */
	private ServiceResult viewquery(ValueSet vs) throws Exception {
		
		// Returns an empty result with no success flag when id is missing; otherwise loads the row
		// by primary key and adds parent, creator and modifier names.
		logger.info(CCLog.setLogInfo("区域操作",vs.getUserInfo(),"查看区域"));
		
		ServiceResult sr = new ServiceResult();
		
		try {
			if (vs.get("id") == null)
				return sr;
			
			List<TpSysArea>  templist = queryByIdNoSession(TpSysArea.class, (String)vs.get("id"));
			
			if (templist.size() >= 1)
			{
				List<TpSysArea> list_desc = new ArrayList<TpSysArea>();
				list_desc = getParentAreaName(templist, true);

				sr.put("area", list_desc.get(0));

				sr.setSuccess(true);
				return sr;
			} else {
				sr.addErrorMessage("没有数据");
				return sr;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		
	}
	
	/**
	 * 区域编辑
	 * @param vs
	 * @return 
	 * @throws Exception 
	 */
	private ServiceResult editQuery(ValueSet vs) throws Exception{
		
		logger.info(CCLog.setLogInfo("区域操作",vs.getUserInfo(),"编辑区域"));
		
		ServiceResult sr = new ServiceResult();
		// Both a missing id and an empty id are rejected before any query runs.
		if (vs.get("id") == null || "".equals(vs.get("id"))) {
			sr.addErrorMessage("记录ID不能为空");
			sr.setSuccess(false);
			return sr;
		}
		
		try {
			List<TpSysArea>  list = queryByIdNoSession(TpSysArea.class, (String)vs.get("id")); 
			
			if (list.size() >= 1)
			{
				TpSysArea area = list.get(0);
				sr.put("area", area);

				//查询可作为上级的结点（排除当前结点及其下级结点）
				String sql = "select * from TP_SYS_AREA a0 where (a0.currentlevel=0 or a0.gap=1) and a0.area_id not in(select t.area_id from TP_SYS_AREA t where t.parent_id='" 
				             + area.getAreaId() + "') order by name";
				
				// Candidate parents are one row per area, minus every area that has a row with
				// parent_id equal to this areaId. That set is the area itself, through its self
				// row, plus all its descendants, so none of them is offered as a new parent.
				List retlist = queryBySQL(sql);

				sr.put("list", retlist);
				
				// checkedid preselects the fetched row's parentId in the parent list.
				sr.put("checkedid", area.getParentId());

				sr.setSuccess(true);
				return sr;
			} else {
				sr.addErrorMessage("记录不存在");
				sr.setSuccess(false);
				return sr;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * 查询导航树
	 */
	public ServiceResult queryTree(ValueSet vs) throws Exception {
		
		logger.info(CCLog.setLogInfo("区域操作",vs.getUserInfo(),"查询区域结构树区域"));
		
		ServiceResult sr = new ServiceResult();
		try {		
			// Loads one row per area and sorts it in memory by level, then by name, so roots come
			// before deeper areas and siblings appear alphabetically.
			List<TpSysArea> list = this.query(TpSysArea.class, "currentlevel = 0 or gap = 1");
			
			List<Ordering> orderings = new ArrayList<Ordering>();
			
	        Ordering ordering = new Ordering("currentlevel", SortOrder.ASCENDING);
	        Ordering ordering1 = new Ordering("name", SortOrder.ASCENDING);
	        
	        orderings.add(ordering);
	        orderings.add(ordering1);
	   
	        Ordering.orderList(list, orderings);
			
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonlist = new JSONArray();
			
			for (TpSysArea area : list) {
				jsonObj.put("id", area.getId());
				jsonObj.put("areaid", area.getAreaId());
				jsonObj.put("name", area.getName());
				// Roots get parentid "-1" as the tree's root marker. Other areas report their
				// gap-1 row's parentId, which is the direct parent's areaId.
				if (area.getCurrentlevel() == 0) {
					jsonObj.put("parentid", "-1");
				} else {
					jsonObj.put("parentid", area.getParentId());
				}
				jsonlist.add(jsonObj);
			}
			
			sr.setSuccess(true);
			// orgname comes from the caller's session info and is returned alongside the node
			// list.
			sr.put("orgname", vs.getUserInfo().getOrgName());
			sr.put("jsonlist", jsonlist);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * 保存区域
	 */
	private ServiceResult saveArea(ValueSet vs) throws Exception {
		
		logger.info(CCLog.setLogInfo("区域操作",vs.getUserInfo(),"保存区域"));
		
		ServiceResult sr = new ServiceResult();
		
		try {
			// Expects a TpSysArea under "area" whose parentId is the parent's areaId, or null for
			// a root.
			if (vs.get("area") != null) {
				
				TpSysArea area = (TpSysArea)vs.get("area");
				List<TpSysArea> parentlist = new ArrayList<TpSysArea>();
				List<TpSysArea> arealist = new ArrayList<TpSysArea>();
				TpSysArea area_tmp = null;
				
				String areaid = null;
				// An existing areaId is kept, so updateArea and modifyChildArea can rebuild an
				// area's rows under the same areaId. Otherwise a new id is drawn from the sequence
				// in getAreaId.
				if (area.getAreaId() != null && !"".equals(area.getAreaId())) {
					areaid = area.getAreaId();
				} else {
					areaid = getAreaId();
				}
				
				if (area.getParentId() != null) {
					
					Ordering ordering = new Ordering("gap",SortOrder.DESCENDING);  
					//对orderings添加对象
					orderings.add(ordering);
					// Fetches every row of the parent area: its self row and its link to each of
					// its own ancestors.
					parentlist = query(TpSysArea.class, "areaId='" + area.getParentId() + "'");
				}
				
				// Each parent row becomes one ancestor link for the new area, one step further
				// away. Example: parent C at level 1 under root R has rows (parentId C, gap 0) and
				// (parentId R, gap 1). A new area G under C gets (parentId C, gap 1, level 2) and
				// (parentId R, gap 2, level 2).
				for (int i=0; i<parentlist.size(); i++) {
					area_tmp = new TpSysArea();
					area_tmp.setParentId(parentlist.get(i).getParentId());
					area_tmp.setAreaId(areaid);
					area_tmp.setName(area.getName());
					area_tmp.setCurrentlevel(parentlist.get(i).getCurrentlevel() + 1);
					area_tmp.setGap(parentlist.get(i).getGap() + 1);
					arealist.add(area_tmp);
				}
				
				// Every parent row carries the same level, so the first derived row gives the new
				// area's level. With no parent rows, including a named parent that has no rows,
				// the area becomes a root at level 0.
				if (parentlist.size() > 0) {
					area.setCurrentlevel(arealist.get(0).getCurrentlevel());
				} else {
					area.setCurrentlevel(0);
				}
				// These setters change the object that was passed in, so afterwards its parentId
				// equals its own areaId rather than the parent's.
				area.setAreaId(areaid);
				area.setParentId(areaid);  //gap为0的自身记录，将其parentId和AreaId设置为相同
				area.setGap(0);
				
				//插入结点
				String id = (String) insert(area, "bdb"); 
				// The self row is inserted first and its returned id goes back to the page as id;
				// the ancestor links are inserted after it.
				insert(arealist,"bdb");
				
				// A complete area has exactly two groups. Any other count, such as zero for a new
				// area, drops them all and recreates the area and areaAndSub pair named after the
				// area. Rebuilds through updateArea find two groups and leave them untouched.
				List tlist = query(TpSysGroup.class,"relatedId='"+area.getAreaId()+"'");
				if(tlist.size() != 2) { //区域对应的两个群组不完整时重新创建
					deleteBySQL(TpSysGroup.class,"relatedId='"+area.getAreaId()+"'");
					TpSysGroup tsg = new TpSysGroup();
					tsg.setRelatedId(area.getAreaId());
					tsg.setType("area");
					tsg.setName(area.getName());
					insert(tsg,"afc");
					
					tsg = new TpSysGroup();
					tsg.setRelatedId(area.getAreaId());
					tsg.setType("areaAndSub");
					tsg.setName(area.getName());
					insert(tsg,"afc");
				}
				
				//将area ID  返回到页面
				sr.put("id", id);
				sr.setSuccess(true);
				return sr;
			}else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 保存编辑的区域结点
	 * @param vs
	 * @throws Exception
	 */
	private ServiceResult updateArea(ValueSet vs) throws Exception {
		
		logger.info(CCLog.setLogInfo("区域操作", vs.getUserInfo(), "更新区域"));

		ServiceResult sr = new ServiceResult();
		
		try {
			if (vs.get("area") == null) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
			
			TpSysArea area = (TpSysArea)vs.get("area");
			// Loads every stored row of the area; at least one must exist because the first row's
			// name is compared below.
			List<TpSysArea> area_old = this.query(TpSysArea.class, "areaId='" + area.getAreaId() + "'");
			// A root has only its self row, whose parentId is its own areaId, so that row is used
			// for the parent comparison. For other areas the loop below replaces it with the gap-1
			// row that holds the direct parent.
			TpSysArea parentarea = null;
			List<TpSysArea> area_new = area_old; 

			//只有一条记录时，将其作为修改前的上级记录
			if (area_old.size() == 1) {
				parentarea = area_old.get(0);
			}
			
			//如果区域名改变，则将区域对应群组的名字也改变
			if(!area.getName().equals(area_old.get(0).getName())) {
				// Group names follow the area name and are renamed here, before the parent check,
				// so they change whether or not the area moves.
				List<TpSysGroup> grouplist = this.query(TpSysGroup.class,"relatedId='"+area_old.get(0).getAreaId()+"'");
				for(int x=0;x<grouplist.size();x++) {
					grouplist.get(x).setName(area.getName());
				}
				this.update(grouplist);
			}
			
			// The gap-1 row, when present, holds the area's current direct parent.
			for (TpSysArea a : area_old) {
				if (a.getGap() == 1) {
					parentarea = a;
					break;
				}
			}
			
			//判断修改前后结点的上级结点是否修改
			if (!area.getParentId().equals(parentarea.getParentId())) {
				
				//同时更新所有新旧替换的结点(且删除areaId相同但标识不同的结点)
				this.delete(area_old);
				// The parent changed and the old rows are deleted. saveArea now rebuilds the area
				// under its kept areaId from the new parent's rows. This must happen before the
				// children are touched, because each child's links are copied from its parent's
				// fresh rows.
				ValueSet vs1 = new ValueSet();
				vs1.put("area", area);
				saveArea(vs1); 
				
				this.addOrdering("gap","asc"); //升序排序 
				// Gap-1 rows whose parentId is this areaId are the direct children's links. Each
				// is passed to modifyChildArea, which rebuilds that child and then its own
				// children.
				List<TpSysArea> area_child = this.query(TpSysArea.class, "parentId='" + area.getAreaId() + "' and gap = 1");
				for (int i=0; i<area_child.size(); i++) {
					TpSysArea r = (TpSysArea)area_child.get(i);
					modifyChildArea(r);  //递归，修改所有子结点，直到最底层的结点
				}
			}
			else {
				// The parent is unchanged. If the trimmed name matches the stored one, nothing
				// more is written; the stored name is read from the gap-1 row, or from the self
				// row for a root.
				if ((parentarea.getName() != null && area.getName().trim().equals(parentarea.getName().trim()))) {
					sr.setSuccess(true);
					return sr;
				}
				
				//批量更新AreaName
				for (TpSysArea r : area_new) {
					r.setName(area.getName());
				}
				// area_new is the same list object as area_old, so the renamed rows are passed as
				// both arguments. Every row of the area, ancestor links included, now carries the
				// new name.
				this.update(area_old, area_new);

			}

			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}

	
	/**
	 * 修改结点时递归对应更新所有子结点数据
	 * @param currentArea
	 * @throws Exception
	 */
	private void modifyChildArea(TpSysArea currentArea) throws Exception {
		
		TpSysArea area = currentArea;
		
		try {
			// currentArea is a child's gap-1 row whose parentId names a parent that has already
			// been rebuilt. All rows of the child's areaId are deleted, then saveArea recreates
			// them below that parent and also resets the passed row's parentId to its own areaId.
			List<TpSysArea> area_old = this.query(TpSysArea.class, "areaId='" + area.getAreaId() + "'");
			
			this.delete(area_old);
			
			ValueSet vs = new ValueSet();
			vs.put("area", area);
			saveArea(vs);  //保存新的区域信息
			
			this.addOrdering("gap","asc"); //升序排序 
			// The same step runs one level down, and recursion ends at areas with no gap-1
			// children. Each level queries only after its own rebuild, so every descendant copies
			// its parent's new ancestry.
			List<TpSysArea> Area_child = this.query(TpSysArea.class, "parentId='" + area.getAreaId() + "' and gap = 1 ");
			for (int i=0; i<Area_child.size(); i++) {
				TpSysArea r = (TpSysArea)Area_child.get(i);
				modifyChildArea(r);  //递归，修改所有子结点，直到最底层的结点
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}
	
	/**
	 * 删除区域
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult deleteArea(ValueSet vs) throws Exception {
		
		logger.info(CCLog.setLogInfo("区域操作", vs.getUserInfo(), "删除区域"));

		ServiceResult sr = new ServiceResult();
		try {
			if (vs.get("id") != null) {
				// id here is an areaId, not a row primary key. Members are deleted before their
				// groups because the member delete finds those groups by related_id; all rows of
				// the area are deleted last.
				String id = (String) vs.get("id");
				
				//判断当前结点下面是否有子结点
				List<TpSysArea> childArealist = this.query(TpSysArea.class,"parentId='"+id+"'");
				// parentId=id matches the area's own self row, so more than one row means a
				// descendant links to it. Example: a leaf returns one row and may be deleted; an
				// area with one child returns two and is refused.
				if(childArealist.size()>1) {
					sr.setRtnInfo("无法删除区域，因为当前区域有下级区域");
					sr.setSuccess(false);
					return sr;
				}
					
				//删除群组成员
				this.queryNoneSelectBySQL("delete from tp_sys_groupmember gm where gm.group_id in (select g.id from tp_sys_group g where related_id='"+id+"')");
				//删除群组
				this.queryNoneSelectBySQL("delete from tp_sys_group where related_id='"+id+"'");
				//删除区域
				this.deleteBySQL(TpSysArea.class,"areaId='"+id+"'"); 
				
				sr.setSuccess(true);
			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		return sr;
	}
	
	private ServiceResult userQuery(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("区域操作", vs.getUserInfo(), "查询用户"));

		ServiceResult sr = new ServiceResult();
		
		try {
			// id is the area row's primary key; the join reaches the area-type group through that
			// row's areaId.
			if(vs.get("id") != null) {
			
				//根据区域ID，查询对应的群组信息
				String sql = " select g.id,a.name from tp_sys_group g left join tp_sys_area a on a.area_id=g.related_id where a.id='"+vs.get("id") + "' and g.type='area'";
				
				List<Map> alist = queryBySQL(sql);
				
				if(alist.size() < 1)  {
					sr.setRtnInfo("不存在的用户组");
					sr.setSuccess(false);
					return sr;
				}
				
				sr.put("areaname",alist.get(0).get("name"));
				
				List<TpSysGroupmember> gmlist = this.query(TpSysGroupmember.class,"groupId='"+alist.get(0).get("id")+"'");
	
				// checkedid lists the group's member ids joined by commas, for example "u1,u2"; it
				// is left out when the group has no members.
				if(gmlist.size()>0) {
					StringBuffer checkid = new StringBuffer();
	
					boolean addmore = false;
					
					for(int i=0; i<gmlist.size(); i++) {
						
						if(addmore) {
							checkid.append(",");
						}
						
						checkid.append(gmlist.get(i).getUserorgroupid());
						
						addmore = true;
					}
					
					sr.put("checkedid",checkid.toString());
				}
				
				sr.setSuccess(true);
			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		return sr;
	}
	
	private ServiceResult assignSave(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("区域操作", vs.getUserInfo(), "为用户组分配用户"));

		ServiceResult sr = new ServiceResult();
		
		try {
			if (vs.get("id") != null) {
				
				// Finds the area-type group from the area row's primary key; only the first match
				// is used.
				String sql = "select g.id from tp_sys_group g where g.type='area' and g.related_id=(select a.area_id from tp_sys_area a where a.id='"+vs.get("id")+"')";
				
				List<Map> glist = queryBySQL(sql);
				
				if(glist.size() < 1) {
					sr.setRtnInfo("不存在的用户组");
					sr.setSuccess(false);
					return sr;
				}
				
				String gid = (String)glist.get(0).get("id");
				
				// checkedid is a comma list of userId:flag entries, and each entry needs a colon
				// because the flag is read at index 1. Example: "u1:true,u2:false" gives the
				// in-list 'u1','u2' and a map holding only u1.
				String checkedid = (String) vs.get("checkedid");

				if(checkedid!=null && !"".equals(checkedid)) {
					String[] allids = checkedid.split(",");
					
					if (allids.length > 0) {

						StringBuffer allstrid = new StringBuffer();
						Map checkedMap = new HashMap();
						for (int i=0; i<allids.length; i++) {
							String[] tempids = allids[i].split(":");
							if (i != 0) {
								allstrid.append(",");
							}
							allstrid.append("'").append(tempids[0]).append("'");  // 拼接 'id1','id2' ... 供 in 条件使用
							
							if ("true".equals(tempids[1])) {
								checkedMap.put(tempids[0], tempids[0]);  // 记录前端勾选、需要作为组成员保存的用户
							}
						}
						
						//根据参数字符串，逐条移除对应的组成员记录
						String gmsql = "groupId='"+gid+"' and  userorgroupid in(" + allstrid + ")";
						// Only members named in checkedid are touched: every listed id is removed,
						// then those flagged true are inserted again, and unlisted members stay.
						// Map keys stop a repeated id from being inserted twice.
						deleteBySQL(TpSysGroupmember.class,gmsql);
						
						//生成新增的用户组成员记录
						List<TpSysGroupmember> list = new ArrayList<TpSysGroupmember>();
						
						for (Object o : checkedMap.keySet()){
							TpSysGroupmember gm = new TpSysGroupmember();
							gm.setGroupId(gid);
							gm.setUserorgroupid(o.toString());
							list.add(gm);
						}
						
						this.insert(list, "afd");
					}
				}
				
				sr.setSuccess(true);
			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
		return sr;
	}
	
	/**
	 * 下拉列表的响应
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	private ServiceResult popup(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String searchvalue = (String) vs.get("value");
		List list = new ArrayList();
		try {
			// Returns areaId as id plus name, one row per area, optionally filtered by a
			// case-insensitive substring of the name. On an exception the trace is printed and an
			// empty list is still returned with success.
			StringBuffer sql=new StringBuffer("select area_id as id,name as name from tp_sys_area where (currentlevel = 0 or  gap = 1)");
			if (searchvalue != null && !"".equals(searchvalue)) {
				sql.append(" and lower(name) like '%" + searchvalue.toLowerCase()+ "%'");
			}
			list = queryBySQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sr.put("list",list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询区域对应的用户
	 * @param vs
	 * @return
	 */
	private ServiceResult getAssigedUserListByAjax(ValueSet vs){
		logger.info(CCLog.setLogInfo("区域操作", vs.getUserInfo(), "动态查询区域对应的用户"));

		ServiceResult sr = new ServiceResult();
		try { 
			// areaid is an area row's primary key, and its areaId selects the area-type group. The
			// subquery is compared with =, so it is expected to match a single group. Exceptions
			// are printed and not rethrown.
			if(vs.get("areaid")!=null) {
				List<TpSysArea> templist = this.queryByIdNoSession(TpSysArea.class,(String)vs.get("areaid"));
				if(templist.size()<1) {
					sr.setRtnInfo("查询区域对应的用户数据失败，区域ID为空。");
					return sr;
				}
				
				String  groupSql = "select gm.userorgroupid as gid from tp_sys_groupmember gm where gm.group_id="+
								   "(select g.id from tp_sys_group g where g.related_id='" + templist.get(0).getAreaId() + "' and g.type='area')";
				List<Map> glist =  this.queryBySQL(groupSql);
				if(glist.size()>0) {
					// Member ids are joined into an OR filter on user id, for example " id='u1'
					// or  id='u2' ".
					StringBuffer gid = new StringBuffer();
					
					boolean b = false;
					for(Map map : glist) {
						if(b){
							gid.append(" or ");
						} 
						gid.append(" id='"+map.get("gid")+"' ");
						b=true;
					}
					
					// Paging values are set on the base service before the query and totalCount is
					// read from it afterwards, so these calls must stay in this order.
					if(vs.get("page") != null){
						super.page = (Integer) vs.get("page");
						super.pageSize = (Integer) vs.get("pageSize");
					}
					
					List<TpSysUser> ulist = super.query(TpSysUser.class,gid.toString());
					
					sr.put("totalCount", super.getTotalCount());
					
					UserManageService ums = new UserManageService();
					sr.put("list", ums.getRelationName(ulist));
					
				} else {
					sr.put("totalCount", 0);
					
					sr.put("list",new ArrayList());
				}
				
				sr.setSuccess(true);
				
			}else {
				sr.setRtnInfo("查询区域对应的用户数据失败，区域ID为空。");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 查询用户
	 * @param vs
	 * @return
	 */
	private ServiceResult getUserListByAjax(ValueSet vs){
		logger.info(CCLog.setLogInfo("区域操作", vs.getUserInfo(), "动态查询区域对应的用户"));

		ServiceResult sr = new ServiceResult();
		try { 
			if(vs.get("page") != null){
				super.page = (Integer) vs.get("page");
				super.pageSize = (Integer) vs.get("pageSize");
			}
			String pid = vs.getUserInfo().getProfileId();
			UserManageService ums = new UserManageService();
			// When hierarchy management applies to the caller's profile, the SQL keeps users whose
			// role has the caller's role as parentrole_id. Among users holding the caller's own
			// role, it keeps only the caller.
			boolean fag = ums.getUserHierarchyManagement(pid);
			List<TpSysUser> ulist=null;
			String add_sql = "";
			if(fag){
				String rid = vs.getUserInfo().getRoleId();
				String uid = vs.getUserInfo().getUserId();
				String sql ="select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+rid+"' and " +
				"((u.id='"+uid+"' and r.roleid='"+rid+"') or r.roleid!='"+rid+"')";
				List<Map> userlist = queryBySQL(sql);
				if(userlist.size()>0){
					// The matching ids become a filter of the form " id in ( 'a','b') ".
					add_sql+=" id in ( ";
					for(int i=0;i<userlist.size();i++){
						String user_id = (String)userlist.get(i).get("id");
						if(i==userlist.size()-1){
							add_sql+="'"+user_id+"'";
						}else{
							add_sql+="'"+user_id+"',";
						}
					}
					add_sql+=") ";
				}
			}
			// A searchvalue adds a substring match on name or loginName, joined with and when the
			// hierarchy filter is active. Without hierarchy management and without a search, every
			// user is queried.
			if(vs.get("searchvalue")!=null){
				if(fag)
					add_sql+=" and (name like '%"+vs.get("searchvalue")+"%' or loginName like '%"+vs.get("searchvalue")+"%')";
				else
					add_sql+="name like '%"+vs.get("searchvalue")+"%' or loginName like '%"+vs.get("searchvalue")+"%'";
				ulist = super.query(TpSysUser.class,add_sql);
			}else{
				if(fag){
					ulist = super.query(TpSysUser.class,add_sql);
				}else{
					ulist = super.query(TpSysUser.class);
				}
			}
			// totalCount reflects the query just run, paged by page and pageSize when those were
			// supplied.
			sr.put("totalCount", super.getTotalCount());
			sr.put("list", ums.getRelationName(ulist));
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	
	private String getAreaId() {
		// The configured app version picks the sequence source, and it must be set because
		// toUpperCase is called on it. PRIVATE, in any case, uses the context named by the org
		// node property and generateIDForService; any other value uses the public context and
		// generateID. Both read nextval from the first row of select_id_seq as a BigDecimal.
		String version = ConfUtil.getCCPropertie("com.zentario.app.version");
		String id = null;
		if ("PRIVATE".equals(version.toUpperCase())) {
			String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
			List id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false); 
			id = IDGenerator.generateIDForService(((BigDecimal)(((DataRow)id_seq.get(0)).get("nextval"))).longValue());  //生成服务区ID
		} else {
			//生成公共区ID
			List id_seq = DButil.getPublicContext().performQuery("select_id_seq", false); 
			id = IDGenerator.generateID(((BigDecimal)(((DataRow)id_seq.get(0)).get("nextval"))).longValue()); 	
		}
		return id;
	}
	
	private List<TpSysArea> getParentAreaName(List<TpSysArea> list, boolean queryuser) {
		
		if(queryuser)
			logger.info("开始查询上级区域和用户信息");
		else
			logger.info("开始查询上级区域");	
		
		// Loads one row per area once, then resolves each input row's parent by scanning that list
		// for a matching areaId.
		List<TpSysArea> templist = this.query(TpSysArea.class,"currentlevel = 0 or gap = 1");
		
		for (int i=0; i<list.size(); i++) {
			// Rows with no parentId or at level 0 get no parentname. A root's self row points at
			// itself, so a lookup would only return its own name.
			if (list.get(i).getParentId() == null || "".equals(list.get(i).getParentId())) {  //没有上级结点
				
				continue;
				
			} else {
				
				if (list.get(i).getCurrentlevel() == 0) {  //如果是顶层结点，则跳过本次查询
					
					continue;
					
				} else {
				
					for (int j=0; j<templist.size(); j++) {
						if (list.get(i).getParentId().equals(templist.get(j).getAreaId())) {
							list.get(i).setParentname(templist.get(j).getName());
							break;
						}
					}
					
				}
			}
		}
		
		// Each row is matched against all users for its creator and last modifier names, and count
		// stops the scan after two matches. If one user both created and last modified the row,
		// both matches land on that user and the scan ends there.
		if(queryuser) {
			List<TpSysUser> userlist = this.query(TpSysUser.class);
			
			for(int i=0;i<list.size();i++) {
				int count=0;  //已匹配到的创建人和修改人数量
				for(int j=0;j<userlist.size()&&count<2;j++) {
					if(list.get(i).getCreatebyid().equals(userlist.get(j).getId())) {
						list.get(i).setCreatebyname(userlist.get(j).getName());
						count++;
					}
					if(list.get(i).getLastmodifybyid().equals(userlist.get(j).getId())) {
						list.get(i).setLastmodifybyname(userlist.get(j).getName());
						count++;
					}
				}
			}
		}
		return list;
	}
	
}
