package com.torveto.liyuapp.bean;

/**
 * 热门剧组的一项（接口 Play/hot），即 JuZuBean 的一项
 */
public class JuzuBean extends JuZuBean.JuZuEntity {
}
