/*
 * Event carrying an action code and data; ACTION_REFRESH asks for a feed refresh.
 */
package com.rennevan.app.entity.event;

public class MainEvent extends BaseEvent {

	public static final int ACTION_REFRESH = 1; // 刷新
	
	public MainEvent(){}
	
	public MainEvent(int action,Object data){
		super(action,data);
	}
	
}
