/*
 * Opens the mobile layout editor. execute() accepts only m = "modify", which loads the layout
 * through WeiLayoutBo into layoutData, troughData and id for the "editpage" result; any other m,
 * or a failed or throwing query, gives "error".
 */
package com.meltevo.platform.wechat.modweilayout;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

public class WeiLayoutAction extends BaseAction {
	
	private String layoutData; // 布局json数据

	private String troughData; // 字段json数据
	
	private String layoutid;
	@Override
	public String execute() {
		if ("modify".equals(m)) {
			return preModify();
		} else {
			return "error";
		}
	}
	
	/**
	 * 修改前的准备
	 */
	private String preModify(){
		ServiceResult sr = new ServiceResult();
		try {
			WeiLayoutBo bo = new WeiLayoutBo();
			// layoutid is passed as the parentid argument of queryObj, together with objid.
			sr = bo.queryObj(layoutid,objid);
			if(!sr.isSuccess()){
				return "error";
			}
			layoutData = (String) sr.get("layoutData");
			troughData = (String) sr.get("troughData");
			// id is replaced by the result's "layoutid" entry rather than keeping the request's
			// layoutid.
			id = (String) sr.get("layoutid");
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}
		return "editpage";
	}
	
	
	/**
	 * 存储表单变量.
	 */
	private String m;
	private String id;
	
	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}

	public String getLayoutData() {
		return layoutData;
	}

	public void setLayoutData(String layoutData) {
		this.layoutData = layoutData;
	}

	public String getTroughData() {
		return troughData;
	}

	public void setTroughData(String troughData) {
		this.troughData = troughData;
	}

	public String getLayoutid() {
		return layoutid;
	}

	public void setLayoutid(String layoutid) {
		this.layoutid = layoutid;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

}
