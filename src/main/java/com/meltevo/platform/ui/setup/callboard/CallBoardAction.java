/*
 * Dispatches on m to handlers that call CallBoardBo and return a result name: one record for the
 * new, edit and detail pages, the full list, a save, or a delete. The handlers fill board and
 * list, which the getters expose to the view. A successful save chains into the list handler, so
 * the refreshed list renders. An unsuccessful service result becomes an action message, either its
 * return info or a fixed fallback text, before setuperror is returned.
 */
package com.meltevo.platform.ui.setup.callboard;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCallboard;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

public class CallBoardAction extends BaseAction
{

	private static final long serialVersionUID = 1L;
	
	public CallBoardAction() {
		setupId = "CallBoard";
	}

	@Override
	public String execute() {
		if ("new".equals(m)) {
			return newCallBoard("new");
		} else if ("save".equals(m)) {
			return saveCallBoard();
		} else if ("detail".equals(m)) {
			return newCallBoard("detail");
		} else if ("edit".equals(m)) {
			// edit shows the same page as new; the form is filled only because newCallBoard loads
			// board when id is set.
			return newCallBoard("new");
		} else if ("delete".equals(m)) {
			return delCallBoard();
		} else {
			// Any other value of m, including null, shows the list.
			return allCallBoard();
		}
	}
	
	private String newCallBoard(String page) {
		// A null or empty id loads nothing, so the page opens with board unset. Otherwise the
		// first row of the returned list becomes board, and an empty list leaves board null but
		// still returns page.
		try {
			if (id != null && !"".equals(id)) {
				ServiceResult sr = bo.query(id);
				if (sr.isSuccess()) {
					list = (List) sr.get("list");
					if (list.size() > 0) {
						board = (TpSysCallboard) list.get(0);
					}
				} else {
					// A failed lookup adds a message here yet still returns page, not setuperror.
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
					}
				}
			}
			return page;
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	private String allCallBoard() {
		try {
			ServiceResult sr = bo.query();
			if (sr.isSuccess()) {
				list = (List) sr.get("list");
				return "list";
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	private String saveCallBoard() {
		try {
			// Saves board as it stands; on success the result is whatever allCallBoard returns,
			// including its own setuperror.
			ServiceResult sr = bo.save(board);
			if (sr.isSuccess()) {
				return allCallBoard();
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";
	}
	
	private String delCallBoard() {
		try {
			// A successful delete sets rtnURL to callboard.action and returns redirectURL instead
			// of rendering the list.
			ServiceResult sr = bo.delete(id);
			if (sr.isSuccess()) {
				rtnURL = "/callboard.action";
				return "redirectURL";
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";
	}
	
	private CallBoardBo bo = new CallBoardBo();
	private TpSysCallboard board;
	private List list;
	
	public TpSysCallboard getBoard() {
		return board;
	}

	public void setBoard(TpSysCallboard board) {
		this.board = board;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
