/*
 * Manages callboard announcements: execute dispatches query, save or delete by operationType, and
 * pagequery returns the subject and content of the first row with isactive='true' for display.
 * Saving a board marked active first marks every currently active board inactive, so the latest
 * activated board is the one pagequery finds.
 */
package com.meltevo.platform.ui.setup.service.callboard;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCallboard;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallBoardService extends BaseService {
	private static final long serialVersionUID = 1L;
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("query".equals(operationType)) {
			sr = query(vs);
		}else if ("save".equals(operationType)) {
			sr = save(vs);
		}else if ("delete".equals(operationType)) {
			sr = delete(vs);
		}
		return sr;
	}
	
	private ServiceResult query(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysCallboard> list = null;
		// Without an id all boards are returned; with one, only the board with that id.
		if(vs.get("id") == null) {
			list = query(TpSysCallboard.class);
		}else {
			list = queryByIdNoSession(TpSysCallboard.class, vs.get("id"));
		}
		
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	
	public Map pagequery() throws Exception {
		Map map = new HashMap();
		List<TpSysCallboard> list = query(TpSysCallboard.class,"isactive='true'");
		if(list.size()>0) {
			// Null and empty content both become an empty board; with no active board both board
			// and subject are empty strings.
			if("".equals(list.get(0).getCallboardcontent()) || list.get(0).getCallboardcontent() == null) {
				map.put("board", "");
			}else {
				map.put("board", list.get(0).getCallboardcontent());
			}
			map.put("subject", list.get(0).getSubject());
		}else {
			map.put("board", "");
			map.put("subject", "");
		}
		
		return map;
	}
	
	private ServiceResult save(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysCallboard board =(TpSysCallboard) vs.get("board");
		if(board != null) {
			// The other boards are deactivated and written before the board itself is saved, so a
			// board that was already active is set back to true by the later update.
			if("true".equals(board.getIsactive())) {
				List<TpSysCallboard> list = query(TpSysCallboard.class,"isactive='true'");
				for(int i=0;i<list.size();i++) {
					list.get(i).setIsactive("false");
				}
				update(list);
			}
			// A null or empty id marks a new board, which is inserted rather than updated.
			if(board.getId() == null || "".equals(board.getId())){
				insert(board);
			}else {
				update(board);
			}
			sr.setSuccess(true);
		}else {
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
		}
		return sr;
	}
	
	private ServiceResult delete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// ids is comma-separated and each id is deleted on its own, so "1,2" issues two deletes; a
		// missing ids value returns failure with a message.
		String ids =(String) vs.get("ids");
		if(ids != null) {
			String id[] = ids.split(",");
			for(int i=0;i<id.length;i++) {
				delete(TpSysCallboard.class, id[i]);
			}
			sr.setSuccess(true);
		}else {
			sr.setRtnInfo("删除失败，数据不存在");
			sr.setSuccess(false);
		}
		return sr;
	}

}
