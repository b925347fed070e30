/*
 * Name and description of one role, both kept as plain public strings.
 */
package com.torveto.liyuapp.bean;

public class RoseEntity {

	public String RoseName;
	
	public String  RoseDesc;
	
}
