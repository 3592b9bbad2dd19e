/*
 * Message push API bound to a user: the no-argument constructor takes the logged-in user from
 * WebUtils, and the other uses the given user or falls back to the same lookup when it is null.
 * The group, broadcast and send methods, including the overloads taking a channel id, device type
 * or ChannelKeyPair, have empty bodies.
 */
package com.zentario.message;

import com.baidu.yun.channel.auth.ChannelKeyPair;
import com.meltevo.common.UserInfo;
import com.meltevo.util.WebUtils;

public class PushService {
	
	private UserInfo userInfo;
	
	public PushService() {
		this.userInfo = WebUtils.getLoginUserInfo();
	}
	
	public PushService(UserInfo uiLogin) {
		if(uiLogin!=null)
			this.userInfo = uiLogin;
		else
			this.userInfo = WebUtils.getLoginUserInfo();
	}
	
	public void groupMessage(String svcer,String groupTags, String message) {
		
	}
	
	public void messageBroadcast(String svcer, String message){

	}

	public void baiduMessageBroadcast(String message){
		
	}

	public void sendMessage(String ccuserId, String svcer,
			String messagezh, String messageus,String messagezhtw,String messagejp){
		
	}

	public void sendMessage(String ccuserId, String svcer,
			String messagezh, String messageus){
		
	}
	
	public void baiduSendMessage(String ccuserId, String message){
		
		
	}
	public void baiduSendMessage(String channelId, String deviceUserId,String deviceType, String message){
		
	}
	public void baiduSendMessage(String channelId, String deviceUserId,String deviceType, String message,ChannelKeyPair pair){
		
		
	}


	
}
