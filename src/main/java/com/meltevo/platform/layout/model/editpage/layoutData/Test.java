/*
 * Builds a LayoutData with only buttonsRevoked set and prints its json-lib JSON form; every other
 * property is serialised at its default value.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

import java.util.Arrays;

import net.sf.json.JSONObject;

public class Test {
    public static void main(String[] args) {
        String string = generateHeader();
        System.out.println(string);
    }

    public static String generateHeader() {
        LayoutData layoutData = new LayoutData();
        // Arrays.asList returns a fixed-size list, so this buttonsRevoked cannot be grown with add
        // afterwards.
        layoutData.setButtonsRevoked(Arrays.asList("BTN__Submit"));
        JSONObject jsonObject1 = JSONObject.fromObject(layoutData);
        return jsonObject1.toString();
    }
}
