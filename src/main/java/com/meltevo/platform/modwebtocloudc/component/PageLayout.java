/*
 * Holds a page's buttons, a separate list of revoked buttons, its sections and a record data map.
 * The three lists start empty.
 */
package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.dbu.oltp.TpSysButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageLayout
{
    private List<TpSysButton> buttons = new ArrayList<TpSysButton>();
    private List<TpSysButton> buttonsRevoked = new ArrayList<TpSysButton>();
    private List<Section> sections = new ArrayList<Section>();
    private Map data;

}
