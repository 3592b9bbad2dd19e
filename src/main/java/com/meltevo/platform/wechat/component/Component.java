package com.meltevo.platform.wechat.component;

/** 
 * @ClassName Component
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Component {
	
}
