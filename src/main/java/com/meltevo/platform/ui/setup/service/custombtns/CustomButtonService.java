/*
 * Handles setup requests for an object's buttons. execute reads operationType from the ValueSet
 * and passes the whole set to one private handler, which builds and returns its own ServiceResult.
 * Lookups run hand-built SQL through queryBySQL, with user text passed through escapeSql. Labels
 * are resolved for the current language from tp_sys_multi_lang, falling back to the row flagged as
 * default. queryObjectName supplies the object label and prefix to both the new-button and
 * edit-button lookups. Saving writes the button together with its default label row, and URL
 * events carry their address in functionCode on the form but in url in storage.
 */
package com.meltevo.platform.ui.setup.service.custombtns;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysButton;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.platform.common.CCLog;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CustomButtonService extends BaseService {

  private static final long serialVersionUID = 1L;
 
 private Logger logger = Logger.getLogger(CustomButtonService.class);
  /**
   * An unknown or missing operationType matches no branch, so an empty ServiceResult is returned.
   * Each compare puts the constant first, so a null value falls through instead of throwing.
   */
  @Override
  public ServiceResult execute(ValueSet vs) {
	  ServiceResult sr=new ServiceResult();
	  String operationType = (String) vs.get("operationType");
	  if("queryObjectById".equals(operationType)){
		  sr=queryObjectById(vs);
	  }else if("save".equals(operationType)){
		  sr=saveButton(vs);
	  }else if("delete".equals(operationType)){
		  sr=deleteButton(vs);
	  }else if("queryButtonById".equals(operationType)){
		  sr=queryButtonById(vs);
	  }else if("query".equals(operationType)){
		  sr=queryButtons(vs);
	  }else if("queryButtonByName".equals(operationType)){
		  sr=queryButtonByName(vs);
	  }
    return sr;
  }
  /**
   * 转义SQL字符串字面量中的单引号
   * */
  private static String escapeSql(String value) {
	  // Doubling each single quote keeps the value inside one quoted SQL literal, e.g. O'Brien
	  // becomes O''Brien; null is returned as null.
	  return value==null ? null : value.replace("'", "''");
  }
  /**
   * 新建自定义按钮时查询对象信息
   * */
  private ServiceResult queryObjectById(ValueSet vs) {
	  ServiceResult sr=new ServiceResult();
	  String objid=(String) vs.get("objid");
	  logger.info(CCLog.setBeginInfo("新建自定义按钮时查询对象信息,对象ID:{"+objid+"}",vs.getUserInfo()));
	  // Only a non-empty objid reaches the query; the first returned row supplies both the object
	  // label and its prefix.
	  if(objid!=null && !"".equals(objid)){
		  List<Map>  list=queryObjectName(objid);
		  sr.put("objname",list.get(0).get("label"));
		  sr.put("prefix", list.get(0).get("prefix"));
		  sr.setSuccess(true);
	  }else{
		  sr.setSuccess(false);
		  sr.setRtnInfo("查询的对象ID不能为空");
	  }
	  return sr;
  }
  /**
   * 自定义按钮名称验证
   * */
  private ServiceResult queryButtonByName(ValueSet vs) {
	ServiceResult sr=new ServiceResult();
	try {
		// A null button makes getName throw, and the catch below turns that into a failed check.
		TpSysButton button=(TpSysButton) vs.get("button");
		String name=button.getName();
		String objid=(String) vs.get("objid");
		if(name!=null && !"".equals(name)){
			
			String sql="select * from Tp_Sys_Button where name = '"+escapeSql(name)+"' and obj_id='"+escapeSql(objid)+"'";
			List<Map> list=queryBySQL(sql);
			// Success means the name is free: any existing row with the same name under the same
			// object fails the check. A null or empty name skips the query and sets no success
			// flag.
			if(list.size()>0){//名称存在
				sr.setSuccess(false);
			}else{
				sr.setSuccess(true);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		sr.setSuccess(false);
	}
	return sr;
}

  /**
   * 根据objid查询对象的前缀和名称
   * */
  private List<Map> queryObjectName(String objid) {
	  // The left join picks the label row for the current language. When there is none, the CASE
	  // falls back to the row flagged isdefault='1' for the same object.
	  String sql="select o.prefix,case when m.label_name is null then (select m0.label_name from tp_sys_multi_lang m0 where m0.relation_id=o.id and m0.isdefault='1') else m.label_name end as label from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"'  where o.id='"+escapeSql(objid)+"'";
      List<Map> list=queryBySQL(sql);
	return list;
}
/**
   * 修改自定义按钮时查询按钮信息
   * */
  private ServiceResult queryButtonById(ValueSet vs) {
	 ServiceResult sr=new ServiceResult();
	try {
		String id=(String) vs.get("id");
	    logger.info(CCLog.setBeginInfo("查询记录详细信息:{"+id+"}",vs.getUserInfo()));
		if(id==null || "".equals(id)){
			sr.setSuccess(false);
			sr.setRtnInfo("查询失败，请重新操作");
		}else {
			// The lookup returns a list, and an empty list means no button has this id.
			List<TpSysButton> list=queryByIdNoSession(TpSysButton.class, id);
			if(list.size()<1){
				sr.setSuccess(false);
				sr.setRtnInfo("查询的数据不存在");
			}else{
				// A label row for the current language, if present, replaces the label stored on
				// the button itself.
				List<TpSysMultiLang> mlist= query(TpSysMultiLang.class, "relationId='"+list.get(0).getId()+"' and country='"+LocalUtils.getCurrentLanguage()+"'");
				if(mlist.size()>0){
					list.get(0).setLabel(mlist.get(0).getLabelName());
				}
				// Stored URL buttons keep their address in url. For the edit form it is moved into
				// functionCode and url is cleared, the reverse of what saveButton does before
				// writing.
				if("URL".equals(list.get(0).getEvent())){
				  list.get(0).setFunctionCode(list.get(0).getUrl());
				  list.get(0).setUrl(null);
				}
				sr.put("list",list);
				// Object label and prefix come from the button's own objId, so the caller only has
				// to send the button id.
				List<Map>  objlist=queryObjectName(list.get(0).getObjId());
				sr.put("objname",objlist.get(0).get("label"));
				sr.put("prefix", objlist.get(0).get("prefix"));
				sr.put("objid", list.get(0).getObjId());
				sr.setSuccess(true);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		sr.setSuccess(false);
		sr.setRtnInfo("查询出错了");
	}
    return sr;
}
  /**
   * 查询自定义按钮列表
   * */
  private ServiceResult queryButtons(ValueSet vs) {
 	 ServiceResult sr=new ServiceResult();
	try {
		String prefix=(String) vs.get("prefix");
		logger.info(CCLog.setBeginInfo("根据前缀查询记录信息,前缀:{"+prefix+"}",vs.getUserInfo()));
		if(prefix==null || "".equals(prefix)){
			sr.setSuccess(false);
			sr.setRtnInfo("查询失败，请重新操作");
		}else{
			// Resolves the object by prefix with the same language fallback as queryObjectName;
			// only the first matching row is used.
			String sql="select o.id as id,o.prefix as prefix,case when m.label_name is null then (select m0.label_name from tp_sys_multi_lang m0 where m0.relation_id=o.id and m0.isdefault='1') else m.label_name end as label from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"'  where o.prefix='"+escapeSql(prefix)+"'";
			List<Map> list=queryBySQL(sql);
			if(list.size()<1){
				sr.setSuccess(false);
				sr.setRtnInfo("不存在的对象");
			}else{
				sr.put("objname", list.get(0).get("label"));
				sr.put("objid",list.get(0).get("id"));
				sr.put("prefix",list.get(0).get("prefix"));
				//查询系统自定义按钮
				sql="select b.*,case when m.label_name is null then b.label else m.label_name end as vlabel from tp_sys_button b left join tp_sys_multi_lang m on m.relation_id=b.id and m.country='"+LocalUtils.getCurrentLanguage()+"' where b.obj_id='"+list.get(0).get("id")+"'";
				List<Map>  buttonlist=queryBySQL(sql);
				List<TpSysButton> standbutton=new ArrayList<TpSysButton>();
				List<TpSysButton> custbutton=new ArrayList<TpSysButton>();
				// Only id, name, label, type, remark and event are copied into fresh TpSysButton
				// objects for the page.
				for(int i=0;i<buttonlist.size();i++){
				   TpSysButton button=new TpSysButton(); 
				   button.setId((String)buttonlist.get(i).get("id"));
				   button.setName((String)buttonlist.get(i).get("name"));
				   button.setLabel((String)buttonlist.get(i).get("vlabel"));   //vlabel
				   button.setBtnType((String)buttonlist.get(i).get("btnType"));
				   button.setRemark((String)buttonlist.get(i).get("remark"));
				   button.setEvent((String)buttonlist.get(i).get("event"));
				   // Rows whose category is exactly StandardButton go to standbutton; every other
				   // category, including null, goes to custbutton.
				   if("StandardButton".equals(buttonlist.get(i).get("category"))){
					   standbutton.add(button);
				   }else{
					   custbutton.add(button);
				   }
				}
				sr.put("standbutton", standbutton);
				sr.put("custbutton", custbutton);
				sr.setSuccess(true);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		sr.setSuccess(false);
		sr.setRtnInfo("查询出错了");
	}
	return sr;
}
  /**
   * 保存自定义按钮
   * */
  private ServiceResult saveButton(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		try {
			TpSysButton button=(TpSysButton) vs.get("button");
		  	logger.info(CCLog.setBeginInfo("保存记录信息:{"+(button==null ? null : button.getName())+"}",vs.getUserInfo()));
			if(button!=null){
				// Every saved button is marked custom and visible with category CustomButton,
				// whatever the client sent.
				button.setIscustom("1");
				button.setVisible("1");
				button.setCategory("CustomButton");
				// For URL events the address arrives in functionCode, so it is stored in url and
				// functionCode is cleared.
				if("URL".equals(button.getEvent())){
					button.setUrl(button.getFunctionCode());
					button.setFunctionCode(null);
				}
				// A null or empty id means a new button. It is tied to the request's objid and
				// inserted, and the id returned by insert links a new default zh label row.
				if(button.getId()==null || "".equals(button.getId())){
					button.setObjId((String)vs.get("objid"));
					String  btid=insert(button,"adc");
					TpSysMultiLang lang=new TpSysMultiLang();
					lang.setLabelName(button.getLabel());
					lang.setCountry("zh");
					lang.setType("button");
					lang.setIsdefault("1");
					lang.setRelationId(btid);
					insert(lang);
				}else{
				    update(button);
				    // An edit rewrites only the default label row, so label rows for other
				    // languages keep their old text.
				    String sql="update Tp_Sys_Multi_Lang set label_name='"+escapeSql(button.getLabel())+"' where relation_id='"+escapeSql(button.getId())+"' and type='button' and isdefault='1'";
					queryBySQL(sql);
				}
			sr.setSuccess(true);
		   }else{
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
			}
		  } catch (Exception e) {
			e.printStackTrace();
			sr.setRtnInfo("保存失败");
			sr.setSuccess(false);
		  }
	    return sr;
}
  /**
   * 删除自定义按钮
   * */
  private ServiceResult deleteButton(ValueSet vs) {
	 ServiceResult sr=new ServiceResult();
	try {
		String id=(String) vs.get("id");
	    logger.info(CCLog.setBeginInfo("删除记录:{"+id+"}",vs.getUserInfo()));
		// A null or empty id is rejected before any delete call is made.
		if(id!=null && !"".equals(id)){
			delete(TpSysButton.class, id); 
			sr.setSuccess(true);
		}else{
			sr.setRtnInfo("删除的数据不能为空");
			sr.setSuccess(false);
		}
	} catch (Exception e) {
		e.printStackTrace();
		sr.setRtnInfo("删除失败");
		sr.setSuccess(false);
	}
	return sr;
}

}
