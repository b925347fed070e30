/*
 * Event carrying a type string and any extra values; with no extras, extra is an empty array
 * rather than null.
 */
package com.torveto.liyuapp.bean;

public class MyEvent {

    public String type;
    public Object[] extra;

    public MyEvent(String type,Object... extra){
        this.type =type;
        this.extra=extra;
    }
}
