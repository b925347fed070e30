/*
 * A selectable option: an id, its display text and whether it's checked.
 */
package com.torveto.liyuapp.bean;

import java.io.Serializable;

public class SelectBean implements Serializable{
    public int id;
    public String text;
    public boolean isChecked;
}
