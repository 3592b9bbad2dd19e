/*
 * Holds an insertion-ordered set of additional item names, optional per-item FieldAdapters, and a
 * mapping type that is ID unless the constructor is given another.
 */
package com.meltevo.platform.common.expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 字段配置
 */
public class FieldConfig {
    public static final String ID = "id";
    public static final String FIELD_AIP_NAME = "field_aip_name";
    public static final String FIELD_REF_NAME = "field_ref_name";

    /**
     * 附加字段名称
     */
    private Set<String> additionItems = new LinkedHashSet<String>();

    /**
     * Only items added with an adapter have an entry here; getAdapter returns null for the rest.
     */
    private Map<String, FieldAdapter> adapters = new HashMap<String, FieldAdapter>();

    public void addAdditionItems(String addtionItem) {
        additionItems.add(addtionItem);
    }

    /**
     * Adding an item that already exists keeps its place in the set but replaces its adapter.
     */
    public void addAdditionItems(String addtionItem, FieldAdapter adapter) {
        additionItems.add(addtionItem);
        adapters.put(addtionItem, adapter);
    }

    /* *
     * 查找标识（id）
     */
    private String mappingType;

    public FieldConfig() {
        mappingType = ID;
    }

    public FieldConfig(String mappingType) {
        this.mappingType = mappingType;
    }

    public List<String> getAdditionItems() {
        // A new list is built on each call, in insertion order, so edits to it do not reach
        // additionItems.
        List<String> list = new ArrayList<String>();
        list.addAll(additionItems);
        return list;
    }

    public Map<String, FieldAdapter> getAdapters() {
        // The live map is returned, so changes made by callers affect later getAdapter lookups.
        return adapters;
    }

    public FieldAdapter getAdapter(String item) {
        return adapters.get(item);
    }

    /* *
     * @return the mappingType
     */
    public String getMappingType() {
        return mappingType;
    }
}
