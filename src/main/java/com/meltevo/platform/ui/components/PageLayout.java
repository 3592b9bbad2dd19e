/*
 * Groups a page's buttons, a separate list of revoked buttons, its sections and a data map; the
 * lists start empty and the class declares no accessors.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.dbu.oltp.TpSysButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageLayout {

	private List<TpSysButton> buttons = new ArrayList<TpSysButton>();

	private List<TpSysButton> buttonsRevoked = new ArrayList<TpSysButton>();
	private List<Section> sections = new ArrayList<Section>();

	private Map data;

}
