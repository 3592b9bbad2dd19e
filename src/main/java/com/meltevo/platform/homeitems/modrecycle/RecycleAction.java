/*
 * Routes a recycle-bin request to one of four operations and returns a result name for the page.
 * Each operation builds a new RecycleBo and treats an unsuccessful ServiceResult, or any
 * exception, as "error". Undelete and both clear operations then re-run queryRecycleList, so a
 * successful change ends by showing the refreshed list. The operations read the request values
 * straight from this action's fields, so these must be bound through the setters before execute
 * runs.
 */
package com.meltevo.platform.homeitems.modrecycle;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

@SuppressWarnings("serial")
public class RecycleAction extends BaseAction {
	
	private String dir;
	private String sort;
	private String lsi;
	private String del_scope;
	private String recycleSearch; 
	private String lsc;
	private String ids;
	/**
	 * 页面操作入口
	 */
	@Override
	public String execute() {
		// A selector value that matches none of the four branches keeps this default and returns
		// "error".
		String rtnStr = "error";
        if("list".equals(this.m)){
        	rtnStr =this.queryRecycleList();	
		}else if("undelete".equals(this.m)){
			rtnStr=this.undelete();
		}else if("clearMineRecycle".equals(this.m)){
			rtnStr=this.clearMineRecycle();
		}else if("clearOrgRecycle".equals(this.m)){
			rtnStr=this.clearOrgRecycle();
		}
	    return 	rtnStr;
	}
	
	public String queryRecycleList(){
		ServiceResult sr = null;
		RecycleBo bo = new RecycleBo();
		try {
		    // Uses the scope, search and paging values bound to this action, so the refresh after
		    // an undelete or clear reuses the same filter.
		    sr = bo.queryRecycleList(del_scope,recycleSearch,lsi,lsc);
			if(!sr.isSuccess()){//调用服务失败
				return "error";
			}
			// 成功，设置返回到页面的数据
			this.objlist =(List) sr.get("objlist");
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return "list";
	}
	
	public String undelete(){
		ServiceResult sr = null;
		RecycleBo bo = new RecycleBo();
		try {
		    // ids goes to the service as the single string bound from the request; nothing here
		    // splits or checks it.
		    sr = bo.undelete(ids);
			if(!sr.isSuccess()){//调用服务失败
				return "error";
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		// The result comes from the follow-up list query, so a failed refresh returns "error" even
		// though the undelete itself succeeded.
		return this.queryRecycleList();
	}
	
	public String clearMineRecycle(){
		ServiceResult sr = null;
		RecycleBo bo = new RecycleBo();
		try {
		    // This method and clearOrgRecycle differ only in this scope literal.
		    sr = bo.clearRecycle("mine");
			if(!sr.isSuccess()){//调用服务失败
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return this.queryRecycleList();
	}
	public String clearOrgRecycle(){
		ServiceResult sr = null;
		RecycleBo bo = new RecycleBo();
		try {
		    sr = bo.clearRecycle("org");
			if(!sr.isSuccess()){//调用服务失败
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return this.queryRecycleList();
	}
	
	
	
	@Override
	public String getDir() {
		return dir;
	}
	@Override
	public void setDir(String dir) {
		this.dir = dir;
	}
	@Override
	public String getSort() {
		return sort;
	}
	@Override
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getLsi() {
		return lsi;
	}
	public void setLsi(String lsi) {
		this.lsi = lsi;
	}

	public String getDel_scope() {
		return del_scope;
	}

	public void setDel_scope(String delScope) {
		del_scope = delScope;
	}

	public String getRecycleSearch() {
		return recycleSearch;
	}

	public void setRecycleSearch(String recycleSearch) {
		this.recycleSearch = recycleSearch;
	}

	public String getLsc() {
		return lsc;
	}

	public void setLsc(String lsc) {
		this.lsc = lsc;
	}

	@Override
	public String getIds() {
		return ids;
	}

	@Override
	public void setIds(String ids) {
		this.ids = ids;
	}
	
	

}
